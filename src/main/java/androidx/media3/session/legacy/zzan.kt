/*
 * Packs many unrelated roles into one class: an integer kind in zza_2 and two untyped slots, zzb_2
 * and zzc_2, whose contents depend on which constructor built the object. Each constructor fills
 * the slots for one role. Roles include a media session or controller wrapper, a transport-stream
 * program table parser, a codec and renderer factory, a text boundary finder, a DRM provisioning
 * queue and a class mapping registry. Most methods cast the slots back to the types their matching
 * constructor stored, so calling one on an object built by a different constructor fails at the
 * cast. The companion helpers prepare incoming Bundles for unparceling.
 */
package androidx.media3.session.legacy

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.media.session.PlaybackState
import android.os.BadParcelableException
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.RemoteException
import android.os.SystemClock
import android.os.Trace
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.Choreographer
import android.view.Surface
import android.view.View
import android.widget.EditText

import androidx.compose.runtime.zzbe
import androidx.media3.session.zzbk
import androidx.media3.session.zzbq

import app.utils.media.MediaService

import com.yandex.pay.InternalSessionDependencies
import com.yandex.pay.base.api.MerchantData

import codecconfig.ComposeDisposable

import io.reactivex.ObservableSource
import io.reactivex.Scheduler
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.security.SecureRandom
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.TimeUnit

import operators.MapObservable

import vectors.GrowableVector

import insets.CancelCallback
import insets.InsetsListener

import analytics.EventTimeInfo
import audio.AudioCodecRenderer
import audio.AudioSinkBuilder
import audio.PcmAudioSink
import bits.BitReader
import callbacks.CallbackAdapter
import checks.NullChecks
import chunks.ChunkReader
import chunks.ChunkSource
import codec.AsyncCodecAdapter
import codec.BufferEnqueuer
import codec.CodecAdapterFactory
import codec.CodecController
import codec.CodecInfo
import codec.DefaultCodecFactory
import codec.HandlerThreadSupplier
import container.HttpClient
import container.ProcessorChain
import container.ProgramMapConsumer
import container.SectionConsumer
import container.SectionParser
import container.TrackIdSource
import decoding.BitmapDecoderFactory
import deps.DependencySource
import drm.KeySession
import drm.RequestTask
import emoji.EmojiWatcher
import emoji.WatcherEditableFactory
import events.EventFlags
import factories.InstanceFactory
import files.FileBundle
import image.PictureRenderer
import immutable.UriUtils
import mediautil.DataReader
import mediautil.Preconditions2
import mediautil.TimeAdjuster
import metadata.MetadataTrackRenderer
import motion.MotionRenderer
import output.OutputSink
import processing.SampleProcessor
import provide.Supplier
import registry.ClassMapping
import renderers.MediaRenderer
import renderers.PendingMessage
import renderers.PlayerEventSink
import requests.RequestIds
import scatter.IntTable
import scatter.MultiValueTable
import scatter.ObjectTable
import scatter.ValueList
import sessionid.SessionIdHolder
import stateinit.InitialState
import tagging.LogSource
import app.dispatch2.TaskRunnable
import text.SubtitleRenderer
import textnav.BoundaryFinder
import timed.TimedItem
import video.VideoCodecRenderer
import video.VideoRendererBuilder

/**
 * Implements several unrelated interfaces at once, but each implemented method only works on an
 * object whose slots were filled by the constructor for that role.
 */
open class zzan : SectionConsumer, InsetsListener, Function<Any, Any>, ChunkReader, CodecAdapterFactory, BoundaryFinder, Supplier<Any> {
    /**
     * Kind tag set by every constructor. Only apply (kind 18) and toString (kind 12) branch on it;
     * all other methods rely on the slot types instead.
     */
    @JvmField
    var zza_2: Int = 0

    /**
     * First untyped slot. Its type depends on the constructor, for example a session adapter, a
     * BitReader, a Handler, a name list or a key-session set.
     */
    @JvmField
    var zzb_2: Any? = null

    /**
     * Second untyped slot, also typed per constructor. Some methods use it as a lazily filled
     * cache or a "currently active" marker, where null means not yet set.
     */
    @JvmField
    var zzc_2: Any? = null

    /**
     * Primary constructor; every other constructor delegates here, directly or through the
     * Int-only constructor, and then overwrites the slots it needs.
     */
    constructor(zza_2: Int, zzb_2: Any?, zzc_2: Any?) {
        this.zza_2 = zza_2
        this.zzb_2 = zzb_2
        this.zzc_2 = zzc_2
    }

    /**
     * The Boolean argument is ignored; both slots stay null and only the kind is kept.
     */
    constructor(current: Int, value: Boolean) : this(current, null, null)

    /**
     * Kind 12 log entry that stores the tag and the already formatted message, which toString
     * renders as "<tag>: message". For example, format "%d items" with args [3] stores "3 items".
     */
    constructor(template: LogSource, format: String, args: Array<out Any?>) : this(12, template.tag(), String.format(format, *args))

