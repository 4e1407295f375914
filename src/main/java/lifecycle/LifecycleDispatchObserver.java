/*
 * Lifecycle observer with two behaviours selected by kind: kind 0 keeps a LifecycleHolder's
 * started flag in step with ON_START and ON_STOP, and any other kind releases an InteropListener
 * on ON_DESTROY. Events besides these leave the target untouched.
 */
package lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import interop.InteropListener;

public final class LifecycleDispatchObserver
        implements LifecycleEventObserver {

    public final int kind;
    public final Object target;

    public LifecycleDispatchObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        switch (kind) {
            case 0: {
                LifecycleHolder holder = (LifecycleHolder) target;
                if (event == Lifecycle.Event.ON_START) {
                    // The flag is set on ON_START and cleared on ON_STOP, so it stays true between
                    // them; ON_PAUSE and ON_RESUME do not change it.
                    holder.started = true;
                } else {
                    if (event == Lifecycle.Event.ON_STOP) {
                        holder.started = false;
                    }
                }
                return;
            }
            default: {
                InteropListener listener = (InteropListener) target;
                if (event == Lifecycle.Event.ON_DESTROY) {
                    listener.release();
                }
                return;
            }
        }
    }
}
