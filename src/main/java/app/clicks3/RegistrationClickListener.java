/*
 * Routes a view click to one of two static handlers on the registration lesson fragment, chosen by
 * the kind fixed at construction, passing along the stored fragment and the clicked view.
 */
package app.clicks3;

import android.view.View;

import app.fragments.plan.booking.RegistrationLessonFragment;

public final class RegistrationClickListener implements View.OnClickListener {
    public final int kind;
    public final RegistrationLessonFragment fragment;

    public RegistrationClickListener(RegistrationLessonFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 goes to the background handler; every other value, such as 1 or -1, falls to the
        // clear-focus handler.
        switch (kind) {
            case 0 -> RegistrationLessonFragment.onBackgroundClick(fragment, view);
            default -> RegistrationLessonFragment.onClearFocusClick(fragment, view);
        }
    }
}
