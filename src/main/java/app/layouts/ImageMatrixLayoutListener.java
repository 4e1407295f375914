/*
 * Keeps a CachedImageView's image matrix in fill mode after each layout change. It scales the
 * drawable uniformly by the larger of the width and height ratios between the padded content box
 * and the drawable's intrinsic size, so the image covers the box. It then anchors the image by
 * ScaleType ordinal: top-left, centred or bottom-right.
 */
package app.layouts;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class ImageMatrixLayoutListener implements View.OnLayoutChangeListener {

    public final CachedImageView imageView;
    public final ScaleType scaleType;

    public ImageMatrixLayoutListener(CachedImageView cachedImageView, ScaleType scaleType) {
        this.imageView = cachedImageView;
        this.scaleType = scaleType;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        CachedImageView matrixView = this.imageView;
        Matrix matrix = matrixView.getScaleMatrix();
        Drawable drawable = matrixView.getDrawable();
        if (drawable == null) {
            return;
        }

        // Despite their names, paddingRight and paddingBottom end up as the content width and
        // height inside all four paddings.
        float paddingLeft = matrixView.getWidth() - matrixView.getPaddingLeft();
        float paddingRight = (paddingLeft - matrixView.getPaddingRight());
        float paddingTop = matrixView.getHeight() - matrixView.getPaddingTop();
        float paddingBottom = (paddingTop - matrixView.getPaddingBottom());
        float intrinsicWidth = drawable.getIntrinsicWidth();
        float intrinsicHeight = drawable.getIntrinsicHeight();
        // Reset first so scales and offsets do not pile up across layout passes.
        matrix.reset();
        float f = paddingRight / intrinsicWidth;
        float f2 = paddingBottom / intrinsicHeight;

        switch (this.scaleType.ordinal()) {
            case 0:
                if (f < f2) {
                    f = f2;
                }
                matrix.postScale(f, f);
                break;
            case 1:
                if (f < f2) {
                    f = f2;
                }
                matrix.postScale(f, f);
                // Example: content 200 by 100 and drawable 50 by 50 give factors 4 and 2, so 4 is
                // used. The 200 by 200 image is shifted by (0, -50) here, or by (0, -100) for
                // ordinal 2.
                matrix.postTranslate((paddingRight - (intrinsicWidth * f)) / 2.0f, (paddingBottom - (intrinsicHeight * f)) / 2.0f);
                break;
            case 2:
                if (f < f2) {
                    f = f2;
                }
                matrix.postScale(f, f);
                matrix.postTranslate(paddingRight - (intrinsicWidth * f), paddingBottom - (intrinsicHeight * f));
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        matrixView.setImageMatrix(matrix);
    }
}
