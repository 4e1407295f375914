/*
 * Follows the same pattern as PresenterFunctionHandler with a separate numbering. One stored
 * Kotlin function serves as an RxJava Consumer, Function or Predicate, and each call passes that
 * function, cast to a concrete class, plus the stream item to a static cqa method. apply singles
 * out variants 4, 8, 9 and 11, test singles out 7, and accept lists most other numbers. Most
 * accept casts expect PresenterErrorFunction; a few expect other callback types.
 */
package app.dialog.callbacks;

import app.evsator.ContinuationDispatcher;
import app.billing.ConversationLambda;

import io.jaldafen.android.presentation.mvp.dialog.presenter.cqa;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import kotlin.jvm.functions.Function1;

import lambdas.PresenterLambda;

public final class PresenterFunctionRxHandler implements Consumer, Function, Predicate {
    // Selects which presenter callback this instance forwards to.
    public final int variant;
    public final Function1 function;

    public PresenterFunctionRxHandler(Function1 function, int variant) {
        this.variant = variant;
        this.function = function;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // Variants 4, 7 to 11, 27, anything above 28 and negatives have no case here and fall to
        // cqa.zzej, which requires a PresenterErrorFunction. Numbers 10 and 27 appear in no switch
        // of this class, so only the interface method called decides their target: zzej here, zzav
        // in apply, zzai in test.
        switch (this.variant) {
            case 0:
                cqa.zziu((PresenterErrorFunction) this.function, obj);
                return;
            case 1:
                cqa.zzby((PresenterErrorFunction) this.function, obj);
                return;
            case 2:
                cqa.zzdp((PresenterErrorFunction) this.function, obj);
                return;
            case 3:
                cqa.zzhh((PresenterErrorFunction) this.function, obj);
                return;
            case 5:
                cqa.zzjp((PresenterLambda) this.function, obj);
                return;
            case 6:
                cqa.zzjw((PresenterErrorFunction) this.function, obj);
                return;
            case 12:
                cqa.zzbh((PresenterErrorFunction) this.function, obj);
                return;
            case 13:
                cqa.zzec((PresenterLambda) this.function, obj);
                return;
            case 14:
                cqa.zzal((PresenterErrorFunction) this.function, obj);
                return;
            case 15:
                // Variant 15 is the only one that expects a PresenterDataFunction.
                cqa.zzer((PresenterDataFunction) this.function, obj);
                return;
            case 16:
                cqa.zzho((PresenterErrorFunction) this.function, obj);
                return;
            case 17:
                // Variants 17, 19 and 23 take a ContinuationDispatcher, a ConversationLambda and
                // an ActionMessageFunction. The other named cases take a PresenterErrorFunction,
                // or a PresenterLambda for 5, 13 and 20.
                cqa.zzhj((ContinuationDispatcher) this.function, obj);
                return;
            case 18:
                cqa.zzel((PresenterErrorFunction) this.function, obj);
                return;
            case 19:
                cqa.zzfn((ConversationLambda) this.function, obj);
                return;
            case 20:
                cqa.zzgv((PresenterLambda) this.function, obj);
                return;
            case 21:
                cqa.zzbl((PresenterErrorFunction) this.function, obj);
                return;
            case 22:
                cqa.zzjk((PresenterErrorFunction) this.function, obj);
                return;
            case 23:
                cqa.zzdc((ActionMessageFunction) this.function, obj);
                return;
            case 24:
                cqa.zzbu((PresenterErrorFunction) this.function, obj);
                return;
            case 25:
                cqa.zzig((PresenterErrorFunction) this.function, obj);
                return;
            case 26:
                cqa.zzcd((PresenterErrorFunction) this.function, obj);
                return;
            case 28:
                cqa.zzco((PresenterErrorFunction) this.function, obj);
                return;
            default:
                cqa.zzej((PresenterErrorFunction) this.function, obj);
                return;
        }
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) {
        // Every apply branch needs a PresenterLambda. Variants not listed, including those meant
        // for accept, reach cqa.zzav.
        switch (this.variant) {
            case 4:
                return cqa.zzfz((PresenterLambda) this.function, obj);
            case 8:
                return cqa.zzdk((PresenterLambda) this.function, obj);
            case 9:
                return cqa.zzjj((PresenterLambda) this.function, obj);
            case 11:
                return cqa.zzo((PresenterLambda) this.function, obj);
            default:
                return cqa.zzav((PresenterLambda) this.function, obj);
        }
    }

    @Override // io.reactivex.functions.Predicate
    public final boolean test(Object obj) {
        // Variant 7 picks cqa.zzin and any other value picks cqa.zzai, so an instance built for
        // accept or apply still returns a result if it is tested.
        switch (this.variant) {
            case 7:
                return cqa.zzin((PresenterLambda) this.function, obj);
            default:
                return cqa.zzai((PresenterLambda) this.function, obj);
        }
    }
}
