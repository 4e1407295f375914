/*
 * Manages the signed-in session: it stores the auth token, sends email and social sign-in
 * requests, and clears everything on logout. createUser and signInWithSocial each build a JSON
 * body, post it through ApiClient and pass the reply to a handler. For social sign-in that handler
 * is handleAuthResponse, which saves the token and loads the user profile before it calls the
 * caller's success action. successCallback and errorCallback are shared one-shot slots:
 * signInWithSocial empties them before sending, and resetCallbacks fires the pending error action
 * and then clears both.
 */
package app.evsator

import app.api.ApiClient
import app.billing.StringState as ApiResponse
import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.HttpClientFactory
import app.billing.ImageCacheType
import app.billing.SharedState
import app.ui.util.AbstractDecoder
import content.ContentRepository
import player.PlayerHolder
import io.appmetrica.analytics.AppMetrica
import io.jaldafen.android.core.main.CarrotSDK
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import localization.Strings
import app.common.AnswerSender

object AuthManager {
    /**
     * Returns the object itself, so callers can write AuthManager.shared as well as AuthManager.
     */
    val shared: AuthManager get() = this

    /**
     * Only setAuthToken changes this value, and it always writes a stored copy as well; logout
     * sets it to an empty string rather than null.
     */
    var authToken: String? = null
        private set

    /**
     * These are one-shot actions for social sign-in, so signInWithSocial takes them and replaces
     * both with no-ops before it posts.
     */
    var successCallback: () -> Unit = {}
    var errorCallback: () -> Unit = {}

    fun handleAuthResponse(
        justRegistered: Boolean,
        registrationLabel: String?,
        response: ApiResponse,
        onSuccess: () -> Unit,
        onError: () -> Unit,
        isAppleAuth: Boolean
    ) {
        // Success needs a true response flag and a non-empty auth_token string in a JSON object
        // body. Every other case, including a body that is not an object or a null token, falls
        // through to the single onError call at the end.
        if (response.value) {
            val jsonAnswer = AppUtils.parseJsonObject(response.body) as? JsonObject
            if (jsonAnswer != null) {
                val authToken = jsonAnswer["auth_token"]?.jsonPrimitive?.contentOrNull

                if (!authToken.isNullOrEmpty()) {
                    setAuthToken(authToken)
                    // Clears the value under the key that signInWithSocial uses to keep the Apple
                    // email, once a token has arrived.
                    Strings.setString("l58gi467fhwner7e", "")

                    // A missing or non-boolean is_registered counts as false. Conversion is then
                    // logged only if the server says the user is registered or the caller passes
                    // justRegistered as true.
                    val isRegistered = (jsonAnswer["is_registered"]?.jsonPrimitive?.booleanOrNull) ?: false
                    val shouldLogConversion = isRegistered || justRegistered

                    // Events need a label. For example, is_registered false, justRegistered true
                    // and a null label send nothing.
                    if (shouldLogConversion && registrationLabel != null) {
                        AbstractDecoder.logAnalyticsEvent("conversionStep_registration_success", null)
                        AppMetrica.reportEvent("CONVERSIONS", "{\"conversionStep_[registration]_success\": { \"$registrationLabel\": \"d-v2-e1\"}}")
                    }

                    // The profile is fetched before the success action runs. A failed fetch goes
                    // to onError even though the token is already stored.
                    AbstractDecoder.getConfig().getUserProfile(
                        onSuccess = AuthCompletionAction(shouldLogConversion, isAppleAuth, onSuccess),
                        onFailure = onError
                    )
                    // Returning here skips the onError fallback below.
                    return
                }
            }
        }
        onError()
    }

