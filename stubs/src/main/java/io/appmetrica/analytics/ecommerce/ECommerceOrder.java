package io.appmetrica.analytics.ecommerce;

import java.util.List;
import java.util.Map;

/** Stand-in for AppMetrica's e-commerce model (io.appmetrica.analytics.ecommerce): holds what the app sets; the AppMetrica stand-in sends nothing. */
public class ECommerceOrder {
    public ECommerceOrder(String identifier, List<ECommerceCartItem> cartItems) {
    }

    public ECommerceOrder setPayload(Map<String, String> payload) {
        return this;
    }
}
