package io.appmetrica.analytics;

import android.app.Application;
import android.content.Context;
import java.util.Map;

/**
 * Stand-in for the AppMetrica SDK (io.appmetrica.analytics). The real SDK is served, but it refuses
 * the only key the tree holds (a placeholder) and then throws on every event, so the app couldn't
 * start. This keeps the calls the app makes and sends nothing anywhere: events are dropped and the
 * device id is empty.
 */
public final class AppMetrica {
    private AppMetrica() {
    }

    public static void activate(Context context, AppMetricaConfig config) {
    }

    public static void enableActivityAutoTracking(Application application) {
    }

    public static void reportEvent(String eventName, String jsonValue) {
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
    }

    public static void setUserProfileID(String profileId) {
    }

    public static void reportECommerce(io.appmetrica.analytics.ecommerce.ECommerceEvent event) {
    }

    public static String getDeviceId(Context context) {
        return "";
    }
}
