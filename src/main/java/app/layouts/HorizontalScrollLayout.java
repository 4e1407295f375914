/*
 * HorizontalScrollView subclass that adds nothing beyond a context-only constructor.
 */
package app.layouts;

import android.content.Context;
import android.widget.HorizontalScrollView;

public final class HorizontalScrollLayout extends HorizontalScrollView {

    public HorizontalScrollLayout(Context context) {
        super(context);
    }
}
