/*
 * Wraps five ShopPopup callbacks as a Kotlin no-argument function. The kind chosen at construction
 * picks one callback, which is passed the popup, and its result is returned.
 */
package app.callbacks6;

import app.layouts.popups.ShopPopup;

import kotlin.jvm.functions.Function0;

public final class ShopPopupSupplier implements Function0 {
    public final int kind;
    public final ShopPopup popup;

    public ShopPopupSupplier(ShopPopup shopPopup, int i) {
        this.kind = i;
        this.popup = shopPopup;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 3 each map to one callback; 4 and any out-of-range value such as 7 run
        // onBuyCompleted.
        switch (this.kind) {
            case 0:
                return ShopPopup.onPaymentMethodsDismissed(this.popup);
            case 1:
                return ShopPopup.handleDownloadError(this.popup);
            case 2:
                return ShopPopup.onBuyPrepared(this.popup);
            case 3:
                return ShopPopup.onBuyPopupClosed(this.popup);
            default:
                return ShopPopup.onBuyCompleted(this.popup);
        }
    }
}
