/*
 * Serves several unrelated roles through four untyped fields whose real types depend on the
 * constructor used; each method casts them to the type it expects, so calling a method on an
 * instance built for another role throws ClassCastException. The NodeTree constructor sets up
 * pointer handling: prefetchTo hit-tests pointer changes against the tree and dispatches them
 * through a PlaybackEvent, while invalidateState and dispose reset that state. The lambda
 * constructor sets up a veil: updateInteraction tracks hover, focus and drag interactions and
 * launches animation jobs, and drawContent draws a circle colored by the animated value. The empty
 * constructor leaves the fields for outside code to set, as populateTabs and the index methods
 * need.
 */
package app.ui

import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.zzdb
import androidx.media3.session.zzdu
import androidx.recyclerview.widget.zzan
import androidx.viewpager2.widget.ViewPager2

import anim.Animatables
import anim.Easings
import anim.FadeInJob
import anim.FloatAnimatable
import anim.Tween

import app.fragments.BaseViewPagerFragment

import app.callbacks.SvgDocument

import app.support.Preconditions2

import collections.IndexedList

import app.dispatch3.MultiDispatcher

import drawing.App2DeputyRenderer2
import drawing.DrawFunctions

import events.EventConverter

import geometry.Offsets
import geometry.Sizes

import graphics.Colors

import app.payment2.MultiRoleHolder

import interactions.DragCancel
import interactions.DragStart
import interactions.DragStop
import interactions.Focus
import interactions.HoverEnter
import interactions.HoverExit
import interactions.Interaction
import interactions.Unfocus

import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

import nodes.HitResults
import nodes.NodeDrawScope
import nodes.NodeOwner
import nodes.NodeTree

import platform.PositionCalculator

import pointer.PlaybackEvent
import pointer.PointerChange
import pointer.PointerUtils

import veil.HoverVeilProvider
import veil.VeilSpecs

class TabController {

    /**
     * Pointer role: pressInteraction starts as a new HitResults that every hit test in prefetchTo
     * reuses.
     */
    constructor(host: NodeTree) {
        this.host = host
        scrollInteractionSource = PlaybackEvent(host.layout.owner as NodeOwner)
        interactionToPredictiveBackState = EventConverter(18)
        pressInteraction = HitResults()
    }

    /**
     * Veil role: pressInteraction starts null, meaning no interaction has been animated to yet.
     */
    constructor(host: () -> Any?, isMeasuring: Boolean) {
        this.isMeasuring = isMeasuring
        this.host = host
        // The animated value starts at 0, so drawContent draws nothing until it is raised.
        scrollInteractionSource = Animatables.create(0f)
        interactionToPredictiveBackState = arrayListOf<Interaction>()
    }

    /**
     * All fields start null and isMeasuring false, so populateTabs and the index methods need
     * their fields assigned first.
     */
    constructor()

    /**
     * In the veil role it chooses whether drawContent clips to the draw size; in the pointer role
     * it is true only while prefetchTo runs, blocking reentry and invalidateState.
     */
    var isMeasuring: Boolean = false

    /**
     * A NodeTree in the pointer role, a lambda returning a HoverVeilProvider in the veil role
     * (invoked on each new top interaction), or a TabBar or MutableIntState when assigned from
     * outside.
     */
    var host: Any? = null

    /**
     * An EventConverter in the pointer role or the list of active interactions in the veil role;
     * populateTabs reads it as zzdu and passes its zzb to setTabTitle.
     */
    var interactionToPredictiveBackState: Any? = null

    /**
     * The PlaybackEvent, the veil's FloatAnimatable, a ViewPager2 or the scroll offset
     * MutableIntState, depending on role.
     */
    var scrollInteractionSource: Any? = null

    /**
     * The shared HitResults, the interaction the veil last animated to, the item source for tabs,
     * or the zzy whose zzb_2 and zza setScrollIndex updates.
     */
    var pressInteraction: Any? = null

    fun dispose() {
        val cancellationSignal = (scrollInteractionSource as PlaybackEvent)
        if (cancellationSignal.dispatching) {
            cancellationSignal.dispatching = true
        } else {
            // Outside a dispatch the tracker's root is reset; during one only the dispatching flag
            // is written.
            cancellationSignal.tracker.root.reset()
        }
    }

