/*
 * A ColoredImageButton showing the play icon, with an image scale of 0.6, or 0.5 when compact is
 * set. The flag is read on each getImageScale call.
 */
package app.buttons;

import android.content.Context;

import com.puzzleenglish.main.R;

public final class PlayItem extends ColoredImageButton {
	public boolean compact;

	@Override // app.buttons.ColoredImageButton
	public int getImageResId() {
		return R.drawable.ic_player_bar_play;
	}

	@Override // app.buttons.ColoredImageButton
	public float getImageScale() {
		return this.compact ? 0.5f : 0.6f;
	}

	public PlayItem(int size, Integer color, Float imageScale, Context context, int mask) {
		super(size, color, imageScale, context, mask);
	}
}
