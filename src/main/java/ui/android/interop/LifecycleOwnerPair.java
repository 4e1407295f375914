/*
 * Holds a lifecycle owner together with a saved state registry owner so both can be passed as one
 * value.
 */
package ui.android.interop;

public final class LifecycleOwnerPair {
    public final androidx.lifecycle.LifecycleOwner lifecycleOwner;
    public final androidx.savedstate.SavedStateRegistryOwner savedStateRegistryOwner;

    public LifecycleOwnerPair(androidx.lifecycle.LifecycleOwner lifecycleOwner, androidx.savedstate.SavedStateRegistryOwner savedStateRegistryOwner) {
        this.lifecycleOwner = lifecycleOwner;
        this.savedStateRegistryOwner = savedStateRegistryOwner;
    }

    /**
     * Only the lifecycle owner has a getter; the registry owner is read through its public field.
     */
    public final androidx.lifecycle.LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }
}
