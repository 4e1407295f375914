/*
 * Base for line-background spans highlighting characters startIndex to endIndex of a
 * StyledTextView. It owns an anti-aliased paint in the given colour and a reusable path, and
 * computeRect finds, per line, the left and right x of the highlighted part from the view's text
 * alignment and layout direction.
 */
package app.layouts;

import android.graphics.Paint;
import android.graphics.Path;
import android.text.style.LineBackgroundSpan;

import app.MainActivity;
import app.billing.AppActions;
import kotlin.Pair;

public abstract class LineHighlightSpan implements LineBackgroundSpan {
    public final int startIndex;
    public final int endIndex;
    public final Paint paint;
    public final Path scratch;
    public final StyledTextView textView;

    public LineHighlightSpan(StyledTextView tv, int color, int start, int end) {
        this.textView = tv;
        this.startIndex = start;
        this.endIndex = end;
        Paint p = new Paint();
        p.setColor(color);
        p.setAntiAlias(true);
        this.paint = p;
        this.scratch = new Path();
    }

    // Horizontal extent of the highlighted part of this line, or null when the span starts after the line
    public final Pair<Float, Float> computeRect(Paint p, int left, int right,
                                      CharSequence text, int lineStart, int lineEnd) {
        if (this.startIndex > lineEnd) {
            return null;
        }
        int segStart = this.startIndex < lineStart ? lineStart : this.startIndex;
        // A range running past the line is clipped to lineEnd - 1; one starting before the line is
        // clipped to lineStart.
        int segEnd = this.endIndex > lineEnd ? lineEnd - 1 : this.endIndex;
        float x;
        float xEnd;
        int alignment = this.textView.getTextAlignment();
        if (alignment == 4) {
            float totalW = p.measureText(text, lineStart, lineEnd);
            float leftW = p.measureText(text, lineStart, segStart);
            float rightW = p.measureText(text, segEnd, lineEnd);
            float center = (right - left) / 2;
            float segW = totalW / 2;
            x = (center - segW) + leftW;
            xEnd = (center + segW) - rightW;
        } else if (alignment == 5 || alignment == 6) {
            int w = (int) p.measureText(text, segStart, segEnd);
            MainActivity activity = AppActions.activity;
            boolean rtl = activity != null && activity.isRtlLayout();
            if (rtl) {
                float anchor = segEnd == lineEnd ? (float) right : right - p.measureText(text, segEnd, lineEnd);
                x = anchor - (float) w;
                xEnd = anchor;
            } else {
                float anchor = segStart == lineStart ? (float) left : p.measureText(text, lineStart, segStart);
                xEnd = anchor + (float) w;
                x = anchor;
            }
        } else {
            // Other alignments give an empty extent at 0, which the padding below widens to
            // -EDGE_PADDING..EDGE_PADDING.
            x = 0.0f;
            xEnd = 0.0f;
        }
        float e = (float) SpanDimens.EDGE_PADDING;
        return new Pair(Float.valueOf(x - e), Float.valueOf(xEnd + e));
    }
}
