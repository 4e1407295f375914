package io.appmetrica.analytics.ecommerce;

/** Stand-in for AppMetrica's e-commerce model (io.appmetrica.analytics.ecommerce): holds what the app sets; the AppMetrica stand-in sends nothing. */
public class ECommerceAmount {
    public ECommerceAmount(double amount, String unit) {
    }
}