    /**
     * The steps run synchronously in order, and completion is called last, after all state has
     * been reset.
     */
    fun logout(completion: () -> Unit) {
        val userProfileManager = AbstractDecoder.getConfig()
        // меняем пользователя
        userProfileManager.userInfo = UserInfo()
        // очищаем данные о пользователе, хранимые в файлах
        CacheManager.removeCache("", ImageCacheType.USER_INFO)
        // очищаем переменные, хранимые в UserDefaults
        Strings.getDefaults().clearAll()
        // Tells CacheManager to refresh after the user data has been dropped.
        CacheManager.needsRefresh = true

        HttpClientFactory.isVerbose = true

        AnswerSender.send {}

        ContentRepository.clear()

        // меняем токен авторизации
        setAuthToken("")

        app.jvm.internal.zzk.clearCookies()

        // выходим из гугла, если был вход
        SharedState.googleSignInClient?.signOut()

        // очищаем сохранённые данные онбординга
        OnboardingManager.defaultInstance.clearState()

        CarrotSDK.deInit {}

        completion()
    }

    // MARK: - createUser
    fun createUser(email: String, captcha: String? = null, callback:
    (Boolean) -> Unit, errorCallback: () -> Unit, needCaptchaCallback: (String) ->
    Unit, name: String? = null, country: String? = null, phone: String? = null,
                   callFrom: Int? = null, callTo: Int? = null
    ) {
        // берем данные об онбординге
        val onboardingResult = OnboardingManager.defaultInstance.result

        // создаем тело запроса в зависимости от того, есть ли результат онбординга
        val bodyObject: JsonObject = if (onboardingResult != null) {
            // With an onboarding result, the body also carries after_onboarding, the onboarding
            // answers and, when all five contact fields are present, the assistant call request.
            // Without a result, only the email and an optional captcha are sent.
            JsonObject(
                buildMap<String, JsonElement> {
                    // email
                    put("email", JsonPrimitive(email))
                    put("after_onboarding", JsonPrimitive(1))
                    // данные онбординга
                    put("onboarding",
                        OnboardingManager.buildAnswersJson(onboardingResult)
                    )

                    // данные капчи
                    captcha?.let { put("captcha", JsonPrimitive(it)) }

                    // Keeps only digits, so "(12) 3-4" becomes "1234". A phone with no digits
                    // gives an empty string, which still passes the null check below.
                    val trimmedPhone = phone?.filter(Char::isDigit)

                    // флаг, что пользователь хочет получить звонок от ассистента
                    if (
                        name != null &&
                        country != null &&
                        trimmedPhone != null &&
                        callFrom != null &&
                        callTo != null
                    ) {
                        // All five values must be non-null, or none of the assistant keys are
                        // added.
                        put("is_assistant", JsonPrimitive(1))

                        // Names longer than 32 characters are cut to their first 32.
                        put(
                            "name",
                            JsonPrimitive(
                                name.take(32)
                            )
                        )

                        // The country value and the digits are joined with no separator between
                        // them.
                        put(
                            "phone",
                            JsonPrimitive(country + trimmedPhone)
                        )

                        // The hour is formatted by AppUtils.padInt and given a ":00" suffix, so
                        // only whole hours can be sent.
                        put(
                            "call_time_from",
                            JsonPrimitive(
                                AppUtils.padInt(callFrom) + ":00"
                            )
                        )

                        put(
                            "call_time_to",
                            JsonPrimitive(
                                AppUtils.padInt(callTo) + ":00"
                            )
                        )
                    }
                }
            )
        } else {
            JsonObject(
                buildMap<String, JsonElement> {
                    put("email", JsonPrimitive(email))
                    captcha?.let { put("captcha", JsonPrimitive(it)) }
                }
            )
        }
        // Tells ResponseHandler3 which of the two body shapes was sent.
        val wasOnboarded = onboardingResult != null

        val session = ApiClient(7)

        val endpoint = "/users"
        val jsonString = AppUtils.json.encodeToString(
            JsonObject.serializer(), bodyObject
        )

        // ResponseHandler3 handles the reply using both result callbacks, the captcha callback and
        // the onboarding result.
        session.postJsonDefault(
            endpoint,
            jsonString,
            ResponseHandler3(needCaptchaCallback, onboardingResult, this, errorCallback, wasOnboarded, callback)
        )
    }

