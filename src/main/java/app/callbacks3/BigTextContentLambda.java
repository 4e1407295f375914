/*
 * Renders one row of a pair board during Compose composition. It reads the selected slot, decides
 * whether the row is current and active, and hands the row to PairBoardKt.PairBoardItem along with
 * two remembered click actions. The select action is a DeferredAction and the advance action an
 * AdvanceIndexAction. Both are stored in the composer's remembered slots and rebuilt only when one
 * of the values they capture changes. The content list, the slot state and the input state are the
 * same objects the actions receive.
 */
package app.callbacks3;

import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.Composer;

import app.evsator.DeferredAction;
import app.board.AdvanceIndexAction;
import app.board.PairBoardRow;
import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel;
import app.fragments.courses.teacher.work.screen.BigTextScreenKt;

import kotlin.jvm.functions.Function2;

import app.board.PairBoardKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The 9-argument constructor taking the row index first sets variant 1, a single row of the pair
 * board. (Variant 0, the whole big-text screen, is set aside: see BigTextContentLambdaLeftOut.)
 */
public final class BigTextContentLambda implements Function2 {
    /**
     * Only the shown constructor sets this, always to 1; invoke then runs its single default
     * branch.
     */
    public final int variant;
    /**
     * The row's position: it is compared with the slot value and checked for membership in
     * content.
     */
    public final int index;
    public final Object slot;
    public final Object inputState;
    public final Function1 onTextChange;
    public final Function1 onSubmit;
    public final boolean isEnabled;
    public final Object content;
    public final Object text;
    public final Object hint;

    public BigTextContentLambda(int index, SnapshotStateList content, PairBoardRow text, Function1 onTextChange, Function1 onSubmit, boolean isEnabled, List hint, MutableIntState slot, MutableState inputState) {
        variant = 1;
        this.index = index;
        this.content = content;
        this.text = text;
        this.onTextChange = onTextChange;
        this.onSubmit = onSubmit;
        this.isEnabled = isEnabled;
        this.hint = hint;
        this.slot = slot;
        this.inputState = inputState;
    }

    @Override
    public final Object invoke(Object composerValue, Object changedValue) {
        switch (this.variant) {
            default:
                {
                    SnapshotStateList content = (SnapshotStateList) this.content;
                    PairBoardRow text = (PairBoardRow) this.text;
                    List hint = (List) this.hint;
                    MutableIntState slot = (MutableIntState) this.slot;
                    State inputState = (MutableState) this.inputState;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerValue;
                    int changed = (Integer) changedValue;
                    boolean isActive = true;
                    // hasChanges is false only when the low two bits of changed equal 2, as with 2
                    // or 6; bit 0 goes to shouldExecute, which decides whether the body runs or
                    // the group is skipped.
                    boolean hasChanges = (changed & 3) != 2;
                    int forceBit = changed & 1;
                    Composer composerImpl = (Composer) composer;
                    if (composerImpl.shouldExecute(hasChanges, forceBit)) {
                        int currentIndex = ((MutableIntState) slot).getIntValue();
                        int index = this.index;
                        boolean isCurrent = index == currentIndex;
                        // A row is inactive only when its index is missing from content and the
                        // input flag is false; for example, index 3 absent from content with
                        // inputState false renders inactive.
                        if (!content.contains(index) && !(Boolean) inputState.getValue()) {
                            isActive = false;
                        }
                        // remembered callbacks are rebuilt only when their inputs change
                        boolean indexChanged = composerImpl.changed(index);
                        Function1 onTextChange = this.onTextChange;
                        // Uses | rather than || so changed() is called for every input on every
                        // pass, which keeps the composer's stored comparison values in step.
                        boolean selectInvalid = indexChanged | composerImpl.changed(onTextChange);
                        // Remembered slots are read in order, so the select action must come
                        // before the advance action to match what updateRememberedValue stored.
                        Object selectAction = composerImpl.rememberedValue();
                        Object empty = androidx.compose.runtime.Composer.Companion.getEmpty();
                        if (selectInvalid || selectAction == empty) {
                            selectAction = new DeferredAction(content, index, onTextChange, slot);
                            composerImpl.updateRememberedValue(selectAction);
                        }
                        Function0 callback = (Function0) selectAction;
                        // index is compared a second time because each changed() call checks
                        // against its own stored slot, separate from the one used for the select
                        // action.
                        boolean indexChangedAgain = composerImpl.changed(index);
                        Function1 onSubmit = this.onSubmit;
                        boolean submitInvalid = indexChangedAgain | composerImpl.changed(onSubmit);
                        boolean isEnabled = this.isEnabled;
                        // changedInstance compares hint by reference, so a new list with equal
                        // contents still rebuilds the advance action.
                        boolean advanceInvalid = submitInvalid | composerImpl.changed(isEnabled) | composerImpl.changedInstance(hint);
                        Object advanceAction = composerImpl.rememberedValue();
                        if (advanceInvalid || advanceAction == empty) {
                            AdvanceIndexAction advance = new AdvanceIndexAction(content, index, onSubmit, isEnabled, hint, slot);
                            composerImpl.updateRememberedValue(advance);
                            advanceAction = advance;
                        }
                        PairBoardKt.PairBoardItem(text, isCurrent, callback, isActive, (Function0) advanceAction, composerImpl, 0);
                    } else {
                        // When nothing needs executing, the row emitted last time is kept as it
                        // is.
                        composerImpl.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
