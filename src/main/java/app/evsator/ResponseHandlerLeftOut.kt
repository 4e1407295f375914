// Branches of ResponseHandler that no app code creates (selector 5: a GameInfo load nothing makes; GameInfo stands
// nowhere); kept aside, not built: see README
package app.evsator

import app.billing.AppUtils
import app.billing.StringState

private class ResponseHandlerLeftOut(val selector: Int, val onFailure: () -> Unit, val onSuccess: (Any?) -> Unit) {
    fun leftOutKinds(p0: Any?) {
        when (selector) {
            5 -> {
                val stringState = p0 as StringState
                if (stringState.value) {
                    val obj = AppUtils.decodeFromJson(
                        stringState.body,
                        GameInfo.serializer()
                    ) as GameInfo?
                    if (obj != null) {
                        onSuccess(obj)
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }

        }
    }
}