    /**
     * Booking always goes through LessonBookingAction. With needsRegistration it runs only after
     * createUser reports back, using createUser's Boolean; otherwise it runs at once with false.
     */
    fun registerUser(
        email: String,
        name: String,
        regionCode: String,
        phone: String,
        callFrom: Int,
        callTo: Int,
        typeRaw: Int,
        rawSelection: TimeGrouper?,
        rawHour: HourRecord?,
        rawSlot: TimeSlot2?,
        needsRegistration: Boolean,
        ageGroup: String,
        callback: (Boolean) -> Unit,
        errorCallback: () -> Unit,
    ) {
        val perform = LessonBookingAction(
            typeRaw,
            this,
            rawSelection,
            rawHour,
            rawSlot,
            name,
            email,
            regionCode,
            phone,
            ageGroup,
            callback
        )

        if (needsRegistration) {
            // Captcha requests are dropped here by the empty callback. callFrom and callTo reach
            // the server only on this path.
            createUser(
                email,
                null,
                { perform(it) },
                errorCallback,
                {},
                name,
                regionCode,
                phone,
                callFrom,
                callTo
            )
            return
        }

        perform(false)
    }

    /**
     * Updates the in-memory token and saves the result of PlayerHolder.encodeBase64 under a fixed
     * key, so the two copies change together.
     */
    fun setAuthToken(token: String) {
        authToken = token
        val encodedToken = PlayerHolder.encodeBase64(token)
        Strings.setString(
            "euhbflweufojkshf",
            encodedToken
        )
    }

    /**
     * Fires the pending error action once, then replaces both slots with no-ops, so a second call
     * does nothing.
     */
    fun resetCallbacks(providers: AuthProvider) {
        errorCallback()
        successCallback = {}
        errorCallback = {}
    }

    fun signInWithSocial(
        provider: AuthProvider,
        token: String,
        userId: String,
        email: String,
        registrationLabel: String?
    ) {
        var targetEmail = email
            val networkValue: String
            // The network name is sent to the server, and handleAuthResponse uses it to tell
            // whether the sign-in came through Apple.
            when (provider) {
                AuthProvider.VK -> networkValue = "vk"
                AuthProvider.FACEBOOK -> networkValue = "facebook"
                AuthProvider.GOOGLE -> networkValue = "google"
                AuthProvider.YANDEX -> networkValue = "yandex"
                AuthProvider.APPLE -> networkValue = "apple"
            }

            // For Apple, a non-empty email is first saved encoded, and the email is then read back
            // from storage. An empty email therefore falls back to the last saved one until
            // handleAuthResponse clears it after a token arrives.
            if (provider == AuthProvider.APPLE) {
                if (targetEmail.isNotEmpty()) {
                    Strings.setString(
                        "l58gi467fhwner7e",
                        PlayerHolder.encodeBase64(targetEmail)
                    )
                }

                targetEmail = PlayerHolder.decodeBase64(
                    Strings.loadPref(
                        "l58gi467fhwner7e"
                    )
                )
            }

            // The reply uses the actions that were set when the request was made. A resetCallbacks
            // call made in the meantime finds only no-ops.
            val savedSuccess = successCallback
            val savedError = errorCallback
            successCallback = {}
            errorCallback = {}

            // The email is sent only when it is non-empty; otherwise the server gets just social
            // and socialToken.
            val payload: JsonObject =
                if (targetEmail.isNotEmpty()) {
                    JsonObject(
                        mapOf(
                            "email" to JsonPrimitive(targetEmail),
                            "social" to JsonPrimitive(networkValue),
                            "socialToken" to JsonPrimitive(token)
                        )
                    )
                } else {
                    JsonObject(
                        mapOf(
                            "social" to JsonPrimitive(networkValue),
                            "socialToken" to JsonPrimitive(token)
                        )
                    )
                }

            val request = ApiClient(7)

            val endpoint = "/users/auth"
            val jsonString = AppUtils.json.encodeToString(
                JsonObject.serializer(), payload
            )

            // Social replies pass justRegistered as false, so conversion logging depends only on
            // is_registered and the label.
            request.postJsonDefault(endpoint, jsonString) { response ->
                handleAuthResponse(
                    false,
                    registrationLabel,
                    response,
                    savedSuccess,
                    savedError,
                    networkValue == "apple"
                )
            }
    }

}
