// Functions of zzk that nothing calls (library copies: Ktor, coroutines, jsoup, Guava, ads; the unused abstract zzg); kept aside, not built: see README
package app.jvm.internal

import adservices.ExtensionVersion
import android.os.Build
import android.os.Handler
import android.util.Log
import buffers.ChunkBuffer
import app.async.handlers.MultiCaseLambda
import channels.ChannelReads
import player.PlayerHolder
import collections.EmptyMapHolder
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
import dom.TreeNode
import executors.HandlerExecutor
import forms.DisposeActions
import forms.FormEntry
import forms.FormPartsBuilder
import forms.PartProvider
import functions.MultiCaseFunction
import geometry.Bounds
import http.CookieEncodings
import http.HeaderDefaults
import http.HeaderListBuilder
import http.HeaderQuoting
import http.HttpCookie
import memory.MemoryCopy
import kotlinx.serialization.builtins.ListSerializer
import app.billing.AppUtils
import app.billing.SerializedRecord
import support.BytePacket
import support.InputSource
import support.Packets
import text.StringAppends
import traversal.NodeVisitor
import urls.UrlParser
import validation.NullChecks
import kotlin.coroutines.CoroutineContext
import java.io.Serializable
import java.util.Calendar
import java.util.Locale
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Groups unrelated static helpers: copying between byte channels, wrapping a handler in an
 * executor, turning builder entries into form parts, guarding an optional platform call, routing
 * coroutine failures, reading a channel to bytes, walking a node tree, appending one chunk buffer
 * to another, summing element hashes and filling a %s template.
 */
private abstract class zzkLeftOut {
            public abstract fun zzg(bounds: Bounds?, floatValue: Float, floatValue2: Float)

            /**
             * Unconfined starts the copy in the caller's thread until its first suspension.
             * GlobalScope gives the job no parent, so nothing here cancels it. The completion
             * lambda (MultiCaseLambda kind 4) gets both write-side channels once the job ends,
             * whether it finished, failed or was cancelled.
             */
            @JvmStatic
            fun zzb(input: io.ktor.utils.io.ByteReadChannel, first: io.ktor.utils.io.ByteWriteChannel, second: io.ktor.utils.io.ByteChannel) {
                val dispatcher = Dispatchers.Unconfined
                val task = CopyChannelTask(input, first, second, null)
                GlobalScope.launch(dispatcher, block = task as suspend kotlinx.coroutines.CoroutineScope.() -> Unit).invokeOnCompletion(MultiCaseLambda(4, first, second))
            }

            @JvmStatic
            fun zzc(handler: Handler): HandlerExecutor {
                return HandlerExecutor(handler, 1)
            }

            /**
             * The caller's lambda adds entries to a fresh builder, and their list is then copied
             * to an array. The result has one part per entry, in that order, or is empty when the
             * lambda adds nothing.
             */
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
                    // A new header list is made for each entry, so headers of one part do not
                    // carry into the next.
                    val header = HeaderListBuilder(1)
                    val defaultHeaders = HeaderDefaults.emptyList
                    val specialChars = HeaderQuoting.specialChars
                    // A name that needsQuoting accepts is replaced by its quoted form; otherwise
                    // it goes in bare, and the header reads form-data; name=<name>.
                    if (HeaderQuoting.needsQuoting(name)) {
                        name = HeaderQuoting.quote(name)
                    }
                    
                    header.append("Content-Disposition", "form-data; name=" + name)
                    // The entry's own headers are copied after Content-Disposition, so that header
                    // comes first in each part.
                    headers.forEachEntry(EntryCopier(0, header))
                    
