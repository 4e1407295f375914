@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.dispatch

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.compose.foundation.lazy.layout.zzal
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.MutableFloatState
import androidx.constraintlayout.widget.ConstraintSet
import app.EvsaTor.TeacherLesson
import app.MainActivity
import app.api.ApiClient
import app.evsator.AuthManager
import app.evsator.CrosswordApi
import app.evsator.CrosswordInfo
import app.evsator.EmailValidationResult
import app.evsator.LessonBookingRecord
import app.evsator.PaymentResponseHandler
import app.evsator.PlanData
import app.evsator.Podcast
import app.evsator.Product
import app.evsator.PurchaseManager
import app.billing.AppUtils
import app.billing.HttpClientFactory
import app.billing.flushPendingActions
import app.billing.StringState
import app.callbacks6.ConfirmRegistrationLessonPopupFunction
import io.ktor.client.plugins.cookies.HttpCookies.Config as CookiesConfig
import io.ktor.client.plugins.cookies.CookiesStorage
import app.fragments.courses.teacher.video.TeacherLessonVideoFragment
import app.fragments.courses.teacher.work.TeacherLessonWorkFragment
import app.fragments.courses.teacher.work.screen.onPairItemSelected
import app.fragments.plan.booking.viewmodel.LessonBookingViewModel
import app.fragments.podcasts.PodcastDescriptionFragment
import app.fragments.profile.settings.EmailSettingsFragment
import app.fragments.profile.settings.NotificationsSettingsFragment
import androidx.compose.runtime.snapshots.StateObjectImpl as ChangeFilter
import androidx.compose.ui.graphics.nativeCanvas
import androidx.collection.MutableScatterSet as ObjectSet
import compat.ResultConsumer
import androidx.compose.ui.graphics.drawscope.DrawScope as DrawingScope
import effects.EffectOwner
import io.jaldafen.android.lib.wss.jwt.cqg
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope as MenuBuilderScope
import kotlin.Pair as JsonPair
import results.Outcome
import ru.cloudpayments.sdk.ui.PaymentActivity
import androidx.compose.runtime.saveable.SaveableStateRegistry as SaveValidator
import app.common.AnswerSender
import app.ui.util.AbstractDecoder as Helpers
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * One function object whose behaviour is picked by kind, with target as the captured receiver and
 * p1 as the argument. Each branch casts both, so a kind paired with the wrong target or argument
 * type throws ClassCastException. Any kind above 28 falls into the last branch.
 */
