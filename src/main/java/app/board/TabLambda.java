/*
 * Re-runs zzcj.zza for recomposition with the fourteen captured values and the Composer passed in
 * at call time, returning Unit. Only a changed mask is kept, with its lowest bit set before
 * updateChangedFlags.
 */
package app.board;

import com.google.android.gms.internal.play_billing.zzcj;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class TabLambda implements kotlin.jvm.functions.Function2 {
    public final String label;
    public final List tabs;
    public final Modifier modifier;
    public final boolean enabled;
    public final boolean selected;
    public final boolean expanded;
    public final boolean editable;
    public final boolean loading;
    public final List badges;
    public final Function0 onClick;
    public final Function1 onSelect;
    public final Function1 onLongPress;
    public final Function0 onDismiss;
    public final Function1 onRename;
    /**
     * Changed bitmask of the original call; no defaults mask is stored alongside it.
     */
    public final int changed;

    /**
     * Arguments are assigned in order. z to z5 become enabled, selected, expanded, editable and
     * loading. function0 becomes onClick, function1 onSelect, function12 onLongPress, function02
     * onDismiss and function13 onRename.
     */
    public TabLambda(String label, List tabs, Modifier composeModifier, boolean z, boolean z2, boolean z3, boolean z4, boolean z5, List list, Function0 function0, Function1 function1, Function1 function12, Function0 function02, Function1 function13, int i) {
        this.label = label;
        this.tabs = tabs;
        this.modifier = composeModifier;
        this.enabled = z;
        this.selected = z2;
        this.expanded = z3;
        this.editable = z4;
        this.loading = z5;
        this.badges = list;
        this.onClick = function0;
        this.onSelect = function1;
        this.onLongPress = function12;
        this.onDismiss = function02;
        this.onRename = function13;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        int changedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        zzcj.zza(this.label, this.tabs, this.modifier, this.enabled, this.selected, this.expanded, this.editable, this.loading, this.badges, this.onClick, this.onSelect, this.onLongPress, this.onDismiss, this.onRename, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
