/*
 * Shows a teacher's lesson answer box as an Android ValidatedEditText inside Compose, styled by
 * the view model's input state, and for the Wrong state also shows the correct answer below it.
 * The factory builds the view once, wires its focus and text callbacks, applies the current state,
 * and only then hands the view to onViewInit. The update block reapplies the state on each
 * recomposition. A remembered isInitialized flag is shared with applyInputState so that the Init
 * styling and the starting text are applied to the view only once.
 */
package app.fragments.courses.teacher.work.screen

import android.text.SpannableString
import android.view.Gravity
import android.widget.TextView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.graphics.toColorInt
import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel
import app.layouts.TextSpannableSubstring
import app.layouts.ValidatedEditText
import app.billing.AppConstants.IS_TABLET
import localization.Strings as Localization
import richtext.StyledText
import richtext.TextPart
import theme.AppColors
import app.callbacks2.isTablet
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.scaled

@Composable
fun InputContent(
    text: String,
    state: TeacherLessonWorkViewModel.InputState?,
    onViewInit: (ValidatedEditText) -> Unit,
    onTextChanged: (String) -> Unit,
) {
    // Tablets use 20 and phones use 18. This one Int feeds the hint's FontSpan, the view's
    // setTextSize and, as sp, the correct-answer text.
    val textFontSize = if (isTablet) 20 else 18
    val fontSize = textFontSize.sp
    // The box is shorter on tablets (112dp) than on phones (128dp).
    val height = if (isTablet) 112.dp else 128.dp
    // Remembered so it survives recomposition. Only Init sets it, and nothing resets it, so a
    // later return to Init leaves the view as it is.
    val isInitialized = remember { mutableStateOf(false) }

    // Rebuilt on every recomposition. The span covers the whole string, but only the first Init
    // pass applies it.
    val hint = SpannableString(Localization.getString("enter_answer"))
    hint.setSpan(FontSpan(FontWeight.REGULAR, textFontSize), 0, hint.length, 0)

    Column {
        // The factory empties the view and clears focus before applying the state, so the caller
        // of onViewInit gets a view that is already styled.
        AndroidView(
            factory = { context ->
                val view = ValidatedEditText(FontWeight.MEDIUM, context)
                view.setOnFocusStartCallback(view::setFocusBorder)
                view.setOnFocusEndCallback(view::setNeutralBorder)
                view.setOnTextChanged { onTextChanged(view.text?.toString().orEmpty()) }

                view.setText("")
                view.clearFocus()
                if (state != null) view.applyInputState(state, textFontSize, hint, text, isInitialized)
                onViewInit(view)
                return@AndroidView view
            },
            update = { view ->
                if (state != null) view.applyInputState(state, textFontSize, hint, text, isInitialized)
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(height),
        )

        // Only Wrong adds content below the box: a label line, ending in a newline, in Secondary
        // colour, then state.text in Success colour.
        when (state) {
            is TeacherLessonWorkViewModel.InputState.Wrong -> {
                Spacer(modifier = Modifier.height(if (isTablet) 20.dp else 16.dp))
                StyledText.Text(
                    StyledText.buildText(
                        TextPart(
                            Localization.getString("trainer_correct_answer") + "\n",
                            fontSize,
                            AppColors.Secondary
                        ),
                        TextPart(state.text, fontSize, AppColors.Success),
                    ),
                    Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Start,
                )
            }

            else -> {}
        }
    }
}

// Init styles the view only once; the other states restyle it on every update.
private fun ValidatedEditText.applyInputState(
    state: TeacherLessonWorkViewModel.InputState,
    textFontSize: Int,
    hint: SpannableString,
    text: String,
    isInitialized: MutableState<Boolean>,
) {
    // Every branch uses the same padding: tablet 30 horizontal by 20 vertical, phone 20 by 16,
    // both converted with scaled.
    when (state) {
        is TeacherLessonWorkViewModel.InputState.Init -> {
            val horizontalPadding = if (IS_TABLET) 30.scaled else 20.scaled
            val verticalPadding = if (IS_TABLET) 20.scaled else 16.scaled

            // Without this guard, each recomposition during Init would reset the text to the text
            // argument and overwrite what the user has typed.
            if (!isInitialized.value) {
                isSingleLine = false
                isEnabled = true
                setTextSize(textFontSize.toFloat())
                gravity = Gravity.TOP
                setHint(hint)
                setPaddingRelative(
                    horizontalPadding,
                    verticalPadding,
                    horizontalPadding,
                    verticalPadding
                )
                setTextColor("#111111".toColorInt())
                setHintTextColor("#878787".toColorInt())
                setNeutralBorder()
                // The initial text is set only here. After that the view keeps its own edits and
                // reports them through onTextChanged.
                setText(text)
                isInitialized.value = true
            }
        }

        is TeacherLessonWorkViewModel.InputState.Correct -> {
            val horizontalPadding = if (IS_TABLET) 30.scaled else 20.scaled
            val verticalPadding = if (IS_TABLET) 20.scaled else 16.scaled

            // Disabling the view and clearing focus locks the accepted answer, which is then shown
            // with the success border.
            isEnabled = false
            gravity = Gravity.TOP
            setPaddingRelative(
                horizontalPadding,
                verticalPadding,
                horizontalPadding,
                verticalPadding
            )
            setSuccessBorder()
            clearFocus()
            setText(text)
        }

        is TeacherLessonWorkViewModel.InputState.WrongAttempt -> {
            val horizontalPadding = if (IS_TABLET) 30.scaled else 20.scaled
            val verticalPadding = if (IS_TABLET) 20.scaled else 16.scaled

            gravity = Gravity.TOP
            setPaddingRelative(
                horizontalPadding,
                verticalPadding,
                horizontalPadding,
                verticalPadding
            )
            // Editing stays enabled and the text is left as it is, so the user can try again; only
            // the border shows the error.
            setErrorBorder()
        }

        is TeacherLessonWorkViewModel.InputState.Wrong -> {
            val horizontalPadding = if (IS_TABLET) 30.scaled else 20.scaled
            val verticalPadding = if (IS_TABLET) 20.scaled else 16.scaled

            // Each word gets a trailing space except the last one. For example, [("a", true),
            // ("b", false)] becomes "a " in Success colour and "b" in Error colour. Masking with
            // 0xFFFFFF drops alpha, so "#%06X" turns the colour back into a fully opaque value.
            val wordsColord = state.words.mapIndexed { index, word ->
                TextSpannableSubstring(
                    text = "${word.first}" + if (index == state.words.size - 1) "" else " ",
                    fontSpan = FontSpan(FontWeight.MEDIUM, textFontSize),
                    color = String.format(
                        "#%06X",
                        (if (word.second) AppColors.Success else AppColors.Error).toArgb() and 0xFFFFFF
                    ).toColorInt()
                )
            }
            val textSpannable = app.ui.util.AbstractDecoder.buildSpannedText(wordsColord)

            isEnabled = false
            gravity = Gravity.TOP
            setPaddingRelative(
                horizontalPadding,
                verticalPadding,
                horizontalPadding,
                verticalPadding
            )
            setText(text)
            // This replaces the plain text set on the line above, so the view ends up showing the
            // coloured words. SPANNABLE keeps their spans in the view.
            setText(textSpannable, TextView.BufferType.SPANNABLE)
            setErrorBorder()
            clearFocus()
        }
    }
}
