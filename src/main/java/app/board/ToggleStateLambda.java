/*
 * Tap callback that writes captured values into Compose state. Two longs become BoxedColor values
 * in two MutableStates, a Boolean MutableState is inverted, and a fixed int goes into a
 * MutableIntState. Because these are snapshot states, composables reading them can recompose after
 * a tap.
 */
package app.board;

import androidx.compose.runtime.MutableIntState;

import androidx.compose.ui.geometry.Offset;
import graphics.BoxedColor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ToggleStateLambda implements Function1 {
	public final long borderWidth;
	public final long imageRes;
	public final int borderColor;
	public final androidx.compose.runtime.MutableState checked;
	public final androidx.compose.runtime.MutableState pressed;
	public final androidx.compose.runtime.MutableState isDragged;
	/**
	 * Receives borderColor on every tap, so repeated taps write the same int.
	 */
	public final androidx.compose.runtime.MutableIntState bitmap;

	// The first and third values are accepted but not stored.
	public ToggleStateLambda(long contentHeight, long borderWidth, long itemIndex, long imageRes, int borderColor, androidx.compose.runtime.MutableState checked, androidx.compose.runtime.MutableState pressed, androidx.compose.runtime.MutableState isDragged, androidx.compose.runtime.MutableIntState bitmap) {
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
		Offset offset = (Offset) position;
		// A new BoxedColor is created for each tap, so both states get fresh objects even when the
		// long is the same.
		BoxedColor firstColor = new BoxedColor(this.borderWidth);
		this.checked.setValue(firstColor);
		BoxedColor secondColor = new BoxedColor(this.imageRes);
		this.pressed.setValue(secondColor);
		androidx.compose.runtime.MutableState dragged = this.isDragged;
		// Unboxing throws NullPointerException if the state holds null, and a non-Boolean value
		// fails the cast, so isDragged must start as a Boolean; two taps return it to its starting
		// value.
		Boolean toggled = !(Boolean) dragged.getValue();
		dragged.setValue(toggled);
		((Boolean) dragged.getValue()).booleanValue();
		((MutableIntState) this.bitmap).setIntValue(this.borderColor);
		return Unit.INSTANCE;
	}
}
