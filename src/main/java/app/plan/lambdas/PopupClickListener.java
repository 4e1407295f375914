/*
 * One click listener class shared by many screens and popups: kind picks one of eleven static
 * handlers, and the untyped target and argument fields are cast to that handler's parameter types
 * before the clicked view is passed along. The constructor does no checking, so the caller must
 * pair each kind with matching objects.
 */
package app.plan.lambdas;

import android.view.View;

import app.fragments.plan.PersonalPlanChangeCourseFragment;
import app.layouts.popups.onboarding.PhoneNumberRequestPopup;
import app.layouts.popups.onboarding.PhoneRegionSelectorPopup;
import app.layouts.popups.onboarding.WelcomeOfferRequestPopup;
import app.layouts.popups.plan.CancelIntroLessonPopup;
import app.layouts.popups.profile.ProfileOptionsPopup;
import app.layouts.popups.teacher.TeacherBuyCoursePopup;
import app.layouts.popups.teacher.TeacherCourseInfoPopup;
import app.layouts.popups.words.AddWordPopup;
import app.layouts.popups.words.DictionaryEditPopup;
import app.layouts.popups.words.WordMiniPopup;
import app.layouts.CheckBoxView;
import app.layouts.LineContainerLayout;

import app.evsator.CoursePlan;
import app.evsator.DictionaryCollectionPreview;
import app.evsator.DictionaryFullWord;
import app.evsator.Product;

import app.billing.Region2;

import kotlin.jvm.functions.Function0;

public final class PopupClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Cast to the handler's first parameter; usually the object that owns the handler, but for
     * kind 5 and 9 a Function0 and for kind 8 a collection preview.
     */
    public final Object target;
    /**
     * Cast to the handler's second parameter; for kinds 5, 8 and 9 this is the popup itself.
     */
    public final Object argument;

    public PopupClickListener(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void onClick(View view) {
        // A wrong pairing, such as kind 6 with a CoursePlan argument, throws ClassCastException on
        // click rather than at construction; null fields pass the casts and reach the handler as
        // null.
        switch (this.kind) {
            case 0:
                PersonalPlanChangeCourseFragment.onLevelCourseClicked((PersonalPlanChangeCourseFragment) this.target, (CoursePlan) this.argument, view);
                break;
            case 1:
                PhoneNumberRequestPopup.onTypeClicked((PhoneNumberRequestPopup) this.target, (PhoneNumberRequestPopup.Type) this.argument, view);
                break;
            case 2:
                PhoneRegionSelectorPopup.onRegionClick((PhoneRegionSelectorPopup) this.target, (Region2) this.argument, view);
                break;
            case 3:
                WelcomeOfferRequestPopup.onSubmitClick((WelcomeOfferRequestPopup) this.target, (CheckBoxView) this.argument, view);
                break;
            case 4:
                CancelIntroLessonPopup.onConfirmClicked((CancelIntroLessonPopup) this.target, (LineContainerLayout) this.argument, view);
                break;
            case 5:
                ProfileOptionsPopup.onItemClick((Function0) this.target, (ProfileOptionsPopup) this.argument, view);
                break;
            case 6:
                TeacherBuyCoursePopup.onBuyClicked((TeacherBuyCoursePopup) this.target, (Product) this.argument, view);
                break;
            case 7:
                TeacherCourseInfoPopup.onInfoBuyClicked((TeacherCourseInfoPopup) this.target, (Product) this.argument, view);
                break;
            case 8:
                AddWordPopup.onCollectionClicked((DictionaryCollectionPreview) this.target, (AddWordPopup) this.argument, view);
                break;
            case 9:
                DictionaryEditPopup.onItemClick((Function0) this.target, (DictionaryEditPopup) this.argument, view);
                break;
            // Kind 10 and any other unmatched value, negative included, go to the word mini-popup
            // handler.
            default:
                WordMiniPopup.openMaxiPopup((WordMiniPopup) this.target, (DictionaryFullWord) this.argument, view);
                break;
        }
    }
}
