// Branches of TaskRunnable that no app code creates (library copies / lambdas nothing makes); kept aside, not built: see README.
// TaskRunnable is created with kind 24 only (listeners/PurchaseUpdateListener, app/callbacks/ActionAdapter: a purchase sent to the
// server). Kind 25 is made only by androidx/media3/session/legacy/zzan.kt, itself a media3 copy that stays out, and is media3 copy
// code too; the two constructors (kinds 3 and 7) and the other kinds are made nowhere.
package app.dispatch2

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.os.ResultReceiver
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.zzs
import androidx.fragment.app.zzbz
import androidx.fragment.app.zzce
import androidx.fragment.app.zzr
import androidx.media3.session.MediaSessionService
import androidx.media3.session.legacy.MediaSessionCompat.Token
import androidx.media3.session.legacy.zzai
import androidx.media3.session.legacy.zzan
import androidx.media3.session.legacy.zzap
import androidx.media3.session.legacy.zzx
import androidx.media3.session.legacy.zzy
import androidx.media3.session.zzbq
import androidx.media3.session.zzbx
import androidx.media3.session.zzca
import androidx.media3.session.zzcr
import androidx.media3.session.zzcy
import androidx.media3.session.zzda
import androidx.media3.session.zzei
import androidx.media3.session.zzen
import androidx.media3.session.zzep
import androidx.media3.session.zzey
import app.concurrent.CompletableResult
import app.concurrent.ObservableFuture
import app.dispatch3.ListenerHolder
import app.dispatch3.MultiDispatcher
import app.fragments.tests.TestWorkFragment
import text.StringFormatter
import app.imaging.ImageTarget
import app.layouts.AnswerButtonGroup
import app.layouts.ButtonDefault
import app.media.analytics.EventAction
import app.media.analytics.MetricsReporter
import app.media.audio.AudioEvent
import app.media.audio.AudioEventTask
import app.media.audio.AudioOutput
import app.media.common.AudioSettings
import app.media.common.MetadataInfo
import app.media.common.TrackSet
import app.media.drm.SessionHandle
import app.media.events.PlaybackUpdate
import app.media.player.MediaSourceHolder
import app.media.player.PlaybackLock
import app.media.player.PlaybackSnapshot
import app.media.player.PlayerCallbacks
import app.media.player.PlayerEngine
import app.media.player.PlaylistTimeline
import app.media.source.MediaPeriodKey
import app.media.text.CueSet
import app.media.util.Checks
import app.billing.DeviceInfo
import app.media.util.MediaLog
import app.models.DataPayload
import app.screens.DataConsumer
import app.tasks.TaskResultSource
import app.utils.media.MediaService
import java.util.Arrays
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException

/**
 * Holds a kind number and two untyped slots, target and argument. leftOutKinds reads them back
 * with casts chosen by kind, so a pair stored under the wrong kind fails with ClassCastException
 * only when its branch runs, not when the object is built.
 */
private class TaskRunnableLeftOut(val kind: Int, val target: Any?, val argument: Any?) {
    /**
     * Stores the view as target and the rect as argument under kind 3, whose branch passes both to
     * the static zzbz.zzj.
     */
    constructor(helper: zzbz, view: View, rect: Rect) : this(3, view, rect)

    /**
     * Stores owner as target and task as argument under kind 7. The kind 7 branch reads only the
     * argument and runs it on the calling thread.
     */
    constructor(owner: zzda, controller: zzcr, task: Runnable) : this(7, owner, task)


