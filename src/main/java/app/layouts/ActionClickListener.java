/*
 * Click listener for a LabeledArrowView that branches on its type tag. Type 0 passes the item
 * straight to the stored function. Any other type forwards the function, the item and the clicked
 * view to ThirdLessonContentLayout.onSelectorContainerClick.
 */
package app.layouts;

import android.view.View;

import app.fragments.plan.booking.components.ThirdLessonContentLayout;

import kotlin.jvm.functions.Function1;

public final class ActionClickListener implements View.OnClickListener {

    public final int type;
    public final Function1 function;
    public final LabeledArrowView item;

    public ActionClickListener(Function1 function1, LabeledArrowView labeledArrowView, int i) {
        this.type = i;
        this.function = function1;
        this.item = labeledArrowView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                this.function.invoke(this.item);
                return;
            default:
                ThirdLessonContentLayout.onSelectorContainerClick(this.function, this.item, view);
                return;
        }
    }
}
