/*
 * Calls one of three composable functions again, using the arguments captured when it was made
 * plus a fresh composer and change flags. Variant 0, which the typed constructor always sets,
 * calls recomposeBoardAndPuzzleAreaContent. Variant 1 calls renderAnswerContainer, and any other
 * value calls feedbackPuzzlesRetry. The general constructor stores untyped values whose real types
 * depend on the variant, so each branch casts them back, and a mismatch fails with
 * ClassCastException only when invoke runs.
 */
package app.callbacks3;

import app.fragments.courses.teacher.answers.AnswerContainerKt;
import app.fragments.courses.teacher.answers.feedback.FeedbackPuzzlesKt;
import app.fragments.courses.teacher.answers.feedback.PuzzlesPositionMode;
import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel;
import app.fragments.courses.teacher.work.screen.BoardAndPuzzleAreaContentKt;

import kotlin.jvm.functions.Function2;

import java.util.List;

import kotlin.jvm.functions.Function1;

import androidx.compose.ui.Modifier;

public final class ContentAreaLambda implements Function2 {
    public final int variant;
    public final Object boardInfo;
    public final boolean isLandscape;
    public final Object content;
    public final Object position;
    /**
     * changed and changed1 are flag words captured from the original call, passed back alongside
     * the flags of each new invocation.
     */
    public final int changed;
    public final int changed1;

    public ContentAreaLambda(TeacherLessonWorkViewModel.BoardInfo boardInfo, boolean isLandscape, Function2 content, Function1 position, int changed, int changed1) {
        variant = 0;
        this.boardInfo = boardInfo;
        this.isLandscape = isLandscape;
        this.content = content;
        this.position = position;
        this.changed = changed;
        this.changed1 = changed1;
    }

    /**
     * The caller picks the variant here. For variant 1, boardInfo must be a Modifier and content
     * and position Function2 values; for any other value above 1, boardInfo and content must be
     * Lists and position a PuzzlesPositionMode.
     */
    public ContentAreaLambda(boolean isLandscape, Object boardInfo, Object content, Object position, int changed, int changed1, int variant) {
        this.variant = variant;
        this.isLandscape = isLandscape;
        this.boardInfo = boardInfo;
        this.content = content;
        this.position = position;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(Object composerValue, Object changedValue) {
        switch (variant) {
            case 0:
                {
                    TeacherLessonWorkViewModel.BoardInfo boardInfo = (TeacherLessonWorkViewModel.BoardInfo) this.boardInfo;
                    Function2 content = (Function2) this.content;
                    Function1 position = (Function1) this.position;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerValue;
                    int changed = (Integer) changedValue;
                    // Argument order follows the callee: the captured values first, then the
                    // composer and the current flags.
                    return BoardAndPuzzleAreaContentKt.recomposeBoardAndPuzzleAreaContent(boardInfo, isLandscape, content, position, this.changed, changed1, composer, changed);
                }
            case 1:
                {
                    // In this variant the boardInfo field holds the ComposeModifier and content
                    // holds a Function2. The locals are named to match the callee's
                    // parameters.
                    Modifier content = (Modifier) this.boardInfo;
                    Function2 boardInfo = (Function2) this.content;
                    Function2 position = (Function2) this.position;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerValue;
                    int changed = (Integer) changedValue;
                    return AnswerContainerKt.renderAnswerContainer(isLandscape, content, boardInfo, position, this.changed, changed1, composer, changed);
                }
            default:
                {
                    // The two lists travel in the boardInfo and content fields and keep that order
                    // in the call.
                    List boardInfo = (List) this.boardInfo;
                    List content = (List) this.content;
                    PuzzlesPositionMode position = (PuzzlesPositionMode) this.position;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerValue;
                    int changed = (Integer) changedValue;
                    return FeedbackPuzzlesKt.feedbackPuzzlesRetry(isLandscape, boardInfo, content, position, this.changed, changed1, composer, changed);
                }
        }
    }
}
