/*
 * Dispatches clicks from the intro-lesson cancellation popup to one of its three static handlers,
 * passing the popup held at construction and the clicked view.
 */
package app.popups;

import android.view.View;

import app.layouts.popups.plan.CancelIntroLessonPopup;

public final class CancelIntroClickListener implements View.OnClickListener {
    public final int kind;
    public final CancelIntroLessonPopup popup;

    public CancelIntroClickListener(CancelIntroLessonPopup popup, int kind) {
        this.kind = kind;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 and 1 select cancel and back; 2 and any other value select skip.
        switch (kind) {
            case 0 -> CancelIntroLessonPopup.onCancelClicked(popup, view);
            case 1 -> CancelIntroLessonPopup.onBackClicked(popup, view);
            default -> CancelIntroLessonPopup.onSkipClicked(popup, view);
        }
    }
}
