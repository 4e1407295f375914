/*
 * Deferred payment step: when invoked, it reads the payment method's config and asks
 * PurchaseManager to send a cryptogram for the product, amount and callbacks captured at
 * construction.
 */
package app.evsator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import androidx.compose.foundation.lazy.layout.zzal;
import kotlinx.serialization.json.JsonElement;

public final class LessonLoadAction implements Function0 {
   public final int variant;
   public final Integer $amount;
   public final Function1 $callback;
   public final zzal $dispatcher;
   public final DesktopPaymentMethodWithMerchantConfig $paymentMethod;
   public final Product $product;
   public final PurchaseManager $this_sendCryptogram;

   public LessonLoadAction(PurchaseManager purchaseManager, Product product, Integer amount, DesktopPaymentMethodWithMerchantConfig paymentMethod, zzal dispatcher, Function1 callback, int variant) {
      this.variant = variant;
      this.$this_sendCryptogram = purchaseManager;
      this.$product = product;
      this.$amount = amount;
      this.$paymentMethod = paymentMethod;
      this.$dispatcher = dispatcher;
      this.$callback = callback;
   }

   @Override
   public final Object invoke() {
      // The variant 0 branch and the default branch make the same call, so the result does not
      // depend on variant.
      switch (this.variant) {
         case 0: {
            // Unboxing $amount here means a null amount throws NullPointerException before
            // sendCryptogram runs.
            int amount = this.$amount;
            // The config is read at invoke time, so changes made to the payment method after
            // construction are seen.
            JsonElement config = this.$paymentMethod.getConfig();
            this.$this_sendCryptogram.sendCryptogram(this.$product, amount, config, this.$dispatcher, this.$callback);
            break;
         }
         default: {
            int amount = this.$amount;
            JsonElement config = this.$paymentMethod.getConfig();
            this.$this_sendCryptogram.sendCryptogram(this.$product, amount, config, this.$dispatcher, this.$callback);
            break;
         }
      }
      return Unit.INSTANCE;
   }
}
