/*
 * Holds three untyped references and an integer selector, and when run casts the references to the
 * types the selected case expects and carries out one action. The cases cover starting a floating
 * action mode, ending a fragment view transition, sending a media session command, forwarding load
 * and error events, persisting a non-fatal crash event, passing a Context and configuration to
 * AppMetrica classes, updating crossword, phrase and popup layouts, and completing a settable
 * result. The primary constructor fills id, action and payload in that order. The media
 * constructor maps its arguments onto those three slots under type 3.
 */
package app.dispatch

import android.content.Context
import android.os.Bundle
import android.util.Pair

import io.appmetrica.analytics.AppMetricaConfig
import io.appmetrica.analytics.AppMetricaLibraryAdapterConfig
import io.appmetrica.analytics.impl.J0
import io.appmetrica.analytics.impl.b0_2
import io.appmetrica.analytics.impl.s1_2

/**
 * Runnable that performs one of several deferred actions, selected by [type],
 * on the three objects it was created with.
 */
class TaskDispatcher(val id: Any?, val action: Any?, val payload: Any?, val type: Int): Runnable {

    /**
     * Builds a type-3 task: the controller argument becomes id, mediaId the action and extras the
     * payload, which matches the casts made in branch 3.
     */
    constructor(
        session: androidx.media3.session.zzcm?,
        controller: androidx.media3.session.zzaa?,
        mediaId: String?,
        extras: Bundle?
    ) : this(controller, mediaId, extras, 3)

