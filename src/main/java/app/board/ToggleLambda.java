package app.board;

import app.board.PairBoardKt;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs the row toggle again with the captured row, selection state and both callbacks.
 */
public final class ToggleLambda implements kotlin.jvm.functions.Function2 {
    public final PairBoardRow row;
    public final boolean selected;
    public final Function0 onSelect;
    public final boolean enabled;
    public final Function0 onAction;

    public ToggleLambda(PairBoardRow pairBoardRow, boolean z, Function0 function0, boolean z2, Function0 function02, int i) {
        this.row = pairBoardRow;
        this.selected = z;
        this.onSelect = function0;
        this.enabled = z2;
        this.onAction = function02;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The second argument must be a non-null Integer, or the cast and call below throw.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Flags come from 1 alone, since no change bits are stored.
        int changedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
        PairBoardKt.PairBoardItem(this.row, this.selected, this.onSelect, this.enabled, this.onAction, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
