/*
 * Handles two kinds of item click, fixed by which constructor built the listener: rating a lesson
 * and choosing a collection icon. The popup, view and index are kept in general types and cast
 * back in onClick.
 */
package app.popups;

import android.view.View;

import app.layouts.popups.BasePopup;
import app.layouts.popups.plan.RatingLessonPopup;
import app.layouts.popups.words.CreateCollectionPopup;
import app.layouts.CachedImageView;
import app.layouts.LineContainerLayout;

public final class PopupClickListener implements View.OnClickListener {
    public final int index;
    public final BasePopup popup;
    public final View view;
    public final int kind;

    /**
     * Sets kind 0: the index and this icon view go to the rating handler.
     */
    public PopupClickListener(RatingLessonPopup popup, int index, CachedImageView iconView) {
        this.kind = 0;
        this.popup = popup;
        this.index = index;
        this.view = iconView;
    }

    /**
     * Sets kind 1; here the index comes last, whereas the rating constructor takes it second.
     */
    public PopupClickListener(CreateCollectionPopup popup, LineContainerLayout layout, int index) {
        this.kind = 1;
        this.popup = popup;
        this.view = layout;
        this.index = index;
    }

    @Override
    public final void onClick(View view2) {
        // The stored view is the target captured at construction, while view2 is the view Android
        // reports as clicked; both reach the handler.
        switch (kind) {
            case 0 ->
                    RatingLessonPopup.applyRating((RatingLessonPopup) popup, index, (CachedImageView) view, view2);
            default ->
                    CreateCollectionPopup.onIconSelected((CreateCollectionPopup) popup, (LineContainerLayout) view, index, view2);
        }
    }
}
