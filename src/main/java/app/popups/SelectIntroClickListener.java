/*
 * Sends clicks in the intro-lesson time popup to its next, back or close handler, passing the
 * stored popup and the clicked view.
 */
package app.popups;

import android.view.View;

import app.layouts.popups.plan.SelectIntroLessonTimePopup;

public final class SelectIntroClickListener implements View.OnClickListener {
    public final int kind;
    public final SelectIntroLessonTimePopup popup;

    public SelectIntroClickListener(SelectIntroLessonTimePopup popup, int kind) {
        this.kind = kind;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        // Kind 2 and any value other than 0 or 1 close the popup.
        switch (kind) {
            case 0 -> SelectIntroLessonTimePopup.onIntroNextClick(popup, view);
            case 1 -> SelectIntroLessonTimePopup.onIntroBackClick(popup, view);
            default -> SelectIntroLessonTimePopup.onIntroCloseClick(popup, view);
        }
    }
}
