package io.appmetrica.analytics.ecommerce;

import java.util.List;
import java.util.Map;

/** Stand-in for AppMetrica's e-commerce model (io.appmetrica.analytics.ecommerce): holds what the app sets; the AppMetrica stand-in sends nothing. */
public class ECommerceProduct {
    public ECommerceProduct(String sku) {
    }

    public ECommerceProduct setActualPrice(ECommercePrice price) {
        return this;
    }

    public ECommerceProduct setOriginalPrice(ECommercePrice price) {
        return this;
    }

    public ECommerceProduct setPromocodes(List<String> promocodes) {
        return this;
    }

    public ECommerceProduct setName(String name) {
        return this;
    }

    public ECommerceProduct setCategoriesPath(List<String> path) {
        return this;
    }

    public ECommerceProduct setPayload(Map<String, String> payload) {
        return this;
    }
}
