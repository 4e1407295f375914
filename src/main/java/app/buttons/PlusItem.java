/*
 * A ColoredImageButton that shows the plus icon; the constructor hands every argument to the base
 * class as it is.
 */
package app.buttons;

import android.content.Context;

import com.puzzleenglish.main.R;

public final class PlusItem extends ColoredImageButton {
	@Override // app.buttons.ColoredImageButton
	public int getImageResId() {
		return R.drawable.pe_ic_plus;
	}

	public PlusItem(int size, Integer color, Float imageScale, Context context, int mask) {
		super(size, color, imageScale, context, mask);
	}
}
