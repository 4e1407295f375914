/*
 * Packs many unrelated deferred actions into one Runnable: kind picks a branch, and that branch
 * casts target and argument to the types it needs, so a kind paired with the wrong objects fails
 * with ClassCastException only when run, not at construction. Most branches pass both objects to a
 * single method. A few do their work inline: running a runnable with a guaranteed finisher,
 * scheduling highest-priority work and releasing a latch, installing a player surface, swapping a
 * video texture across sessions, finishing a scheduled job, and caching the AudioManager before
 * audio initialization. Any kind outside 0 to 28 falls through to progress tracking.
 */
package app.tasks2

import app.callbacks.ActionAdapter
import android.app.Activity
import android.app.job.JobParameters
import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.media.AudioManager
import android.util.LongSparseArray
import android.view.Surface
import android.webkit.WebResourceRequest
import android.widget.ImageView
import androidx.appcompat.app.zzs
import app.fragments.perevodilka.PerevodilkaWorkFragment
import app.fragments.plan.PersonalPlanStartCourseFragment
import app.fragments.tr.TranslateWorkFragment
import app.layouts.PERecyclerViewItems.VideoExampleViewItem
import app.layouts.StyledTextView
import app.layouts.popups.BasePopup
import app.layouts.popups.CloudWebViewPopup
import app.layouts.popups.CreateContentCallback
import app.layouts.popups.MentorRequestSendedPopup
import app.layouts.popups.ShopPopup
import app.seek.SeekMap
import app.support2.AppUtils
import audio.AudioInitializer
import audio.ValueConsumer
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import app.payment2.MultiRoleHolder
import io.appmetrica.analytics.billing.impl.j_2
import io.appmetrica.analytics.billinginterface.internal.ProductInfo
import io.appmetrica.analytics.idsync.impl.p_2
import io.appmetrica.analytics.idsync.impl.y
import io.appmetrica.analytics.idsync.internal.model.RequestConfig
import io.appmetrica.analytics.impl.J0
import io.appmetrica.analytics.impl.Kb
import io.appmetrica.analytics.impl.V
import io.appmetrica.analytics.impl.jd_2
import io.appmetrica.analytics.impl.mg_2
import io.appmetrica.analytics.impl.ng_2
import io.appmetrica.analytics.impl.xg_2
import io.appmetrica.analytics.plugins.PluginErrorDetails
import io.jaldafen.android.domain.use_cases.popup.cqf
import io.jaldafen.android.presentation.mvp.dialog.view.DialogActivity
import io.jaldafen.android.presentation.mvp.web_view.CarrotWebView
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import media.MediaSource
import media.SeekController
import models.ModelHolder
import player.PlaybackCallback
import player.PlayerSession
import player.PlayerSurfaceListener
import popup.PopUpMessageEntity
import priorities.Priority
import progress.ProgressTracker
import sources.ProgressSource
import surfaces.PlayerSurface
import localization.Strings
import transport.ConfigProvider
import transport.Scheduler
import video.TextureHolder

