/*
 * Routes an Rx emission to one of two static cqb callbacks, chosen by the kind code given at
 * construction, along with the stored manager and Context. Kind 0 casts the value to Boolean and
 * calls zza; any other kind casts it to ArrayList and calls zzb.
 */
package app.callback;

import android.content.Context;

import io.jaldafen.android.application.cqb;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public final class ResultConsumer implements Consumer {
    public final int kind;
    public final cqb manager;
    public final Context context;

    public ResultConsumer(cqb manager, Context context, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.context = context;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                cqb.zza(this.manager, this.context, (Boolean) obj);
                return;
            default:
                cqb.zzb(this.manager, this.context, (ArrayList) obj);
                return;
        }
    }
}
