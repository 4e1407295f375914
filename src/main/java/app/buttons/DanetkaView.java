/*
 * A square view of the given size showing a colored circle with a correct or incorrect icon,
 * chosen from the AnswerResult. The constructor builds the circle background, centers the icon
 * inside it and installs a DanetkaTouchListener that resizes both while pressed. applyScaledLayout
 * is the layout step that listener repeats with a size and an icon scale. The tap callback is kept
 * here and read by the listener on release.
 */
package app.buttons;

import android.graphics.Color;
import android.view.ViewGroup;


import app.callbacks2.ViewUtilsKt;

import app.layouts.CachedImageView;
import app.layouts.LineContainerLayout;

import app.ui.util.AbstractDecoder;

import com.puzzleenglish.main.R;

import kotlin.jvm.functions.Function0;

public final class DanetkaView extends LineContainerLayout {
	public final int size;
	public final LineContainerLayout content;
	public Function0 tapCallback;

	public DanetkaView(AnswerResult result, int size) {
		super(size, size, null, 4);
		this.size = size;
		int color;
		int iconResId;
		int ordinal = result.ordinal();
		// Ordinal 0 picks the green correct icon, ordinal 1 picks the red incorrect one, and any
		// other ordinal throws.
		if (ordinal != 0) {
			if (ordinal != 1) {
				throw new kotlin.NoWhenBranchMatchedException();
			}
			color = Color.parseColor("#E34034");
			iconResId = R.drawable.ic_danetka_incorrect;
		} else {
			color = Color.parseColor("#34BE5B");
			iconResId = R.drawable.ic_danetka_correct;
		}
		LineContainerLayout background = new LineContainerLayout(0, 0, null, 7);
		// A corner radius of half the side turns the square background into a circle, for example
		// 20 for size 40.
		ViewUtilsKt.setCornerRadiusAndColor(background, (float) size / 2, color);
		addView(background);
		AbstractDecoder.constrainTopAndBottom(this, background);
		AbstractDecoder.constrainMargins(this, background, size, size);
		CachedImageView icon = new CachedImageView(iconResId, false, null, 6);
		icon.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
		background.addView(icon);
		// The icon's intrinsic size is read once here and handed to the listener, which scales it
		// down from these values on every press.
		float intrinsicWidth = icon.getDrawable().getIntrinsicWidth();
		float intrinsicHeight = icon.getDrawable().getIntrinsicHeight();
		this.content = background;
		AbstractDecoder.constrainTopAndBottom(this.content, icon);
		setOnTouchListener(new DanetkaTouchListener(this, this.content, color, icon, intrinsicWidth, intrinsicHeight));
	}

	public static final void applyScaledLayout(LineContainerLayout background, int color, DanetkaView view, CachedImageView icon, float iconWidth, float iconHeight, int size, float scale) {
		ViewUtilsKt.setCornerRadiusAndColor(background, (float) size / 2, color);
		AbstractDecoder.constrainMargins(view, background, size, size);
		AbstractDecoder.constrainMargins(background, icon, (int) (iconWidth * scale), (int) (iconHeight * scale));
	}

	public final LineContainerLayout getContent() {
		return this.content;
	}

	public final Function0 getTapCallback() {
		return this.tapCallback;
	}

	public final void setTapCallback(Function0 tapCallback) {
		this.tapCallback = tapCallback;
	}
}
