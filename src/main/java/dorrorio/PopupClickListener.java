/*
 * Click listener that forwards the clicked View and its AddWordPopup to one of three static popup
 * handlers, picked by variant.
 */
package dorrorio;

import android.view.View;

import app.layouts.popups.words.AddWordPopup;

public final class PopupClickListener implements View.OnClickListener {
    /**
     * 0 onTopCloseClicked, 1 onAddToDictionaryClicked, and any other value onNewCollectionClicked;
     * nothing is returned.
     */
    public final int variant;
    public final AddWordPopup popup;

    public PopupClickListener(AddWordPopup addWordPopup, int i) {
        this.variant = i;
        this.popup = addWordPopup;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                AddWordPopup.onTopCloseClicked(this.popup, view);
                return;
            case 1:
                AddWordPopup.onAddToDictionaryClicked(this.popup, view);
                return;
            default:
                AddWordPopup.onNewCollectionClicked(this.popup, view);
                return;
        }
    }
}
