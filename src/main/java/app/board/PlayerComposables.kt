/*
 * Three composables share one StateHolder through sharedProvider. ResponsiveLayout remembers the
 * holder and provides it to its content together with the screen width in dp. VideoSurface and
 * ToggleLayout consume it and cast it, so they are meant to run inside that content. VideoSurface
 * feeds a remembered offset state to a position callback and to a remembered gesture handler.
 * ToggleLayout reads the holder's offset and drag states and keeps a visibility flag for its
 * content. Each builds a TopStart box node directly and registers a restart lambda so it can
 * recompose on its own.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:JvmName("PlayerComposables")
package app.board

import android.content.res.Configuration
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import app.lambdas.ProviderFactory
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.materialize
import androidx.compose.ui.input.pointer.pointerInput

/**
 * Consumers cast this value to StateHolder; inside ResponsiveLayout it is the provided holder,
 * elsewhere it comes from the default factory.
 */
val sharedProvider = androidx.compose.runtime.compositionLocalOf<Any?>(defaultFactory = ProviderFactory(29))

fun VideoSurface(
    modifier: androidx.compose.ui.Modifier,
    onPause: (() -> Unit)?,
    video: (Any) -> Unit,
    content: androidx.compose.runtime.internal.ComposableLambda,
    composer: androidx.compose.runtime.Composer,
    changed: Int,
    defaults: Int
) {
    val composerImpl = composer as androidx.compose.runtime.Composer
    composerImpl.startRestartGroup(410264412)
    // Bit 2 of defaults means onPause was omitted: its slot is marked 0x30, so (dirty and 0x70)
    // can never equal 32, and the argument is replaced by null below.
    val onPauseDefaulted = defaults and 2
    val dirty = (if (onPauseDefaulted != 0) {
        changed or 0x30
    } else if ((changed and 0x30) == 0) {
        changed or (if (composerImpl.changedInstance(onPause)) 32 else 16)
    } else {
        changed
    }) or (if (composerImpl.changedInstance(video)) 256 else 128)
    var onPauseArg = onPause
    val restartOnPause: (() -> Unit)?
    if (composerImpl.shouldExecute((dirty and 0x493) != 1170, dirty and 1)) {
        if (onPauseDefaulted != 0) {
            onPauseArg = null
        }
        // Remembered once per call site, starting at Offset(0L), which is (0, 0); the position
        // callback and the gesture handler both receive this same state object.
        var offsetState = composerImpl.rememberedValue()
        val empty = androidx.compose.runtime.Composer.Empty
        if (offsetState == empty) {
            offsetState = androidx.compose.runtime.mutableStateOf(androidx.compose.ui.geometry.Offset(0L))
            composerImpl.updateRememberedValue(offsetState)
        }
        val offset = offsetState as androidx.compose.runtime.MutableState<*>
        val tracker = composerImpl.consume(sharedProvider) as StateHolder
        // Never rebuilt, so the callback stays bound to the first offset state, which is itself
        // never replaced.
        var positionCallback = composerImpl.rememberedValue()
        if (positionCallback == empty) {
            positionCallback = actions.StateArgAction(offset as androidx.compose.runtime.MutableState<Any?>, 5)
            composerImpl.updateRememberedValue(positionCallback)
        }
        @Suppress("UNCHECKED_CAST")
        val positioned = modifier.onGloballyPositioned(positionCallback as (Any?) -> Unit)
        // The handler is rebuilt when onPause reads as different (slot value 32), when the tracker
        // changes, or when video reads as different (256); otherwise the remembered handler is
        // reused.
        val keysChanged = ((dirty and 0x70) == 32) or composerImpl.changed(tracker) or ((dirty and 0x380) == 256)
        var handler = composerImpl.rememberedValue()
        if (!keysChanged && handler != empty) {
            restartOnPause = onPauseArg
        } else {
            restartOnPause = onPauseArg
            val created = GestureHandler(restartOnPause, tracker, content, offset, video)
            composerImpl.updateRememberedValue(created)
            handler = created
        }
        val withPointer = positioned.pointerInput(Unit, handler as PointerInputEventHandler)
        // Emits a box node that hosts the content
        val measurePolicy = androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy(androidx.compose.ui.Alignment.TopStart, false)
        val keyHash = composerImpl.compositeKeyHashCode.hashCode()
        val locals = composerImpl.currentCompositionLocalMap
        val materialized = composerImpl.materialize(withPointer)
        val nodeFactory = androidx.compose.ui.node.ComposeUiNode.Constructor
        // Node setup runs in this order: start the node, create it on insert or reuse it, set the
        // measure policy, locals, key hash and modifier, compose the children, then call endNode.
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(nodeFactory)
        } else {
            composerImpl.useNode()
        }
        androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composerImpl).set(measurePolicy, androidx.compose.ui.node.ComposeUiNode.SetMeasurePolicy)
        androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composerImpl).set(locals, androidx.compose.ui.node.ComposeUiNode.SetResolvedCompositionLocals)
        val setKeyHash = androidx.compose.ui.node.ComposeUiNode.SetCompositeKeyHash
        // The key hash is stored in the slot table and pushed to the node only on insert or when
        // it differs from the stored value.
        if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
            composerImpl.updateRememberedValue(keyHash); composerImpl.apply(keyHash, setKeyHash)
        }
        androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composerImpl).set(materialized, androidx.compose.ui.node.ComposeUiNode.SetModifier)
        content.invoke(composerImpl, 6)
        composerImpl.endNode()
    } else {
        composerImpl.skipToGroupEnd()
        restartOnPause = onPauseArg
    }
    // A scope comes back only when this call can be restarted; the lambda then re-runs
    // VideoSurface with the same arguments and flags.
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        @Suppress("UNCHECKED_CAST")
        scope.updateScope(ContentLambda(modifier, restartOnPause, video, content, changed, defaults) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }
}

