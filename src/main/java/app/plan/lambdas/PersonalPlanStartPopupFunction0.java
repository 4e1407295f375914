/*
 * No-argument callback holding a start-course fragment and a popup; invoke() passes both to one of
 * two static fragment methods picked by kind and returns that method's result.
 */
package app.plan.lambdas;

import app.fragments.plan.PersonalPlanStartCourseFragment;
import app.layouts.popups.BasePopup;

import kotlin.jvm.functions.Function0;

public final class PersonalPlanStartPopupFunction0 implements Function0 {
    public final int kind;

    public final PersonalPlanStartCourseFragment fragment;
    public final BasePopup popup;

    public PersonalPlanStartPopupFunction0(PersonalPlanStartCourseFragment fragment, BasePopup popup, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.popup = popup;
    }

    @Override
    public Object invoke() {
        // kind 0 selects the popup-closed method; any other value runs the post-popup hint method.
        switch (this.kind) {
            case 0:
                return PersonalPlanStartCourseFragment.onMentorPopupClosed(this.fragment, this.popup);
            default:
                return PersonalPlanStartCourseFragment.postShowHintAfterPopup(this.fragment, this.popup);
        }
    }
}
