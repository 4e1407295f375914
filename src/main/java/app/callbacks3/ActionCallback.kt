/*
 * Runs one of four deferred actions, chosen by kind. Kind 23 passes second to the function in
 * first. Kind 4 finishes a batched course load. Kind 3 starts a purchase unless the user already
 * has recurring payments. Any other kind loads a course by token or, with no token, loads the user
 * profile. Branches with follow-up work hand newly built callbacks to the request or profile
 * calls, so control continues later in those callbacks. Instances share nothing beyond the objects
 * passed in, such as the counter and result list of the batched load.
 */
package app.callbacks3

import androidx.compose.foundation.lazy.layout.zzal
import androidx.compose.foundation.lazy.layout.zzv
import androidx.compose.runtime.zzp
import app.api.ApiClient
import app.evsator.CoursePlan
import app.evsator.MentorScheduleApi
import app.evsator.Product
import app.evsator.PurchaseManager
import app.ui.util.AbstractDecoder
import localization.Strings
import kotlin.jvm.internal.Ref

/**
 * A no-argument callback that keeps five values of any type. kind picks the
 * branch, and each branch casts the values to its own types. A value of the wrong type only fails,
 * with ClassCastException, when invoke runs.
 */
internal class ActionCallback(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val kind: Int,
) : () -> Unit {

    /** The lesson loader's finish (androidx.compose.foundation.lazy.layout.zzv kind 16): kind 23 hands the loaded lesson to onComplete. */
    constructor(kind: Int, onComplete: Any?, lesson: Any?) : this(onComplete, lesson, null, null, null, kind)

    override fun invoke() {
        when (kind) {
            23 -> (first as (Any?) -> Any?).invoke(second)
            // lazy.layout.zzv 15's course collector (created there as `CollectCallbacks(..., 4)`): once every
            // "/courses/<slug>" answer is in, the loaded courses, one for each slug, go to onLoaded.
            4 -> {
                // The branch acts only once this shared counter has reached the slug count, so
                // earlier calls do nothing. With no slugs it completes at once, and with no
                // results that means onError.
                val processed = first as Ref.IntRef
                val slugs = second as ArrayList<*>
                val results = third as ArrayList<CoursePlan>
                val onLoaded = fourth as zzal
                val onError = fifth as ActionCallback
                if (processed.element >= slugs.size) {
                    if (results.isNotEmpty()) {
                        // Results with a blank slug are dropped first. Duplicates are then
                        // removed, keeping the first of each slug and the original order: slugs a,
                        // blank, a, b give a, b.
                        val filteredSlugs = ArrayList<CoursePlan>()
                        for (slug in results) {
                            if (!slug.slug.isBlank()) {
                                filteredSlugs.add(slug)
                            }
                        }
                        val seen = HashSet<String>()
                        val uniqueSlugs = ArrayList<CoursePlan>()
                        for (slug in filteredSlugs) {
                            if (seen.add(slug.slug)) {
                                uniqueSlugs.add(slug)
                            }
                        }
                        onLoaded.invoke(uniqueSlugs)
                    } else {
                        // Every answer has been counted, but none yielded a course.
                        onError.invoke()
                    }
                }
            }
            3 -> {
                val error: (String) -> Unit = first as ((String) -> Unit)
                val product: Product = second as Product
                val billingManager: PurchaseManager = third as PurchaseManager
                val onSuccess: (Any?) -> Unit = fourth as ((Any?) -> Unit)
                val onCancel: () -> Unit = fifth as () -> Unit
                val subscriptions: Collection<*>? = AbstractDecoder.getConfig().userInfo.recurrents
                // A null or empty list of recurring payments lets the purchase go ahead; otherwise
                // only the localized error is reported.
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
                val token: String? = first as String?
                val scheduleManager: MentorScheduleApi = second as MentorScheduleApi
                val onDataChanged: (Any?) -> Unit = third as (Any?) -> Unit
                val onError: ActionCallback = fourth as ActionCallback
                val onUpdateSession: (Any?) -> Unit = fifth as (Any?) -> Unit
                // With a token the course is requested by path. Without one the user profile is
                // fetched instead, and onError is given both to the profile callback and as the
                // failure handler.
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
