/*
 * Runnable that scrolls a CrosswordQuestionsPopup either to its top, for kind 0, or to its
 * selected question, for any other kind.
 */
package app.callbacks6;

import app.layouts.popups.CrosswordQuestionsPopup;

public final class CrosswordQuestionsPopupRunnable implements Runnable {
    public final int kind;
    public final CrosswordQuestionsPopup popup;

    public CrosswordQuestionsPopupRunnable(CrosswordQuestionsPopup crosswordQuestionsPopup, int i) {
        this.kind = i;
        this.popup = crosswordQuestionsPopup;
    }

    @Override
    public final void run() {
        // Any kind but 0, including 1 or a negative value, scrolls to the selected question.
        switch (this.kind) {
            case 0:
                CrosswordQuestionsPopup.scrollToTop(this.popup);
                return;
            default:
                CrosswordQuestionsPopup.scrollToSelectedQuestion(this.popup);
                return;
        }
    }
}