/**
 * Gives everything content composes one StateHolder that lives as long as this call site stays
 * composed, plus the current screen width.
 */
fun ResponsiveLayout(
    modifier: androidx.compose.ui.Modifier,
    content: androidx.compose.runtime.internal.ComposableLambda,
    composer: androidx.compose.runtime.Composer,
    changed: Int
) {
    var modifierArg = modifier
    val composerImpl = composer as androidx.compose.runtime.Composer
    composerImpl.startRestartGroup(95796716)
    // ORing in 6 marks the modifier slot without asking the composer, so skipping depends on bits
    // 0 and 4 of changed: changed 16 gives dirty 22, and 22 and 0x13 = 18, which allows a skip.
    val dirty = changed or 6
    if (composerImpl.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
        var trackerValue = composerImpl.rememberedValue()
        if (trackerValue == androidx.compose.runtime.Composer.Empty) {
            // Created only on first composition; later recompositions keep the same holder, so
            // consumers keep the same states.
            trackerValue = StateHolder()
            composerImpl.updateRememberedValue(trackerValue)
        }
        val tracker = trackerValue as StateHolder
        // Reading LocalConfiguration here makes a configuration change recompose this call, so
        // content receives the new width.
        val screenWidthDp = (composerImpl.consume(androidx.compose.ui.platform.LocalConfiguration) as Configuration).screenWidthDp
        // Provides the tracker to the content
        ComposableCalls.CompositionLocalProvider(
            sharedProvider.provides(tracker),
            androidx.compose.runtime.internal.composableLambda(composerImpl, 729596204, true, androidx.compose.runtime.zzac(content, tracker, screenWidthDp)),
            composerImpl,
            56
        )
        // Once this branch runs, the restart lambda gets Modifier instead of the caller's
        // modifier.
        modifierArg = androidx.compose.ui.Modifier
    } else {
        composerImpl.skipToGroupEnd()
    }
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.updateScope(g1.zzan(modifierArg, content, changed, 1))
    }
}

fun ToggleLayout(
    modifier: androidx.compose.ui.Modifier,
    content: androidx.compose.runtime.internal.ComposableLambda,
    composer: androidx.compose.runtime.Composer,
    changed: Int
) {
    val composerImpl = composer as androidx.compose.runtime.Composer
    composerImpl.startRestartGroup(1148368808)
    // Only the modifier slot is checked with the composer; the other flags come straight from
    // changed.
    val dirty = (if (composerImpl.changed(modifier)) 4 else 2) or changed
    if (composerImpl.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
        var visibleState = composerImpl.rememberedValue()
        val empty = androidx.compose.runtime.Composer.Empty
        if (visibleState == empty) {
            // Starts as false and is remembered, so the flag survives recomposition of this call.
            visibleState = androidx.compose.runtime.mutableStateOf(false)
            composerImpl.updateRememberedValue(visibleState)
        }
        val visible = visibleState as androidx.compose.runtime.MutableState<*>
        val tracker = composerImpl.consume(sharedProvider) as StateHolder
        // Reading both states' values during composition subscribes this call to them, so a new
        // offset or drag value recomposes it. packedValue turns each Offset into a Long for the
        // change checks.
        val start = ((tracker.offsetState as androidx.compose.runtime.MutableState<*>).value as androidx.compose.ui.geometry.Offset).packedValue
        val end = ((tracker.dragState as androidx.compose.runtime.MutableState<*>).value as androidx.compose.ui.geometry.Offset).packedValue
        val keysChanged = composerImpl.changed(start) or composerImpl.changed(end) or composerImpl.changed(tracker)
        var positionCallback = composerImpl.rememberedValue()
        // The position callback is rebuilt whenever start, end or the tracker differ from the last
        // composition, so it always holds the current pair; it receives the same remembered
        // visible state each time.
        if (keysChanged || positionCallback == empty) {
            val created = k0.zzn(start, end, tracker, visible)
            composerImpl.updateRememberedValue(created)
            positionCallback = created
        }
        @Suppress("UNCHECKED_CAST")
        val positioned = modifier.onGloballyPositioned(positionCallback as (Any?) -> Unit)
        // Emits a box node that hosts the content
        val measurePolicy = androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy(androidx.compose.ui.Alignment.TopStart, false)
        val keyHash = composerImpl.compositeKeyHashCode.hashCode()
        val locals = composerImpl.currentCompositionLocalMap
        val materialized = composerImpl.materialize(positioned)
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
        if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
            composerImpl.updateRememberedValue(keyHash); composerImpl.apply(keyHash, setKeyHash)
        }
        androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composerImpl).set(materialized, androidx.compose.ui.node.ComposeUiNode.SetModifier)
        // visible is read during composition, so a write to it recomposes ToggleLayout, and
        // content gets the new Boolean with BoxScopeInstance as receiver.
        val value = visible.value as Boolean
        content.invoke(androidx.compose.foundation.layout.BoxScopeInstance, value, composerImpl, 390)
        composerImpl.endNode()
    } else {
        composerImpl.skipToGroupEnd()
    }
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.updateScope(g1.zzan(modifier, content, changed, 2))
    }
}
