package androidx.compose.runtime

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.EvsaTor.KnowledgeProgressApi
import app.EvsaTor.TeacherCoursePreviewInfo
import app.layouts.AnswerButtonGroup
import app.layouts.DispatchFunction1
import app.billing.AppConstants
import app.callbacks2.AppTypography
import app.callbacks2.ScreenSizeClass
import kotlin.jvm.internal.Ref
import app.evsator.LessonLoader
import app.ui.util.AbstractDecoder

/**
 * Each instance serves one of many unrelated callbacks: kind picks the branch, and intValue, first and
 * second are that branch's captured int and two objects. Every branch casts these and its argument to
 * its own types, so a branch paired with other types throws ClassCastException.
 */
class zzbw : Function1<Any?, Any?> {
    @JvmField val kind: Int
    @JvmField val intValue: Int
    @JvmField val first: Any?
    @JvmField val second: Any?

    constructor(value: Int, first: Any?, second: Any?, branch: Int) {
        // The three constructors differ only in argument order and store the same four fields.
        kind = branch
        intValue = value
        this.first = first
        this.second = second
    }

    constructor(first: Any?, value: Int, second: Any?, branch: Int) {
        kind = branch
        this.first = first
        intValue = value
        this.second = second
    }

    constructor(first: Any?, second: Any?, value: Int, branch: Int) {
        kind = branch
        this.first = first
        this.second = second
        intValue = value
    }

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            1 -> {
                val buttonGroup = first as AnswerButtonGroup
                val previousId = second as Ref.ObjectRef<Int?>
                val set = p1 as ConstraintSet
                val buttons = buttonGroup.buttons
                // Rows stack through previousId. The first item, with previousId null, attaches
                // its top to the parent's top. Later items attach their top to the previous id's bottom,
                // and the last item also attaches its bottom to the parent's bottom.
                buttons.forEachIndexed { index, entry ->
                    set.clear(entry.first.id)
                    val view: View = entry.first
                    if (!buttonGroup.showAnswers && AppConstants.IS_TABLET) {
                        set.constrainWidth(view.id, AppTypography.scaled(343))
                        if (AbstractDecoder.getScreenSizeClass(buttonGroup.context) == ScreenSizeClass.TABLET_SMALL &&
                            AppTypography.isLandscape() && buttonGroup.multiAnswer
                        ) {
                            // Two columns: even items go left of the guideline, odd ones right of it.
                            set.constrainHeight(view.id, AppTypography.scaled(54))
                            // previousId advances only after odd items, so each pair shares a row.
                            // Items 0 and 1 sit below nothing, and items 2 and 3 sit below item 1.
                            val isOdd = index % 2 != 0
                            if (!isOdd) {
                                set.connect(view.id, ConstraintSet.END, buttonGroup.vGuideline.id, ConstraintSet.START, AppTypography.getColumnSpacing() / 2)
                            } else {
                                set.connect(view.id, ConstraintSet.START, buttonGroup.vGuideline.id, ConstraintSet.END, AppTypography.getColumnSpacing() / 2)
                            }
                            set.connect(
                                view.id, ConstraintSet.TOP, previousId.element ?: ConstraintSet.PARENT_ID, if (previousId.element == null) ConstraintSet.TOP else ConstraintSet.BOTTOM,
                                AppTypography.getColumnSpacing()
                            )
                            if (index == buttons.lastIndex) {
                                set.connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.getColumnSpacing())
                            }
                            if (isOdd) {
                                previousId.element = view.id
                            }
                        } else {
                            // In a single column every item becomes the anchor for the next one.
                            set.constrainHeight(view.id, ConstraintSet.WRAP_CONTENT)
                            set.connect(
                                view.id, ConstraintSet.TOP, previousId.element ?: ConstraintSet.PARENT_ID, if (previousId.element == null) ConstraintSet.TOP else ConstraintSet.BOTTOM,
                                AppTypography.getColumnSpacing()
                            )
                            if (index == buttons.lastIndex) {
                                set.connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.getColumnSpacing())
                            }
                            set.centerHorizontally(view.id, ConstraintSet.PARENT_ID)
                            previousId.element = view.id
                        }
                    } else {
                        // On phones, or when answers are shown, intValue is the margin on start and
                        // end.
                        val margin = intValue
                        set.connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, margin)
                        set.connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, margin)
                        set.connect(
                            view.id, ConstraintSet.TOP, previousId.element ?: ConstraintSet.PARENT_ID, if (previousId.element == null) ConstraintSet.TOP else ConstraintSet.BOTTOM,
                            AppTypography.getColumnSpacing()
                        )
                        if (index == buttons.lastIndex) {
                            set.connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.getColumnSpacing())
                        }
                        set.constrainWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
                        set.constrainHeight(view.id, ConstraintSet.WRAP_CONTENT)
                        previousId.element = view.id
                    }
                }
                Unit
            }
            4 -> {
                val views = first as List<View>
                val previousId = second as Ref.ObjectRef<Int?>
                val set = p1 as ConstraintSet
                // Chains the views horizontally, each one after the previous view.
                for (view in views) {
                    // An empty list skips the loop, so first() and last() are never called on it.
                    // A one-view list with previousId starting null matches both ends and attaches
                    // to the parent at start and end.
                    if (view == views.first()) {
                        set.connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
                    }
                    val isLast = view == views.last()
                    val spacing = intValue
                    if (isLast) {
                        if (previousId.element != null) {
                            set.connect(view.id, ConstraintSet.START, previousId.element!!, ConstraintSet.END, spacing)
                        }
                        set.connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
                        set.setHorizontalBias(view.id, 0.0f)
                    }
                    if (view != views.first() && view != views.last()) {
                        set.connect(view.id, ConstraintSet.START, previousId.element!!, ConstraintSet.END, spacing)
                    }
                    previousId.element = view.id
                }
                Unit
            }
            5 -> {
                val onDone = first as () -> Unit
                val loader = second as LessonLoader
                val courses = p1 as List<TeacherCoursePreviewInfo>
                // Each course starts its own preview load, all with the same onDone. An empty list
                // starts none.
                for (info in courses) {
                    KnowledgeProgressApi.loadLessons(info, DispatchFunction1(intValue, loader, 2), onDone)
                }
                Unit
            }
            else -> throw IllegalStateException("zzbw kind $kind is made nowhere (see zzbwLeftOut.kt)")
        }
    }
}
