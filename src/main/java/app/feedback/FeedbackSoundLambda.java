/*
 * Holds only an index and a kind code, and renders an empty box for that index when invoked as a
 * Compose function. It uses either the sound-and-image or the sound-and-text feedback
 * implementation, with no item or list data involved.
 */
package app.feedback;

import androidx.compose.runtime.Composer;

import app.fragments.courses.teacher.answers.feedback.FeedbackPairSoundAndImageKt;
import app.fragments.courses.teacher.answers.feedback.FeedbackPairSoundAndTextKt;

import kotlin.jvm.functions.Function2;

public final class FeedbackSoundLambda implements Function2 {

    /**
     * The sole payload forwarded to the empty-box renderer; no item is captured.
     */
    public final int index;

    /** Selects which composable this lambda renders. */
    public final int kind;

    public FeedbackSoundLambda(int index, int kind) {
        this.kind = kind;
        this.index = index;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Kind 0 uses the sound-and-image empty box; any other value uses renderEmptyBox from the
        // sound-and-text file.
        switch (kind) {
            case 0: {
                Composer $composer = (Composer) composer;
                int $changed = (Integer) changed;
                return FeedbackPairSoundAndImageKt.invokeEmptyBoxLambda(index, $composer, $changed);
            }
            default: {
                Composer $composer = (Composer) composer;
                int $changed = (Integer) changed;
                return FeedbackPairSoundAndTextKt.renderEmptyBox(index, $composer, $changed);
            }
        }
    }
}
