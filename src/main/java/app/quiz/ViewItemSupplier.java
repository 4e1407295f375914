/*
 * No-argument Kotlin function that hands the held LineContainerLayout to one of four static
 * methods in different classes, chosen by kind, and returns that method's result.
 */
package app.quiz;

import app.fragments.plan.PersonalPlanChangeCourseFragment;
import app.layouts.LineContainerLayout;
import app.layouts.PERecyclerViewItems.ResultBaseViewItem;
import app.layouts.PERecyclerViewItems.VideoExampleViewItem;

public final class ViewItemSupplier
        implements kotlin.jvm.functions.Function0 {

    public final int kind;
    public final LineContainerLayout item;

    public ViewItemSupplier(LineContainerLayout item, int kind) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return ResultBaseViewItem.showContainer(item);
            case 1:
                return ResultBaseViewItem.showOverlayContainer(item);
            case 2:
                return VideoExampleViewItem.showContainer(item);
            // Every kind other than 0, 1 and 2 ends here, in the personal plan change-course
            // fragment rather than in a view item class.
            default:
                return PersonalPlanChangeCourseFragment.getHintSteps(item);
        }
    }
}
