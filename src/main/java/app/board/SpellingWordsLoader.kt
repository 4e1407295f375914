/*
 * Turns a list of words into composable spelling buttons and scores the answers they submit. load
 * adds one button lambda per word to items and then hands items to onWordsReady, so the callback
 * receives every button at once. All buttons share the same feedback, visibility, finished and
 * counter states. As a result, checkAnswer, which each button calls on a tap, updates a single
 * score for the whole board.
 */
package app.board

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

class SpellingWordsLoader(
        val words : SnapshotStateList<String>,
        val onWordsReady : (SnapshotStateList<@Composable () -> Unit>) -> Unit,
        val items: SnapshotStateList<@Composable () -> Unit>,
        val hintsEnabled : Boolean,
        val correctWords : List<String>,
        val ignoreCase: Boolean,
        val onCorrect : (String) -> Unit,
        val onWrong : (String) -> Unit,
        val onDone : () -> Unit,
        val onComplete : () -> Unit,
        val answerState : MutableState<Visibility>,
        val feedbackState : MutableState<AnswerState>,
        val finishedState : MutableState<Boolean>,
        val wrongCount : MutableIntState,
        val correctCount : MutableIntState,
        val inputState : MutableState<String>,
        val totalCount: MutableIntState,
) {
    /**
     * Items already in the list are kept: each call appends one lambda per word, so loading twice
     * gives each word two buttons.
     */
    suspend fun load(scope : CoroutineScope) {
        words.forEach { word ->
            items.add {
                SpellingWordButton(
                    word = word,
                    hintsEnabled = hintsEnabled,
                    correctWords = correctWords,
                    ignoreCase = ignoreCase,
                    onCorrect = onCorrect,
                    onWrong = onWrong,
                    onDone = onDone,
                    onComplete = onComplete,
                    answerState = answerState,
                    feedbackState = feedbackState,
                    finishedState = finishedState,
                    wrongCount = wrongCount,
                    correctCount = correctCount,
                    inputState = inputState,
                    totalCount = totalCount
                )
            }
        }
        onWordsReady(items)
    }

    companion object {
        /**
         * A counted answer clears the wrong streak, raises correctCount, hides the input and then
         * calls onDone. A wrong answer raises the streak, shows Wrong feedback and calls onWrong.
         */
        fun checkAnswer(
            ignoreCase: Boolean,
            onWrong: (String) -> Unit,
            answer: String,
            onCorrect: (String) -> Unit,
            onDone: () -> Unit,
            onComplete: () -> Unit,
            correctWords: List<String>,
            wrongCount: MutableIntState,
            correctCount: MutableIntState,
            inputVisibilityState: MutableState<Visibility>,
            feedbackState: MutableState<AnswerState>,
            finishedState: MutableState<Boolean>,
            totalWordCount: MutableIntState,
            inputState: MutableState<String>

        ){
            if (isCorrect(answer, correctWords, inputState) || ignoreCase) {
                // Resetting the streak to 0 makes the limit below count only consecutive misses:
                // wrong, wrong, right, wrong leaves it at 1.
                wrongCount.intValue = 0
                correctCount.intValue += 1
                inputVisibilityState.value = Visibility.Invisible
                if (!isCorrect(answer, correctWords, inputState)) {
                    onWrong(answer)
                } else {
                    onCorrect(answer)
                }
                onDone()

            } else {
                wrongCount.intValue += 1
                feedbackState.value = AnswerState.Wrong
                onWrong(answer)
            }

            // Three wrong answers in a row finish the round
            if (wrongCount.intValue >= 3) {
                finishedState.value = true
            }

            // Completion is checked after every answer, so with totalWordCount at 5, the answer
            // that brings correctCount to 5 calls onComplete.
            if (totalWordCount.intValue == correctCount.intValue) {
                onComplete()
            }
        }

        /**
         * An answer counts when it equals the current input exactly or appears in correctWords;
         * both comparisons are case-sensitive.
         */
        fun isCorrect(
            answer: String,
            correctWords: List<String>,
            inputState: MutableState<String>
        ): Boolean {
            return answer == inputState.value || correctWords.contains(answer)
        }
    }
}
