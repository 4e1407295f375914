/*
 * Runs one of many unrelated jobs chosen by the integer kind, casting target to whatever type that
 * job needs, so a single Runnable class can be posted for all of them. Most kinds hand straight
 * off to a method on the target. A few do the work inline: stepping spring animations by one
 * frame, counting down under a lock, applying queued keyboard commands, releasing a video surface,
 * tracing frame work, and continuing a side sheet settle. The target must match its kind, or the
 * cast throws. Every kind not listed, including 29 and above, falls to the side sheet branch.
 */
package app.tasks

import android.os.Build
import android.os.SystemClock
import android.os.Trace
import android.view.Choreographer
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.fragments.danetka.DanetkaWorkFragment
import app.fragments.dialogs.DialogWorkFragment
import app.fragments.ex.ExerciseWorkFragment
import app.fragments.lists.BaseListFragment
import app.fragments.tr.TranslateWorkFragment
import app.fragments.vp.VideopuzzleWorkFragment
import app.layouts.popups.CloudWebViewPopup
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.my.tracker.campaign.CampaignService
import io.appmetrica.analytics.impl.e_2
import io.appmetrica.analytics.impl.m2_2
import io.appmetrica.analytics.impl.s1_2
import io.appmetrica.analytics.impl.w0_2
import io.jaldafen.android.presentation.mvp.dialog.presenter.cqa
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import java.util.concurrent.CopyOnWriteArrayList

/**
 * kind picks the branch in run and is never checked against target. Branches that cast to a
 * non-null type fail on a null target.
 */
