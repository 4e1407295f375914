/*
 * Hosts the app's main screen. onCreate caps the font scale, sets orientation and a custom action
 * bar, starts analytics and trackers, and builds the Google and Yandex sign-in clients. It then
 * installs a root container and shows logged-in or logged-out content based on the stored user
 * info. Both content builders begin by calling resetMainContent, which removes every fragment and
 * child container, so each switch starts from an empty root. Permission results and legacy
 * activity results are routed to single-use callbacks held in shared singletons.
 */
package app

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.result.contract.ActivityResultContracts
import app.EvsaTor.DictionaryRepository
import app.fragments.MainBottomNavigationView
import app.fragments.PersonalPlanStartFragment
import app.fragments.login.LoginStartSlideFragment
import app.fragments.login.onboarding.OnboardingStartFragment
import app.layouts.ActionBarLayout
import app.layouts.LineContainerLayout
import app.layouts.WindowInsetsListener
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.utils.media.MediaService
import zalrolix.AuthResultCallback
import zalrolix.AuthSessionCoroutine
import zalrolix.YandexSdkHolder
import app.net.ErrorHandler
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.internal.ApiExceptionMapper
import com.google.android.gms.common.internal.Preconditions
import com.google.firebase.analytics.FirebaseAnalytics
import com.yandex.authsdk.YandexAuthOptions
import com.yandex.authsdk.YandexAuthSdk
import app.billing.AppConstants
import app.billing.AppContext
import app.billing.BackPressCallback
import app.billing.CacheManager
import app.billing.LoginState
import app.billing.MainActivityCallback
import app.billing.PopupLayoutListener
import app.billing.ActionFunction
import app.billing.SharedState
import app.billing.UserTracking
import app.billing.ViewIds
import app.callbacks2.ConstantProvider
import app.callbacks2.DeeplinkHandler
import com.google.android.gms.auth.api.signin.GoogleSignIn
import androidx.core.view.WindowCompat
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig
import java.util.ArrayList
import app.dispatch.LambdaDispatcher
import app.evsator.OnboardingManager
import app.evsator.ServerClock
import app.api.ApiClient
import permission.PermissionFlow
import app.ui.util.AbstractDecoder
import app.common.AnswerSender
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import localization.Strings
import utils.AppUtils

class MainActivity : AppCompatActivity() {

    /**
     * Root view set as content in onCreate. It must be assigned before showLoggedInContent or
     * showLoggedOutContent runs, because both add children to it.
     */
    lateinit var mainLayout: LineContainerLayout
    /**
     * Created only in the logged-in state and set back to null by resetMainContent, so null means
     * it is not attached to mainLayout.
     */
    var bottomNavigationView: MainBottomNavigationView? = null
    var tertiaryContainer: LineContainerLayout? = null
    /**
     * The two pickers are registered while the activity is constructed, because the result API
     * requires registration before the activity starts. Their results go to AuthResultCallback
     * with index 1 or 2.
     */
    val firstResultLauncher        = registerForActivityResult(ActivityResultContracts.PickVisualMedia(), AuthResultCallback(1)::onActivityResult)
    var fragmentContainer: LineContainerLayout? = null
    val secondResultLauncher       = registerForActivityResult(ActivityResultContracts.GetContent(), AuthResultCallback(2)::onActivityResult)
    /**
     * Stays UNKNOWN until one of the two content builders sets it.
     */
    var loginState: LoginState = LoginState.UNKNOWN
    /**
     * Built on first access rather than at construction.
     */
    @JvmField val activityRef = lazy(MainActivityCallback(this, 1))
    /**
     * When false, dispatchTouchEvent swallows every touch and exitToHome does nothing.
     */
    var touchEnabled: Boolean = true

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Returning true marks the touch as consumed, so no view receives it.
        return if (touchEnabled) super.dispatchTouchEvent(event) else true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with this code are forwarded to AnswerSender.googleCallback, which is the value
        // set in onCreate unless something replaced it. The data may be null.
        if (requestCode == 2348) {
            AnswerSender.googleCallback.invoke(data)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reaches the view tree through the shared AppContext.activity rather than this, so no
        // listener is added when that reference is null.
        val vt = AppContext.activity?.window?.decorView?.viewTreeObserver
        vt?.addOnGlobalLayoutListener(PopupLayoutListener())
    }

