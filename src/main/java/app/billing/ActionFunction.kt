/*
 * Performs one of several unrelated single-argument actions, chosen by the kind given to the
 * constructor: handling a Google sign-in result, configuring a JSON builder, storing server info,
 * de-duplicating or clearing lists, reading a word, filling a serial descriptor, drawing a random
 * number, or narrowing to a coroutine dispatcher. The argument must have the type the chosen kind
 * casts it to, or invoke throws ClassCastException.
 */
package app.billing

import android.content.Intent
import android.os.SystemClock
import app.callbacks2.ConstantProvider
import app.evsator.AuthManager
import app.evsator.AuthProvider
import app.evsator.DictionaryWord
import app.evsator.MediaInfo
import app.evsator.ServerClock
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.internal.ApiExceptionUtil
import com.google.android.gms.common.api.ApiException
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.JsonBuilder

/**
 * kind is fixed at construction, so an instance always takes the same branch; any kind outside 0
 * to 8 takes the dispatcher branch.
 */
internal class ActionFunction(val kind: Int) : Function1<Any?, Any?> {
    @Suppress("DEPRECATION")
    override fun invoke(argument: Any?): Any? {
        return when (kind) {
            0 -> {
                // The !! throws NullPointerException if the intent yields no sign-in result.
                val result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(argument as Intent)!!
                val googleToken: GoogleSignInAccount? = result.getSignInAccount()
                // A successful status with an account becomes a completed task, and anything else
                // becomes a failed task holding an ApiException built from the status, so the
                // single try below handles both outcomes.
                val googleTaskResult: com.google.android.gms.tasks.Task<GoogleSignInAccount> = if (result.getStatus().isSuccess() && googleToken != null) {
                    com.google.android.gms.tasks.Tasks.forResult(googleToken)
                } else {
                    com.google.android.gms.tasks.Tasks.forException(
                        ApiExceptionUtil.fromStatus(result.getStatus())
                    )
                }
                try {
                    val token =
                        googleTaskResult.getResult(ApiException::class.java)
                    // A missing account or email becomes an empty string, and an empty email is
                    // handled like a failed sign-in; the id token can still be empty when an email
                    // is present.
                    val email = token?.email ?: ""
                    val idToken = token?.idToken ?: ""
                    if (email != "") {
                        AuthManager.signInWithSocial(AuthProvider.GOOGLE, idToken, "", email, "")
                    } else{
                        AuthManager.resetCallbacks(AuthProvider.GOOGLE)
                    }
                } catch (e: ApiException) {
                    AuthManager.resetCallbacks(AuthProvider.GOOGLE)
                }
                Unit
            }
            1 -> {
              val result =  argument as JsonBuilder
                result.explicitNulls = true
                // ignoreUnknownKeys makes decoding skip JSON keys the target class does not
                // declare instead of throwing.
                result.ignoreUnknownKeys = true
                Unit
            }
            2 -> {
                val result =  argument as StringState
                if(result.value){
                    // Only a successful state is decoded, and a null decode result is replaced by
                    // a default MediaInfo, so serverInfo is not set to null here.
                    val ref =  AppUtils.decodeFromJson(
                        result.body,
                       MediaInfo.Companion.serializer()
                    ) as MediaInfo?
                    ServerClock.instance.serverInfo = ref ?: MediaInfo()
                    // Stores uptime since boot in whole seconds, not wall-clock time; for example,
                    // 125400 ms of elapsedRealtime gives 125.
                    ServerClock.instance.offsetSeconds =  SystemClock.elapsedRealtime() / 1000L
                }
                Unit
            }
            3 -> {

                 // Keeps the first word for each id and drops later duplicates while preserving
                 // order, then rewrites the same list in place so holders of the reference see it;
                 // for example, ids 3, 5, 3 leave 3, 5.
                 val result =  argument as MutableList<DictionaryWord>
                // Create a list to collect unique elements
                val uniqueList = ArrayList<DictionaryWord>()

                // Create a set to keep track of seen IDs
                val seenIds = HashSet<Any>()

                // Iterate over the words
                for (item in result) {

                    // If the ID is not seen, add it to the list and mark as seen
                    if (seenIds.add(item.id)) {
                        uniqueList.add(item)
                    }
                }

                // Clear the original words list and add the unique words back
                result.clear()
                result.addAll(uniqueList)


            }
            4 -> {
                (argument as MutableList<*>).clear()
            }
            5 -> {
                (argument as MutableList<*>).clear()
            }
            6 -> {
                (argument as DictionaryWord).word
            }
            7 -> {
              val result =  argument as ClassSerialDescriptorBuilder
                // Each element's descriptor comes from ConstantProvider kinds 17 to 21 and must be
                // a SerialDescriptor, or the cast throws.
                result.element("JsonPrimitive", ConstantProvider(17).invoke() as SerialDescriptor)
                result.element("JsonNull", ConstantProvider(18).invoke() as SerialDescriptor)
                result.element("JsonLiteral", ConstantProvider(19).invoke() as SerialDescriptor)
                result.element("JsonObject", ConstantProvider(20).invoke() as SerialDescriptor)
                result.element("JsonArray", ConstantProvider(21).invoke() as SerialDescriptor)
                Unit
            }
            8 -> {
                // nextInt(2147418112) gives 0 to 2147418111, so adding 65536 yields 65536 up to
                // Int.MAX_VALUE 2147483647, never below 65536.
                return kotlin.random.Random.Default.nextInt(2147418112) + 0x00010000
            }
            else -> {
                // Returns the argument if it is a CoroutineDispatcher, otherwise null.
                return  argument as? kotlinx.coroutines.CoroutineDispatcher
            }
        }

    }

}
