/*
 * Wraps eight parameterless factory calls from booking and popup classes in one Function0. The
 * action code given at construction picks which call invoke makes.
 */
package app.popups.defaults;

import app.fragments.plan.booking.model.BottomPanel;
import app.layouts.popups.teacher.TeacherBuyCoursePopup;
import app.layouts.popups.teacher.TeacherCourseInfoPopup;
import app.layouts.popups.words.CreateCollectionPopup;
import app.layouts.popups.words.WordMaxiPopup;

import kotlin.jvm.functions.Function0;

public final class PopupDefaultsSupplier implements Function0 {
    /**
     * Codes 0 to 6 map to their own calls. Any other value, such as 7 or -1, falls through to
     * WordMaxiPopup.doNothing.
     */
    public final int $action;

    public PopupDefaultsSupplier(int i) {
        this.$action = i;
    }

    @Override
    public final Object invoke() {
        // Each invoke calls the chosen factory again and hands back its result as a plain Object.
        switch (this.$action) {
            case 0:
                return BottomPanel.noOp();
            case 1:
                return TeacherBuyCoursePopup.noOpAfterError();
            case 2:
                return TeacherBuyCoursePopup.noOpAfterPurchase();
            case 3:
                return TeacherCourseInfoPopup.emptyCourseAction();
            case 4:
                return TeacherCourseInfoPopup.emptyCourseActionAlt();
            case 5:
                return CreateCollectionPopup.doNothing();
            case 6:
                return CreateCollectionPopup.doNothingAlt();
            default:
                return WordMaxiPopup.doNothing();
        }
    }
}
