/*
 * Combines a base class for kotlinx.serialization decoders with a large set of static helpers. In
 * the decoder part, each per-element read such as decodeIntElement forwards to the matching
 * single-value read. Structures and inline values reuse this same instance. Any primitive read a
 * subclass does not supply fails through throwUntypedError. The font methods pick a FontInfo by
 * weight and slant, and turn a font resource into a Typeface through a temporary file. The
 * companion holds ConstraintSet, Parcel, Gson, Ktor, span, dialog and analytics helpers, and its
 * Parcel writers share one field layout: writeHeader for fixed sizes, and beginObjectHeader and
 * finishObjectHeader, called as a pair, around each variable-size payload.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.InputEvent
import android.view.View
import androidx.compose.runtime.zzbw
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.billing.AppActions
import app.billing.AppConstants
import app.billing.SessionTimestampTask
import app.callbacks2.AppTypography
import app.callbacks2.ChainConstraintLambda
import app.callbacks2.DialogButtonListener
import app.callbacks2.FontSpan
import app.callbacks2.ScreenSizeClass
import app.callbacks2.ScrollToggleListener
import app.callbacks2.TopAlignConstraintLambda
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.CompositeDecoder
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.SpacerView2
import app.layouts.TextSpannableSubstring
import androidx.collection.ArraySet
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.platforminfo.LibraryVersionComponent
import com.google.gson.JsonElement
import com.google.gson.JsonIOException
import com.google.gson.JsonNull
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.Strictness
import com.google.gson.internal.Streams
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.MalformedJsonException
import com.puzzleenglish.main.R
import app.common.AnswerSender
import io.ktor.utils.io.copyTo
import com.google.firebase.components.Component
import androidx.collection.internal.binarySearch
import app.EvsaTor.TextContent
import com.google.common.base.Function
import app.evsator.UserProfileManager
import app.evsator.PurchaseType
import kotlinx.serialization.descriptors.SerialDescriptor
import androidx.emoji2.text.flatbuffer.MetadataList
import androidx.core.graphics.TypefaceCompatUtil
import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry as FontFamilyEntry
import androidx.core.provider.FontsContractCompat.FontInfo
import io.ktor.http.HeaderValueParam
import io.ktor.http.HeaderValueWithParameters
import io.ktor.http.ParametersBuilder
import io.ktor.http.Url
import io.ktor.http.URLBuilder
import io.ktor.http.takeFrom
import localization.Strings as Localization
import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import kotlin.jvm.internal.Ref
import com.google.common.collect.Lists
import java.util.Optional
import io.ktor.util.appendAll
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import player.PlayerHolder
import com.google.firebase.platforminfo.LibraryVersionComponent.VersionExtractor
import java.io.IOException
import java.io.StringReader
import java.lang.reflect.Method
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.nio.charset.Charset
import java.util.AbstractList
import java.util.Collections
import java.util.ConcurrentModificationException
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

/**
 * Subclasses must supply decodeByte, decodeShort, decodeInt and decodeLong, plus the typeface and
 * URI members; boolean, char, float, double, enum and string reads throw unless a subclass
 * overrides them.
 */
abstract class AbstractDecoder : Decoder, CompositeDecoder {

    constructor(kind: Int) {
        when (kind) {
            23 -> ConcurrentHashMap<Any, Any>()
        }
    }

    constructor()

    /**
     * An inline value is read by this same instance, so its content comes from this decoder's own
     * primitive reads.
     */
    override fun decodeInline(descriptor: SerialDescriptor): Decoder {
        return this
    }

    /**
     * Returns this rather than a child decoder, so nested classes and collections are read by the
     * same instance, and endStructure has nothing to undo.
     */
    override fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder {
        return this
    }

    /**
     * Fails with the SerializationException from throwUntypedError; the NullPointerException is
     * reached only if a subclass overrides throwUntypedError so that it returns normally.
     */
    override fun decodeBoolean(): Boolean {
        throwUntypedError()
        throw NullPointerException()
    }

    abstract override fun decodeByte(): Byte

    /**
     * Same failure path as decodeBoolean: the untyped error first, the NullPointerException only
     * after an overridden throwUntypedError returns.
     */
    override fun decodeChar(): Char {
        throwUntypedError()
        throw NullPointerException()
    }

    abstract fun setItems(arrayList: ArrayList<Any?>)

    abstract fun setCallback(str: String, purchaseType: PurchaseType)

    /**
     * Same failure path as decodeBoolean.
     */
    override fun decodeFloat(): Float {
        throwUntypedError()
        throw NullPointerException()
    }

    /**
     * Same failure path as decodeBoolean.
     */
    override fun decodeDouble(): Double {
        throwUntypedError()
        throw NullPointerException()
    }

    /**
     * Same failure path as decodeBoolean; no enum index can be read unless a subclass overrides
     * this.
     */
    override fun decodeEnum(enumDescriptor: SerialDescriptor): Int {
        throwUntypedError()
        throw NullPointerException()
    }

    /**
     * Always true here, so decodeNullableSerializableElement always decodes unless a subclass overrides this.
     */
    override fun decodeNotNullMark(): Boolean {
        return true
    }

    /**
     * Same failure path as decodeBoolean, so a subclass reading text must override it.
     */
    override fun decodeString(): String {
        throwUntypedError()
        throw NullPointerException()
    }

    abstract override fun decodeInt(): Int

    /**
     * Descriptor and index are ignored, so elements are consumed in the exact order the caller
     * asks for them, straight from decodeInt.
     */
    override fun decodeIntElement(descriptor: SerialDescriptor, index: Int): Int {
        return decodeInt()
    }

    abstract suspend fun handleUriEvent(uri: Uri, inputEvent: InputEvent): Any?

    abstract suspend fun awaitResult(): Any?

