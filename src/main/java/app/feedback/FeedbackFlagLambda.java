/*
 * Bundles a FeedbackItem and a kind code into one SenaryFunction object. When invoked, it unboxes
 * and casts the selection flag, action, incorrect flag, callback and changed mask, then forwards
 * them with the stored item and the Composer to one of five pair-feedback rendering functions. The
 * kind is fixed at construction, so a given instance calls the same target on every invocation.
 * Whatever the target returns is handed back unchanged.
 */
package app.feedback;

import androidx.compose.runtime.Composer;

import app.fragments.courses.teacher.answers.feedback.FeedbackPairImageAndPuzzleKt;
import app.fragments.courses.teacher.answers.feedback.FeedbackPairSoundAndImageKt;
import app.fragments.courses.teacher.answers.feedback.FeedbackPairSoundAndTextKt;
import app.fragments.courses.teacher.answers.feedback.FeedbackPairTextAndPuzzleKt;

import kotlin.jvm.functions.Function0;

import app.functions.SenaryFunction;

import app.model.FeedbackItem;

public final class FeedbackFlagLambda implements SenaryFunction {

    /**
     * Stored at construction and passed as the first argument to every target, whichever kind is
     * chosen.
     */
    public final FeedbackItem item;

    /** Selects which composable this lambda renders. */
    public final int kind;

    public FeedbackFlagLambda(FeedbackItem item, int kind) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public Object invoke(Boolean selected, Object action, Boolean isIncorrect, Object callback,
            Composer composer, Integer changed) {
        // Kinds 0 to 3 pick the four renderers below. Every other value, negative or above 3,
        // falls to renderTextOnlyItem, so an unexpected code still renders something instead of
        // failing.
        switch (kind) {
            case 0: {
                // Auto-unboxing: a null selected, isIncorrect or changed throws
                // NullPointerException here, before anything is rendered.
                boolean isSelected = selected;
                // The untyped action and callback must be Function0 instances, otherwise the cast
                // throws ClassCastException.
                Function0 p = (Function0) action;
                boolean incorrect = isIncorrect;
                Function0 lambda = (Function0) callback;
                int $changed = changed;
                return FeedbackPairImageAndPuzzleKt.renderPEImageItem(item, isSelected, p,
                        incorrect, lambda, composer, $changed);
            }
            case 1: {
                boolean isSelected = selected;
                Function0 p = (Function0) action;
                boolean incorrect = isIncorrect;
                Function0 lambda = (Function0) callback;
                int $changed = changed;
                return FeedbackPairSoundAndImageKt.invokePlayButtonLambda(item, isSelected, p,
                        incorrect, lambda, composer, $changed);
            }
            case 2: {
                boolean isSelected = selected;
                Function0 p = (Function0) action;
                boolean incorrect = isIncorrect;
                Function0 lambda = (Function0) callback;
                int $changed = changed;
                return FeedbackPairSoundAndImageKt.invokeImageOrEmptyBoxLambda(item, isSelected, p,
                        incorrect, lambda, composer, $changed);
            }
            case 3: {
                boolean isSelected = selected;
                Function0 p = (Function0) action;
                boolean incorrect = isIncorrect;
                Function0 lambda = (Function0) callback;
                int $changed = changed;
                return FeedbackPairSoundAndTextKt.renderPlayButtonItem(item, isSelected, p,
                        incorrect, lambda, composer, $changed);
            }
            // Same conversions as the numbered cases; only the target function differs.
            default: {
                boolean isSelected = selected;
                Function0 p = (Function0) action;
                boolean incorrect = isIncorrect;
                Function0 lambda = (Function0) callback;
                int $changed = changed;
                return FeedbackPairTextAndPuzzleKt.renderTextOnlyItem(item, isSelected, p,
                        incorrect, lambda, composer, $changed);
            }
        }
    }
}
