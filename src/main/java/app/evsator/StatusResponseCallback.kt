/*
 * Routes a StringState server response to one of three callbacks, with a message extracted from
 * the body taking priority over everything else. Kind 0 decides success from the body's status
 * field; any other kind delegates to AuthManager.handleAuthResponse.
 */
package app.evsator

import app.billing.StringState
import app.billing.AppUtils
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class StatusResponseCallback(val onMessage: (String) -> Unit, val onSuccess: () -> Unit, val onFailure: () -> Unit, val kind: Int) : (StringState) -> Unit {
    override fun invoke(response: StringState) {
        when (this.kind) {
            0 -> {
                // Only response.value true, a parsable body, no message and status true reach
                // onSuccess; every other path calls onFailure. Example: {"status":false} with no
                // message calls onFailure.
                if(response.value){
                    val responseJson = AppUtils.parseJsonObject(response.body)
                    if(responseJson != null) {
                        val message = AppUtils.extractMessage(response.body)
                        if(message != null){
                            onMessage(message)
                        }else{
                            val status = responseJson.jsonObject.get("status")?.jsonPrimitive?.booleanOrNull
                            if(status != null && status) onSuccess() else onFailure()
                        }
                    } else{
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }
            else -> {
                // This kind extracts the message without checking response.value.
                val message = AppUtils.extractMessage(response.body)
                if (message != null) {
                    onMessage(message)
                } else {
                    AuthManager.handleAuthResponse(false, null, response, onSuccess, onFailure, false)
                }
            }
        }
    }
}