    open fun createFromCache(context: Context, resources: Resources, id: Int, path: String, style: Int): Typeface? {
        // Without a temp file there is no Typeface, and the resource is not read at all.
        val file = TypefaceCompatUtil.getTempFile(context) ?: return null
        try {
            // A failed copy returns null; the finally block still deletes the file.
            if (!TypefaceCompatUtil.copyToFile(file, resources, id)) {
                return null
            }
            // The finally block deletes the file on every path, after this return, after a failed
            // copy and after a RuntimeException alike.
            return Typeface.createFromFile(file.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            file.delete()
        }
    }

    abstract fun createFromFontFamily(context: Context, fonts: Array<FontInfo>, style: Int): Typeface?

    open fun createFromFontInfoWithFallback(context: Context, list: MutableList<*>?, i: Int): Typeface? {
        // This base always throws; only a subclass for API 29 and later can give this method a
        // working body.
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    /**
     * Like every element read here, the descriptor and index play no part in the result.
     */
    override fun decodeBooleanElement(descriptor: SerialDescriptor, index: Int): Boolean {
        return decodeBoolean()
    }

    override fun decodeCharElement(descriptor: SerialDescriptor, index: Int): Char {
        return decodeChar()
    }

    /**
     * A nullable target type goes to decodeSerializableValue without consulting decodeNotNullMark;
     * a non-nullable one returns null only when decodeNotNullMark reports false.
     */
    override fun <T : Any> decodeNullableSerializableElement(descriptor: SerialDescriptor, index: Int, deserializer: DeserializationStrategy<T?>, previousValue: T?): T? {
        return if (!deserializer.descriptor.isNullable && !decodeNotNullMark()) null else decodeSerializableValue(deserializer)
    }

    /**
     * previousValue is dropped, so a repeated element replaces the earlier value rather than
     * merging with it.
     */
    override fun <T> decodeSerializableElement(descriptor: SerialDescriptor, index: Int, deserializer: DeserializationStrategy<T>, previousValue: T?): T {
        return decodeSerializableValue(deserializer)
    }

    /**
     * The message names the runtime class, that is the concrete subclass, so the failure shows
     * which decoder lacked the read.
     */
    open fun throwUntypedError() {
        throw SerializationException("${this::class} can't retrieve untyped values")
    }

    /**
     * Nothing to unwind, since beginStructure handed back this same instance and kept no
     * per-structure state.
     */
    override fun endStructure(descriptor: SerialDescriptor) {
    }

    abstract suspend fun fetchUri(uri: Uri): Any?

    abstract fun createFromFontInfo(context: Context, entry: FontFamilyEntry, resources: Resources, style: Int): Typeface

    override fun decodeDoubleElement(descriptor: SerialDescriptor, index: Int): Double {
        return decodeDouble()
    }

    override fun decodeFloatElement(descriptor: SerialDescriptor, index: Int): Float {
        return decodeFloat()
    }

    override fun decodeLongElement(descriptor: SerialDescriptor, index: Int): Long {
        return decodeLong()
    }

    override fun decodeByteElement(descriptor: SerialDescriptor, index: Int): Byte {
        return decodeByte()
    }

    override fun decodeStringElement(descriptor: SerialDescriptor, index: Int): String {
        return decodeString()
    }

    override fun decodeShortElement(descriptor: SerialDescriptor, index: Int): Short {
        return decodeShort()
    }

    abstract override fun decodeShort(): Short

    abstract override fun decodeLong(): Long

    override fun decodeInlineElement(descriptor: SerialDescriptor, index: Int): Decoder {
        // Uses the element's own descriptor, found by index, so the inline decoder is chosen for
        // the element's type and not for the enclosing class.
        return decodeInline(descriptor.getElementDescriptor(index))
    }

    /**
     * Returns the font closest to the requested style, or null for an empty array. The score adds
     * 1 for a slant mismatch and twice the weight distance, so any weight difference outweighs the
     * slant. Example: style 3, bold italic, with fonts (700, upright) and (600, italic) scores 1
     * and 200, and the upright 700 wins.
     */
    open fun findBestFont(fonts: Array<FontInfo>, style: Int): FontInfo? {
        // Bit 1 of style asks for bold, weight 700, and bit 2 for italic; all other bits are
        // ignored.
        val targetWeight = if ((style and 1) != 0) 700 else 400
        val italic = (style and 2) != 0
        var best: FontInfo? = null
        var bestScore = Integer.MAX_VALUE
        for (font in fonts) {
            val score = (if (font.isItalic == italic) 0 else 1) + (Math.abs(font.weight - targetWeight) * 2)
            // The strict comparison keeps the first of several fonts with equal scores.
            if (best == null || bestScore > score) {
                bestScore = score
                best = font
            }
        }
        return best
    }

    companion object {
        @JvmField
        var emptyText: String = ""

        @JvmField
        var appContext: Context? = null

        /**
         * Read by logAnalyticsEvent on each call; while it is null, events are built but not sent.
         */
        @JvmField
        var analytics: FirebaseAnalytics? = null

        @JvmField
        var cachedMethod: Method? = null

        @JvmField
        var initialized: Boolean = false

        /**
         * Builds from a copy made by copyUrlBuilder, so the caller's builder is never the one
         * built and its parameter builder is not shared with the copy.
         */
        @JvmStatic
        fun buildUrl(builder: URLBuilder): Url {
            val copy = URLBuilder()
            copyUrlBuilder(copy, builder)
            return copy.build()
        }

        @JvmStatic
        fun parseUrl(urlString: String): Url {
            val builder = URLBuilder()
            builder.takeFrom(urlString)
            return builder.build()
        }

        @JvmStatic
        fun getConfig(): UserProfileManager {
            return UserProfileManager.instance
        }

        /**
         * Each call creates its own BooleanRef, set to true before the listener receives it, so
         * listeners added by separate calls never share that flag.
         */
        @JvmStatic
        fun addScrollToggleListener(
            view: View,
            recyclerView: ItemRecyclerView,
            recyclerViewParent: LineContainerLayout,
            function: ((Boolean) -> Unit)?
        ) {
            val isShown = Ref.BooleanRef()
            isShown.element = true
            recyclerView.addOnScrollListener(ScrollToggleListener(recyclerViewParent, isShown, function, view))
        }

        /**
         * Clones the layout's current constraints, lets block edit the copy, then applies it back
         * in one pass; block's return value is ignored. A null layout makes this a no-op, and
         * block is not called.
         */
        @JvmStatic
        fun applyConstraints(layout: ConstraintLayout?, block: (ConstraintSet) -> Any?) {
            if (layout != null) {
                val constraintSet = ConstraintSet()
                constraintSet.clone(layout)
                block(constraintSet)
                constraintSet.applyTo(layout)
            }
        }

        /**
         * Always returns a new mutable ArrayList holding a copy of the arguments, or an empty one
         * when there are none.
         */
        @JvmStatic
        fun newArrayList(vararg os: Any?): ArrayList<Any?> {
            if (os.isEmpty()) {
                return ArrayList()
            }
            return ArrayList(os.asList())
        }

        /**
         * Expects the list sorted ascending by natural order; null sorts before any value through
         * compareValues. Returns the index of an equal element, or minus (insertion point + 1)
         * when absent. Example: [1, 3, 5] searched for 4 moves low to 2 and high to 1, and returns
         * -3.
         */
        @JvmStatic
        fun binarySearch(list: ArrayList<*>, element: Comparable<*>?): Int {
            val toIndex = list.size
            val size = list.size
            if (toIndex < 0) {
                throw IllegalArgumentException("fromIndex (0) is greater than toIndex ($toIndex).")
            }
            if (toIndex > size) {
                throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
            }
            var low = 0
            var high = toIndex - 1
            while (low <= high) {
                // The unsigned shift keeps the midpoint correct even when low + high overflows
                // Int.
                val mid = (low + high) ushr 1
                val comparison = compareValues(list[mid] as Comparable<*>?, element)
                if (comparison < 0) {
                    low = mid + 1
                } else if (comparison > 0) {
                    high = mid - 1
                } else {
                    return mid
                }
            }
            return -(low + 1)
        }

        /**
         * Works only when the channel really is a ByteChannel; any other ByteReadChannel fails the
         * cast with ClassCastException.
         */
        @JvmStatic
        fun cancelChannel(channel: ByteReadChannel) {
            (channel as ByteChannel).cancel(CancellationException("Channel has been cancelled"))
        }

        @JvmStatic
        fun asTextContent(text: String): TextContent {
            return TextContent(1, text, null)
        }

        /**
         * Returns the charset named by the header's first charset parameter, or null when there is
         * none or its name can't be resolved.
         */
        @JvmStatic
        fun getCharset(header: HeaderValueWithParameters): Charset? {
            val parameters = header.parameters
            val last = lastIndex(parameters)
            var charsetName: String? = null
            // With no parameters last is -1, so the loop body never runs and the result is null.
            for (index in 0..last) {
                val parameter = parameters[index] as HeaderValueParam
                // The parameter name matches ignoring case, and only the first match counts.
                if (parameter.name.equals("charset", ignoreCase = true)) {
                    charsetName = parameter.value
                    break
                }
            }
            if (charsetName != null) {
                return try {
                    Charset.forName(charsetName)
                } catch (e: IllegalArgumentException) {
                    null
                }
            }
            return null
        }

        /**
         * Width and height go through two separate clone-and-apply passes, and the second clone
         * already sees the new width. Values follow ConstraintSet rules, so 0 means match
         * constraints. A null layout or view makes this a no-op.
         */
        @JvmStatic
        fun constrainSize(layout: ConstraintLayout?, view: View?, width: Int, height: Int) {
            if (layout != null && view != null) {
                val constraintSet = ConstraintSet()
                constraintSet.clone(layout)
                constraintSet.constrainWidth(view.id, width)
                constraintSet.applyTo(layout)
            }
            if (layout != null && view != null) {
                val constraintSet = ConstraintSet()
                constraintSet.clone(layout)
                constraintSet.constrainHeight(view.id, height)
                constraintSet.applyTo(layout)
            }
        }

        /**
         * Pins the view's bottom to the parent's bottom with margin; every other constraint in the
         * cloned set is kept.
         */
        @JvmStatic
        fun constrainBottomMargin(layout: ConstraintLayout?, view: View?, margin: Int) {
            if (layout != null && view != null) {
                val constraintSet = ConstraintSet()
                constraintSet.clone(layout)
                constraintSet.connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, margin)
                constraintSet.applyTo(layout)
            }
        }

        /**
         * Centers on both axes: vertically first, then horizontally, because constrainTopToTop's
         * body centers the view horizontally.
         */
        @JvmStatic
        fun centerInParent(layout: ConstraintLayout?, view: View?) {
            centerVertically(layout, view)
            constrainTopToTop(layout, view)
        }

        @JvmStatic
        fun centerVertically(layout: ConstraintLayout?, view: View?) {
            if (layout != null && view != null) {
                val constraintSet = ConstraintSet()
                constraintSet.clone(layout)
                constraintSet.centerVertically(view.id, ConstraintSet.PARENT_ID)
                constraintSet.applyTo(layout)
            }
        }

        /**
         * Centers the view horizontally between the parent's sides; no top constraint is set here.
         */
        @JvmStatic
        fun constrainTopToTop(layout: ConstraintLayout?, view: View?) {
            if (layout != null && view != null) {
                val constraintSet = ConstraintSet()
                constraintSet.clone(layout)
                constraintSet.centerHorizontally(view.id, ConstraintSet.PARENT_ID)
                constraintSet.applyTo(layout)
            }
        }

        /**
         * Pins the view's end to the parent's end with margin, leaving its other constraints as
         * cloned.
         */
        @JvmStatic
        fun constrainEndMargin(layout: ConstraintLayout?, view: View?, margin: Int) {
            if (layout != null && view != null) {
                val constraintSet = ConstraintSet()
                constraintSet.clone(layout)
                constraintSet.connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, margin)
                constraintSet.applyTo(layout)
            }
        }

        /**
         * Pins the view's start to the parent's start with margin, leaving its other constraints
         * as cloned.
         */
        @JvmStatic
        fun constrainStartMargin(layout: ConstraintLayout?, view: View?, margin: Int) {
            if (layout != null && view != null) {
                val constraintSet = ConstraintSet()
                constraintSet.clone(layout)
                constraintSet.connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, margin)
                constraintSet.applyTo(layout)
            }
        }

