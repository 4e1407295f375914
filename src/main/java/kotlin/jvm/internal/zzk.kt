@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package kotlin.jvm.internal

import adservices.ExtensionVersion
import android.content.Context
import android.os.Build
import android.os.Handler
import android.util.Log
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import animation.AnimatedValue
import animation.ValueConverter
import app.board.AnswerState
import app.board.FeedbackDelayEffect
import board.SpellingWordButtonContent
import app.board.Visibility
import buffers.ChunkBuffer
import app.async.handlers.MultiCaseLambda
import callbacks.MultiCaseSuspendLambda
import channels.ChannelReads
import player.PlayerHolder
import collections.EmptyMapHolder
import colorspace.ColorSpaceIds
import colorspace.ColorToVector
import com.google.android.gms.internal.play_billing.zzai
import common.CopyChannelTask
import common.EntryCopier
import content.BinaryFormPart
import content.FormPart
import content.TextFormPart
import cookies.CookieJar
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.handleUncaughtCoroutineException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.DispatchException
import dates.GmtDates
import app.decoder.TimestampedInputBuffer
import dom.TreeNode
import executors.HandlerExecutor
import forms.DisposeActions
import forms.FormEntry
import forms.FormPartsBuilder
import forms.PartProvider
import functions.MultiCaseFunction
import geometry.Bounds
import graphics.ColorValue
import handlers.ErrorFunctionAdapter
import handlers.ErrorLambda
import http.CookieEncodings
import http.HeaderDefaults
import http.HeaderListBuilder
import http.HeaderQuoting
import http.HttpCookie
import app.zaldara.ErrorActionWrapper as FunctionAdapter
import io.MessageStore
import io.jaldafen.android.core.main.CarrotSdkAccess
import io.jaldafen.android.data.db.messages.FailSendingMessage
import io.jaldafen.android.domain.use_cases.conversations.messages.onAddConversation
import io.jaldafen.android.domain.use_cases.conversations.messages.onAddExpirationMessages
import io.jaldafen.android.lib.network.responses.messages.MessageData
import io.reactivex.Observable
import locals.ContentLocals
import memory.MemoryCopy
import metadata.Metadata2
import androidx.compose.ui.platform.LocalDensity
import kotlinx.serialization.builtins.ListSerializer
import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.billing.SerializedRecord
import support.BytePacket
import support.InputSource
import support.Packets
import text.StringAppends
import theme.ThemeColors
import theme.ThemeValues
import traversal.NodeVisitor
import androidx.compose.ui.Modifier
import unit.SizeValue
import urls.UrlParser
import util.Preconditions2
import validation.NullChecks
import androidx.compose.foundation.layout.Spacer
import kotlin.coroutines.CoroutineContext
import java.io.Serializable
import java.nio.ByteBuffer
import java.util.Calendar
import java.util.Locale
import java.util.logging.Level
import java.util.logging.Logger

abstract class zzk {            
    
            public fun zzd(zza: TimestampedInputBuffer): Metadata2 {
                val byteBuffer: ByteBuffer = zza.data!!
                // The buffer must start at position 0 and be backed by an array with offset 0.
                // Otherwise checkArgument throws. A null data field throws before that check.
                Preconditions2.checkArgument(byteBuffer.position() == 0 && byteBuffer.hasArray() && byteBuffer.arrayOffset() == 0)
                return zze(zza, byteBuffer)
            }
        
    
            public abstract fun zze(zza: TimestampedInputBuffer, byteBuffer: ByteBuffer): Metadata2
        
    
            public abstract fun zzg(bounds: Bounds?, floatValue: Float, floatValue2: Float)
        
