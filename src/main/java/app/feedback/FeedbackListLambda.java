/*
 * Captures option and answer lists, an index and a kind code as a two-argument Compose function.
 * Invoking it with a Composer and a changed mask forwards the lists and index to the
 * whole-question feedback composable of one of six exercise types. This class only routes the
 * call; it never reads or changes the lists.
 */
package app.feedback;

import androidx.compose.runtime.Composer;

import app.fragments.courses.teacher.answers.feedback.FeedbackKidsImageWithSoundKt;
import app.fragments.courses.teacher.answers.feedback.FeedbackPairImageAndPuzzleKt;
import app.fragments.courses.teacher.answers.feedback.FeedbackPairImageAndSoundKt;
import app.fragments.courses.teacher.answers.feedback.FeedbackPairSoundAndImageKt;
import app.fragments.courses.teacher.answers.feedback.FeedbackPairSoundAndTextKt;
import app.fragments.courses.teacher.answers.feedback.FeedbackPairTextAndPuzzleKt;

import java.util.List;

import kotlin.jvm.functions.Function2;

public final class FeedbackListLambda implements Function2 {

    /**
     * Forwarded as the third argument; its meaning is set by the target functions, not here.
     */
    public final int index;
    /**
     * Passed through as the same reference; any change made by the target is visible to the
     * caller.
     */
    public final List options;
    public final List answers;
    /** Selects which composable this lambda renders. */
    public final int kind;

    public FeedbackListLambda(List options, List answers, int index, int kind) {
        this.kind = kind;
        this.options = options;
        this.answers = answers;
        this.index = index;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // 0 kids image with sound, 1 image and puzzle, 2 image and sound, 3 sound and image, 4
        // sound and text. Any other value falls through to text and puzzle.
        switch (kind) {
            case 0: {
                Composer $composer = (Composer) composer;
                // Casting an Object to int is a checked cast to Integer followed by unboxing, so a
                // null changed throws NullPointerException and a non-Integer throws
                // ClassCastException.
                int $changed = (int) changed;
                return FeedbackKidsImageWithSoundKt.invokeFeedbackKidsImageWithSound(options,
                        answers, index, $composer, $changed);
            }
            case 1: {
                Composer $composer = (Composer) composer;
                int $changed = (int) changed;
                return FeedbackPairImageAndPuzzleKt.invokeFeedbackImageAndPuzzle(options, answers,
                        index, $composer, $changed);
            }
            case 2: {
                Composer $composer = (Composer) composer;
                int $changed = (int) changed;
                return FeedbackPairImageAndSoundKt.callFeedbackImageAndSoundLambda(options,
                        answers, index, $composer, $changed);
            }
            case 3: {
                Composer $composer = (Composer) composer;
                int $changed = (int) changed;
                return FeedbackPairSoundAndImageKt.callFeedbackSoundAndImageLambda(options, answers,
                        index, $composer, $changed);
            }
            case 4: {
                Composer $composer = (Composer) composer;
                int $changed = (int) changed;
                return FeedbackPairSoundAndTextKt.invokeFeedbackSoundAndText(options, answers,
                        index, $composer, $changed);
            }
            default: {
                Composer $composer = (Composer) composer;
                int $changed = (int) changed;
                return FeedbackPairTextAndPuzzleKt.invokeFeedbackTextAndPuzzle(options, answers,
                        index, $composer, $changed);
            }
        }
    }
}