    fun drawContent(
        drawingSubject: NodeDrawScope,
        decayAnimation: Float,
        veils: Long
    ) {
        val deputyRenderer: App2DeputyRenderer2 = drawingSubject.drawScope
        // At or below 0 nothing is drawn; above 0 the value is passed with veils to
        // Colors.withAlpha to give the circle's color.
        val scrollDecayDistance = ((scrollInteractionSource as FloatAnimatable).getValue() as Number).toFloat()
        if (scrollDecayDistance > 0f) {
            val currentRenderPositionOffset = Colors.withAlpha(veils, scrollDecayDistance)
            // With isMeasuring set, drawing is clipped to the current draw size, and the finally
            // restores the canvas and the document's size even if drawing throws.
            if (isMeasuring) {
                val toMatchSvgDimensionsWith = Sizes.width(deputyRenderer.getSize())
                val mayCrossfadeTo = Sizes.height(deputyRenderer.getSize())
                val document: SvgDocument = deputyRenderer.drawContext
                val previousSize = document.getSize()
                document.getCanvas().save()
                try {
                    ((document.dispatcher as MultiDispatcher).target as SvgDocument).getCanvas()
                        .clipRect(0f, 0f, toMatchSvgDimensionsWith, mayCrossfadeTo, 1)
                    DrawFunctions.drawCircle(decayAnimation, 124, currentRenderPositionOffset, 0L, drawingSubject)
                } finally {
                    document.getCanvas().restore()
                    document.setSize(previousSize)
                }
                // Returning here skips the unclipped draw below, so the circle is drawn once on
                // either path.
                return
            }
            DrawFunctions.drawCircle(decayAnimation, 124, currentRenderPositionOffset, 0L, drawingSubject)
        }
    }

    fun getLazyIndex(): Int {
        return (host as MutableIntState).intValue
    }

    fun getSecondIndex(): Int {
        return (scrollInteractionSource as MutableIntState).intValue
    }

    fun updateInteraction(interaction: Interaction, veil: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        val list = interactionToPredictiveBackState as ArrayList<Interaction>
        // Start events push; each end event removes the start interaction it names, so overlapping
        // interactions can end in any order. Any other interaction type returns at once and
        // changes nothing.
        when (interaction) {
            is HoverEnter -> list.add(interaction)
            is HoverExit -> list.remove(interaction.source)
            is Focus -> list.add(interaction)
            is Unfocus -> list.remove(interaction.source)
            is DragStart -> list.add(interaction)
            is DragStop -> list.remove(interaction.source)
            is DragCancel -> list.remove(interaction.source)
            else -> return
        }
        // The most recent still-active interaction decides the veil. Example: hover then focus
        // leaves [HoverEnter, Focus], giving focusedAlpha; an Unfocus then leaves [HoverEnter] and
        // the veil animates back to hoveredAlpha.
        val animation = list.lastOrNull()
        // pressInteraction holds the interaction last animated to, so an event that leaves the top
        // of the list unchanged starts no new job.
        if (pressInteraction as Interaction? != animation) {
            if (animation != null) {
                val pressedAlpha = (host as Function0<*>).invoke() as HoverVeilProvider
                val emitColor = animation is HoverEnter
                val halfwayDiscStartRadius = when {
                    emitColor -> pressedAlpha.hoveredAlpha
                    animation is Focus -> pressedAlpha.focusedAlpha
                    animation is DragStart -> pressedAlpha.draggedAlpha
                    else -> 0f
                }
                // Hover uses the default spec; focus and drag both use Tween(45, Easings.standard,
                // 2).
                var isActiveAnimationSpec: Tween = VeilSpecs.defaultSpec
                if (!emitColor) {
                    if (animation is Focus) {
                        isActiveAnimationSpec = Tween(45, Easings.standard, 2)
                    } else if (animation is DragStart) {
                        isActiveAnimationSpec = Tween(45, Easings.standard, 2)
                    }
                }
                veil.launch(
                    block = FadeInJob(
                        this, halfwayDiscStartRadius, isActiveAnimationSpec, null
                    ) as suspend CoroutineScope.() -> Unit
                )
            } else {
                // The condition below reduces to the previous interaction being a DragStart; only
                // then is Tween(150, Easings.standard, 2) used, otherwise the default spec.
                val amount = pressInteraction as Interaction?
                val captureAlphaAnimInModal: Tween =
                    if (amount !is HoverEnter && amount !is Focus && amount is DragStart) {
                        Tween(150, Easings.standard, 2)
                    } else {
                        VeilSpecs.defaultSpec
                    }
                veil.launch(
                    block = zzdb(
                        this,
                        captureAlphaAnimInModal, null, 18,
                    ) as suspend CoroutineScope.() -> Unit
                )
            }
            // Recorded after launching, so the next call compares against this target.
            pressInteraction = animation
        }
    }

