/*
 * Packs one of two behaviours, selected by id, into a single (Any?) -> Any? function, with ref and
 * arg as captured context. Id 0 edits the ConstraintSet passed in so that one view of a
 * SubtitleControlsView is pinned to the parent bottom with AppTypography.spacingLarge. Id 1 turns
 * a list of lesson bookings into HistoryGroups and hands them to the callback held in ref. Any
 * other id throws IllegalArgumentException.
 */
package app.layouts

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.HistoryGroup
import app.evsator.LessonBookingItem
import app.callbacks2.AppTypography

class ForwardingFunction(private val ref: Any, private val arg: Boolean, private val id: Int):
    (Any?) -> Any? {
    override fun invoke(p1: Any?): Any {
        return when (id) {
            0 -> {
				val controls = ref as SubtitleControlsView
				val constraintSet = p1 as ConstraintSet
				constraintSet.clear(controls.leftSubtitleView!!.id, ConstraintSet.BOTTOM)
				// With arg true, the dictionary button is pinned to the bottom. Otherwise the
				// right subtitle is pinned, or the left one when the right is GONE. The other
				// views' bottom constraints are cleared first.
				if (arg) {
					constraintSet.clear(controls.rightSubtitleView!!.id, ConstraintSet.BOTTOM)
					constraintSet.connect(
						controls.phraseToDictionaryBtn!!.id,
						ConstraintSet.BOTTOM,
						ConstraintSet.PARENT_ID,
						ConstraintSet.BOTTOM,
						AppTypography.spacingLarge
					)
				} else {
					constraintSet.clear(controls.phraseToDictionaryBtn!!.id, ConstraintSet.BOTTOM)
					if (controls.rightSubtitleView!!.visibility == View.GONE) {
						constraintSet.connect(
							controls.leftSubtitleView!!.id,
							ConstraintSet.BOTTOM,
							ConstraintSet.PARENT_ID,
							ConstraintSet.BOTTOM,
							AppTypography.spacingLarge
						)
					} else {
						constraintSet.connect(
							controls.rightSubtitleView!!.id,
							ConstraintSet.BOTTOM,
							ConstraintSet.PARENT_ID,
							ConstraintSet.BOTTOM,
							AppTypography.spacingLarge
						)
					}

				}
			}

			1 -> {
				@Suppress("UNCHECKED_CAST")
				val callback = ref as (List<HistoryGroup>) -> Unit
				@Suppress("UNCHECKED_CAST")
				val lessons = p1 as List<LessonBookingItem>
				callback(
					lessons.distinctBy { it.lessonId }.groupBy { it.groupLazy.value }.map {
						val items = if (arg) {
							it.value.mapNotNull { i -> i.itemLazy.value }.filter { it.progress != 100 }
						} else {
							it.value.mapNotNull { i -> i.itemLazy.value }
						}
						HistoryGroup(it.key, items)
					}.filter { it.items.isNotEmpty() }
				)
			}

			else -> throw IllegalArgumentException("id $id")

		}
    }

}
