/*
 * Captures a text, a long value and an index as a Compose function taking a Composer and a changed
 * mask. Depending on the kind, it renders either the retry feedback box or the replay feedback
 * text.
 */
package app.feedback;

import androidx.compose.runtime.Composer;

import app.fragments.courses.teacher.answers.feedback.FeedbackTextBoxKt;
import app.fragments.courses.teacher.answers.feedback.FeedbackTextKt;

import kotlin.jvm.functions.Function2;

public final class FeedbackTextLambda implements Function2 {

    public final String text;
    public final long value;
    public final int index;

    /** Selects which composable this lambda renders. */
    public final int kind;

    /**
     * The constructor takes index, kind, value, text, but both targets receive text, value, index
     * in that order.
     */
    public FeedbackTextLambda(int index, int kind, long value, String text) {
        this.kind = kind;
        this.text = text;
        this.value = value;
        this.index = index;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Kind 0 calls retryFeedbackBox; any other value calls replayFeedbackText with the same
        // three captured values.
        switch (kind) {
            case 0: {
                Composer $composer = (Composer) composer;
                int $changed = (int) changed;
                return FeedbackTextBoxKt.retryFeedbackBox(text, value, index, $composer,
                        $changed);
            }
            default: {
                Composer $composer = (Composer) composer;
                int $changed = (int) changed;
                return FeedbackTextKt.replayFeedbackText(text, value, index, $composer, $changed);
            }
        }
    }
}
