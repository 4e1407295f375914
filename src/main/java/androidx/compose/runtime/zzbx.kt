/*
 * Forwards values to an optional owner through zzc and holds flag bits in zzb plus two maps until
 * zzd detaches it. After zzd has run, zzb() returns false and zzc returns zzau.IGNORED.
 */
package androidx.compose.runtime

import blocks.ContentBlock
import maps.ObjectIntMap
import maps.ObjectMap

class zzbx(owner: zzab?) {
    @JvmField var zzb: Int = 0
    @JvmField var zzc: zza? = null
    @JvmField var zzd: ContentBlock? = null
    @JvmField var zze: Int = 0
    @JvmField var zzf: ObjectIntMap? = null
    @JvmField var zzg: ObjectMap? = null
    @JvmField var zza: zzab? = owner

    fun zzb(): Boolean {
        if (zza != null) {
            val anchor = zzc
            if (anchor != null && anchor.zza()) {
                return true
            }
        }
        return false
    }

    fun zzc(value: Any?): zzau {
        val owner = zza
        if (owner != null) {
            // A null result from the owner falls through to IGNORED, the same as having no owner.
            val result = owner.zzs(this, value)
            if (result != null) {
                return result
            }
        }
        return zzau.IGNORED
    }

    fun zzd() {
        val owner = zza
        if (owner != null) {
            // The owner is updated before the reference is dropped, because zza is null
            // afterwards.
            owner.zzak = true
            owner.zzap.zzd()
        }
        zza = null
        zzf = null
        zzg = null
        zzd = null
    }

    // Sets or clears flag bit 0x20.
    fun zze(enabled: Boolean) {
        val flags = zzb
        // For example, zzb of 0x21 with enabled false becomes 0x01, and all other bits stay
        // unchanged.
        zzb = if (enabled) flags or 0x20 else flags and 0x20.inv()
    }

    fun zzf(block: ContentBlock?) {
        zzd = block
    }

    companion object {
        // True when the derived state's current value is no longer equivalent to the recorded one.
        @JvmStatic
        fun zza(derived: zzaj, dependencies: ObjectMap): Boolean {
            val policy = derived.zzc
            // When derived has no policy, zzba.zzf is used instead.
            return !(policy ?: zzba.zzf).zza(derived.zzj().zzf, dependencies.get(derived))
        }
    }
}
