/*
 * Extends LifecycleOwner with access to the androidx SavedStateRegistry, not the registry type in
 * this package.
 */
package app.savedstate;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

public interface SavedStateRegistryOwner extends LifecycleOwner {
	public abstract SavedStateRegistry getSavedStateRegistry();
}