            companion object {
                
            @JvmStatic
            @Composable
            fun zza(
                text: String,
                onClick: () -> Unit,
                modifier: Modifier = Modifier,
                answerState: AnswerState,
                enabled: Boolean = true,
                interactive: Boolean = true,
                animateFeedback: Boolean = false,
                visibility: Visibility = Visibility.Visible,
            ) {
                // Starts at zero size. Visibility ordinal 1 reuses the last stored size, so until
                // a size is stored the placeholder is zero-sized.
                val size = remember { mutableStateOf(SizeValue(0L)) }
                val animatedColor = remember {
                    val baseColor = ThemeColors.base
                    val defaultColorSpaceId = ColorSpaceIds.defaultId
                    val initialColor = ColorValue(baseColor)
                    val colorSpace = ColorValue.colorSpaceOf(baseColor)
                    val converter = ValueConverter(ColorToVector.instance, MultiCaseFunction(15, colorSpace))
                    AnimatedValue(initialColor, converter, null, 12)
                }
                val colorRef = zzw()
                colorRef.zza = remember { ColorValue(ThemeColors.highlight) }.value
                val shownState = remember { mutableStateOf(answerState) }
                // Rebuilt only when the answer state changes
                val syncState = remember(answerState) { MultiCaseSuspendLambda(answerState, shownState, null, 5) }
                LaunchedEffect(answerState, syncState)
                LaunchedEffect(shownState.value, FeedbackDelayEffect(colorRef, animateFeedback, animatedColor, shownState, null))
                val density = LocalDensity.current
                // Ordinal 0 shows the content, 1 reserves the stored size, and 2 leaves a
                // zero-size spacer. Any other ordinal throws.
                when (visibility.ordinal) {
                    0 -> CompositionLocalProvider(
                        ContentLocals.local.providing(ThemeValues.provided),
                        content = SpellingWordButtonContent(
                            interactive, animatedColor, modifier, density, text, enabled,
                            answerState, onClick, size, shownState, colorRef
                        )
                    )
                    1 -> {
                        // Keeps the last measured size as an empty placeholder
                        val packedSize = size.value.packed
                        val fillElement = Modifier.fillMaxWidth()
                        Spacer(modifier.size(androidx.compose.ui.unit.Dp(SizeValue.widthOf(packedSize).toFloat()), androidx.compose.ui.unit.Dp(SizeValue.heightOf(packedSize).toFloat())))
                    }
                    2 -> Spacer(Modifier.size(androidx.compose.ui.unit.Dp(0f)))
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        
        
            @JvmStatic
            fun zzb(input: io.ktor.utils.io.ByteReadChannel, first: io.ktor.utils.io.ByteWriteChannel, second: io.ktor.utils.io.ByteChannel) {
                val dispatcher = Dispatchers.Unconfined
                val task = CopyChannelTask(input, first, second, null)
                // The completion callback receives first and second and runs however the copy job
                // ends.
                GlobalScope.launch(dispatcher, block = task as suspend kotlinx.coroutines.CoroutineScope.() -> Unit).invokeOnCompletion(MultiCaseLambda(4, first, second))
            }
        
    
        
        
            @JvmStatic
            fun zzc(handler: Handler): HandlerExecutor {
                return HandlerExecutor(handler, 1)
            }
        
    
        
        
            @JvmStatic
            fun zzf(function: (FormPartsBuilder) -> Unit): ArrayList<FormPart> {
                val formBuilder = FormPartsBuilder()
                function.invoke(formBuilder)
                val entries: Array<FormEntry> = formBuilder.parts.toTypedArray()
                val parts = ArrayList<FormPart>()
                for (entry in entries) {
                    var name = entry.key
                    val value = entry.value
                    val headers = entry.headers
                    val header = HeaderListBuilder(1)
                    val defaultHeaders = HeaderDefaults.emptyList
                    val specialChars = HeaderQuoting.specialChars
                    // Names containing header special characters are quoted so the
                    // Content-Disposition value stays parseable.
                    if (HeaderQuoting.needsQuoting(name)) {
                        name = HeaderQuoting.quote(name)
                    }
                    
                    header.append("Content-Disposition", "form-data; name=" + name)
                    // The entry's own headers are appended after Content-Disposition.
                    headers.forEachEntry(EntryCopier(0, header))
                    
                    // Any value type not listed throws, so one bad entry aborts the whole list.
                    val part: FormPart = when (value) {
                        is String -> TextFormPart(value, DisposeActions.forString, header.build())
                        is Number -> TextFormPart(value.toString(), DisposeActions.forNumber, header.build())
                        is Boolean -> TextFormPart(value.toString(), DisposeActions.forBoolean, header.build())
                        is ByteArray -> {
                            header.append("Content-Length", value.size.toString())
                            
                            BinaryFormPart(
                                PartProvider(0, value),
                                DisposeActions.forBytes,
                                header.build()
                            )
                        }
                        
                        is BytePacket -> {
                            // remaining() is read before the part is built, so Content-Length
                            // reflects the packet at this point.
                            header.append("Content-Length", value.remaining().toString())
                            BinaryFormPart(
                                PartProvider(1, value),
                                PartProvider(2, value),
                                header.build()
                            )
                        }
                        
                        is InputSource -> throw IllegalStateException(
        
        "Can't use [Input] as part of form: $value. Consider using [InputProvider] instead."
                        )
                        
                        else -> throw IllegalStateException("Unknown form content type: $value")
                    }
                    parts.add(part)
                }
                return parts
            }
        
    
        
        
            @JvmStatic
            fun zzh(): MessageStore {
                // The two subscriptions start only when the store is first created. onErrorReturn
                // keeps their errors from reaching subscribe.
                if (MessageStore.instance == null) {
                    MessageStore.instance = MessageStore()
                    Observable.just(true).onAddExpirationMessages()
                        .onErrorReturn(ErrorFunctionAdapter(29, ErrorLambda(23)))
                        .subscribe()
                    Observable.just(true).onAddConversation()
                        .onErrorReturn(FunctionAdapter(ErrorLambda(24), 0))
                        .subscribe()
                }
                return MessageStore.instance!!
            }
        
    
        
        
            @JvmStatic
            fun zzi(context: Context, function: MultiCaseFunction): Any? {
                return try {
        
            function.invoke(context)
        
        
                } catch (exception: NoClassDefFoundError) {
        
            // The extension version is logged only on SDK 31 and 32. Other levels log 0.
            Log.d(
                "MeasurementManager",
                "Unable to find adservices code, check manifest for uses-library tag, versionS=" + when (Build.VERSION.SDK_INT) {
                    31,
                    32 -> ExtensionVersion.shared.version()

                    else -> 0
                }
            )
        
        
            // A missing class yields null instead of propagating the error.
            null
        
        
                }
            }
        
    
        
            @JvmStatic
            fun zzj(value: Int): Int {
                // Keeps the low 4 bits only. Example: 0x2F gives 15.
                return value and 0xf
            }
        
        
        
    @JvmStatic
    public fun zzk(exception: Throwable, context: CoroutineContext) {
        var unwrappedException: Throwable = exception
        // The dispatch wrapper is removed so that handlers see the exception that was actually
        // thrown.
        if (unwrappedException is DispatchException) {
            unwrappedException = unwrappedException.cause
        }
        try {
            val handler = context[CoroutineExceptionHandler] as CoroutineExceptionHandler?
            if (handler != null) {
                handler.handleException(context, unwrappedException)
                return
            }
        } catch (newException: Throwable) {
            // A handler that throws a different exception gets it wrapped, with the original
            // attached as suppressed. If it rethrows the same instance, that instance is passed on
            // unchanged.
            if (unwrappedException !== newException) {
                val exception2 = RuntimeException(
        
                    "Exception while trying to handle coroutine exception",
                    newException
                )
                exception2.addSuppressed(unwrappedException)
                unwrappedException = exception2
            }
            handleUncaughtCoroutineException(context, unwrappedException)
            return
        }
        // Reached only when the context has no exception handler.
        handleUncaughtCoroutineException(context, unwrappedException)
    }
    
        
        
        
            @JvmStatic
            fun zzl(context: Context): Boolean {
                // Masking with 15 keeps the screen size bits. 3 and 4 are the large and
                // extra-large screen size values in Android's Configuration.
                return ((context.resources.configuration.screenLayout and 15) == 4
                        || (context.resources.configuration.screenLayout and 15) == 3)
            }
        
    
        
        
        
            @JvmStatic
            suspend fun zzm(cookiesStorage: CookieJar): CookieJar {
                @Suppress("UNCHECKED_CAST")
                val cookies: List<SerializedRecord> =
                    AppUtils.decodeFromJson(
                        PlayerHolder.decode(CacheManager.instance.getString("", ImageCacheType.COOKIES)),
                        ListSerializer(SerializedRecord.Companion.serializer())
                    ) as List<SerializedRecord>?
                        ?: return cookiesStorage
                // Returns the storage unchanged when nothing is cached or decoding yields null.
                for (record in cookies) {
        
                    val url = record.authorName
                    // Records without authorName are skipped. It holds the cookie domain written
                    // by zzo and is parsed as the cookie's URL.
                    if (url != null) {
                        val calendar = Calendar.getInstance(GmtDates.gmtZone, Locale.ROOT)
                        val cookie = HttpCookie(
                            record.title,
                            record.description,
                            CookieEncodings.fromName(record.subject),
                            record.grade,
                            GmtDates.fromCalendar(calendar, record.timestamp),
                            record.authorName,
                            record.avatarUrl,
                            record.isPublished,
                            record.isArchived,
                            record.attributes
                        )
                        cookiesStorage.addCookie(UrlParser.parse(url), cookie)
                    }
          
                }
                return cookiesStorage
            }
        
    
        
        
            @JvmStatic
            fun zzn() {
                CacheManager.instance.removeCache("", ImageCacheType.COOKIES)
            }
        
    
        
        
            @JvmStatic
            fun zzo(cookies: List<HttpCookie>) {
                val recordList = ArrayList<SerializedRecord>()
                cookies.forEach { entry ->
        
                val record = SerializedRecord()
                record.title = ""
                record.description = ""
                record.subject = ""
                record.attributes = EmptyMapHolder.instance
                record.title = entry.name
                record.description = entry.value
                // Encodings other than 1 to 4 throw, and no cookie list is saved.
                record.subject = when (entry.encoding) {
                    1 -> "RAW"
                    2 -> "DQUOTES"
                    3 -> "URI_ENCODING"
                    4 -> "BASE64_ENCODING"
                    else -> throw NullPointerException()
                }
                record.grade = entry.maxAge
                // Without an expiry date the cookie is kept for 30 days
                record.timestamp = entry.expires?.timestamp ?: ((System.currentTimeMillis()
                    / 1000L
                    + 60L*60L*24L*30L) * 1000L)
                record.authorName = entry.domain
                record.avatarUrl = entry.path
                record.isPublished = entry.secure
                record.isArchived = entry.httpOnly
                record.attributes = entry.extensions
                recordList.add(record)
        
          }
                val text: String? =
                    AppUtils.encodeToJson(ListSerializer(SerializedRecord.Companion.serializer()), recordList)
                // When encoding yields null, the previously cached cookies stay as they were.
                if (text != null) {
                    CacheManager.instance.saveString(PlayerHolder.encode(text), ImageCacheType.COOKIES)
                }
            }
        
    
        
        
            @JvmStatic
            fun zzp(data: MessageData, attachPath: String?) {
                val database = CarrotSdkAccess.getLibComponent().sdkDataBase
                val message = FailSendingMessage(data.id)
                message.conversationId = data.conversation
                message.body = data.body
                message.messageFrom = data.messageFrom.id
                message.created = data.created
                message.attachPath = attachPath
                val bodyJson = data.bodyJson
                // bodyJson is set only when present, so a missing body keeps the message's
                // default.
                if (bodyJson != null) {
                    message.bodyJson = bodyJson.toString()
                }
                message.direction = data.direction
                message.first = data.isFirst
                message.randomId = data.randomId
                message.read = data.read
                message.replyType = data.replyType
                message.sentVia = data.sentVia
                message.status = data.status
                message.type = data.type
                // Stored as not in sending, so it counts as failed.
                message.inSendingProcess = false
                database.failSendingMessageDao().insert(message)
                // zzh creates the store first if needed, then records the id only after the
                // database insert.
                zzh().addFailedMessage(message.id)
            }
        
    
        
        
            @JvmStatic
            fun zzq(value: Float): Int {
                // NaN fails every comparison and yields 0. Example: 0.95 gives 3, 0.6 gives 2, 0.3
                // gives 1 and 0.29 gives 0.
                if (value >= 0.9f) {
                    return 3
                }
                if (value >= 0.6f) {
                    return 2
                }
                // value is widened to double here. 0.3f is slightly above 0.3, so it still gives
                // 1.
                if (value >= 0.3) {
                    return 1
                }
                return 0
            }
        
    
        
        
            @JvmStatic
            suspend fun zzr(decompressionMethod: io.ktor.utils.io.ByteReadChannel): Serializable {
                val body = ChannelReads.readAll(decompressionMethod)
                // The whole channel is read into memory before conversion.
                return Packets.toBytes(body as BytePacket)
            }
        
    
        
        
            // Converts both packed 32-bit integer halves into packed float bits
            @JvmStatic
            fun zzs(packed: Long): Long {
                val high = (packed shr 32).toInt().toFloat().toRawBits().toLong()
                // The mask is needed because toLong sign-extends negative float bits into the high
                // half. Example: halves 1 and 2 give 0x3F800000 and 0x40000000, packed as
                // 0x3F80000040000000.
                return (packed.toInt().toFloat().toRawBits().toLong() and 0xFFFFFFFFL) or (high shl 32)
            }
        
    
        
        
            @JvmStatic
            fun zzt(value: Float): String {
                return when {
                    value.isNaN() -> "NaN"
                    value.isInfinite() -> if (value < 0.0f) "-Infinity" else "Infinity"
                    else -> {
                        // digits is always 1, so the result always has one decimal place and the
                        // toString branch is the one taken.
                        val digits = Math.max(1, 0)
                        val helper = Math.pow(10.0, digits.toDouble()).toFloat()
                        val scaled = value * helper
                        // Example: 1.26 scales to 12.6, whole is 12, the fraction 0.6 rounds up to
                        // 13, and the result is "1.3".
                        val whole = scaled.toInt()
                        ((if (scaled - whole >= 0.5f) whole + 1 else whole) / helper).let { rounded ->
                            if (digits > 0) rounded.toString()
                            else rounded.toInt().toString()
                        }
                    }
                }
            }
        
    
        
        
            // Depth-first walk calling head on entry and tail on exit of each node
            @JvmStatic
            fun zzu(result: NodeVisitor, node: TreeNode) {
                NullChecks.notNull(node)
                var current: TreeNode? = node
                var currentDepth: Int = 0
                while (current != null) {
                    var visited: TreeNode = current
                    val parent = visited.parent
                    // Child count and next sibling are captured before head runs, because head may
                    // detach the node, and afterwards neither can be read from it.
                    val parentChildrenCountBefore: Int = parent?.childCount() ?: 0
                    val nextSibling = visited.nextSibling()
                    result.head(visited, currentDepth)
                    // If head detached the node and the parent lost a child, the walk resumes at
                    // the saved next sibling, or moves up a level when there was none.
                    if (parent != null && visited.parent == null) {
                        if (parentChildrenCountBefore != parent.childCount()) {
                            if (nextSibling == null) {
                                currentDepth--
                                current = parent
                                continue
                            }
                            current = nextSibling
                            continue
                        }
                        // If the parent kept its child count, the node was replaced in place, so
                        // the walk continues from whichever node now sits at that sibling index.
                        visited = parent.children().get(visited.siblingIndex) as TreeNode
                    }
                    if (visited.childCount() > 0) {
                        current = visited.children().get(0) as TreeNode
                        currentDepth++
                        continue
                    }
                    // Climbs while a node is the last child, calling tail for each, but never
                    // above depth 0, so the walk cannot leave the starting node's subtree.
                    while (visited.nextSibling() == null && currentDepth > 0) {
                        result.tail(visited, currentDepth)
                        visited = visited.parent!!
                        currentDepth--
                    }
                    result.tail(visited, currentDepth)
                    // Stops after the start node's own tail so that its siblings are not visited.
                    if (visited === node) {
                        break
                    }
                    current = visited.nextSibling()
                }
            }
        
    
        
        
            // Copies up to length readable bytes of from to the end of to
            @JvmStatic
            fun zzv(to: ChunkBuffer, from: ChunkBuffer, length: Int): Int {
                val count = Math.min(from.writePosition - from.readPosition, length)
                val limit = to.limit
                val writePosition = to.writePosition
                val writeRemaining = limit - writePosition
                // When the bytes do not fit before limit, the space between limit and capacity may
                // be used. Example: capacity 16, limit 12, write position 10, count 4: 2 bytes
                // remain, 16 - 12 + 2 = 6 is enough, and limit is raised to 16.
                if (writeRemaining <= count) {
                    val capacity = to.capacity
                    if (capacity - limit + writeRemaining < count) {
                        throw IllegalArgumentException(
        
                "Can't append buffer: not enough free space at the end"
                        )
                    }
                    if (writePosition + count - limit > 0) {
                        to.limit = capacity
                    }
                }
                MemoryCopy.copy(from.memory, to.memory, from.readPosition, count, writePosition)
                // Reading from the source and committing to the target both advance by the same
                // count, so no byte is lost or copied twice.
                from.discardExact(count)
                to.commitWritten(count)
                // 0 when the source has nothing readable or length is 0.
                return count
            }
        
    
        
        
        
            @JvmStatic
            fun zzw(zzai: zzai<*>): Int {
                // The sum ignores element order, a null element adds 0, and overflow wraps around,
                // the same rule as Set.hashCode.
                var sum = 0
                with(zzai.iterator()) {
                    while(hasNext()) {
                        val element = next()
                        sum += element?.hashCode() ?: 0
                    }
                    return sum
                }
            }
        
    
        
        
            // Replaces each %s in order; arguments left over are appended in brackets
            @JvmStatic
            fun zzx(template: String, vararg args: Any?): String {
                @Suppress("UNCHECKED_CAST")
                val values = args as Array<Any?>
                for (index in values.indices) {
                    val arg = values[index]
                    val text: String = if (arg == null) {
                        "null"
                    } else {
                        // An argument whose toString throws does not abort formatting. It becomes
                        // "<ClassName@hexhash threw ExceptionName>", and a warning is logged.
                        try {
                            arg.toString()
                        } catch (e: Exception) {
                            val className = arg.javaClass.name
                            val hash = Integer.toHexString(System.identityHashCode(arg))
                            val originalToString = StringBuilder(className.length + 1 + hash.length)
                                .append(className).append('@').append(hash).toString()
                            Logger.getLogger("com.google.common.base.Strings").logp(
                                Level.WARNING,
                                "com.google.common.base.Strings",
                                "lenientToString",
                                "Exception during lenientFormat for $originalToString",
                                e
                            )
                            val errorName = e.javaClass.name
                            // 9 is the length of "<", " threw " and ">" together.
                            val errorBuilder = StringBuilder(originalToString.length + 9 + errorName.length)
                            StringAppends.appendAll(errorBuilder, "<", originalToString, " threw ", errorName)
                            errorBuilder.append(">").toString()
                        }
                    }
                    values[index] = text
                }
                // The capacity is a guess of 16 characters per argument. The builder grows past it
                // if needed.
                val builder = StringBuilder(values.size * 16 + template.length)
                var templateStart = 0
                var i = 0
                while (i < values.size) {
                    // Only "%s" is recognised. Placeholders beyond the argument count stay in the
                    // text literally.
                    val placeholderStart = template.indexOf("%s", templateStart)
                    if (placeholderStart == -1) {
                        break
                    }
                    builder.append(template, templateStart, placeholderStart)
                    builder.append(values[i])
                    i++
                    templateStart = placeholderStart + 2
                }
                builder.append(template, templateStart, template.length)
                // Example: template "a %s b" with arguments 1 and 2 gives "a 1 b [2]".
                if (i < values.size) {
                    builder.append(" [")
                    builder.append(values[i])
                    for (j in i + 1 until values.size) {
                        builder.append(", ")
                        builder.append(values[j])
                    }
                    builder.append(']')
                }
                return builder.toString()
            }
        
        }
    }