class DispatchRunnable(
    val kind: Int,
    val target: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            // Kind 0 reports a null result to the callback.
            0 -> (target as Callback).onResult(null)
            1 -> DanetkaWorkFragment.showHint3(target as DanetkaWorkFragment)
            2 -> {
                // Advances every running spring animation by one frame.
                val scheduler = (target as springs.FrameScheduler).dispatcher.primary as springs.FrameScheduler
                // nowMs becomes each stepped spring's lastTime, so the next frame measures elapsed
                // time from here. frameEndMs is only used to decide whether a spring's entry in
                // times has expired.
                val nowMs = SystemClock.uptimeMillis()
                val entries = scheduler.entries
                val frameEndMs = SystemClock.uptimeMillis()
                run {
                    var i = 0
                    // The size is read again on every pass. Springs that finish are set to null in
                    // the config entries and marked dirty rather than removed, so indexes do not
                    // shift during this walk. A null slot is skipped.
                    while (i < entries.size) {
                        val flyingSpring = entries[i] as springs.SpringMotion?
                        if (flyingSpring != null) {
                            val endTime = scheduler.times[flyingSpring] as Long?
                            if (endTime != null) {
                                // If a spring has a time in times that has not yet passed
                                // frameEndMs, it is skipped this frame. Once that time has passed,
                                // the entry is dropped and the spring steps normally.
                                if (endTime < frameEndMs) {
                                    scheduler.times.remove(flyingSpring)
                                } else {
                                    i++
                                    continue
                                }
                            }
                            val lastSpringUpdate = flyingSpring.lastTime
                            // A lastTime of 0 marks a spring's first frame. It only records the
                            // start time and reports its current value, without stepping the
                            // physics.
                            if (lastSpringUpdate == 0L) {
                                flyingSpring.lastTime = nowMs
                                flyingSpring.update(flyingSpring.value)
                            } else {
                                flyingSpring.lastTime = nowMs
                                val springConfig = springs.SpringMotion.config()
                                val scale = springConfig.scale
                                // Real elapsed time is divided by scale, so 16 ms at a scale of
                                // 0.5 steps 32 ms. A zero scale uses Int.MAX_VALUE as the elapsed
                                // time, so the spring moves as far as one step allows.
                                val elapsedMilliSeconds =
                                    if (scale == 0f) Int.MAX_VALUE.toLong() else ((nowMs - lastSpringUpdate) / scale).toLong()

                                // When pendingFlag is false, the physics is integrated. When it is
                                // true, the else branch snaps the spring to its target.
                                val finished = if (!flyingSpring.pendingFlag) {
                                    // A pendingTarget of Float.MAX_VALUE means no new target is
                                    // queued. A queued target splits the frame into two halves: 32
                                    // ms runs 16 ms toward the old target, swaps the target, then
                                    // runs 16 ms more from that state. Integer division makes 33
                                    // ms step only 32.
                                    if (flyingSpring.pendingTarget != java.lang.Float.MAX_VALUE) {
                                        val half = elapsedMilliSeconds / 2
                                        val state = flyingSpring.spring.step(
                                            flyingSpring.value,
                                            flyingSpring.velocity.toDouble(),
                                            half
                                        )
                                        flyingSpring.spring.target =
                                            flyingSpring.pendingTarget.toDouble()
                                        flyingSpring.pendingTarget = java.lang.Float.MAX_VALUE
                                        val newState = flyingSpring.spring.step(
                                            state.position,
                                            state.velocity.toDouble(),
                                            half
                                        )
                                        flyingSpring.value = newState.position
                                        flyingSpring.velocity = newState.velocity
                                    } else {
                                        val state = flyingSpring.spring.step(
                                            flyingSpring.value,
                                            flyingSpring.velocity.toDouble(),
                                            elapsedMilliSeconds
                                        )
                                        flyingSpring.value = state.position
                                        flyingSpring.velocity = state.velocity
                                    }

                                    // The value is clamped into min..max before the rest test, so
                                    // a spring pressed against a bound can still settle.
                                    flyingSpring.value =
                                        Math.min(Math.max(flyingSpring.value, flyingSpring.min), flyingSpring.max).toFloat()
                                    // The spring is treated as at rest only when its speed is
                                    // under velocityThreshold and its distance to the target is
                                    // under positionThreshold. It is then placed exactly on the
                                    // target with zero velocity, and the frame counts as finished.
                                    if (abs(flyingSpring.velocity) < flyingSpring.spring.velocityThreshold && abs(
                                            flyingSpring.value - flyingSpring.spring.target.toFloat()
                                        ) < flyingSpring.spring.positionThreshold
                                    ) {
                                        flyingSpring.value = flyingSpring.spring.target.toFloat()
                                        flyingSpring.velocity = 0f
                                        true
                                    } else {
                                        false
                                    }

                                } else {
                                    // Applies any queued target first, then jumps straight to it
                                    // with zero velocity, clears the flag, and counts as finished
                                    // whatever the distance.
                                    if (flyingSpring.pendingTarget != java.lang.Float.MAX_VALUE) {
                                        flyingSpring.spring.target =
                                            flyingSpring.pendingTarget.toDouble()
                                        flyingSpring.pendingTarget = java.lang.Float.MAX_VALUE
                                    }
                                    flyingSpring.value = flyingSpring.spring.target.toFloat()
                                    flyingSpring.velocity = 0f
                                    flyingSpring.pendingFlag = false
                                    true
                                }
                                // Clamps again, because snapping to the target can land outside
                                // min..max.
                                flyingSpring.value = Math.max(Math.min(flyingSpring.value, flyingSpring.max), flyingSpring.min)
                                // update sees the final value on every stepped frame, including
                                // the finishing one, before any end listeners run.
                                flyingSpring.update(flyingSpring.value)
                                // On finish, the spring stops running and leaves the config's
                                // times and entries. Resetting lastTime to 0 makes a restart begin
                                // with the first-frame branch.
                                if (finished) {
                                    val listeners = flyingSpring.callbacks
                                    flyingSpring.running = false
                                    val springConfig2 = springs.SpringMotion.config()
                                    springConfig2.times.remove(flyingSpring)
                                    val idx = springConfig2.entries.indexOf(flyingSpring)
                                    if (idx >= 0) {
                                        springConfig2.entries[idx] = null
                                        springConfig2.dirty = true
                                    }
                                    flyingSpring.lastTime = 0L
                                    flyingSpring.flag = false
                                    // Null listener slots are skipped here and removed after this
                                    // loop.
                                    for (j in listeners.indices) {
                                        if (listeners[j] != null) {
                                            val listener = listeners[j] as transitions.SpringEndListener
                                            val progress = flyingSpring.value
                                            val tracker = listener.owner
                                            val endEvent = transitions.TransitionEvents.ON_END
                                            val component = tracker.host
                                            // Progress below 1 means the spring stopped short of
                                            // the end. The root's next link is detached, play time
                                            // is moved to the total duration, the stored task
                                            // runs, and pending is cleared. Only the detached
                                            // transition receives the end event, with true. At 1
                                            // or more, the component itself is notified, with
                                            // false.
                                            if (progress < 1.0f) {
                                                val currentTime = component.totalDuration
                                                val root = component.childAt(0)
                                                val runningTransition = root.next
                                                root.next = null
                                                component.setPlayTime(-1.toLong(), tracker.currentPlayTime)
                                                component.setPlayTime(currentTime, -1.toLong())
                                                tracker.currentPlayTime = currentTime
                                                val onStop = tracker.task
                                                onStop?.run()
                                                component.pending.clear()
                                                if (runningTransition != null) {
                                                    runningTransition.notifyListeners(runningTransition, endEvent, true)
                                                }
                                            } else {
                                                component.notifyListeners(component, endEvent, false)
                                            }
                                        }
                                    }
                                    // Walks backwards so removeAt does not shift indexes not yet
                                    // visited.
                                    for (j in listeners.size - 1 downTo 0) {
                                        if (listeners[j] == null) {
                                            listeners.removeAt(j)
                                        }
                                    }
                                }
                            }
                        }
                        i++
                        continue
                    }
                }
                // Nulled entries are only compacted when the dirty flag is set. An empty list on
                // API 33 and above also releases the hint before the flag is cleared.
                if (scheduler.dirty) {
                    for (i in entries.size - 1 downTo 0) {
                        if (entries[i] == null) {
                            entries.removeAt(i)
                        }
                    }
                    if (entries.size == 0 && Build.VERSION.SDK_INT >= 33) {
                        scheduler.hint.release()
                    }
                    scheduler.dirty = false
                }
                // Another frame is requested only while entries remain. The loop ends by itself
                // once every spring has finished or been removed.
                if (entries.size > 0) {
                    (scheduler.adapter.zzb_2 as Choreographer).postFrameCallback(
                        springs.FrameCallbackDispatcher(0, scheduler.callback)
                    )
                }
            }
            3 -> DialogWorkFragment.uploadRecognitionAndAdvance(target as DialogWorkFragment)
            4 -> cqa.zzhm(target as cqa)
            5 -> work.WorkItem.execute(target as work.WorkItem)
            6 -> {
                // Counts down and completes once zero is reached; going below zero is an error.
                val self = target as sync.Countdown
                // The whole decrement runs under the lock, and a cancelled countdown ignores the
                // call. From 1, a call reaches 0 and finishes. A further call reaches -1 and
                // stores an IllegalStateException in error instead. Taking the same lock again
                // inside is allowed, because JVM monitors are reentrant.
                synchronized(self.lock) {
                    if (!self.cancelled) {
                        --self.remaining
                        if (self.remaining <= 0) {
                            if (self.remaining < 0)
                                run {
                                    val ee = IllegalStateException()
                                    synchronized(self.lock) {
                                        self.error = ee
                                    }
                                }
                            else
                                self.finish()
                        }
                    }
                }
            }
            7 -> TranslateWorkFragment.showAnswerFeedback(target as TranslateWorkFragment)
            8 -> (target as e_2).a()
            9 -> m2_2.a(target as m2_2)
            10 -> (target as s1_2).e()
            11 -> s1_2.a(target as Array<Any?>)
            12 -> (target as w0_2).o()
            13 -> ExerciseWorkFragment.showHintPopup(target as ExerciseWorkFragment)
            14 -> BaseListFragment.retryDownload(target as BaseListFragment)
            15 -> VideopuzzleWorkFragment.retryPart2Hint(target as VideopuzzleWorkFragment)
            16 -> {
                // Applies the queued keyboard commands, unless another text editor holds the focus.
                val self = (target as input.InputSession)
                val document = self.document
                val actions = self.actions
                val focusView = self.focusView
                // pending is cleared before anything else, so it is cleared even when the early
                // return below drops the commands.
                self.pending = null
                // If focusView has lost focus and the focused view elsewhere in its window is a
                // text editor, the queued commands are discarded unapplied.
                if (!focusView.isFocused) {
                    val focused = focusView.rootView.findFocus()
                    if (focused != null && focused.onCheckIsTextEditor()) {
                        actions.reset()
                        return
                    }
                }
                // Both start as null, meaning no command has set them. A null flag later skips its
                // action.
                val shouldRestartInput = Ref.ObjectRef<Any?>()
                val shouldUnfocus = Ref.ObjectRef<Any?>()
                run {
                    var i = 0
                    // Commands fold in queue order, with later ones overriding earlier ones.
                    // Ordinal 0 sets both flags true, and 1 sets both false. Ordinals 2 and 3 only
                    // change the keyboard flag while restart is not false, making it true just for
                    // ShowKeyboard. So ordinal 0 followed by a non-ShowKeyboard 2 or 3 restarts
                    // input, then hides the keyboard.
                    while (i <= actions.count - 1) {
                        when ((actions.items[i] as input.InputCommand).ordinal) {
                            0 -> {
                                shouldUnfocus.element = true
                                shouldRestartInput.element = true
                            }
                            1 -> {
                                shouldRestartInput.element = false
                                shouldUnfocus.element = false
                            }
                            2, 3 -> {
                                if (shouldRestartInput.element != false) {
                                    shouldUnfocus.element = actions.items[i] as input.InputCommand == input.InputCommand.ShowKeyboard
                                }
                            }
                            else -> throw NoWhenBranchMatchedException()
                        }
                        i++
                    }
                }
                // The queue is emptied before any callback, so commands added while input restarts
                // are kept for later.
                actions.reset()
                // A true restart flag restarts input before the keyboard changes. A false one
                // restarts it after. A null flag does not restart input.
                if (shouldRestartInput.element == true) {
                    ((document.inputManager as Lazy<*>).value as InputMethodManager).restartInput(document.view as View)
                }
                // true shows the keyboard, false hides it, and null leaves it as it is.
                val unfocus = shouldUnfocus.element as Boolean?
                if (unfocus != null) {
                    if (unfocus) {
                        ((document.host as compat.ControllerHolder).controller as keyboard.KeyboardController).showKeyboard()
                    } else {
                        ((document.host as compat.ControllerHolder).controller as keyboard.KeyboardController).hideKeyboard()
                    }
                }
                if (shouldRestartInput.element == false) {
                    ((document.inputManager as Lazy<*>).value as InputMethodManager).restartInput(document.view as View)
                }
            }
            17 -> (target as CarouselLayoutManager).zzcc()
            18 -> (target as CampaignService).stopSelf()
            19 -> {
                val pending = (target as scheduling.PendingTask)
                // The stored runnable runs once and is then cleared, so running this task again
                // does nothing. If the action throws, the field stays set.
                val action = pending.runnable
                if (action != null) {
                    action.run()
                    pending.runnable = null
                }
            }
            20 -> scheduling.ScheduledCall.execute(target as scheduling.ScheduledCall)
            21 -> (target as media.PlaybackSession).delegate.dispatch()
            // Kind 22 only decrements the counter and does nothing else.
            22 -> --(target as media.PlaybackCounter).pendingCount
            23 -> {
                val self = target as video.VideoSurface
                // Players are detached from video output only while a surface exists. This happens
                // before the texture and surface are released. Both fields are then nulled, so a
                // repeat run only skips ahead.
                if (self.surface != null) {
                    val arrayList = self.listeners as CopyOnWriteArrayList<playback.VideoSurfaceListener>
                    for (listener in arrayList) {
                        listener.player.setVideoOutput(null)
                    }
                }
                val oldTexture = self.texture
                oldTexture?.release()
                val oldSurface = self.surface
                oldSurface?.release()
                self.texture = null
                self.surface = null
            }
            24 -> {
                val view = (target as View)
                (view.context.getSystemService("input_method") as InputMethodManager).showSoftInput(view, 0)
            }
            25 -> CloudWebViewPopup.refreshPopupFocus(target as CloudWebViewPopup)
            26 -> {
                val self = (target as uihost.HostView)
                self.pending = false
                // A stored hover event is required, so a null one fails the !! check. It must be
                // ACTION_HOVER_EXIT (action 10), or the state is reported as an error. pending is
                // cleared before either failure.
                val hoverExitEvent = self.lastHoverEvent!!
                if (hoverExitEvent.actionMasked != 10) {
                    throw IllegalStateException("The ACTION_HOVER_EXIT event was not cleared.")
                }
                self.sendHoverEvent(hoverExitEvent)
            }
            27 -> {
                val action = target as frames.FrameAction
                // The finally block closes the trace section even if the action throws, keeping
                // begin and end calls paired on this thread.
                Trace.beginSection("AndroidOwner:outOfFrameExecutor")
                try {
                    action.invoke()
                } finally {
                    Trace.endSection()
                }
            }
            28 -> {
                val self = target as uihost.SemanticsChecker
                // Layout runs first, so the semantics check sees current positions. checkPending
                // is cleared only after both steps return, so a throw leaves it set.
                Trace.beginSection("measureAndLayout")
                try {
                    self.owner.measureAndLayout(true)
                } finally {
                    Trace.endSection()
                }
                Trace.beginSection("checkForSemanticsChanges")
                try {
                    self.checkForSemanticsChanges()
                } finally {
                    Trace.endSection()
                }
                self.checkPending = false
            }
            else -> {
                // pending is cleared at the start, so continueSettlingToState can schedule this
                // tracker again while the drag helper is still moving. Once settling stops, the
                // final state is applied only if the behavior is still in state 2, which is
                // STATE_SETTLING in SideSheetBehavior.
                val self = target as sheets.SettlingTracker
                self.pending = false
                val behavior: SideSheetBehavior<*> = self.behavior
                val dragHelper = behavior.viewDragHelper
                if (dragHelper != null && dragHelper.continueSettling()) {
                    self.continueSettlingToState(self.value)
                    return
                }
                if (behavior.state == 2) {
                    behavior.setStateInternal(self.value)
                }
            }
        }
    }
}
