/*
 * Serves as a single stateless View.OnClickListener whose only field, the index fixed at
 * construction, picks one of thirty static handlers. Each handler receives just the clicked view.
 * Indexes 0 to 28 map one-to-one to handlers, and anything else reaches the default.
 */
package app.clicks;

import android.view.View;

import app.fragments.ProfileFragment;
import app.fragments.WordsStartFragment;
import app.fragments.courses.teacher.theme.TeacherThemeFragment;
import app.fragments.plan.PersonalPlanChangeCourseFragment;
import app.fragments.plan.PlanCalendarLayout;
import app.fragments.plan.booking.components.ErrorContentLayout;
import app.fragments.plan.booking.components.FinalStepContentLayout;
import app.fragments.plan.guide.ZoomTutorialFragment;
import app.fragments.plan.items.ContactManagerLayout;
import app.fragments.plan.items.IntroLessonLayout;
import app.layouts.PERecyclerViewItems.DictionaryElementViewItem;
import app.layouts.PERecyclerViewItems.mainCatalog.BannerViewItem;
import app.layouts.popups.BasePopup;
import app.layouts.popups.PlayerPlaybackPopup;
import app.layouts.popups.ShopPopup;
import app.layouts.popups.onboarding.MasterOfEnglishPopupV2;
import app.layouts.popups.onboarding.PhoneNumberRequestPopup;
import app.layouts.popups.onboarding.WelcomeOfferRequestPopup;

public final class StaticClickListener implements View.OnClickListener {

    /**
     * This is the only state, so one instance per index can be shared by any number of views.
     */
    public final int index;

    /**
     * No validation: an index above 28 or below 0 silently behaves like index 29.
     */
    public StaticClickListener(int index) {
        this.index = index;
    }

    // Routes the click to the static handler chosen by index.
    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                ZoomTutorialFragment.onZoomLinkClick(view);
                return;
            case 1:
                ContactManagerLayout.onContactClick(view);
                return;
            case 2:
                IntroLessonLayout.onBookLessonClick(view);
                return;
            case 3:
                IntroLessonLayout.onRescheduleClick(view);
                return;
            // Indexes 2 to 4 all target IntroLessonLayout: book, reschedule and cancel, in that
            // order.
            case 4:
                IntroLessonLayout.onCancelClick(view);
                return;
            case 5:
                ProfileFragment.onSettingsClick(view);
                return;
            case 6:
                WordsStartFragment.onStartClick(view);
                return;
            case 7:
                DictionaryElementViewItem.onSoundClick(view);
                return;
            case 8:
                BannerViewItem.onBannerClick(view);
                return;
            case 9:
                BasePopup.onContentClick(view);
                return;
            case 10:
                // Indexes 10 to 14 form the PlayerPlaybackPopup block: play or pause, rewind,
                // forward, speed and close.
                PlayerPlaybackPopup.onPlayPauseClick(view);
                return;
            case 11:
                PlayerPlaybackPopup.onRewindClick(view);
                return;
            case 12:
                PlayerPlaybackPopup.onForwardClick(view);
                return;
            case 13:
                PlayerPlaybackPopup.onSpeedClick(view);
                return;
            case 14:
                PlayerPlaybackPopup.onCloseClick(view);
                return;
            case 15:
                ShopPopup.onCloseClick(view);
                return;
            case 16:
                PersonalPlanChangeCourseFragment.onBackClick(view);
                return;
            case 17:
                PlanCalendarLayout.onDayClick(view);
                return;
            case 18:
                MasterOfEnglishPopupV2.onCloseClick(view);
                return;
            case 19:
                // Indexes 19 to 21 belong to PhoneNumberRequestPopup: close, submit and country
                // code.
                PhoneNumberRequestPopup.onCloseClick(view);
                return;
            case 20:
                PhoneNumberRequestPopup.onSubmitClick(view);
                return;
            case 21:
                PhoneNumberRequestPopup.onCountryCodeClick(view);
                return;
            case 22:
                WelcomeOfferRequestPopup.onCloseClick(view);
                return;
            case 23:
                // Indexes 23 and 24 are the two ErrorContentLayout actions, retry and support.
                ErrorContentLayout.onRetryClick(view);
                return;
            case 24:
                ErrorContentLayout.onSupportClick(view);
                return;
            case 25:
                // Indexes 25 to 28 belong to FinalStepContentLayout: calendar, zoom, done and
                // support.
                FinalStepContentLayout.onCalendarClick(view);
                return;
            case 26:
                FinalStepContentLayout.onZoomClick(view);
                return;
            case 27:
                FinalStepContentLayout.onDoneClick(view);
                return;
            case 28:
                FinalStepContentLayout.onSupportClick(view);
                return;
            // Index 29 and every unmatched value end here. A new handler needs a new case before
            // the default, and existing numbers must keep their meaning because instances are
            // built with them.
            default:
                TeacherThemeFragment.onBackClick(view);
                return;
        }
    }
}