        /**
         * Two clone-and-apply passes, start first; each pass is a no-op when layout or view is
         * null.
         */
        @JvmStatic
        fun constrainStartAndEnd(layout: ConstraintLayout?, view: View?, startMargin: Int, endMargin: Int) {
            constrainStartMargin(layout, view, startMargin)
            constrainEndMargin(layout, view, endMargin)
        }

        /**
         * The start margin is always 0, and bit 8 of mask zeroes the end margin too. Example:
         * margin 16 with mask 0 gives start 0 and end 16; with mask 8 both are 0.
         */
        @JvmStatic
        fun constrainHorizontally(layout: ConstraintLayout?, view: View?, margin: Int, mask: Int) {
            constrainStartAndEnd(layout, view, 0, if ((mask and 8) != 0) 0 else margin)
        }

        @JvmStatic
        fun constrainTopMargin(layout: ConstraintLayout?, view: View?, margin: Int) {
            if (layout != null && view != null) {
                val constraintSet = ConstraintSet()
                constraintSet.clone(layout)
                constraintSet.connect(view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, margin)
                constraintSet.applyTo(layout)
            }
        }

        /**
         * Top is applied before bottom, each in its own clone-and-apply pass.
         */
        @JvmStatic
        fun constrainTopAndBottomMargins(layout: ConstraintLayout?, view: View?, topMargin: Int, bottomMargin: Int) {
            constrainTopMargin(layout, view, topMargin)
            constrainBottomMargin(layout, view, bottomMargin)
        }

        /** The name some callers use for [constrainSize]: the width and the height. */
        @JvmStatic
        fun constrainMargins(layout: ConstraintLayout?, view: View?, width: Int, height: Int) =
            constrainSize(layout, view, width, height)

        /** Top and bottom to the parent's, with no margins. */
        @JvmStatic
        fun constrainTopAndBottom(layout: ConstraintLayout?, view: View?) =
            constrainTopAndBottomMargins(layout, view, 0, 0)

        /**
         * Moves point from fromView's coordinates into toView's by the difference of their screen
         * positions. Example: fromView at (100, 200), toView at (40, 50) and point (5, 5) give
         * (65, 155).
         */
        @JvmStatic
        fun getRelativePosition(point: Point, fromView: View, toView: View): Point {
            val fromLocation = IntArray(2)
            val toLocation = IntArray(2)
            fromView.getLocationOnScreen(fromLocation)
            toView.getLocationOnScreen(toLocation)
            return Point(fromLocation[0] - toLocation[0] + point.x, fromLocation[1] - toLocation[1] + point.y)
        }

        /**
         * Copies at most limit bytes, then flushes and closes destination, so nothing more can be
         * written to it afterwards; returns the number of bytes actually copied.
         */
        @JvmStatic
        suspend fun copyToSuspend(channel: ByteChannel, destination: ByteWriteChannel, limit: Long): Long {
            val copied = channel.copyTo(destination, limit)
            destination.flushAndClose()
            return copied
        }

        /**
         * Fills destination's remaining space with source bytes starting at the absolute index
         * offset, then advances destination by that count; source's own position and limit are
         * never used or changed. Example: 6 bytes remaining and offset 10 copy source bytes 10 to
         * 15. Calls go through Buffer so they bind to the Buffer signatures, which exist on every
         * runtime.
         */
        @JvmStatic
        fun copyBufferTo(source: ByteBuffer, destination: ByteBuffer, offset: Int) {
            val size = destination.remaining()
            // The fast path needs writable backing arrays on both sides, since array() and
            // arrayOffset() are only usable then.
            if (source.hasArray() && !source.isReadOnly && destination.hasArray() && !destination.isReadOnly) {
                val position = destination.position()
                System.arraycopy(
                    source.array(), source.arrayOffset() + offset, destination.array(),
                    destination.arrayOffset() + position, size
                )
                (destination as Buffer).position(position + size)
                return
            }
            // The duplicate shares source's bytes but has its own position and limit, so narrowing
            // it to offset through offset + size leaves source untouched.
            val duplicate = source.duplicate()
            (duplicate as Buffer).limit(size + offset)
            (duplicate as Buffer).position(offset)
            destination.put(duplicate)
        }

