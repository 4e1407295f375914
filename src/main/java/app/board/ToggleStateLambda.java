package app.board;

import androidx.compose.runtime.zzcu;

import geometry.FloatPairValue;
import graphics.BoxedColor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Tap callback built by PointerGestureHandler. Its four state holders come from that handler, so
 * it shares every write made here.
 */
public final class ToggleStateLambda implements Function1 {
	public final long borderWidth;
	public final long imageRes;
	public final int borderColor;
	public final androidx.compose.runtime.zzbh checked;
	public final androidx.compose.runtime.zzbh pressed;
	public final androidx.compose.runtime.zzbh isDragged;
	public final androidx.compose.runtime.zzbg bitmap;

	// The first and third values are accepted but not stored.
	public ToggleStateLambda(long contentHeight, long borderWidth, long itemIndex, long imageRes, int borderColor, androidx.compose.runtime.zzbh checked, androidx.compose.runtime.zzbh pressed, androidx.compose.runtime.zzbh isDragged, androidx.compose.runtime.zzbg bitmap) {
		this.borderWidth = borderWidth;
		this.imageRes = imageRes;
		this.borderColor = borderColor;
		this.checked = checked;
		this.pressed = pressed;
		this.isDragged = isDragged;
		this.bitmap = bitmap;
	}

	// Handles a tap: stores both colors, flips the toggle flag and records the index.
	@Override
	public final Object invoke(Object position) {
		FloatPairValue offset = (FloatPairValue) position;
		BoxedColor firstColor = new BoxedColor(this.borderWidth);
		// Each tap boxes both colors anew, so the holders get a new BoxedColor even when the value
		// repeats.
		this.checked.setValue(firstColor);
		BoxedColor secondColor = new BoxedColor(this.imageRes);
		this.pressed.setValue(secondColor);
		androidx.compose.runtime.zzbh dragged = this.isDragged;
		// This unboxing throws a NullPointerException unless the holder already contains a
		// Boolean.
		Boolean toggled = !(Boolean) dragged.getValue();
		dragged.setValue(toggled);
		((Boolean) dragged.getValue()).booleanValue();
		((zzcu) this.bitmap).zzj(this.borderColor);
		return Unit.INSTANCE;
	}
}
