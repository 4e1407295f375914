package lifecycle;

import androidx.lifecycle.zzp;
import androidx.lifecycle.zzw;
import androidx.lifecycle.zzy;

import interop.InteropListener;

/**
 * Serves two roles chosen by kind. Kind 0 tracks start and stop on a LifecycleHolder. Any other
 * kind releases an InteropListener on destroy.
 */
public final class LifecycleDispatchObserver
        implements zzw {

    public final int kind;
    public final Object target;

    public LifecycleDispatchObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void zzd(zzy owner, zzp event) {
        switch (kind) {
            case 0: {
                LifecycleHolder holder = (LifecycleHolder) target;
                if (event == zzp.ON_START) {
                    holder.started = true;
                } else {
                    // Events other than start and stop leave the flag as it was.
                    if (event == zzp.ON_STOP) {
                        holder.started = false;
                    }
                }
                return;
            }
            default: {
                InteropListener listener = (InteropListener) target;
                if (event == zzp.ON_DESTROY) {
                    listener.release();
                }
                return;
            }
        }
    }
}
