package app.board

/**
 * Draws cover through a remembered painter when hasCover is set. Otherwise it composes p0.zzl.zza
 * on fallbackModifier.
 */
class CoverContent(
    val hasCover: Boolean,
    val cover: e2.zzg?,
    val alignment: x1.zzd,
    val contentScale: u2.zzk,
    val alpha: Float,
    val colorFilter: e2.zzs?,
    val fallbackModifier: x1.zzq
) : (x1.zzq, androidx.compose.runtime.zzo, Int) -> Unit {
    override fun invoke(modifier: x1.zzq, composer: androidx.compose.runtime.zzo, changed: Int) {
        var dirty = changed
        if ((dirty and 6) == 0) {
            dirty = dirty or (if ((composer as androidx.compose.runtime.zzu).zzf(modifier)) 4 else 2)
        }
        val needsRecompose = (dirty and 0x13) != 18
        val composerImpl = composer as androidx.compose.runtime.zzu
        if (composerImpl.zzao(dirty and 1, needsRecompose)) {
            if (hasCover) {
                // Separate group keys for the two branches keep their remembered slots apart when
                // hasCover flips.
                composerImpl.zzaw(-1042358395)
                // hasCover true requires a non-null cover; otherwise this throws
                // NullPointerException.
                val cover = this.cover!!
                // Moves modifier's change bits up into the slot the image call reads, and sets
                // 0x30 in the slot below.
                val imageChanged = ((dirty shl 6) and 0x380) or 0x30
                val coverChanged = composerImpl.zzf(cover)
                var covPainter = composerImpl.zzal()
                // The painter is rebuilt only when cover changes; otherwise the remembered one is
                // reused.
                if (coverChanged || covPainter == androidx.compose.runtime.zzn.zza) {
                    covPainter = vf.zza.zza(cover, 1)
                    composerImpl.zzbh(covPainter)
                }
                sk.zzb.zza(
                    covPainter as j2.zza,
                    modifier,
                    alignment,
                    contentScale,
                    alpha,
                    colorFilter,
                    composerImpl,
                    imageChanged and 0x3ffff0,
                    0
                )
                composerImpl.zzp(false)
            } else {
                composerImpl.zzaw(-1042009428)
                p0.zzl.zza(fallbackModifier, composerImpl, 0)
                composerImpl.zzp(false)
            }
        } else {
            composerImpl.zzar()
        }
    }
}
