package app.board

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Thin pass-through to LoadingTextButton; modifier is the only argument with a default.
 */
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
    LoadingTextButton(
            text = text,
            onClick = onClick,
            enabled = enabled,
            modifier = modifier,
            wordState =  wordState,
            answerState = answerState,
            checked = checked,
            visible = visible
    )
}
