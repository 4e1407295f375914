/*
 * Keeps a per-snapshot record of a cached value together with the check that decides whether that
 * value can be reused. zzc first compares the stored zzc and zzd with the snapshot's zzg() and
 * zzh() under the zzk.zzc lock. Only when those numbers differ does it recompute a hash of the
 * current dependency records through zzd and compare it with the stored zzg. zza copies the
 * value-related fields from another record, and zzb makes an empty record with the given id.
 */
package androidx.compose.runtime

import app.state.zzf
import app.state.zzk
import app.state.zzw
import app.state.zzy

class zzai(id: Long) : zzy(id) {

    /**
     * Holds the snapshot zzg() value seen at the last passing check; it is read and written only
     * under the zzk.zzc lock.
     */
    @JvmField
    var zzc = 0L

    /**
     * Holds the snapshot zzh() value, which is paired with zzc and updated together with it.
     */
    @JvmField
    var zzd = 0

    /**
     * zzd must reproduce this hash for the cached value to be reused; 7 is the value zzd returns
     * when there are no dependencies.
     */
    @JvmField
    var zzg = 0

    @JvmField
    var zze: f0.zzad = f0.zzaq.zza as f0.zzad

    /**
     * Starts as the zzh sentinel, and while it is still the sentinel zzc returns false without
     * hashing.
     */
    @JvmField
    var zzf: Any? = zzh

    /**
     * zze, zzf and zzg are copied, but zzc and zzd keep the receiver's values, so the next zzc
     * call still compares against this record's last checked snapshot.
     */
    override fun zza(value: zzy) {
        val update = value as zzai
        this.zze = update.zze
        this.zzf = update.zzf
        this.zzg = update.zzg
    }

    override fun zzb(l: Long): zzy {
        return zzai(l)
    }

    fun zzc(state: zzaj, snapshot: zzf): Boolean {
        val upToDate: Boolean
        synchronized(zzk.zzc) {
            val versionMatches = this.zzc == snapshot.zzg()
            val flagsMatches = this.zzd == snapshot.zzh()
            upToDate = versionMatches && flagsMatches
        }
        // Evaluation order matters: zzd runs only when zzf holds a real value and the stored
        // snapshot numbers are stale, because hashing walks every dependency.
        val proceed = this.zzf !== zzh && (upToDate || this.zzg == this.zzd(state, snapshot))
        // A matching hash lets the record take on the new snapshot numbers, so the next check
        // against that snapshot skips hashing.
        if (proceed && !upToDate) {
            synchronized(zzk.zzc) {
                this.zzc = snapshot.zzg()
                this.zzd = snapshot.zzh()
            }
        }
        return proceed
    }

    fun zzd(state: zzaj, snapshot: zzf): Int {
        var result = 7
        val matchesFrames = synchronized(zzk.zzc) {
            this.zze
        }
        // With no dependencies the hash stays at its starting value of 7.
        if (matchesFrames.zze == 0) {
            return result
        }
        // Each pool entry gets zzb() before the walk and zza() in the finally block, which also
        // runs after the early return inside the try.
        val pool = derivedStateObservers()
        val active = pool.zza
        val size = pool.zzc
        for (index in 0 until size) {
            (active[index] as zzt).zzb()
        }
        try {
            // Walks the occupied slots of the dependency map and mixes each current record into the hash.
            val dependencies = matchesFrames.zzb
            val hasValue = matchesFrames.zzc
            val hashes = matchesFrames.zza_2
            val last = hashes.size - 2
            if (last >= 0) {
                for (i in 0..last) {
                    val group = hashes[i]
                    if (((group.inv() shl 7) and group and -0x7f7f7f7f7f7f7f80L) != -9187201950435737472L) {
                        // For each group before the last this gives 8; for the last group, i -
                        // last is 0, its inversion is negative, and the count becomes 7.
                        val bitsSet = 8 - (((i - last).inv() ushr 31))
                        for (j in 0 until bitsSet) {
                            val mask = (group shr (j * 8)) and 0xFFL
                            if (mask < 128L) {
                                // The slot index is the group number times 8 plus the byte
                                // position; for example, group 2 byte 3 gives slot 19.
                                val observableIndex = (i shl 3) + j
                                val observable = dependencies[observableIndex]
                                val recorded = hasValue[observableIndex]
                                val dependency = observable as zzw
                                // Only slots whose recorded flag is 1 add to the hash.
                                if (recorded == 1) {
                                    val data: zzy = if (dependency is zzaj) {
                                        val derived = dependency
                                        val record = zzk.zzj(
                                            derived.zzd,
                                            snapshot
                                        ) as zzai
                                        derived.zzh(
                                            record,
                                            snapshot,
                                            false,
                                            derived.zzb_2
                                        )
                                    } else {
                                        zzk.zzj(
                                            dependency.zzc(),
                                            snapshot
                                        )
                                    }
                                    // Each dependency mixes in the identity of its record and the
                                    // hash of that record's zza, so a single dependency gives (7 ×
                                    // 31 + identity) × 31 + hash.
                                    result = result * 31 + System.identityHashCode(data)
                                    result = result * 31 + data.zza.hashCode()
                                }
                            }
                        }
                        // Only the last group checks fewer than 8 bytes, so the walk ends here.
                        if (bitsSet != 8) {
                            return result
                        }
                    }
                    if (i == last) {
                        break
                    }
                }
            }
        } finally {
            val finished = pool.zza
            val sizeCopy = pool.zzc
            for (index in 0 until sizeCopy) {
                (finished[index] as zzt).zza()
            }
        }
        return result
    }

    companion object {
        @JvmField
        val zzh = Any()
    }
}
