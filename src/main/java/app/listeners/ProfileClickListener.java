/*
 * Click listener that pairs a boolean flag with one target object and dispatches to a static
 * handler in one of five screens. The target's actual type depends on kind, and each branch casts
 * it back, so kind and target must match.
 */
package app.listeners;

import android.view.View;

import app.fragments.BaseFragment;
import app.fragments.danetka.DanetkaStartFragment;
import app.fragments.ex.ExerciseWorkFragment;
import app.fragments.plan.PersonalPlanChangeCourseFragment;
import app.fragments.profile.settings.BaseProfileSettingsFragment;
import app.layouts.popups.teacher.TeacherCourseInfoPopup;

import kotlin.jvm.functions.Function0;

public final class ProfileClickListener implements View.OnClickListener {
    // selects which click handler this instance runs
    public final int kind;
    public final boolean flag;
    /**
     * Holds a Function0 for kind 0, a DanetkaStartFragment for 1, an ExerciseWorkFragment for 2, a
     * PersonalPlanChangeCourseFragment for 3 and a TeacherCourseInfoPopup otherwise.
     */
    public final Object target;

    /**
     * Accepts a BaseFragment as target. Only kinds 1, 2 and 3 cast target to a fragment type, so
     * those are the kinds this constructor can serve.
     */
    public ProfileClickListener(BaseFragment baseFragment, boolean flag, int kind) {
        this.kind = kind;
        this.target = baseFragment;
        this.flag = flag;
    }

    public ProfileClickListener(boolean flag, Object target, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // Argument order differs between handlers: here and for kinds 3 and default the
                // flag comes first, while kinds 1 and 2 take the target first.
                BaseProfileSettingsFragment.onCheckItemClick(this.flag, (Function0) this.target, view);
                return;
            case 1:
                DanetkaStartFragment.onRandomModeClick((DanetkaStartFragment) this.target, this.flag, view);
                return;
            case 2:
                ExerciseWorkFragment.onNextClick((ExerciseWorkFragment) this.target, this.flag, view);
                return;
            case 3:
                PersonalPlanChangeCourseFragment.onSetupCourseClicked(this.flag, (PersonalPlanChangeCourseFragment) this.target, view);
                return;
            // Any kind other than 0 to 3 casts target to TeacherCourseInfoPopup.
            default:
                TeacherCourseInfoPopup.onActionButtonClick(this.flag, (TeacherCourseInfoPopup) this.target, view);
                return;
        }
    }
}
