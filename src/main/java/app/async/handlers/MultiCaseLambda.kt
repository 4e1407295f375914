/*
 * Bundles twenty-four unrelated single-argument callbacks into one Lambda, choosing the body by
 * caseId and casting target and argument per case. The cases cover a file-name signal sent into a
 * channel, placing items with layer blocks or a z-index, clipped and outline drawing, closing byte
 * channels on failure, touch dispatch, publishing inset and rect rulers, content matching,
 * component-callback registration, frame-clock setup and teardown, a focus search, attaching
 * content to a lifecycle, modifier updates, request logging, popup positioning, and resolving an
 * allowed service by package and signature digest. Case 7 builds an outline and wraps a case-6
 * instance to draw it. Case 14 creates a FrameClockBridge, and case 15 tears one down.
 */
package app.async.handlers

import android.content.ComponentName
import android.content.Context
import android.content.pm.ResolveInfo
import android.graphics.Rect
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.zzdb
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle

import com.google.android.gms.internal.measurement.zzfv

import java.io.File

import kotlin.jvm.functions.Function2
import app.io.streams.ClockCallback
import app.screen.ChromeDefaults
import app.screen.ColorSource
import awaiters.FrameAwaiter
import canvas.DrawContext
import channels.ChannelProducer
import channels.FailedResult
import channels.ResultBox
import channels.SendScope
import androidx.compose.runtime.internal.ComposableLambda
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking
import io.ktor.utils.io.close
import kotlinx.coroutines.CoroutineScope
import drawcache.CacheScope
import drawing.DrawingScope
import focus.IdMatcher
import frames.FrameSource
import geometry.PackedSize
import graphics.BlockLayerNode
import graphics.LayerModifierNode
import graphics.RectMapper
import graphics.ShapeSource
import holders.ScopeHolder
import http.ContentKind
import http.ContentPattern
import input.DispatchMode
import input.TouchFilter
import layout.InsetValues
import layout.InsetsOwner
import layout.PlacedItem
import layout.PlacementContext
import layout.RectRulers
import layout.RulerPair
import layout.RulerSet
import logging.RequestLogger
import matching.Matchers
import androidx.compose.ui.Modifier
import modifier.LayerElement
import modifiers.DrawLambda
import node.AlignmentScope
import node.DrawScopeNode
import node.LayoutElement
import node.WeakHandle
import padding.PaddingInsets
import popups.NoOpDisposable
import popups.PopupLayout
import popups.PositionProvider
import references.MethodReference
import services.AllowedService
import services.DigestHelper
import services.ResolvedService
import services.ServiceResolver
import state.SizeState
import touch.TouchOwner
import ui.android.interop.ConfigurationCallbacks
import ui.android.interop.ContentLambda
import ui.android.interop.FrameCallbackHost
import ui.android.interop.FrameClockBridge
import ui.android.interop.FrameDispatcher
import ui.android.interop.LifecycleOwnerPair
import ui.android.interop.PendingFrame
import ui.android.interop.ResourceCallbacks
import ui.android.interop.ViewFinder
import ui.android.interop.WrappedContent
import units.Direction
import units.InterpolationResult

