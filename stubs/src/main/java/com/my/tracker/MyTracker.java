package com.my.tracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import java.util.Map;

/**
 * Stand-in for the MyTracker SDK (com.my.tracker), which no registry here serves. It keeps the
 * calls the app makes and sends nothing anywhere: events are dropped and the instance id is empty.
 */
public final class MyTracker {
    private static final MyTrackerParams trackerParams = new MyTrackerParams();

    private MyTracker() {
    }

    public static void initTracker(String sdkKey, Application application) {
    }

    public static void trackLaunchManually(Activity activity) {
    }

    public static MyTrackerParams getTrackerParams() {
        return trackerParams;
    }

    public static void trackEvent(String name, Map<String, String> eventParams) {
    }

    public static void trackLoginEvent(String userId, String vkConnectId, Map<String, String> eventParams) {
    }

    public static void trackRegistrationEvent(String userId, String vkConnectId, Map<String, String> eventParams) {
    }

    public static String handleDeeplink(Intent intent) {
        return null;
    }

    public static String getInstanceId(Context context) {
        return "";
    }
}
