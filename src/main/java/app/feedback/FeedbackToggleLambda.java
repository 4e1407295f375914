/*
 * Captures a play flag, a FeedbackItem and an index as a Compose function. When invoked with a
 * Composer and a changed mask, it forwards them to the item renderer of either the kids
 * image-with-sound feedback or the image-and-sound pair feedback.
 */
package app.feedback;

import androidx.compose.runtime.Composer;

import app.fragments.courses.teacher.answers.feedback.FeedbackKidsImageWithSoundKt;
import app.fragments.courses.teacher.answers.feedback.FeedbackPairImageAndSoundKt;

import kotlin.jvm.functions.Function2;

import app.model.FeedbackItem;

public final class FeedbackToggleLambda implements Function2 {

    /**
     * Passed first to both targets, ahead of the item and index.
     */
    public final boolean play;
    public final FeedbackItem item;
    public final int index;

    /** Selects which composable this lambda renders. */
    public final int kind;

    public FeedbackToggleLambda(boolean play, FeedbackItem item, int index, int kind) {
        this.kind = kind;
        this.play = play;
        this.item = item;
        this.index = index;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Kind 0 selects the kids image-with-sound item; any other value selects the
        // image-and-sound item lambda.
        switch (kind) {
            case 0: {
                Composer $composer = (Composer) composer;
                int $changed = (int) changed;
                return FeedbackKidsImageWithSoundKt.invokeFeedbackKidsImageWithSoundItem(play, item,
                        index, $composer, $changed);
            }
            default: {
                Composer $composer = (Composer) composer;
                int $changed = (int) changed;
                return FeedbackPairImageAndSoundKt.callFeedbackImageAndSoundItemLambda(play, item,
                        index, $composer, $changed);
            }
        }
    }
}
