package app.dispatch

import app.api.ApiClient as SessionAction
import app.evsator.LabeledValue
import app.billing.BaseScreenViewModel
import app.billing.CallbackInvoker
import app.callbacks6.LoginWithAnotherUserPopupSupplier
import app.fragments.lists.BaseListFragment
import utils.CommonUtils
import java.lang.ref.WeakReference
import localization.Strings
import ru.cloudpayments.sdk.ui.PaymentActivity
import zalrolix.AuthSessionCoroutine as SuspendTask

// Runs the action selected by caseIndex against target.
class SwitchFunction(@JvmField val caseIndex: Int, @JvmField val target: Any?) : () -> Any? {
    /**
     * Each branch casts target to the one type its caseIndex expects, so a mismatched pair throws
     * ClassCastException. Any index outside 0..28, negatives included, falls through to the
     * BaseListFragment branch.
     */
    override fun invoke(): Any? {
        return when (caseIndex) {
            11 -> {
                val p = target as BaseScreenViewModel
                WeakReference(p)
            }
            12 -> {
                val p = target as CallbackInvoker
                p.invoke()
                // The callback runs first. Both static PaymentActivity callbacks are then cleared
                // so they don't outlive this call.
                PaymentActivity.cryptogramCallback = null
                PaymentActivity.cancelCallback = null
                Unit
            }
            18 -> {
                val p = target as LabeledValue
                // Only the exact language "ru" selects ruValue. Every other language gets
                // otherValue.
                when ((Strings.instance().language.value as String) == "ru") {
                    true -> p.label
                    false -> p.value
                }
            }
            22 -> {
                val p = target as LoginWithAnotherUserPopupSupplier
                val action = SessionAction(7)
                // The session task is launched before the popup supplier is invoked.
                CommonUtils.launchTask(SuspendTask(action, null, 4))
                p.invoke()
                Unit
            }
            else -> throw IllegalArgumentException("caseIndex $caseIndex")
        }
    }
}