    override fun onCreate(bundle: Bundle?) {
        // The splash screen has to be installed before super.onCreate.
        installSplashScreen()
        // The saved bundle is not passed on, so the framework restores no saved fragment state and
        // the content is always rebuilt below.
        super.onCreate(null)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            window.attributes.layoutInDisplayCutoutMode = 2
        }
        // Set early because later steps read the activity through AppContext, and the cast for
        // Google sign-in requires it to be non-null.
        AppContext.activity = this
        volumeControlStream = android.media.AudioManager.STREAM_MUSIC
        val config = resources.configuration
        // Example: a system font scale of 1.3 is lowered to 1.15, so on a density of 2.0
        // scaledDensity becomes 2.3 and text stops growing past that size.
        if (config.fontScale > 1.15f) {
            config.fontScale = 1.15f
            val metrics = android.util.DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(metrics)
            metrics.scaledDensity = config.fontScale * metrics.density
            baseContext.resources.updateConfiguration(config, metrics)
        }
        applyOrientation()
        // Back presses go to BackPressCallback, which stays tied to this activity's lifecycle.
        onBackPressedDispatcher.addCallback(this, BackPressCallback(this))
        val actionBar = supportActionBar
        actionBar?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(0xffffffff.toInt()))
        actionBar?.setDisplayShowTitleEnabled(false)
        actionBar?.setDisplayShowCustomEnabled(true)
        actionBar?.setCustomView(ActionBarLayout())
        // The custom view sits inside a Toolbar. Zeroing its content insets lets ActionBarLayout
        // span the full width.
        val toolbar = actionBar?.customView?.parent as? androidx.appcompat.widget.Toolbar
        if (toolbar != null) {
            toolbar.setContentInsetsAbsolute(0, 0)
        }
        AppUtils.setup()
        val ctx = AppContext.activity?.applicationContext
        if (ctx != null) {
            AbstractDecoder.appContext = ctx
            com.google.firebase.FirebaseApp.initializeApp(ctx)
            AbstractDecoder.analytics = FirebaseAnalytics.getInstance(ctx)
            val appMetricaConfig = AppMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build()
            AppMetrica.activate(ctx, appMetricaConfig)
            AppContext.activity?.application?.let {
                AppMetrica.enableActivityAutoTracking(it)
            }
            AppContext.activity?.application?.let {
                com.my.tracker.MyTracker.initTracker("YOUR_MYTRACKER_SDK_KEY", it)
                com.my.tracker.MyTracker.trackLaunchManually(AppContext.activity!!)
            }
            // Tracked on every creation of the activity. Only registered users are also identified
            // by id and email.
            UserTracking.trackEvent("session_start", null)
            val userInfo = AbstractDecoder.getConfig().userInfo
            if (userInfo.isRegistered()) {
                UserTracking.identifyUser(userInfo.id, userInfo.email)
            }
        }
        // Google sign-in asks for the email and an ID token for the given server client ID. The
        // built client is kept in SharedState for later sign-in calls.
        val gsoBuilder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        gsoBuilder.requestEmail()
        val clientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"
        gsoBuilder.requestIdToken(clientId)
        val activity = AppContext.activity as Activity
        SharedState.googleSignInClient = GoogleSignIn.getClient(activity, Preconditions.checkNotNull<GoogleSignInOptions>(gsoBuilder.build()))
        AnswerSender.googleCallback = SharedState.emptyCache
        val ctxForYandex = AppContext.activity
        if (ctxForYandex != null) {
            // The Yandex launcher is registered here, before the activity starts as the result API
            // requires. Its results go through AuthResultCallback with index 0.
            val loginSdk = YandexAuthSdk.create(YandexAuthOptions(ctxForYandex))
            YandexSdkHolder.sdk = loginSdk
            YandexSdkHolder.launcher = ctxForYandex.registerForActivityResult(loginSdk.contract) { AuthResultCallback(0).onActivityResult(it) }
        }
        mainLayout = LineContainerLayout()
        mainLayout.id = ViewIds.containerViewId
        // Lets children draw outside their own bounds.
        mainLayout.clipChildren = false
        setContentView(mainLayout)
        // Registration decides the first screen. Unregistered users get the login slides, never
        // onboarding, at this point.
        if (AbstractDecoder.getConfig().userInfo.isRegistered()) {
            showLoggedInContent()
        } else {
            showLoggedOutContent(false)
        }
        // The launching intent is handled after the content exists. Intents that arrive later come
        // through onNewIntent.
        DeeplinkHandler.handleIntent(this.intent)
        if (AbstractDecoder.getConfig().userInfo.isRegistered() == false) {
            AbstractDecoder.reportTimestamp()
        }
    }

    override fun onDestroy() {
        // Popups are dismissed and the media service stopped before the shared activity reference
        // is cleared, so playback does not outlive the screen.
        PopupManager_getInstance().dismissAllPopups()
        val mediaSrv = Intent(this, MediaService::class.java)
        stopService(mediaSrv)
        // Cleared so shared singletons do not keep a destroyed activity.
        AppContext.activity = null
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        DeeplinkHandler.handleIntent(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Example: grants of [GRANTED, DENIED] become [true, false], and the loop below then
        // yields false.
        val results = ArrayList<Boolean>()
        for (res in grantResults) {
            results.add(res == PackageManager.PERMISSION_GRANTED)
        }
        // An empty result, which the platform delivers when a request is interrupted, counts as
        // denied.
        val allPermissionsGranted = if (results.isEmpty()) {
            false
        } else {
            var allTrue = true
            for (item in results) {
                if (!item) {
                    allTrue = false
                    break
                }
            }
            allTrue
        }
        // Each code feeds exactly one pending callback, which is cleared right after it runs so a
        // repeated result cannot reach it again. 22963 and unknown codes are ignored.
        when (requestCode) {
            48276 -> {
                PermissionFlow.pendingCallback()?.invoke(allPermissionsGranted)
                PermissionFlow.clearPendingCallback()
            }
            101 -> {
                AppContext.errorCallback?.invoke(allPermissionsGranted)
                AppContext.errorCallback = null
            }
            27910 -> {
                AppContext.resultCallback?.invoke(allPermissionsGranted)
                AppContext.resultCallback = null
            }
            22963 -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Taken before the fetches so the return-visit check below uses the same clock instance.
        val clk = ServerClock.getInstance()
        ApiClient().fetchDefault(ActionFunction(2), "/users/tracking-info")
        val state = Strings.languageState()
        ApiClient().fetchDefault(WindowInsetsListener(1, state), "/api/i18n/lang_list.php")
        val cacheMgr = CacheManager
        // The busy flag is cleared before the call that starts the first pending download.
        cacheMgr.isBusy = false
        cacheMgr.downloadFirstPending()
        DictionaryRepository.instance.reload()
        if (AbstractDecoder.getConfig().userInfo.isRegistered()) {
            val client = ApiClient()
            // The session coroutine runs in the background only for registered users.
            AnswerSender.runInBackground(AuthSessionCoroutine(client, null, 4))
        }
        // A return visit is reported once, when the user comes back more than a day after the stored time.
        var returnEventSent = false
        if (AbstractDecoder.getConfig().userInfo.isRegistered()) {
            val userIdStr = AbstractDecoder.getConfig().userInfo.id.toString()
            // The key is derived from the user id, so each account keeps its own stored time.
            val emptyCache = AppUtils.makeKey(userIdStr)
            val prefs = Strings.preferences()
            // A missing preferences store or key reads as 0, which the check below treats as
            // having no stored time.
            val regTime = prefs?.getLong(emptyCache, 0L) ?: 0L
            val currentTime = clk.getServerTime()
            // Example: with a stored time of 1,000,000, a server time of 1,086,401 qualifies,
            // while 1,086,400 does not.
            if (currentTime > regTime + 86_400L && regTime != 0L) {
                val asyncInit = AppUtils.makeKey(userIdStr + "\u0073\u0065\u006e\u0064\u0041\u0064\u0076\u0065\u006e\u0074\u0075\u006d\u0052\u0065\u0074\u0075\u0072\u006e\u0056\u0069\u0073\u0069\u0074\u0045\u0076\u0065\u006e\u0074")
                val hasSent = Strings.getBoolean(asyncInit, false)
                // The flag is set before the result is used, so the event is reported at most once
                // per user per preferences store.
                Strings.putBoolean(asyncInit, true)
                if (!hasSent) returnEventSent = true
            }
        }
        if (returnEventSent) {
            // The same return visit is reported to both Firebase and AppMetrica.
            AbstractDecoder.logAnalyticsEvent("conversionStep_comeback_success", null)
            val metricaEvent = "{\"conversionStep_[comeback]_success\": { \"Пользователь вернулся спустя 24+ часа с момента регистрации\": \"d-v2-e4\"}}"
            AppMetrica.reportEvent("CONVERSIONS", metricaEvent)
        }
        // The profile is requested again on every resume.
        AbstractDecoder.getConfig().getUserProfile(ConstantProvider(6), MainActivityCallback(this, 0))
    }

    fun resetMainContent() {
        val fragMgr = supportFragmentManager
        Strings.currentScreen = null
        val allFragments = fragMgr.fragments
        // Each fragment is removed in its own transaction and executed at once.
        // commitAllowingStateLoss lets this run even after the state has been saved.
        for (frag in allFragments) {
            val trx = fragMgr.beginTransaction()
            trx.remove(frag)
            trx.commitAllowingStateLoss()
            fragMgr.executePendingTransactions()
        }
        if (bottomNavigationView != null) {
            mainLayout.removeView(bottomNavigationView)
            bottomNavigationView = null
        }
        if (fragmentContainer != null) {
            mainLayout.removeView(fragmentContainer)
            fragmentContainer = null
        }
        AppUtils.reset()
        if (tertiaryContainer != null) {
            mainLayout.removeView(tertiaryContainer)
            tertiaryContainer = null
        }
    }

    fun applyOrientation() {
        val deviceType = AppConstants.DEVICE_TYPE
        // Tablets follow the sensor, while all other devices are locked to portrait.
        requestedOrientation = if (AppConstants.IS_TABLET) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    fun showLoggedInContent() {
        // When a reminder is due, a registered user is sent to onboarding through the logged-out
        // layout instead.
        if (OnboardingManager.shouldShowReminder()) {
            showLoggedOutContent(true)
        } else {
            // Push permission is requested automatically only once. The flag is set right after
            // the request, so a denial does not trigger another automatic request.
            if (Strings.getBoolean("auto_request_push_notification_permission_key", false) == false) {
                AppContext.requestPushPermission(ErrorHandler(11) as (Boolean) -> Unit)
                Strings.putBoolean("auto_request_push_notification_permission_key", true)
            }
            resetMainContent()
            applyLocale()
            supportActionBar?.show()
            loginState = LoginState.LOGGED_IN
            // Containers are added in the order navigation, content, overlay, and constraints are
            // applied only after all three are present.
            bottomNavigationView = MainBottomNavigationView(this)
            mainLayout.addView(bottomNavigationView)
            fragmentContainer = LineContainerLayout()
            fragmentContainer?.id = ViewIds.contentViewId
            mainLayout.addView(fragmentContainer)
            tertiaryContainer = LineContainerLayout()
            tertiaryContainer?.id = ViewIds.overlayViewId
            mainLayout.addView(tertiaryContainer)
            AbstractDecoder.applyConstraints(mainLayout, LambdaDispatcher(21, this))
            // The tag passed to showFragment is "1" when logged in and "0" when logged out.
            ViewIds.defaultValue = "1"
            val fragMgr = supportFragmentManager
            Strings.showFragment(fragMgr, PersonalPlanStartFragment(), ViewIds.defaultValue)
        }
    }

    fun showLoggedOutContent(showOnboarding: Boolean) {
        resetMainContent()
        applyLocale()
        // The logged-out layout has no action bar, no navigation bar and no overlay container,
        // only the content container.
        supportActionBar?.hide()
        loginState = LoginState.NOT_LOGGED_IN
        fragmentContainer = LineContainerLayout()
        fragmentContainer?.id = ViewIds.contentViewId
        mainLayout.addView(fragmentContainer)
        ViewIds.defaultValue = "0"
        if (showOnboarding) {
            val fragMgr = supportFragmentManager
            Strings.showFragment(fragMgr, OnboardingStartFragment(), ViewIds.defaultValue)
        } else {
            val fragMgr = supportFragmentManager
            Strings.showFragment(fragMgr, LoginStartSlideFragment(), ViewIds.defaultValue)
        }
    }

    fun isRtlLayout(): Boolean = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    fun exitToHome() {
        // Ignored while touches are disabled.
        if (touchEnabled) {
            val fragMgr = supportFragmentManager
            // Only when shouldExitApp agrees is the user sent to the home screen, which leaves
            // this task in the background. finish is used as a fallback if no home activity
            // exists.
            if (Strings.shouldExitApp(fragMgr, true, 1)) {
                try {
                    val homeIntent = Intent(Intent.ACTION_MAIN)
                    homeIntent.addCategory(Intent.CATEGORY_HOME)
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(homeIntent)
                } catch (e: ActivityNotFoundException) {
                    finish()
                }
            }
        }
    }

    fun applyLocale() {
        val locale = Strings.settings().selectedLanguage.code
        val config = resources.configuration
        // Only the layout direction is taken from the selected language code. It reaches the
        // window by being set directly on the decor view.
        config.setLayoutDirection(java.util.Locale(locale))
        createConfigurationContext(config)
        window.decorView.layoutDirection = config.layoutDirection
    }

    companion object {
        const val defaultIndex = 0
    }

}
