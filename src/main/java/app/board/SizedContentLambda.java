/*
 * Re-runs zzex.zzb with the captured scale, size and modifier and the Composer passed in at call
 * time, returning Unit.
 */
package app.board;

import com.google.android.gms.internal.measurement.zzex;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

import androidx.compose.ui.Modifier;

import kotlin.Unit;

public final class SizedContentLambda implements kotlin.jvm.functions.Function2 {
    public final Modifier modifier;
    public final long size;
    public final float scale;

    /**
     * The int argument is not stored, so the flags in invoke come from the constant 1 alone.
     */
    public SizedContentLambda(float f, int i, long j, Modifier modifier) {
        this.modifier = modifier;
        this.size = j;
        this.scale = f;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        int changedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
        zzex.zzb(this.scale, changedFlags, this.size, composer, this.modifier);
        return Unit.INSTANCE;
    }
}
