/*
 * Keeps the owning view and a registry that zza returns; the registry stays null until assigned.
 */
package ui.android.interop;

import ui.android.interop.zzv;

public final class ContainerState implements q2.zzr {
    public final zzv owner;
    public q2.zzq registry;

    public ContainerState(zzv owner) {
        this.owner = owner;
    }

    public final q2.zzq zza() {
        return this.registry;
    }
}
