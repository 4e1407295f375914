/*
 * Single click listener shared by many unrelated popups, fragments and layouts. The type given at
 * construction picks a static handler in one of those classes, and target is cast to that class
 * before the call. Each of types 0 through 14 maps to one handler, and any other value ends in
 * WordTrainingSettingsPopup's close handler. Type 5 goes to RegistrationLessonFragment but with a
 * BottomPanel target. A target whose class does not match its type throws ClassCastException when
 * clicked.
 */
package app.callbacks6;

import android.view.View;

import app.fragments.plan.PersonalPlanChangeCourseFragment;
import app.fragments.plan.PersonalPlanStartCustomFragment;
import app.fragments.plan.booking.RegistrationLessonFragment;
import app.fragments.plan.booking.components.ErrorContentLayout;
import app.fragments.plan.booking.model.BottomPanel;
import app.layouts.popups.VideopuzzleDescriptionPopup;
import app.layouts.popups.VocabularyTestCheckPopup;
import app.layouts.popups.onboarding.WelcomeOfferRequestPopup;
import app.layouts.popups.plan.CancelLessonPopup;
import app.layouts.popups.plan.PersonalPlanCustomPlanMasterSettingsPopup;
import app.layouts.popups.profile.VocabularyProfileInfoPopup;
import app.layouts.popups.teacher.TeacherBuyCoursePopup;
import app.layouts.popups.teacher.TeacherKnowledgePopup;
import app.layouts.popups.teacher.TeacherStartExamPopup;
import app.layouts.popups.words.CreateCollectionPopup;
import app.layouts.popups.words.WordMaxiPopup;
import app.layouts.popups.words.WordTrainingSettingsPopup;

public final class MultiPopupClickListener implements View.OnClickListener {
    /**
     * Kept as Object so one class can serve every target; its real class must match type, for
     * example type 6 needs a CancelLessonPopup.
     */
    public final Object target;
    /**
     * The constructor takes type first and target second, the reverse of the argument order used
     * by the other listeners in this package.
     */
    public final int type;

    public MultiPopupClickListener(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        // Types 10, 13 and 14 are tested before the switch, so the switch never sees them. For
        // example, type 13 passes i != 10, fails i != 13, and runs CreateCollectionPopup's close
        // handler.
        if (i != 10) {
            if (i != 13) {
                if (i != 14) {
                    switch (i) {
                        case 0:
                            VideopuzzleDescriptionPopup.handleCloseClick((VideopuzzleDescriptionPopup) this.target, view);
                            return;
                        case 1:
                            VocabularyTestCheckPopup.onCloseClicked((VocabularyTestCheckPopup) this.target, view);
                            return;
                        case 2:
                            PersonalPlanChangeCourseFragment.onTestLevelClicked((PersonalPlanChangeCourseFragment) this.target, view);
                            return;
                        case 3:
                            PersonalPlanStartCustomFragment.onOptionsClicked((PersonalPlanStartCustomFragment) this.target, view);
                            return;
                        case 4:
                            WelcomeOfferRequestPopup.onCloseClick((WelcomeOfferRequestPopup) this.target, view);
                            return;
                        case 5:
                            // The handler belongs to RegistrationLessonFragment, but the target
                            // cast here is a BottomPanel, not the fragment.
                            RegistrationLessonFragment.onNextButtonClick((BottomPanel) this.target, view);
                            return;
                        case 6:
                            CancelLessonPopup.onDismissClicked((CancelLessonPopup) this.target, view);
                            return;
                        case 7:
                            PersonalPlanCustomPlanMasterSettingsPopup.onCloseClicked((PersonalPlanCustomPlanMasterSettingsPopup) this.target, view);
                            return;
                        case 8:
                            ErrorContentLayout.onRetryClick((ErrorContentLayout) this.target, view);
                            return;
                        case 9:
                            VocabularyProfileInfoPopup.onCloseClick((VocabularyProfileInfoPopup) this.target, view);
                            return;
                        default:
                            // Reached for 11, 12 and any value outside 0 to 14. Since 10 was
                            // already handled, values such as 15, -1 or 100 all land on
                            // WordTrainingSettingsPopup.
                            switch (i) {
                                case 11:
                                    TeacherKnowledgePopup.onKnowledgeClick((TeacherKnowledgePopup) this.target, view);
                                    return;
                                case 12:
                                    TeacherStartExamPopup.onCloseClick((TeacherStartExamPopup) this.target, view);
                                    return;
                                default:
                                    WordTrainingSettingsPopup.onCloseClicked((WordTrainingSettingsPopup) this.target, view);
                                    return;
                            }
                    }
                } else {
                    // Only type 14 gets here, since 10 and 13 were ruled out above.
                    WordMaxiPopup.onCloseButtonClicked((WordMaxiPopup) this.target, view);
                }
            } else {
                // Only type 13 gets here, as the else of the i != 13 test.
                CreateCollectionPopup.onCloseClicked((CreateCollectionPopup) this.target, view);
            }
        } else {
            // Only type 10 gets here.
            TeacherBuyCoursePopup.onCloseClicked((TeacherBuyCoursePopup) this.target, view);
        }
    }
}
