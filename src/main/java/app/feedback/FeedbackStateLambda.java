/*
 * Like the flag lambda, it takes the six SenaryFunction arguments, unboxes and casts them, and
 * forwards them with a stored FeedbackItem. It also passes a shared MutableState to one of three
 * puzzle or text item renderers. The state object is held by reference, so what a renderer writes
 * to it is seen by every other holder of the same state.
 */
package app.feedback;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.Composer;

import app.fragments.courses.teacher.answers.feedback.FeedbackPairImageAndPuzzleKt;
import app.fragments.courses.teacher.answers.feedback.FeedbackPairSoundAndTextKt;
import app.fragments.courses.teacher.answers.feedback.FeedbackPairTextAndPuzzleKt;

import kotlin.jvm.functions.Function0;

import app.functions.SenaryFunction;

import app.model.FeedbackItem;

public final class FeedbackStateLambda implements SenaryFunction {

    public final FeedbackItem item;
    /**
     * Passed as the second argument to every target, right after the item.
     */
    public final MutableState state;

    /** Selects which composable this lambda renders. */
    public final int kind;

    public FeedbackStateLambda(FeedbackItem item, MutableState state, int kind) {
        this.kind = kind;
        this.item = item;
        this.state = state;
    }

    @Override
    public Object invoke(Boolean selected, Object action, Boolean isIncorrect, Object callback,
            Composer composer, Integer changed) {
        // Kind 0 renders image-and-puzzle content, kind 1 the sound-and-text item, and any other
        // value the text-and-puzzle item.
        switch (kind) {
            case 0: {
                // Unboxing null selected, isIncorrect or changed throws NullPointerException; a
                // non-Function0 action or callback fails the casts with ClassCastException.
                boolean isSelected = selected;
                Function0 p = (Function0) action;
                boolean incorrect = isIncorrect;
                Function0 lambda = (Function0) callback;
                int $changed = changed;
                return FeedbackPairImageAndPuzzleKt.renderPuzzleItemContent(item, state, isSelected,
                        p, incorrect, lambda, composer, $changed);
            }
            case 1: {
                boolean isSelected = selected;
                Function0 p = (Function0) action;
                boolean incorrect = isIncorrect;
                Function0 lambda = (Function0) callback;
                int $changed = changed;
                return FeedbackPairSoundAndTextKt.renderTextItem(item, state, isSelected, p,
                        incorrect, lambda, composer, $changed);
            }
            default: {
                boolean isSelected = selected;
                Function0 p = (Function0) action;
                boolean incorrect = isIncorrect;
                Function0 lambda = (Function0) callback;
                int $changed = changed;
                return FeedbackPairTextAndPuzzleKt.renderPuzzleItem(item, state, isSelected, p,
                        incorrect, lambda, composer, $changed);
            }
        }
    }
}
