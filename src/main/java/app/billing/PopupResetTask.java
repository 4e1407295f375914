/*
 * StoreBilling variant whose setItems ignores the given items. Instead it answers any pending
 * price request in PurchaseManager with an empty list and then clears that request. One shared
 * instance is created at class load.
 */
package app.billing;

import app.evsator.PriceRequestData;
import app.evsator.PurchaseManager;
import app.evsator.OrderType;
import kotlin.collections.EmptyList;
import app.ui.util.AbstractDecoder;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class PopupResetTask extends StoreBilling {
   public static final PopupResetTask instance = new PopupResetTask(10);

   public PopupResetTask(int i) {
      super();
   }

   @Override
   public final void setItems(ArrayList newItems) {
      PurchaseManager manager = PurchaseManager.INSTANCE;
      PriceRequestData priceData = manager.priceData;
      if (priceData != null) {
         Function1 callback = priceData.getCallback();
         if (callback != null) {
            // The callback receives an empty list whatever newItems contains.
            callback.invoke(EmptyList.INSTANCE);
         }
      }

      // Cleared even when there was no callback, so a later call finds nothing to answer.
      manager.priceData = null;
   }

   @Override
   public final void setCallback(String key, OrderType value) {
   }
}
