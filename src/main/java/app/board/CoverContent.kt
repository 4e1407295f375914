package app.board

/**
 * Draws cover through a remembered painter when hasCover is set. Otherwise it composes p0.zzl.zza
 * on fallbackModifier.
 */
class CoverContent(
    val hasCover: Boolean,
    val cover: e2.zzg?,
    val alignment: androidx.compose.ui.Alignment,
    val contentScale: u2.zzk,
    val alpha: Float,
    val colorFilter: e2.zzs?,
    val fallbackModifier: androidx.compose.ui.Modifier
) : (androidx.compose.ui.Modifier, androidx.compose.runtime.Composer, Int) -> Unit {
    override fun invoke(modifier: androidx.compose.ui.Modifier, composer: androidx.compose.runtime.Composer, changed: Int) {
        var dirty = changed
        if ((dirty and 6) == 0) {
            dirty = dirty or (if ((composer as androidx.compose.runtime.Composer).zzf(modifier)) 4 else 2)
        }
        val needsRecompose = (dirty and 0x13) != 18
        val composerImpl = composer as androidx.compose.runtime.Composer
        if (composerImpl.shouldExecute(needsRecompose, dirty and 1)) {
            if (hasCover) {
                // Separate group keys for the two branches keep their remembered slots apart when
                // hasCover flips.
                composerImpl.startReplaceGroup(-1042358395)
                // hasCover true requires a non-null cover; otherwise this throws
                // NullPointerException.
                val cover = this.cover!!
                // Moves modifier's change bits up into the slot the image call reads, and sets
                // 0x30 in the slot below.
                val imageChanged = ((dirty shl 6) and 0x380) or 0x30
                val coverChanged = composerImpl.changed(cover)
                var covPainter = composerImpl.rememberedValue()
                // The painter is rebuilt only when cover changes; otherwise the remembered one is
                // reused.
                if (coverChanged || covPainter == androidx.compose.runtime.Composer.Empty) {
                    covPainter = vf.zza.zza(cover, 1)
                    composerImpl.updateRememberedValue(covPainter)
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
                composerImpl.endReplaceGroup()
            } else {
                composerImpl.startReplaceGroup(-1042009428)
                p0.zzl.zza(fallbackModifier, composerImpl, 0)
                composerImpl.endReplaceGroup()
            }
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
}
