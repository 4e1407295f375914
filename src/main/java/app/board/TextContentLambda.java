/*
 * Replays ImageRenderer.loadImage with two captured strings, an ImageCacheType, a modifier, a fit,
 * a spanner and a float when Compose invokes it with a Composer. The trailing int is forwarded
 * after the composer and the adjusted changed word.
 */
package app.board;

import app.billing.ImageCacheType;

import kotlin.Unit;

import layout.ContentFit;

import androidx.compose.ui.Modifier;
import ui.FloatSpanner;

public final class TextContentLambda implements kotlin.jvm.functions.Function2 {
	public final ImageRenderer positionX;
	/**
	 * This string and progress are the first two loadImage arguments in this order, so swapping
	 * them at construction swaps them in the call.
	 */
	public final String circleRadius;
	public final String progress;
	public final ImageCacheType backgroundColor;
	public final Modifier activeColor;
	public final ContentFit elevation;
	public final FloatSpanner borderWidth;
	public final float imageRes;
	public final int changedBits;
	/**
	 * Passed last, after composer and changed word, with no flag conversion.
	 */
	public final int containerHeight;

	public TextContentLambda(ImageRenderer positionX, String circleRadius, String progress, ImageCacheType backgroundColor, Modifier activeColor, ContentFit elevation, FloatSpanner borderWidth, float imageRes, int changedBits, int containerHeight) {
		this.positionX = positionX;
		this.circleRadius = circleRadius;
		this.progress = progress;
		this.backgroundColor = backgroundColor;
		this.activeColor = activeColor;
		this.elevation = elevation;
		this.borderWidth = borderWidth;
		this.imageRes = imageRes;
		this.changedBits = changedBits;
		this.containerHeight = containerHeight;
	}

	@Override
	public final Object invoke(Object instance, Object token) {
		androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) instance;
		((Integer) token).intValue();
		// Bit 1 forces the restarted loadImage to run rather than be skipped.
		int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
		this.positionX.loadImage(this.circleRadius, this.progress, this.backgroundColor, this.activeColor, this.elevation, this.borderWidth, this.imageRes, composer, changed, this.containerHeight);
		return Unit.INSTANCE;
	}
}
