package ru.cloudpayments.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import ru.cloudpayments.sdk.configuration.PaymentConfiguration;

/**
 * Stand-in for the CloudPayments SDK's payment screen (ru.cloudpayments.sdk), which no registry
 * here serves. It takes no payment: started, it closes at once as the user's closing of it would,
 * reporting a cancel, so no cryptogram ever reaches the app.
 */
public class PaymentActivity extends Activity {
    public static Function1<? super String, ?> cryptogramCallback;
    public static Function0<?> cancelCallback;

    public static final PaymentCompanion Companion = new PaymentCompanion();

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
        if (cancelCallback != null) {
            cancelCallback.invoke();
        }
    }

    public static void setCryptogramCallback(Function1<? super String, ?> callback) {
        cryptogramCallback = callback;
    }

    public static void setCancelCallback(Function0<?> callback) {
        cancelCallback = callback;
    }

    public static Intent getStartIntent(Context context, PaymentConfiguration configuration) {
        return new Intent(context, PaymentActivity.class);
    }

    /** The Kotlin companion object's calls, as the app makes them. */
    public static final class PaymentCompanion {
        public void setCryptogramCallback(Function1<? super String, ?> callback) {
            PaymentActivity.setCryptogramCallback(callback);
        }

        public void setCancelCallback(Function0<?> callback) {
            PaymentActivity.setCancelCallback(callback);
        }
    }
}