    /**
     * Dispatches on kind, and every branch runs synchronously on the calling thread. Kind 24 has
     * no branch here, so it reaches the else branch along with any negative or other unlisted
     * kind, and its pair is treated as a TestWorkFragment and an ObjectRef.
     */
    private fun leftOutKinds() {
        when (kind) {
            0 -> {
                val backgroundTask = target as Callable<Any?>
                val dispatcher = argument as MultiDispatcher<Any?>
                try {
                    // call() runs on this thread. An Exception thrown by call() or by setResult
                    // itself goes to setError, while a Throwable that is not an Exception
                    // propagates to the caller.
                    dispatcher.setResult(backgroundTask.call())
                } catch (error: Exception) {
                    dispatcher.setError(error)
                }
            }
            1 -> {
                val activity = target as zzs
                val task = argument as Runnable
                try {
                    // The finally block makes activity.zza() run whether or not the task throws,
                    // and an exception from the task still propagates after it.
                    task.run()
                } finally {
                    activity.zza()
                }
            }
            2 -> {
                val actor = target as zzr
                val operation = argument as zzce
                actor.zza(operation)
            }
            3 -> {
                val view = target as View
                val rect = argument as Rect
                zzbz.zzj(view, rect)
            }
            4 -> {
                val adapter = target as androidx.fragment.app.zzp
                val container = argument as ViewGroup
                // Walks every record in adapter.zzc and casts each one to zzq. Operations whose
                // fragment has no view yet are skipped, and the rest have their zza_2 value
                // applied to that view within the container.
                for (record in adapter.zzc) {
                    val operation = (record as androidx.fragment.app.zzq).zza_2
                    val fragment = operation.zzc
                    val view = fragment.view
                    if (view != null) {
                        StringFormatter.applyToView(operation.zza_2, view, container)
                    }
                }
            }
            5 -> {
                val actor = target as zzbx
                val token = argument as Token
                // The new zzan is stored in actor.zzi before registration, so the field holds it
                // even when the callback turns out to be registered already.
                val controllerCompat = zzan(actor.zza_2, token)
                actor.zzi = controllerCompat
                val dispatcher = actor.zze_2
                var handler = actor.zzb_2.zze_2
                // Adding to zzc_2 doubles as the duplicate check. A dispatcher that is already
                // present only logs a warning and gets neither a handler nor a second
                // registration.
                if (!(controllerCompat.zzc_2 as MutableSet<Any?>).add(dispatcher)) {
                    Log.w("MediaControllerCompat", "the callback has already been registered")
                } else {
                    // When actor.zzb_2.zze_2 gives no handler, Handler() binds to the calling
                    // thread's Looper, which must exist or that constructor throws.
                    if (handler == null) {
                        handler = Handler()
                    }
                    dispatcher.zzj(handler)
                    val impl = controllerCompat.zzb_2 as zzy
                    impl.zza.registerCallback(dispatcher.zza, handler)
                    // Under the impl.zzb lock: when impl.zze.zza() returns a binder, a zzx stub is
                    // recorded in impl.zzd and on the dispatcher and then passed to zzea.
                    // Otherwise the dispatcher's stub is cleared and the dispatcher is queued in
                    // impl.zzc.
                    synchronized(impl.zzb) {
                        val extraBinder: androidx.media3.session.legacy.zzf? = impl.zze.zza()
                        if (extraBinder != null) {
                            val stub = zzx(dispatcher)
                            impl.zzd.put(dispatcher, stub)
                            dispatcher.zzc = stub
                            try {
                                extraBinder.zzea(stub)
                                // Reached only when zzea did not throw. On RemoteException or
                                // SecurityException the error is logged, and the stub stays
                                // recorded in impl.zzd and on the dispatcher.
                                dispatcher.zzi(13, null, null)
                            } catch (error: RemoteException) {
                                Log.e("MediaControllerCompat", "Dead object in registerCallback.", error)
                            } catch (error: SecurityException) {
                                Log.e("MediaControllerCompat", "Dead object in registerCallback.", error)
                            }
                        } else {
                            dispatcher.zzc = null
                            impl.zzc.add(dispatcher)
                        }
                    }
                }
            }
            6 -> {
                val actor = target as zzbq
                val listener = argument as zzca
                // The listener's zze is called only while actor.zzo is false; otherwise this kind
                // does nothing.
                if (!actor.zzo) {
                    listener.zze(actor)
                }
            }
            7 -> {
                val task = argument as Runnable
                task.run()
            }
            8 -> {
                val actor = target as zzda
                val dispatcher = argument as CompletableResult
                // actor.zzp() is evaluated on this thread, and its value completes the result.
                dispatcher.complete(actor.zzp())
            }
            9 -> {
                val actor = target as zzda
                val player = argument as zzep
                val callback = actor.zzh
                // Order: the player is stored in zzt, and a new zzcy listener is attached and kept
                // in zzv, before the callback is told through zzn(0, player). A RemoteException
                // there is only logged, and the remaining steps still run.
                actor.zzt = player
                val playerListener = zzcy(actor, player)
                player.zzan(playerListener)
                actor.zzv = playerListener
                try {
                    callback.zzh.zzn(0, player)
                } catch (error: RemoteException) {
                    MediaLog.logError("MediaSessionImpl", "Exception in using media1 API", error)
                }
                (callback.zzj_2.zzb_2 as zzai).zza.setActive(true)
                // The snapshot reads several fields only when player.zzcs(n) is true for the given
                // number. Otherwise it uses a fixed default: MetadataInfo.EMPTY, 1.0f,
                // AudioSettings.DEFAULT, CueSet.EMPTY, 0 or TrackSet.EMPTY. player.zzcm() fills
                // two consecutive slots.
                actor.zzs = zzen(
                    player.zzau(),
                    0,
                    player.zzcn(),
                    player.zzcm(),
                    player.zzcm(),
                    0,
                    player.zzg(),
                    player.zzf(),
                    player.zzbz(),
                    player.zzw(),
                    player.zzcq(),
                    0,
                    if (player.zzcs(18)) player.zzbg() else MetadataInfo.EMPTY,
                    if (player.zzcs(22)) player.zzaa() else 1.0f,
                    if (player.zzcs(21)) player.zzac() else AudioSettings.DEFAULT,
                    if (player.zzcs(28)) player.zzbj() else CueSet.EMPTY,
                    player.zzae(),
                    if (player.zzcs(23)) player.zzh() else 0,
                    player.zzct(),
                    player.zzo(),
                    1,
                    player.zzbu(),
                    player.zzd(),
                    player.zzbh(),
                    player.zzc(),
                    player.zzcr(),
                    player.zzck(),
                    player.zzax(),
                    player.zzs(),
                    if (player.zzcs(30)) player.zzbe() else TrackSet.EMPTY,
                    player.zzca(),
                )
                // Runs last, after zzs has been replaced, with the player's zzn() value.
                actor.zzf(player.zzn())
            }
            10 -> {
                val result = target as ObservableFuture<*>
                val receiver = argument as ResultReceiver
                var playerResult: zzey
                try {
                    // get() blocks the calling thread until the future finishes. Cancellation
                    // becomes zzey(1), and execution failure or interruption becomes zzey(-1), so
                    // these outcomes still end in one send to the receiver.
                    playerResult = result.get() as zzey
                    Checks.ensureNotNull(playerResult, "SessionResult must not be null")
                } catch (error: CancellationException) {
                    MediaLog.logWarning("MediaSessionLegacyStub", "Custom command cancelled", error)
                    playerResult = zzey(1)
                } catch (error: ExecutionException) {
                    MediaLog.logWarning("MediaSessionLegacyStub", "Custom command failed", error)
                    playerResult = zzey(-1)
                } catch (error: InterruptedException) {
                    MediaLog.logWarning("MediaSessionLegacyStub", "Custom command failed", error)
                    playerResult = zzey(-1)
                }
                receiver.send(playerResult.zza, playerResult.zzb)
            }
            11 -> {
                val actor = target as zzda
                val intent = argument as Intent
                MediaSessionService.zzg
                // A controller from actor.zze() is used as it is. Only when that is null is one
                // built from the package of the intent's component, falling back to the fixed
                // service name when the intent has no component.
                var controller = actor.zze()
                if (controller == null) {
                    val componentName = intent.component
                    val packageName = componentName?.packageName
                        ?: "androidx.media3.session.MediaSessionService"
                    controller = zzcr(zzap(packageName, -1, -1), 1008000300, 7, false, null, Bundle.EMPTY)
                }
                // When zzo returns false, the only effect is a log message; nothing else is done
                // with the intent.
                if (!actor.zzo(controller, intent)) {
                    MediaLog.logMessage("MSessionService", "Ignored unrecognized media button intent.")
                }
            }
            12 -> {
                val service = target as MediaService
                val holder = argument as androidx.media3.session.zzn
                MediaSessionService.zzg
                // The object returned by service.zzb(holder) gets that same holder in its zzh
                // field.
                service.zzb(holder).zzh = holder
            }
            13 -> {
                val actor = target as zzei
                val callback = argument as androidx.media3.session.zzp
                val listener = actor.zzb
                // The controller is looked up by the callback's binder, and an unknown binder
                // leaves the listener unchanged.
                val controller = listener.findController(callback.asBinder())
                if (controller != null) {
                    listener.removeController(controller)
                }
            }
            14 -> {
                val actor = target as zzei
                val controller = argument as zzcr
                actor.zzb.notifyController(controller)
            }
            15 -> {
                val actor = target as AnswerButtonGroup
                val hint = argument as ButtonDefault
                actor.setButtonDefault(hint)
            }
            16 -> {
                val actor = target as com.google.firebase.messaging.zzr
                val resolver = argument as TaskResultSource
                try {
                    resolver.setResult(actor.zza())
                } catch (error: Exception) {
                    resolver.setException(error)
                }
            }
            17 -> {
                val actor = target as PlayerEngine
                val event = argument as PlaybackUpdate
                // Each update's acks are subtracted first, and the state is applied only when the
                // count reaches 0. Example: with pendingOperationAcks at 3, an update carrying 2
                // leaves 1, so nothing is applied. A later update carrying 1 brings the count to 0
                // and applies that later update's state.
                actor.pendingOperationAcks -= event.operationAcks
                // The flag and reason latch across updates. An update without a discontinuity does
                // not clear them, and a later discontinuity overwrites the reason.
                if (event.hasDiscontinuity) {
                    actor.pendingDiscontinuityReason = event.discontinuityReason
                    actor.pendingDiscontinuity = true
                }
                if (actor.pendingOperationAcks == 0) {
                    val timeline = (event.playbackState as PlaybackSnapshot).timeline
                    // Only a change from a non-empty timeline to an empty one resets the masking
                    // index to -1 and the masking position to 0.
                    if (!actor.playbackState.timeline.isEmpty() && timeline.isEmpty()) {
                        actor.maskingWindowIndex = -1
                        actor.maskingPositionMs = 0L
                    }
                    if (!timeline.isEmpty()) {
                        // The timeline must be a PlaylistTimeline. Checks.ensure first requires
                        // its child count to match mediaSourceHolders, and then the children are
                        // handed to the holders by index.
                        val zListGroups = Arrays.asList(*(timeline as PlaylistTimeline).timelines)
                        Checks.ensure(zListGroups.size == actor.mediaSourceHolders.size)
                        for (i in zListGroups.indices) {
                            (actor.mediaSourceHolders[i] as MediaSourceHolder).timeline = zListGroups[i]
                        }
                    }
                    // Without a pending discontinuity the media counts as unchanged. With one, it
                    // counts as changed when the period id or the start position differs from the
                    // current state. changeDurationMs keeps -9223372036854775807 unless a change
                    // is found.
                    var isMediaChanged = true
                    var changeDurationMs = -9223372036854775807L
                    if (actor.pendingDiscontinuity) {
                        isMediaChanged = (event.playbackState as PlaybackSnapshot).periodId != actor.playbackState.periodId ||
                            (event.playbackState as PlaybackSnapshot).startPositionUs != actor.playbackState.positionUs
                        if (isMediaChanged) {
                            // For an empty timeline or an ad period the start position is taken as
                            // it is; otherwise the period's offset in its window is added.
                            // Example: a start of 2_000_000 plus a positionInWindowUs of 500_000
                            // gives 2_500_000.
                            if (timeline.isEmpty() || (event.playbackState as PlaybackSnapshot).periodId.isAd()) {
                                changeDurationMs = (event.playbackState as PlaybackSnapshot).startPositionUs
                            } else {
                                val period = event.playbackState as PlaybackSnapshot
                                val mediaPeriodId: MediaPeriodKey = period.periodId
                                val startPositionUs = period.startPositionUs
                                val periodIndex = mediaPeriodId.periodUid
                                val window = actor.period
                                // getPeriod fills the shared actor.period object in place, which
                                // is why positionInWindowUs is read from it right after.
                                timeline.getPeriod(periodIndex, window)
                                changeDurationMs = startPositionUs + window.positionInWindowUs
                            }
                        }
                    } else {
                        isMediaChanged = false
                    }
                    // Only the flag is cleared here. pendingDiscontinuityReason keeps its last
                    // value and is passed on even when isMediaChanged is false.
                    actor.pendingDiscontinuity = false
                    actor.updatePlaybackState(
                        event.playbackState as PlaybackSnapshot,
                        1,
                        isMediaChanged,
                        actor.pendingDiscontinuityReason,
                        changeDurationMs,
                        -1,
                        false,
                    )
                }
            }
            18 -> {
                ImageTarget.deliver(target as ImageTarget, argument as Bitmap)
            }
            19 -> {
                // Kinds 19 to 23 each hand the reporter and one event type to the matching static
                // MetricsReporter method. An event of another type throws ClassCastException.
                MetricsReporter.onTrackChange(target as MetricsReporter, argument as TrackChangeEvent)
            }
            20 -> {
                MetricsReporter.onNetwork(target as MetricsReporter, argument as NetworkEvent)
            }
            21 -> {
                MetricsReporter.onPlaybackError(target as MetricsReporter, argument as PlaybackErrorEvent)
            }
            22 -> {
                MetricsReporter.onPlaybackMetrics(target as MetricsReporter, argument as PlaybackMetrics)
            }
            23 -> {
                MetricsReporter.onPlaybackState(target as MetricsReporter, argument as PlaybackStateEvent)
            }
            25 -> {
                val actor = target as zzan
                synchronized(argument as PlaybackLock) {
                }
                // The engine sends an event stamped with the time for periodTracker.currentPeriod,
                // which must be a non-null MediaPeriodKey or the cast throws.
                val callbacks = actor.zzc_2 as PlayerCallbacks
                val description = DeviceInfo.description
                val engine = callbacks.player.eventCollector
                engine.sendEvent(engine.eventTimeFor(engine.periodTracker.currentPeriod as MediaPeriodKey), 1013, EventAction(9))
            }
            26 -> {
                val actor = target as ListenerHolder
                val blockingTask = argument as AudioEvent
                // The AudioEventTask is posted to the handler in engine.zzb_2 and runs later on
                // that handler's thread. When that handler is null, the event is dropped without
                // an error.
                val engine = (actor.listener as AudioOutput).eventDispatcher
                (engine.zzb_2 as Handler?)?.post(AudioEventTask(engine, blockingTask, 2))
            }
            27 -> {
                (target as DataConsumer).accept(argument as DataPayload)
            }
            28 -> {
                val actor = target as SessionHandle
                val handler = argument as androidx.media3.common.zzb
                val value = actor.manager
                // Returns at once when the manager's prepareCount is 0 or the handle is released.
                // Otherwise the playback looper must be set, since !! throws when it is not; a
                // session is then acquired on that looper and the handle is added to the manager's
                // handles.
                if (value.prepareCount == 0 || actor.isReleased) {
                    return
                }
                val looper = value.playbackLooper!!
                actor.session = value.acquireSession(looper, actor.eventDispatcher, handler, false)
                value.handles.add(actor)
            }
            else -> {
                // Reached by every kind that has no branch of its own, including 24.
                TestWorkFragment.applyPendingValue(
                    target as TestWorkFragment,
                    argument as kotlin.jvm.internal.Ref.ObjectRef<*>,
                )
            }
        }
    }
}
