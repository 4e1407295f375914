/*
 * Runs one parameterless action chosen by caseIndex against a single target fixed at construction.
 * leftOutKinds casts target to the type that index expects and either calls a helper on it,
 * returning that helper's result, or performs a state change and returns Unit. There is no
 * payload, so every branch works only from the target.
 */
package app.dispatch

import app.evsator.Comment
import app.evsator.CommentParentEntity
import app.evsator.CommentParentType
import app.evsator.GrammarContentSource
import app.evsator.IndexedInitializer
import app.evsator.ItemFinder
import app.evsator.LessonCatalog
import app.evsator.LessonContent
import app.evsator.PurchaseManager
import app.evsator.ResultCallback
import app.evsator.VideoPuzzleCatalog
import app.billing.AppUtils
import app.board.ImageInfo
import app.callbacks2.SwipeToDeleteCallback
import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel
import app.fragments.courses.teacher.work.layout.showImageZoomPopup
import app.fragments.plan.items.LessonMaxiLayout
import app.fragments.profile.settings.LegacyAppSettingsFragment
import app.fragments.profile.settings.NameSettingsFragment
import app.fragments.profile.settings.PhoneSettingsFragment
import app.fragments.tests.TestWorkFragment
import identity.TokenHolder
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import nodes.NodeOps
import resources.CloseableResource
import resources.ValueProvider
import toggles.ToggleHolder
import toggles.ToggleNode
import kotlinx.serialization.builtins.nullable
import app.fragments.lists.BaseListFragment
import localization.Strings

/**
 * Branches of SwitchFunction that no app code creates (created kinds: 11 (BaseScreenViewModel), 12 (PaymentLauncher), 18 (LabeledValue), 19 (Comment.parentEntity), 22 (zzal)); kept aside, not built: see README.
 */
private class SwitchFunctionLeftOut(@JvmField val caseIndex: Int, @JvmField val target: Any?) {
    /**
     * A target of the wrong type throws ClassCastException before anything runs. Indexes without a
     * branch, such as 2 to 4, fall to the last branch and need a BaseListFragment target.
     */
    private fun leftOutKinds(): Any? {
        return when (caseIndex) {
            // Kinds 0, 5 to 8, 13 to 15, 24, 25 and the last branch return what their call
            // returns; the remaining branches return Unit explicitly.
            0 -> {
                val p = target as ValueProvider
                p.provide()
            }
            1 -> {
                val p = target as CloseableResource
                // Unit follows close so the branch result does not depend on what close returns.
                p.close()
                Unit
            }
            5 -> {
                val p = target as SwipeToDeleteCallback
                SwipeToDeleteCallback.loadTrashIcon(p)
            }
            6 -> {
                val p = target as TeacherLessonWorkViewModel
                TeacherLessonWorkViewModel.initialState(p)
            }
            7 -> {
                val p = target as String
                LessonMaxiLayout.openUrl(p)
            }
            8 -> {
                val p = target as ImageInfo
                p.showImageZoomPopup()
            }
            13 -> {
                val p = target as LegacyAppSettingsFragment
                LegacyAppSettingsFragment.downloadLegacyAppFor(p)
            }
            14 -> {
                val p = target as NameSettingsFragment
                NameSettingsFragment.clearErrorOnTextChange(p)
            }
            15 -> {
                val p = target as PhoneSettingsFragment
                PhoneSettingsFragment.clearPhoneInput(p)
            }
            20 -> {
                // Kinds 20 and 23 do the same thing: invoke the callback with null.
                val p = target as ResultCallback
                p.invoke(null)
                Unit
            }
            21 -> {
                val p = target as PurchaseManager
                // The error callback, if any, runs before priceData is dropped. priceData is
                // cleared even when it was already null.
                p.priceData?.errorCallback?.invoke()
                p.priceData = null
                Unit
            }
            23 -> {
                val p = target as ResultCallback
                p.invoke(null)
                Unit
            }
            24 -> {
                val p = target as Ref.ObjectRef<*>
                TestWorkFragment.collectSelectorButtons(p)
            }
            25 -> {
                // The branch returns the token's string form rather than the token itself.
                val token = (target as TokenHolder).token()
                token.toString()
            }
            26 -> {
                val p = target as ToggleHolder
                // Each call flips the stored boolean, so two calls restore the original value.
                p.state.value = !p.state.value
                Unit
            }
            27 -> {
                val p = target as ToggleNode
                NodeOps.invalidateDraw(p)
                Unit
            }
            else -> {
                val p = target as BaseListFragment
                BaseListFragment.createAdapter(p)
            }
        }
    }
}
