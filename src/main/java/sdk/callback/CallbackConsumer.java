/*
 * Forwards each value given to accept, together with the stored logger, to one of three static cqb
 * methods chosen by id. Id 0 passes it as a Boolean to zzd, and id 1 passes it as a
 * NetworkResponse to zzb. Any other id passes it as a NetworkResponse to zza, and a value of the
 * wrong type throws ClassCastException.
 */
package sdk.callback;

import io.jaldafen.android.lib.network.responses.base.NetworkResponse;
import io.jaldafen.android.lib.utils.loging.cqb;
import io.reactivex.functions.Consumer;

public final class CallbackConsumer implements Consumer {

    public final int id;

    public final cqb logger;

    public CallbackConsumer(cqb logger, int id) {
        this.id = id;
        this.logger = logger;
    }

    @Override
    public final void accept(Object value) {
        switch (id) {
            case 0:
                cqb.zzd(logger, (Boolean) value);
                return;
            case 1:
                cqb.zzb(logger, (NetworkResponse) value);
                return;
            default:
                cqb.zza(logger, (NetworkResponse) value);
                return;
        }
    }

}
