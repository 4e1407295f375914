/*
 * Captures a FeedbackItem and a kind code as a two-argument Compose function taking a Composer and
 * a changed mask. On invocation it casts both arguments and forwards them with the item to one of
 * eight item renderers. Kinds 0 to 3 go to the kids image-with-sound functions, and the rest go to
 * the play-button functions of the image-and-sound pair feedback.
 */
package app.feedback;

import androidx.compose.runtime.Composer;

import app.fragments.courses.teacher.answers.feedback.FeedbackKidsImageWithSoundKt;
import app.fragments.courses.teacher.answers.feedback.FeedbackPairImageAndSoundKt;

import kotlin.jvm.functions.Function2;

import app.model.FeedbackItem;

public final class FeedbackKidsLambda implements Function2 {

    /**
     * The only captured data; every kind passes it to its renderer as the first argument.
     */
    public final FeedbackItem feedback;

    /** Selects which composable this lambda renders. */
    public final int kind;

    public FeedbackKidsLambda(FeedbackItem feedback, int kind) {
        this.kind = kind;
        this.feedback = feedback;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // The kids image renderers take kind 0 for first, 1 for left, 2 for second and 3 for
        // right. Kinds 4 and 6 call the On play-button variants with suffix 0 and 1, and kind 5
        // calls Off0. Any other value, such as 7 or -1, ends in the default and calls Off1.
        switch (kind) {
            case 0: {
                Composer $composer = (Composer) composer;
                // A changed value that is not an Integer throws ClassCastException, and a null one
                // throws NullPointerException on unboxing.
                int $changed = (Integer) changed;
                return FeedbackKidsImageWithSoundKt.renderKidsImageItemFirst(feedback,
                        $composer, $changed);
            }
            case 1: {
                Composer $composer = (Composer) composer;
                int $changed = (Integer) changed;
                return FeedbackKidsImageWithSoundKt.renderKidsImageItemLeft(feedback,
                        $composer, $changed);
            }
            case 2: {
                Composer $composer = (Composer) composer;
                int $changed = (Integer) changed;
                return FeedbackKidsImageWithSoundKt.renderKidsImageItemSecond(feedback,
                        $composer, $changed);
            }
            case 3: {
                Composer $composer = (Composer) composer;
                int $changed = (Integer) changed;
                return FeedbackKidsImageWithSoundKt.renderKidsImageItemRight(feedback,
                        $composer, $changed);
            }
            case 4: {
                Composer $composer = (Composer) composer;
                int $changed = (Integer) changed;
                return FeedbackPairImageAndSoundKt.invokePlayButtonOnLambda0(feedback,
                        $composer, $changed);
            }
            case 5: {
                Composer $composer = (Composer) composer;
                int $changed = (Integer) changed;
                return FeedbackPairImageAndSoundKt.invokePlayButtonOffLambda0(feedback,
                        $composer, $changed);
            }
            case 6: {
                Composer $composer = (Composer) composer;
                int $changed = (Integer) changed;
                return FeedbackPairImageAndSoundKt.invokePlayButtonOnLambda1(feedback,
                        $composer, $changed);
            }
            default: {
                Composer $composer = (Composer) composer;
                int $changed = (Integer) changed;
                return FeedbackPairImageAndSoundKt.invokePlayButtonOffLambda1(feedback,
                        $composer, $changed);
            }
        }
    }
}
