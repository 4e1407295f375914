/*
 * Composable body for a cover image, called with a modifier, a composer and change flags. It first
 * turns the flags into a skip decision. It then takes one of two keyed groups: an Image fed by a
 * remembered BitmapPainter, or an empty Box that ignores the passed modifier.
 */
package app.board

/**
 * Draws cover through a remembered painter when hasCover is set. Otherwise it composes an empty Box
 * on fallbackModifier.
 */
class CoverContent(
    val hasCover: Boolean,
    val cover: androidx.compose.ui.graphics.ImageBitmap?,
    val alignment: androidx.compose.ui.Alignment,
    val contentScale: androidx.compose.ui.layout.ContentScale,
    val alpha: Float,
    val colorFilter: androidx.compose.ui.graphics.ColorFilter?,
    val fallbackModifier: androidx.compose.ui.Modifier
) : (androidx.compose.ui.Modifier, androidx.compose.runtime.Composer, Int) -> Unit {
    override fun invoke(modifier: androidx.compose.ui.Modifier, composer: androidx.compose.runtime.Composer, changed: Int) {
        var dirty = changed
        // When the caller leaves bits 1 and 2 clear, the modifier's change state is unknown, so
        // the composer is asked and 4 (changed) or 2 (same) is added.
        if ((dirty and 6) == 0) {
            dirty = dirty or (if ((composer as androidx.compose.runtime.Composer).changed(modifier)) 4 else 2)
        }
        // The mask 0x13 keeps bits 0, 1 and 4; only 18 (bits 1 and 4 set, bit 0 clear) makes
        // needsRecompose false, and only then can shouldExecute skip.
        val needsRecompose = (dirty and 0x13) != 18
        val composerImpl = composer as androidx.compose.runtime.Composer
        if (composerImpl.shouldExecute(needsRecompose, dirty and 1)) {
            if (hasCover) {
                // Each branch has its own group key, so flipping hasCover swaps whole groups
                // rather than matching the Box against the painter's slot.
                composerImpl.startReplaceGroup(-1042358395)
                // hasCover requires a non-null cover; a null cover throws here.
                val cover = this.cover!!
                // Moves the modifier's flag bits 1–3 up to bits 7–9 and adds 0x30: dirty 4 gives
                // 0x100 | 0x30 = 0x130, which the 0x3ffff0 mask below leaves unchanged.
                val imageChanged = ((dirty shl 6) and 0x380) or 0x30
                val coverChanged = composerImpl.changed(cover)
                var covPainter = composerImpl.rememberedValue()
                // The painter is rebuilt only on first composition or when changed reports a
                // different cover; other recompositions reuse it.
                if (coverChanged || covPainter == androidx.compose.runtime.Composer.Empty) {
                    covPainter = androidx.compose.ui.graphics.painter.BitmapPainter(cover, filterQuality = androidx.compose.ui.graphics.FilterQuality.Low)
                    composerImpl.updateRememberedValue(covPainter)
                }
                ComposableCalls.Image(
                    covPainter as androidx.compose.ui.graphics.painter.Painter,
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
                ComposableCalls.Box(fallbackModifier, composerImpl, 0)
                composerImpl.endReplaceGroup()
            }
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
}
