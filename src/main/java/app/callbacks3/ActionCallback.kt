package app.callbacks3

import app.evsator.Product
import app.evsator.PurchaseManager
import app.ui.util.AbstractDecoder
import localization.Strings

/**
 * A no-argument callback that keeps five values of any type. doProviderProfileRequest picks the
 * branch, and each branch casts the values to its own types. A value of the wrong type only fails,
 * with ClassCastException, when invoke runs.
 */
internal class ActionCallback(
    val saveVideoManager: Any?,
    val onSuccess: Any?,
    val isGetMyProfileCalled: Any?,
    val timerDisposable: Any?,
    val _workState: Any?,
    val doProviderProfileRequest: Int,
) : () -> Unit {

    /** The lesson loader's finish (androidx.compose.foundation.lazy.layout.zzv kind 16): kind 23 hands the loaded lesson to onComplete. */
    constructor(kind: Int, onComplete: Any?, lesson: Any?) : this(onComplete, lesson, null, null, null, kind)

    override fun invoke() {
        // Every value outside 0..4 falls through to the course request branch.
        when (doProviderProfileRequest) {
            23 -> (saveVideoManager as (Any?) -> Any?).invoke(onSuccess)
            3 -> {
                val error: (String) -> Unit = saveVideoManager as ((String) -> Unit)
                val product: Product = onSuccess as Product
                val billingManager: PurchaseManager = isGetMyProfileCalled as PurchaseManager
                val onSuccess: (Any?) -> Unit = timerDisposable as ((Any?) -> Unit)
                val onCancel: () -> Unit = _workState as () -> Unit
                val subscriptions: Collection<*>? = AbstractDecoder.getConfig().userInfo.recurrents
                // A null or empty subscription list lets the purchase start. A non-empty one
                // reports the localized error instead, and startPurchase is not called.
                if (subscriptions != null && !subscriptions.isEmpty()) {
                    error(Strings.localized("buy_subscription_error"))
                } else {
                    PurchaseManager.startPurchase(
                        product,
                        billingManager,
                        error,
                        onSuccess,
                        onCancel
                    )
                }
            }
        }
    }
}
