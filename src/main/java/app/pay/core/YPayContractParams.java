/*
 * Immutable pair of a payment session and URL-flow payment data. Equality, hashing and toString
 * are all based on these two fields.
 */
package app.pay.core;

import com.yandex.pay.PaymentData;

public final class YPayContractParams {
   public final PaymentSession paymentSession;
   public final PaymentData.PaymentUrlFlowData paymentData;

   public YPayContractParams(PaymentSession paymentSession, PaymentData.PaymentUrlFlowData paymentData) {
      super();
      this.paymentSession = paymentSession;
      this.paymentData = paymentData;
   }

   public final PaymentSession getPaymentSession() {
      return this.paymentSession;
   }

   /**
    * Returns the URL-flow data widened to the base PaymentData type.
    */
   public final PaymentData getPaymentData() {
      return this.paymentData;
   }

   @Override
   public final String toString() {
      return "YPayContractParams(paymentSession=" + this.paymentSession + ", paymentData=" + this.paymentData + ")";
   }

   @Override
   public final int hashCode() {
      // Both fields are dereferenced, so a null session or null data throws NullPointerException
      // here and in equals.
      int hash = this.paymentSession.hashCode();
      return hash * 31 + this.paymentData.hashCode();
   }

   @Override
   public final boolean equals(Object other) {
      // The same instance is equal; otherwise only another YPayContractParams whose session and
      // data are both equal counts as equal.
      if (this != other) {
         if (other instanceof YPayContractParams) {
            YPayContractParams params = (YPayContractParams)other;
            if (this.paymentSession.equals(params.paymentSession) && this.paymentData.equals(params.paymentData)) {
               return true;
            }

            return false;
         }

         return false;
      } else {
         return true;
      }
   }
}
