// Members of ActionAdapter that no app code reaches (library copies: media3 session, tracker, websocket, player glue); kept aside,
// not built: see README. ActionAdapter is created only by handlers/ConnectionListener (kind 17, as the store's
// PurchasesResponseListener: held purchases go to the server again); its other constructors and interfaces are made or called
// nowhere the app reaches (app/tasks2/DispatchRunnable, itself out, makes the EventInfo form). The header's first two lines stood
// at ActionAdapter.kt:76-77; the last supertype line is written here again without PurchasesResponseListener.
package app.callbacks

import android.app.PendingIntent
import android.content.Intent
import android.media.session.MediaController
import android.os.Bundle
import android.os.Looper
import android.os.RemoteException
import android.view.Surface
import androidx.media3.session.zzb
import androidx.media3.session.zzbq
import androidx.media3.session.zzbx
import androidx.media3.session.zzca
import androidx.media3.session.zzcr
import androidx.media3.session.zzda
import androidx.media3.session.zzef
import androidx.media3.session.zzeh
import androidx.media3.session.zzei
import androidx.media3.session.zzek
import androidx.media3.session.zzen
import androidx.media3.session.zzep
import androidx.media3.session.zzex
import androidx.media3.session.zzey
import androidx.media3.session.zzfa
import androidx.media3.session.zzk
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.android.gms.tasks.Task
import com.google.android.material.internal.zzg
import com.google.firebase.messaging.zzag
import com.my.tracker.obfuscated.e0_2
import com.my.tracker.obfuscated.i0_2
import com.my.tracker.obfuscated.m0_2
import com.my.tracker.obfuscated.n0_2
import app.analytics.AnalyticsListener
import app.analytics.EventInfo
import app.analytics.FrameStatsListener
import app.collect.ReadOnlyList
import app.concurrent.CompletedFuture
import app.extract.PayloadConsumer
import app.media.Metadata2
import app.media.PlayerListener
import app.player.DecoderCounters
import app.player.PlayerCallbacks
import app.socket.SocketCallback
import app.tasks.TaskCallback
import app.text.SubtitleCues
import app.util.Checks
import app.util.DataReader
import app.util.ListenerEvent
import app.util.Logger
import app.util.ValueConsumer
import io.jaldafen.android.lib.wss.jwt.cqg
import io.jaldafen.android.lib.wss.jwt.cqh
import io.jaldafen.android.lib.wss.jwt.cqj
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import app.dispatch.LambdaDispatcher
import app.net.ErrorHandler
import app.seek.SeekHelper
import java.util.Objects


/**
 * kind chooses the branch each callback method takes, and payload is the object that branch casts
 * and uses; a method that does not switch on kind treats every kind the same, and a kind a method
 * does not name falls to its else branch.
 */
