/*
 * Captures one ImageRenderer.renderCard call, made of an ImageInfo, a modifier, a fit, a spanner
 * and a float, and replays it against the Composer the runtime supplies. No trailing int is kept,
 * so renderCard receives just the composer and the adjusted changed word after its five arguments.
 */
package app.board;

import kotlin.Unit;

import layout.ContentFit;

import androidx.compose.ui.Modifier;
import ui.FloatSpanner;

public final class IconContentLambda implements kotlin.jvm.functions.Function2 {
	/**
	 * Target of the replayed call; invoke dereferences it, so a null here fails only when the
	 * lambda runs, not at construction.
	 */
	public final ImageRenderer animations;
	public final ImageInfo progress;
	public final Modifier progressColor;
	public final ContentFit borderWidth;
	public final FloatSpanner circleRadius;
	public final float circleElevation;
	public final int changedBits;

	public IconContentLambda(ImageRenderer animations, ImageInfo progress, Modifier progressColor, ContentFit borderWidth, FloatSpanner circleRadius, float circleElevation, int changedBits) {
		this.animations = animations;
		this.progress = progress;
		this.progressColor = progressColor;
		this.borderWidth = borderWidth;
		this.circleRadius = circleRadius;
		this.circleElevation = circleElevation;
		this.changedBits = changedBits;
	}

	@Override
	public final Object invoke(Object instance, Object token) {
		androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) instance;
		((Integer) token).intValue();
		// Setting bit 1 forces the restarted renderCard to run rather than be skipped.
		int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
		this.animations.renderCard(this.progress, this.progressColor, this.borderWidth, this.circleRadius, this.circleElevation, composer, changed);
		return Unit.INSTANCE;
	}
}
