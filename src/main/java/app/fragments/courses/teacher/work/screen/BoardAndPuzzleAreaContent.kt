/*
 * Builds a teacher work screen with a sentence board above a tray of word pieces, and runs the
 * tap-by-tap game on it. The composable hosts a view made once by createBoardAndPuzzleView. That
 * function lays out the board and the piece area with a ConstraintSet and sends each piece tap to
 * onPuzzlePieceTapped. The step counter, the tap log and the wrong flag live in Ref boxes captured
 * by the tap lambda, so they persist across taps on one view. When the last step is passed, the
 * tap log goes to onFinish and is stored in BoardInfo.finished, so a rebuilt view opens in its
 * finished state.
 */
package app.fragments.courses.teacher.work.screen

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.widget.ConstraintSet
import app.fragments.courses.teacher.TeacherWorkBoardData
import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel
import app.layouts.LineContainerLayout
import app.layouts.PuzzleTapResult
import app.layouts.PuzzleWordsLayout
import app.layouts.BoardRole
import app.layouts.SubtitleControlsView
import kotlin.jvm.internal.Ref
import app.callbacks2.AppTypography
import java.util.Locale
import androidx.compose.foundation.layout.fillMaxSize

@Composable
fun BoardAndPuzzleAreaContent(
    info: TeacherLessonWorkViewModel.BoardInfo,
    isRestart: Boolean,
    onFinish: (List<Triple<String, Boolean, Any?>>, Boolean) -> Unit,
    onCreated: ((SubtitleControlsView) -> Unit)? = null
) {
    // AndroidView runs the factory only when the view is first created, so state builds up in that
    // same view, and a different BoardInfo passed on a later recomposition is not applied to it.
    AndroidView(
        modifier = androidx.compose.ui.Modifier.fillMaxSize(),
        factory = { context: Context ->
            createBoardAndPuzzleView(isRestart, info, onCreated, onFinish, context)
        }
    )
}

private fun createBoardAndPuzzleView(
    isRestart: Boolean,
    boardInfo: TeacherLessonWorkViewModel.BoardInfo,
    onCreated: ((SubtitleControlsView) -> Unit)?,
    onFinishWrite: (List<Triple<String, Boolean, Any?>>, Boolean) -> Unit,
    context: Context
): LineContainerLayout {
        // These Ref boxes and the map are captured by the tap lambda and shared by every tap on
        // this view.
        val rightBoardStorage = LinkedHashMap<Int, Triple<String, Boolean, Any?>>()
        val tapCounter = Ref.IntRef()
        // In restart mode every hidden word starts as the marker "kDmg" instead of its text, so
        // the board later shows the pupil's own taps rather than the answer; words already shown
        // keep their text.
        val boardData = if (isRestart) {
            boardInfo.boardInfo.map { TeacherWorkBoardData.Element(if (it.second) it.first else "kDmg", it.second) }.let {
                TeacherWorkBoardData(it)
            }
        } else {
            boardInfo.boardInfo.map { TeacherWorkBoardData.Element(it.first, it.second) }.let {
                TeacherWorkBoardData(it)
            }
        }
        val areaInfo = boardInfo.areaInfo
        val puzzleCounter = Ref.IntRef()
        val wrong = Ref.BooleanRef()

        val container = LineContainerLayout(height = -2, context = context)
        container.clipChildren = false

        val board = SubtitleControlsView(BoardRole.TEACHER, false, context)
        board.setData(boardData)
        container.addView(board)

        val puzzleArea = PuzzleWordsLayout(context = context)
        puzzleArea.puzzleTapCallback = { _, (pieceIndex, text) ->
            onPuzzlePieceTapped(areaInfo, puzzleCounter, isRestart, wrong, rightBoardStorage, tapCounter, boardInfo, boardData, board, onFinishWrite, puzzleArea, pieceIndex, text)
        }

        container.addView(puzzleArea)

        // A saved finished state hides the pieces and shows the full answer text, in restart mode
        // too.
        if (boardInfo.finished != null) {
            puzzleArea.visibility = View.GONE
            board.setData(TeacherWorkBoardData(boardInfo.full.map { TeacherWorkBoardData.Element(it, true) }))
        }

        // Runs after both views are added, so the cloned set covers them. The board spans the
        // parent's width at the top, and the piece area matches the board's edges and fills the
        // space below it.
        ConstraintSet().apply {
            clone(container)
            applyBoardConstraints(board, puzzleArea, context = context, this)
            applyTo(container)
        }

        // Loads the first step's pieces. areaInfo must hold at least one step or this index
        // throws, and an empty piece list leaves the area without data.
        val firstPieces = areaInfo[puzzleCounter.element].second
        if (firstPieces.isNotEmpty()) {
            puzzleArea.setData(firstPieces)
        }

        // onCreated gets the board only after its data and layout are set.
        onCreated?.invoke(board)
        return container
}