                    // The value's runtime type picks the part. String, Number and Boolean become
                    // text parts of their toString, and ByteArray and BytePacket become binary
                    // parts with a Content-Length. An InputSource or any other type throws
                    // IllegalStateException, which fails the whole call with no parts returned.
                    val part: FormPart = when (value) {
                        is String -> TextFormPart(value, DisposeActions.forString, header.build())
                        is Number -> TextFormPart(value.toString(), DisposeActions.forNumber, header.build())
                        is Boolean -> TextFormPart(value.toString(), DisposeActions.forBoolean, header.build())
                        is ByteArray -> {
                            // The length is the array size, for example 3 for a three-byte array;
                            // it is appended before build so the part's headers include it.
                            header.append("Content-Length", value.size.toString())
                            
                            BinaryFormPart(
                                PartProvider(0, value),
                                DisposeActions.forBytes,
                                header.build()
                            )
                        }
                        
                        is BytePacket -> {
                            // For a packet the length is its remaining bytes at this moment, and
                            // the two providers (kinds 1 and 2) take the packet where byte arrays
                            // use a fixed dispose action.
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

            /**
             * Runs function on the context and returns its result. If a class it needs is missing
             * at runtime (NoClassDefFoundError), it logs a debug line and returns null instead;
             * other throwables pass through.
             */
            @JvmStatic
            fun zzi(context: Context, function: MultiCaseFunction): Any? {
                return try {
        
            function.invoke(context)
        
        
                } catch (exception: NoClassDefFoundError) {
        
            Log.d(
                "MeasurementManager",
                "Unable to find adservices code, check manifest for uses-library tag, versionS=" + when (Build.VERSION.SDK_INT) {
                    31,
                    32 -> ExtensionVersion.shared.version()

                    else -> 0
                }
            )
        
        
            null
        
        
                }
            }

    /**
     * Sends a coroutine failure to the context's CoroutineExceptionHandler when one is present,
     * and otherwise to handleUncaughtCoroutineException. A DispatchException is first replaced by
     * its cause, so the handler sees the underlying error.
     */
    @JvmStatic
    public fun zzk(exception: Throwable, context: CoroutineContext) {
        var unwrappedException: Throwable = exception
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
            // If the handler throws something other than the error it was given, the new error is
            // wrapped in a RuntimeException that carries the original as suppressed, and that goes
            // to the uncaught path; the handler is not called again.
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
        handleUncaughtCoroutineException(context, unwrappedException)
    }



            /**
             * Suspends until the whole channel has been read, then returns what Packets.toBytes
             * makes of the collected packet.
             */
            @JvmStatic
            suspend fun zzr(decompressionMethod: io.ktor.utils.io.ByteReadChannel): Serializable {
                val body = ChannelReads.readAll(decompressionMethod)
                return Packets.toBytes(body as BytePacket)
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
                    // The parent's child count and the next sibling are read before head runs, so
                    // the walk can tell afterwards whether head removed or replaced the node.
                    val parentChildrenCountBefore: Int = parent?.childCount() ?: 0
                    val nextSibling = visited.nextSibling()
                    result.head(visited, currentDepth)
                    // Head detached the node. If the parent lost a child, the walk moves to the
                    // saved next sibling, or climbs to the parent one level up when there was
                    // none. If the count is unchanged, the walk goes on with the node now at the
                    // old index.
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
                        visited = parent.children().get(visited.siblingIndex) as TreeNode
                    }
                    // Children are entered before siblings, one level deeper; leaves fall through
                    // to the tail calls.
                    if (visited.childCount() > 0) {
                        current = visited.children().get(0) as TreeNode
                        currentDepth++
                        continue
                    }
                    // Climbs past each last child, calling tail on the way up, until a node with a
                    // next sibling or depth 0 is reached. For a root with one leaf child, tail
                    // runs on the leaf at depth 1, then on the root at depth 0.
                    while (visited.nextSibling() == null && currentDepth > 0) {
                        result.tail(visited, currentDepth)
                        visited = visited.parent!!
                        currentDepth--
                    }
                    result.tail(visited, currentDepth)
                    // Stopping at the start node keeps the walk inside its subtree even when that
                    // node has siblings.
                    if (visited === node) {
                        break
                    }
                    current = visited.nextSibling()
                }
            }

            // Copies up to length readable bytes of from to the end of to
            @JvmStatic
            fun zzv(to: ChunkBuffer, from: ChunkBuffer, length: Int): Int {
                // count is the smaller of from's readable bytes and length; with 10 readable and
                // length 4, 4 bytes are copied.
                val count = Math.min(from.writePosition - from.readPosition, length)
                val limit = to.limit
                val writePosition = to.writePosition
                val writeRemaining = limit - writePosition
                // When the room before to's limit is no more than count, the reserved space past
                // limit is counted too, and the call throws before copying if that is still too
                // small. With capacity 16, limit 12, write position 10 and count 4, the room is 2,
                // the total free space is 6, and limit moves to 16.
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
                // from drops the copied bytes and to commits them, so the return value is both the
                // drop in from's readable bytes and the growth of to's written bytes.
                from.discardExact(count)
                to.commitWritten(count)
                return count
            }

            /**
             * Adds the elements' hash codes, with 0 for a null element, so order does not matter
             * and an empty collection gives 0; Int addition wraps on overflow.
             */
            @JvmStatic
            fun zzw(zzai: zzai<*>): Int {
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
                    // Arguments are first turned into strings in place. A null becomes the text
                    // null, and an argument whose toString throws is logged at WARNING and shown
                    // as <className@hash threw ExceptionName>.
                    val text: String = if (arg == null) {
                        "null"
                    } else {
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
                            val errorBuilder = StringBuilder(originalToString.length + 9 + errorName.length)
                            StringAppends.appendAll(errorBuilder, "<", originalToString, " threw ", errorName)
                            errorBuilder.append(">").toString()
                        }
                    }
                    values[index] = text
                }
                // The capacity allows 16 characters per argument plus the template and only
                // presizes the builder.
                val builder = StringBuilder(values.size * 16 + template.length)
                var templateStart = 0
                var i = 0
                while (i < values.size) {
                    // Each pass copies template text up to the next %s, then one argument, and the
                    // loop stops when arguments or placeholders run out. The template a%sb%s with
                    // the single argument x gives axb%s.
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
                // Arguments left without a placeholder follow in brackets, separated by commas:
                // a%s with x, y and z gives ax [y, z].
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
