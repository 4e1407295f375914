/*
 * Builds the tappable word buttons of the spelling board. SpellingWordButton wires one word to
 * SpellingWordsLoader.checkAnswer and passes it the shared score, feedback and visibility states,
 * so a tap updates them. It then hands rendering to SpellingWordButtonHost with the current
 * feedback and visibility values. SpellingWordButtonContent draws a frame tinted by an animated
 * color and reports its measured height into a state. It renders the word in a text color read
 * from a LongRef that holds a Color's packed value.
 */
package app.board

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.layouts.WordClickAction
import kotlin.jvm.internal.Ref
import modifiers.labeledClickable
import theme.AppTheme
import theme.FontType as TextWeight
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import widgets.AppText as BoardTypography

/**
 * Reads feedbackState.value and answerState.value during composition, so a change to either state
 * recomposes the button with the new values; the button is always built unchecked and visible, and
 * hintsEnabled becomes its enabled flag.
 */
@Composable
fun SpellingWordButton(
        word: String,
        hintsEnabled: Boolean,
        correctWords: List<String>,
        ignoreCase: Boolean,
        onCorrect: (String) -> Unit,
        onWrong: (String) -> Unit,
        onDone: () -> Unit,
        onComplete: () -> Unit,
        answerState: MutableState<Visibility>,
        feedbackState: MutableState<AnswerState>,
        finishedState: MutableState<Boolean>,
        wrongCount: MutableIntState,
        correctCount: MutableIntState,
        inputState: MutableState<String>,
        totalCount: MutableIntState,
) {
    SpellingWordButtonHost(
            text = word,
            onClick = {
                SpellingWordsLoader.checkAnswer(
                        answer = word,
                        correctWords = correctWords,
                        finishedState = finishedState,
                        feedbackState = feedbackState,
                        wrongCount = wrongCount,
                        correctCount = correctCount,
                        inputState = inputState,
                        totalWordCount = totalCount,
                        ignoreCase = ignoreCase,
                        onCorrect = onCorrect,
                        onWrong = onWrong,
                        onDone = onDone,
                        onComplete = onComplete,
                        inputVisibilityState = answerState
                )
            },
            wordState = feedbackState.value,
            enabled = hintsEnabled,
            checked = false,
            visible = true,
            answerState = answerState.value,
    )
}

/**
 * The caller owns frameColor, heightState, selectionState and textColor; this composable reads the
 * color and the text value, writes the height and hands selectionState on to the click action.
 */
@Composable
fun SpellingWordButtonContent(
        outlined: Boolean,
        frameColor: Animatable<Color, AnimationVector4D>,
        modifier: Modifier,
        density: Density,
        text: String,
        checked: Boolean,
        wordState: AnswerState,
        onClick: () -> Unit,
        heightState: MutableState<Dp>,
        selectionState: MutableState<AnswerState>,
        textColor: Ref.LongRef,
) {
    // The frame is drawn in one of two styles, both tinted with the animated color
    // A pick (o.zza.zzaf/zzad stand nowhere; their 6 and 1 can't be read): outlined = a 1 dp border, else a filled background.
    val frameModifier = if (outlined) {
        Modifier.border(1.dp, frameColor.value, AppTheme.ButtonShape)
    } else {
        Modifier.background(frameColor.value, AppTheme.ButtonShape)
    }
    // The caller's modifier is applied here and again on the text below, so anything it carries
    // affects both the box and the text.
    val sizedModifier = modifier.then(frameModifier).wrapContentWidth()
    // The height callback is rebuilt only when density changes; it converts the measured pixel
    // height to Dp, so 96 px at density 2.0 gives 48 dp.
    val onPositioned = remember(density) {
        { coordinates: LayoutCoordinates ->
            heightState.value = with(density) { coordinates.size.height.toDp() }
        }
    }
    // Remembering the source keeps one interaction source for the ripple across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    val indication = ripple()
    // A new checked, wordState or onClick value gives a new click action, but a change to
    // selectionState alone does not.
    val clickAction = remember(checked, wordState, onClick) {
        WordClickAction(checked, wordState, onClick, selectionState)
    }
    Box(
            modifier = sizedModifier
                    .onGloballyPositioned(onPositioned)
                    .clickable(interactionSource, indication, onClickLabel = text, onClick = clickAction)
    ) {
        BoardTypography.Text(
                text = text,
                modifier = modifier.wrapContentHeight().padding(16.dp),
                fontSize = 17.sp,
                color = Color(textColor.element.toULong()),
                fontWeight = TextWeight.Medium,
                textAlign = TextAlign.Center,
        )
    }
}
