/*
 * Runs one of several suspendable tasks chosen by kind, with input as its data, and returns Unit
 * for every kind. Kind 0 exchanges an auth token for a JWT through ResourceLoaderCoroutine and
 * reads the email and phone number claims from its payload. With an email it signs in through
 * AuthManager; with no JWT or no email it resets the provider callbacks. Kind 3 passes argument to
 * a function, kind 4 fetches the home page for an ApiClient, kind 5 runs an action after a short
 * delay, and other kinds do nothing.
 */
package zalrolix

import android.content.SharedPreferences
import app.evsator.AuthManager
import app.evsator.AuthProvider
import app.billing.AppUtils
import com.yandex.authsdk.YandexAuthToken
import app.common.AnswerSender
import java.io.IOException
import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

class AuthSessionCoroutine(
    @JvmField val kind: Int,
    @JvmField val input: Any?,
    @JvmField val argument: Int = 0
) : suspend () -> Any? {

    /**
     * The completion parameter is ignored and argument keeps its default of 0.
     */
    constructor(input: Any?, completion: Any?, kind: Int) : this(kind, input)

    /**
     * Fixes kind at 3, so invoke passes this argument to the given function.
     */
    constructor(argument: Int, completion: Any?, input: Function1<*, *>) : this(3, input, argument)

    override suspend fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val token = input as YandexAuthToken
                // A null result skips the claim parsing and takes the final else branch, which
                // resets the provider callbacks.
                var jwt = AnswerSender.runTask(ResourceLoaderCoroutine(0, token)) as String?
                if (jwt != null) {
                    // The second JWT segment is the payload carrying the e-mail and phone claims
                    val parts = AppUtils.splitString(jwt, ".")
                    val payload = parts.elementAtOrNull(1) as String?
                    val emailPayload = if (payload != null) {
                        val bytes = payload.encodeToByteArray()
                        val raw = try {
                            // URL-safe Base64 with optional padding accepts segments with or
                            // without trailing '=' characters; a decoding failure is caught and
                            // gives null, not an exception.
                            @OptIn(kotlin.io.encoding.ExperimentalEncodingApi::class) kotlin.io.encoding.Base64.UrlSafe.withPadding(kotlin.io.encoding.Base64.PaddingOption.PRESENT_OPTIONAL).decode(bytes)
                        } catch (e: RuntimeException) {
                            null
                        }
                        if (raw != null) String(raw, Charsets.UTF_8) else null
                    } else null
                    var emailResult = if (emailPayload != null) AppUtils.parseJsonObject(emailPayload) else null
                    // A payload that is not valid JSON or not an object leaves the email null,
                    // which leads to a callback reset rather than a sign-in.
                    var emailObj = emailResult as? JsonObject
                    var email = emailObj?.get("email")
                    var emailFinal = email?.let { it.jsonPrimitive.contentOrNull }
                    // The payload is split and decoded again here to read the nested phone claim.
                    val phoneParts = AppUtils.splitString(jwt, ".")
                    val phonePayload = phoneParts.elementAtOrNull(1) as String?
                    val number = if (phonePayload != null) {
                        val bytes = phonePayload.encodeToByteArray()
                        val raw = try {
                            @OptIn(kotlin.io.encoding.ExperimentalEncodingApi::class) kotlin.io.encoding.Base64.UrlSafe.withPadding(kotlin.io.encoding.Base64.PaddingOption.PRESENT_OPTIONAL).decode(bytes)
                        } catch (e: RuntimeException) {
                            null
                        }
                        if (raw != null) String(raw, Charsets.UTF_8) else null
                    } else null
                    var numberResult = if (number != null) AppUtils.parseJsonObject(number) else null
                    var numberObj = numberResult as? JsonObject
                    // The number must sit inside a phone object, as in {"phone":{"number":"..."}};
                    // any other shape gives null.
                    var phone = numberObj?.get("phone") as? JsonObject
                    var phoneNumber = phone?.get("number")?.let { it.jsonPrimitive.contentOrNull }
                    // Only the email is required: a missing phone number is sent as an empty
                    // login, and sign-in still proceeds.
                    val login = phoneNumber ?: ""
                    if (emailFinal != null) {
                        // The raw token value is passed with an empty string as the third
                        // argument.
                        AuthManager.signInWithSocial(AuthProvider.YANDEX, token.value, "", emailFinal, login)
                    } else {
                        AuthManager.resetCallbacks(AuthProvider.YANDEX)
                    }
                } else AuthManager.resetCallbacks(AuthProvider.YANDEX)
                Unit
            }
            3 -> {
                // The function receives argument boxed as an Integer.
                val unregister = input as (Any?) -> Any?
                unregister.invoke(Integer.valueOf(argument))
                Unit
            }
            4 -> {
                app.api.ApiClient.fetchHomePage(input as app.api.ApiClient)
                Unit
            }
            5 -> {
                val action = input as () -> Any?
                delay(200L)
                // Runs only after the 200 ms delay, which suspends the coroutine instead of
                // blocking its thread.
                action.invoke()
                Unit
            }
            else -> Unit
        }
    }
}
