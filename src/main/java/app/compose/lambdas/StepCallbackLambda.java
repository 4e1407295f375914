package app.compose.lambdas;

import app.fragments.BaseFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Callbacks wrapping another Function0; classId selects the body.
public final class StepCallbackLambda implements Function0 {
    // Only classId 4 is created (BaseFragment); the others stand in StepCallbackLambdaLeftOut.java.
    /**
     * classId 0 to 7 pick a helper; any other value, negative included, runs the default branch.
     */
    public final int classId;
    public final Function0 callback;

    public StepCallbackLambda(int classId, Function0 callback) {
        this.classId = classId;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.classId) {
            case 4:
                return BaseFragment.invokeIfNotNull(this.callback);
            default:
                return Unit.INSTANCE;
        }
    }
}