    fun populateTabs() {
        val tabLayout: TabBar = host as TabBar
        // Existing tabs are dropped first, so a null item source leaves the bar empty.
        tabLayout.removeAllTabs()
        val adapter: zzan<*>? = pressInteraction as zzan<*>?
        if (adapter != null) {
            // One tab per item, each titled by setTabTitle from its position.
            val count: Int = adapter.getItemCount()
            for (pos in 0 until count) {
                val tab: TabItem = tabLayout.newTab()
                BaseViewPagerFragment.setTabTitle((interactionToPredictiveBackState as zzdu).zzb, tab, pos)
                val tabs: ArrayList<TabItem> = tabLayout.tabs
                val insertPosition: Int = tabs.size
                // Throws if the new tab reports a parent other than this bar.
                if (tab.parent != tabLayout) {
                    throw IllegalArgumentException("Tab belongs to a different TabLayout.")
                }
                tab.setPosition(insertPosition)
                tabs.add(insertPosition, tab)
                val tabCount: Int = tabs.size
                var newSelectedIndex = -1
                // Renumbers the tabs after the insert point and finds the one at the old indicator
                // position. Because each tab is appended, insertPosition + 1 equals the list size,
                // the loop is empty and indicatorPosition is set to -1.
                for (i in insertPosition + 1 until tabCount) {
                    if (tabs.get(i).getPosition() == tabLayout.indicatorPosition) {
                        newSelectedIndex = i
                    }
                    tabs.get(i).setPosition(i)
                }
                tabLayout.indicatorPosition = newSelectedIndex
                val tabView = tab.view
                tabView.setSelected(false)
                tabView.setActivated(false)
                val parent: ViewGroup = tabLayout.tabStrip
                val adapterPosition: Int = tab.getPosition()
                // -2 and -1 are WRAP_CONTENT and MATCH_PARENT, so tabs fill the strip's height. In
                // mode 1 with gravity 0 each tab gets width 0 and weight 1, sharing the width
                // equally; otherwise it wraps its content.
                val lp =
                    LinearLayout.LayoutParams(-2, -1)
                if (tabLayout.mode == 1 && tabLayout.tabGravity == 0) {
                    lp.width = 0
                    lp.weight = 1f
                } else {
                    lp.width = -2
                    lp.weight = 0f
                }
                // Added at the tab's position, which equals its index in tabs, so the strip keeps
                // the same order.
                parent.addView(tabView, adapterPosition, lp)
            }
            if (count > 0) {
                // Clamps the pager's current item to the last tab: pager item 5 with 3 tabs
                // selects tab 2. selectTab runs only when that differs from the current selection.
                val max = tabLayout.getTabCount() - 1
                val realItem = Math.min((scrollInteractionSource as ViewPager2).currentItem, max)
                if (realItem != tabLayout.getSelectedTabPosition()) {
                    tabLayout.selectTab(tabLayout.getTabAt(realItem), true)
                }
            }
        }
    }

