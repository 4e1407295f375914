/*
 * Re-runs PairBoardKt.PairBoardItem for recomposition with the captured row, selection state,
 * enabled flag and two callbacks, plus the Composer passed in at call time.
 */
package app.board;

import app.board.PairBoardKt;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ToggleLambda implements kotlin.jvm.functions.Function2 {
    public final PairBoardRow row;
    public final boolean selected;
    public final Function0 onSelect;
    public final boolean enabled;
    public final Function0 onAction;

    /**
     * The changed argument is accepted but not kept, so invoke derives its flags from the constant
     * 1.
     */
    public ToggleLambda(PairBoardRow row, boolean selected, Function0 onSelect, boolean enabled, Function0 onAction, int changed) {
        this.row = row;
        this.selected = selected;
        this.onSelect = onSelect;
        this.enabled = enabled;
        this.onAction = onAction;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerValue, Object changedValue) {
        Composer composer = (Composer) composerValue;
        ((Integer) changedValue).getClass();
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
        PairBoardKt.PairBoardItem(this.row, this.selected, this.onSelect, this.enabled, this.onAction, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
