package app.layouts;

import android.view.View;

import app.billing.AppActions;

import app.MainActivity;

/**
 * Click listener that forwards to the current activity's back press.
 */
public final class BackPressClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // The activity is read at click time. If none is set, the click does nothing.
        MainActivity activity = AppActions.activity;
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
