/*
 * Captures a list of options and a PuzzlesPositionMode as a Compose function taking a Composer and
 * a changed mask. It forwards them to one of two puzzle feedback composables chosen by the kind
 * given at construction.
 */
package app.feedback;

import androidx.compose.runtime.Composer;

import app.fragments.courses.teacher.answers.feedback.FeedbackPuzzlesKt;
import app.fragments.courses.teacher.answers.feedback.PuzzlesPositionMode;

import java.util.List;

import kotlin.jvm.functions.Function2;

public final class FeedbackPuzzlesLambda implements Function2 {

    public final List options;
    /**
     * Passed unchanged to either target, which uses it for the puzzle position mode.
     */
    public final PuzzlesPositionMode type;

    /** Selects which composable this lambda renders. */
    public final int kind;

    public FeedbackPuzzlesLambda(List options, PuzzlesPositionMode type, int kind) {
        this.kind = kind;
        this.options = options;
        this.type = type;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Only kind 0 selects feedbackPuzzlesWithAnswers; every other value, for example 1 or -1,
        // uses feedbackPuzzlesFallback.
        switch (kind) {
            case 0: {
                Composer $composer = (Composer) composer;
                int $changed = (Integer) changed;
                return FeedbackPuzzlesKt.feedbackPuzzlesWithAnswers(options, type, $composer,
                        $changed);
            }
            default: {
                Composer $composer = (Composer) composer;
                int $changed = (Integer) changed;
                return FeedbackPuzzlesKt.feedbackPuzzlesFallback(options, type, $composer,
                        $changed);
            }
        }
    }
}
