/*
 * Restart lambda for Cache_Metadata.renderElement. It keeps that call's arguments, a changed word,
 * a defaults word and a trailing int, then reissues the call with the Composer it is given. The
 * constructor and invoke use the same argument order, which differs from the order in which the
 * fields are declared.
 */
package app.board;

import kotlin.Unit;

import androidx.compose.ui.Modifier;
import widgets.Cache_Metadata;

public final class ElementStyleLambda implements kotlin.jvm.functions.Function2 {
	public final int shape;
	public final long backgroundColor;
	public final long contentColor;
	public final long borderColor;
	public final boolean checked;
	public final float elevation;
	public final long activeColor;
	public final float borderWidth;
	public final boolean enabled;
	public final Modifier background;
	public final int changedBits;
	/**
	 * Put through updateChangedFlags without OR-ing 1, unlike changedBits, so no force bit is
	 * added to this word.
	 */
	public final int defaultBits;
	/**
	 * Forwarded unchanged as the final renderElement argument, after the composer and both flag
	 * words.
	 */
	public final int depth;

	public ElementStyleLambda(int shape, Modifier background, boolean enabled, float elevation, long activeColor, long backgroundColor, long contentColor, long borderColor, boolean checked, float borderWidth, int changedBits, int defaultBits, int depth) {
		this.shape = shape;
		this.background = background;
		this.enabled = enabled;
		this.elevation = elevation;
		this.activeColor = activeColor;
		this.backgroundColor = backgroundColor;
		this.contentColor = contentColor;
		this.borderColor = borderColor;
		this.checked = checked;
		this.borderWidth = borderWidth;
		this.changedBits = changedBits;
		this.defaultBits = defaultBits;
		this.depth = depth;
	}

	@Override
	public final Object invoke(Object instance, Object token) {
		androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) instance;
		((Integer) token).intValue();
		// Only the changed word gets bit 1 forced; both words are converted separately before the
		// call.
		int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
		int defaults = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.defaultBits);
		Cache_Metadata.renderElement(this.shape, this.background, this.enabled, this.elevation, this.activeColor, this.backgroundColor, this.contentColor, this.borderColor, this.checked, this.borderWidth, composer, changed, defaults, this.depth);
		return Unit.INSTANCE;
	}
}
