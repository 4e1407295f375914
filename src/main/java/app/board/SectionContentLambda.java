/*
 * Restart lambda for ImageRenderer.renderProgressAnimation. It captures a modifier, a float, two
 * longs and a nested Function2, then reissues that call with the Composer it is invoked with.
 */
package app.board;

import kotlin.Unit;

import androidx.compose.ui.Modifier;

public final class SectionContentLambda implements kotlin.jvm.functions.Function2 {
	public final ImageRenderer endColor;
	public final Modifier backgroundColor;
	public final float progress;
	public final long radius;
	public final long borderWidth;
	/**
	 * Another two-argument function passed on to renderProgressAnimation; this class only forwards
	 * it and never invokes it itself.
	 */
	public final kotlin.jvm.functions.Function2 item;
	public final int changedBits;

	public SectionContentLambda(ImageRenderer endColor, Modifier backgroundColor, float progress, long radius, long borderWidth, kotlin.jvm.functions.Function2 item, int changedBits) {
		this.endColor = endColor;
		this.backgroundColor = backgroundColor;
		this.progress = progress;
		this.radius = radius;
		this.borderWidth = borderWidth;
		this.item = item;
		this.changedBits = changedBits;
	}

	@Override
	public final Object invoke(Object instance, Object instance2) {
		androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) instance;
		((Integer) instance2).intValue();
		// Bit 1 is forced so the restarted renderProgressAnimation is not skipped.
		int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
		this.endColor.renderProgressAnimation(this.backgroundColor, this.progress, this.radius, this.borderWidth, this.item, composer, changed);
		return Unit.INSTANCE;
	}
}
