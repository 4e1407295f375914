package app.board;

import app.board.PairBoardKt;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Holds every argument of the list composable so it can be called again with the same values.
 */
public final class ListLambda implements kotlin.jvm.functions.Function2 {
    public final List items;
    public final Modifier modifier;
    public final boolean enabled;
    public final float spacing;
    public final Function1 onItemClick;
    public final List selection;
    public final Function1 onSelectionChange;
    public final boolean multiSelect;
    public final int changed;
    public final int defaults;

    public ListLambda(List list, Modifier modifier, boolean z, float f, Function1 function1, List list2, Function1 function12, boolean z2, int i, int i2) {
        this.items = list;
        this.modifier = modifier;
        this.enabled = z;
        this.spacing = f;
        this.onItemClick = function1;
        this.selection = list2;
        this.onSelectionChange = function12;
        this.multiSelect = z2;
        this.changed = i;
        this.defaults = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The lowest bit is set on the stored flags before they are passed on.
        int changedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // Arguments follow constructor order, with composer and flags placed just before defaults.
        PairBoardKt.PairBoardList(this.items, this.modifier, this.enabled, this.spacing, this.onItemClick, this.selection, this.onSelectionChange, this.multiSelect, composer, changedFlags, this.defaults);
        return Unit.INSTANCE;
    }
}
