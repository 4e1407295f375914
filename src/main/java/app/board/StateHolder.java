package app.board;

import app.geometry.FloatPairValue;

/**
 * Shared observable gesture state. ResetAction restores dragState, enabledState and visibleState
 * to these initial values, and leaves offsetState and errorState as they are.
 */
public final class StateHolder {
    public final androidx.compose.runtime.zzbh enabledState = androidx.compose.runtime.zzb.zzu(Boolean.FALSE);
    public final androidx.compose.runtime.zzbh offsetState = androidx.compose.runtime.zzb.zzu(new FloatPairValue(0L));
    public final androidx.compose.runtime.zzbh dragState = androidx.compose.runtime.zzb.zzu(new FloatPairValue(0L));
    public final androidx.compose.runtime.zzbh errorState = androidx.compose.runtime.zzb.zzu(null);
    public final androidx.compose.runtime.zzbh visibleState = androidx.compose.runtime.zzb.zzu(Boolean.FALSE);


}
