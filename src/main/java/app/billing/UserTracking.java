/*
 * Sends user identity, events and profile properties to several analytics SDKs: Firebase Analytics
 * through AbstractDecoder, AppMetrica, MyTracker and the Carrot SDK. identifyUser registers a
 * positive user id with each of them. trackEvent sends one normalized event to all of them and
 * launches an extra task for page visits and session starts. updateUserProperties fills missing
 * profile fields from the stored config and sends the non-empty ones to Carrot.
 */
package app.billing;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.tracker.MyTracker;

import io.appmetrica.analytics.AppMetrica;
import io.jaldafen.android.core.main.CarrotSDK;
import io.jaldafen.android.models.CarrotUserProperty;
import io.jaldafen.android.models.UserProperty;

import kotlin.collections.MapsKt;
import app.ui.util.AbstractDecoder;
import app.common.AnswerSender;
import player.PlayerHolder;
import app.callbacks.TokenProvider;

import java.util.Map;

public abstract class UserTracking {
    public static final void identifyUser(int userId, String email) {
        // Zero or negative ids are ignored entirely, so no SDK is told about them and no timestamp
        // is reported.
        if (userId > 0) {
            FirebaseAnalytics firebaseAnalytics = AbstractDecoder.analytics;
            // Only the Firebase handle is null-checked; the other SDKs are called directly.
            if (firebaseAnalytics != null) {
                firebaseAnalytics.setUserId(String.valueOf(userId));
            }
            AppMetrica.setUserProfileID(String.valueOf(userId));
            CarrotSDK.auth(String.valueOf(userId), "YOUR_CARROT_USER_AUTH_KEY", new TokenProvider(27));
            MyTracker.getTrackerParams().setCustomUserId(String.valueOf(userId));
            // The phone comes from the stored config, not from an argument. Email and phone go to
            // MyTracker only when they are non-empty.
            String phone = AbstractDecoder.getConfig().getUserInfo().getPhone();
            if (!(email == null || email.length() == 0)) {
                MyTracker.getTrackerParams().setEmail(email);
            }
            if (phone != null && phone.length() > 0) {
                MyTracker.getTrackerParams().setPhone(phone);
            }
            AbstractDecoder.reportTimestamp();
        }
    }

    public static final void reportLeadFormSent() {
        AbstractDecoder.logAnalyticsEvent("conversionStep_LeadForm_sendSuccess", null);
        AppMetrica.reportEvent("CONVERSIONS", "{\"conversionStep_[LeadForm]_sendSuccess\": { \"Успешно отправлена форма лида / Целевой лид\": \"d-v2-e3\"}}");
    }

    public static final void trackEvent(String eventName, Map map) {
        // Parameters are normalized and turned into a map once, so every destination below
        // receives the same map.
        Map params = MapsKt.toMap(PlayerHolder.normalizeParams(map));
        AbstractDecoder.logAnalyticsEvent(eventName, params);
        AppMetrica.reportEvent(eventName, params);
        // The match ignores case, so "Page_Visit" or "SESSION_START" also launch the extra task,
        // and MyTracker is still called afterwards.
        if (eventName.equalsIgnoreCase("page_visit") || eventName.equalsIgnoreCase("session_start")) {
            AnswerSender.launch(continuation -> TrackEventTaskKt.trackEvent(params, eventName, continuation));
        }
        MyTracker.trackEvent(eventName, params);
    }

    public static final void updateUserProperties(String email, String name, String phone) {
        // A null argument means "use the stored value", while an empty string means that property
        // is not sent.
        if (email == null) {
            email = AbstractDecoder.getConfig().getUserInfo().getEmail();
        }
        if (name == null) {
            name = AbstractDecoder.getConfig().getUserInfo().getName();
        }
        if (phone == null) {
            phone = AbstractDecoder.getConfig().getUserInfo().formattedPhone();
        }
        if (!(email == null || email.length() == 0)) {
            CarrotSDK.setUserProperty(new CarrotUserProperty(UserProperty.Operation.UPDATE_OR_CREATE, CarrotUserProperty.Property.EMAIL, email));
        }
        if (name.length() > 0) {
            CarrotSDK.setUserProperty(new CarrotUserProperty(UserProperty.Operation.UPDATE_OR_CREATE, CarrotUserProperty.Property.NAME, name));
        }
        if (phone.length() > 0) {
            CarrotSDK.setUserProperty(new CarrotUserProperty(UserProperty.Operation.UPDATE_OR_CREATE, CarrotUserProperty.Property.PHONE, phone));
        }
    }
}
