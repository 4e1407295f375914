/*
 * Wraps TaskResultPopup's button-tapped and label-tapped handlers as a Kotlin no-argument
 * function. Each handler is passed the popup and the LabeledButtonView captured at construction.
 */
package app.callbacks6;

import app.layouts.LabeledButtonView;
import app.layouts.popups.TaskResultPopup;

import kotlin.jvm.functions.Function0;

public final class TaskResultPopupSupplier implements Function0 {
    public final int kind;
    public final LabeledButtonView info;
    public final TaskResultPopup popup;

    public TaskResultPopupSupplier(TaskResultPopup taskResultPopup, LabeledButtonView labeledButtonView, int i) {
        this.kind = i;
        this.popup = taskResultPopup;
        this.info = labeledButtonView;
    }

    @Override
    public final Object invoke() {
        // Kind 0 is the button tap and every other kind is the label tap; the handler's result is
        // returned.
        switch (this.kind) {
            case 0:
                return TaskResultPopup.onButtonTapped(this.popup, this.info);
            default:
                return TaskResultPopup.onLabelTapped(this.popup, this.info);
        }
    }
}
