/*
 * Adapts one stored Kotlin function to three RxJava interfaces, so the same instance can serve as
 * a Consumer, a Function or a Predicate. Each entry point passes the stored function, cast to a
 * concrete class, together with the stream item to a static cqa method chosen by variant. The
 * interface method the stream actually calls decides which switch runs, so the variant must be one
 * meant for that entry point. Depending on variant, the casts expect PresenterResultFunction,
 * PresenterTagFunction, PresenterErrorFunction, ActionMessageFunction, ContinuationDispatcher or
 * PresenterLambda.
 */
package app.dialog.callbacks;

import app.evsator.ContinuationDispatcher;

import io.jaldafen.android.presentation.mvp.dialog.presenter.cqa;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import kotlin.jvm.functions.Function1;

import lambdas.PresenterLambda;

public final class PresenterFunctionHandler implements Consumer, Function, Predicate {
    // Selects which presenter callback this instance forwards to.
    public final int variant;
    /**
     * This field is typed only as Function1. The casts in each branch are the only check on its
     * concrete class, so a wrong pairing fails with a ClassCastException at call time.
     */
    public final Function1 function;

    public PresenterFunctionHandler(Function1 function, int variant) {
        this.variant = variant;
        this.function = function;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // Values 1, 6, 7, anything above 28 and negatives have no case here, so they land in the
        // default and require a PresenterLambda. Variant 1 is the one apply singles out instead.
        switch (this.variant) {
            case 0:
                cqa.zzdx((PresenterResultFunction) this.function, obj);
                return;
            case 2:
                cqa.zzjb((PresenterResultFunction) this.function, obj);
                return;
            case 3:
                cqa.zzfo((PresenterResultFunction) this.function, obj);
                return;
            case 4:
                // Variant 4 and the default are the only accept paths that cast to PresenterLambda
                // rather than to a presenter-bound callback class.
                cqa.zzgt((PresenterLambda) this.function, obj);
                return;
            case 5:
                cqa.zzhl((PresenterTagFunction) this.function, obj);
                return;
            case 8:
                cqa.zzgc((PresenterResultFunction) this.function, obj);
                return;
            case 9:
                // Variant 9 alone expects an ActionMessageFunction.
                cqa.zziw((ActionMessageFunction) this.function, obj);
                return;
            case 10:
                cqa.zzcg((PresenterResultFunction) this.function, obj);
                return;
            case 11:
                cqa.zzbt((PresenterResultFunction) this.function, obj);
                return;
            case 12:
                cqa.zzbs((PresenterTagFunction) this.function, obj);
                return;
            case 13:
                cqa.zzgs((PresenterResultFunction) this.function, obj);
                return;
            case 14:
                // Variant 14 alone expects a ContinuationDispatcher.
                cqa.zzcj((ContinuationDispatcher) this.function, obj);
                return;
            case 15:
                cqa.zzeu((PresenterResultFunction) this.function, obj);
                return;
            case 16:
                cqa.zzgq((PresenterResultFunction) this.function, obj);
                return;
            case 17:
                cqa.zzf((PresenterResultFunction) this.function, obj);
                return;
            case 18:
                cqa.zzen((PresenterResultFunction) this.function, obj);
                return;
            case 19:
                cqa.zzey((PresenterResultFunction) this.function, obj);
                return;
            case 20:
                cqa.zzjc((PresenterResultFunction) this.function, obj);
                return;
            case 21:
                cqa.zzq((PresenterResultFunction) this.function, obj);
                return;
            case 22:
                cqa.zzdw((PresenterTagFunction) this.function, obj);
                return;
            case 23:
                cqa.zzgi((PresenterResultFunction) this.function, obj);
                return;
            case 24:
                cqa.zzbb((PresenterResultFunction) this.function, obj);
                return;
            case 25:
                cqa.zzbj((PresenterResultFunction) this.function, obj);
                return;
            case 26:
                cqa.zzau((PresenterResultFunction) this.function, obj);
                return;
            case 27:
                cqa.zzab((PresenterResultFunction) this.function, obj);
                return;
            case 28:
                cqa.zzdh((PresenterErrorFunction) this.function, obj);
                return;
            default:
                cqa.zzcw((PresenterLambda) this.function, obj);
                return;
        }
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) {
        // Only variant 1 is singled out here. Every other value, including those meant for accept,
        // calls cqa.zzgk, and both branches need a PresenterLambda.
        switch (this.variant) {
            case 1:
                return cqa.zzek((PresenterLambda) this.function, obj);
            default:
                return cqa.zzgk((PresenterLambda) this.function, obj);
        }
    }

    @Override // io.reactivex.functions.Predicate
    public final boolean test(Object obj) {
        // The variant is ignored here: every instance used as a Predicate calls cqa.zzdv with the
        // function cast to PresenterLambda.
        return cqa.zzdv((PresenterLambda) this.function, obj);
    }
}
