/*
 * Pairs a LifecycleHolder with a SavedStateRegistry built from that same owner at construction;
 * both references are final and set once.
 */
package app.savedstate;

import lifecycle.LifecycleHolder;

public final class SavedStateOwnerHolder {
    public final LifecycleHolder owner;
    public final SavedStateRegistry savedStateRegistry;
    
    public SavedStateOwnerHolder(LifecycleHolder owner) {
        this.owner = owner;
        this.savedStateRegistry = new SavedStateRegistry(owner);
    }
}
