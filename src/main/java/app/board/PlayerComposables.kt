package app.board

import android.content.res.Configuration
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import app.lambdas.ProviderFactory

/**
 * ResponsiveLayout provides its PositionTracker through this; VideoSurface and ToggleLayout read
 * it back and cast it.
 */
val sharedProvider = androidx.compose.runtime.zzaf(ProviderFactory(29))

/**
 * Wraps content in a box that reports its position into a remembered offset and handles pointer
 * input with a VideoTapHandler.
 */
fun VideoSurface(
    modifier: x1.zzq,
    onPause: (() -> Unit)?,
    video: (Any) -> Unit,
    content: t1.zzb,
    composer: androidx.compose.runtime.zzo,
    changed: Int,
    defaults: Int
) {
    val composerImpl = composer as androidx.compose.runtime.zzu
    composerImpl.zzay(410264412)
    // Bit 2 of defaults means onPause was omitted: it then counts as unchanged and is replaced by
    // null.
    val onPauseDefaulted = defaults and 2
    val dirty = (if (onPauseDefaulted != 0) {
        changed or 0x30
    } else if ((changed and 0x30) == 0) {
        changed or (if (composerImpl.zzh(onPause)) 32 else 16)
    } else {
        changed
    }) or (if (composerImpl.zzh(video)) 256 else 128)
    var onPauseArg = onPause
    val restartOnPause: (() -> Unit)?
    if (composerImpl.zzao(dirty and 1, (dirty and 0x493) != 1170)) {
        if (onPauseDefaulted != 0) {
            onPauseArg = null
        }
        // Remembered once, so the offset survives recomposition instead of resetting to zero.
        var offsetState = composerImpl.zzal()
        val empty = androidx.compose.runtime.zzn.zza
        if (offsetState == empty) {
            offsetState = androidx.compose.runtime.zzb.zzu(d2.zzb(0L))
            composerImpl.zzbh(offsetState)
        }
        val offset = offsetState as androidx.compose.runtime.zzbh<*>
        val tracker = composerImpl.zzj(sharedProvider) as PositionTracker
        var positionCallback = composerImpl.zzal()
        if (positionCallback == empty) {
            positionCallback = a1.zzn(offset, 5)
            composerImpl.zzbh(positionCallback)
        }
        @Suppress("UNCHECKED_CAST")
        val positioned = androidx.compose.ui.layout.zza.zzd(modifier, positionCallback as (Any?) -> Unit)
        // The handler is rebuilt when onPause or video changed, or the tracker instance differs.
        // Otherwise the remembered one is reused with the values it captured.
        val keysChanged = ((dirty and 0x70) == 32) or composerImpl.zzf(tracker) or ((dirty and 0x380) == 256)
        var handler = composerImpl.zzal()
        if (!keysChanged && handler != empty) {
            restartOnPause = onPauseArg
        } else {
            restartOnPause = onPauseArg
            val created = VideoTapHandler(restartOnPause, tracker, content, offset, video)
            composerImpl.zzbh(created)
            handler = created
        }
        val withPointer = q2.zzaf.zzb(positioned, Unit, handler as PointerInputEventHandler)
        // Emits a box node that hosts the content
        val measurePolicy = p0.zzl.zzd(x1.zzc.zza, false)
        val keyHash = composerImpl.zzat.hashCode()
        val locals = composerImpl.zzl()
        val materialized = x1.zza.zze(composerImpl, withPointer)
        val nodeFactory = w2.zzh.zzb
        composerImpl.zzba()
        // The node is created on first composition. Later passes reuse it, and the setters below
        // update it.
        if (composerImpl.zzas) {
            composerImpl.zzk(nodeFactory)
        } else {
            composerImpl.zzbk()
        }
        androidx.compose.runtime.zzb.zzy(composerImpl, measurePolicy, w2.zzh.zzg_2)
        androidx.compose.runtime.zzb.zzy(composerImpl, locals, w2.zzh.zzf_2)
        val setKeyHash = w2.zzh.zzj
        // The key hash is written only when the node is new or the stored hash differs.
        if (composerImpl.zzas || composerImpl.zzal() != keyHash) {
            k0.zzr.zzw(keyHash, composerImpl, keyHash, setKeyHash)
        }
        androidx.compose.runtime.zzb.zzy(composerImpl, materialized, w2.zzh.zzd)
        // content must compose before the node is closed, or it lands outside the box.
        content.invoke(composerImpl, 6)
        composerImpl.zzp(true)
    } else {
        // Skipped: nothing changed, so the previous output stays.
        composerImpl.zzar()
        restartOnPause = onPauseArg
    }
    val scope = composerImpl.zzs()
    if (scope != null) {
        // The restart gets the original changed and defaults plus the onPause value resolved here.
        scope.zzd = VideoSurfaceRestart(modifier, restartOnPause, video, content, changed, defaults)
    }
}

