// Stand-in for part of the support chat SDK (io.jaldafen.android), which no registry serves: written from the app's calls.
package io.jaldafen.android.core.main;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import io.jaldafen.android.di.SdkLibComponent;
import io.jaldafen.android.models.CarrotUserProperty;

/**
 * Entry point of the support chat and push SDK, with the calls the app makes. Only part of the
 * SDK is kept in this project, so this keeps the settings it is given and reaches no server: no
 * user is signed in to the chat, no event or property is sent, and no push is taken as the SDK's.
 */
public final class CarrotSDK {

    private static String apiKey;
    private static String appId;
    private static int notificationIcon;
    private static String parentActivityClassName;
    private static boolean initialized;
    private static boolean debug;

    /**
     * The SDK's component, read through CarrotSdkAccess. This stand-in builds none (the SDK's
     * dependency injection is not part of the project), so it stays null.
     */
    public static SdkLibComponent libComponent;

    private CarrotSDK() {
    }

    /** Answer of an asynchronous SDK call. */
    public interface Callback<T> {
        void onResponse(T result);

        void onFailure(Throwable t);
    }

    public static void setup(Context context, String apiKey, String appId) {
        CarrotSDK.apiKey = apiKey;
        CarrotSDK.appId = appId;
        initialized = true;
    }

    public static boolean isInit() {
        return initialized;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setNotificationIcon(int iconRes) {
        notificationIcon = iconRes;
    }

    public static void setParentActivityClassName(String className) {
        parentActivityClassName = className;
    }

    public static void auth(String userId, String userAuthKey, Callback<Boolean> callback) {
        callback.onResponse(false);
    }

    public static void deInit() {
        initialized = false;
    }

    public static void deInit(Runnable onDone) {
        deInit();
        onDone.run();
    }

    public static void setUserProperty(CarrotUserProperty property) {
    }

    public static void trackEvent(String eventName, String eventParams) {
    }

    public static void trackScreen(String screenName) {
    }

    public static void openChat(Activity activity) {
    }

    public static boolean isCarrotPush(RemoteMessage remoteMessage) {
        return false;
    }

    public static void sendFirebasePushNotification(RemoteMessage remoteMessage, Context context) {
    }

    public static void sendFcmToken(String token) {
    }
}
