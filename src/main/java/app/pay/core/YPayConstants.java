/*
 * Shared defaults for the payment flow: system origin, system mode and a fixed session key built
 * from a literal name.
 */
package app.pay.core;

import com.yandex.pay.PaymentSessionKey;

public abstract class YPayConstants {
   public static final PaymentOrigin DEFAULT_ORIGIN = PaymentOrigin.SYSTEM;
   public static final PaymentMode DEFAULT_MODE = PaymentMode.SYSTEM;
   public static final PaymentSessionKey SESSION_KEY = new PaymentSessionKey("YandexPaySessionKey");
}