private fun onPuzzlePieceTapped(areaInfo: List<Pair<String, List<String>>>, puzzleCounter: Ref.IntRef, isRestart: Boolean, wrong: Ref.BooleanRef, rightBoardStorage: LinkedHashMap<Int, Triple<String, Boolean, Any?>>, tapCounter: Ref.IntRef, boardInfo: TeacherLessonWorkViewModel.BoardInfo, boardData: TeacherWorkBoardData, board: SubtitleControlsView, onFinishWrite: (List<Triple<String, Boolean, Any?>>, Boolean) -> Unit, puzzleArea: PuzzleWordsLayout, puzzleIndex: Int?, text: String): PuzzleTapResult {
    // Each step of areaInfo pairs the expected text with its pieces. The match ignores case, so
    // "Cat" equals "cat".
    val puzzleText = areaInfo[puzzleCounter.element].first
    val isCorrect = puzzleText.lowercase(Locale.ROOT) == text.lowercase(Locale.ROOT)

    if (!isCorrect && isRestart) {
        wrong.element = true
    }

    // Every tap, right or wrong, is logged under its running tap number, and the LinkedHashMap
    // keeps the list in tap order.
    rightBoardStorage[tapCounter.element] = Triple(text, isCorrect, null)
    tapCounter.element++

    var resultValue = isCorrect
    var replaceCallback: (() -> Unit)? = null

    // Restart mode advances on any tap, so a wrong piece still fills the slot. Outside restart, a
    // wrong tap leaves the step unchanged and only sets the wrong flag.
    if (isCorrect || isRestart) {
        // The counter is raised before the fold, so it equals the number of steps passed. For
        // example, with shown flags [true,false,false,true,false] and a counter of 2, the fold
        // reveals entries 1 and 2 and keeps entry 4 hidden.
        puzzleCounter.element++
        // Reveals one more hidden word for every piece placed so far.
        boardInfo.boardInfo.foldIndexed(0) { boardIndex, complete, value ->
            val newComplete = if (value.second || complete >= puzzleCounter.element) {
                complete
            } else {
                complete + 1
            }

            (boardData.words.getOrNull(boardIndex))?.show = value.second || complete < puzzleCounter.element
            newComplete
        }

        if (isRestart) {
            // The reveal runs left to right and earlier markers were already replaced, so the last
            // shown marker is the word this tap revealed; it takes the tapped text in lower case.
            boardData.words.findLast { it.word == "kDmg" && it.show }?.apply { word = text.lowercase(Locale.ROOT) }
        }
        board.setData(boardData)
        resultValue = true
    } else {
        wrong.element = true
    }

    // On the last step, the returned callback clears the piece area, and the log goes to
    // onFinishWrite with the wrong flag.
    if (puzzleCounter.element >= areaInfo.size) {
        replaceCallback = { puzzleArea.setData(null) }

        if (!isRestart) {
            // Outside restart, the full answer text replaces the board; in restart mode the board
            // keeps the tapped words.
            board.setData(TeacherWorkBoardData(boardInfo.full.map { TeacherWorkBoardData.Element(it, true) }))
        }

        val finished = rightBoardStorage.values.toList()
        onFinishWrite.invoke(finished, wrong.element)
        boardInfo.finished = finished
    } else if (resultValue && boardInfo.recreateArea) {
        // The next step's pieces are loaded only when recreateArea is set; otherwise the current
        // pieces stay.
        replaceCallback = { puzzleArea.setData(areaInfo[puzzleCounter.element].second) }
    }

    // resultValue is false only for a wrong tap outside restart mode.
    return PuzzleTapResult(resultValue, true, replaceCallback)
}

private fun applyBoardConstraints(board: SubtitleControlsView, puzzleArea: PuzzleWordsLayout, context: Context?, builder: ConstraintSet) {
    builder.connect(board.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
    builder.connect(board.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
    builder.connect(board.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
    builder.connect(puzzleArea.id, ConstraintSet.START, board.id, ConstraintSet.START)
    builder.connect(puzzleArea.id, ConstraintSet.END, board.id, ConstraintSet.END)

    // Screens of size class "large" and above count as tablets.
    val deviceType = if (context != null && (context.applicationContext.resources.configuration.screenLayout and 0xf) >= 3) "tablet" else "phone"
    // The gap between the board and the piece area is 46 dp on tablets and 36 dp on phones.
    val margin = AppTypography.dpToPx(if (deviceType == "tablet") 46 else 36)

    builder.connect(puzzleArea.id, ConstraintSet.TOP, board.id, ConstraintSet.BOTTOM, margin)
    builder.connect(puzzleArea.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
}