    /**
     * Kind 13: keeps the flags source and builds a SparseArray with one entry per key. Every key
     * from properties must be present in eventTimes, or the non-null cast of its lookup throws.
     */
    constructor(properties: EventFlags, eventTimes: SparseArray<*>) : this(13, properties, null) {
        val flags = properties.flags
        val map2 = SparseArray<EventTimeInfo>(flags.size())
        for (i in 0 until flags.size()) {
            val index = properties.keyAt(i)
            val eventTime = eventTimes.get(index) as EventTimeInfo
            map2.append(index, eventTime)
        }
        this.zzc_2 = map2
    }

    /**
     * Kind 11 renderer factory: keeps the context and a codec factory that zzn later shares
     * between the video and audio renderers.
     */
    constructor(context: Context) : this(11, context, null) {
        this.zzc_2 = DefaultCodecFactory(context)
    }

    /**
     * Kind 2: keeps the given object and starts with an empty ObjectTable in the second slot.
     */
    constructor(metadata: androidx.compose.foundation.lazy.layout.zzs) : this(2, metadata, null) {
        this.zzc_2 = ObjectTable()
    }

    /**
     * Delegates to the Int constructor with kind 22, which puts a state holding false in zzb_2.
     * The state holding the given InitialState goes into zzc_2.
     */
    constructor(state: InitialState) : this(22) {
        this.zzc_2 = androidx.compose.runtime.mutableStateOf(state)
        androidx.compose.runtime.mutableStateOf(state)
    }

    /**
     * Kind 5 controller wrapper. It uses a synchronized set that is safe for concurrent adds, and
     * the implementation in zzb_2 is chosen by platform level: zzz from API 29, zzy below.
     */
    constructor(context: Context, token: MediaSessionCompat.Token) : this(5, null, null) {
        this.zzc_2 = Collections.synchronizedSet(HashSet<Any?>())
        if (Build.VERSION.SDK_INT >= 29) {
            this.zzb_2 = androidx.media3.session.legacy.zzz(context, token)
        } else {
            this.zzb_2 = androidx.media3.session.legacy.zzy(context, token)
        }
    }

    /**
     * Kind 8: keeps the crypto info together with a pattern whose two counts start at zero.
     */
    constructor(cryptoInfo: MediaCodec.CryptoInfo) : this(8, cryptoInfo, null) {
        this.zzc_2 = MediaCodec.CryptoInfo.Pattern(0, 0)
    }