class LambdaDispatcher(
    val kind: Int,
    val target: Any?,
) : Function1<Any?, Any?> {

    /**
     * The third argument is discarded, so this builds exactly what the two-argument form builds.
     */
    constructor(kind: Int, target: Any?, @Suppress("UNUSED_PARAMETER") extra: Any?) : this(kind, target)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            target as Drawable
            val scope = p1 as DrawingScope
            val canvas = scope.drawContext.canvas
            // The size packs width and height as float bits in the high and low 32 bits.
            val size = scope.size
            // toInt truncates toward zero, so a 99.7 by 50.2 area gives bounds 0, 0, 99, 50.
            // Bounds are set before draw so the drawable paints into the current area and not its
            // previous bounds.
            target.setBounds(0, 0, size.width.toInt(), size.height.toInt())
            target.draw(canvas.nativeCanvas)
            Unit
        }
        1 -> LessonBookingViewModel.onPlanDataLoaded(target as LessonBookingViewModel, p1 as PlanData)
        // A null listener means there is no validator, so every value counts as saveable.
        4 -> (target as SaveValidator?)?.let { listener -> listener.canBeSaved(p1 as Any) } ?: true
        7 -> {
            val element = target as ObjectSet<Any?>
            // Only ChangeFilter values get a read recorded, but every value is added to the set.
            if (p1 is ChangeFilter) p1.recordReadIn(androidx.compose.runtime.snapshots.ReaderKind.SnapshotFlow)
            element.add(p1)
            Unit
        }
        // Printing a self-reference as a placeholder stops toString from recursing into itself
        // until the stack overflows.
        8 -> if (p1 === target) "(this Collection)" else p1.toString()
        9 -> {
            p1 as Map.Entry<*, *>
            buildString {
                val k = p1.key
                // Keys and values are each checked, so a map that holds itself as a key or a value
                // still prints.
                append(if (k === target) "(this Map)" else k.toString())
                append('=')
                val v = p1.value
                append(if (v !== target) v.toString() else "(this Map)")
            }
        }
        11 -> {
            val event = target as MenuBuilderScope
            (p1 as Function1<Any?, Any?>).invoke(event)
            Unit
        }
        13 -> TeacherLessonVideoFragment.createKnowledgeImageView(target as TeacherLesson.Knowledge, p1 as Context)
        14 -> TeacherLessonVideoFragment.setAnimatedValue(target as MutableFloatState, p1 as Float)
        15 -> DisposableCallback(4, target as EffectOwner)
        16 -> TeacherLessonWorkFragment.onUserAnswerUpdated(target as TeacherLessonWorkFragment, p1 as String)
        17 -> PodcastDescriptionFragment.onPodcastLoaded(target as PodcastDescriptionFragment, p1 as Podcast)
        18 -> cqg.zzc(target as cqg, p1 as String)
        19 -> {
            (target as ResultConsumer).accept(p1 as Outcome)
            Unit
        }
        20 -> {
            val handler = target as PaymentResponseHandler
            val cryptogram = p1 as String
            // Both payment callbacks are cleared only after the handler returns. If the handler
            // throws, they stay set.
            handler.invoke(cryptogram)
            val payment = PaymentActivity.Companion
            payment.setCryptogramCallback(null)
            payment.setCancelCallback(null)
            Unit
        }
        21 -> {
            val activity = target as MainActivity
            val cs = p1 as ConstraintSet
            // Each !! throws if the view field is unset, so this must run after the activity's
            // views are bound.
            cs.connect(activity.bottomNavigationView!!.id, 4, 0, 4)
            cs.connect(activity.fragmentContainer!!.id, 3, 0, 3)
            val containerId = activity.fragmentContainer!!.id
            cs.connect(containerId, 4, activity.tertiaryContainer!!.id, 3)
            cs.connect(activity.fragmentContainer!!.id, 6, 0, 6)
            cs.connect(activity.fragmentContainer!!.id, 7, 0, 7)
            cs.constrainWidth(activity.fragmentContainer!!.id, 0)
            cs.constrainHeight(activity.fragmentContainer!!.id, 0)
            cs.connect(activity.tertiaryContainer!!.id, 6, 0, 6)
            cs.connect(activity.tertiaryContainer!!.id, 7, 0, 7)
            cs.connect(activity.tertiaryContainer!!.id, 4, activity.bottomNavigationView!!.id, 3)
            cs.constrainWidth(activity.tertiaryContainer!!.id, 0)
            cs.constrainHeight(activity.tertiaryContainer!!.id, -2)
            Unit
        }
        22 -> {
            val api = target as ApiClient
            val response = p1 as StringState
            // Strict mode is switched off for every response, before success is checked.
            HttpClientFactory.isStrict = false
            if (response.value) {
                val json = AppUtils.parseJsonObject(response.body)
                if (json != null) {
                    val tokenElement = json.jsonObject["auth_token"]
                    // A missing auth_token key still calls setAuthToken, with an empty string.
                    val token = tokenElement?.let { element -> element.jsonPrimitive.content } ?: ""
                    AuthManager.setAuthToken(token)
                    // Pending actions are flushed only after the token is stored, and only when
                    // the body parsed as JSON.
                    AnswerSender.launch { flushPendingActions(api) }
                }
            }
            Unit
        }
        23 -> {
            val settings = target as CookiesStorage
            val state = p1 as CookiesConfig
            state.storage = settings
            Unit
        }
        24 -> onPairItemSelected(target as SnapshotStateList<*>, p1 as Int)
        25 ->
            EmailSettingsFragment.handleOptionsResult(target as EmailSettingsFragment, p1 as EmailValidationResult)
        26 -> {
            val groups = p1 as List<*>
            NotificationsSettingsFragment.onGroupsLoaded(target as NotificationsSettingsFragment, groups)
        }
        27 -> {
            val target1 = target as CrosswordInfo
            val completedValue = p1 as StringState
            if (completedValue.value) {
                // A completed result with a null crossword throws here. Words are sent only at 100
                // percent progress or more.
                val crossword = target1.crossword!!
                if (crossword.progressPercent >= 100) {
                    CrosswordApi.sendWords(target1, null)
                }
            }
            Unit
        }
        28 -> {
            val purchaseManager = target as PurchaseManager
            val productList = p1 as List<*>
            // Keeps only products that have both a type and a description.
            val products = ArrayList<Any?>()
            for (item in productList) {
                val product = item as Product
                val type = product.type
                if (type != null && type.length != 0) {
                    val description = product.description
                    if (description != null && description.length != 0) {
                        products.add(item)
                    }
                }
            }
            // Each kept product yields two pairs, type with billingType and description with
            // billingType. Three products give six pairs.
            val purchaseParams = ArrayList<Any?>()
            for (item in products) {
                val product = item as Product
                purchaseParams.addAll(listOf(*arrayOf(
                    JsonPair(product.type, product.billingType),
                    JsonPair(product.description, product.billingType)
                )))
            }
            // The first pair seen for each key wins. If two products share type "x", only the
            // earlier product's pair is kept, and a description equal to an earlier type is
            // dropped too. The String cast holds because the filter above rejects null types and
            // descriptions.
            val uniqueByFirst = ArrayList<Any?>()
            val seen = HashSet<String>()
            for (pair in purchaseParams) {
                if (seen.add((pair as JsonPair<*, *>).first as String)) uniqueByFirst.add(pair)
            }
            // With no priceData the products are not stored, but the player still gets the
            // deduplicated pairs.
            purchaseManager.priceData?.products = products
            PurchaseManager.billing.setItems(uniqueByFirst as ArrayList<JsonPair<String?, app.evsator.PurchaseType>>)
            Unit
        }
        else -> {
            val confirmRegisterFunction = target as ConfirmRegistrationLessonPopupFunction
            val createdLesson = p1 as LessonBookingRecord
            val config = Helpers.getConfig()
            // The success and error handlers both capture the created lesson and the popup
            // function.
            val onError = zzal(24, createdLesson, confirmRegisterFunction)
            config.getNotificationSubscriptions(PairLambdaDispatcher(17, createdLesson, confirmRegisterFunction), onError)
            Unit
        }
    }
}
