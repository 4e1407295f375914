/*
 * A one-argument function that routes its argument, together with the stored activity, to one of
 * eight static handlers on PaymentActivity chosen by kind. Kinds 0, 2 and 6 cast the argument to a
 * response object and kind 4 casts it to Boolean. Kinds 1, 3 and 5, and any value outside 0 to 6,
 * cast it to Throwable. An argument of the wrong type for the kind throws ClassCastException.
 * DispatchFunction's kinds 0 to 2 take one of these as their payload.
 */
package app.ui.actions;

import kotlin.jvm.functions.Function1;

import ru.cloudpayments.sdk.api.models.CloudpaymentsGetSBPQrLinkResponse;
import ru.cloudpayments.sdk.api.models.CloudpaymentsMerchantConfigurationResponse;
import ru.cloudpayments.sdk.api.models.CloudpaymentsPublicKeyResponse;
import ru.cloudpayments.sdk.ui.PaymentActivity;

public final class PaymentActivityCallback implements Function1 {
    public final int kind;
    public final PaymentActivity activity;

    public PaymentActivityCallback(PaymentActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                return PaymentActivity.zzi(this.activity, (CloudpaymentsPublicKeyResponse) p1);
            case 1:
                return PaymentActivity.zzo(this.activity, (Throwable) p1);
            case 2:
                return PaymentActivity.zzh(this.activity, (CloudpaymentsGetSBPQrLinkResponse) p1);
            case 3:
                return PaymentActivity.zzp(this.activity, (Throwable) p1);
            case 4:
                return PaymentActivity.zzt(this.activity, (Boolean) p1);
            case 5:
                return PaymentActivity.zzf(this.activity, (Throwable) p1);
            case 6:
                return PaymentActivity.zzk(this.activity, (CloudpaymentsMerchantConfigurationResponse) p1);
            // Every kind not matched above, negative values included, reaches zzr with a Throwable
            // cast.
            default:
                return PaymentActivity.zzr(this.activity, (Throwable) p1);
        }
    }
}