// Single-argument callback whose behaviour is selected by caseId.
class MultiCaseLambda(val caseId: Int, val target: Any?, val argument: Any?) : kotlin.jvm.internal.Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * Most cases return Unit; cases 7, 10, 12, 13, 14, 18, 22 and the final case return a value
     * the caller uses.
     */
    override fun invoke(p1: Any?): Any? {
        when (caseId) {
            0 -> {
                // The signal is sent only when p1 equals the file's last path component exactly;
                // e.g. File("dir/a.txt") matches "a.txt" but not "A.txt" or "dir/a.txt".
                val argStr = p1 as String
                val expectedName =
                    (target as File).name
                val isMatch =
                    argStr == expectedName

                if (isMatch) {
                    val producer = argument as SendScope as ChannelProducer
                    // trySend does not suspend; its result shows whether the fallback below is
                    // needed.
                    val channelResult =
                        producer.channel.trySend(Unit)
                    // Any other result needs no fallback; in the fallback, runBlocking holds the
                    // calling thread until the supplied block finishes, and the ResultBox value it
                    // yields is read and then discarded.
                    if (channelResult is FailedResult) {
                        // The non-blocking send failed, so send again while blocking.
                        (runBlocking(
                            EmptyCoroutineContext,
                            zzdb(
                                producer,
                                null,
                                2
                            ) as suspend CoroutineScope.() -> Any?
                        ) as ResultBox).value
                    }
                }
                return Unit
            }

            1 -> {
                // Places target at offset (0, 0) using the LayerModifierNode's layer block.
                with(p1 as PlacementContext) {
                    (target as PlacedItem).placeWithLayer(
                        0,
                        0,
                        layerBlock = (argument as LayerModifierNode).layerBlock
                    )
                }
                return Unit
            }

            2 -> {
                // Same placement as case 1, but the layer block comes from a BlockLayerNode.
                with(p1 as PlacementContext) {
                    (target as PlacedItem).placeWithLayer(
                        0,
                        0,
                        layerBlock = (argument as BlockLayerNode).layerBlock
                    )
                }
                return Unit
            }

            3 -> {
                // Draws content clipped to a horizontal band derived from the packed size in the
                // state, or draws it unclipped when that width is not positive.
                val drawNode = p1 as DrawScopeNode
                val packedSize = ((target as SizeState).get() as PackedSize).packed
                val width = PackedSize.widthOf(packedSize)
                val zero = 0f
                // A width of 0 or less skips the clip, and the content is drawn as is.
                if (width > 0f) {
                    val inset = drawNode.toPx(ChromeDefaults.edgeInset)
                    val canvasScope = drawNode.canvasScope
                    // start is the start padding minus the edge inset, so it can go below 0; e.g.
                    // 16px of padding and a 4px inset give 12.
                    val start = drawNode.toPx((argument as PaddingInsets).startPadding(drawNode.layoutDirection)) - inset
                    val two = 2f
                    // right = 2 × inset + width + start; with inset 4, width 100 and start 12 this
                    // is 120.
                    var right = inset * two + (width + start)
                    // In LTR the left edge is start raised to at least 0 (12 in the example); in
                    // RTL it is mirrored against the canvas width, e.g. 360 − 120 = 240.
                    val left = when (drawNode.layoutDirection) {
                        Direction.Rtl -> PackedSize.widthOf(canvasScope.size()) - right
                        else -> if (start < 0f) 0f else start
                    }
                    when (drawNode.layoutDirection) {
                        // RTL also mirrors the right edge, e.g. 360 − 12 = 348, so the clip spans
                        // 240..348 instead of 12..120.
                        Direction.Rtl -> right = PackedSize.widthOf(canvasScope.size()) - (if (!(start < 0f)) start else zero)
                        else -> {}
                    }
                    val height = PackedSize.heightOf(packedSize)
                    // The band is centred on y = 0: a height of 40 gives top −20 and bottom 20.
                    val top = -height / two
                    val bottom = height / two
                    val drawContext = canvasScope.drawContext
                    // The current size is saved here so the finally block can restore it along
                    // with the canvas state.
                    val previousSize = drawContext.currentSize()
                    drawContext.canvas().save()
                    try {
                        ((drawContext.transformHolder as ScopeHolder).owner as DrawContext)
                            .canvas()
                            .clipRect(left, top, right, bottom, 0)
                        drawNode.drawContent()
                    } finally {
                        // restore and updateSize run in finally, so an exception from drawContent
                        // still leaves the canvas and size as they were before the clip.
                        drawContext.canvas().restore()
                        drawContext.updateSize(previousSize)
                    }
                } else {
                    drawNode.drawContent()
                }
                return Unit
            }

            4 -> {
                // Only a non-null throwable closes anything; both channels then close with that
                // same cause, target first, and a null p1 leaves them open.
                val throwable = p1 as Throwable?
                if (throwable != null) {
                    (target as io.ktor.utils.io.ByteWriteChannel).close(throwable)
                    (argument as io.ktor.utils.io.ByteChannel).close(throwable)
                }
                return Unit
            }

            5 -> {
                // Same as case 4, except that target is a ByteChannel rather than a
                // ByteWriteChannel.
                val failure = p1 as Throwable?
                if (failure != null) {
                    (target as io.ktor.utils.io.ByteChannel).close(failure)
                    (argument as io.ktor.utils.io.ByteChannel).close(failure)
                }
                return Unit
            }

            6 -> {
                // The colour is read from the ColorSource on each call, so every draw uses the
                // value current at that moment.
                RectMapper.drawOutline(
                    p1 as DrawingScope,
                    target as RectMapper,
                    (argument as ColorSource).current()
                )
                return Unit
            }

            7 -> {
                val cacheScope = p1 as CacheScope
                // The outline is built from the host's current size and layout direction.
                val outline = (target as ShapeSource).createOutline(
                    cacheScope.host.size(),
                    cacheScope.host.layoutDirection,
                    cacheScope
                )
                // A case-6 instance pairs the outline with the colour source; the value returned
                // is whatever onDraw returns for that draw block.
                val drawOutline = MultiCaseLambda(6, outline, argument as ColorSource)
                return cacheScope.onDraw(DrawLambda(2, drawOutline))
            }

            8 -> {
                val event = p1 as MotionEvent
                val filter = argument as TouchFilter
                // Only ACTION_DOWN (0) sets the owner's dispatch mode, from the filter's Boolean
                // answer; later events in the gesture still reach the filter, but their results
                // are ignored.
                if (event.actionMasked == 0) {
                    val owner =
                        target as TouchOwner
                    owner.dispatchMode =
                        if (filter.onTouchEvent.invoke(event) as Boolean) DispatchMode.Dispatching else DispatchMode.NotDispatching
                } else {
                    filter.onTouchEvent.invoke(event)
                }
                return Unit
            }

            9 -> {
                val alignment = p1 as AlignmentScope
                val owner = target as InsetsOwner

                // Rulers are provided only while the visible count is above zero; at zero the
                // scope is left untouched and not even marked dirty.
                if ((owner.insetState.visibleCount as MutableIntState).intValue > 0) {
                    alignment.dirty = true
                    val coordinator = alignment.coordinator
                    val coordinates = coordinator.coordinates()
                    // When the stored position equals this fixed packed value, the position and
                    // size are first captured from the current coordinates.
                    if (InterpolationResult.areEqual(
                            alignment.position,
                            9223372034707292159L
                        )
                    ) {
                        alignment.position = zzfv.zzw(coordinates.toRoot(0L))
                        alignment.size = coordinates.size()
                    }

                    coordinator.layoutNode().measureDelegate.invalidate()
                    val packedSize = coordinates.size()
                    val insetMap = (argument as RulerSet).values
                    // The packed size holds the width in its high 32 bits and the height in its
                    // low 32 bits; e.g. 0x0000043800000780 gives width 1080 and height 1920.
                    val width = (packedSize shr 32).toInt()
                    val height = (packedSize and 0xffffffffL).toInt()
                    for (ruler in androidx.compose.ui.layout.zzb.zzb) {
                        // The !! throws if a ruler in the list has no entry in the map, so the map
                        // must cover every ruler in that list.
                        val insets = insetMap.get(ruler)!! as InsetValues
                        val rulerPair = ruler as RulerPair
                        androidx.compose.ui.layout.zzb.zza(
                            alignment,
                            rulerPair.startRuler,
                            insets.startInset,
                            width,
                            height
                        )
                        // The extra start and end rulers are provided only while this inset's
                        // visible state is true; the main start ruler always comes before them and
                        // the end ruler after.
                        if ((insets.visible as MutableState<Any?>).value as Boolean) {
                            androidx.compose.ui.layout.zzb.zza(
                                alignment,
                                insets.extraStartRuler,
                                insets.extraStartInset,
                                width,
                                height
                            )
                            androidx.compose.ui.layout.zzb.zza(
                                alignment,
                                insets.extraEndRuler,
                                insets.extraEndInset,
                                width,
                                height
                            )
                        }

                        androidx.compose.ui.layout.zzb.zza(
                            alignment,
                            rulerPair.endRuler,
                            insets.endInset,
                            width,
                            height
                        )
                    }
                    // Rect state i is paired with rectRulers entry i, so rectRulers must have an
                    // entry for every index of rectStates.
                    if (owner.insetState.rectStates.isNotEmpty()) {
                        val rectStates =
                            owner.insetState.rectStates
                        val content = rectStates.content
                        val count = rectStates.size

                        for (index in 0 until count) {
                            val rectState: State<Any?> =
                                content[index] as androidx.compose.runtime.MutableState<Any?>
                            val rectRulers =
                                owner.insetState.rectRulers.get(index) as RectRulers
                            val rect =
                                rectState.value as Rect
                            // Each edge of the android.graphics.Rect is an integer pixel value
                            // provided to the matching ruler.
                            alignment.provide(rectRulers.left(), rect.left)
                            alignment.provide(rectRulers.top(), rect.top)
                            alignment.provide(rectRulers.right(), rect.right)
                            alignment.provide(rectRulers.bottom(), rect.bottom)
                        }
                    }
                }
                return Unit
            }

            10 -> {
                // Returns true only when the types are equal and the pattern matches; && skips the
                // pattern check when the types differ.
                val item = p1 as ContentKind
                return item.type == (target as ContentKind).type &&
                    Matchers.matches(item, argument as ContentPattern)
            }

            11 -> {
                val scope = p1 as PlacementContext
                val placeable = target as PlacedItem
                val zIndex = (argument as LayerElement).zIndex
                // With offset 0, both 32-bit halves of the packed value are 0, so placeAt gets
                // apparentOffset combined with a zero offset, at the LayerElement's zIndex and
                // with no layer.
                val offset = 0L
                PlacementContext.handleFrameOfReference(scope, placeable)
                placeable.placeAt(
                    InterpolationResult.add(offset and 0xffffffffL or (offset shl 32), placeable.apparentOffset),
                    zIndex,
                    null
                )
                return Unit
            }

            12 -> {
                val effect = p1 as androidx.compose.runtime.DisposableEffectScope
                val context = target as Context
                val applicationContext = context.applicationContext
                val callbacks = argument as ConfigurationCallbacks

                // Registration goes to the application context; the returned value, built from the
                // original context and the same callbacks, becomes the DisposableEffect's disposal
                // result.
                applicationContext.registerComponentCallbacks(callbacks)
                return androidx.compose.foundation.lazy.layout.zzan(
                    4,
                    context,
                    callbacks
                )
            }

            13 -> {
                val effect = p1 as androidx.compose.runtime.DisposableEffectScope
                val context = target as Context
                val applicationContext = context.applicationContext
                val callbacks = argument as ResourceCallbacks

                // Same as case 12 for ResourceCallbacks, passing 5 where case 12 passes 4.
                applicationContext.registerComponentCallbacks(callbacks)
                return androidx.compose.foundation.lazy.layout.zzan(
                    5,
                    context,
                    callbacks
                )
            }

            14 -> {
                val scope = p1 as CoroutineScope
                // The coroutine scope is not used; the bridge wraps the frame source and a
                // ClockCallback built around the dispatcher.
                return FrameClockBridge(
                    target as FrameSource,
                    ClockCallback(
                        25,
                        argument as FrameDispatcher
                    )
                )
            }

            15 -> {
                val failure = p1 as Throwable?
                val bridge = target as FrameClockBridge
                // All awaiter work runs under bridge.lock, with cancelled set first, so other
                // holders of the lock see the flag and the cleared list change together.
                synchronized(bridge.lock) {
                    bridge.cancelled = true
                    val awaiterList =
                        bridge.awaiters
                    val items =
                        awaiterList.items
                    val count = awaiterList.size
                    for (i in 0 until count) {
                        // Awaiters are held weakly; entries whose referent is gone are skipped,
                        // and each live awaiter with a pending value releases it once, then has
                        // pending set to null.
                        val awaiter = (items[i] as WeakHandle).get() as FrameAwaiter?
                        if (awaiter != null) {
                            val pending = awaiter.pending
                            if (pending != null) {
                                awaiter.release(pending)
                                awaiter.pending = null
                            }
                        }
                    }
                    // The list is cleared after the loop, so no weak handle remains once the
                    // cancel is done.
                    bridge.awaiters.clear()
                }
                val dispatchState =
                    (argument as FrameDispatcher).state

                // Outside the lock, the dispatcher's callback reference is dropped and its channel
                // is released.
                dispatchState.callbackRef.set(null)
                dispatchState.channel.release()
                return Unit
            }

            16 -> {
                val cause = p1 as Throwable?
                val container = target as FrameCallbackHost
                val callback = argument as PendingFrame

                // The pending frame is removed under the host's lock; p1 is never checked, so null
                // and non-null causes lead to the same removal.
                synchronized(container.lock) {
                    container.callbacks.remove(callback)
                }
                return Unit
            }

            17 -> {
                val cause = p1 as Throwable?
                val choreographer =
                    (target as androidx.compose.runtime.zzbo).zzb_2 as Choreographer
                // Unregisters the pending frame from the Choreographer held by target, whatever p1
                // is.
                choreographer.removeFrameCallback(
                    argument as PendingFrame
                )
                return Unit
            }

            18 -> {
                // Returns true when the view found for p1's next-focus-forward id is the same
                // instance as argument, including when both are null.
                var current = p1 as View
                val root = target as View
                val nextId = current.nextFocusForwardId
                val matcher = IdMatcher(nextId, 3)
                var found: View? = null
                var previous: View? = null
                // Walk up from the view until a matching view is found or the root is reached.
                while (true) {
                    // previous is the child the walk has just climbed out of, and null on the
                    // first pass.
                    val candidate = ViewFinder.findNext(current, matcher, previous)
                    // The walk stops on a match, at root, or when the parent is not a View; e.g.
                    // misses in a view and its parent followed by a hit in the grandparent return
                    // that hit.
                    if (candidate == null && current !== root) {
                        val parent = current.parent
                        if (parent != null && parent is View) {
                            previous = current
                            current = parent
                            continue
                        }
                    } else {
                        found = candidate
                    }
                    return found === argument as View?
                }
            }

            19 -> {
                val owners = p1 as LifecycleOwnerPair
                val content = argument as Function2<Any?, Any?, Any?>
                val composition = target as WrappedContent
                // Nothing happens once the composition is disposed.
                if (!composition.disposed) {
                    val lifecycle: Lifecycle =
                        owners.lifecycleOwner.lifecycle
                    // lastContent is updated even when the content is not applied right away.
                    composition.lastContent = content

                    // On the first call the lifecycle is stored and observed without setting
                    // content; on later calls the content is set at once only when the lifecycle
                    // is at least CREATED.
                    if (composition.addedLifecycle == null) {
                        composition.addedLifecycle = lifecycle
                        lifecycle.addObserver(composition)
                    } else if (lifecycle.currentState.compareTo(Lifecycle.State.CREATED) >= 0) {
                        val original = composition.original
                        original.zzab(
                            androidx.compose.runtime.internal.composableLambdaInstance(
                                1330788943,
                                true,
                                ContentLambda(composition, content, 1)
                            )
                        )
                    }
                }
                return Unit
            }

            20 -> {
                val modifier = p1 as Modifier
                (target as LayoutElement).applyModifier(modifier.then(argument as Modifier))
                return Unit
            }

            21 -> {
                val throwable = p1 as Throwable?
                val logger = target as RequestLogger
                // The builder's text is trimmed and written to the logger's buffer with a trailing
                // newline before the flush; the throwable is not used.
                val logText = (argument as StringBuilder).toString()
                logger.buffer.append(
                    logText.trim().toString()
                ).append('\n')
                logger.flush()
                return Unit
            }

            22 -> {
                val effect = p1 as androidx.compose.runtime.DisposableEffectScope
                val popup = target as PopupLayout
                // The provider is replaced and the position recomputed at once, and the
                // NoOpDisposable means disposal does nothing for this effect.
                popup.positionProvider = argument as PositionProvider
                popup.updatePosition()
                return NoOpDisposable()
            }

            else -> {
                // Resolves p1 to a ResolvedService only when its package and signing digest both
                // match an entry in argument, and returns null otherwise.
                val info = p1 as ResolveInfo
                val resolver = target as ServiceResolver
                val serviceInfo = info.serviceInfo
                val allowedServices = argument as List<*>
                val context = resolver.context
                val packageName = serviceInfo.packageName
                // References DigestHelper.calculateDigestHex, which takes one Signature and
                // returns a String.
                val digestReference =
                    MethodReference(
                        1,
                        DigestHelper,
                        DigestHelper::class.java,
                        "calculateDigestHex",
                        "calculateDigestHex(Landroid/content/pm/Signature;)Ljava/lang/String;",
                        0,
                        5
                    )

                // Hex digest of the first signing certificate, or null when it cannot be read.
                val digestHex = try {
                    val signatures =
                        context.packageManager.getPackageInfo(
                            packageName,
                            64
                        ).signatures
                    val signature =
                        if (signatures.size == 0) null else signatures[0]
                    if (signature != null) {
                        digestReference.invoke(signature) as String
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    null
                }

                // The first matching entry wins; since == compares directly, a null digest matches
                // only an entry whose digestHex is also null.
                val match =
                    allowedServices.firstOrNull {
                        val allowed = it as AllowedService
                        serviceInfo.packageName == allowed.packageName && digestHex == allowed.digestHex
                    } as AllowedService?

                return if (match != null) {
                    // The component is built from the service's package and class name and carries
                    // the config of the matched entry.
                    ResolvedService(
                        ComponentName(
                            serviceInfo.packageName,
                            serviceInfo.name
                        ),
                        match.config
                    )
                } else {
                    null
                }
            }
        }
    }
}
