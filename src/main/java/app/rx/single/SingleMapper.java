/*
 * Single that subscribes a wrapping observer to its upstream, with the wrapper chosen by kind.
 * Kind 0 builds a MultiRoleHolder around the downstream and the mapper. Any other kind builds a
 * MultiCallback that receives this operator together with the downstream.
 */
package app.rx.single;

import app.rx.SuccessObserver;

import callbacks.MultiCallback;

import app.payment2.MultiRoleHolder;

import io.reactivex.Single;
import io.reactivex.functions.Function;

public final class SingleMapper extends Single {
    public final int kind;
    public final Function mapper;
    public final Single upstream;

    public SingleMapper(Single single, Function function, int i) {
        this.kind = i;
        this.upstream = single;
        this.mapper = function;
    }

    @Override // io.reactivex.Single
    public final void subscribeActual(SuccessObserver observer) {
        switch (this.kind) {
            case 0:
                MultiRoleHolder multiRoleHolder = new MultiRoleHolder(4, observer, this.mapper, false);
                this.upstream.subscribe(multiRoleHolder);
                return;
            default:
                // MultiCallback gets this operator rather than the mapper, so it reaches the
                // mapper and upstream through these fields.
                MultiCallback multiCallback = new MultiCallback(4, this, observer);
                this.upstream.subscribe(multiCallback);
                return;
        }
    }
}
