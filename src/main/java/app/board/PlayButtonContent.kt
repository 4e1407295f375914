/*
 * Composable row content that draws a button label. It decides whether to skip from the RowScope's
 * change flags. It then builds a baseline-aligned, padded modifier and hands the text, colour and
 * centre alignment to BoardText.shared.
 */
package app.board

import theme.FontType as TextWeight
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp

class PlayButtonContent(
    val text: String,
    val textColor: Long
) : (androidx.compose.foundation.layout.RowScope, androidx.compose.runtime.Composer, Int) -> Unit {
    init {
        val fontWeight = TextWeight.Regular
    }

    override fun invoke(row: androidx.compose.foundation.layout.RowScope, composer: androidx.compose.runtime.Composer, changed: Int) {
        val fontWeight = TextWeight.Regular
        var dirty = changed
        // Bits 1 and 2 clear means the caller did not report the row's state, so the composer is
        // asked whether the RowScope changed.
        if ((dirty and 6) == 0) {
            dirty = dirty or (if ((composer as androidx.compose.runtime.Composer).changed(row)) 4 else 2)
        }
        // Only 18 after masking with 0x13 (bits 1 and 4 set, bit 0 clear) lets shouldExecute skip
        // the label.
        val needsRecompose = (dirty and 0x13) != 18
        val composerImpl = composer as androidx.compose.runtime.Composer
        if (composerImpl.shouldExecute(needsRecompose, dirty and 1)) {
            val textRenderer = BoardText.shared
            val buttonModifier = with(row) {
                // Dp(Float.NaN) is Dp.Unspecified, so only a 48 dp minimum height is set;
                // alignByBaseline needs the RowScope receiver, hence with(row).
                androidx.compose.ui.Modifier.defaultMinSize(androidx.compose.ui.unit.Dp(Float.NaN), 48.dp).alignByBaseline()
            }
            val horizontal = 16f
            val vertical = 12f
            // Padding comes after the minimum size, so the 48 dp includes the 12 dp top and bottom
            // padding, leaving at least 24 dp for the text.
            val padded = buttonModifier.padding(horizontal.dp, vertical.dp, horizontal.dp, vertical.dp)
            val textAlign = androidx.compose.ui.text.style.TextAlign.Center
            textRenderer.text(
                text,
                padded,
                textColor,
                0L,
                fontWeight,
                0L,
                textAlign,
                0L,
                0,
                false,
                0,
                null,
                null,
                composerImpl,
                0,
                196608,
                32616
            )
        } else {
            // Skipping keeps the previously emitted label unchanged.
            composerImpl.skipToGroupEnd()
        }
    }
}
