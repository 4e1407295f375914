/*
 * Routes a view click to one of three static handlers, chosen by mode, and casts the four stored
 * objects to the types that handler expects.
 */
package app.handlers

import android.view.View
import android.view.animation.Animation
import app.fragments.dialogs.DialogWorkFragment
import app.fragments.plan.PlanCalendarLayout
import app.layouts.PERecyclerViewItems.WordViewItem
import app.layouts.SessionState
import app.layouts.StyledTextView
import kotlin.jvm.internal.Ref

class ClickHandler(
        val first: Any,
        val second: Any,
        val third: Any,
        val fourth: Any,
        val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        // Only modes 2 and 5 are named. Every other mode falls to the lesson handler.
        when (mode) {
            2 -> {
                // The casts fail with ClassCastException if the stored objects do not match the
                // mode.
                DialogWorkFragment.onRecognitionStopClick(first as DialogWorkFragment, second as SessionState, third as Animation, fourth as Ref.ObjectRef<*>, view)
            }

            5 -> {
                WordViewItem.showMaxiPopup(first as String, second as String, third as Int, fourth as String, view)
            }

            else -> {
                PlanCalendarLayout.onLessonConfirmed(first as StyledTextView, second as SessionState, third as SessionState, fourth as PlanCalendarLayout, view)
            }
        }
    }
}
