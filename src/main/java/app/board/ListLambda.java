/*
 * Re-runs PairBoardKt.PairBoardList for recomposition with the items, selection, callbacks and
 * layout values it captured, plus the Composer passed in at call time. The original changed mask
 * gets its lowest bit set before updateChangedFlags, while defaults is passed through unchanged.
 */
package app.board;

import app.board.PairBoardKt;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ListLambda implements kotlin.jvm.functions.Function2 {
    public final List items;
    public final Modifier modifier;
    public final boolean enabled;
    public final float spacing;
    public final Function1 onItemClick;
    public final List selection;
    public final Function1 onSelectionChange;
    public final boolean multiSelect;
    /**
     * Changed bitmask of the original call, combined with 1 in invoke.
     */
    public final int changed;
    public final int defaults;

    public ListLambda(List items, Modifier modifier, boolean enabled, float spacing, Function1 onItemClick, List selection, Function1 onSelectionChange, boolean multiSelect, int changed, int defaults) {
        this.items = items;
        this.modifier = modifier;
        this.enabled = enabled;
        this.spacing = spacing;
        this.onItemClick = onItemClick;
        this.selection = selection;
        this.onSelectionChange = onSelectionChange;
        this.multiSelect = multiSelect;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerValue, Object changedValue) {
        Composer composer = (Composer) composerValue;
        ((Integer) changedValue).getClass();
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        PairBoardKt.PairBoardList(this.items, this.modifier, this.enabled, this.spacing, this.onItemClick, this.selection, this.onSelectionChange, this.multiSelect, composer, changedFlags, this.defaults);
        return Unit.INSTANCE;
    }
}
