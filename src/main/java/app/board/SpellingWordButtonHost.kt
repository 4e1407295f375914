/*
 * Passes the word button's inputs through to zzk.AnswerStateButton under new names: wordState
 * becomes answerState, answerState becomes visibility, checked becomes animateFeedback and visible
 * becomes interactive.
 */
package app.board

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.jvm.internal.zzk

@Composable
fun SpellingWordButtonHost(
        text: String,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        wordState: AnswerState,
        enabled: Boolean,
        checked: Boolean,
        visible: Boolean,
        answerState: Visibility
) {
    zzk.AnswerStateButton(
            text = text,
            onClick = onClick,
            enabled = enabled,
            modifier = modifier,
            answerState =  wordState,
            visibility = answerState,
            animateFeedback = checked,
            interactive = visible
    )
}
