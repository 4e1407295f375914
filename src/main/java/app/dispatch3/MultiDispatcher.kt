/*
 * Routes many unrelated callback interfaces through one class: the int kind picks the behaviour,
 * and target holds the single object that behaviour works on. A constructor fixes both, then each
 * method casts target to the type it expects, so a method whose cast does not fit the stored
 * object throws ClassCastException. Methods sharing a target type work as groups: the screen-flow
 * methods read and compare-and-set one flow, the SvgDocument methods resize or transform one
 * canvas, and the AtomicReference methods claim and read one slot. No method here reassigns
 * target.
 */
package app.dispatch3

import android.content.Context
import android.graphics.Region
import android.graphics.Typeface
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.Parcel
import android.os.RemoteException
import android.support.v4.media.MediaBrowserCompat
import android.util.Log
import android.view.View
import androidx.appcompat.app.zzat
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.zzdb
import androidx.appcompat.widget.zzdf
import androidx.appcompat.widget.zzr
import androidx.compose.runtime.zzy
import androidx.lifecycle.LifecycleCoroutineScope
import app.layouts.LayoutMarker
import com.airbnb.lottie.zzp
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.FirebaseApp
import common.ObjectChecks
import common.ValueFactory
import completions.CacheCompletion
import components.AppModule
import crash.CrashController
import entries.EntryUpdate
import flows.MutableScreenFlow
import flows.ScreenFlowFactory
import graphics.Errors
import handlers.EventHandler
import holders.ControllerHolder
import insets.CancelCallback
import insets.InsetsListener
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.functions.Function6
import io.reactivex.functions.Function9
import io.reactivex.functions.Predicate
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.atomic.AtomicReference
import logging.Logger2
import markers.BaseMarker
import app.billing.CacheType
import menu.MenuCallback
import menu.Payload
import pairs.IntPair
import pairs.PairSource
import players.PlayerHolder
import providers.LazyValue
import remote.RemoteSource
import results.CompletedResult
import results.EmptyResult
import results.PartialResult
import results.PendingResult
import app.async.handlers.ReadResult
import settings.AppSettings
import signals.Signal
import supply.Supplier
import app.callbacks.SvgDocument
import tasks.PendingTask
import tasks.TaskContinuation
import tasks.TaskSource
import tokens.TokenProvider
import wallet.ParcelUtil
import wallet.ReadyToPayCallback
import wallet.WalletClient
import wallet.WalletService
import wrappers.SourceWrapper

/**
 * Multi-purpose callback; [kind] selects the behavior of members that serve several roles.
 */
