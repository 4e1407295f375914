/*
 * Gives a DanetkaView its pressed look. Touch down and touch up draw the circle at the view's full
 * size, with the icon at its intrinsic size. A move draws both smaller. Every handler calls
 * DanetkaView.applyScaledLayout with the background, color, icon and icon size captured when the
 * listener was built. Only touch up, after restoring full size, runs the view's tap callback.
 */
package app.buttons;

import android.view.MotionEvent;

import app.callbacks2.AppTypography;
import app.callbacks2.TouchFeedbackListener;

import app.layouts.CachedImageView;
import app.layouts.LineContainerLayout;

import kotlin.jvm.functions.Function0;

public final class DanetkaTouchListener extends TouchFeedbackListener {
	public final DanetkaView view;
	public final LineContainerLayout background;
	public final int color;
	public final CachedImageView icon;
	public final float iconWidth;
	public final float iconHeight;

	public DanetkaTouchListener(DanetkaView danetkaView, LineContainerLayout background, int color, CachedImageView icon, float iconWidth, float iconHeight) {
		this.view = danetkaView;
		this.background = background;
		this.color = color;
		this.icon = icon;
		this.iconWidth = iconWidth;
		this.iconHeight = iconHeight;
	}

	@Override // app.callbacks2.TouchFeedbackListener
	public final void onTouchDown() {
		DanetkaView danetkaView = this.view;
		DanetkaView.applyScaledLayout(this.background, this.color, danetkaView, this.icon, this.iconWidth, this.iconHeight, danetkaView.size, 1.0f);
	}

	@Override // app.callbacks2.TouchFeedbackListener
	public final void onTouchMove(MotionEvent event) {
		DanetkaView danetkaView = this.view;
		int fullSize = danetkaView.size;
		// Shrink the button by 4 units while pressed
		int pressedSize = fullSize - AppTypography.scaled(4);
		// The icon shrinks by the same ratio as the circle, and the float cast keeps that ratio
		// from being rounded down to 0. For example, with size 40 and scaled(4) giving 4, the
		// circle becomes 36 and the icon scale 0.9.
		DanetkaView.applyScaledLayout(this.background, this.color, danetkaView, this.icon, this.iconWidth, this.iconHeight, pressedSize, (float) pressedSize / fullSize);
	}

	@Override // app.callbacks2.TouchFeedbackListener
	public final void onTouchUp() {
		DanetkaView danetkaView = this.view;
		DanetkaView.applyScaledLayout(this.background, this.color, danetkaView, this.icon, this.iconWidth, this.iconHeight, danetkaView.size, 1.0f);
		Function0 tapCallback = this.view.getTapCallback();
		if (tapCallback != null) {
			tapCallback.invoke();
		}
	}
}
