/*
 * Holds the arguments for ImageRenderer.renderStatusIcon: two ints, a modifier, two longs and a
 * boolean, plus a changed word and a trailing int. It calls renderStatusIcon again with the
 * runtime's Composer whenever it is invoked.
 */
package app.board;

import kotlin.Unit;

import androidx.compose.ui.Modifier;

public final class ItemContentLambda implements kotlin.jvm.functions.Function2 {
	public final ImageRenderer endColor;
	public final int radius;
	public final int elevation;
	public final Modifier backgroundColor;
	public final long borderWidth;
	public final long progressColor;
	public final boolean borderColor;
	public final int changedBits;
	/**
	 * Goes last, after the composer and the changed word, and is not put through
	 * updateChangedFlags.
	 */
	public final int endValue;

	public ItemContentLambda(ImageRenderer endColor, int radius, int elevation, Modifier backgroundColor, long borderWidth, long progressColor, boolean borderColor, int changedBits, int endValue) {
		this.endColor = endColor;
		this.radius = radius;
		this.elevation = elevation;
		this.backgroundColor = backgroundColor;
		this.borderWidth = borderWidth;
		this.progressColor = progressColor;
		this.borderColor = borderColor;
		this.changedBits = changedBits;
		this.endValue = endValue;
	}

	@Override
	public final Object invoke(Object instance, Object token) {
		androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) instance;
		((Integer) token).intValue();
		// OR-ing 1 forces the restarted renderStatusIcon to run, so Compose does not skip it as
		// unchanged.
		int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
		this.endColor.renderStatusIcon(this.radius, this.elevation, this.backgroundColor, this.borderWidth, this.progressColor, this.borderColor, composer, changed, this.endValue);
		return Unit.INSTANCE;
	}
}
