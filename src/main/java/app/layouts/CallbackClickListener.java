/*
 * Click listener for a LabeledButtonView that forwards the tap to the host's button-tap callback
 * when kind is 0 and to its label-tap callback otherwise.
 */
package app.layouts;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class CallbackClickListener implements View.OnClickListener {
    // 0 forwards the button tap, otherwise the label tap
    public final int kind;

    public final LabeledButtonView host;

    public CallbackClickListener(LabeledButtonView labeledButtonView, int kind) {
        this.kind = kind;
        this.host = labeledButtonView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Callbacks are read from the host at click time, so one set after this listener
                // is attached still fires; a null callback makes the tap a no-op.
                Function0 buttonTapCallback = this.host.getButtonTapCallback();
                if (buttonTapCallback != null) {
                    buttonTapCallback.invoke();
                    return;
                }
                return;
            default:
                Function0 labelTapCallback = this.host.getLabelTapCallback();
                if (labelTapCallback != null) {
                    labelTapCallback.invoke();
                    return;
                }
                return;
        }
    }
}
