/*
 * A callback object that takes a result and runs onSuccess or onFailure, with the integer branch
 * choosing how the result is read. Branches 0 to 13 read a StringState and decide on its value
 * flag. Branch 11 also requires an auth_token string in the body: it stores the token in
 * AuthManager and launches an AuthSessionCoroutine before reporting success. Any other branch
 * treats the argument as a Closeable. It calls onSuccess first, then closes the handle unless
 * onFailure returns false, and a null argument throws at the close call.
 */
package app.evsator

import app.billing.AppUtils
import app.billing.StringState
import app.api.ApiClient
import app.common.AnswerSender
import java.io.Closeable
import zalrolix.AuthSessionCoroutine
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Calls [onSuccess] or [onFailure] depending on the result passed in;
 * [branch] selects how the argument is handled.
 */
class ResponseBranch(
    val onSuccess: () -> Unit,
    val onFailure: (() -> Any?)?,
    val branch: Int,
) : (Any?) -> Unit {


    /**
     * Branches 0 to 13 cast p1 to StringState; any other branch casts it to a nullable
     * Closeable. A mismatched type throws ClassCastException.
     */
    override fun invoke(p1: Any?) {
        when (branch) {
            // Branches 0 to 10, 12 and 13 have identical bodies: a true value flag calls onSuccess
            // and a false one calls onFailure.
            0 -> {
                (p1 as StringState).let { param ->
                    if (param.value) {
                        onSuccess()
                    } else {
                        // The non-null assertion makes onFailure required for these branches
                        // whenever the flag is false; a null onFailure throws NullPointerException
                        // here.
                        onFailure!!()
                    }
                }
            }

            1 -> {
                (p1 as StringState).let { param ->
                    if (param.value) {
                        onSuccess()
                    } else {
                        onFailure!!()
                    }
                }
            }

            2 -> {
                (p1 as StringState).let { param ->
                    if (param.value) {
                        onSuccess()
                    } else {
                        onFailure!!()
                    }
                }
            }

            3 -> {
                (p1 as StringState).let { param ->
                    if (param.value) {
                        onSuccess()
                    } else {
                        onFailure!!()
                    }
                }
            }

            4 -> {
                (p1 as StringState).let { param ->
                    if (param.value) {
                        onSuccess()
                    } else {
                        onFailure!!()
                    }
                }
            }

            5 -> {
                (p1 as StringState).let { param ->
                    if (param.value) {
                        onSuccess()
                    } else {
                        onFailure!!()
                    }
                }
            }

            6 -> {
                (p1 as StringState).let { param ->
                    if (param.value) {
                        onSuccess()
                    } else {
                        onFailure!!()
                    }
                }
            }

            7 -> {
                (p1 as StringState).let { param ->
                    if (param.value) {
                        onSuccess()
                    } else {
                        onFailure!!()
                    }
                }
            }

            8 -> {
                (p1 as StringState).let { param ->
                    if (param.value) {
                        onSuccess()
                    } else {
                        onFailure!!()
                    }
                }
            }

            9 -> {
                (p1 as StringState).let { param ->
                    if (param.value) {
                        onSuccess()
                    } else {
                        onFailure!!()
                    }
                }
            }

            10 -> {
                (p1 as StringState).let { param ->
                    if (param.value) {
                        onSuccess()
                    } else {
                        onFailure!!()
                    }
                }
            }

            11 -> {
                (p1 as StringState).let { param ->
                    if (param.value) {
                        // The token is read only when the parsed body is a JSON object with an
                        // auth_token primitive. For {"auth_token":"abc"} it is "abc", while a
                        // missing key or a JSON null leaves it null, and an object or array value
                        // makes jsonPrimitive throw.
                        val token = AppUtils.parseJsonObject(param.body)
                            ?.let { it as? JsonObject }
                            ?.get("auth_token")
                            ?.let { it.jsonPrimitive.contentOrNull }

                        // The let block ends with onSuccess, which returns Unit, so the elvis
                        // failure path runs only when the token is null.
                        token?.let {
                            // The token is stored before the session coroutine is launched and
                            // before onSuccess runs.
                            AuthManager.shared.setAuthToken(it)
                            AnswerSender.launch(
                                AuthSessionCoroutine(ApiClient(7), null, 4)
                            )
                            onSuccess()
                        }
                            ?: onFailure!!()
                    } else {
                        // A false flag fails at once, without looking at the body.
                        onFailure!!()
                    }
                }
            }

            12 -> {
                (p1 as StringState).let { param ->
                    if (param.value) {
                        onSuccess()
                    } else {
                        onFailure!!()
                    }
                }
            }

            13 -> {
                (p1 as StringState).let { param ->
                    if (param.value) {
                        onSuccess()
                    } else {
                        onFailure!!()
                    }
                }
            }

            else -> {
                (p1 as Closeable?).let { param ->
                    onSuccess()
                    // without a second callback the handle is always closed
                    if (if (onFailure != null) onFailure.invoke() as Boolean else true) param!!.close()
                }
            }
        }
    }

}
