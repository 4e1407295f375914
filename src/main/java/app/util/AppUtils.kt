/*
 * Holds small UI and Compose helpers: a slide animation on an axis fixed per instance, plus static
 * functions for gesture loops, localized section titles, URL-encoded query strings and attaching a
 * ComposeView. Only animateSlide reads the instance's direction; the companion functions keep no
 * state, so Java callers can reach them statically through @JvmStatic.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

import android.view.View
import android.view.ViewPropertyAnimator
import androidx.compose.ui.platform.ComposeView
import app.evsator.HistoryItemType
import app.layouts.ActionBarLayout
import kotlin.coroutines.coroutineContext
import kotlinx.serialization.InternalSerializationApi
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputScope
import localization.Strings

/**
 * direction is read on every animateSlide call: 0 means vertical, 1 means leftward horizontal, and
 * any other value means rightward horizontal.
 */
class AppUtils(@JvmField val direction: Int) {

    /**
     * Returns the ViewPropertyAnimator so the caller can chain duration or listeners. For example,
     * position 100 gives translationY 100 when direction is 0, translationX -100 when it is 1, and
     * translationX 100 otherwise.
     */
    fun animateSlide(view: View, position: Int): ViewPropertyAnimator {
        return when (direction) {
            0 -> view.animate().translationY(position.toFloat())
            1 -> view.animate().translationX((-position).toFloat())
            else -> view.animate().translationX(position.toFloat())
        }
    }

    companion object {
        @JvmStatic
        suspend fun runInContext(input: PointerInputScope, block: suspend AwaitPointerEventScope.() -> Unit) {
            // awaitEachGesture runs block once per gesture and restarts it after all pointers
            // lift, so this call suspends until the surrounding coroutine is cancelled.
            input.awaitEachGesture(block)
        }

        @JvmStatic
        fun getSectionTitle(type: HistoryItemType): String {
            // Keyed on ordinal, so reordering or inserting HistoryItemType constants changes the
            // titles. An ordinal above 21 throws NoWhenBranchMatchedException.
            return when (type.ordinal) {
                0 -> Strings.getString("videopuzzle")
                1 -> Strings.getString("personal_plan_do_grammar")
                2 -> Strings.getString("translates_title")
                3 -> Strings.getString("dialog_title")
                4 -> Strings.getString("books_title")
                5 -> Strings.getString("podcasts")
                6 -> Strings.getString("mailing")
                7 -> Strings.getString("blog")
                8 -> Strings.getString("handbook")
                9 -> Strings.getString("tests_title")
                10 -> Strings.getString("songs")
                11 -> Strings.getString("crossword")
                12 -> Strings.getString("audiopuzzles")
                13 -> Strings.getString("danetka_title")
                14 -> Strings.getString("duel_title")
                15 -> Strings.getString("perevodilka_title")
                16 -> Strings.getString("puzzle_battle_title")
                17 -> Strings.getString("gramotey_title")
                18 -> Strings.getString("trainings_title")
                19 -> Strings.getString("wordsman")
                20 -> Strings.getString("teacher_title")
                21 -> Strings.getString("autors_title")
                else -> throw NoWhenBranchMatchedException()
            }
        }

        @JvmStatic
        fun joinQueryParams(list: List<*>): String {
            val builder = StringBuilder()
            @Suppress("UNCHECKED_CAST")
            builder.append(Strings.formUrlEncode(list as List<Pair<String, String>>))
            return builder.toString()
        }

        @JvmStatic
        fun addComposeView(layout: ActionBarLayout, content: @androidx.compose.runtime.Composable () -> Unit): ComposeView {
            val context = layout.context
            val composeView = ComposeView(context)
            composeView.setContent(content)
            // A freshly generated id gives the view an identity inside the layout without clashing
            // with resource ids.
            composeView.id = View.generateViewId()
            layout.addView(composeView)
            return composeView
        }
    }
}
