/*
 * Generates one view id with View.generateViewId when the class loads, so every caller of the
 * getter gets that same id for the whole process.
 */
package app.fragments;

import android.view.View;

public abstract class MainBottomNavigationViewKt {
    private static final int TAB_BAR_LAYOUT_ID = View.generateViewId();

    public static final int getTAB_BAR_LAYOUT_ID() {
        return TAB_BAR_LAYOUT_ID;
    }
}
