/*
 * Pointer input handler that delegates tap detection to TapGestures.detectTaps, handing it a
 * ToggleStateLambda built from the values and four state holders captured here. Each detected tap
 * runs that lambda. Following the Kotlin coroutine convention, a suspended detectTaps returns the
 * suspension marker and a completed one returns Unit.
 */
package app.board;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import gestures.TapGestures;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import pointer.PointerScope;

public final class PointerGestureHandler implements PointerInputEventHandler {
	public final int textAlign;
	public final long progressColor;
	public final long progressBackgroundColor;
	public final long circleRadius;
	public final long circleElevation;
	public final androidx.compose.runtime.MutableState spacingPx;
	public final androidx.compose.runtime.MutableState source;
	public final androidx.compose.runtime.MutableState aspectRatio;
	public final androidx.compose.runtime.MutableIntState spacingDp;

	public PointerGestureHandler(long circleRadius, long circleElevation, long progressColor, long progressBackgroundColor, int textAlign, androidx.compose.runtime.MutableState spacingPx, androidx.compose.runtime.MutableState source, androidx.compose.runtime.MutableState aspectRatio, androidx.compose.runtime.MutableIntState spacingDp) {
		this.circleRadius = circleRadius;
		this.circleElevation = circleElevation;
		this.progressColor = progressColor;
		this.progressBackgroundColor = progressBackgroundColor;
		this.textAlign = textAlign;
		this.spacingPx = spacingPx;
		this.source = source;
		this.aspectRatio = aspectRatio;
		this.spacingDp = spacingDp;
	}

	@Override
	public final Object invoke(PointerScope scope, Continuation continuation) {
		// Arguments map by position: circleElevation and progressBackgroundColor become the two
		// BoxedColor values, textAlign becomes the int written on each tap, and spacingPx, source,
		// aspectRatio and spacingDp become the four states. circleRadius and progressColor fill
		// the two slots that ToggleStateLambda does not keep.
		Object obj = TapGestures.detectTaps(scope, new ToggleStateLambda(this.circleRadius, this.circleElevation, this.progressColor, this.progressBackgroundColor, this.textAlign, this.spacingPx, this.source, this.aspectRatio, this.spacingDp), continuation);
		// Returning COROUTINE_SUSPENDED unchanged lets the caller's continuation resume later; any
		// other result means detection returned, reported as Unit.
		if (obj == CoroutineSingletons.COROUTINE_SUSPENDED) {
			return obj;
		}
		return Unit.INSTANCE;
	}
}
