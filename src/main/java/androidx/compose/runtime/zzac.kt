@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package androidx.compose.runtime

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import app.dispatch.StateCallback
import androidx.compose.runtime.internal.ComposableLambda
import kotlin.jvm.functions.Function2
import app.evsator.ContinuationDispatcher
import app.board.StateHolder
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.materialize
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.graphics.graphicsLayer

/**
 * One Function2 class for many call sites: kind picks the branch in invoke, and each branch
 * casts first, second and p1 to the types it needs. A mismatched pair fails with ClassCastException.
 */
class zzac(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val intValue: Int,
    @JvmField val kind: Int
) : Function2<Any?, Any?, Any?> {

    constructor(content: ComposableLambda, tracker: StateHolder, screenWidthDp: Int) : this(content, tracker, screenWidthDp, 6)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Every branch casts p2 to Int, even when it only forwards it, so a non-Int p2 fails here
        // rather than later.
        when (kind) {
            6 -> {
                val content = first as ComposableLambda
                val close = second as StateHolder

                val flags: Int = p2 as Int
                // `and` binds tighter than `!=`, so this tests the low two bits: flags 2 gives
                // false, while 0, 1 and 3 give true.
                val changed = flags and 3 != 2
                val force = flags and 1
                val composer = p1 as Composer
                // The body runs only when shouldExecute accepts these two values; otherwise skipToGroupEnd is called
                // and nothing below is emitted.
                if (composer.shouldExecute(changed, force)) {
                    // Outer box filling the available space
                    val fillModifier = androidx.compose.ui.Modifier.fillMaxSize()
                    val alignment = androidx.compose.ui.Alignment.TopStart
                    val measurePolicy = androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy(alignment, false)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val locals = composer.currentCompositionLocalMap
                    val modifier = composer.materialize(fillModifier)
                    val nodeFactory = androidx.compose.ui.node.ComposeUiNode.Constructor
                    // In this branch each startReusableNode is closed by a later endNode and each startReplaceGroup by an
                    // endReplaceGroup; adding or dropping one breaks that pairing.
                    composer.startReusableNode()
                    // When inserting is set a new node is built from nodeFactory; otherwise useNode is
                    // called instead.
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = androidx.compose.ui.node.ComposeUiNode.SetMeasurePolicy
                    Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(measurePolicy, setMeasurePolicy)
                    val setLocals = androidx.compose.ui.node.ComposeUiNode.SetResolvedCompositionLocals
                    Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(locals, setLocals)
                    val setCompositeKeyHash = androidx.compose.ui.node.ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written only when inserting is set or the stored value differs,
                    // so an unchanged hash is not rewritten.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        composer.updateRememberedValue(keyHash); composer.apply(keyHash, setCompositeKeyHash)
                    }
                    val setModifier = androidx.compose.ui.node.ComposeUiNode.SetModifier
                    Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(modifier, setModifier)
                    content.invoke(androidx.compose.foundation.layout.BoxScopeInstance, composer, 6)

                    // Inner box, only composed while the animation state is set
                    if ((close.enabledState as MutableState<Any?>).value as Boolean) {
                        composer.startReplaceGroup(229185314)
                        var sizeState = composer.rememberedValue()
                        val empty = Composer.Empty
                        // Created only when rememberedValue returns the Composer.Empty marker, then stored with
                        // updateRememberedValue, so later passes reuse the same instance. The callbacks below
                        // follow the same pattern.
                        if (sizeState === empty) {
                            sizeState = mutableStateOf(IntSize.Zero)
                            composer.updateRememberedValue(sizeState)
                        }
                        val size = sizeState as MutableState<Any?>
                        val offsetModifier =
                            androidx.compose.ui.Modifier.offset(androidx.compose.ui.unit.Dp(0.0f), androidx.compose.ui.unit.Dp(intValue.toFloat() / 2))
                        var layerBlock = composer.rememberedValue()
                        if (layerBlock === empty) {
                            layerBlock = ContinuationDispatcher(29, close, size)
                            composer.updateRememberedValue(layerBlock)
                        }
                        val layerModifier = offsetModifier.graphicsLayer(
                            layerBlock as androidx.compose.ui.graphics.GraphicsLayerScope.() -> Unit
                        )
                        var sizeCallback = composer.rememberedValue()
                        if (sizeCallback === empty) {
                            sizeCallback = StateCallback(size, 4)
                            composer.updateRememberedValue(sizeCallback)
                        }
                        val boxModifier = layerModifier.onGloballyPositioned(
                            sizeCallback as (androidx.compose.ui.layout.LayoutCoordinates) -> Unit
                        )
                        val innerMeasurePolicy = androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy(alignment, false)
                        val innerKeyHash = composer.compositeKeyHashCode.hashCode()
                        val innerLocals = composer.currentCompositionLocalMap
                        val innerModifier = composer.materialize(boxModifier)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeFactory)
                        } else {
                            composer.useNode()
                        }
                        Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(innerMeasurePolicy, setMeasurePolicy)
                        Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(innerLocals, setLocals)
                        if (composer.inserting || composer.rememberedValue() != innerKeyHash) {
                            composer.updateRememberedValue(innerKeyHash); composer.apply(innerKeyHash, setCompositeKeyHash)
                        }
                        Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(innerModifier, setModifier)
                        val closeAction = (close.errorState as MutableState<Any?>).value as Function2<Any?, Any?, Any?>?
                        if (closeAction == null) {
                            composer.startReplaceGroup(1470883860)
                        } else {
                            composer.startReplaceGroup(-1476572787)
                            // The close action is always called with 0 as its second argument.
                            closeAction.invoke(composer, 0)
                        }
                        composer.endReplaceGroup()
                        composer.endNode()
                    } else {
                        // A group is opened even when the inner box is skipped, so the endReplaceGroup
                        // after the if is always balanced.
                        composer.startReplaceGroup(224270140)
                    }
                    composer.endReplaceGroup()
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> throw IllegalStateException("zzac kind $kind is made nowhere (see zzacLeftOut.kt)")
        }
    }
}
