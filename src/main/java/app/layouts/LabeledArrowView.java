/*
 * Row of a fixed scaled height holding a dark text label and a down arrow, both added as children
 * and then placed by applyConstraints. relayout paints a stroke background using the padding given
 * to the constructor, and resetStyle simply calls relayout.
 */
package app.layouts;

import android.graphics.Color;
import android.widget.ImageView;

import androidx.compose.foundation.lazy.layout.zzal;

import com.puzzleenglish.main.R;

import app.callbacks2.AppTypography;
import app.callbacks2.ViewUtilsKt;
import constraints.ConstraintHelper;

public final class LabeledArrowView extends LineContainerLayout {
    public final StyledTextView label;
    public final int padding;

    public LabeledArrowView(float textSize, int padding) {
        super(0, AppTypography.scaled(48), null, 5);
        this.padding = padding;
        StyledTextView tv = new StyledTextView(null, null, null, 7);
        tv.setTextSize(textSize);
        tv.setTextColor(Color.parseColor("#111111"));
        this.label = tv;
        this.addView(tv);
        ImageView iv = new CachedImageView(R.drawable.ic_arrow_down_white, false, null, 6);
        // The white arrow drawable is tinted with the label's #111111 so both read as one colour.
        iv.setColorFilter(Color.parseColor("#111111"));
        this.addView(iv);
        // Constraints are applied only after both children are added.
        ConstraintHelper.applyConstraints(this, new zzal(8, this, iv));
    }

    public final StyledTextView getLbl() {
        return this.label;
    }

    /** Back to the normal look (the stroke background relayout paints), e.g. after an error border. */
    public final void resetStyle() {
        relayout();
    }

    public final void relayout() {
        ViewUtilsKt.setStrokeBackground(this, AppTypography.getTextScale(),
                -1, AppTypography.scaled(1), this.padding);
    }
}
