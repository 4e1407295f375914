/*
 * Layout listener that tells the popup manager an orientation change happened. It then tries to
 * unregister itself from the current activity's decor view observer.
 */
package app.billing;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import app.layouts.popups.PopupManagerKt;

/** Notifies the popup manager once after a layout pass, then unregisters itself. */
public final class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   @Override
   public final void onGlobalLayout() {
      // Notifies first, so the popup manager is told even when the activity, window or view is
      // missing and removal is skipped.
      PopupManagerKt.PopupManager_getInstance().orientationChanged();
      Activity activity = AppActions.activity;
      // If any link from AppActions.activity to the observer is null, the listener stays
      // registered and can fire on later layouts.
      if (activity != null) {
         Window window = activity.getWindow();
         if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
               ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
               if (viewTreeObserver != null) {
                  viewTreeObserver.removeOnGlobalLayoutListener(this);
               }
            }
         }
      }

   }
}
