/*
 * Adapts one cqa client to two RxJava roles. As an ObservableOnSubscribe it hands each
 * subscriber's emitter to cqa.zzc. As a Function it passes an incoming Observable through cqa.zza
 * with the same client.
 */
package zaldara.tasks;

import io.jaldafen.android.lib.managers.network.cqa;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

public final class CarrotObservableAdapter implements ObservableOnSubscribe, Function {
    public final cqa carrotClient;

    public CarrotObservableAdapter(cqa cqa) {
        this.carrotClient = cqa;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) {
        // The cast throws ClassCastException if apply receives anything other than an Observable.
        return cqa.zza(this.carrotClient, (Observable) obj);
    }

    @Override // io.reactivex.ObservableOnSubscribe
    public final void subscribe(ObservableEmitter observableEmitter) {
        cqa.zzc(this.carrotClient, observableEmitter);
    }
}
