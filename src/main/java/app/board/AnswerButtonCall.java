package app.board;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Lets the board rows, which pass the Composer by hand in Kotlin, call the @Composable
 * app.jvm.internal.zzk.AnswerStateButton with their composer; only Java may do that.
 */
public final class AnswerButtonCall {
    private AnswerButtonCall() {
    }

    @SuppressWarnings("unchecked")
    public static void answerButton(String text, Object onClick, Modifier modifier, AnswerState answerState, boolean enabled, boolean interactive, boolean animateFeedback, Visibility visibility, Composer composer, int changed, int defaults) {
        app.jvm.internal.zzk.AnswerStateButton(text, (Function0<Unit>) onClick, modifier, answerState, enabled, interactive, animateFeedback, visibility, composer, changed, defaults);
    }
}
