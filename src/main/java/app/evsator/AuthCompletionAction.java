/*
 * Runs the steps that follow a sign-in when invoked. It restarts the auth session job, reloads
 * localizations and the language list, resumes pending cache downloads and refreshes the
 * dictionary. It then stores the registration time or records a login for analytics. Finally it
 * either finishes at once or hands the completion callback to onboarding. The two flags are fixed
 * at construction and choose the branches; onComplete is called directly only on the skip path.
 */
package app.evsator;

import android.content.SharedPreferences;

import com.my.tracker.MyTracker;

import io.appmetrica.analytics.AppMetrica;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.common.AnswerSender;
import app.EvsaTor.DictionaryRepository;
import app.api.ApiClient;
import app.billing.CacheManager;
import kotlin.collections.MapsKt;
import app.layouts.WindowInsetsListener;
import app.ui.util.AbstractDecoder;
import player.PlayerHolder;
import localization.Strings;
import zalrolix.AuthSessionCoroutine;

public final class AuthCompletionAction implements Function0 {
    public final boolean isRegistration;
    public final boolean skipOnboarding;
    public final Function0 onComplete;

    public AuthCompletionAction(boolean isRegistration, boolean skipOnboarding, Function0 onComplete) {
        this.isRegistration = isRegistration;
        this.skipOnboarding = skipOnboarding;
        this.onComplete = onComplete;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Captured before the refresh steps and used only at the end, when onboarding is not
        // skipped.
        OnboardingManager onboardingManager = OnboardingManager.defaultInstance;
        AnswerSender.send(new AuthSessionCoroutine(new ApiClient(7), null, 4));
        Strings.getLocalizationManager().reloadLocalizations();
        LocalizationManager localizationManager = Strings.getLocalizationManager();
        new ApiClient(7).fetchDefault(new WindowInsetsListener(1, localizationManager), "/api/i18n/lang_list.php");
        CacheManager cacheManager = CacheManager.INSTANCE;
        // The busy flag is cleared before the first pending download is requested.
        cacheManager.setBusy(false);
        cacheManager.downloadFirstPending();
        DictionaryRepository dictionaryRepository = DictionaryRepository.instance;
        AnswerSender.send(new ResetStateJob(dictionaryRepository, null));
        AnswerSender.send(new DictionaryLoader(dictionaryRepository, null));
        dictionaryRepository.reload();
        if (this.isRegistration) {
            UserInfo user = AbstractDecoder.getConfig().getUser();
            int id = user.getId();
            long registrationTimestamp = user.getUserRegistered();
            // The key is derived from the user id, so each account keeps its own registration
            // timestamp; when preferences are unavailable the write is skipped without error.
            String key = PlayerHolder.prefKey(String.valueOf(id));
            SharedPreferences preferences = Strings.getPreferences();
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong(key, registrationTimestamp);
                editor.apply();
            }
            // The id is read again here. The timestamp above is stored even when the id is 0 or
            // negative, but analytics events go out only for a positive id, to both trackers with
            // the same player data map.
            int userId = AbstractDecoder.getConfig().getUser().getId();
            if (userId > 0) {
                Map playerData = MapsKt.toMap(PlayerHolder.getPlayerData(null));
                MyTracker.trackRegistrationEvent(String.valueOf(userId), null, playerData);
                AppMetrica.reportEvent("registration", playerData);
            }
        } else {
            int userId = AbstractDecoder.getConfig().getUser().getId();
            if (userId > 0) {
                Map playerData = MapsKt.toMap(PlayerHolder.getPlayerData(null));
                MyTracker.trackLoginEvent(String.valueOf(userId), null, playerData);
                AppMetrica.reportEvent("login", playerData);
            }
        }
        // With skipOnboarding the promo is marked shown and onComplete runs immediately; otherwise
        // submitOnboarding receives onComplete and decides when it runs.
        if (this.skipOnboarding) {
            OnboardingManager.markPromoShown();
            this.onComplete.invoke();
        } else {
            onboardingManager.submitOnboarding(this.onComplete);
        }
        return Unit.INSTANCE;
    }
}
