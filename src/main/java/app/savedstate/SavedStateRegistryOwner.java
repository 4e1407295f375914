package app.savedstate;

import androidx.lifecycle.zzy;

public interface SavedStateRegistryOwner extends zzy {
	/**
	 * Implementers expose the registry that providers register with.
	 */
	public abstract SavedStateRegistry getSavedStateRegistry();
}
