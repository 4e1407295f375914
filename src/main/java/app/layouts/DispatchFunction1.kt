/*
 * Implements a one-argument function whose branch is picked by kind. Kind 0 writes an
 * ActionBarLayout's progress-bar constraints into a ConstraintSet. Kind 2 finds a lesson preview
 * among course blocks and hands it to a callback. Any other kind throws. Both constructors fill
 * the same three fields and differ only in argument order, and every handled kind returns Unit.
 */
package app.layouts

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.EvsaTor.TeacherCourseBlock.Lesson
import app.EvsaTor.TeacherCoursePreviewInfo
import app.fragments.plan.booking.components.FirstStepContentLayout
import app.callbacks2.AppTypography
import app.evsator.CourseBlock

// Shared Function1 implementation; [kind] selects which callback runs.
class DispatchFunction1 : Function1<Any?, Any?> {
    @JvmField
    val kind: Int

    @JvmField
    val intValue: Int

    @JvmField
    val target: Any?

    constructor(intValue: Int, target: Any?, kind: Int) {
        this.kind = kind
        this.intValue = intValue
        this.target = target
    }

    constructor(target: Any?, intValue: Int, kind: Int) {
        this.kind = kind
        this.target = target
        this.intValue = intValue
    }

    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                // Constrains the progress bar of an ActionBarLayout to its title.
                val actionBar = target as ActionBarLayout
                val builder = value as ConstraintSet
                val progressBar = actionBar.progressBar
                if (progressBar != null) {
                    // 6 and 7 are ConstraintSet.START and END, so the bar's start lines up with
                    // the title's start.
                    builder.connect(progressBar.id, 6, actionBar.title.id, 6)
                    if (actionBar.optionsBack.visibility == View.VISIBLE) {
                        builder.connect(progressBar.id, 7, actionBar.title.id, 7)
                    } else if (actionBar.optionsBack.visibility == View.INVISIBLE) {
                        // When the options cell is INVISIBLE, the bar's end is tied to the parent
                        // end (id 0) with a column-spacing margin. A GONE options cell gets no end
                        // constraint at all.
                        builder.connect(
                            progressBar.id,
                            7, 0, 7,
                            AppTypography.getColumnSpacing()
                        )
                    }
                    // Width 0 is match-constraint, so the bar stretches between its anchors. Its
                    // height comes from intValue.
                    builder.constrainWidth(progressBar.id, 0)
                    builder.constrainHeight(progressBar.id, intValue)
                    builder.centerVertically(progressBar.id, 0)
                }
                Unit
            }

            2 -> {
                @Suppress("UNCHECKED_CAST")
                val lambda = target as Function1<TeacherCoursePreviewInfo, Any?>
                @Suppress("UNCHECKED_CAST")
                val list = value as List<CourseBlock>
                val plainList = ArrayList<Lesson>()
                // Collects, in block order, the lessons each block's markLessonsAvailable returns.
                for (block in list) {
                    plainList.addAll(block.markLessonsAvailable())
                }
                // The first lesson matching intValue wins. For example, with ids 5, 42, 42 and
                // intValue 42, the first 42's preview is passed on. No match or a null preview
                // calls nothing.
                val lesson = plainList.find { l -> l.lessonId == intValue }
                lesson?.preview?.let { lambda(it) }
                Unit
            }

            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
