/*
 * Runs one action on a stored target, chosen by an integer kind, with one argument as input.
 * leftOutKinds casts the target and the argument to the types that kind expects. It then either
 * does the work itself or hands both to a static handler of a fragment, view model or popup
 * function. The kinds cover drawing a Drawable on a Compose canvas, rendering self-referencing
 * collections and map entries, storing an auth token from a login response, and wiring cookie
 * storage. Branches that only act return Unit, so every kind yields a value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.dispatch

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.compose.foundation.lazy.layout.zzal
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.MutableFloatState
import app.EvsaTor.TeacherLesson
import app.api.ApiClient
import app.evsator.AuthManager
import app.evsator.EmailValidationResult
import app.evsator.LessonBookingRecord
import app.evsator.PlanData
import app.evsator.Podcast
import app.billing.AppUtils
import app.billing.HttpClientFactory
import app.billing.flushPendingActions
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
import results.Outcome
import androidx.compose.runtime.saveable.SaveableStateRegistry as SaveValidator
import app.common.AnswerSender
import app.ui.util.AbstractDecoder as Helpers
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import app.billing.StringState

/**
 * Branches of LambdaDispatcher that no app code creates (created kinds: 20 (PaymentLauncher), 21 (MainActivity), 27 (CrosswordApi), 28 (PurchaseManager)); kept aside, not built: see README.
 */
private class LambdaDispatcherLeftOut(
    val kind: Int,
    val target: Any?,
) {
    /**
     * A target or argument of the wrong type throws ClassCastException. Any kind not listed falls
     * to the else branch, which expects a ConfirmRegistrationLessonPopupFunction target.
     */
    @Suppress("UNCHECKED_CAST")
    private fun leftOutKinds(p1: Any?): Any? = when (kind) {
        0 -> {
            target as Drawable
            val scope = p1 as DrawingScope
            val canvas = scope.drawContext.canvas
            // The size packs width and height as float bits in the high and low 32 bits.
            val size = scope.size
            // toInt truncates the float size, so a 120.7 by 48.2 area gives bounds (0, 0, 120,
            // 48), and the drawable fills the draw area from its top-left corner.
            target.setBounds(0, 0, size.width.toInt(), size.height.toInt())
            target.draw(canvas.nativeCanvas)
            Unit
        }
        1 -> LessonBookingViewModel.onPlanDataLoaded(target as LessonBookingViewModel, p1 as PlanData)
        // A null target has no listener to ask, so the value counts as saveable.
        4 -> (target as SaveValidator?)?.let { listener -> listener.canBeSaved(p1 as Any) } ?: true
        7 -> {
            val element = target as ObjectSet<Any?>
            // Only a snapshot state object is recorded as read, with the SnapshotFlow reader kind,
            // before it is added; any other value is only added.
            if (p1 is ChangeFilter) p1.recordReadIn(androidx.compose.runtime.snapshots.ReaderKind.SnapshotFlow)
            element.add(p1)
            Unit
        }
        // Rendering the collection's own reference by name stops its toString from recursing into
        // itself.
        8 -> if (p1 === target) "(this Collection)" else p1.toString()
        // Key and value are each checked against the map by reference, so the entry "a" to the map
        // itself prints "a=(this Map)".
        9 -> {
            p1 as Map.Entry<*, *>
            buildString {
                val k = p1.key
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
        22 -> {
            val api = target as ApiClient
            val response = p1 as StringState
            // Strict mode is turned off before the response is checked, so it ends up false
            // whether or not the login succeeded.
            HttpClientFactory.isStrict = false
            if (response.value) {
                // Nothing more happens when the response is unsuccessful or its body does not
                // parse. A body that parses to something other than an object makes jsonObject
                // throw.
                val json = AppUtils.parseJsonObject(response.body)
                if (json != null) {
                    val tokenElement = json.jsonObject["auth_token"]
                    // A missing auth_token stores the empty string as the token.
                    val token = tokenElement?.let { element -> element.jsonPrimitive.content } ?: ""
                    AuthManager.setAuthToken(token)
                    // The pending actions are flushed in a launched coroutine only after the token
                    // is set.
                    AnswerSender.launch { flushPendingActions(api) }
                }
            }
            Unit
        }
        23 -> {
            val settings = target as CookiesStorage
            val state = p1 as CookiesConfig
            // Hands the target storage to the HttpCookies plugin configuration.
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
        else -> {
            val confirmRegisterFunction = target as ConfirmRegistrationLessonPopupFunction
            val createdLesson = p1 as LessonBookingRecord
            val config = Helpers.getConfig()
            // The same lesson and popup function go into both callbacks. The PairLambdaDispatcher
            // of kind 17 is the first callback given to getNotificationSubscriptions, and this
            // object is the second.
            val onError = zzal(24, createdLesson, confirmRegisterFunction)
            config.getNotificationSubscriptions(PairLambdaDispatcher(17, createdLesson, confirmRegisterFunction), onError)
            Unit
        }
    }
}
