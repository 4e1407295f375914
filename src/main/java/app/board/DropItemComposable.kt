/*
 * Renders the drop highlight for a draggable screen, first calling onDismiss whenever it runs with
 * dropped true.
 */
package app.board

import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function4
import dragdrop.DraggableScreenScope
import dragdrop.DropHighlight
import androidx.compose.ui.Modifier

class DropItemComposable(
    val modifier: Modifier,
    val onDismiss: () -> Unit,
) : Function4<DraggableScreenScope, Boolean, Composer, Int, Unit> {
    override fun invoke(
        scope: DraggableScreenScope,
        dropped: Boolean,
        composer: Composer,
        flags: Int,
    ) {
        var changedFlags = flags
        // If the caller left the changed bits for dropped unset, they are computed here: 32 when
        // dropped differs from the stored value, 16 when it matches. For flags 0 and an unchanged
        // dropped, changedFlags is 16; 16 and 0x91 is 16, not 144, so the body runs.
        if ((changedFlags and 0x30) == 0) {
            changedFlags = changedFlags or if ((composer as Composer).changed(dropped)) 32 else 16
        }
        val composerImpl = composer as Composer
        // Skips the body when nothing it reads has changed.
        if (composerImpl.shouldExecute((changedFlags and 0x91) != 144, changedFlags and 1)) {
            if (dropped) {
                // Fires on every execution of the body while dropped is true, not only when it
                // changes.
                onDismiss()
            }
            DropHighlight.render(modifier, composerImpl, 0)
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
}
