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
                // side 3 to side 3 of 0. Later items attach side 3 to side 4 of the previous id,
                // and the last item also attaches side 4 to 0.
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
                                set.connect(view.id, 7, buttonGroup.vGuideline.id, 6, AppTypography.getColumnSpacing() / 2)
                            } else {
                                set.connect(view.id, 6, buttonGroup.vGuideline.id, 7, AppTypography.getColumnSpacing() / 2)
                            }
                            set.connect(
                                view.id, 3, previousId.element ?: 0, if (previousId.element == null) 3 else 4,
                                AppTypography.getColumnSpacing()
                            )
                            if (index == buttons.lastIndex) {
                                set.connect(view.id, 4, 0, 4, AppTypography.getColumnSpacing())
                            }
                            if (isOdd) {
                                previousId.element = view.id
                            }
                        } else {
                            // In a single column every item becomes the anchor for the next one.
                            set.constrainHeight(view.id, -2)
                            set.connect(
                                view.id, 3, previousId.element ?: 0, if (previousId.element == null) 3 else 4,
                                AppTypography.getColumnSpacing()
                            )
                            if (index == buttons.lastIndex) {
                                set.connect(view.id, 4, 0, 4, AppTypography.getColumnSpacing())
                            }
                            set.centerHorizontally(view.id, 0)
                            previousId.element = view.id
                        }
                    } else {
                        // On phones, or when answers are shown, intValue is the margin on sides 6 and
                        // 7.
                        val margin = intValue
                        set.connect(view.id, 6, 0, 6, margin)
                        set.connect(view.id, 7, 0, 7, margin)
                        set.connect(
                            view.id, 3, previousId.element ?: 0, if (previousId.element == null) 3 else 4,
                            AppTypography.getColumnSpacing()
                        )
                        if (index == buttons.lastIndex) {
                            set.connect(view.id, 4, 0, 4, AppTypography.getColumnSpacing())
                        }
                        set.constrainWidth(view.id, 0)
                        set.constrainHeight(view.id, -2)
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
                    // to 0 on sides 6 and 7.
                    if (view == views.first()) {
                        set.connect(view.id, 6, 0, 6, 0)
                    }
                    val isLast = view == views.last()
                    val spacing = intValue
                    if (isLast) {
                        if (previousId.element != null) {
                            set.connect(view.id, 6, previousId.element!!, 7, spacing)
                        }
                        set.connect(view.id, 7, 0, 7, 0)
                        set.setHorizontalBias(view.id, 0.0f)
                    }
                    if (view != views.first() && view != views.last()) {
                        set.connect(view.id, 6, previousId.element!!, 7, spacing)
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