/** Runs one of several deferred actions, chosen by [kind], on [target] and [argument]. */
class DispatchRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> TranslateWorkFragment.showHintStep(target as TranslateWorkFragment, argument as Ref.ObjectRef<*>)
            1 -> J0.a(target as J0, argument as PluginErrorDetails)
            2 -> Kb.a(target as Kb, argument as V)
            3 -> jd_2.a(target as jd_2, argument as List<Nothing>)
            4 -> mg_2.a(target as ng_2, argument as xg_2)
            5 -> ng_2.b(target as xg_2, argument as Throwable)
            6 -> DialogActivity.zzy(target as DialogActivity, argument as Array<ImageView?>)
            7 -> DialogActivity.zzaa(target as DialogActivity, argument as String)
            8 -> (target as Strings).applyTypeface(argument as Typeface)
            9 -> j_2.a(target as j_2, argument as ProductInfo)
            // The argument is passed without a cast and may be null; only the target's type is
            // checked.
            10 -> (target as ValueConsumer).accept(argument)
            11 -> (target as SeekController).seekTo(argument as SeekMap)
            12 -> {
                val executable = target as Runnable
                val finisher = argument as zzs
                // finally makes the finisher run even when executable.run() throws; the exception
                // still propagates out of run() afterwards.
                try {
                    executable.run()
                } finally {
                    finisher.zza()
                }
            }
            13 -> {
                val holder = target as ModelHolder<*>
                val doneSignal = argument as CountDownLatch
                // Only Exception is caught, so a failure reading the config or scheduling is
                // dropped and the latch below is still counted down; an Error would propagate
                // before the countdown.
                try {
                    val configSource = holder.updateBlocks
                    val schedulingConfig = (configSource.zza as ConfigProvider).forPriority(Priority.HIGHEST)
                    Scheduler.instance().dispatcher.schedule(schedulingConfig, 1)
                } catch (e: Exception) {}
                doneSignal.countDown()
            }
            14 -> p_2.a(target as p_2, argument as RequestConfig)
            15 -> p_2.a(target as y, argument as p_2)
            16 -> CarrotWebView.zzn(target as CarrotWebView, argument as String)
            17 -> VideoExampleViewItem.trimLinesToFit(target as StyledTextView, argument as VideoExampleViewItem)
            18 -> {
                val holder = target as MultiRoleHolder<*, *>
                // This local target shadows the property: from here on it is the surface, not the
                // holder.
                val target = argument as PlayerSurface
                val session = holder.secondary as PlayerSession
                val player = session.player
                // The surface is stored as pending before listeners are notified, so a listener
                // reading pendingSurface sees the new value.
                player.pendingSurface = target
                player.events.notifyListenerMessage(25, PlayerSurfaceListener(target))
            }
            19 -> {
                val holder = target as MultiRoleHolder<*, *>
                val monitor = argument as PlaybackCallback
                // Acquires and releases the callback's lock before dispatching.
                synchronized(monitor) {}
                val session = holder.secondary as PlayerSession
                val transport = session.player.eventBus
                val prototype = transport.createEvent(transport.config.source as MediaSource)
                // The same prototype event is both dispatched and wrapped with the callback in the
                // ActionAdapter.
                transport.dispatch(prototype, 1020, ActionAdapter(prototype, monitor))
            }
            20 -> {
                val holder = target as TextureHolder
                val newSurfaceTexture = argument as SurfaceTexture
                val previousSurfaceTexture = holder.texture
                val previousSurface = holder.surface
                // The new Surface is created and stored, every session is switched to it, and only
                // then are the old texture and surface released, so no session is pointed at a
                // released surface; on the first call both previous values may be null and nothing
                // is released.
                val newSurface = Surface(newSurfaceTexture)
                holder.texture = newSurfaceTexture
                holder.surface = newSurface
                for (session in holder.sessions) {
                    session.player.setVideoSurface(newSurface)
                }
                previousSurfaceTexture?.release()
                previousSurface?.release()
            }
            21 -> PerevodilkaWorkFragment.showHintPopup(target as PerevodilkaWorkFragment, argument as Ref.ObjectRef<*>)
            22 -> CreateContentCallback.handleRedirect(target as WebResourceRequest, argument as CloudWebViewPopup)
            // Roles are swapped here: target is the String and argument is the popup.
            23 -> ShopPopup.showBuyError(argument as ShopPopup, target as String)
            24 -> PersonalPlanStartCourseFragment.onHintPopupClosed(target as PersonalPlanStartCourseFragment, argument as BasePopup)
            // Here target is the popup and argument the fragment.
            25 -> PersonalPlanStartCourseFragment.setMentorPopupCloseCallback(target as MentorRequestSendedPopup, argument as PersonalPlanStartCourseFragment)
            26 -> {
                val service = target as JobInfoSchedulerService
                val parameters = argument as JobParameters
                // false tells the job scheduler not to reschedule this job.
                service.jobFinished(parameters, false)
            }
            27 -> cqf.zzg(target as Activity, argument as PopUpMessageEntity)
            28 -> {
                val context = target as Context
                val initCallback = argument as AudioInitializer
                // The AudioManager is fetched by the "audio" service name, which is
                // Context.AUDIO_SERVICE, and cached in AppUtils before initialize() is called.
                val audioService = context.getSystemService("audio") as AudioManager
                AppUtils.audioManager = audioService
                initCallback.initialize()
            }
            else -> ProgressTracker.track(target as ProgressSource, argument as LongSparseArray<*>)
        }
    }
}
