package app.callbacks3

import androidx.compose.foundation.lazy.layout.zzal
import androidx.compose.foundation.lazy.layout.zzv
import androidx.compose.runtime.zzp
import app.callbacks3.ActionCallback as ErrorAction
import app.api.ApiClient
import app.evsator.CoursePlan
import app.evsator.MentorScheduleApi
import app.evsator.Product
import app.evsator.PurchaseManager
import app.ui.util.AbstractDecoder
import localization.Strings
import kotlin.jvm.internal.Ref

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
            // lazy.layout.zzv 15's course collector (created there as `CollectCallbacks(..., 4)`): once every
            // "/courses/<slug>" answer is in, the loaded courses, one for each slug, go to onLoaded.
            4 -> {
                val processed = saveVideoManager as Ref.IntRef
                val slugs = onSuccess as ArrayList<*>
                val results = isGetMyProfileCalled as ArrayList<CoursePlan>
                val onLoaded = timerDisposable as zzal
                val onError = _workState as ErrorAction
                // Nothing is delivered until the processed count reaches the number of slugs. With
                // 3 slugs and 2 processed, this call does nothing.
                if (processed.element >= slugs.size) {
                    // Only an empty result list reports an error. If every result is blank,
                    // onLoaded still runs, with an empty list.
                    if (results.isNotEmpty()) {
                        val filteredSlugs = ArrayList<CoursePlan>()
                        for (slug in results) {
                            if (!slug.slug.isBlank()) {
                                filteredSlugs.add(slug)
                            }
                        }
                        val seen = HashSet<String>()
                        val uniqueSlugs = ArrayList<CoursePlan>()
                        for (slug in filteredSlugs) {
                            // The first entry for each slug is kept and the original order is
                            // preserved. For example, slugs a, b, a give a, b.
                            if (seen.add(slug.slug)) {
                                uniqueSlugs.add(slug)
                            }
                        }
                        onLoaded.invoke(uniqueSlugs)
                    } else {
                        onError.invoke()
                    }
                }
            }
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
            else -> {
                val token: String? = saveVideoManager as String?
                val scheduleManager: MentorScheduleApi = onSuccess as MentorScheduleApi
                val onDataChanged: (Any?) -> Unit = isGetMyProfileCalled as (Any?) -> Unit
                val onError: ErrorAction = timerDisposable as ErrorAction
                val onUpdateSession: (Any?) -> Unit = _workState as (Any?) -> Unit
                // A non-null token requests that one course by path. A null token loads the course
                // list through the config.
                if (token != null) {
                    val apiClient = ApiClient(7)
                    apiClient.request(
                        "/courses/$token",
                        "",
                        zzv(scheduleManager, onDataChanged, onError, onUpdateSession, 14)
                    )
                } else {
                    val subscriptionState = AbstractDecoder.getConfig()
                    subscriptionState.getUserProfile(zzp(scheduleManager, onError, onUpdateSession, 9), onError)
                }
            }
        }
    }
}
