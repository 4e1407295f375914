/*
 * Stores eight arguments in final fields at construction. When invoked as a no-argument Kotlin
 * function, it passes them unchanged to the static BaseFeedLoader.fetchPage and returns Unit, so
 * the call can be handed around and run later. Only the captured values are used, although the
 * skus list is kept by reference, so changes made to that list before invoke are seen.
 */
package app.evsator;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Deferred call to {@link BaseFeedLoader#fetchPage} with the arguments
 * captured at construction time.
 */
public final class PurchaseAction implements Function0 {

    public final int productType;
    public final List skus;
    public final BaseFeedLoader source;
    public final String orderId;
    public final boolean autoRenew;
    public final String token;
    public final Function1 onSuccess;
    public final Function0 onCancel;

    public PurchaseAction(int productType, List skus, BaseFeedLoader source,
                          String orderId, boolean autoRenew, String token,
                          Function1 onSuccess, Function0 onCancel) {
        this.productType = productType;
        this.skus = skus;
        this.source = source;
        this.orderId = orderId;
        this.autoRenew = autoRenew;
        this.token = token;
        this.onSuccess = onSuccess;
        this.onCancel = onCancel;
    }

    @Override
    public final Object invoke() {
        // The argument order must match the fetchPage parameters exactly, and each invoke repeats
        // the whole call.
        BaseFeedLoader.fetchPage(this.productType, this.skus, this.source,
                this.orderId, this.autoRenew, this.token, this.onSuccess, this.onCancel);
        return Unit.INSTANCE;
    }
}
