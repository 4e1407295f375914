/*
 * A ColoredImageButton that shows the minus icon; the constructor hands every argument to the base
 * class as it is.
 */
package app.buttons;

import android.content.Context;

import com.puzzleenglish.main.R;

public final class MinusItem extends ColoredImageButton {
	@Override // app.buttons.ColoredImageButton
	public int getImageResId() {
		return R.drawable.ic_minus;
	}

	public MinusItem(int size, Integer color, Float imageScale, Context context, int mask) {
		super(size, color, imageScale, context, mask);
	}
}
