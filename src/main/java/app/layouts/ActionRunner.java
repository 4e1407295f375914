/*
 * Runs one player-controls action on a PlayerControlsController when invoked, the action being
 * picked by the kind fixed at construction. Kinds 0 and 1 report a play change and set which
 * control set is in use, 2 steps through the speed options, 3 stops the auto-hide timer, 4 and 5
 * flip a toggle and report its new value, and any other kind only restarts the hide countdown. All
 * state lives on the controller; this object holds just the kind and the owner.
 */
package app.layouts;

import android.widget.TextView;

import java.util.List;
import java.util.Timer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.collections.CollectionsKt;

public final class ActionRunner implements Function0<Unit> {
    public final int kind;
    public final PlayerControlsController owner;

    public ActionRunner(PlayerControlsController owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Unit invoke() {
        PlayerControlsController ctrl = owner;
        // Every branch except kind 3 ends by calling scheduleHide, so acting on the controls keeps
        // them on screen a while longer.
        switch (kind) {
            case 0: {
                BooleanCallbackInvoker cb = ctrl.onPlayChange;
                if (cb != null) cb.invoke(Boolean.FALSE);
                // Unlike kind 1, kind 0 also reports onVisibilityChange(false) after hiding the
                // primary controls.
                ctrl.useSecondary = false;
                PlayerControlsView pcv = ctrl.primaryControls;
                if (pcv != null) pcv.hideControls();
                BooleanCallbackInvoker hideCb = ctrl.onVisibilityChange;
                if (hideCb != null) hideCb.invoke(Boolean.FALSE);
                ctrl.scheduleHide();
                return Unit.INSTANCE;
            }
            case 1: {
                BooleanCallbackInvoker cb = ctrl.onPlayChange;
                if (cb != null) cb.invoke(Boolean.TRUE);
                ctrl.useSecondary = true;
                PlayerControlsView scv = ctrl.secondaryControls;
                if (scv != null) scv.hideControls();
                ctrl.scheduleHide();
                return Unit.INSTANCE;
            }
            case 2: {
                // The counter is advanced before the bounds check, so it wraps: with three speeds
                // and counter 2 it becomes 3 and resets to 0. With an empty list it resets to 0
                // and getOrNull yields null, so the speed and labels stay unchanged.
                ++ctrl.counter;
                List<Float> speeds = ctrl.speedOptions;
                if (ctrl.counter >= speeds.size()) {
                    ctrl.counter = 0;
                }
                Float selected = (Float) CollectionsKt.getOrNull(speeds, ctrl.counter);
                if (selected != null) {
                    float value = ((Number) selected).floatValue();
                    ctrl.player.setSpeed(Float.valueOf(value));
                    PlayerControlsView pcv = ctrl.primaryControls;
                    if (pcv != null) {
                        TextView lbl = pcv.getSpeedLbl();
                        if (lbl != null) {
                            StringBuilder sb = new StringBuilder();
                            // Appending the float gives labels such as "1.5x" for 1.5 and "1.0x"
                            // for 1.0; both control sets get the same text so they agree whichever
                            // is shown.
                            sb.append(value);
                            sb.append("x");
                            lbl.setText(sb.toString());
                        }
                    }
                    PlayerControlsView scv = ctrl.secondaryControls;
                    if (scv != null) {
                        TextView lbl = scv.getSpeedLbl();
                        if (lbl != null) {
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append(value);
                            sb2.append("x");
                            lbl.setText(sb2.toString());
                        }
                    }
                }
                ctrl.scheduleHide();
                return Unit.INSTANCE;
            }
            case 3: {
                ctrl.isShowing = false;
                Timer timer = ctrl.hideTimer;
                // A cancelled Timer takes no new tasks, so the field is cleared as well.
                if (timer != null) timer.cancel();
                ctrl.hideTimer = null;
                return Unit.INSTANCE;
            }
            case 4: {
                ctrl.scheduleHide();
                ctrl.subsEnabled = !ctrl.subsEnabled;
                BooleanCallbackInvoker cb = ctrl.onSubsChange;
                if (cb != null) cb.invoke(Boolean.valueOf(ctrl.subsEnabled));
                ctrl.updateCheckmarks();
                return Unit.INSTANCE;
            }
            case 5: {
                ctrl.scheduleHide();
                ctrl.translateEnabled = !ctrl.translateEnabled;
                BooleanCallbackInvoker cb = ctrl.onSeekChange;
                if (cb != null) cb.invoke(Boolean.valueOf(ctrl.translateEnabled));
                ctrl.updateCheckmarks();
                return Unit.INSTANCE;
            }
        }
        ctrl.scheduleHide();
        return Unit.INSTANCE;
    }
}
