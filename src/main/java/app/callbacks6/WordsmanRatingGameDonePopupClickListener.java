/*
 * Sends a click to WordsmanRatingGameDonePopup's action-button handler for kind 0 or to its
 * close-icon handler for any other kind, passing the popup and the clicked view.
 */
package app.callbacks6;

import android.view.View;

import app.layouts.popups.WordsmanRatingGameDonePopup;

public final class WordsmanRatingGameDonePopupClickListener implements View.OnClickListener {
    public final int kind;
    public final WordsmanRatingGameDonePopup popup;

    public WordsmanRatingGameDonePopupClickListener(WordsmanRatingGameDonePopup wordsmanRatingGameDonePopup, int i) {
        this.kind = i;
        this.popup = wordsmanRatingGameDonePopup;
    }

    @Override
    public final void onClick(View view) {
        // Kind 1 and every other non-zero value take the close-icon path, so closing is the
        // fallback for any unexpected kind.
        switch (this.kind) {
            case 0:
                WordsmanRatingGameDonePopup.onActionButtonClicked(this.popup, view);
                return;
            default:
                WordsmanRatingGameDonePopup.onCloseIconClicked(this.popup, view);
                return;
        }
    }
}
