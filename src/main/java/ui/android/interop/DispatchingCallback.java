/*
 * Bundles several small callbacks whose behaviour is fixed by the kind given at construction. Each
 * interface method switches on kind, sending unmatched kinds to a default branch, except apply_2,
 * which always reads the same field.
 */
package ui.android.interop;

import android.content.res.Configuration;

import io.jaldafen.android.lib.cqa;
import io.jaldafen.android.lib.network.responses.connect.ConnectResponse;
import io.reactivex.functions.Consumer;

import ui.android.interop.zzbp;

/* Shared implementation of several small callbacks; kind selects the one that runs. */
public final class DispatchingCallback implements x8.zzt, Consumer, fi.zze, t6.zzq {
    public final int kind;

    public DispatchingCallback(int kind) {
        this.kind = kind;
    }

    /**
     * The owner argument is not kept; this constructor only fixes kind at 1.
     */
    public DispatchingCallback(zzbp owner) {
        this.kind = 1;
    }

    /**
     * Reads the font weight adjustment straight from the configuration without changing it.
     */
    public static int getFontWeightAdjustment(Configuration configuration) {
        return configuration.fontWeightAdjustment;
    }

    @Override // t6.zzq
    public t6.zzn[] zzc() {
        // Kind 10 yields a single y6.zzb entry; every other kind yields a single z6.zzb entry.
        switch (this.kind) {
            case 10:
                return new t6.zzn[]{new y6.zzb()};
            default:
                return new t6.zzn[]{new z6.zzb()};
        }
    }

    @Override // x8.zzt
    public void zza(x8.zzs listener, x8.zzu event, boolean flag) {
        // Kinds 2 to 5 each forward the event to a different listener method, and any other kind
        // calls zze with no event; flag is never read.
        switch (this.kind) {
            case 2:
                listener.zza(event);
                return;
            case 3:
                listener.zzf(event);
                return;
            case 4:
                listener.zzd(event);
                return;
            case 5:
                listener.zzb();
                return;
            default:
                listener.zze();
                return;
        }
    }

    @Override
    public void accept(Object obj) {
        // Kind 7 treats the value as a Throwable; every other kind casts it to ConnectResponse, so
        // a value of another type throws ClassCastException.
        switch (this.kind) {
            case 7:
                cqa.zza((Throwable) obj);
                return;
            default:
                cqa.zzb((ConnectResponse) obj);
                return;
        }
    }

    @Override // fi.zze
    public Object apply_2(Object obj) {
        return ((y5.zzb) obj).zzr;
    }
}
