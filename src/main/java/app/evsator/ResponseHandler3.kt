/*
 * Bundles the callbacks for an email auth response into a one-argument function. The public
 * constructor always sets kind 0, the only kind invoke handles. The input must be a StringState:
 * an extracted message goes to onApiError; otherwise each onboarding answer is sent as a
 * SkillItem, and authManager.handleAuthResponse gets the response plus a lambda that calls
 * onSuccess with the stored flag.
 */
package app.evsator

import app.billing.StringState
import network.extractMessage

class ResponseHandler3 private constructor(val kind: Int, val callback: Any?, val target: Any?, val flag: Boolean, val handler: Any?, val secondary: Any?, val payload: Any?) : (Any?) -> Unit {
    /**
     * Argument order differs from the slots: onFailure fills callback, onApiError target,
     * onSuccess handler.
     */
    constructor(onApiError: (String) -> Unit, authData: OnboardingResult?, authManager: AuthManager, onFailure: () -> Unit, flag: Boolean, onSuccess: (Boolean) -> Unit) : this(0, onFailure, onApiError, flag, onSuccess, authData, authManager)

    override fun invoke(input: Any?) {
        when (this.kind) {
            0 -> {
                val onApiError = target as (String) -> Unit
                val authData = secondary as OnboardingResult?
                val authManager = payload as AuthManager
                val onFailure = callback as () -> Unit
                val onSuccess = handler as (Boolean) -> Unit
                val response = input as StringState
                val message = response.extractMessage()
                if(message != null){
                    onApiError(message)
                }else{
                    authData?.answers?.forEach{ OnboardingManager.sendScreenAnswer(it as SkillItem) }
                    authManager.handleAuthResponse(true, "email", response, { onSuccess(flag) }, onFailure, flag)
                }
            }
        }
    }
}
