/*
 * Produces a value from one MutableState on each call, with the read or write chosen by kind. Most
 * kinds return the state's value, some cast or wrap it, and kind 5 resets it instead.
 */
package app.dispatch;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.board.AnswerState;
import app.layout.LayoutTarget;
import app.lazy.ItemContentFactory;
import app.lazy.ItemProvider;
import app.support.Preconditions2;
import app.values.StoredValue;

import com.google.android.gms.internal.measurement.zzhe;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StateValueSupplier implements Function0 {
    public final int kind;
    public final MutableState state;
    public StateValueSupplier(MutableState state, int i) {
        this.kind = i;
        this.state = state;
    }
    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kinds 0, 1 and 3 share this check: a null target is reported through
                // reportFailure, then zzhe is thrown, so callers never receive null from these
                // kinds.
                LayoutTarget target = (LayoutTarget) this.state.getValue();
                if (target == null) {
                    Preconditions2.reportFailure("Required value was null.");
                    throw new zzhe();
                }
                return target;
            case 1:
                LayoutTarget target2 = (LayoutTarget) this.state.getValue();
                if (target2 == null) {
                    Preconditions2.reportFailure("Required value was null.");
                    throw new zzhe();
                }
                return target2;
            case 2:
                // For kind 2 the state holds a Function0, which each call invokes afresh to obtain
                // the ItemProvider.
                return (ItemProvider) ((Function0) this.state.getValue()).invoke();
            case 3:
                LayoutTarget target3 = (LayoutTarget) this.state.getValue();
                if (target3 == null) {
                    Preconditions2.reportFailure("Required value was null.");
                    throw new zzhe();
                }
                return target3;
            case 4:
                return (StoredValue) this.state.getValue();
            case 5:
                // This is the only kind that writes: each call sets AnswerState.Default and
                // returns Unit.
                this.state.setValue(AnswerState.Default);
                return Unit.INSTANCE;
            case 6:
                // Builds a new ItemContentFactory on every call around the Function1 currently in
                // the state.
                return new ItemContentFactory((Function1) this.state.getValue());
            case 7:
                State composeState = this.state;
                // Kind 7 returns null when the state field itself is null.
                return composeState != null ? (List) composeState.getValue() : null;
            default:
                Boolean bool = (Boolean) this.state.getValue();
                // booleanValue throws NullPointerException on a null value, so this kind never
                // returns null.
                bool.booleanValue();
                return bool;
        }
    }
}
