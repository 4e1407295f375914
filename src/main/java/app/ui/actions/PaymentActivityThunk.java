/*
 * A no-argument function bound to a PaymentActivity. Kind 0 calls PaymentActivity.zzv with it and
 * every other kind calls zzu, returning whatever that static method returns.
 */
package app.ui.actions;

import kotlin.jvm.functions.Function0;

import ru.cloudpayments.sdk.ui.PaymentActivity;

public final class PaymentActivityThunk implements Function0 {
    public final int kind;
    public final PaymentActivity activity;

    public PaymentActivityThunk(PaymentActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return PaymentActivity.zzv(this.activity);
            default:
                return PaymentActivity.zzu(this.activity);
        }
    }
}