    fun prefetchTo(
        delegate: MultiRoleHolder,
        viewToHideBeforeTransition: PositionCalculator,
        allowScrollPrediction: Boolean,
    ): Int {
        val prefetchHandle = (scrollInteractionSource as PlaybackEvent)
        // adapterState is the same object pressInteraction holds, so each hitTest below fills the
        // results read here.
        val adapterState = pressInteraction as HitResults
        // Reentry during a dispatch returns an all-false result without touching pointer state;
        // once the flag is set, the finally clears it on every exit.
        if (isMeasuring) {
            return PointerUtils.result(false, false, false)
        }
        return try {
            isMeasuring = true
            // Converts the event into pointer changes, kept in the zzc list of the result.
            val currentAlpha = (interactionToPredictiveBackState as EventConverter).convert(
                delegate,
                viewToHideBeforeTransition
            )

            val prefetcherHandle = currentAlpha.zzc as IndexedList
            var hasNext = prefetcherHandle.count()

            // Stays true only while no change is pressed now or was pressed before.
            var currentAnimation = true
            for (i in 0 until hasNext) {
                if (!currentAnimation) {
                    break
                }
                val captureAlphaAnimInModal = prefetcherHandle.valueAt(i) as PointerChange
                currentAnimation = !captureAlphaAnimInModal.pressed &&
                        !captureAlphaAnimInModal.previousPressed
            }
            hasNext = prefetcherHandle.count()
            // When no change is or was pressed, every change is hit-tested; otherwise only the
            // changes that just went down are.
            for (i in 0 until hasNext) {
                val captureAlphaAnimInModal = prefetcherHandle.valueAt(i) as PointerChange
                if (!currentAnimation && !PointerUtils.changedToDown(captureAlphaAnimInModal)) {
                    continue
                }
                (host as NodeTree).hitTest(
                    captureAlphaAnimInModal.position,
                    pressInteraction as HitResults,
                    captureAlphaAnimInModal.type,
                    true,
                )

                // Changes that hit nothing are not dispatched; the results are cleared after each
                // dispatch so the next change starts from an empty list.
                if (!adapterState.items.isEmpty()) {
                    prefetchHandle.dispatchChange(
                        PointerUtils.changedToDown(captureAlphaAnimInModal),
                        captureAlphaAnimInModal.uptime,
                        adapterState
                    )
                    adapterState.clear()
                }
            }
            // The whole converted event is then dispatched once through the PlaybackEvent.
            val userRequestedPrefetch =
                prefetchHandle.dispatch(
                    currentAlpha,
                    allowScrollPrediction
                )
            // currentAnimation is reused: from here it means some change moved and was consumed,
            // and it is checked only when zzb of the converted event is false.
            currentAnimation = false
            if (!currentAlpha.zzb) {
                val movedCount = prefetcherHandle.count()
                for (i in 0 until movedCount) {
                    val captureAlphaAnimInModal = prefetcherHandle.valueAt(i) as PointerChange
                    if (!Offsets.same(
                            PointerUtils.positionChange(captureAlphaAnimInModal, true),
                            0L
                        ) && captureAlphaAnimInModal.isConsumed()) {
                        currentAnimation = true
                        break
                    }
                }
            }
            // True when any change was consumed; the loop stops at the first one.
            val consumedCount = prefetcherHandle.count()
            var hasStateInRange: Boolean = false
            for (i in 0 until consumedCount) {
                if (hasStateInRange) {
                    break
                }
                val captureAlphaAnimInModal = prefetcherHandle.valueAt(i) as PointerChange
                hasStateInRange = captureAlphaAnimInModal.isConsumed()
            }
            // Example: a single unpressed change that a handler consumes without moving gives
            // result(dispatch result, false, true).
            PointerUtils.result(userRequestedPrefetch, currentAnimation, hasStateInRange)
        } finally {
            isMeasuring = false
        }
    }

    fun invalidateState() {
        // Skipped while prefetchTo runs, so the pointers and the PlaybackEvent are never cleared
        // in the middle of a dispatch.
        if (!isMeasuring) {
            ((interactionToPredictiveBackState as EventConverter).pointers as IndexedList).clear()
            (scrollInteractionSource as PlaybackEvent).clear()
        }
    }

    fun setScrollIndex(index: Int, scrollOffset: Int) {
        // A negative index is reported through Preconditions2 and then still stored.
        if (!(index >= 0)) {
            Preconditions2.report("Index should be non-negative ($index)")
        }
        (host as MutableIntState).intValue = index
        val anim =
            pressInteraction as androidx.compose.foundation.lazy.layout.zzy
        // The window is recomputed only when the index changes, so repeated calls with the same
        // index leave zza alone.
        if (index != anim.zzb_2) {
            anim.zzb_2 = index
            // Rounds the index down to a multiple of 30 and keeps a window from 100 below to 130
            // above that, floored at 0. Example: index 75 gives 60 and range 0 until 190; index
            // 250 gives 240 and range 140 until 370.
            val roundDown = index / 30 * 30
            val maybeNotPresentYet =
                Math.max(roundDown - 100, 0) until roundDown + 130
            (anim.zza as MutableState<Any?>).value = maybeNotPresentYet
        }
        (scrollInteractionSource as MutableIntState).intValue = scrollOffset
    }

}
