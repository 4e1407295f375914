/*
 * Routes a click to one of four SelectPaymentMethodPopup handlers chosen by kind: 0 submit, 1
 * back, 2 close, and any other value confirm. Each handler receives the popup and the view.
 */
package app.callbacks6;

import android.view.View;

import app.layouts.popups.SelectPaymentMethodPopup;

public final class SelectPaymentMethodPopupClickListener implements View.OnClickListener {
    public final int kind;
    public final SelectPaymentMethodPopup popup;

    public SelectPaymentMethodPopupClickListener(SelectPaymentMethodPopup selectPaymentMethodPopup, int i) {
        this.kind = i;
        this.popup = selectPaymentMethodPopup;
    }

    @Override
    public final void onClick(View view) {
        // Confirm is the fallback: kind 3 reaches it, and so does 9 or -1.
        switch (this.kind) {
            case 0:
                SelectPaymentMethodPopup.onSubmitClick(this.popup, view);
                return;
            case 1:
                SelectPaymentMethodPopup.onBackClick(this.popup, view);
                return;
            case 2:
                SelectPaymentMethodPopup.onCloseClick(this.popup, view);
                return;
            default:
                SelectPaymentMethodPopup.onConfirmClick(this.popup, view);
                return;
        }
    }
}
