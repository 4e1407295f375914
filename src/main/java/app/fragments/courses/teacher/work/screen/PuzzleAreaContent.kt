package app.fragments.courses.teacher.work.screen

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.widget.ConstraintSet
import app.fragments.courses.teacher.BottomContentData
import app.fragments.courses.teacher.TeacherWorkBoardData
import app.layouts.BoardRole
import app.layouts.LineContainerLayout
import app.layouts.PuzzleTapResult
import app.layouts.PuzzleWordsLayout
import app.layouts.SubtitleControlsView
import app.callbacks2.AppTypography
import java.util.Locale

/**
 * A select step that asks with puzzle pieces (the selector's `puzzles` flag): its answers are the
 * pieces, its correct answers stand hidden on the board. As the board puzzle does it: outside
 * [isRestart] a wrong piece is marked and the user tries again; a right piece (or any piece on
 * restart) fills the next hidden word. Once every correct answer is placed, each tap is reported to
 * [onAnswerButtonClicked] with whether any was wrong.
 */
@Composable
fun PuzzleAreaContent(
    data: BottomContentData.ButtonSelector,
    isRestart: Boolean,
    onAnswerButtonClicked: (List<Triple<String, Boolean, Any?>>, Boolean) -> Unit,
    onAnswerFinished: ((SubtitleControlsView) -> Unit)? = null
) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        AndroidView(
            modifier = Modifier.fillMaxWidth(1f).wrapContentHeight(),
            factory = { context -> createPuzzleAreaView(data, onAnswerFinished, isRestart, onAnswerButtonClicked, context) }
        )
    }
}

private fun createPuzzleAreaView(selector: BottomContentData.ButtonSelector, onCreated: ((SubtitleControlsView) -> Unit)?, isRestart: Boolean, onFinishWrite: (List<Triple<String, Boolean, Any?>>, Boolean) -> Unit, context: Context): LineContainerLayout {
    val boardData = TeacherWorkBoardData(selector.corrects.map { TeacherWorkBoardData.Element(it, false) })
    val taps = ArrayList<Triple<String, Boolean, Any?>>()
    var wrong = false

    val container = LineContainerLayout(height = -2, context = context)
    container.clipChildren = false
    val board = SubtitleControlsView(BoardRole.TEACHER, false, context)
    board.setData(boardData)
    container.addView(board)
    val puzzleArea = PuzzleWordsLayout(context = context)
    container.addView(puzzleArea)

    puzzleArea.setPuzzleTapCallback { _, text ->
        val slot = boardData.words.firstOrNull { !it.show && it.word.lowercase(Locale.ROOT) == text.lowercase(Locale.ROOT) }
        taps.add(Triple(text, slot != null, null))
        if (slot == null) wrong = true
        if (slot == null && !isRestart) return@setPuzzleTapCallback PuzzleTapResult(false, false, null)
        (slot ?: boardData.words.first { !it.show }).show = true
        board.setData(boardData)
        if (boardData.words.any { !it.show }) return@setPuzzleTapCallback PuzzleTapResult(slot != null, true, null)
        onFinishWrite.invoke(taps, wrong)
        // Stored so that a rebuild opens in the finished state.
        selector.finished = taps.map { it.first }
        PuzzleTapResult(slot != null, true) { puzzleArea.visibility = View.GONE }
    }
    puzzleArea.setData(selector.answers)

    ConstraintSet().apply {
        clone(container)
        connect(board.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        connect(board.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        connect(board.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        connect(puzzleArea.id, ConstraintSet.START, board.id, ConstraintSet.START)
        connect(puzzleArea.id, ConstraintSet.END, board.id, ConstraintSet.END)
        connect(puzzleArea.id, ConstraintSet.TOP, board.id, ConstraintSet.BOTTOM, AppTypography.dpToPx(if (AppTypography.isTablet) 46 else 36))
        connect(puzzleArea.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        applyTo(container)
    }

    onCreated?.invoke(board)

    // When rebuilt after finishing, the pieces are hidden and the answer is shown in full.
    if (selector.finished != null) {
        puzzleArea.visibility = View.GONE
        board.setData(TeacherWorkBoardData(selector.corrects.map { TeacherWorkBoardData.Element(it, true) }))
    }
    return container
}
