/*
 * Composable body that emits one TopStart box node holding an icon. The icon's resource comes from
 * timeState and its tint from imageState. Both are read during composition, so writing either
 * state recomposes this lambda and swaps the icon or its colour. radius is passed, together with
 * the icon's centred, full-size modifier, to vf.zza.zzai.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.board

import androidx.compose.ui.materialize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxHeight

class SpinnerContent(
    val radius: Float,
    val timeState: androidx.compose.runtime.MutableIntState,
    val imageState: androidx.compose.runtime.MutableState<*>
) : (androidx.compose.runtime.Composer, Int) -> Unit {
    override fun invoke(composer: androidx.compose.runtime.Composer, changed: Int) {
        // changed and 3 equal to 2 (bit 1 set, bit 0 clear) is the only case where needsRecompose
        // is false and shouldExecute may skip.
        val needsRecompose = (changed and 3) != 2
        val composerImpl = composer as androidx.compose.runtime.Composer
        if (composerImpl.shouldExecute(needsRecompose, changed and 1)) {
            // Emits a box node that hosts the icon
            val measurePolicy = androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy(androidx.compose.ui.Alignment.TopStart, false)
            val keyHash = composerImpl.compositeKeyHashCode.hashCode()
            val locals = composerImpl.currentCompositionLocalMap
            // The box itself gets a plain Modifier; all sizing and alignment is placed on the
            // icon.
            val base = androidx.compose.ui.Modifier
            val materialized = composerImpl.materialize(base)
            val nodeFactory = androidx.compose.ui.node.ComposeUiNode.Constructor
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeFactory)
            } else {
                composerImpl.useNode()
            }
            androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composerImpl).set(measurePolicy, androidx.compose.ui.node.ComposeUiNode.SetMeasurePolicy)
            androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composerImpl).set(locals, androidx.compose.ui.node.ComposeUiNode.SetResolvedCompositionLocals)
            val setKeyHash = androidx.compose.ui.node.ComposeUiNode.SetCompositeKeyHash
            // The key hash reaches the node only on insert or when it differs from the stored
            // value.
            if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                composerImpl.updateRememberedValue(keyHash); composerImpl.apply(keyHash, setKeyHash)
            }
            androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composerImpl).set(materialized, androidx.compose.ui.node.ComposeUiNode.SetModifier)
            // intValue is passed as the painter's resource argument, so timeState must hold a
            // valid resource id.
            val icon = ComposableCalls.painterResource((timeState as androidx.compose.runtime.MutableIntState).intValue, composerImpl, 0)
            val center = androidx.compose.ui.Alignment.Center
            // align needs a BoxScope, taken from BoxScopeInstance; fillMaxWidth(1.0f) and
            // fillMaxHeight() stretch the icon to the box's maximum constraints. imageState must
            // hold a Color, whose packed value is passed on as a Long.
            ComposableCalls.Icon(
                icon,
                vf.zza.zzai(
                    (with(androidx.compose.foundation.layout.BoxScopeInstance) { base.align(center) }).fillMaxWidth(1.0f).fillMaxHeight(),
                    radius
                ),
                (imageState.value as androidx.compose.ui.graphics.Color).value.toLong(),
                composerImpl,
                48
            )
            // endNode closes the box after the icon, so the icon is its only child.
            composerImpl.endNode()
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
}
