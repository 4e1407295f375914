/*
 * Compose restart lambda that holds the arguments of one ImageRenderer.renderBitmap call, along
 * with that call's changed flags. When the runtime invokes it with a Composer, it makes the same
 * call again with the values captured at construction. All fields are final, so every replay uses
 * identical arguments.
 */
package app.board;

import android.graphics.Bitmap;

import graphics.BoxedColor;

import kotlin.Unit;

import layout.ContentFit;

import androidx.compose.ui.Modifier;
import ui.FloatSpanner;

public final class BitmapContentLambda implements kotlin.jvm.functions.Function2 {
	public final ImageRenderer content;
	public final Bitmap progress;
	public final Modifier borderWidth;
	public final FloatSpanner borderColor;
	public final ContentFit activeColor;
	public final float labelText;
	public final BoxedColor labelTextSize;
	public final boolean imageRes;
	/**
	 * Changed-flag word captured from the original call; it is adjusted in invoke before being
	 * passed on, never used raw.
	 */
	public final int changedBits;

	public BitmapContentLambda(ImageRenderer content, Bitmap progress, Modifier borderWidth, FloatSpanner borderColor, ContentFit activeColor, float labelText, BoxedColor labelTextSize, boolean imageRes, int changedBits) {
		this.content = content;
		this.progress = progress;
		this.borderWidth = borderWidth;
		this.borderColor = borderColor;
		this.activeColor = activeColor;
		this.labelText = labelText;
		this.labelTextSize = labelTextSize;
		this.imageRes = imageRes;
		this.changedBits = changedBits;
	}

	@Override
	public final Object invoke(Object instance, Object token) {
		// The first argument must be a Composer and the second an Integer, or the casts throw
		// ClassCastException; the integer is unboxed and its value dropped.
		androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) instance;
		((Integer) token).intValue();
		// OR-ing 1 sets the lowest changed bit, which Compose treats as a force flag, so the
		// replayed call runs instead of being skipped as unchanged; updateChangedFlags then
		// converts the word for a restarted call.
		int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
		this.content.renderBitmap(this.progress, this.borderWidth, this.borderColor, this.activeColor, this.labelText, this.labelTextSize, this.imageRes, composer, changed);
		return Unit.INSTANCE;
	}
}