class MultiDispatcher : zzdf,
    MenuCallback,
    LayoutMarker,
    RemoteCall<Any?, Any?>,
    EventHandler,
    TaskContinuation,
    Function<Any?, Any?>,
    Predicate<Any?>,
    Consumer<Any?>,
    InsetsListener,
    BaseMarker,
    Supplier<Any?> {

    /**
     * Chooses the branch in apply and get (19, 20, 6, 28 or the fallback); the other methods
     * ignore it and depend only on what target holds.
     */
    @JvmField
    val kind: Int

    /**
     * The one object every method casts and acts on, such as FileCache, an AtomicReference, a
     * flow, an SvgDocument, a Messenger or a function.
     */
    @JvmField
    var target: Any?

    constructor(zzc: FileCache, apiKey: TokenProvider) {
        // Kind 0 pairs with parseLottieComposition, which casts target back to FileCache.
        this.kind = 0
        this.target = zzc
    }

    constructor(source: PairSource) {
        this.kind = 15
        // The PairSource argument is not stored; target always starts as the pair (0, 0).
        this.target = IntPair(0, 0)
    }

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    constructor(kind: Int) {
        this.kind = kind
        // The chosen target must match the methods used later: kind 10 seeds the flow that
        // getCurrentState and setState read, and the AtomicReference fallback is the slot that
        // tryAttachLifecycle and get (kind 6) use.
        this.target = when (kind) {
            9 -> null
            10 -> ScreenFlowFactory.create(EmptyResult)
            16 -> Region()
            else -> AtomicReference<Any?>(null)
        }
    }

    /**
     * Sends the isReadyToPay request stored in [target] to the wallet service.
     */
    override fun accept(model: Any?, holder: Any?) {
        val provider = model as WalletClient
        val callbacks = holder as TaskSource
        val req = target as IsReadyToPayRequest
        val cb = ReadyToPayCallback(0, callbacks)
        // A RemoteException from getService or from transact lands in the catch, so the caller's
        // TaskSource still gets a result.
        try {
            val client = provider.getService() as WalletService
            val bundle = provider.getExtras()
            // The values are written in a fixed order (interface token, request, extras, callback
            // binder), and the receiving side reads them in that order; reordering these writes
            // breaks the call.
            val parcel = Parcel.obtain()
            parcel.writeInterfaceToken("com.google.android.gms.wallet.internal.IOwService")
            ParcelUtil.writeParcelable(parcel, req)
            ParcelUtil.writeParcelable(parcel, bundle)
            parcel.writeStrongBinder(cb)
            try {
                client.remote.transact(14, parcel, null, 1)
            } finally {
                // Recycling in finally returns the parcel to the pool even when transact throws.
                parcel.recycle()
            }
        } catch (e: RemoteException) {
            Log.e("WalletClientImpl", "RemoteException during isReadyToPay", e)
            // On failure the callback reports an internal-error status with false, so a failed
            // call reads as "not ready to pay".
            cb.deliverResult(Status.RESULT_INTERNAL_ERROR, false)
        }
    }

    /**
     * Passes the throwable, wrapped, to the [Consumer] stored in [target].
     */
    override fun accept(throwable: Any?) {
        val e = throwable as Throwable
        val consumer = target as Consumer<Any?>
        ObjectChecks.requireNonNull(e, "error is null")
        // The error reaches the consumer wrapped twice, first in CacheCompletion and then in
        // Signal, never as the bare throwable.
        consumer.accept(Signal(CacheCompletion(e)))
    }

    /**
     * Unpacks the array into the Function3 (kind 19), Function6 (kind 20) or Function9 (other kinds) in [target].
     */
    override fun apply(o: Any?): Any? {
        // The array length must match the arity exactly. For example, kind 19 given a 2-element
        // array throws "Array of size 3 expected but got 2", and any kind other than 19 or 20
        // expects 9 elements.
        return when (kind) {
            19 -> {
                val arr = o as Array<*>
                if (arr.size != 3) throw IllegalArgumentException("Array of size 3 expected but got ${arr.size}")
                val t = target as Function3<Any?, Any?, Any?, Any?>
                t.apply(arr[0], arr[1], arr[2])
            }
            20 -> {
                val arr = o as Array<*>
                if (arr.size != 6) throw IllegalArgumentException("Array of size 6 expected but got ${arr.size}")
                val t = target as Function6<Any?, Any?, Any?, Any?, Any?, Any?, Any?>
                t.apply(arr[0], arr[1], arr[2], arr[3], arr[4], arr[5])
            }
            else -> {
                val arr = o as Array<*>
                if (arr.size != 9) throw IllegalArgumentException("Array of size 9 expected but got ${arr.size}")
                val t = target
                        as Function9<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>
                t.apply(arr[0], arr[1], arr[2], arr[3], arr[4], arr[5], arr[6], arr[7], arr[8])
            }
        }
    }

    /**
     * Tests whether the object is an instance of the Class stored in [target].
     */
    override fun test(o: Any?): Boolean {
        val clazz = target as Class<*>
        // A null argument yields false, because Class.isInstance(null) returns false.
        return clazz.isInstance(o)
    }

    override fun onMenuItemClick(
        menu: Payload,
        item: CacheType
    ): Boolean {
        // With no listener set on the ActionMenuView, the click is reported as unhandled.
        val listener: zzr? = (target as ActionMenuView).zzaw
        if (listener != null) {
            val toolbar: Toolbar = (listener as zzdb).zza
            // toolbar.zzbc gets the first chance at the item; toolbar.zzbe is asked only when that
            // returns false.
            val handled = if (toolbar.zzbc.zza(item)) {
                true
            } else {
                // zzbe must itself be a MultiDispatcher whose target is a zzat, or the casts below
                // throw.
                val toolbarListener = toolbar.zzbe
                if (toolbarListener != null) {
                    ((toolbarListener as MultiDispatcher).target as zzat).zzb.onMenuItemSelected(0, item)
                } else {
                    false
                }
            }
            if (handled) {
                return true
            }
        }
        return false
    }

    override fun applyTypeface(typeface: Typeface) {
        (target as com.google.android.material.internal.zzc).zzav(typeface)
    }

    /**
     * Succeeds only for the first caller to claim the empty AtomicReference slot in target.
     */
    fun tryAttachLifecycle(owner: LifecycleCoroutineScope): Boolean {
        val ref = target as AtomicReference<Any?>
        do {
            // The loop repeats only while the slot still reads null after a failed
            // compare-and-set; once another owner is stored, the method returns false.
            if (ref.compareAndSet(null, owner)) return true
        } while (ref.get() == null)
        return false
    }

    fun releaseComposition() {
        target as zzy
    }

    @Throws(IOException::class)
    fun parseLottieComposition(
        context: Context,
        cacheKey: String,
        inputStream: InputStream,
        mimeType: String?,
        cacheResponse: String?
    ): com.airbnb.lottie.zzac {
        val fileCache = target as FileCache
        // A missing MIME type counts as JSON, so a null type takes the JSON branch unless the key
        // ends in .lottie or .tgs.
        val capturedMime: String = mimeType ?: "application/json"
        val composeUtils: ComposeUtils
        val result: com.airbnb.lottie.zzac
        // MIME types are checked before the extension, and the zip test comes before the gzip
        // test. The extension test drops any query first: "anim.lottie?v=2" splits to
        // "anim.lottie" and so is read as zip.
        if (capturedMime.contains("application/zip") || 
            capturedMime.contains("application/x-zip") || 
            capturedMime.contains("application/x-zip-compressed") || 
            cacheKey.split(Regex("\\?"))[0].endsWith(".lottie")) {

            Logger2.debug()
            composeUtils = ComposeUtils.ZIP
            // With a cache response, the stream is first written to a file through FileCache and
            // parsed from that file under cacheKey; without one, the stream is parsed directly
            // with a null key.
            if (cacheResponse != null) {
                val cachedFile = fileCache.writeToFile(cacheKey, inputStream, ComposeUtils.ZIP)
                result = zzp.zzg(context, java.util.zip.ZipInputStream(java.io.FileInputStream(cachedFile)), cacheKey)
            } else {
                result = zzp.zzg(context, java.util.zip.ZipInputStream(inputStream), null)
            }
        } else if (capturedMime.contains("application/gzip") || 
                   capturedMime.contains("application/x-gzip") || 
                   cacheKey.split(Regex("\\?"))[0].endsWith(".tgs")) {

            Logger2.debug()
            composeUtils = ComposeUtils.GZIP
            if (cacheResponse != null) {
                val cachedFile = fileCache.writeToFile(cacheKey, inputStream, ComposeUtils.GZIP)
                result = zzp.zzd(java.util.zip.GZIPInputStream(java.io.FileInputStream(cachedFile)), cacheKey)
            } else {
                result = zzp.zzd(java.util.zip.GZIPInputStream(inputStream), null)
            }
        } else {
            Logger2.debug()
            composeUtils = ComposeUtils.JSON
            if (cacheResponse != null) {
                val cachedFile = fileCache.writeToFile(cacheKey, inputStream, ComposeUtils.JSON)
                result = zzp.zzd(java.io.FileInputStream(cachedFile.absolutePath), cacheKey)
            } else {
                result = zzp.zzd(inputStream, null)
            }
        }

        // The temp cache file is renamed only when something was cached and the parsed result's
        // zza is non-null, so a failed parse leaves the temp file unrenamed.
        if (cacheResponse != null && result.zza != null) {
            val cacheNameBase = FileCache.cacheFileName(cacheKey, composeUtils, true)
            val parent = fileCache.cacheDir()
            val tempCacheFile = File(parent, cacheNameBase)
            // The final name is the temp file's path with ".temp" removed.
            val cacheFile = File(tempCacheFile.absolutePath.replace(".temp", ""))
            val renamed = tempCacheFile.renameTo(cacheFile)
            cacheFile.toString()
            Logger2.debug()
            // A failed rename only logs a warning; the parsed result is still returned.
            if (!renamed) {
                Logger2.warnOnce("Unable to rename cache file ${tempCacheFile.absolutePath} to ${cacheFile.absolutePath}.")
            }
        }
        return result
    }

    fun getCurrentState(): ReadResult {
        // Throws ClassCastException if the flow holds anything other than a ReadResult.
        return (target as MutableScreenFlow).getValue() as ReadResult
    }

    override fun onMenuChanged(payload: Payload) {
        (target as ActionMenuView).zzar?.onMenuChanged(payload)
    }

    override fun onSettingsReceived(obj: Any?): PendingTask {
        val settings = obj as AppSettings?
        val holder = target as ControllerHolder
        // Both branches return a task already completed with null; only a non-null settings object
        // triggers sending the cached reports.
        return if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null as Throwable?)
            PlayerHolder.forResult(null as Void?)
        } else {
            val controller = holder.controller as CrashController
            // The controller is prepared before reports are sent, and its completion is marked
            // done only after sendReports returns.
            CrashController.prepare(controller)
            controller.reporter.sendReports(null, controller.config.value)
            controller.completion.complete(null)
            PlayerHolder.forResult(null as Void?)
        }
    }

    /**
     * Shrinks the document size by the given insets and moves the canvas origin by left/top.
     */
    fun setBoundsRect(left: Float, top: Float, right: Float, bottom: Float) {
        val document = target as SvgDocument
        val canvas = document.canvas()
        // size() packs width in the high 32 bits and height in the low 32, each stored as raw
        // float bits. For example, a 100×50 document with left 10, right 5, top 2, bottom 3
        // becomes 85×45.
        val newWidth = Float.fromBits((document.size() shr 32).toInt()) - (right + left)
        val newHeight = Float.fromBits((document.size() and 0xffffffffL).toInt()) - (bottom + top)
        val packed = (newHeight.toRawBits().toLong() and 0xffffffffL) or (newWidth.toRawBits().toLong() shl 32)
        // Negative results fail this check. A NaN width or height also fails, because comparisons
        // with NaN are false.
        if (!(Float.fromBits((packed shr 32).toInt()) >= 0.0f && Float.fromBits((packed and 0xffffffffL).toInt()) >= 0.0f)) {
            Errors.illegalArgument("Width and height must be greater than or equal to zero")
        }
        // Resizing happens before the translate, so the origin shift applies to the already shrunk
        // document.
        document.resize(packed)
        canvas.translate(left, top)
    }

    /**
     * Stores the insets on the [AppBarLayout] in [target] when it fits system windows.
     */
    override fun onApplyWindowInsets(v: View, insets: CancelCallback): CancelCallback {
        val appBarLayout = target as AppBarLayout
        // Insets are kept only when the layout fits system windows; otherwise the stored value is
        // cleared to null.
        val newCA = if (appBarLayout.fitsSystemWindows) insets else null
        // Draw flags and layout are updated only when the stored insets actually change, which
        // avoids repeated layout requests.
        if (appBarLayout.zzg != newCA) {
            appBarLayout.zzg = newCA
            // The layout draws only when zzat is set and the top inset is positive.
            appBarLayout.setWillNotDraw(!(appBarLayout.zzat != null && appBarLayout.getTopInset() > 0))
            appBarLayout.requestLayout()
        }
        // The insets are returned unchanged rather than consumed, so other listeners still receive
        // them.
        return insets
    }

    /**
     * Sends an IPC message to the remote messenger in [target].
     */
    @Throws(RemoteException::class)
    fun notifyChildrenLoaded(s: String?, items: List<*>?, bundle: Bundle?) {
        val data = Bundle().apply {
            putString("data_media_item_id", s)
            putBundle("data_options", bundle)
            // The key is always present, set to null, while the item list is added only when items
            // is non-null.
            putBundle("data_notify_children_changed_options", null)
            items?.let {
                putParcelableArrayList(
                    "data_media_item_list",
                    androidx.media3.session.legacy.LegacyParcelableUtil.convertList(
                        it,
                        MediaBrowserCompat.MediaItem.CREATOR
                    )
                )
            }
        }
        val msg = Message.obtain()
        msg.what = 3
        msg.arg1 = 2
        msg.data = data
        (target as Messenger).send(msg)
    }

    /**
     * The pivot is packed like document sizes: X in the high 32 bits, Y in the low 32.
     */
    fun scaleAroundPivot(scaleX: Float, scaleY: Float, pivot: Long) {
        val matrix = (target as SvgDocument).canvas()
        val pivotX = Float.fromBits((pivot shr 32).toInt())
        val pivotY = Float.fromBits(pivot.toInt())
        // Translating to the pivot, scaling, and translating back keeps the pivot fixed. For
        // example, with pivot (10, 20) and scale 2, the point (10, 20) maps to itself while (11,
        // 20) maps to (12, 20).
        matrix.translate(pivotX, pivotY)
        matrix.scale(scaleX, scaleY)
        matrix.translate(-pivotX, -pivotY)
    }

    fun setResult(o: Any?) {
        (target as EntryUpdate).setResult(o)
    }

    fun setError(exception: Exception) {
        (target as EntryUpdate).setError(exception)
    }

    fun moveBy(dx: Float, dy: Float) {
        (target as SvgDocument).canvas().translate(dx, dy)
    }

    /**
     * Replaces the state in [target]: pending and empty states are always replaced, a partial state only by
     * a higher rank, a completed state never.
     */
    fun setState(newState: ReadResult) {
        val flow = target as MutableScreenFlow
        // This is a compare-and-set loop: if another writer changes the flow between the read and
        // compareAndSet, it retries with the fresh state. When toSet equals old, the set succeeds
        // at once and leaves the state as it was.
        do {
            val old = flow.getValue()
            val current = old as ReadResult
            // A state of any other type throws NoWhenBranchMatchedException instead of being replaced.
            val toSet = when (current) {
                is PendingResult, EmptyResult -> newState
                is PartialResult -> if (newState.rank > current.rank) newState else current
                is CompletedResult -> current
                else -> throw NoWhenBranchMatchedException()
            }
        } while (!flow.compareAndSet(old, toSet))
    }

    override fun get(): Any? = when (kind) {
        // Kind 6 reads the AtomicReference slot that tryAttachLifecycle fills, or null while it is
        // unclaimed.
        6 -> (target as AtomicReference<*>).get()
        28 -> {
            val app = (target as ValueFactory).instance as FirebaseApp
            AppModule.provide(app)
        }
        else -> {
            // The fallback reads the LazyValue on every call and returns a new SourceWrapper
            // around the RemoteSource each time.
            val source = (target as LazyValue).get() as RemoteSource
            SourceWrapper(source)
        }
    }

}