    /**
     * Picks the branch by type and casts id, action and payload to what that branch expects; if
     * the stored objects do not fit the type, the cast fails with ClassCastException. Any type
     * above 22, or any negative type, falls through to the final branch.
     */
    override fun run() {
        when (type) {
            0 -> {
                val self = id as EntryUpdate
                val callback = action as ActionMenuBuilder
                val latch = payload as ActionModeHandle
                // Type 1 is ActionMode.TYPE_FLOATING, so a floating action mode is requested from
                // the host view, wrapping the menu builder in a FloatingActionModeCallback.
                val mode = self.host.startActionMode(FloatingActionModeCallback(callback), 1)
                kotlin.jvm.internal.zzl.zzb(self.actionModeRef, mode)
                // View.startActionMode returns null when no mode was started, and only in that
                // case is the handle closed here.
                if (mode == null) {
                    latch.close()
                }
            }
            1 -> {
                val container = id as android.view.ViewGroup
                val view = action as android.view.View
                val fragment = payload as androidx.fragment.app.zzd
                // The transition is ended on the container before the fragment object is passed
                // on, so a view removed during the transition is detached from the container
                // first.
                container.endViewTransition(view)
                fragment.zzc.zza_2.zzc(fragment)
            }
            2 -> {
                val firstOut = id as androidx.fragment.app.zzce
                val lastIn = action as androidx.fragment.app.zzce
                val params = payload as androidx.fragment.app.zzp
                androidx.fragment.app.zzbs.zza(firstOut.zzc, lastIn.zzc, params.zzo_2, params.zzn_2, false)
            }
            3 -> {
                // Sends the custom command only while it is still among the available commands
                val session = id as androidx.media3.session.zzaa
                val mediaId = action as String
                val extras = payload as android.os.Bundle
                session.zzco()
                val controller = session.zzc_2
                // While disconnected, the fallback zzev.zzb is scanned instead of the list the
                // controller returns.
                val queue = if (controller.isConnected) controller.zzcl() else androidx.media3.session.zzev.zzb
                var matchedTimeline: androidx.media3.session.zzeu? = null
                // Takes the first entry whose zza is 0 and whose zzb equals mediaId; for mediaId
                // "x" and entries (1, "x") then (0, "x"), the second one matches and the scan
                // stops there.
                loop@ for (item in queue.zza_2.zzk_3()) {
                    val timelineItem = item as androidx.media3.session.zzeu
                    if (timelineItem.zza == 0 && timelineItem.zzb == mediaId) {
                        matchedTimeline = timelineItem
                        break@loop
                    }
                }
                // With no matching entry the task ends without sending anything.
                if (matchedTimeline == null) return
                session.zzco()
                // The list is read a second time and must still contain the matched entry, so a
                // change between the two reads stops the send.
                val currentQueue = if (controller.isConnected) controller.zzcl() else androidx.media3.session.zzev.zzb
                if (!currentQueue.zza_2.contains(matchedTimeline)) return
                val newItem = androidx.media3.session.zzeu(extras, mediaId)
                val bundle = Bundle.EMPTY
                session.zzco()
                // While disconnected, the result is a zzey built with -100 and wrapped by
                // wrapNullable instead of a call to the controller; in both cases the same
                // listener is attached below.
                val deferredResult = if (!controller.isConnected) app.`object`.UiUtilsKt.wrapNullable(
                    androidx.media3.session.zzey(-100)
                ) else controller.zzcn(newItem)
                val callback = androidx.media3.session.zzcj(mediaId, 0.toByte())
                // CallbackRunner receives the same future it listens to, together with the zzcj
                // built from mediaId.
                deferredResult.addListener(
                    futures.CallbackRunner(0, deferredResult, callback),
                    futures.DirectExecutor.INSTANCE
                )
            }
            4 -> {
                val keyTask = id as androidx.media3.session.zzcw
                val controllerInfo = action as androidx.media3.session.zzcr
                val event = payload as android.view.KeyEvent
                val medPlayerImpl = keyTask.zzc as androidx.media3.session.zzda
                // The key event takes one of two paths depending on zzi for this controller; in
                // both cases keyTask.zzb is set to null afterwards.
                if (medPlayerImpl.zzi(controllerInfo)) {
                    medPlayerImpl.zzb(event, false, false)
                } else {
                    val sessionManager = medPlayerImpl.zzh
                    val token = controllerInfo.zza_2
                    val dispatchCallback = androidx.media3.session.zzdb(sessionManager, 7)
                    sessionManager.zzag(1, dispatchCallback, token, true)
                }
                keyTask.zzb = null
            }
            5 -> {
                val manager = id as androidx.media3.session.zzda
                val controllerInfo = payload as androidx.media3.session.zzcs
                // The controller info is passed on to zzek.zzk only while zzj returns false.
                if (!manager.zzj()) {
                    androidx.media3.session.zzek.zzk(manager.zzt, controllerInfo)
                }
            }
            6 -> {
                val self = id as app.`object`.apis.roots.AnalyticsBridge
                val site = action as collect.ListBuilder
                val listener = payload as media.PeriodId
                val repository = self.collector
                val sites = site.build()
                val config = repository.queueTracker
                val provider = repository.player
                // The built list replaces the tracker's queue as a copy. With an empty list only
                // the queue changes, and playing and reading keep their previous values; for sites
                // [a, b], playing becomes a and reading becomes the listener.
                config.queue = collect.UriUtils.copyOf(sites)
                if (!sites.isEmpty()) {
                    config.playing = sites[0] as media.PeriodId
                    config.reading = listener
                }
                // current is computed from the provider, the new queue, playing and period only
                // when it is null, so an existing value survives queue updates.
                if (config.current == null) {
                    config.current = playback.ComposeDisposable.findCurrent(
                        provider,
                        config.queue as collect.UriUtils,
                        config.playing as media.PeriodId?,
                        config.period as player.PeriodInfo
                    )
                }
                // The tracker is updated with the provider's current state on every run of this
                // branch, whether or not the list was empty.
                config.update(provider.currentState())
            }
            7 -> {
                val listener = id as app.`object`.apis.roots.ForwardingListener
                // The Pair carries an optional Int in first and a PeriodId in second; both are
                // unpacked and forwarded with the load data to the owner's event listener.
                val source = action as Pair<*, *>
                val sites = payload as media.LoadData
                val site = source.second as media.PeriodId
                (listener.owner.eventListener as analytics.EventCollector).onLoadData(source.first as Int?, site, sites)
            }
            8 -> {
                // Unpacks the Pair the same way as the load case, but forwards the exception
                // through onError.
                val listener = id as app.`object`.apis.roots.ForwardingListener
                val source = action as Pair<*, *>
                val e = payload as Exception
                val site = source.second as media.PeriodId
                (listener.owner.eventListener as analytics.EventCollector).onError(source.first as Int?, site, e)
            }
            9 -> {
                surface.SurfaceBinder.attach(
                    id as surface.SurfaceBinder,
                    action as android.view.SurfaceView,
                    payload as androidx.fragment.app.zzk
                )
            }
            10 -> {
                val self = id as app.fragments.crosswords.CrosswordsWorkFragment
                val cellView = action as app.layouts.LineContainerLayout
                val letter = payload as List<*>
                app.fragments.crosswords.CrosswordsWorkFragment.showCellHint(self, cellView, letter)
            }
            11 -> {
                // The stored order differs from the helper's order: the list taken from id is
                // passed last and the fragment from payload first.
                val rect = id as List<*>
                val cell = action as app.layouts.CrosswordCellView
                val self = payload as app.fragments.crosswords.CrosswordsWorkFragment
                app.fragments.crosswords.CrosswordsWorkFragment.scrollCellIntoView(self, cell, rect)
            }
            12 -> {
                val ndkInfo = id as crashlytics.CrashReporter
                val throwable = action as OutOfMemoryError
                val attributes = payload as java.util.HashMap<*, *>
                val crashlyticsNativeCore = ndkInfo.controller
                val currentThread = java.lang.Thread.currentThread()
                val timestamp = java.lang.System.currentTimeMillis()
                val nativeSessionFiles = crashlyticsNativeCore.exceptionHandler
                // A non-fatal event is written only when no exception is already being handled; a
                // null exceptionHandler counts as not handling one.
                val handlingException = nativeSessionFiles != null && nativeSessionFiles.isHandlingException.get()
                if (!handlingException) {
                    // Milliseconds are truncated to whole seconds by integer division, so 12345 ms
                    // becomes 12.
                    val timestampSeconds = timestamp / 1000L
                    val sessionId = crashlyticsNativeCore.currentSessionId()
                    // Without an open session the event is dropped and only a warning is logged.
                    if (sessionId == null) {
                        android.util.Log.w(
                            "FirebaseCrashlytics",
                            "Tried to write a non-fatal exception while no session was open.",
                            null
                        )
                    } else {
                        val crashlyticsReportEvent = records.EventRecord(sessionId, attributes, timestampSeconds)
                        val reportingCoordinator = crashlyticsNativeCore.reporter
                        val message = "Persisting non-fatal event for session $sessionId"
                        // Level 2 is Log.VERBOSE, so the message is logged only when verbose
                        // logging is enabled for this tag.
                        if (android.util.Log.isLoggable("FirebaseCrashlytics", 2)) {
                            android.util.Log.v("FirebaseCrashlytics", message, null)
                        }
                        // The OutOfMemoryError is persisted with type "error", the current thread
                        // and the record carrying the attributes and the timestamp in seconds.
                        reportingCoordinator.persistEvent(throwable, currentThread, "error", crashlyticsReportEvent, false)
                    }
                }
            }
            13 -> {
                val msg = id as app.`object`.apis.login.ListenerDispatcher
                val handlerObj = action
                val e = payload as Exception
                val handler = handlerObj as app.`object`.apis.login.ErrorListener
                // The index and periodId come from the object in id; the handler stored in action
                // receives them together with the exception.
                handler.onError(msg.index, msg.periodId, e)
            }
            14 -> {
                val error = id as J0
                val resp = action as io.appmetrica.analytics.plugins.PluginErrorDetails
                val description = payload as String
                io.appmetrica.analytics.impl.J0.a(error, resp, description)
            }
            15 -> {
                b0_2.a(
                    id as b0_2,
                    action as Context,
                    payload as AppMetricaLibraryAdapterConfig
                );
            }
            16 -> {
                (id as s1_2).b(
                    action as Context,
                    payload as AppMetricaConfig
                );
            }
            17 -> {
                val fragment = id as app.fragments.lists.PhrasesFinalListFragment
                val textState = action as kotlin.jvm.internal.Ref.ObjectRef<*>
                val indexState = payload as kotlin.jvm.internal.Ref.ObjectRef<*>
                // Both Ref holders are passed rather than their elements, so the helper reads
                // whatever values they hold when this runs.
                app.fragments.lists.PhrasesFinalListFragment.showFinalHint(fragment, textState, indexState)
            }
            18 -> {
                val fragment = id as app.layouts.CachedImageView
                val container = action as app.layouts.LineContainerLayout
                val child = payload as app.layouts.StyledTextView
                app.fragments.PersonalPlanStartBaseFragment.applyTextSizeIfOverflow(fragment, container, child)
            }
            19 -> {
                com.my.tracker.campaign.CampaignService.zza(
                    id as com.my.tracker.campaign.CampaignService,
                    action as String,
                    payload as app.`object`.apis.login.DispatchRunnable
                );
            }
            20 -> {
                ru.cloudpayments.sdk.ui.dialogs.ThreeDsDialogFragment.ThreeDsJavaScriptInterface.zza(
                    id as String,
                    action as ru.cloudpayments.sdk.ui.dialogs.ThreeDsDialogFragment,
                    payload as String
                );
            }
            21 -> {
                // The Ref holder is passed rather than its element, so the popup sees the value it
                // holds at run time.
                app.layouts.popups.PlayerPlaybackPopup.bindLineContainer(
                    id as app.layouts.popups.PlayerPlaybackPopup,
                    action as kotlin.jvm.internal.Ref.ObjectRef<*>,
                    payload as app.layouts.LineContainerLayout
                )
            }
            22 -> {
                // Completes the result with the function applied to the input's value
                val input: futures.ResultFuture = id as futures.ResultFuture
                val completer: futures.SettableResult = action as futures.SettableResult
                val function: futures.ResultFunction = payload as futures.ResultFunction
                val result: Any?
                try {
                    // Waits for the input without reacting to interrupts; the catch clauses below
                    // map each way the wait can fail onto the completer.
                    result = app.`object`.UiUtilsKt.getUninterruptibly(input)
                } catch (e: java.util.concurrent.CancellationException) {
                    // A cancelled input cancels the completer as well, passing false for
                    // interruption.
                    completer.cancel(false)
                    return
                } catch (e: java.util.concurrent.ExecutionException) {
                    // ExecutionException is unwrapped to its cause, and the wrapper itself is used
                    // when the cause is null.
                    val cause = e.cause ?: e
                    completer.setException(cause)
                    return
                } catch (e: RuntimeException) {
                    completer.setException(e)
                    return
                } catch (e: Error) {
                    completer.setException(e)
                    return
                }
                // Applying the function has its own try, so any Throwable it raises, checked ones
                // included, lands on the completer and is kept apart from failures of the input.
                try {
                    completer.setResult(function.apply(result))
                } catch (t: Throwable) {
                    completer.setException(t)
                }
            }
            else -> {
                // Runs the task and completes the result unless it was already cancelled
                val addExceptionCompletion: futures.AbstractResult = id as futures.SettableResult
                val task: app.dispatch2.TaskRunnable = action as app.dispatch2.TaskRunnable
                val result: androidx.media3.session.zzey = payload as androidx.media3.session.zzey
                try {
                    val abstractFuture = addExceptionCompletion
                    // A completion already in the cancelled state skips the task entirely.
                    if (abstractFuture.value is futures.CancelledState) {
                        return
                    }
                    task.run()
                    // The result given at construction is supplied only after the task returns; if
                    // the task throws, the throwable is set instead and complete is never reached.
                    abstractFuture.complete(result)
                } catch (t: Throwable) {
                    addExceptionCompletion.setException(t)
                }
            }
        }
    }
}
