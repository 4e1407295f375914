/*
 * Serves as a single View.OnClickListener for many buttons, with the index fixed at construction
 * choosing where a click goes. Each click passes the stored Function0 and the clicked view,
 * unchanged, to one of twelve static helpers on fragments, layouts and popups. The listener never
 * invokes the callback itself; the chosen helper decides what to do with it.
 */
package app.clicks;

import android.view.View;

import app.fragments.ProfileFragment;
import app.fragments.WordsStartFragment;
import app.fragments.login.BaseLoginFragment;
import app.fragments.plan.booking.RegistrationLessonFragment;
import app.fragments.plan.booking.components.ThirdLessonContentLayout;
import app.fragments.plan.guide.ZoomTutorialFragment;
import app.fragments.plan.items.LessonMaxiLayout;
import app.fragments.profile.settings.BaseProfileSettingsFragment;
import app.layouts.popups.HintPopup;
import app.layouts.popups.plan.CancelLessonPopup;
import app.layouts.popups.teacher.TeacherStartExamPopup;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements View.OnClickListener {

    public final int index;
    /**
     * Held only to be forwarded. It may be null here, in which case the helper receives null.
     */
    public final Function0 callback;

    /**
     * The constructor does no range check, so any int is accepted and unknown values fall to the
     * default branch.
     */
    public ActionClickListener(int index, Function0 callback) {
        this.index = index;
        this.callback = callback;
    }

    // Routes the click with the callback to the handler chosen by index.
    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                ZoomTutorialFragment.invokeOnClick(this.callback, view);
                return;
            case 1:
                LessonMaxiLayout.invokeOnClick(this.callback, view);
                return;
            case 2:
                // Cases 2 and 3 share one class but reach different helpers, back and save, so
                // swapping the two indexes swaps the buttons' behaviour.
                BaseProfileSettingsFragment.invokeOnBackClick(this.callback, view);
                return;
            case 3:
                BaseProfileSettingsFragment.invokeOnSaveClick(this.callback, view);
                return;
            case 4:
                ProfileFragment.invokeOnClick(this.callback, view);
                return;
            case 5:
                WordsStartFragment.invokeOnClick(this.callback, view);
                return;
            case 6:
                BaseLoginFragment.invokeOnClick(this.callback, view);
                return;
            case 7:
                HintPopup.invokeOnClick(this.callback, view);
                return;
            case 8:
                RegistrationLessonFragment.invokeOnClick(this.callback, view);
                return;
            case 9:
                CancelLessonPopup.invokeOnClick(this.callback, view);
                return;
            case 10:
                ThirdLessonContentLayout.invokeOnClick(this.callback, view);
                return;
            // Catches index 11 and every value outside 0 to 10, negatives included, so a mistyped
            // index opens this popup's handler rather than failing.
            default:
                TeacherStartExamPopup.invokeOnClick(this.callback, view);
                return;
        }
    }
}
