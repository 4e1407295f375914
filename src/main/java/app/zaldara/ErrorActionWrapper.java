package app.zaldara;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

/**
 * Hands a Kotlin function to RxJava, as a mapper (map, flatMap, onErrorReturn) or as a consumer
 * (subscribe, doOnNext). kind tells the call sites apart; every kind calls block with the value.
 */
public final class ErrorActionWrapper<T, R> implements Function<T, R>, Consumer<T> {
    public final Function1 block;
    public final int kind;

    public ErrorActionWrapper(Function1 block, int kind) {
        this.block = block;
        this.kind = kind;
    }

    /** The form some callers use, kind first. */
    public ErrorActionWrapper(int kind, Function1 block) {
        this(block, kind);
    }

    @Override
    @SuppressWarnings("unchecked")
    public R apply(T obj) {
        return (R) this.block.invoke(obj);
    }

    @Override
    public void accept(T obj) {
        this.block.invoke(obj);
    }
}
