/*
 * Adapts three ShopPopup result callbacks to a Kotlin one-argument function. The argument is cast
 * per kind, and the callback's result is returned.
 */
package app.callbacks6;

import app.layouts.popups.ShopPopup;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ShopPopupListFunction implements Function1 {
    public final int kind;
    public final ShopPopup popup;

    public ShopPopupListFunction(ShopPopup shopPopup, int i) {
        this.kind = i;
        this.popup = shopPopup;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 and the default expect a List, and kind 1 expects a String; an argument of
        // another type throws ClassCastException.
        switch (this.kind) {
            case 0:
                return ShopPopup.handleDownloadResult(this.popup, (List) obj);
            case 1:
                return ShopPopup.handleBuyError(this.popup, (String) obj);
            default:
                return ShopPopup.onPaymentMethodsLoaded(this.popup, (List) obj);
        }
    }
}