        @JvmStatic
        fun registerComponent(name: String, version: String): Component<*> {
            return LibraryVersionComponent.create(name, version)
        }

        /**
         * Joins every piece's text first, then walks the pieces again with a running offset so
         * each span covers exactly its own piece. Example: pieces "ab" and "cde" get the ranges 0
         * to 2 and 2 to 5. Exclusive-exclusive spans do not grow to cover text inserted at their
         * edges.
         */
        @JvmStatic
        fun buildSpannedText(list: List<TextSpannableSubstring>): SpannableString {
            val builder = StringBuilder()
            for (item in list) {
                builder.append(item.text)
            }
            val spannable = SpannableString(builder.toString())
            var start = 0
            for (item in list) {
                val text = item.text
                val fontSpan = item.fontSpan
                val color = item.color
                val underlined = item.isUnderlined
                val strikethrough = item.isStrikethrough
                val backgroundColor = item.backgroundColor
                // Every piece gets its font span; colour, underline, strikethrough and background
                // are added only when the piece asks for them.
                spannable.setSpan(fontSpan, start, text.length + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (color != null) {
                    spannable.setSpan(ForegroundColorSpan(color), start, text.length + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                if (underlined) {
                    spannable.setSpan(UnderlineSpan(), start, text.length + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                if (strikethrough) {
                    spannable.setSpan(StrikethroughSpan(), start, text.length + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                if (backgroundColor != null) {
                    spannable.setSpan(BackgroundColorSpan(backgroundColor), start, text.length + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // Must follow all five setSpan calls, because each of them uses the piece's
                // starting offset.
                start += text.length
            }
            return spannable
        }

        @JvmStatic
        fun registerMessagingComponent(name: String, extractor: VersionExtractor<Context>): Component<*> {
            return LibraryVersionComponent.fromContext(name, extractor)
        }

        /**
         * Tries the plain name, then the same name wrapped in backticks. When neither is found it
         * throws IllegalArgumentException listing the cursor's columns.
         */
        @JvmStatic
        fun getColumnIndexOrThrow(cursor: Cursor, name: String): Int {
            var columnIndex = cursor.getColumnIndex(name)
            if (columnIndex < 0) {
                columnIndex = cursor.getColumnIndex("`$name`")
                if (columnIndex < 0) {
                    columnIndex = -1
                }
            }
            if (columnIndex >= 0) {
                return columnIndex
            }
            // A failure while listing the columns only turns that list into "unknown"; the
            // IllegalArgumentException below is still thrown.
            val columnNames = try {
                cursor.columnNames.joinToString()
            } catch (e: Exception) {
                Log.d("RoomCursorUtil", "Cannot collect column names for debug purposes", e)
                "unknown"
            }
            throw IllegalArgumentException("column '$name' does not exist. Available columns: $columnNames")
        }

        /**
         * Any name not listed falls back to the same icon as "newbie" and "abc".
         */
        @JvmStatic
        fun getCollectionIconRes(name: String): Int {
            return when (name) {
                "rocket" -> R.drawable.ic_collection_icon_2
                "scroll" -> R.drawable.ic_collection_icon_8
                "copybook" -> R.drawable.ic_collection_icon_10
                "tv" -> R.drawable.ic_collection_icon_14
                "hat" -> R.drawable.ic_collection_icon_5
                "job" -> R.drawable.ic_collection_icon_15
                "chat" -> R.drawable.ic_collection_icon_7
                "find" -> R.drawable.ic_collection_icon_1
                "clock" -> R.drawable.ic_collection_icon_11
                "horse" -> R.drawable.ic_collection_icon_6
                "truck" -> R.drawable.ic_collection_icon_12
                "mountains" -> R.drawable.ic_collection_icon_4
                "travelling" -> R.drawable.ic_collection_icon_13
                "diamond" -> R.drawable.ic_collection_icon_9
                "newbie", "abc" -> R.drawable.ic_collection_icon_3
                else -> R.drawable.ic_collection_icon_3
            }
        }

        /**
         * On API 30 and later the system resources' metrics are returned and context is ignored.
         * Earlier versions read the real display metrics only through an Activity.
         */
        @JvmStatic
        fun getDisplayMetricsCompat(context: Context?): DisplayMetrics {
            if (Build.VERSION.SDK_INT >= 30) {
                return Resources.getSystem().displayMetrics
            }
            val metrics = DisplayMetrics()
            val activity = context as? Activity
            // A null or non-Activity context leaves metrics as freshly constructed, with zero
            // sizes and densities.
            activity?.windowManager?.defaultDisplay?.getRealMetrics(metrics)
            return metrics
        }

        /**
         * Accepts only futures that are already done and throws IllegalStateException otherwise.
         * It retries get() after each interrupt and sets the thread's interrupt flag again at the
         * end, so the caller still sees the interruption. An ExecutionException from get() passes
         * through unchanged.
         */
        @JvmStatic
        @Throws(ExecutionException::class)
        fun getUninterruptibly(future: Future<*>): Any? {
            if (!future.isDone) {
                throw IllegalStateException(com.google.common.base.Strings.lenientFormat("Future was expected to be done: %s", future))
            }
            var interrupted = false
            try {
                while (true) {
                    try {
                        return future.get()
                    } catch (e: InterruptedException) {
                        interrupted = true
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
            }
        }

        /**
         * An empty list gives -1, which callers such as getCharset use as the end of an empty
         * range.
         */
        @JvmStatic
        fun lastIndex(list: List<*>): Int {
            return list.size - 1
        }

        /**
         * Uses the application context when there is one, else context itself; mode 0 is
         * Context.MODE_PRIVATE.
         */
        @JvmStatic
        fun getFirebaseMessagingPrefs(context: Context): SharedPreferences {
            val applicationContext = context.applicationContext
            return (applicationContext ?: context).getSharedPreferences("com.google.firebase.messaging", 0)
        }

        /**
         * Returns the last value a progression from start toward end by step actually reaches,
         * using remainders that are never negative. Example: start 0, end 10, step 3 gives end mod
         * 1, start mod 0, difference 1, result 9. When start is not before end in the step's
         * direction, end is returned unchanged; step 0 throws.
         */
        @JvmStatic
        fun getProgressionLastElement(start: Int, end: Int, step: Int): Int {
            if (step > 0) {
                if (start < end) {
                    val endRemainder = end % step
                    // Adding step turns Kotlin's sign-following remainder into one between 0 and
                    // step - 1, e.g. -7 % 3 = -1 becomes 2.
                    val endMod = if (endRemainder < 0) endRemainder + step else endRemainder
                    val startRemainder = start % step
                    val difference = (endMod - (if (startRemainder < 0) startRemainder + step else startRemainder)) % step
                    return end - (if (difference < 0) difference + step else difference)
                }
            } else {
                if (step >= 0) {
                    throw IllegalArgumentException("Step is zero.")
                }
                // Example: start 10, end 0, step -3 gives modulus 3, start mod 1, end mod 0,
                // difference 1, result 1, the last of 10, 7, 4, 1.
                if (start > end) {
                    val modulus = -step
                    val startRemainder = start % modulus
                    val startMod = if (startRemainder < 0) startRemainder + modulus else startRemainder
                    val endRemainder = end % modulus
                    val difference = (startMod - (if (endRemainder < 0) endRemainder + modulus else endRemainder)) % modulus
                    return (if (difference < 0) difference + modulus else difference) + end
                }
            }
            return end
        }

        /**
         * Bounds are in the window's coordinates, not the screen's. Example: a 100 by 40 view at
         * (20, 300) in its window gives Rect(20, 300, 120, 340).
         */
        @JvmStatic
        fun getWindowBounds(view: View): Rect {
            val location = IntArray(2)
            view.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val right = view.width + left
            val bottom = view.height + location[1]
            return Rect(left, top, right, bottom)
        }

        /**
         * Classifies the physical screen diagonal in inches. Example: 1080 by 2340 pixels at 400
         * dpi each way is 2.7 by 5.85 inches, a diagonal of about 6.44, so PHONE_GREATER_THAN_5_5.
         */
        @JvmStatic
        fun getScreenSizeClass(context: Context?): ScreenSizeClass {
            val metrics = getDisplayMetricsCompat(context)
            val widthPixels = metrics.widthPixels
            val heightPixels = metrics.heightPixels
            // With the zeroed metrics that getDisplayMetricsCompat can return, 0 / 0 is NaN, every
            // comparison below fails, and the result is PHONE_LESS_THAN_4_5, or TABLET_SMALL on a
            // tablet.
            val widthInches = widthPixels.toDouble() / metrics.xdpi
            val heightInches = heightPixels.toDouble() / metrics.ydpi
            val widthSquared = Math.pow(widthInches, 2.0)
            val diagonal = Math.sqrt(Math.pow(heightInches, 2.0) + widthSquared).toFloat()
            // Tablets are split only at 8 inches; exactly 8.0 counts as TABLET_SMALL.
            if (AppConstants.isTablet) {
                if (diagonal > 8.0f) {
                    return ScreenSizeClass.TABLET_BIG
                }
                return ScreenSizeClass.TABLET_SMALL
            }
            // Each boundary belongs to the lower class: exactly 5.5 is PHONE_BETWEEN_5_0_AND_5_5
            // and exactly 5.0 is PHONE_BETWEEN_4_5_AND_5_0.
            if (diagonal > 5.5f) {
                return ScreenSizeClass.PHONE_GREATER_THAN_5_5
            }
            if (diagonal <= 5.5f && diagonal > 5.0f) {
                return ScreenSizeClass.PHONE_BETWEEN_5_0_AND_5_5
            }
            if (diagonal <= 5.0f && diagonal > 4.5f) {
                return ScreenSizeClass.PHONE_BETWEEN_4_5_AND_5_0
            }
            return ScreenSizeClass.PHONE_LESS_THAN_4_5
        }

        @JvmStatic
        fun wrapNullable(o: Any?): Optional<Any> {
            return Optional.ofNullable(o)
        }

        /**
         * Finds key in the ArraySet's parallel sorted hashes and array. Returns its index, a
         * negative search result when the hash is absent, or the bitwise inverse of the slot just
         * past the equal-hash run when the hash exists but no key in the run matches, so a caller
         * can insert there.
         */
        @JvmStatic
        fun findIndex(map: ArraySet<*>, key: Any?, hash: Int): Int {
            val size = map.size
            if (size == 0) {
                return -1
            }
            // An IndexOutOfBoundsException here means size and the arrays disagree, which is
            // reported as a ConcurrentModificationException.
            val index = try {
                binarySearch(map.hashes, size, hash)
            } catch (e: IndexOutOfBoundsException) {
                throw ConcurrentModificationException()
            }
            if (index < 0 || key == map.array[index]) {
                return index
            }
            // Keys with the same hash sit next to each other; search forwards, then backwards.
            var end = index + 1
            while (end < size && map.hashes[end] == hash) {
                if (key == map.array[end]) {
                    return end
                }
                end++
            }
            var i = index - 1
            while (i >= 0 && map.hashes[i] == hash) {
                if (key == map.array[i]) {
                    return i
                }
                i--
            }
            // Example: a run of equal hashes at indices 3 to 5 with no matching key leaves end at
            // 6 and returns -7.
            return end.inv()
        }

        @JvmStatic
        fun <T> singletonListOf(element: T): List<T> {
            return Collections.singletonList(element)
        }

        /**
         * A non-empty input becomes a fixed-size list backed by the vararg array, not a copy; an
         * empty input gives the shared empty list.
         */
        @JvmStatic
        fun <T> listOf(vararg elements: T): List<T> {
            if (elements.size > 0) {
                return elements.asList()
            }
            return emptyList()
        }

        /**
         * Same result as newArrayList: always a new mutable copy of the arguments.
         */
        @JvmStatic
        fun arrayListOf(vararg elements: Any?): ArrayList<Any?> {
            if (elements.isEmpty()) {
                return ArrayList()
            }
            return ArrayList(elements.asList())
        }

        /**
         * Sizes 0 and 1 get new immutable lists, but two or more elements return the very list
         * passed in, so later changes to it show through.
         */
        @JvmStatic
        fun toImmutableList(list: List<Any?>): List<Any?> {
            return when (list.size) {
                0 -> emptyList()
                1 -> singletonListOf(list[0])
                else -> list
            }
        }

        /**
         * LEGACY_STRICT is relaxed to LENIENT only for this parse and restored in finally, even
         * when parsing throws. Nesting deep enough to overflow the stack or exhaust memory
         * surfaces as a JsonParseException instead of an Error.
         */
        @JvmStatic
        fun readJsonTree(reader: JsonReader): JsonElement {
            val strictness = reader.strictness
            if (strictness == Strictness.LEGACY_STRICT) {
                reader.strictness = Strictness.LENIENT
            }
            try {
                return Streams.parse(reader)
            } catch (e: StackOverflowError) {
                throw JsonParseException("Failed parsing JSON source: $reader to Json", e)
            } catch (e: OutOfMemoryError) {
                throw JsonParseException("Failed parsing JSON source: $reader to Json", e)
            } finally {
                reader.strictness = strictness
            }
        }

        /**
         * After the first value, anything but the end of the document fails with
         * JsonSyntaxException, so "1 2" is rejected; a JsonNull result skips that check. The
         * MalformedJsonException catch comes before the IOException catch because it is an
         * IOException subclass; in the other order, syntax errors would turn into JsonIOException.
         */
        @JvmStatic
        fun parseJsonString(json: String): JsonElement {
            val reader = StringReader(json)
            try {
                val jsonReader = JsonReader(reader)
                val element = readJsonTree(jsonReader)
                if (element !is JsonNull && jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw JsonSyntaxException("Did not consume the entire document.")
                }
                return element
            } catch (e: MalformedJsonException) {
                throw JsonSyntaxException(e)
            } catch (e: IOException) {
                throw JsonIOException(e)
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
        }

        /**
         * Walks an OpenType font's table directory to its meta table, finds the emoji data map in
         * it, and wraps that data as a MetadataList. Throws IOException when the directory is too
         * large or no matching table or map is found.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun readFontTable(buffer: MappedByteBuffer): MetadataList {
            // Works on a duplicate so the caller's buffer keeps its position and byte order; the
            // font's directory fields are big-endian.
            val data = buffer.duplicate()
            data.order(ByteOrder.BIG_ENDIAN)
            (data as Buffer).position(data.position() + 4)
            // The table count is an unsigned 16-bit value, and more than 100 tables is treated as
            // unreadable.
            val tableCount = data.short.toInt() and 0xffff
            if (tableCount > 100) {
                throw IOException("Cannot read metadata.")
            }
            (data as Buffer).position(data.position() + 6)
            var metaOffset = -1L
            // Each directory record takes 16 bytes: tag, a skipped int, the offset read as
            // unsigned, and another skipped int.
            for (i in 0 until tableCount) {
                val tag = data.int
                (data as Buffer).position(data.position() + 4)
                val offset = data.int.toLong() and 0xffffffffL
                (data as Buffer).position(data.position() + 4)
                // "meta" table tag
                if (1835365473 == tag) {
                    metaOffset = offset
                    break
                }
            }
            if (metaOffset != -1L) {
                // Moves forward from the current position to the meta table's absolute offset.
                val skip = (metaOffset - data.position()).toInt()
                (data as Buffer).position(data.position() + skip)
                (data as Buffer).position(data.position() + 12)
                // The number of data maps, each read as tag, offset from the meta table's start,
                // and an ignored length.
                val groupCount = data.int.toLong() and 0xffffffffL
                var i = 0
                while (i < groupCount) {
                    val tag = data.int
                    val offset = data.int.toLong() and 0xffffffffL
                    data.int
                    // "Emji" or "emji" group tag
                    if (1164798569 != tag && 1701669481 != tag) {
                        i++
                        continue
                    }
                    (data as Buffer).position((offset + metaOffset).toInt())
                    val metadataList = MetadataList()
                    // The emoji data is a little-endian FlatBuffer whose first int is the offset
                    // of its root table from where the data starts.
                    data.order(ByteOrder.LITTLE_ENDIAN)
                    val rootOffset = data.getInt(data.position())
                    val tablePosition = data.position() + rootOffset
                    metadataList.__assign(tablePosition, data)
                    val vtableStart = tablePosition - data.getInt(tablePosition)
                    return metadataList
                }
            }
            // Reached when the font has no meta table, or the table has no matching data map.
            throw IOException("Cannot read metadata.")
        }

        /**
         * Copies only String and Int values into the Bundle, and every other value type is
         * dropped. Each key must be a String, or the cast fails with ClassCastException.
         */
        @JvmStatic
        fun logAnalyticsEvent(eventName: String, params: Map<*, *>?) {
            val bundle = Bundle()
            if (params != null) {
                for (entry in params.entries) {
                    val value = entry.value
                    if (value is String) {
                        bundle.putString(entry.key as String, entry.value as String)
                        continue
                    }
                    if (value is Int) {
                        bundle.putInt(entry.key as String, entry.value as Int)
                    }
                }
            }
            val firebaseAnalytics = analytics
            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent(eventName, bundle)
            }
        }

        /**
         * Reads isEnabled from the profile settings at call time and launches a
         * SessionTimestampTask through AnswerSender with that flag and the current time.
         */
        @JvmStatic
        fun reportTimestamp() {
            val enabled = getConfig().settings.isEnabled()
            // Microseconds since the epoch.
            val timestamp = System.currentTimeMillis() * 1000L
            AnswerSender.launch(SessionTimestampTask(enabled, timestamp, null))
        }

        /**
         * Does nothing when no activity is current. The title and both buttons use the medium font
         * and the message the regular one. The two listeners get the same message and extra but
         * the indices 0 and 1, and a "show" event is logged once the dialog is showing.
         */
        @JvmStatic
        fun showConfirmDialog(
            title: String,
            message: String,
            extra: String?,
            onConfirm: (() -> Unit)?,
            onCancel: (() -> Unit)?
        ) {
            val activity = AppActions.activity
            if (activity != null) {
                val titleText = SpannableString(title)
                titleText.setSpan(FontSpan(AppTypography.getRubikMedium(AppActions.activity)), 0, title.length, 0)
                val messageText = SpannableString(message)
                messageText.setSpan(FontSpan(AppTypography.getRubikRegular(AppActions.activity)), 0, message.length, 0)
                val okText = SpannableString("OK")
                okText.setSpan(FontSpan(AppTypography.getRubikMedium(AppActions.activity)), 0, okText.length, 0)
                // The cancel label is localized, while "OK" is used as is.
                val cancelText = SpannableString(Localization.translate("cancel"))
                cancelText.setSpan(FontSpan(AppTypography.getRubikMedium(AppActions.activity)), 0, cancelText.length, 0)
                val dialog = AlertDialog.Builder(activity).create()
                dialog.setTitle(titleText)
                dialog.setMessage(messageText)
                dialog.setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    okText,
                    DialogButtonListener(message, okText, extra, onConfirm, dialog, 0)
                )
                dialog.setButton(
                    AlertDialog.BUTTON_NEGATIVE,
                    cancelText,
                    DialogButtonListener(message, cancelText, extra, onCancel, dialog, 1)
                )
                dialog.show()
                PlayerHolder.logDialogEvent(message, null, extra, "show", null)
            }
        }

        /**
         * Single-button form of showConfirmDialog; its listener gets index 2, and nothing happens
         * when no activity is current.
         */
        @JvmStatic
        fun showAlertDialog(title: String, message: String, extra: String?, onOk: (() -> Any?)?) {
            val activity = AppActions.activity
            if (activity != null) {
                val titleText = SpannableString(title)
                titleText.setSpan(FontSpan(AppTypography.getRubikMedium(AppActions.activity)), 0, title.length, 0)
                val messageText = SpannableString(message)
                messageText.setSpan(FontSpan(AppTypography.getRubikRegular(AppActions.activity)), 0, message.length, 0)
                val okText = SpannableString("OK")
                okText.setSpan(FontSpan(AppTypography.getRubikMedium(AppActions.activity)), 0, okText.length, 0)
                val dialog = AlertDialog.Builder(activity).create()
                dialog.setTitle(titleText)
                dialog.setMessage(messageText)
                dialog.setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    okText,
                    DialogButtonListener(message, okText, extra, onOk, dialog, 2)
                )
                dialog.show()
                PlayerHolder.logDialogEvent(message, null, extra, "show", null)
            }
        }

        /**
         * Shuffles a copy, so the order of the source iterable is untouched.
         */
        @JvmStatic
        fun shuffledList(iterable: Iterable<Any?>): MutableList<Any?> {
            val list = iterable.toMutableList()
            Collections.shuffle(list)
            return list
        }

        /**
         * Returns a buffer sharing buffer's bytes from offset for size bytes, with its own
         * position 0 and capacity size; buffer itself keeps its position and limit. Example:
         * offset 4 and size 8 expose bytes 4 to 11 as indices 0 to 7.
         */
        @JvmStatic
        fun sliceBuffer(buffer: ByteBuffer, offset: Int, size: Int): ByteBuffer {
            val duplicate = buffer.duplicate()
            (duplicate as Buffer).position(offset)
            (duplicate as Buffer).limit(offset + size)
            return duplicate.slice()
        }

        /**
         * Copies each listed field from url onto target. The parameters go into a new
         * ParametersBuilder, so later appends on target do not reach url's parameter builder.
         */
        @JvmStatic
        fun copyUrlBuilder(target: URLBuilder, url: URLBuilder) {
            target.protocol = url.protocol
            target.host = url.host
            target.port = url.port
            target.encodedPathSegments = url.encodedPathSegments
            target.encodedUser = url.encodedUser
            target.encodedPassword = url.encodedPassword
            val parameters = ParametersBuilder(1)
            parameters.appendAll(url.encodedParameters)
            target.encodedParameters = parameters
            target.encodedFragment = url.encodedFragment
            target.trailingQuery = url.trailingQuery
        }

        @JvmStatic
        fun throwIndexOverflow() {
            throw ArithmeticException("Index overflow has happened.")
        }

        /**
         * Lowercases A to Z by adding 32 and non-ASCII characters with Character.toLowerCase;
         * other ASCII characters stay as they are. Returns text itself when nothing changes;
         * otherwise it copies the unchanged prefix and converts from the first changing character.
         * Example: "abC" finds index 2, copies "ab" and appends "c".
         */
        @JvmStatic
        fun toLowerCaseAscii(text: String): String {
            var firstIndex = -1
            for (index in 0 until text.length) {
                val ch = text[index]
                val lower = if (ch in 'A'..'Z') {
                    ch + 32
                } else if (ch.code in 0..127) {
                    ch
                } else {
                    Character.toLowerCase(ch)
                }
                if (lower != ch) {
                    firstIndex = index
                    break
                }
            }
            if (firstIndex == -1) {
                return text
            }
            val builder = StringBuilder(text.length)
            builder.append(text, 0, firstIndex)
            val lastIndex = text.lastIndex
            if (firstIndex <= lastIndex) {
                for (index in firstIndex..lastIndex) {
                    val ch = text[index]
                    val lower = if (ch in 'A'..'Z') {
                        ch + 32
                    } else if (ch.code in 0..127) {
                        ch
                    } else {
                        Character.toLowerCase(ch)
                    }
                    builder.append(lower)
                }
            }
            return builder.toString()
        }

        /**
         * Adds a SpacerView2 built with 0.5f to parent, then gives the views, spacer, margins,
         * spacings and an ObjectRef seeded with initial to ChainConstraintLambda, inside one
         * clone-and-apply pass.
         */
        @JvmStatic
        fun addChainWithSpacer(
            list: List<*>,
            parent: LineContainerLayout,
            initial: Int?,
            marginStart: Int,
            horizontalSpacing: Int,
            verticalSpacing: Int,
            marginEnd: Int
        ) {
            // The spacer must be a child before applyConstraints clones the layout, so its id is
            // part of the constraint set the lambda edits.
            val spacer = SpacerView2(0.5f)
            parent.addView(spacer)
            val ref = Ref.ObjectRef<Int?>()
            ref.element = initial
            applyConstraints(
                parent,
                ChainConstraintLambda(list as List<View>, verticalSpacing, spacer, horizontalSpacing, marginEnd, ref, marginStart)
            )
        }

        /**
         * Bit 4 of mask zeroes marginStart, while initial is always null and the vertical spacing
         * and end margin are 0. Example: mask 4 with marginStart 12 passes 0.
         */
        @JvmStatic
        fun addChainWithSpacerDefaults(
            list: ArrayList<*>,
            parent: LineContainerLayout,
            marginStart: Int,
            horizontalSpacing: Int,
            mask: Int
        ) {
            addChainWithSpacer(list, parent, null, if ((mask and 4) != 0) 0 else marginStart, horizontalSpacing, 0, 0)
        }

        /**
         * Runs zzbw inside one clone-and-apply pass, with a fresh empty ObjectRef.
         */
        @JvmStatic
        fun applyListConstraints(list: List<*>, parent: LineContainerLayout, spacing: Int) {
            val ref = Ref.ObjectRef<Any?>()
            applyConstraints(parent, zzbw(list, ref, spacing, 4))
        }

        /**
         * Each mask bit overrides one argument: 2 drops topId, 4 zeroes marginStart, 8 zeroes
         * horizontalSpacing, 0x10 zeroes verticalSpacing and 0x20 drops bottomId. Example: mask
         * 0x22 keeps the margins and spacings but passes null for both ids.
         */
        @JvmStatic
        fun arrangeTopAligned(
            list: List<*>,
            parent: LineContainerLayout,
            topId: Int?,
            marginStart: Int,
            horizontalSpacing: Int,
            verticalSpacing: Int,
            bottomId: Int?,
            mask: Int
        ) {
            val topValue = if ((mask and 2) != 0) null else topId
            val startValue = if ((mask and 4) != 0) 0 else marginStart
            val horizontalValue = if ((mask and 8) != 0) 0 else horizontalSpacing
            val verticalValue = if ((mask and 0x10) != 0) 0 else verticalSpacing
            val bottomValue = if ((mask and 0x20) != 0) null else bottomId
            val ref = Ref.ObjectRef<Int?>()
            applyConstraints(
                parent,
                TopAlignConstraintLambda(list as List<View>, topValue, startValue, ref, bottomValue, verticalValue, horizontalValue)
            )
        }

        /**
         * A view of list that passes each element through converter when it is read.
         */
        @JvmStatic
        fun wrapAsList(converter: Function<Any?, Any?>, list: List<*>?): List<*> {
            return Lists.transform(list as List<Any?>, converter)
        }

        /**
         * A null bundle with writeNull writes a size-0 header, marking the field present but null;
         * without writeNull it writes nothing. A non-null bundle sits between beginObjectHeader
         * and finishObjectHeader so its byte length is recorded.
         */
        @JvmStatic
        fun writeBundle(parcel: Parcel, id: Int, bundle: Bundle?, writeNull: Boolean) {
            if (bundle == null) {
                if (writeNull) {
                    writeHeader(parcel, id, 0)
                }
                return
            }
            val start = beginObjectHeader(parcel, id)
            parcel.writeBundle(bundle)
            finishObjectHeader(parcel, start)
        }

        /**
         * Same null handling and length framing as writeBundle, with the array as the payload.
         */
        @JvmStatic
        fun writeByteArray(parcel: Parcel, id: Int, bytes: ByteArray?, writeNull: Boolean) {
            if (bytes == null) {
                if (writeNull) {
                    writeHeader(parcel, id, 0)
                }
                return
            }
            val start = beginObjectHeader(parcel, id)
            parcel.writeByteArray(bytes)
            finishObjectHeader(parcel, start)
        }

        /**
         * A fixed-size field: the header carries size 8 itself, so no length placeholder is
         * needed, and a null writes nothing at all.
         */
        @JvmStatic
        fun writeDoubleObject(parcel: Parcel, id: Int, value: Double?) {
            if (value == null) {
                return
            }
            writeHeader(parcel, id, 8)
            parcel.writeDouble(value)
        }

        /**
         * A fixed-size field with size 4 in the header; a null writes nothing at all.
         */
        @JvmStatic
        fun writeFloatObject(parcel: Parcel, id: Int, value: Float?) {
            if (value == null) {
                return
            }
            writeHeader(parcel, id, 4)
            parcel.writeFloat(value)
        }

        /**
         * There is no writeNull option, so a null binder always leaves the field out.
         */
        @JvmStatic
        fun writeIBinder(parcel: Parcel, id: Int, binder: IBinder?) {
            if (binder == null) {
                return
            }
            val start = beginObjectHeader(parcel, id)
            parcel.writeStrongBinder(binder)
            finishObjectHeader(parcel, start)
        }

        /**
         * Same null handling and length framing as writeBundle.
         */
        @JvmStatic
        fun writeIntArray(parcel: Parcel, id: Int, values: IntArray?, writeNull: Boolean) {
            if (values == null) {
                if (writeNull) {
                    writeHeader(parcel, id, 0)
                }
                return
            }
            val start = beginObjectHeader(parcel, id)
            parcel.writeIntArray(values)
            finishObjectHeader(parcel, start)
        }

        /**
         * A null list leaves the field out. The payload is the count followed by each int, e.g.
         * [7, 9] writes 2, 7, 9 inside the framed field.
         */
        @JvmStatic
        fun writeIntegerList(parcel: Parcel, id: Int, list: List<Int>?) {
            if (list == null) {
                return
            }
            val start = beginObjectHeader(parcel, id)
            val size = list.size
            parcel.writeInt(size)
            for (index in 0 until size) {
                parcel.writeInt(list[index])
            }
            finishObjectHeader(parcel, start)
        }

        /**
         * A fixed-size field with size 4 in the header; a null writes nothing at all.
         */
        @JvmStatic
        fun writeIntegerObject(parcel: Parcel, id: Int, value: Int?) {
            if (value == null) {
                return
            }
            writeHeader(parcel, id, 4)
            parcel.writeInt(value)
        }

        /**
         * A fixed-size field with size 8 in the header; a null writes nothing at all.
         */
        @JvmStatic
        fun writeLongObject(parcel: Parcel, id: Int, value: Long?) {
            if (value == null) {
                return
            }
            writeHeader(parcel, id, 8)
            parcel.writeLong(value)
        }

        /**
         * Same null handling and length framing as writeBundle; flags are passed on to the
         * object's own writeToParcel.
         */
        @JvmStatic
        fun writeParcelable(parcel: Parcel, id: Int, parcelable: Parcelable?, flags: Int, writeNull: Boolean) {
            if (parcelable == null) {
                if (writeNull) {
                    writeHeader(parcel, id, 0)
                }
                return
            }
            val start = beginObjectHeader(parcel, id)
            parcelable.writeToParcel(parcel, flags)
            finishObjectHeader(parcel, start)
        }

        /**
         * Same null handling and length framing as writeBundle.
         */
        @JvmStatic
        fun writeString(parcel: Parcel, id: Int, value: String?, writeNull: Boolean) {
            if (value == null) {
                if (writeNull) {
                    writeHeader(parcel, id, 0)
                }
                return
            }
            val start = beginObjectHeader(parcel, id)
            parcel.writeString(value)
            finishObjectHeader(parcel, start)
        }

        /**
         * Same null handling and length framing as writeBundle.
         */
        @JvmStatic
        fun writeStringArray(parcel: Parcel, id: Int, values: Array<String>?, writeNull: Boolean) {
            if (values == null) {
                if (writeNull) {
                    writeHeader(parcel, id, 0)
                }
                return
            }
            val start = beginObjectHeader(parcel, id)
            parcel.writeStringArray(values)
            finishObjectHeader(parcel, start)
        }

        /**
         * A null list leaves the field out, since there is no writeNull option.
         */
        @JvmStatic
        fun writeStringList(parcel: Parcel, id: Int, list: List<String>?) {
            if (list == null) {
                return
            }
            val start = beginObjectHeader(parcel, id)
            parcel.writeStringList(list)
            finishObjectHeader(parcel, start)
        }

        /**
         * Writes the element count, then for each slot either 0 for null or the element framed as
         * described below; flags go to every element's writeToParcel. A null array leaves the
         * whole field out.
         */
        @JvmStatic
        fun writeTypedArray(parcel: Parcel, id: Int, parcelables: Array<Parcelable?>?, flags: Int) {
            if (parcelables == null) {
                return
            }
            val start = beginObjectHeader(parcel, id)
            val length = parcelables.size
            parcel.writeInt(length)
            for (index in 0 until length) {
                val parcelable = parcelables[index]
                if (parcelable == null) {
                    parcel.writeInt(0)
                } else {
                    // Each element is written as a presence flag followed by its size and data.
                    val sizePosition = parcel.dataPosition()
                    parcel.writeInt(1)
                    val dataStart = parcel.dataPosition()
                    parcelable.writeToParcel(parcel, flags)
                    val dataEnd = parcel.dataPosition()
                    // Goes back to the int written before the element's data, replaces it with the
                    // data's byte length, then returns to the end of the data.
                    parcel.setDataPosition(sizePosition)
                    parcel.writeInt(dataEnd - dataStart)
                    parcel.setDataPosition(dataEnd)
                }
            }
            finishObjectHeader(parcel, start)
        }

        /**
         * Same element framing as writeTypedArray, but every element is written with flags 0, and
         * a null list can be marked with a size-0 header.
         */
        @JvmStatic
        fun writeTypedList(parcel: Parcel, id: Int, list: List<*>?, writeNull: Boolean) {
            if (list == null) {
                if (writeNull) {
                    writeHeader(parcel, id, 0)
                }
                return
            }
            val start = beginObjectHeader(parcel, id)
            val size = list.size
            parcel.writeInt(size)
            for (index in 0 until size) {
                val parcelable = list[index] as Parcelable?
                if (parcelable == null) {
                    parcel.writeInt(0)
                } else {
                    val sizePosition = parcel.dataPosition()
                    parcel.writeInt(1)
                    val dataStart = parcel.dataPosition()
                    parcelable.writeToParcel(parcel, 0)
                    val dataEnd = parcel.dataPosition()
                    parcel.setDataPosition(sizePosition)
                    parcel.writeInt(dataEnd - dataStart)
                    parcel.setDataPosition(dataEnd)
                }
            }
            finishObjectHeader(parcel, start)
        }

        /**
         * Maps 0, 1 and 2 to 1, 2 and 3; any other input gives 1.
         */
        @JvmStatic
        fun toEnumValue(i: Int): Int {
            val values = intArrayOf(1, 2, 3)
            for (index in 0 until 3) {
                val value = values[index]
                if (value - 1 == i) {
                    return value
                }
            }
            return 1
        }

        // Field header: the id in the low 16 bits, the size in the high 16 bits.
        @JvmStatic
        fun writeHeader(parcel: Parcel, id: Int, size: Int) {
            // The id must fit in 16 bits, or it spills into the size half. Example: id 5 with size
            // 8 writes 0x00080005.
            parcel.writeInt(id or (size shl 16))
        }

        // A size of 0xffff means the real size follows in a separate int, filled in later.
        @JvmStatic
        fun beginObjectHeader(parcel: Parcel, id: Int): Int {
            // An all-ones high half is the marker, and the 0 after it is the placeholder that
            // finishObjectHeader overwrites. The returned position is where the payload begins,
            // just past that placeholder.
            parcel.writeInt(id or 0xffff0000.toInt())
            parcel.writeInt(0)
            return parcel.dataPosition()
        }

        @JvmStatic
        fun finishObjectHeader(parcel: Parcel, start: Int) {
            // Needs the start returned by the matching beginObjectHeader: it steps back 4 bytes to
            // the placeholder, writes the payload length, and returns to the end. Example: start
            // 108 and end 120 write 12 at position 104.
            val end = parcel.dataPosition()
            parcel.setDataPosition(start - 4)
            parcel.writeInt(end - start)
            parcel.setDataPosition(end)
        }
    }
}
