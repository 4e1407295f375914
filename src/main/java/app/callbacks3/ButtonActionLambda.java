/*
 * A zero-argument callback that runs one of three helpers on the captured PuzzleWordsLayout,
 * picked by variant: 0 calls the board area's clearPuzzleText, 1 calls clearPuzzleTask, and any
 * other value calls clearQuestionPuzzle.
 */
package app.callbacks3;

import app.fragments.trainer.TrainerWorkFragment;
import app.fragments.courses.teacher.work.screen.BoardAndPuzzleAreaContentKt;
import app.layouts.PuzzleWordsLayout;

import kotlin.jvm.functions.Function0;

public final class ButtonActionLambda implements Function0 {
    public final int variant;
    public final PuzzleWordsLayout state;

    public ButtonActionLambda(PuzzleWordsLayout state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                return BoardAndPuzzleAreaContentKt.clearPuzzleText(state);
            case 1:
                return TrainerWorkFragment.clearPuzzleTask(state);
            default:
                return TrainerWorkFragment.clearQuestionPuzzle(state);
        }
    }
}
