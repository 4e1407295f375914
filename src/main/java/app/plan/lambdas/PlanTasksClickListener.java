/*
 * Click listener holding a tasks layout and one plan task; on a click it passes both, plus the
 * clicked view, to one of two static layout methods picked by kind.
 */
package app.plan.lambdas;

import android.view.View;

import app.fragments.plan.PlanTasksLayout;

import app.evsator.PlanTask;

public final class PlanTasksClickListener implements View.OnClickListener {
    public final int kind;

    public final PlanTasksLayout layout;
    public final PlanTask task;

    public PlanTasksClickListener(PlanTasksLayout layout, PlanTask task, int kind) {
        this.kind = kind;
        this.layout = layout;
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        // kind 0 selects the preview handler; any other value selects the non-preview one.
        switch (this.kind) {
            case 0:
                PlanTasksLayout.onPreviewTaskClick(this.layout, this.task, view);
                break;
            default:
                PlanTasksLayout.onNonPreviewTaskClick(this.layout, this.task, view);
                break;
        }
    }
}
