package ui.android.interop;

/**
 * Pairs the two owners given at construction; only lifecycleOwner has an accessor.
 */
public final class LifecycleOwnerPair {
    public final androidx.lifecycle.zzy lifecycleOwner;
    public final o8.zzg savedStateRegistryOwner;

    public LifecycleOwnerPair(androidx.lifecycle.zzy lifecycleOwner, o8.zzg savedStateRegistryOwner) {
        this.lifecycleOwner = lifecycleOwner;
        this.savedStateRegistryOwner = savedStateRegistryOwner;
    }

    public final androidx.lifecycle.zzy getLifecycleOwner() {
        return lifecycleOwner;
    }
}
