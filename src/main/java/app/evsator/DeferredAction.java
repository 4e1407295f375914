/*
 * Holds one of two deferred UI actions, chosen by which constructor built it, and runs that action
 * on invoke. The shared fields are reused untyped. Stage 0 keeps a dispatcher, a schedule API and
 * a callback for a custom-plan request. Stage 1 keeps a snapshot list, a selected-index state and
 * a callback for picking an item. invoke casts the fields back according to the stage.
 */
package app.evsator;

import androidx.compose.runtime.snapshots.SnapshotStateList;

import app.fragments.plan.booking.components.ThirdLessonContentLayout;
import app.fragments.plan.booking.model.LessonBookingStep;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.api.ApiClient;
import app.dispatch.LambdaDispatcher2;

public final class DeferredAction implements Function0 {
    /**
     * Set to 0 or 1 by the constructors; any other value makes invoke do nothing.
     */
    public final int stage;
    public final int index;
    public final Object callback;
    public final Object state;
    public final Object slot;

    public DeferredAction(int index, LambdaDispatcher2 dispatcher, MentorScheduleApi scheduleApi, Function1 callback) {
        this.stage = 0;
        this.index = index;
        this.state = dispatcher;
        this.slot = scheduleApi;
        this.callback = callback;
    }

    public DeferredAction(SnapshotStateList snapshotStateList, int index, Function1 callback, androidx.compose.runtime.MutableIntState selectedState) {
        this.stage = 1;
        this.state = snapshotStateList;
        this.index = index;
        this.callback = callback;
        this.slot = selectedState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.stage) {
            case 0:
                LambdaDispatcher2 state = (LambdaDispatcher2) this.state;
                MentorScheduleApi slot = (MentorScheduleApi) this.slot;
                Function1 callback = (Function1) this.callback;
                // Sends the request to the custom-plan endpoint and hands the index, dispatcher,
                // schedule API and callback to the response handler, so nothing more happens here.
                new ApiClient(7).fetchDefault(new androidx.compose.runtime.zzah(this.index, state, slot, callback), "/user-plans/custom-plan");
                return Unit.INSTANCE;
            case 1:
                SnapshotStateList snapshotStateList = (SnapshotStateList) this.state;
                Function1 function1 = (Function1) this.callback;
                androidx.compose.runtime.MutableIntState selectedState = (androidx.compose.runtime.MutableIntState) this.slot;
                int i = this.index;
                // An index already in the list is ignored. Otherwise the selected state is set
                // before the callback is told: index 2 with the list [0, 1] selects 2 and calls
                // back with 2.
                if (!snapshotStateList.contains(i)) {
                    selectedState.setIntValue(i);
                    function1.invoke(Integer.valueOf(i));
                }
                return Unit.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }
}
