package app.board

import com.google.android.gms.internal.measurement.zzex

/**
 * Draws an icon from timeState inside a box node. The icon is centered, takes radius, and uses a
 * value read from imageState.
 */
class SpinnerContent(
    val radius: Float,
    val timeState: androidx.compose.runtime.zzbg,
    val imageState: androidx.compose.runtime.zzbh<*>
) : (androidx.compose.runtime.zzo, Int) -> Unit {
    override fun invoke(composer: androidx.compose.runtime.zzo, changed: Int) {
        // Only the low two bits matter here. A value of 2 means unchanged and allows a skip.
        val needsRecompose = (changed and 3) != 2
        val composerImpl = composer as androidx.compose.runtime.zzu
        if (composerImpl.zzao(changed and 1, needsRecompose)) {
            // Emits a box node that hosts the icon
            val measurePolicy = p0.zzl.zzd(x1.zzc.zza, false)
            // The key hash is stored on the node only when the node is new or the stored hash
            // differs.
            val keyHash = composerImpl.zzat.hashCode()
            val locals = composerImpl.zzl()
            val base = x1.zzn.zza
            val materialized = x1.zza.zze(composerImpl, base)
            val nodeFactory = w2.zzh.zzb
            composerImpl.zzba()
            if (composerImpl.zzas) {
                composerImpl.zzk(nodeFactory)
            } else {
                composerImpl.zzbk()
            }
            androidx.compose.runtime.zzb.zzy(composerImpl, measurePolicy, w2.zzh.zzg_2)
            androidx.compose.runtime.zzb.zzy(composerImpl, locals, w2.zzh.zzf_2)
            val setKeyHash = w2.zzh.zzj
            if (composerImpl.zzas || composerImpl.zzal() != keyHash) {
                k0.zzr.zzw(keyHash, composerImpl, keyHash, setKeyHash)
            }
            androidx.compose.runtime.zzb.zzy(composerImpl, materialized, w2.zzh.zzd)
            // Read while the node is open, so the icon reflects timeState's value at each run.
            val icon = zzex.zzai((timeState as androidx.compose.runtime.zzcu).zzh(), composerImpl, 0)
            val center = x1.zzc.zze
            j1.zzr.zza(
                icon,
                vf.zza.zzai(
                    androidx.compose.foundation.layout.zzc.zzb(
                        androidx.compose.foundation.layout.zza.zza.zza(base, center),
                        1.0f
                    ).zzj(androidx.compose.foundation.layout.zzc.zzb),
                    radius
                ),
                (imageState.value as e2.zzr).zza_2,
                composerImpl,
                48
            )
            // Closes the node opened by zzba. The icon must be emitted before this call to sit
            // inside the box.
            composerImpl.zzp(true)
        } else {
            composerImpl.zzar()
        }
    }
}
