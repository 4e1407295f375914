/*
 * Builds ordinal-to-case tables for ProviderType, PlatformType, ProductType and PaymentMethod
 * switches; only the PlatformType table is published as $EnumSwitchMapping$0.
 */
package app.evsator;

import app.billing.ProviderType;

public abstract class SwitchMapHolder {
   public static final int[] $EnumSwitchMapping$0;

   static {
      int[] providerMap = new int[ProviderType.values().length];
      // Each store has its own try, so a NoSuchFieldError on one constant leaves the rest intact;
      // unfilled slots keep 0.
      try {
         providerMap[1] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         ProviderType provider = ProviderType.GOOGLE;
         providerMap[2] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         ProviderType provider = ProviderType.GOOGLE;
         // Provider cases are numbered out of ordinal order: ordinals 1, 2, 0 and 3 map to cases 1
         // to 4, so case 3 matches ordinal 0.
         providerMap[0] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         ProviderType provider = ProviderType.GOOGLE;
         providerMap[3] = 4;
      } catch (NoSuchFieldError e) {
      }
      // Platform ordinals 0 and 1 map to cases 1 and 2.
      int[] platformMap = new int[PlatformType.values().length];
      try {
         platformMap[0] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         PlatformType platform = PlatformType.DESKTOP;
         platformMap[1] = 2;
      } catch (NoSuchFieldError e) {
      }
      $EnumSwitchMapping$0 = platformMap;
      int[] tierMap = new int[ProductType.values().length];
      try {
         tierMap[0] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         ProductType tier = ProductType.PREMIUM;
         tierMap[1] = 2;
      } catch (NoSuchFieldError e) {
      }
      int[] paymentMap = new int[PaymentMethod.values().length];
      try {
         paymentMap[0] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         PaymentMethod system = PaymentMethod.CLOUDPAYMENTS;
         paymentMap[1] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         PaymentMethod system = PaymentMethod.CLOUDPAYMENTS;
         paymentMap[2] = 3;
      } catch (NoSuchFieldError e) {
      }
   }
}