class ActionAdapter(val kind: Int, val payload: Any?) : PayloadConsumer, ListenerEvent,
    zzca, zzeh, ValueConsumer, zzef, zzg, TaskCallback, SkuDetailsResponseListener, e0_2.c_2,
    Consumer<Any>, Function<Any, Any> {
    /**
     * The Int argument is dropped and kind is set to 4, so zze later takes the PendingIntent
     * branch with this intent.
     */
    constructor(unused: Int, pendingIntent: PendingIntent) : this(4, pendingIntent as Any)
    /**
     * Kind 26 makes invoke add this DecoderCounters' counts onto a FrameStatsListener.
     */
    constructor(unused: EventInfo, payload: DecoderCounters) : this(26, payload)
    /**
     * The timestamp is discarded; kind 27 has no branch of its own, so invoke reaches its else
     * branch, which casts the listener to AnalyticsListener and does nothing more.
     */
    constructor(unused: EventInfo, payload: Any?, timestamp: Long) : this(27, payload)

    /**
     * Whatever the kind, the results are handed on to the payload, read as n0_2.
     */
    override fun a(results: MutableList<Any?>) {
        (payload as n0_2).b(results)
    }

    override fun accept(t: Any) {
        // Kinds 21, 22, 23 and 8 each have a target; any other kind passes t to cqj.zzc with the
        // payload read as a SocketCallback, which may be null.
        when (kind) {
            21 -> cqg.zza(payload as LambdaDispatcher?, t)
            22 -> cqh.cqb.zza(payload as ErrorHandler?, t)
            23 -> cqj.zze(payload as ErrorHandler?, t)
            // Kind 8 hands the payload surface, null included, to zzi on t, read as zzep.
            8 -> (payload as Surface?).let { surface -> (t as zzep).zzi(surface) }
            else -> cqj.zzc(payload as SocketCallback?, t)
        }
    }

    /**
     * apply ignores kind and always forwards to cqj.zza with the payload read as an ErrorHandler.
     */
    override fun apply(t: Any): Any {
        return cqj.zza(payload as ErrorHandler?, t)
    }

    /**
     * p1 is the listener being notified: kinds 17, 18, 19 and 2 read it as a PlayerListener, and
     * kind 26 as a FrameStatsListener.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            17 -> { (payload as SubtitleCues?).let { editingControl -> (p1 as PlayerListener).onCues(editingControl) } }
            // Kind 18 reports the mediaInfo of the payload's player, not a value carried in the
            // payload itself.
            18 -> { (payload as PlayerCallbacks).let {  editingTimeLine -> (p1 as PlayerListener).onMediaInfoChanged(editingTimeLine.player.mediaInfo) } }
            19 -> { (payload as Metadata2?).let { emsg -> (p1 as PlayerListener).onMetadata(emsg) } }
            // Kind 2 reaches the reported value through zzp.zza_2, which must be a zzen, or the
            // cast throws.
            2 -> { (payload as zzbx).let { progressStart ->
                (p1 as PlayerListener).onMediaInfoChanged(progressStart.zzp.zza_2.let { fragment -> (fragment as zzen).zzz }) } }
            // The counts add onto the listener's running totals: with 3 dropped and 100 played,
            // counters of 2 and 30 leave 5 and 130.
            26 -> { (payload as DecoderCounters).let { pair -> (p1 as FrameStatsListener).also {
                it.droppedFrames += pair.droppedCount;it.playedFrames += pair.renderedCount } } }
            else -> (p1 as AnalyticsListener).run { }
        }
    }

    /**
     * Kind 13 passes the payload Intent to zzag.zza and ignores the task; any other kind passes
     * both the payload and the task to i0_2.b_2.zza.
     */
    override fun onComplete(task: Task<Void>) {
        when (kind) {
            13 -> zzag.zza(payload as Intent?)
            else -> i0_2.b_2.zza(payload as i0_2.c_2?, task)
        }
    }


    /**
     * The store's result and its list, which may be null, go unchanged to m0_2.zza together with
     * the payload.
     */
    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
        m0_2.zza(payload as m0_2?, billingResult, skuDetailsList)
    }

    /**
     * Both branches write into the payload's OutputHolder outputs at the given timestamp: kind 0
     * as messages, every other kind as data.
     */
    override fun dispatchAt(timestamp: Long, dataReader: DataReader) {
        when (kind) {
            0 -> SeekHelper.consumeMessages(timestamp, dataReader, (payload as OutputHolder).outputs)
            else -> SeekHelper.consumeData(timestamp, dataReader, (payload as OutputHolder).outputs)
        }
    }

    /**
     * Only the first argument is passed on, to the payload read as a ValueConsumer; controllerInfo
     * is not used.
     */
    override fun zzb(mediaControllerImplLegacy: zzep, controllerInfo: zzcr) {
        (payload as ValueConsumer).accept(mediaControllerImplLegacy)
    }

    /**
     * Kind 7 returns what sessionImpl.zzl gives; every other kind returns CompletedFuture.EMPTY,
     * whether or not its steps ran.
     */
    override fun zzg(sessionImpl: zzda, controllerInfo: zzcr, sequence: Int): Any? {
        when (kind) {
            7 -> return sessionImpl.zzl(controllerInfo, payload as ReadOnlyList<*>?)
            else -> {
                val active = payload as zzef
                // The steps run only while sessionImpl.zzj() is false, and zzb on the payload
                // comes before zzei.zzel.
                if (!sessionImpl.zzj()) {
                    active.zzb(sessionImpl.zzt, controllerInfo)
                    zzei.zzel(sessionImpl, controllerInfo, sequence, zzey(0))
                }
                return CompletedFuture.EMPTY
            }
        }
    }

    /**
     * kind picks how the session state is updated: 3 with a zzex, 4 with a PendingIntent, 5 with a
     * Bundle, and any other kind with a zzk.
     */
    override fun zze(sessionState: zzbq) {
        when (kind) {
            3 -> (payload as zzex).let { newState ->
                if (sessionState.isConnected && sessionState.zzk.isEmpty()) {
                    val current = sessionState.zzp.zzc_2
                    // The new state replaces the current one only if its zzc is larger and
                    // zzek.zze accepts it: current 4 and new 5 passes, but 5 and 5 does not.
                    if (current.zzc < newState.zzc &&
                        zzek.zze(newState, current)) {
                        sessionState.zzp = sessionState.zzp.zzj(newState)
                    }
                } }
            // Objects.equals treats two nulls as equal, so a null activity is stored only when the
            // held one is not null.
            4 -> (payload as PendingIntent?).let { sessionActivity -> if (sessionState.isConnected
                    && !Objects.equals(sessionState.zzq, sessionActivity)) {
                sessionState.zzq = sessionActivity
                val impl = sessionState.zza_2
                Checks.checkState(Looper.myLooper() == impl.zze_2.looper)
                Objects.requireNonNull(impl.zzd_2)
            } }
            // Nothing changes while disconnected; otherwise zzt is rebuilt before zzu, because zzu
            // is built from the new zzt.
            5 -> (payload as Bundle?).let { extras ->
                val impl = sessionState.zza_2
                if (sessionState.isConnected) {
                    val oldBuilder1 = sessionState.zzt
                    val oldBuilder2 = sessionState.zzu
                    sessionState.zzai_2 = extras
                    sessionState.zzt = zzbq.zzdp(sessionState.zzs, sessionState.zzr,
                        sessionState.zzv_2, sessionState.zzy, extras)
                    sessionState.zzu = zzbq.zzdo(sessionState.zzt, sessionState.zzr,
                        sessionState.zzai_2, sessionState.zzv_2, sessionState.zzy)
                    val unchanged1 = sessionState.zzt.equals(oldBuilder1)
                    sessionState.zzu.equals(oldBuilder2)
                    Checks.checkState(Looper.myLooper() == impl.zze_2.looper)
                    val listener = impl.zzd_2
                    Objects.requireNonNull(listener)
                    // The listener's zzr is called only when the rebuilt zzt differs from the one
                    // held before.
                    if (!unchanged1) {
                        listener.zzr()
                    }
                } }
            else -> (payload as zzk).let { param ->
                val sessionToken = sessionState.zze_2
                val impl = sessionState.zza_2
                // A state that already has zzad_2 takes no second result: impl is released and
                // nothing is copied.
                if (sessionState.zzad_2 != null) {
                    Logger.warn("MCImplBase", "Cannot be notified about the connection" +
                            " result many times. Probably a bug or malicious app.")
                    impl.release()
                } else {
                    val commands = param.zzn
                    val extras = param.zzi
                    sessionState.zzad_2 = param.zzc
                    sessionState.zzq = param.zzd
                    sessionState.zzv_2 = param.zze
                    sessionState.zzw_2 = param.zzf
                    sessionState.zzx = param.zzg
                    // zzy is derived from zzw_2 and zzx, and zzt needs zzy in turn, so these
                    // assignments must keep their order.
                    sessionState.zzy = zzbq.zzct(sessionState.zzw_2, sessionState.zzx)
                    sessionState.zzr = param.zzk
                    sessionState.zzs = param.zzl
                    sessionState.zzt = zzbq.zzdp(sessionState.zzs, sessionState.zzr,
                        sessionState.zzv_2, sessionState.zzy, extras)
                    sessionState.zzu = zzbq.zzdo(sessionState.zzt, sessionState.zzr,
                        extras, sessionState.zzv_2, sessionState.zzy)
                    val builder0 = MapBuilder(4)
                    // Only commands whose eventCode is present and has zza equal to 0 are put,
                    // keyed by that code's zzb.
                    for (il in 0 until commands.size) {
                        val info = commands[il] as zzb
                        val eventCode = info.zza_2
                        if (eventCode != null && eventCode.zza == 0) {
                            builder0.put(eventCode.zzb, info)
                        }
                    }
                    builder0.build()
                    sessionState.zzp = param.zzj

                    // When the result has no token, sessionToken.zza.zzh() is used; a
                    // MediaController is made only if either gives one.
                    var token = param.zzm
                    if (token == null) {
                        token = sessionToken.zza.zzh()
                    }
                    if (token != null) {
                        sessionState.zzae = MediaController(sessionState.zzd, token)
                    }

                    // If linkToDeath throws, impl is released and the method returns before zzm is
                    // set or impl.zzcm runs.
                    try {
                        param.zzc.asBinder().linkToDeath(sessionState.zzg, 0)
                    } catch (e: RemoteException) {
                        impl.release()
                        return
                    }

                    sessionState.zzm = zzfa(
                        sessionToken.zza.zza(),
                        param.zza,
                        param.zzb_2,
                        sessionToken.zza.zzg(),
                        param.zzc,
                        param.zzh,
                        token
                    )
                    sessionState.zzai_2 = extras
                    // impl.zzcm is called last, after zzm and the extras have been stored.
                    impl.zzcm()
                }
            }
        }
    }
}