/**
 * Remembers one PositionTracker and provides it to content along with the current screen width in
 * dp.
 */
fun ResponsiveLayout(
    modifier: x1.zzq,
    content: t1.zzb,
    composer: androidx.compose.runtime.zzo,
    changed: Int
) {
    var modifierArg = modifier
    val composerImpl = composer as androidx.compose.runtime.zzu
    composerImpl.zzay(95796716)
    val dirty = changed or 6
    if (composerImpl.zzao(dirty and 1, (dirty and 0x13) != 18)) {
        var trackerValue = composerImpl.zzal()
        if (trackerValue == androidx.compose.runtime.zzn.zza) {
            trackerValue = PositionTracker()
            composerImpl.zzbh(trackerValue)
        }
        val tracker = trackerValue as PositionTracker
        val screenWidthDp = (composerImpl.zzj(x2.zzao.zza_2) as Configuration).screenWidthDp
        // Provides the tracker to the content
        androidx.compose.runtime.zzb.zza(
            sharedProvider.zza(tracker),
            t1.zzc.zze(729596204, androidx.compose.runtime.zzac(content, tracker, screenWidthDp), composerImpl),
            composerImpl,
            56
        )
        // Once this branch runs, the restart lambda gets x1.zzn.zza instead of the caller's
        // modifier.
        modifierArg = x1.zzn.zza
    } else {
        composerImpl.zzar()
    }
    val scope = composerImpl.zzs()
    if (scope != null) {
        scope.zzd = g1.zzan(modifierArg, content, changed, 1)
    }
}

/**
 * Gives content a visible flag that starts false and is set by a position callback built from the
 * tracker.
 */
fun ToggleLayout(
    modifier: x1.zzq,
    content: t1.zzb,
    composer: androidx.compose.runtime.zzo,
    changed: Int
) {
    val composerImpl = composer as androidx.compose.runtime.zzu
    composerImpl.zzay(1148368808)
    val dirty = (if (composerImpl.zzf(modifier)) 4 else 2) or changed
    if (composerImpl.zzao(dirty and 1, (dirty and 0x13) != 18)) {
        var visibleState = composerImpl.zzal()
        val empty = androidx.compose.runtime.zzn.zza
        if (visibleState == empty) {
            visibleState = androidx.compose.runtime.zzb.zzu(false)
            composerImpl.zzbh(visibleState)
        }
        val visible = visibleState as androidx.compose.runtime.zzbh<*>
        val tracker = composerImpl.zzj(sharedProvider) as PositionTracker
        // start and end are callback keys, so a change in either one, or a different tracker,
        // rebuilds the callback.
        val start = ((tracker.startState as androidx.compose.runtime.zzcx<*>).value as d2.zzb).zza
        val end = ((tracker.endState as androidx.compose.runtime.zzcx<*>).value as d2.zzb).zza
        val keysChanged = composerImpl.zze(start) or composerImpl.zze(end) or composerImpl.zzf(tracker)
        var positionCallback = composerImpl.zzal()
        if (keysChanged || positionCallback == empty) {
            val created = k0.zzn(start, end, tracker, visible)
            composerImpl.zzbh(created)
            positionCallback = created
        }
        @Suppress("UNCHECKED_CAST")
        val positioned = androidx.compose.ui.layout.zza.zzd(modifier, positionCallback as (Any?) -> Unit)
        // Emits a box node that hosts the content
        val measurePolicy = p0.zzl.zzd(x1.zzc.zza, false)
        val keyHash = composerImpl.zzat.hashCode()
        val locals = composerImpl.zzl()
        val materialized = x1.zza.zze(composerImpl, positioned)
        val nodeFactory = w2.zzh.zzb
        composerImpl.zzba()
        if (composerImpl.zzas) {
            composerImpl.zzk(nodeFactory)
        } else {
            composerImpl.zzbk()
        }
        androidx.compose.runtime.zzb.zzy(composerImpl, measurePolicy, w2.zzh.zzg_2)
        androidx.compose.runtime.zzb.zzy(composerImpl, locals, w2.zzh.zzf_2)
        val setKeyHash = w2.zzh.zzj
        if (composerImpl.zzas || composerImpl.zzal() != keyHash) {
            k0.zzr.zzw(keyHash, composerImpl, keyHash, setKeyHash)
        }
        androidx.compose.runtime.zzb.zzy(composerImpl, materialized, w2.zzh.zzd)
        val value = visible.value as Boolean
        // content receives a scope, the current visible flag, and 390 as its changed bits.
        content.invoke(androidx.compose.foundation.layout.zza.zza, value, composerImpl, 390)
        composerImpl.zzp(true)
    } else {
        composerImpl.zzar()
    }
    val scope = composerImpl.zzs()
    if (scope != null) {
        scope.zzd = g1.zzan(modifier, content, changed, 2)
    }
}
