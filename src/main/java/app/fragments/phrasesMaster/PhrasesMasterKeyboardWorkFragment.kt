package app.fragments.phrasesMaster

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.evsator.GameType
import app.evsator.VideoPiece
import app.layouts.BoardRole
import app.layouts.LabelBox
import app.layouts.SubtitleControlsView
import app.layouts.ValidatedEditText
import localization.Strings

/**
 * The phrase master's keyboard game (GameType.KEYBOARD). Its job, as HintId.PHRASES_MASTER_KEYBOARD's steps tell it:
 * listen to the line and type the first letter of each word as fast as possible. Under the phrase and the player of
 * [PhrasesMasterBaseWorkFragment] it shows the piece on the phrase master board (SubtitleControlsView with
 * BoardRole.PHRASES_MASTER: each word's first letter checked against the letter typed for it, the translation once the
 * piece is answered) and a field whose letters become the piece's userLetters, one per word. Once every word has its
 * letter, the time taken (seconds) is kept as solveTime and "continue" leads to the next piece; after the 20th piece
 * (the count the progress panel shows) the result popup opens.
 * Not here: the rating update after a piece (requestAccuracyRatings): its request stands nowhere in the tree.
 * Picks: margins and the field's place below the board; the button follows ExerciseWorkFragment's.
 */
class PhrasesMasterKeyboardWorkFragment(gameType: GameType) : PhrasesMasterBaseWorkFragment(gameType) {

    override fun showWorkArea(videoPiece: VideoPiece) {
        val startTime = System.currentTimeMillis()
        val wordCount = videoPiece.getWords().size

        val board = SubtitleControlsView(BoardRole.PHRASES_MASTER)
        board.setData(videoPiece)
        container.addView(board)

        val editText = ValidatedEditText()
        container.addView(editText)

        val nextBtn = LabelBox().apply {
            setTextStyle(Strings.getLocalized("continue"), FontWeight.REGULAR, 20f)
        }
        nextBtn.setColor(Color.parseColor("#3CBB5F"))
        nextBtn.visibility = View.INVISIBLE
        nextBtn.setOnClickListener {
            nextBtn.isEnabled = false
            if ((game?.currentIndex ?: 0) + 1 >= 20) {
                showTaskResultPopup()
            } else {
                showNextVideoPiece()
            }
        }
        container.addView(nextBtn)

        editText.setOnTextChanged {
            if (!videoPiece.isAnswered) {
                val letters = (editText.text ?: "").filter { it.isLetter() }.take(wordCount).map { it.toString() }
                // Both the default list and the decoded one are mutable (mutableListOf, ArrayList).
                val userLetters = videoPiece.userLetters as MutableList<String>
                userLetters.clear()
                userLetters.addAll(letters)
                if (videoPiece.isAnswered) {
                    videoPiece.solveTime = (System.currentTimeMillis() - startTime) / 1000f
                    editText.isEnabled = false
                    editText.hideKeyboard()
                    nextBtn.visibility = View.VISIBLE
                    updateProgressPanel()
                }
                board.refresh()
            }
        }

        ConstraintSet().apply {
            clone(container)

            connect(board.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.columnSpacing)
            connect(board.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.columnSpacing)
            connect(board.id, ConstraintSet.TOP, playerView!!.id, ConstraintSet.BOTTOM, AppTypography.scaled(20))
            constrainWidth(board.id, ConstraintSet.MATCH_CONSTRAINT)

            connect(editText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.columnSpacing)
            connect(editText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.columnSpacing)
            connect(editText.id, ConstraintSet.TOP, board.id, ConstraintSet.BOTTOM, AppTypography.columnSpacing)
            constrainWidth(editText.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(editText.id, AppTypography.scaled(48))

            constrainHeight(nextBtn.id, AppTypography.scaled(48))
            if (tablet) {
                constrainWidth(nextBtn.id, AppTypography.scaled(236))
                centerHorizontally(nextBtn.id, ConstraintSet.PARENT_ID)
            } else {
                connect(nextBtn.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.columnSpacing)
                connect(nextBtn.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.columnSpacing)
                constrainWidth(nextBtn.id, ConstraintSet.MATCH_CONSTRAINT)
            }
            connect(nextBtn.id, ConstraintSet.TOP, editText.id, ConstraintSet.BOTTOM, AppTypography.scaled(40))
            connect(nextBtn.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(24))

            applyTo(container)
        }

        editText.requestFocus()
        editText.showKeyboard()
    }
}