    /**
     * Kind 27: attaches a watcher to the EditText and makes it use one process-wide editable
     * factory. That factory is created lazily with a null check before and after taking LOCK, so
     * concurrent callers create only one.
     */
    constructor(editText: EditText) : this(27, editText, null) {
        val watcher = EmojiWatcher(editText)
        this.zzc_2 = watcher
        editText.addTextChangedListener(watcher)
        if (WatcherEditableFactory.instance == null) {
            synchronized(WatcherEditableFactory.LOCK) {
                if (WatcherEditableFactory.instance == null) {
                    val factory = WatcherEditableFactory()
                    try {
                        // Passing false loads the class without running its static initializers.
                        // Failing to find it is tolerated, and the factory is still published.
                        WatcherEditableFactory.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher",
                            false,
                            WatcherEditableFactory::class.java.classLoader,
                        )
                    } catch (throwable: Throwable) {
                        // The watcher class is optional; the factory works without it.
                    }
                    WatcherEditableFactory.instance = factory
                }
            }
        }
        // Runs for each EditText, so every wrapped field shares the same factory instance.
        editText.setEditableFactory(WatcherEditableFactory.instance)
    }

    /**
     * Kind 0 media session. It resolves a media button receiver, picks an implementation by API
     * level, installs a default callback and then builds a controller for the new session.
     */
    constructor(
        context: MediaService,
        tag: String?,
        mediaButtonReceiver: ComponentName?,
        mediaButtonIntent: PendingIntent?,
        extras: Bundle?,
    ) : this(0, null, null) {
        var componentName = mediaButtonReceiver
        var pendingIntent = mediaButtonIntent

        // TextUtils.isEmpty is true for both null and "", so both are rejected before any other
        // work.
        if (TextUtils.isEmpty(tag)) {
            throw IllegalArgumentException("tag must not be null or empty")
        }
        // When no receiver is given, it searches this package's broadcast receivers for the media
        // button action, and only a single match is used.
        if (componentName == null) {
            val intent = Intent("android.intent.action.MEDIA_BUTTON")
            intent.setPackage(context.getPackageName())
            val resolveInfoList = context.getPackageManager().queryBroadcastReceivers(intent, 0)
            // With zero matches the component becomes null without a warning. With two or more, a
            // warning is logged and it also becomes null; both cases then log the info message
            // below.
            if (resolveInfoList.size == 1) {
                val info = resolveInfoList.get(0)
                val activityInfo = info.activityInfo
                componentName = ComponentName(activityInfo.packageName, activityInfo.name)
            } else {
                if (resolveInfoList.size > 1) {
                    Log.w(
                        "MediaButtonReceiver",
                        "More than one BroadcastReceiver that handles android.intent.action.MEDIA_BUTTON was found, returning null."
                    )
                }
                componentName = null
            }
            if (componentName == null) {
                Log.i(
                    "MediaSessionCompat",
                    "Couldn't find a unique registered media button receiver in the given context."
                )
            }
        }
        // A broadcast PendingIntent is built only when a receiver component is known and the
        // caller did not supply an intent; otherwise the given intent, or null, is used.
        if (componentName != null && pendingIntent == null) {
            val intent = Intent("android.intent.action.MEDIA_BUTTON")
            intent.setComponent(componentName)
            // 33554432 is PendingIntent.FLAG_MUTABLE, required from API 31.
            pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                if (Build.VERSION.SDK_INT >= 31) 33554432 else 0
            )
        }
        // Chooses the session implementation: zzal from API 29, zzaj on API 28, zzai below that.
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= 29) {
            this.zzb_2 = zzal(context, tag, extras)
        } else if (sdk >= 28) {
            this.zzb_2 = zzaj(context, tag, extras)
        } else {
            this.zzb_2 = zzai(context, tag, extras)
        }
        // Callbacks go to the calling thread's looper, or to the main looper when the calling
        // thread has none.
        val looper = Looper.myLooper()
        val handler = Handler(looper ?: Looper.getMainLooper())
        // The default callback is installed through zzz before the media button receiver is set.
        this.zzz(zzaf(), handler)
        (this.zzb_2 as zzai).zza.setMediaButtonReceiver(pendingIntent)
        // The second slot holds a controller built by the (Context, token) constructor, kind 5,
        // from the session's zzc field, so this object holds both the session and a controller for
        // it.
        this.zzc_2 = zzan(context, (this.zzb_2 as zzai).zzc)
    }

    /**
     * Kind 1 program table reader: zzc_2 holds the extractor, and a 4-byte BitReader is reused by
     * parseSection to decode each 4-byte program entry.
     */
    constructor(extractor: HttpClient) : this(1, null, extractor) {
        this.zzb_2 = BitReader(4, ByteArray(4))
    }

    /**
     * Fills the slots according to kind. Any kind not listed, 0 included, falls through to two
     * empty MultiValueTables, and zzae reads the second one.
     */
    constructor(kind: Int) : this(kind, null, null) {
        when (kind) {
            6 -> {
                this.zzb_2 = HashMap<Any?, Any?>()
            }
            7 -> {
                this.zzb_2 = ArrayList<String>()
                this.zzc_2 = HashMap<String, MutableList<Any?>>()
            }
            // Kind 14: a DataOutputStream whose bytes collect in the ByteArrayOutputStream in
            // zzb_2, which starts with 512 bytes of capacity and grows as needed.
            14 -> {
                val stream = ByteArrayOutputStream(512)
                this.zzb_2 = stream
                this.zzc_2 = DataOutputStream(stream)
            }
            19 -> {
                this.zzb_2 = HashSet<Any?>()
            }
            // Kind 20: captures the calling thread's Choreographer and looper.
            // Choreographer.getInstance throws on a thread without a looper, so this must be built
            // on a looper thread.
            20 -> {
                this.zzb_2 = Choreographer.getInstance()
                this.zzc_2 = Looper.myLooper()
            }
            22 -> {
                this.zzb_2 = androidx.compose.runtime.mutableStateOf(false)
            }
            28 -> {
                this.zzb_2 = GrowableVector(16)
                this.zzc_2 = IntTable(16)
            }
            else -> {
                this.zzb_2 = MultiValueTable()
                this.zzc_2 = MultiValueTable()
            }
        }
    }

    /**
     * Kind 4: the session goes in zzc_2, and zzb_2 gets a Handler on the given looper whose
     * callback receives this object. zzo posts work to that handler.
     */
    constructor(session: zzbq, looper: Looper) : this(4, null, session) {
        this.zzb_2 = Handler(looper, zzbk(0, this))
    }

    /**
     * Kind 18 wraps the request with the current time of the Scheduler for the TimeUnit in zzb_2.
     * Every other kind maps the request through the mapper in zzc_2 and pairs the resulting source
     * with a CallbackAdapter that carries the BiFunction from zzb_2 and the original request.
     */
    override fun apply(req: Any): Any {
        when (zza_2) {
            18 -> {
                val u = this.zzb_2 as TimeUnit?
                return TimedItem(req, Scheduler.zza(u), u)
            }
            else -> {
                val result = (this.zzc_2 as Function<Any, Any>).apply(req)
                // A null source from the mapper is rejected here with a message, instead of
                // failing later inside the stream.
                NullChecks.requireNonNull(result, "The mapper returned a null ObservableSource")
                return MapObservable(
                    result as ObservableSource<Any>,
                    CallbackAdapter(
                        29,
                        this.zzb_2 as BiFunction<Any, Any, Any>,
                        req,
                        false
                    ),
                    0
                )
            }
        }
    }

    /**
     * Returns a holder for the session id taken from the dependencies when one exists. Otherwise
     * it builds a new id as "<merchantId>.<8 random chars>.<current millis>".
     */
    override fun get(): Any {
        val dependencies =
            ((this.zzb_2 as DependencySource).get() as InternalSessionDependencies?)
        val signInHolder =
            (this.zzc_2 as InstanceFactory).get() as com.google.android.gms.auth.api.signin.internal.zzh?
        val sessionId: String? = dependencies?.zza_2
        val existing = if (sessionId != null) SessionIdHolder(sessionId) else null
        if (existing == null) {
            // The sign-in holder is dereferenced only when no session id exists; a null result
            // from the factory then throws here.
            val merchantId = (signInHolder!!.zzb_2 as MerchantData).zza.zza_2
            // The alphabet has 62 letters and digits. SecureRandom.nextInt(62) picks each suffix
            // character uniformly.
            val alphabet = ('a'..'z') + ('A'..'Z') + ('0'..'9')
            val random = SecureRandom()
            val suffix = (1..8).map { alphabet[random.nextInt(alphabet.size)] }.joinToString("")
            return SessionIdHolder(merchantId + "." + suffix + "." + System.currentTimeMillis())
        }
        return existing
    }

    /**
     * Only kind 12 has a custom form, and both slots must then be Strings. Other kinds use the
     * default Object representation.
     */
    override fun toString(): String = when (zza_2) {
        12 -> "<${this.zzb_2 as String}>: ${(this.zzc_2 as String)}"
        else -> super.toString()
    }

    /**
     * Intentionally ignores metadata sections; nothing is tracked for them.
     */
    override fun onMetadata(timeAdjuster: TimeAdjuster, output: OutputSink, idSource: TrackIdSource) {
    }

    /**
     * Builder-style setter; null is rejected immediately, so zzk can rely on files being set by a
     * successful call.
     */
    fun zzaa(files: List<*>?) {
        if (files == null) {
            throw NullPointerException("Null files")
        }
        this.zzb_2 = files
    }

    /**
     * The tag is optional; null is stored as is and passed through by zzk.
     */
    fun zzab(tag: String?) {
        this.zzc_2 = tag
    }

    /**
     * Stores the new state, pushes it to each remote callback, then hands the framework session a
     * PlaybackState built from it once and cached in zzah, so later calls with the same message
     * skip the rebuild.
     */
    fun zzac(message: PlaybackStateCompat) {
        val adapter = this.zzb_2 as zzai
        adapter.zzg = message
        synchronized(adapter.zzd) {
            // The broadcast is walked from the last index down to 0 under the adapter lock. Each
            // beginBroadcast must be matched by the finishBroadcast below, even if a callback
            // fails.
            var i = adapter.zzf.beginBroadcast() - 1
            while (i >= 0) {
                val callback = adapter.zzf.getBroadcastItem(i) as zzd
                // A callback that has died or is not permitted is logged and skipped, so the
                // remaining callbacks still receive the state.
                try {
                    callback.zzcm(message)
                } catch (remoteException: RemoteException) {
                    Log.e(
                        "MediaSessionCompat",
                        "Dead object in setPlaybackState.",
                        remoteException
                    )
                } catch (securityException: SecurityException) {
                    Log.e(
                        "MediaSessionCompat",
                        "Dead object in setPlaybackState.",
                        securityException
                    )
                }
                i--
            }
            adapter.zzf.finishBroadcast()
        }
        val session = adapter.zza
        if (message.zzah == null) {
            val builder = PlaybackState.Builder()
            builder.setState(message.zza, message.zzb, message.zzd, message.zzh)
            builder.setBufferedPosition(message.zzc)
            builder.setActions(message.zze)
            builder.setErrorMessage(message.zzg_2)
            val iterator = (message.zzae as List<*>).iterator()
            while (iterator.hasNext()) {
                val action = iterator.next() as PlaybackStateCompat.CustomAction
                // Reuses an already converted custom action from zze; otherwise builds one from
                // its action, name and icon fields plus extras.
                var customAction = action.zze
                if (customAction == null) {
                    val builder2 = PlaybackState.CustomAction.Builder(
                        action.zza,
                        action.zzb,
                        action.zzc
                    )
                    builder2.setExtras(action.zzd)
                    customAction = builder2.build()
                }
                if (customAction != null) {
                    builder.addCustomAction(customAction)
                }
            }
            builder.setActiveQueueItemId(message.zzaf)
            builder.setExtras(message.zzag)
            message.zzah = builder.build()
        }
        session.setPlaybackState(message.zzah)
    }

    /**
     * Returns without effect when the key has no value or maps to an empty ValueList. A
     * non-ValueList value raises ClassCastException. A non-empty list raises NullPointerException
     * when its first slot is null, and ClassCastException otherwise.
     */
    fun zzae(key: zzbe) {
        val value = (this.zzc_2 as MultiValueTable).findValue(key)
        if (value != null) {
            if (value !is ValueList) {
                throw ClassCastException()
            }
            val content = value.content
            if (value.size > 0) {
                if (content[0] == null) {
                    throw NullPointerException("null cannot be cast to non-null type V of androidx.compose.runtime.collection.MultiValueMap")
                }
                throw ClassCastException()
            }
        }
    }

    /**
     * Parses a program association section. It accepts only table id 0 with the section syntax bit
     * (128) set, and registers a program map reader for each program's PID.
     */
    override fun parseSection(data: DataReader) {
        val extractor = this.zzc_2 as HttpClient
        val readers = extractor.sectionReaders
        val bitReader = this.zzb_2 as BitReader
        if (data.readUnsignedByte() != 0 || data.readUnsignedByte() and 128 == 0) {
            return
        }
        // Skips the rest of the fixed header: length low byte, stream id (2 bytes), version,
        // section number and last section number. After that, each program entry is 4 bytes.
        data.skipBytes(6)
        val count = data.bytesLeft() / 4
        var i = 0
        while (i < count) {
            data.readBytes(bitReader.data, 0, 4)
            bitReader.setPosition(0)
            // Each entry holds a 16-bit program number, 3 reserved bits and a 13-bit PID. For
            // example, bytes 00 01 E1 00 give program 1 and PID 0x0100 = 256.
            val programNumber = bitReader.readBits(16)
            bitReader.skipBits(3)
            // Program number 0 carries a network PID, not a program map, so its 13 bits are
            // skipped.
            if (programNumber == 0) {
                bitReader.skipBits(13)
            } else {
                val pid = bitReader.readBits(13)
                // A reader is added only for PIDs not yet seen, and pendingSections counts each
                // new one, so duplicate entries never add a second reader.
                if (readers[pid] == null) {
                    readers.put(pid, SectionParser(ProgramMapConsumer(extractor, pid)))
                    extractor.pendingSections++
                }
            }
            i++
        }
        // Drops the reader at PID 0 after one association section has been handled.
        readers.remove(0)
    }

    /**
     * Steps forward with zzab from zzc_2 until it lands on a non-whitespace character of the text
     * in zzb_2. It returns -1 when zzab returns -1 or reaches the text length, where no character
     * exists.
     */
    override fun nextNonWhitespace(start: Int): Int {
        var t = start
        val str = this.zzb_2 as CharSequence
        do {
            t = (this.zzc_2 as com.google.android.material.textfield.zzm).zzab(t)
            if (t == -1 || t == str.length) {
                return -1
            }
        } while (java.lang.Character.isWhitespace(str.get(t)))
        return t
    }

    /**
     * Backward counterpart: steps with zzao and tests the character before each position. Reaching
     * 0 or -1 returns -1.
     */
    override fun previousNonWhitespace(start: Int): Int {
        var t = start
        do {
            t = (this.zzc_2 as com.google.android.material.textfield.zzm).zzao(t)
            if (t == -1 || t == 0) {
                return -1
            }
        } while (java.lang.Character.isWhitespace((this.zzb_2 as CharSequence).get(t - 1)))
        return t
    }

    /**
     * Reads length bytes into the array in zzb_2 at the cursor in the one-element IntArray in
     * zzc_2, then advances the cursor so the next call appends. The source is closed even if the
     * read throws, and the cursor then does not move.
     */
    @Throws(IOException::class)
    override fun readInto(source: ChunkSource, length: Int) {
        val offset = this.zzc_2 as IntArray
        try {
            source.read(this.zzb_2 as ByteArray, offset[0], length)
            offset[0] += length
        } finally {
            source.close()
        }
    }

    /**
     * Unlike previousNonWhitespace, it steps with zzao but tests the character at the returned
     * position itself, and stops only on -1, not on 0.
     */
    override fun nextNonWhitespaceInclusive(count: Int): Int {
        var t = count
        do {
            t = (this.zzc_2 as com.google.android.material.textfield.zzm).zzao(t)
            if (t == -1) {
                return -1
            }
        } while (java.lang.Character.isWhitespace((this.zzb_2 as CharSequence).get(t)))
        return t
    }

    /**
     * Steps with zzab but tests the character before each position. Only -1 ends the search, so a
     * returned 0 would index -1.
     */
    override fun previousNonWhitespaceInclusive(start: Int): Int {
        var t = start
        do {
            t = (this.zzc_2 as com.google.android.material.textfield.zzm).zzab(t)
            if (t == -1) {
                return -1
            }
        } while (java.lang.Character.isWhitespace((this.zzb_2 as CharSequence).get(t - 1)))
        return t
    }

    /**
     * Inserts a queue item at the given index by sending a command with the converted description
     * and the index. It refuses sessions whose flags lack bit value 4.
     */
    fun zzh(description: MediaDescriptionCompat, index: Int) {
        val adapter = this.zzb_2 as zzy
        if (adapter.zza.getFlags() and 4L == 0L) {
            throw UnsupportedOperationException("This session doesn\'t support queue management operations")
        }
        val args = Bundle()
        val description2 = androidx.media3.session.legacy.LegacyParcelableUtil.convert(
            description,
            android.support.v4.media.MediaDescriptionCompat.CREATOR
        )
        args.putParcelable(
            "android.support.v4.media.session.command.ARGUMENT_MEDIA_DESCRIPTION",
            description2
        )
        args.putInt("android.support.v4.media.session.command.ARGUMENT_INDEX", index)
        adapter.zza.sendCommand(
            "android.support.v4.media.session.command.ADD_QUEUE_ITEM_AT",
            args,
            null
        )
    }

    /**
     * Passes the listener a field-by-field copy of the stored padding, so changes the listener
     * makes to the copy's fields leave zzc_2 unchanged between calls.
     */
    override fun onApplyWindowInsets(view: View, insets: CancelCallback): CancelCallback {
        val listener = this.zzb_2 as com.google.android.material.internal.zzn
        val padding = this.zzc_2 as com.google.android.material.internal.zzo
        val obj1 = com.google.android.material.internal.zzo()
        obj1.zza = padding.zza
        obj1.zzb = padding.zzb
        obj1.zzc = padding.zzc
        obj1.zzd = padding.zzd
        return listener.zzd(view, insets, obj1)
    }

    /**
     * Builds the bundle from the collected fields; a missing file list is reported as an
     * IllegalStateException.
     */
    fun zzk(): FileBundle {
        val files =
            ((this.zzb_2 as List<*>?)
                ?: throw (IllegalStateException("Missing required properties: files")))
        return FileBundle(files, this.zzc_2 as String?)
    }

    /**
     * Reads one flag from the kind 13 flags source by index.
     */
    fun zzl(index: Int): Boolean {
        return (this.zzb_2 as EventFlags).flags.get(index)
    }

    /**
     * Creates the codec by name inside a trace section. The enqueuer gets its thread from the
     * supplier in zzc_2 and the adapter gets its thread from zzb_2, then the adapter is configured
     * with format, surface and crypto.
     */
    @Throws(IOException::class)
    override fun createCodec(configuration: ComposeDisposable): AsyncCodecAdapter {
        val codecInfo = configuration.codecInfo as CodecInfo
        val name = codecInfo.name
        var result: AsyncCodecAdapter? = null
        var codec: MediaCodec? = null
        try {
            Trace.beginSection("createCodec:$name")
            codec = MediaCodec.createByCodecName(name)
            val enqueuer = BufferEnqueuer(
                codec,
                (this.zzc_2 as HandlerThreadSupplier).get() as HandlerThread?
            )
            val codecAdapter = AsyncCodecAdapter(
                codec,
                (this.zzb_2 as HandlerThreadSupplier).get() as HandlerThread?,
                enqueuer,
                configuration.controller as CodecController?
            )
            result = codecAdapter
            Trace.endSection()
            val surface = configuration.surface as Surface?
            // Flag 8 configures the codec without an output surface (API 35+).
            val flags = if (surface == null && codecInfo.detachedSurfaceSupported && Build.VERSION.SDK_INT >= 35) 8 else 0
            AsyncCodecAdapter.initialize(
                codecAdapter,
                configuration.format as MediaFormat?,
                surface,
                configuration.crypto as MediaCrypto?,
                flags
            )
            return codecAdapter
        } catch (e: Exception) {
            // On failure, whatever was created is released: the adapter when it exists, otherwise
            // the raw codec, if it was created. The original exception is then rethrown.
            val adapter = result
            if (adapter == null) {
                codec?.release()
            } else {
                adapter.release()
            }
            throw e
        }
    }

    /**
     * Builds seven renderers in a fixed order: video, audio, text, two metadata renderers, motion
     * and picture. The video and audio renderers share the codec factory from zzc_2, and the
     * others use the event handler's looper.
     */
    fun zzn(
        eventHandler: Handler,
        videoListener: PlayerEventSink,
        audioListener: PlayerEventSink,
        textListener: PlayerEventSink,
        metadataListener: PlayerEventSink,
    ): Array<MediaRenderer> {
        val list = ArrayList<MediaRenderer>()
        val context = this.zzb_2 as Context
        val builder = VideoRendererBuilder(context)
        builder.codecFactory = this.zzc_2 as DefaultCodecFactory
        val codecFactory = builder.codecFactory
        // Uses a 5000 ms join timeout and reports after 50 dropped frames; the video events go to
        // eventHandler and videoListener.
        builder.joinTimeoutMs = 5000L
        builder.eventHandler = eventHandler
        builder.eventListener = videoListener
        builder.droppedFrameThreshold = 50
        // A builder may be built once. The handler and listener must be both set or both null;
        // otherwise checkState throws.
        Preconditions2.checkState(!builder.built)
        val handler = builder.eventHandler
        Preconditions2.checkState(
            handler == null && builder.eventListener == null || handler != null && builder.eventListener != null
        )
        builder.built = true
        list.add(VideoCodecRenderer(builder))
        val sinkBuilder = AudioSinkBuilder(context)
        Preconditions2.checkState(!sinkBuilder.built)
        sinkBuilder.built = true
        // Missing audio sink parts get defaults: an empty processor chain and a context callback.
        if (sinkBuilder.processorChain == null) {
            sinkBuilder.processorChain = ProcessorChain(arrayOf<SampleProcessor>())
        }
        if (sinkBuilder.contextCallback == null) {
            sinkBuilder.contextCallback = CallbackAdapter(context, 18)
        }
        val sink = PcmAudioSink(sinkBuilder)
        list.add(AudioCodecRenderer(context, codecFactory, eventHandler, audioListener, sink))
        val looper = eventHandler.getLooper()
        list.add(SubtitleRenderer(textListener, looper))
        val looper2 = eventHandler.getLooper()
        list.add(MetadataTrackRenderer(metadataListener, looper2))
        list.add(MetadataTrackRenderer(metadataListener, looper2))
        list.add(MotionRenderer())
        list.add(PictureRenderer(BitmapDecoderFactory(context, false)))
        return list.toTypedArray()
    }

    fun zzo(message: PendingMessage) {
        synchronized(message) {}
        // Only kind 4 objects hold a Handler here. When it is null, the message is silently not
        // posted.
        val handler = this.zzb_2 as Handler?
        if (handler != null) {
            handler.post(TaskRunnable(25, this, message))
        }
    }

    /**
     * Registers the name once, keeping first-seen order, and returns its mutable mapping list,
     * creating it on first use. It is synchronized with zzt, so registration and lookup do not
     * interleave.
     */
    @Synchronized
    fun zzq(str: String): MutableList<Any?> {
        val names = this.zzb_2 as ArrayList<String>
        if (!names.contains(str)) {
            names.add(str)
        }
        val lists = this.zzc_2 as HashMap<String, MutableList<Any?>>
        var list = lists.get(str)
        if (list == null) {
            list = ArrayList()
            lists.put(str, list)
        }
        return list
    }

    /**
     * Converts the framework playback info into a zzaa with type, wrapped audio attributes, volume
     * control, maximum and current volume. It returns null when the controller has no playback
     * info.
     */
    fun zzr(): zzaa? {
        val playbackInfo = (this.zzb_2 as zzy).zza.getPlaybackInfo()
        if (playbackInfo != null) {
            val type = playbackInfo.getPlaybackType()
            val audioAttributes = playbackInfo.getAudioAttributes()
            val attributesBuilder = zza()
            attributesBuilder.zza = audioAttributes
            val attributes = zzb(attributesBuilder)
            val control = playbackInfo.getVolumeControl()
            val max = playbackInfo.getMaxVolume()
            val current = playbackInfo.getCurrentVolume()
            return androidx.media3.session.legacy.zzaa(type, attributes, control, max, current)
        }
        return null
    }

    /**
     * Asks the remote session binder first. If there is no binder, or it has died, the state falls
     * back to the framework controller's cached playback state, converted, or null.
     */
    fun zzs(): PlaybackStateCompat? {
        val src = this.zzb_2 as zzy
        val binder = src.zze.zza()
        if (binder != null) {
            try {
                return binder.zzd()
            } catch (e: RemoteException) {
                Log.e(
                    "MediaControllerCompat",
                    "Dead object in getPlaybackState.",
                    e
                )
            } catch (e: SecurityException) {
                Log.e(
                    "MediaControllerCompat",
                    "Dead object in getPlaybackState.",
                    e
                )
            }
        }
        val playback = src.zza.getPlaybackState()
        return if (playback != null) PlaybackStateCompat.zza(playback) else null
    }

    /**
     * Walks the names in registration order and collects each target class whose mapping accepts
     * the source and yields a subtype of target, without duplicates. For example, a mapping from
     * Number to String matches source Integer with target CharSequence.
     */
    @Synchronized
    fun zzt(source: Class<*>, target: Class<*>): ArrayList<Class<*>> {
        val ret = ArrayList<Class<*>>()
        val names = this.zzb_2 as ArrayList<String>
        for (name in names) {
            val results = (this.zzc_2 as HashMap<String, List<ClassMapping>>).get(name) ?: continue
            for (result in results) {
                if (result.fromClass.isAssignableFrom(source) && target.isAssignableFrom(result.toClass) &&
                    !ret.contains(result.toClass)
                ) {
                    ret.add(result.toClass)
                }
            }
        }
        return ret
    }

    /**
     * The first call snapshots the map in zzb_2 into an unmodifiable copy cached in zzc_2. Later
     * changes to zzb_2 are not visible in the returned map.
     */
    @Synchronized
    fun zzu(): Map<*, *> {
        if (this.zzc_2 as Map<*, *>? == null) {
            this.zzc_2 = Collections.unmodifiableMap(
                HashMap(this.zzb_2 as HashMap<Any?, Any?>)
            )
        }
        return this.zzc_2 as Map<*, *>
    }

    /**
     * Wraps the framework transport controls, using zzae from API 29 and zzad below.
     */
    fun zzv(): zzad {
        val control = (this.zzb_2 as zzy).zza.getTransportControls()
        if (Build.VERSION.SDK_INT >= 29) {
            return androidx.media3.session.legacy.zzae(control)
        }
        return androidx.media3.session.legacy.zzad(control)
    }

    /**
     * Clears the active provisioning session, snapshots and empties the waiting set, then reports
     * the error to each session: code 1 when provisioning, 3 otherwise. Because the set is cleared
     * before notifying, a session that calls zzx again starts a new request.
     */
    fun zzw(error: java.lang.Exception, provisioning: Boolean) {
        this.zzc_2 = null
        val sessions = this.zzb_2 as HashSet<KeySession>
        val list = UriUtils.snapshot(sessions)
        sessions.clear()
        val iterator = list.listIterator(0)
        while (iterator.hasNext()) {
            val session = iterator.next() as KeySession
            session.onProvisionError(if (provisioning) 1 else 3, error)
        }
    }

    /**
     * Queues the session. If another session is already provisioning, it only waits in the set;
     * otherwise it becomes the active one and its request is posted with what 1, a fresh id and
     * the current elapsed time.
     */
    fun zzx(session: KeySession) {
        (this.zzb_2 as HashSet<KeySession>).add(session)
        if (this.zzc_2 as KeySession? != null) {
            return
        }
        this.zzc_2 = session
        val request = session.drm.createProvisionRequest()
        session.provisionRequest = request
        val handler = session.requestHandler
        handler.obtainMessage(
            1,
            RequestTask(
                RequestIds.counter.getAndIncrement(),
                true,
                SystemClock.elapsedRealtime(),
                request
            )
        ).sendToTarget()
    }

    /**
     * Removes a queue item by sending the converted description as a command. Like zzh, it refuses
     * sessions whose flags lack bit value 4.
     */
    fun zzy(description: MediaDescriptionCompat) {
        val adapter = this.zzb_2 as zzy
        if (adapter.zza.getFlags() and 4L == 0L) {
            throw UnsupportedOperationException("This session doesn\'t support queue management operations")
        }
        val args = Bundle()
        val description2 = androidx.media3.session.legacy.LegacyParcelableUtil.convert(
            description,
            android.support.v4.media.MediaDescriptionCompat.CREATOR
        )
        args.putParcelable(
            "android.support.v4.media.session.command.ARGUMENT_MEDIA_DESCRIPTION",
            description2
        )
        adapter.zza.sendCommand(
            "android.support.v4.media.session.command.REMOVE_QUEUE_ITEM",
            args,
            null
        )
    }

    /**
     * Installs the callback under the adapter lock. The callback keeps only a weak reference to
     * the adapter, and any handler it had gets its pending messages removed before a new one is
     * created on the given handler's looper.
     */
    fun zzz(callback: zzm, handler: Handler) {
        val adapter = this.zzb_2 as zzai
        synchronized(adapter.zzd) {
            adapter.zzl = callback
            adapter.zza.setCallback(
                callback.zzb_2 as zzag,
                handler
            )
            synchronized(callback.zza_2) {
                callback.zzc = WeakReference(adapter)
                val previous = callback.zzd as androidx.appcompat.app.zzg?
                previous?.removeCallbacksAndMessages(null)
                callback.zzd = androidx.appcompat.app.zzg(
                    callback,
                    handler.getLooper(),
                    3
                )
            }
        }
    }

    companion object {
        @JvmStatic
        fun zzad(bundle: Bundle?): Bundle? {
            if (bundle == null) {
                return null
            }
            zzp(bundle)
            try {
                bundle.isEmpty
            } catch (e: BadParcelableException) {
                Log.e("MediaSessionCompat", "Could not unparcel the data.")
                return null
            }
            return bundle
        }

        @JvmStatic
        fun zzp(bundle: Bundle?) {
            if (bundle != null) {
                val loader = zzan::class.java.classLoader!!
                bundle.classLoader = loader
            }
        }
    }
}
