/*
 * Builds a teacher work screen with one hidden answer on a board above a group of answer buttons,
 * and judges the single choice made there. The composable centers a view built once by
 * createButtonSelectorView. That function lays out the board and buttons with a ConstraintSet and
 * binds each answer to onAnswerButtonClicked. A wrong flag in a Ref box lasts across clicks on one
 * view. When a choice closes the task, the board shows the correct text word by word, the buttons
 * hide, onFinish gets the choice and the flag, and selector.finished makes a rebuilt view open
 * finished.
 */
package app.fragments.courses.teacher.work.screen

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.widget.ConstraintSet
import app.fragments.courses.teacher.BottomContentData
import app.fragments.courses.teacher.TeacherWorkBoardData
import app.layouts.AnswerButtonGroup
import app.layouts.BoardRole
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.SubtitleControlsView
import app.callbacks2.AppTypography
import androidx.compose.ui.Alignment
import kotlin.jvm.internal.Ref
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.fillMaxWidth

@Composable
fun ButtonSelectorContent(data: BottomContentData.ButtonSelector, isRestart: Boolean, onFinish: (Triple<String, Boolean, Any?>, Boolean) -> Unit, onCreated: ((SubtitleControlsView) -> Unit)? = null) {
    Box(modifier = androidx.compose.ui.Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        AndroidView(
            modifier = Modifier.fillMaxWidth(1f).wrapContentHeight(),
            factory = { context ->
                createButtonSelectorView(data, onCreated, isRestart, onFinish, context)
            }
        )
    }
}

private fun createButtonSelectorView(selector: BottomContentData.ButtonSelector, onCreated: ((SubtitleControlsView) -> Unit)?, isRestart: Boolean, onFinishWrite: (Triple<String, Boolean, Any?>, Boolean) -> Unit, context: Context): LineContainerLayout {
    // Only the first entry of corrects counts as right. It sits on the board as one hidden element
    // until the task ends.
    val correctFullInitiator = selector.corrects.firstOrNull() ?: ""
    val wrong = Ref.BooleanRef()

    val container = LineContainerLayout(height = -2, context = context)
    container.clipChildren = false

    val board = SubtitleControlsView(BoardRole.TEACHER, false, context)
    board.setData(TeacherWorkBoardData(listOf(TeacherWorkBoardData.Element(correctFullInitiator, false))))
    container.addView(board)

    val buttons = AnswerButtonGroup(context = context, selectionCount = 1)
    container.addView(buttons)

    // Runs after both views are added, so the cloned set covers them.
    ConstraintSet().apply {
        clone(container)
        applyButtonSelectorConstraints(board, buttons, context = context, this)
        applyTo(container)
    }

    // Each click is judged by onAnswerButtonClicked. The clicked view must be a LabelBox or the
    // cast throws.
    selector.answers.forEach { text ->
        buttons.addButton(text, text) { btn ->
            onAnswerButtonClicked(buttons, text, correctFullInitiator, isRestart, wrong, board, onFinishWrite, selector, btn as LabelBox)
        }
    }

    val ref = Ref.ObjectRef<Any?>()
    app.ui.util.AbstractDecoder.applyConstraints(buttons, androidx.compose.runtime.zzbw(buttons, ref, 0, 1))

    onCreated?.invoke(board)

    // A saved finished state hides the buttons and shows the correct text split at spaces, the
    // same view a finishing click leaves.
    if (selector.finished != null) {
        buttons.visibility = View.GONE
        board.setData(TeacherWorkBoardData(correctFullInitiator.split(' ').map { TeacherWorkBoardData.Element(it, true) }))
    }

    return container
}

/**
 * The board spans the parent's width at the top. The buttons match the board's edges and fill the
 * space below it.
 */
private fun applyButtonSelectorConstraints(board: SubtitleControlsView, buttons: AnswerButtonGroup, context: Context?, builder: ConstraintSet) {
    builder.connect(board.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
    builder.connect(board.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
    builder.connect(board.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
    builder.connect(buttons.id, ConstraintSet.START, board.id, ConstraintSet.START)
    builder.connect(buttons.id, ConstraintSet.END, board.id, ConstraintSet.END)

    // Screens of size class "large" and above count as tablets.
    val deviceType = if (context != null && (context.applicationContext.resources.configuration.screenLayout and 0xf) >= 3) "tablet" else "phone"
    // The gap above the buttons is 34 dp on tablets and 24 dp on phones.
    val margin = AppTypography.dpToPx(if (deviceType == "tablet") 34 else 24)

    builder.connect(buttons.id, ConstraintSet.TOP, board.id, ConstraintSet.BOTTOM, margin)
    builder.connect(buttons.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
}

private fun onAnswerButtonClicked(buttons: AnswerButtonGroup, text: String, correctFullInitiator: String, isRestart: Boolean, wrong: Ref.BooleanRef, board: SubtitleControlsView, onFinishWrite: (Triple<String, Boolean, Any?>, Boolean) -> Unit, selector: BottomContentData.ButtonSelector, btn: LabelBox) {
    // Runs first on every click, before the new choice is judged.
    buttons.resetButtons()

    // This is an exact, case-sensitive match, unlike the puzzle taps, which ignore case.
    val isCorrect = text == correctFullInitiator

    // In restart mode a wrong choice sets the flag here and then still closes the task in the
    // branch below, reported with isCorrect false.
    if (!isCorrect && isRestart) {
        wrong.element = true
    }

    // Outside restart, a wrong choice only marks that button and leaves the group open for another
    // try. The flag stays set, so a later right choice is reported with wrong true.
    if (!isCorrect && !isRestart) {
        wrong.element = true
        buttons.markWrong(btn, true)
    } else {
        buttons.disableButtons()
        buttons.setAnswerButtonCorrect(btn)

        val correctFull = correctFullInitiator
        board.setData(TeacherWorkBoardData(correctFull.split(' ').map { e -> TeacherWorkBoardData.Element(e, true) }))
        buttons.visibility = View.GONE
        onFinishWrite.invoke(Triple(text, isCorrect, null), wrong.element)
        // Recording the choice lets a rebuilt view open in its finished state.
        selector.finished = listOf(text)
    }
}
