/*
 * Holds three view ids generated once at class load and shared by every user, plus a mutable
 * default string.
 */
package app.billing;

import android.view.View;

public abstract class ViewIds {
   public static final int containerViewId = View.generateViewId();
   public static final int contentViewId = View.generateViewId();
   public static final int overlayViewId = View.generateViewId();
   public static String defaultValue = "0";
}
