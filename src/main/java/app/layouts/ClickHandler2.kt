/*
 * Routes a view click to one of three actions chosen by kind, reading its inputs from the untyped
 * arg0 to arg2 slots that the creating code fills in a fixed order for each kind. Kind 0 toggles
 * password masking and uses a shared Ref.IntRef as the icon state. Kind 1 handles a tap on a
 * puzzle tile through the layout's tap callback. Kind 2 hands the click to
 * DialogPhraseLayout.onPhraseRevealClick. If the args do not match the kind, the casts throw
 * ClassCastException.
 */
package app.layouts

import android.text.method.PasswordTransformationMethod
import android.view.View
import app.fragments.dialogs.DialogPhraseLayout
import com.puzzleenglish.main.R
import kotlin.jvm.internal.Ref

/** Общий обработчик кликов; выполняемое действие выбирается по [kind]. */
class ClickHandler2 : View.OnClickListener {

    /**
     * Selects the branch in onClick, and any value other than 0, 1 or 2 makes a click do nothing.
     */
    val kind: Int
    val arg0: Any?
    val arg1: Any?
    val arg2: Any?

    constructor(arg0: Any?, arg1: Any?, arg2: Any?, kind: Int) {
        this.kind = kind
        this.arg0 = arg0
        this.arg1 = arg1
        this.arg2 = arg2
    }

    override fun onClick(v: View) {
        when (kind) {
            // Показать/скрыть пароль с сохранением выделения.
            0 -> {
                // The icon ref is the only record of the masking state. It is shared with
                // PasswordInputView2, which creates it as ic_eye_open while the field is masked,
                // so the open eye means the text is hidden.
                val t = arg0 as PasswordInputView2; val iconRef = arg1 as Ref.IntRef
                val btn = arg2 as CachedImageView
                // The selection is read before the transformation changes and set back afterwards
                // so the cursor stays put. If the ref holds neither eye icon, only the selection
                // and the image are reapplied.
                val sel = t.editText.selectionStart; val selEnd = t.editText.selectionEnd
                if (iconRef.element == R.drawable.ic_eye_open) { iconRef.element = R.drawable.ic_eye_close; t.editText.transformationMethod = null }
                else if (iconRef.element == R.drawable.ic_eye_close) { iconRef.element = R.drawable.ic_eye_open; t.editText.transformationMethod = PasswordTransformationMethod() }
                t.editText.setSelection(sel, selEnd); btn.setImageDrawable(iconRef.element)
            }

            // Тап по элементу пазла.
            1 -> {
                val layout = arg0 as PuzzleWordsLayout
                val puzzle = arg1 as FlashButton
                val elemKey = arg2 as Pair<*, *>

                val tapLambda = layout.puzzleTapCallback
                val puzzleCount = layout.puzzleViews

                // A null callback or a null result skips all handling, leaving the tile's listener
                // and the counter untouched.
                val result = tapLambda?.invoke(puzzle, elemKey as Pair<Int?, String>) as PuzzleTapResult?
                if (result != null) {
                    puzzleCount.forEach { it.cancelAnimation() }
                    if(result.correct) {
                        layout.pendingCount = 0
                        puzzle.back.visibility = View.INVISIBLE
                        puzzle.setOnClickListener(null)

                        // The tapped tile is swapped into the last slot before removal, so the
                        // previous last tile takes its place. For example, [A,B,C] with A tapped
                        // becomes [C,B,A] and then [C,B].
                        val lastPuzzle = puzzleCount.last()
                        if (lastPuzzle != puzzle) {
                            val index1 = puzzleCount.indexOf(lastPuzzle)
                            val index2 = puzzleCount.indexOf(puzzle)
                            puzzleCount[index1] = puzzle
                            puzzleCount[index2] = lastPuzzle
                        }
                        puzzleCount.remove(puzzle)

                        // Удаляем первую строку flexbox, в которой все элементы скрыты.
                        if (result.needClearLine) {

                            // Only the first flex line whose children are all hidden is removed; a
                            // line with any visible child is skipped. Every child is cast to
                            // FlashButton.
                            lines@ for(line in layout.flexbox.flexLines){
                                val lineEnd = line.firstIndex + line.itemCount
                                val lineElements = mutableListOf<FlashButton>()
                                for (i in line.firstIndex until lineEnd) {
                                    val child = layout.flexbox.getChildAt(i) as FlashButton
                                    lineElements.add(child)
                                    if (!child.hidden) {
                                        continue@lines
                                    }
                                }
                                lineElements.forEach {
                                    layout.flexbox.removeView(it)
                                }
                                break@lines
                            }
                        }
                    }
                    else {
                        // Wrong taps accumulate here, and any correct tap resets the count to 0.
                        layout.pendingCount++
                        puzzle.flash(puzzle.redColor)
                    }

                    // From the third wrong tap in a row, each further wrong tap flashes the last
                    // remaining tile green. For example, counts 1 and 2 do nothing and 3 triggers
                    // the flash. Nothing flashes when the list is empty.
                    if(layout.pendingCount >= 3) {
                        val lastPuzzle = puzzleCount.lastOrNull()
                        lastPuzzle?.flash(lastPuzzle.greenColor)
                    }
                    // Runs only after the tile list and the flexbox have been updated.
                    result.postCallback?.invoke()
                }
            }

            2 -> DialogPhraseLayout.onPhraseRevealClick(arg0 as DialogPhraseLayout, arg1 as LineContainerLayout, arg2 as StyledTextView, v)

        }
    }
}
