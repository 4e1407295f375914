/*
 * Re-runs FeedItem.renderIndicator with a stored index, key and flags when invoked with a
 * Composer, setting the force bit 1 on the flags first.
 */
package app.dispatch;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

public final class RecompositionUpdater implements Function2 {
    /**
     * Despite its name, this field is the switch selector in invoke, and it comes from the
     * constructor's third int. Both branches make the same call, so its value does not change the
     * result.
     */
    public final int changed;
    public final int index;
    public final long key;
    public final int flags;
    public RecompositionUpdater(int i, int i2, int i3, long j) {
        this.changed = i3;
        this.index = i;
        this.key = j;
        this.flags = i2;
    }
    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.changed;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                FeedItem.renderIndicator(this.index, this.key, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            default:
                FeedItem.renderIndicator(this.index, this.key, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
        }
    }
}
