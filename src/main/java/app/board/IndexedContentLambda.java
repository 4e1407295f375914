/*
 * Replays a captured ImageRenderer.renderIcon call when Compose restarts the scope with a
 * Composer. An int argument comes first and a second int goes last, after the composer and the
 * changed word, matching the order invoke passes them.
 */
package app.board;

import graphics.BoxedColor;

import kotlin.Unit;

import layout.ContentFit;

import androidx.compose.ui.Modifier;
import ui.FloatSpanner;

public final class IndexedContentLambda implements kotlin.jvm.functions.Function2 {
	public final ImageRenderer source;
	public final int borderWidth;
	public final Modifier backgroundColor;
	public final FloatSpanner borderColor;
	public final ContentFit activeColor;
	public final float labelText;
	public final BoxedColor labelTextSize;
	public final int changedBits;
	/**
	 * Passed after the composer and changed word rather than with the leading arguments, and
	 * forwarded without any flag conversion.
	 */
	public final int borderRadius;

	public IndexedContentLambda(ImageRenderer source, int borderWidth, Modifier backgroundColor, FloatSpanner borderColor, ContentFit activeColor, float labelText, BoxedColor labelTextSize, int changedBits, int borderRadius) {
		this.source = source;
		this.borderWidth = borderWidth;
		this.backgroundColor = backgroundColor;
		this.borderColor = borderColor;
		this.activeColor = activeColor;
		this.labelText = labelText;
		this.labelTextSize = labelTextSize;
		this.changedBits = changedBits;
		this.borderRadius = borderRadius;
	}

	@Override
	public final Object invoke(Object instance, Object token) {
		androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) instance;
		((Integer) token).intValue();
		// Only changedBits goes through updateChangedFlags, with bit 1 set to force the rerun;
		// borderRadius reaches renderIcon exactly as captured.
		int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
		this.source.renderIcon(this.borderWidth, this.backgroundColor, this.borderColor, this.activeColor, this.labelText, this.labelTextSize, composer, changed, this.borderRadius);
		return Unit.INSTANCE;
	}
}
