/*
 * Adapts a Composer to the zzy contract by forwarding most calls, such as registration,
 * invalidation and the coroutine context, to the composer's zzb_2. The three flags passed in are
 * returned as fixed answers. zzr raises the composer's zzaa_2 counter by one and zzc lowers it by
 * one. Sets passed to zzn and composers passed to zzo build up here. zzs and zzu later remove each
 * such composer's zzc_2 entry from every collected set and then drop the composer.
 */
package androidx.compose.runtime

import java.util.HashSet
import java.util.LinkedHashSet

import kotlin.coroutines.CoroutineContext

class zzs(
    @JvmField val zzg_2: Composer,
    @JvmField val zza: Long,
    @JvmField val zzb: Boolean,
    @JvmField val zzc: Boolean,
    holder: cd.zzd
) : zzy() {
    /**
     * Stays null until zzn first adds a set, so zzs and zzu skip the removal step when no set was
     * registered.
     */
    @JvmField
    var zzd: HashSet<MutableSet<Any?>>? = null

    @JvmField
    val zze = LinkedHashSet<Composer>()

    @JvmField
    val zzf: MutableState<*> = ParcelableSnapshotMutableState(t1.zzg.zzd, zzba.zzd)

    override fun zza(composition: zzab, content: ns.zzn) {
        zzg_2.zzb_2.zza(composition, content)
    }

    override fun zzb(composition: zzab, parent: qo.zzb, content: ns.zzn): f0.zzan {
        return zzg_2.zzb_2.zzb(composition, parent, content)
    }

    override fun zzc() {
        zzg_2.zzaa_2 -= 1
    }

    override fun zzd(): Boolean {
        return zzg_2.zzb_2.zzd()
    }

    override fun zze(): Boolean {
        return zzb
    }

    override fun zzf(): Boolean {
        return zzc
    }

    override fun zzg(): Long {
        return zza
    }

    override fun zzh(): zzx {
        return zzg_2.zzh
    }

    override fun zzi(): zzbs {
        // Reads the state created in the field initializer, and the cast to zzbs fails at runtime
        // if a value of another type was stored.
        return (zzf as MutableState<*>).value as zzbs
    }

    override fun zzj(): CoroutineContext {
        return zzg_2.zzb_2.zzj()
    }

    override fun zzk(composition: zzab) {
        val owner = zzg_2
        // The composer's own zzh is passed to zzk before the given composition.
        owner.zzb_2.zzk(owner.zzh)
        owner.zzb_2.zzk(composition)
    }

    override fun zzl(from: zzbe): zzbd? {
        return zzg_2.zzb_2.zzl(from)
    }

    override fun zzm(realizedComposition: zzab, invalidating: qo.zzb, content: f0.zzan?): f0.zzan {
        return zzg_2.zzb_2.zzm(
                realizedComposition,
                invalidating,
                content
        )
    }

    override fun zzn(values: MutableSet<Any?>) {
        (zzd ?: HashSet<MutableSet<Any?>>().also {
            zzd = it
        })
                .add(values)
    }

    override fun zzo(composer: Composer) {
        zze += composer
    }

    override fun zzp(reference: ScopeUpdateScope) {
        zzg_2.zzb_2.zzp(reference)
    }

    override fun zzq(composition: zzab) {
        zzg_2.zzb_2.zzq(composition)
    }

    override fun zzr() {
        zzg_2.zzaa_2 += 1
    }

    override fun zzs(composer: Composer) {
        zzd?.forEach {
            it.remove((composer as Composer).zzc_2)
        }
        zze.remove(composer)
    }

    override fun zzt(composition: zzab) {
        zzg_2.zzb_2.zzt(composition)
    }

    // Drops the pending composers' entries from every registered set, then forgets the composers.
    fun zzu() {
        if (zze.isNotEmpty()) {
            val sets = zzd
            if (sets != null) {
                zze.forEach { composer ->
                    sets.forEach { set -> set.remove(composer.zzc_2) }
                }
            }
            // Cleared even when no sets were registered, so later calls start with no pending
            // composers.
            zze.clear()
        }
    }
}
