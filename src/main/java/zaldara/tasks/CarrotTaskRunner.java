/*
 * Runs one PurchaseManager action, chosen by taskType, when executed. Code 2 invokes the pending
 * price request's error callback, if there is one, and then clears the request. Codes 4 and 5 pass
 * an error message to notifyError: an empty string for 4 and the localized "buy_error0" text for
 * 5. Any other code does nothing.
 */
package zaldara.tasks;

import app.evsator.PriceRequestData;
import app.evsator.PurchaseManager;

import kotlin.jvm.functions.Function0;

import localization.Strings;

public final class CarrotTaskRunner implements Runnable {
    // Only 2, 4 and 5 are created; the other codes stand in CarrotTaskRunnerLeftOut.java.
    public final int taskType;

    public CarrotTaskRunner(int taskType) {
        this.taskType = taskType;
    }

    private final void noop() {
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 2:
                PurchaseManager purchaseManager = PurchaseManager.instance;
                PriceRequestData priceRequest = purchaseManager.priceData;
                if (priceRequest != null) {
                    Function0 errorCallback = priceRequest.getErrorCallback();
                    if (errorCallback != null) {
                        errorCallback.invoke();
                    }
                }
                // Cleared even when no request or callback existed, so a later run finds nothing
                // pending.
                purchaseManager.priceData = null;
                return;
            case 4:
                PurchaseManager.instance.notifyError("");
                return;
            case 5:
                PurchaseManager.instance.notifyError(Strings.localized("buy_error0"));
                return;
        }
    }
}
