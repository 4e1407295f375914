/*
 * Handles the two lesson-time popup clicks that need the full form: opening the time selector and
 * submitting. Both constructors take the same five objects in different orders and fix the kind,
 * and both handlers receive them in one order.
 */
package app.popups;

import android.view.View;

import app.layouts.popups.plan.SelectLessonTimePopup;
import app.layouts.ValidatedEditText;
import app.layouts.LabeledArrowView;
import app.layouts.PhoneNumberInputLayout;

public final class SelectLessonClickListener implements View.OnClickListener {
    public final ValidatedEditText first;
    public final ValidatedEditText second;
    public final PhoneNumberInputLayout source;
    public final SelectLessonTimePopup popup;
    public final LabeledArrowView slot;
    public final int kind;

    /**
     * Slot first, then popup, two edit texts and the phone input; this order builds the
     * time-selector listener.
     */
    public SelectLessonClickListener(LabeledArrowView slot, SelectLessonTimePopup popup, ValidatedEditText first, ValidatedEditText second, PhoneNumberInputLayout source) {
        this.kind = 0;
        this.slot = slot;
        this.popup = popup;
        this.first = first;
        this.second = second;
        this.source = source;
    }

    /**
     * Edit texts and phone input first, popup and slot last; this order builds the submit
     * listener, so calling the other constructor swaps the action.
     */
    public SelectLessonClickListener(ValidatedEditText first, ValidatedEditText second, PhoneNumberInputLayout source, SelectLessonTimePopup popup, LabeledArrowView slot) {
        this.kind = 1;
        this.first = first;
        this.second = second;
        this.source = source;
        this.popup = popup;
        this.slot = slot;
    }

    @Override
    public final void onClick(View view) {
        // Kind is only ever 0 or 1 here, as set by the two constructors.
        switch (kind) {
            case 0 ->
                    SelectLessonTimePopup.onTimeSelectorClick(first, second, source, popup, slot, view);
            default ->
                    SelectLessonTimePopup.onSubmitClick(first, second, source, popup, slot, view);
        }
    }
}
