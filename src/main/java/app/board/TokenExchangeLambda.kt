/*
 * Runs one of four coroutine bodies chosen by variant: loading an image into a state through
 * CacheManager, resetting a text, flag and counter state, exchanging an authorization code for a
 * token over OkHttp, or launching two child coroutines for a controller. Each constructor fixes
 * variant and spreads its arguments over the shared fields subject, state, param and owner, and
 * which field holds which value differs per variant. create copies those fields into a new
 * instance bound to a completion, invoke calls create then invokeSuspend, and invokeSuspend reads
 * the fields back with the casts its variant's constructor implies.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")
package app.board

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState

import app.billing.CacheManager
import app.billing.ImageCacheType
import app.dispatch.StateCallback
import auth.flow.ContinuationLambda

import changes.ChangeDispatchLambda
import changes.ChangeDispatcher

import control.Controller

import java.io.IOException

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

import lesson.LessonState

import kotlin.jvm.functions.Function2

import okhttp3.Call
import okhttp3.FormBody

import org.json.JSONException

import wk.zze

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import kotlinx.coroutines.CoroutineStart

class TokenExchangeLambda : kotlin.coroutines.jvm.internal.SuspendLambda, Function2<Any?, Any?, Any?> {
    // Selects which of the merged coroutine bodies this instance runs.
    val variant: Int
    /**
     * Mutable because create assigns it after construction for variant 3; the other constructors
     * put the text, image URL or code verifier here.
     */
    var subject: Any? = null
    val state: Any?
    val param: Any?
    val owner: Any?

    constructor(
        text: String,
        textState: MutableState<String>,
        flagState: MutableState<Boolean>,
        counterState: MutableIntState,
        continuation: Continuation<*>?
    ) : super(2, continuation as Continuation<Any?>?) {
        // Variant 1 keeps the text to publish plus the three states its body overwrites.
        variant = 1
        subject = text
        state = textState
        param = flagState
        owner = counterState
    }

    /**
     * Variant 0 keeps the image location and cache settings; resultState is only handed on to
     * CacheManager inside a StateCallback.
     */
    constructor(
        imageURL: String,
        imageCacheKey: String,
        imageCacheType: ImageCacheType,
        resultState: MutableState<*>,
        continuation: Continuation<*>?
    ) : super(2, continuation as Continuation<Any?>?) {
        variant = 0
        subject = imageURL
        param = imageCacheKey
        owner = imageCacheType
        state = resultState
    }

    /**
     * Variant 3 leaves subject null here; create fills it with the CoroutineScope it receives as
     * value.
     */
    constructor(
        controller: Controller,
        dispatcher: ChangeDispatcher,
        lessonState: LessonState,
        continuation: Continuation<*>?
    ) : super(2, continuation as Continuation<Any?>?) {
        variant = 3
        param = controller
        owner = dispatcher
        state = lessonState
    }

    /**
     * Variant 2 keeps the auth client and auth result together with the code verifier and device
     * id that go into the token form.
     */
    constructor(
        authClient: uk.zzc,
        authResult: yk.zzh,
        codeVerifier: String,
        deviceId: String,
        continuation: Continuation<*>?
    ) : super(2, continuation as Continuation<Any?>?) {
        variant = 2
        owner = authClient
        state = authResult
        subject = codeVerifier
        param = deviceId
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Rebuilds an instance of the same variant around completion from the captured fields;
        // only variant 3 keeps value, since only its body uses the receiver scope.
        return when (variant) {
            0 -> TokenExchangeLambda(
                subject as String,
                param as String,
                owner as ImageCacheType,
                state as MutableState<*>,
                completion
            )
            1 -> TokenExchangeLambda(
                subject as String,
                state as MutableState<String>,
                param as MutableState<Boolean>,
                owner as MutableIntState,
                completion
            )
            2 -> TokenExchangeLambda(
                owner as uk.zzc,
                state as yk.zzh,
                subject as String,
                param as String,
                completion
            )
            else -> {
                val lambda = TokenExchangeLambda(
                    param as Controller,
                    owner as ChangeDispatcher,
                    state as LessonState,
                    completion
                )
                // The last body casts subject to CoroutineScope, so skipping this assignment leaves it null
                // and that cast throws.
                lambda.subject = value
                lambda
            }
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scope = p1 as CoroutineScope
        val continuation = p2 as Continuation<*>
        // p1 is the receiver scope and p2 the caller's continuation; a fresh instance runs its
        // body at once. Variant 2 returns the body's Result, while the other variants drop their
        // body's return and give Unit.
        return when (variant) {
            2 -> (create(scope, continuation) as TokenExchangeLambda).invokeSuspend(Result.success(Unit))
            else -> {
                (create(scope, continuation) as TokenExchangeLambda).invokeSuspend(Result.success(Unit))
                Unit
            }
        }
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Every branch first rethrows a failure carried in result, then runs to its end with no
        // suspension point.
        return when (variant) {
            0 -> {
                result.throwOnFailure()
                val imageURL = subject as String
                val imageCacheKey = param as String
                val imageCacheType = owner as ImageCacheType
                // The result state is not written here; it is reachable only through the
                // StateCallback wrapper passed to CacheManager.
                CacheManager.loadOrFetch(
                    imageURL,
                    imageCacheKey,
                    imageCacheType,
                    StateCallback(state as MutableState<*>, 6)
                )
                Unit
            }
            // Example: with text "abc" the body leaves the text state "abc", the flag false and
            // the counter 0, written in that order.
            1 -> {
                result.throwOnFailure()
                (state as MutableState<String>).value = subject as String
                (param as MutableState<Boolean>).value = false

                (owner as MutableIntState).intValue = 0
                Unit
            }
            2 -> {
                result.throwOnFailure()

                val authClient = owner as uk.zzc

                val api = authClient.zzg
                val authResult = state as yk.zzh

                // The code comes from the stored auth result; client id, secret and redirect URI
                // come from the client's config.
                val code: String = authResult.zzj.zza_2
                val codeVerifier: String = subject as String

                val config = authClient.zzf
                val clientId: String = config.zza_2
                val clientSecret: String = config.zzb
                val deviceId: String = param as String
                val redirectUri: String = config.zzc

                // Standard authorization-code exchange fields with code_verifier for PKCE, plus
                // device_id.
                val formBody: FormBody = FormBody.Builder()
                    .add("code", code)
                    .add("code_verifier", codeVerifier)
                    .add("client_id", clientId)
                    .add("client_secret", clientSecret)
                    .add("device_id", deviceId)
                    .add("redirect_uri", redirectUri)
                    .build()

                // The call is only built here; execute below runs it synchronously, blocking the
                // thread this body runs on.
                val call: Call = (api.zza as zze).zza(
                    "https://oauth.vk.com", "access_token",
                    formBody
                )
                val parser = wk.zzc.zzb

                // Network and parse failures are returned as a failed result instead of thrown.
                val outcome: Any? = try {
                    // Only IOException and JSONException are caught; any other exception from
                    // execute or the parser still propagates out of the body.
                    parser.invoke(call.execute())
                } catch (e: IOException) {
                    createFailure(e)
                } catch (e: JSONException) {
                    createFailure(e)
                }
                // A caught exception becomes a failed Result and a parsed value a successful one;
                // invoke passes this back to its caller.
                Result<Any?>(outcome)
            }
            else -> {
                result.throwOnFailure()
                // Both launches use the default start mode in this scope, so they run concurrently
                // and this body returns Unit without waiting for either.
                val coroutineScope = subject as CoroutineScope

                val controller = param as Controller

                val dispatchLambda = ChangeDispatchLambda(
                    controller,
                    owner as ChangeDispatcher,
                    null,
                    0
                )
                coroutineScope.launch(
                    EmptyCoroutineContext,
                    CoroutineStart.DEFAULT,
                    dispatchLambda as suspend CoroutineScope.() -> Unit
                )
                val lambda = ContinuationLambda(
                    controller,
                    state as LessonState,
                    null,
                    9
                )
                coroutineScope.launch(
                    EmptyCoroutineContext,
                    CoroutineStart.DEFAULT,
                    lambda as suspend CoroutineScope.() -> Unit
                )
                Unit
            }
        }
    }
}
