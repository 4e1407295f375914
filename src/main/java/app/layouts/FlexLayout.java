/*
 * FlexboxLayout subclass adding only a context constructor and a zero flag constant.
 */
package app.layouts;

import android.content.Context;

public final class FlexLayout extends com.google.android.flexbox.FlexboxLayout {

    public static final int DEFAULT_FLAG = 0;

    public FlexLayout(Context context) {
        super(context);
    }
}
