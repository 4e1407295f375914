package app.clicks2;

import android.view.View;

import app.layouts.PERecyclerViewItems.BaseRecyclerViewItem;
import app.layouts.popups.ConfirmRegistrationLessonPopup;
import app.layouts.ValidatedEditText;

/** Routes a click to the handler selected by {@code kind}, passing {@code target} along. */
public final class ViewClickDispatcher implements View.OnClickListener {
    /**
     * Fixed at construction and selects the handler. Existing callers store these numbers, so
     * renumbering a case redirects their clicks.
     */
    public final int kind;
    /**
     * Must be of the type that the selected case casts to. A mismatch throws ClassCastException on
     * the first click, not in the constructor.
     */
    public final Object target;

    /**
     * No check happens here. A bad kind or target shows up only when the view is clicked.
     */
    public ViewClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // Exactly one handler runs per click, then the method returns. Kinds 4, 22 and 23 have
        // handlers here (the others are in ViewClickDispatcherLeftOut); any other kind does nothing.
        switch (this.kind) {
            case 4:
                BaseRecyclerViewItem.onItemClick((BaseRecyclerViewItem) this.target, view);
                return;
            case 22:
                ConfirmRegistrationLessonPopup.onCloseClicked((ConfirmRegistrationLessonPopup) this.target, view);
                return;
            case 23:
                // The target is the ValidatedEditText code box, not the popup.
                ConfirmRegistrationLessonPopup.onCodeBoxClicked((ValidatedEditText) this.target, view);
                return;
        }
    }
}
