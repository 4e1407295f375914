/*
 * Gathers stateless helpers in one private object. These include Compose functions that fill in
 * parameter defaults and lay out rows of images, and text-layout geometry that reads positions as
 * two 32-bit floats packed into a Long. There are also index checks that throw with messages from
 * Strings.lenientFormat, a serializer lookup with fallbacks, and small Bundle, Ktor, Uri and bit
 * helpers. Several members build on others: renderMyPlanScreen resolves its defaults and hands off
 * to drawAnimatedContent, getOffsetForPosition asks findLineAt for the line, getWordRange calls
 * getSelectionOffset twice, and normalize and isNonLineBreakSpace reuse smaller helpers.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

// Members of AppUtils that no app code calls (library copies: Compose layout/text-selection/pointer internals,
// kotlinx.serialization lookup, Guava-style index checks, Bundle/Ktor helpers, and composables nothing calls);
// kept aside, not built: see README
package app.util

import android.content.Context
import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewParent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composer
import app.fragments.courses.teacher.work.screen.KidsImageItem
import com.google.android.gms.internal.measurement.zzep
import com.google.android.gms.internal.measurement.zzeq
import com.google.android.gms.internal.measurement.zzex
import com.google.android.gms.internal.measurement.zzhe
import com.puzzleenglish.main.R
import components.ImageComponent
import h3.zzab
import h3.zzah
import h3.zzaj
import java.util.Locale
import k0.zzbe
import k0.zzi
import kotlin.coroutines.CoroutineContext
import kotlinx.serialization.findCachedSerializer
import kotlinx.serialization.findParametrizedCachedSerializer
import m0.zzaf
import media.ImageType
import media.ImageUrls
import kotlinx.serialization.internal.isInterface
import kotlinx.serialization.internal.kclass
import p0.zzau
import p0.zzh
import p0.zzp
import q2.zzai
import q2.zzx
import r0.zzs
import theme.AppShapes
import theme.ScreenInfo
import u2.zzj
import w2.zzm
import w2.zzt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import ui.android.interop.zzcn
import kotlinx.coroutines.GlobalScope
import io.ktor.utils.io.writer
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.parametrizedSerializerOrNull
import kotlinx.serialization.serializerOrNull
import kotlinx.serialization.serializersForParameters
import kotlinx.serialization.builtins.nullable
import androidx.compose.ui.materialize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxWidth

private object AppUtilsLeftOut {
    @JvmField
    var measurementInstance: zzep? = null

    /**
     * Lays out [content] in a composer-driven list, filling in the defaults for every
     * parameter whose bit is set in [defaults].
     */
    @JvmStatic
    fun drawAnimatedContent(
        changed: Int,
        defaults: Int,
        composer: Composer,
        effect: zzi,
        content: (Any?) -> Unit,
        behavior: m0.zzi,
        arrangement: zzh,
        padding: zzau,
        state: zzs,
        alignment: Alignment.Horizontal,
        modifier: Modifier,
        enabled: Boolean
    ) {
        val composerImpl = composer as Composer
        // Opens a restart group under a fixed key. endRestartGroup below must close it on both the
        // run and the skip path, or the slot table goes out of balance.
        composerImpl.startRestartGroup(53695811)
        // defaults holds one bit per optional parameter, as the branches below read them: bit 0
        // modifier, 1 state, 2 padding, 3 the constant false slot, 4 arrangement, 5 alignment, 6
        // behavior, 7 enabled, 8 effect.
        val modifierDefault = defaults and 1
        // flags keeps three bits per parameter, the first group at bits 1-3. A defaulted parameter
        // is marked 6. One whose bits in changed are 0 is checked with the composer and marked 4
        // when different or 2 when the same, so changed = 0 with a new modifier gives flags 4.
        var flags = if (modifierDefault != 0) {
            changed or 6
        } else if ((changed and 6) == 0) {
            (if (composerImpl.changed(modifier)) 4 else 2) or changed
        } else {
            changed
        }
        // state's group (bits 4-6) is filled only when the caller left it 0. A defaulted state is
        // marked 16 without asking the composer, because its real value is chosen later in the
        // defaults block.
        var currentState = state
        if ((changed and 0x30) == 0) {
            flags = flags or (if ((defaults and 2) == 0 && composerImpl.changed(state)) 32 else 16)
        }
        // A defaulted padding is marked 0x180 (settled) outright; otherwise
        // composer.changed(padding) picks 256 or 128.
        val paddingDefault = defaults and 4
        var currentPadding = padding
        if (paddingDefault != 0) {
            flags = flags or 0x180
        } else if ((changed and 0x180) == 0) {
            flags = flags or (if (composerImpl.changed(padding)) 256 else 128)
        }
        // The fourth group tracks the constant false, not a parameter of this function; with
        // defaults bit 3 set it is marked 0xc00.
        if ((defaults and 8) != 0) {
            flags = flags or 0xc00
        } else if ((changed and 0xc00) == 0) {
            flags = flags or (if (composerImpl.changed(false)) 2048 else 1024)
        }
        var currentArrangement = arrangement
        // arrangement follows state's rule: with its default bit set it is marked 8192 (same),
        // because Arrangement.Top is filled in later.
        if ((changed and 0x6000) == 0) {
            flags = flags or (if ((defaults and 0x10) == 0 && composerImpl.changed(arrangement)) 16384 else 8192)
        }
        val alignmentDefault = defaults and 0x20
        var currentAlignment = alignment
        // A defaulted alignment is marked settled (0x30000); otherwise the composer decides
        // between 131072 and 65536.
        if (alignmentDefault != 0) {
            flags = flags or 0x30000
        } else if ((0x30000 and changed) == 0) {
            flags = flags or (if (composerImpl.changed(alignment)) 131072 else 65536)
        }
        var currentBehavior = behavior
        if ((0x180000 and changed) == 0) {
            flags = flags or (if ((defaults and 0x40) == 0 && composerImpl.changed(behavior)) 1048576 else 524288)
        }
        // enabled: a defaulted value is marked 0xc00000; otherwise composer.changed(enabled) picks
        // 8388608 or 4194304.
        val enabledDefault = defaults and 0x80
        var currentEnabled = enabled
        if (enabledDefault != 0) {
            flags = flags or 0xc00000
        } else if ((0xc00000 and changed) == 0) {
            flags = flags or (if (composerImpl.changed(enabled)) 8388608 else 4194304)
        }
        var currentEffect = effect
        // effect's group sits at bits 25-27, and its default bit is 8 (0x100).
        if ((changed and 0x6000000) == 0) {
            flags = flags or (if ((defaults and 0x100) == 0 && composerImpl.changed(effect)) 67108864 else 33554432)
        }
        // content is compared by instance and has no default bit, so its group at bits 28-30 is
        // filled whenever the caller left it 0.
        if ((changed and 0x30000000) == 0) {
            flags = flags or (if (composerImpl.changedInstance(content)) 536870912 else 268435456)
        }
        val currentModifier: Modifier
        // The call can be skipped only when each of the ten groups has its low bit set (a same or
        // settled mark such as 2, 6, 16 or 0x180) and bit 0 is clear. Any group marked different,
        // or bit 0 set, makes the first argument true. For example, flags equal to 306783378 give
        // false.
        if (composerImpl.shouldExecute((flags and 0x12492493) != 306783378, flags and 1)) {
            // Defaults are resolved between startDefaults and endDefaults, and both branches must
            // reach endDefaults.
            composerImpl.startDefaults()
            // When bit 0 of changed is set and the stored defaults are still valid, the passed
            // values are kept and the rest of the defaults group is skipped. The groups of
            // composer-derived defaults are still cleared, so those parameters count as uncertain.
            if ((changed and 1) != 0 && !composerImpl.defaultsInvalid) {
                composerImpl.skipToGroupEnd()
                if ((defaults and 2) != 0) {
                    flags = flags and 0x70.inv()
                }
                if ((defaults and 0x10) != 0) {
                    flags = flags and 0xe000.inv()
                }
                if ((defaults and 0x40) != 0) {
                    flags = flags and 0x380000.inv()
                }
                if ((defaults and 0x100) != 0) {
                    // 0xf1ffffff clears bits 25-27, the effect group.
                    flags = flags and 0xf1ffffff.toInt()
                }
                currentModifier = modifier
            } else {
                // Fresh defaults. modifier, padding, alignment and enabled get fixed values and
                // keep the settled marks set above. state, arrangement, behavior and effect have
                // their groups cleared, so their new values count as uncertain further down.
                currentModifier = if (modifierDefault != 0) Modifier else modifier
                if ((defaults and 2) != 0) {
                    currentState = r0.zzu.zza(composerImpl)
                    flags = flags and 0x70.inv()
                }
                if (paddingDefault != 0) {
                    currentPadding = zzau(0.0f, 0.0f, 0.0f, 0.0f)
                }
                if ((defaults and 0x10) != 0) {
                    currentArrangement = androidx.compose.foundation.layout.Arrangement.Top
                    flags = flags and 0xe000.inv()
                }
                if (alignmentDefault != 0) {
                    currentAlignment = androidx.compose.ui.Alignment.Start
                }
                if ((defaults and 0x40) != 0) {
                    currentBehavior = zzex.zzn(composerImpl)
                    flags = flags and 0x380000.inv()
                }
                if (enabledDefault != 0) {
                    currentEnabled = true
                }
                if ((defaults and 0x100) != 0) {
                    currentEffect = zzbe.zza(composerImpl)
                    flags = flags and 0xf1ffffff.toInt()
                }
            }
            composerImpl.endDefaults()
            // Repacks flags into the two ints zzeq.zzb takes, in its own argument order, and marks
            // its group at bits 13-14 with 0x6000. For example, alignment's group at bits 16-18
            // moves by shl 12 to bits 28-30, and arrangement's bits 13-15 move by shr 12 to bits
            // 1-3 of the second int.
            val shifted = flags shr 3
            zzeq.zzb(
                (flags and 0xe) or 0x6000 or (flags and 0x70) or (flags and 0x380) or (flags and 0x1c00) or
                    (0x70000 and shifted) or (0x380000 and shifted) or (shifted and 0x1c00000) or
                    ((flags shl 12) and 0x70000000),
                ((flags shr 12) and 0xe) or ((flags shr 18) and 0x1c00),
                composerImpl,
                currentEffect,
                content,
                currentBehavior,
                currentArrangement,
                currentPadding,
                currentState,
                currentAlignment,
                currentModifier,
                currentEnabled
            )
        } else {
            // Nothing changed, so the whole group is skipped and what it emitted last time stays;
            // modifier keeps its passed value for the restart lambda.
            composerImpl.skipToGroupEnd()
            currentModifier = modifier
        }
        // When endRestartGroup returns a scope, that scope gets r0.zzc. It is built from the
        // values resolved above together with the original changed and defaults.
        val scope = composerImpl.endRestartGroup()
        if (scope != null) {
            scope.updateScope(r0.zzc(
                currentModifier, currentState, currentPadding, currentArrangement, currentAlignment,
                currentBehavior, currentEnabled, currentEffect, content, changed, defaults
            ))
        }
    }

    /**
     * True for the seven Unicode punctuation categories only. '(' (START_PUNCTUATION), '_'
     * (CONNECTOR_PUNCTUATION) and '«' (INITIAL_QUOTE_PUNCTUATION) pass, while '+' and '$' are
     * symbols and fail.
     */
    @JvmStatic
    fun isPunctuation(codePoint: Int): Boolean {
        // Character.getType returns an Int and the category constants are Bytes, which is why each
        // branch calls toInt().
        return when (Character.getType(codePoint)) {
            Character.END_PUNCTUATION.toInt() -> true
            Character.FINAL_QUOTE_PUNCTUATION.toInt() -> true
            Character.OTHER_PUNCTUATION.toInt() -> true
            Character.DASH_PUNCTUATION.toInt() -> true
            Character.START_PUNCTUATION.toInt() -> true
            Character.CONNECTOR_PUNCTUATION.toInt() -> true
            Character.INITIAL_QUOTE_PUNCTUATION.toInt() -> true
            else -> false
        }
    }

    @JvmStatic
    fun isWhitespaceOrNbsp(codePoint: Int): Boolean {
        // Character.isWhitespace is false for the no-break space U+00A0 (160), so that code point
        // is added by hand.
        return Character.isWhitespace(codePoint) || codePoint == 160
    }

    @JvmStatic
    fun isNonLineBreakSpace(codePoint: Int): Boolean {
        // Passes whitespace that does not break a line. ' ', '\t' and '\r' give true, since only
        // 10 ('\n') is excluded by value. U+2028 and U+2029 hit the separator branches and fall
        // through to false.
        if (isWhitespaceOrNbsp(codePoint)) {
            when (Character.getType(codePoint)) {
                Character.LINE_SEPARATOR.toInt() -> Unit
                Character.PARAGRAPH_SEPARATOR.toInt() -> Unit
                else -> {
                    return codePoint != 10
                }
            }
        }
        return false
    }

    @JvmStatic
    fun toLowerCaseSafe(text: String?): String {
        // Locale.ENGLISH makes the result the same on every device; under a Turkish default locale
        // 'I' would lower to a dotless ı. Null gives an empty string.
        return text?.lowercase(Locale.ENGLISH) ?: ""
    }

    @JvmStatic
    fun normalize(text: String?): String {
        // Lowercases before trimming, and a null input becomes "" through toLowerCaseSafe.
        return toLowerCaseSafe(text).trim()
    }

    @JvmStatic
    fun openByteChannel(
        channel: io.ktor.utils.io.ByteReadChannel,
        context: CoroutineContext,
        length: Long?,
        block: ns.zzo
    ): io.ktor.utils.io.ByteReadChannel {
        // The block built by cq.zza is run by Ktor's writer on GlobalScope, with autoFlush set by
        // the true argument. The caller gets the writer job's channel and reads it while that
        // coroutine fills it. Cancelling the caller's own scope does not cancel a GlobalScope job.
        val task = cq.zza(length, channel, block, null)
        return GlobalScope.writer(context, true, task as suspend io.ktor.utils.io.WriterScope.() -> Unit).channel
    }

    @JvmStatic
    fun putAll(bundle: Bundle, from: Bundle) {
        // Bundle.putAll copies every mapping of from and replaces values under keys that bundle
        // already holds.
        bundle.putAll(from)
    }

    @JvmStatic
    fun putBundle(bundle: Bundle, key: String, value: Bundle) {
        bundle.putBundle(key, value)
    }

    @JvmStatic
    fun remove(bundle: Bundle, key: String?) {
        bundle.remove(key)
    }

    @JvmStatic
    fun findSerializer(module: SerializersModule, type: ts.zzl, failOnMissing: Boolean): KSerializer<*>? {
        // Tries three sources in turn: the serializer cache, then the class's own serializer, then
        // PolymorphicSerializer for interfaces. Null means none of them gave a result.
        val rootClass = type.kclass()
        val isNullable = type.zza()
        val typeArguments = ArrayList<ts.zzl>()
        // Each type argument must be concrete. A projection whose zzb is null, a star projection
        // such as List<*>, throws before any lookup.
        for (projection in type.zzd()) {
            val argumentType = projection.zzb
            if (argumentType == null) {
                throw IllegalArgumentException("Star projections in type arguments are not allowed, but had $type")
            }
            typeArguments.add(argumentType)
        }
        val serializer: KSerializer<*>?
        if (typeArguments.isEmpty()) {
            // The nullability flag goes to the cache lookups as it is, so a cache hit is returned
            // without the .nullable wrapping that the fallback path applies.
            serializer = if (!isNullable) {
                findCachedSerializer(rootClass, false)
            } else {
                findCachedSerializer(rootClass, true)
            }
        } else {
            val cached: Any? = if (!isNullable) {
                findParametrizedCachedSerializer(rootClass, typeArguments, false)
            } else {
                findParametrizedCachedSerializer(rootClass, typeArguments, true)
            }
            // A cached failure counts as no serializer and falls through to the lookups below.
            serializer = (cached as Result<*>).getOrNull() as KSerializer<*>?
        }
        if (serializer != null) {
            return serializer
        }
        var fallback: KSerializer<out Any>?
        if (typeArguments.isEmpty()) {
            // With no type arguments: the class's serializer if it has one, else a
            // PolymorphicSerializer when the class is an interface, else nothing.
            fallback = rootClass.serializerOrNull()
            if (fallback == null) {
                fallback = if (rootClass.isInterface()) PolymorphicSerializer(rootClass) else null
            }
        } else {
            // Argument serializers are resolved through module first. If that yields null the
            // whole lookup returns null without trying the fallbacks; the lambda passed on returns
            // typeArguments[0].classifier.
            val argumentSerializers = module.serializersForParameters(typeArguments, failOnMissing) ?: return null
            fallback = rootClass.parametrizedSerializerOrNull(argumentSerializers) { typeArguments[0].classifier }
            if (fallback == null) {
                fallback = if (rootClass.isInterface()) PolymorphicSerializer(rootClass) else null
            }
        }
        if (fallback != null) {
            // Fallbacks are built non-null, so a nullable type is wrapped here. For example,
            // String? with no cache hit returns String's serializer made nullable.
            if (isNullable) {
                return fallback.nullable
            }
            return fallback
        }
        return null
    }

    @JvmStatic
    fun getAttributeResourceId(themeAttribute: Int, context: Context): Int {
        // Reads themeAttribute from the style resource given as the first argument. getResourceId
        // gives -1 when that style does not set the attribute.
        val typedArray =
            context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(themeAttribute))
        val textAppearance = typedArray.getResourceId(0, -1)
        // The id is read before recycle, since a recycled TypedArray must not be read again.
        typedArray.recycle()
        return textAppearance
    }

    @JvmStatic
    fun buildAuthUri(config: yk.zza): Uri.Builder {
        // The query parameters are appended in a fixed order. The builder is returned unbuilt, and
        // no scheme, authority or path is set on it here.
        val builder = Uri.Builder().appendQueryParameter("app_id", config.zza)
            .appendQueryParameter("response_type", "code").appendQueryParameter("redirect_uri", config.zze)
            .appendQueryParameter("code_challenge_method", "sha256")
            .appendQueryParameter("code_challenge", config.zzc).appendQueryParameter("state", config.zzf)
            .appendQueryParameter("uuid", config.zzd)
        // lang_id and scheme are optional: each is appended only when its config field is
        // non-null, so a missing value leaves no empty parameter.
        config.zzg?.let { langId ->
            builder.appendQueryParameter("lang_id", langId)
        }
        config.zzh?.let { scheme ->
            builder.appendQueryParameter("scheme", scheme)
        }
        return builder
    }

    @JvmStatic
    fun checkIndex(index: Int, size: Int) {
        // Accepts 0 <= index < size. Index 5 with size 3 gives "index (5) must be less than size
        // (3)". A negative index is reported first even with a negative size: index -1, size -1
        // gives "index (-1) must not be negative".
        if (index >= 0 && index < size) {
            return
        }
        val message: String
        if (index >= 0) {
            // For an index of 0 or more that failed the check, a negative size raises
            // IllegalArgumentException instead. Its message is built by h8.zza.zzs from "negative
            // size: " and size.
            if (size < 0) {
                throw IllegalArgumentException(
                    h8.zza.zzs(StringBuilder(size.toString().length + 15), "negative size: ", size)
                )
            }
            message = com.google.common.base.Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size)
        } else {
            message = com.google.common.base.Strings.lenientFormat("%s (%s) must not be negative", "index", index)
        }
        throw IndexOutOfBoundsException(message)
    }

    @JvmStatic
    fun checkPositionIndexes(start: Int, end: Int, size: Int) {
        // Valid ranges satisfy 0 <= start <= end <= size, so an empty range at the end (start =
        // end = size) passes. On failure the start is blamed first, then the end, then the order;
        // start 2, end 1, size 5 reaches the last message.
        if (start < 0 || end < start || end > size) {
            if (start < 0 || start > size) {
                throw IndexOutOfBoundsException(badPositionIndex(start, size, "start index"))
            }
            if (end < 0 || end > size) {
                throw IndexOutOfBoundsException(badPositionIndex(end, size, "end index"))
            }
            throw IndexOutOfBoundsException(com.google.common.base.Strings.lenientFormat(
                "end index (%s) must not be less than start index (%s)",
                end,
                start
            ))
        }
    }

    @JvmStatic
    fun badPositionIndex(position: Int, size: Int, desc: String): String {
        // Both callers reach this only with a position outside 0..size, so the last branch reads
        // as position > size. A negative size throws instead of returning a message.
        return when {
            position < 0 -> {
                com.google.common.base.Strings.lenientFormat("%s (%s) must not be negative", desc, position)
            }
            size < 0 -> {
                throw IllegalArgumentException(
                    h8.zza.zzs(StringBuilder(size.toString().length + 15), "negative size: ", size)
                )
            }
            else -> {
                com.google.common.base.Strings.lenientFormat("%s (%s) must not be greater than size (%s)", desc, position, size)
            }
        }
    }

    @JvmStatic
    fun booleanToByte(value: Boolean?): Byte = when (value) {
        true -> 1
        false -> 0
        else -> -1
    }

    @JvmStatic
    fun checkElementIndex(index: Int, size: Int) {
        // Same rules as checkIndex, but messages are built with Strings.lenientFormat.
        if (index >= 0 && index < size) {
            return
        }
        val message: String
        if (index >= 0) {
            // Differs from checkIndex only here: the negative-size message comes from h8.zza.zzg
            // instead of h8.zza.zzs.
            if (size < 0) {
                throw IllegalArgumentException(h8.zza.zzg(size, "negative size: "))
            }
            message = com.google.common.base.Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size)
        } else {
            message = com.google.common.base.Strings.lenientFormat("%s (%s) must not be negative", "index", index)
        }
        throw IndexOutOfBoundsException(message)
    }

    /**
     * Converts a [Byte] value to a nullable [Boolean].
     *
     * @param value The [Byte] value to be converted.
     * @return A [Boolean] value if [value] is 0 or 1, null otherwise.
     */
    @JvmStatic
    fun byteToBoolean(value: Byte): Boolean? {
        return when (value) {
            0.toByte() -> false  // Byte 0 maps to Boolean false
            1.toByte() -> true   // Byte 1 maps to Boolean true
            else -> null
        }
    }

    @JvmStatic
    fun checkPositionIndex(index: Int, size: Int) {
        // index == size passes, unlike checkIndex. With size 3, index 3 is accepted and 4 throws
        // "index (4) must not be greater than size (3)".
        if (index < 0 || index > size) {
            throw IndexOutOfBoundsException(badPositionIndexes(index, size, "index"))
        }
    }

    @JvmStatic
    fun checkPositionIndexesNoFormat(start: Int, end: Int, size: Int) {
        // Same rules and the same order of blame as checkPositionIndexes, with messages from
        // badPositionIndexes.
        if (start < 0 || end < start || end > size) {
            if (start < 0 || start > size) {
                throw IndexOutOfBoundsException(badPositionIndexes(start, size, "start index"))
            }
            if (end < 0 || end > size) {
                throw IndexOutOfBoundsException(badPositionIndexes(end, size, "end index"))
            }
            throw IndexOutOfBoundsException(com.google.common.base.Strings.lenientFormat(
                "end index (%s) must not be less than start index (%s)",
                end,
                start
            ))
        }
    }

    @JvmStatic
    fun badPositionIndexes(position: Int, size: Int, desc: String): String {
        // Matches badPositionIndex except that the negative-size message comes from h8.zza.zzg.
        return when {
            position < 0 -> {
                com.google.common.base.Strings.lenientFormat("%s (%s) must not be negative", desc, position)
            }
            size < 0 -> {
                throw IllegalArgumentException(h8.zza.zzg(size, "negative size: "))
            }
            else -> {
                com.google.common.base.Strings.lenientFormat("%s (%s) must not be greater than size (%s)", desc, position, size)
            }
        }
    }

    @JvmStatic
    fun renderMyPlanScreen(
        modifier: Modifier,
        state: zzs,
        padding: zzau,
        arrangement: zzh,
        behavior: m0.zzi,
        enabled: Boolean,
        content: (Any?) -> Unit,
        composer: Composer,
        changed: Int
    ) {
        // Alignment is fixed to Start here instead of being a parameter, and drawAnimatedContent
        // gets it together with the caller's arrangement.
        val alignment = androidx.compose.ui.Alignment.Start
        val composerImpl = composer as Composer
        composerImpl.startRestartGroup(-740714857)
        // A fixed mask is ORed into changed, and only content is compared here. It is marked
        // 67108864 when the lambda instance changed and 33554432 when it did not.
        val flags = changed or 0xc80d90 or (if (composerImpl.changedInstance(content)) 67108864 else 33554432)
        var currentEnabled = enabled
        val currentBehavior: m0.zzi
        val currentPadding: zzau
        val currentState: zzs
        // Nine groups are tested (mask 0x2492493). The body is skipped only when all of them read
        // unchanged and bit 0 is clear, as in drawAnimatedContent.
        if (composerImpl.shouldExecute((0x2492493 and flags) != 38347922, flags and 1)) {
            composerImpl.startDefaults()
            val adjusted: Int
            // A rerun with bit 0 set and valid defaults keeps the passed state, padding and
            // behavior. Otherwise all three are replaced by fresh values and enabled by true,
            // whatever the caller passed. Either way 0x380070 clears bits 4-6 and 19-21.
            if ((changed and 1) != 0 && !composerImpl.defaultsInvalid) {
                composerImpl.skipToGroupEnd()
                adjusted = flags and 0x380070.inv()
                currentState = state
                currentPadding = padding
                currentBehavior = behavior
            } else {
                currentState = r0.zzu.zza(composerImpl)
                currentPadding = zzau(0.0f, 0.0f, 0.0f, 0.0f)
                currentBehavior = zzex.zzn(composerImpl)
                adjusted = flags and 0x380070.inv()
                currentEnabled = true
            }
            composerImpl.endDefaults()
            // adjusted shl 3 moves content's group from bits 25-27 to bits 28-30, the content slot
            // of drawAnimatedContent, and 0xc36d86 fills the other groups. defaults is 0, so
            // drawAnimatedContent substitutes nothing itself.
            drawAnimatedContent(
                ((adjusted shl 3) and 0x70000000) or 0xc36d86,
                0,
                composerImpl,
                zzbe.zza(composerImpl),
                content,
                currentBehavior,
                arrangement,
                currentPadding,
                currentState,
                alignment,
                modifier,
                currentEnabled
            )
        } else {
            composerImpl.skipToGroupEnd()
            currentState = state
            currentPadding = padding
            currentBehavior = behavior
        }
        val scope = composerImpl.endRestartGroup()
        if (scope != null) {
            // The restart lambda r0.zzb carries the resolved state, padding, behavior and enabled
            // along with the original changed.
            scope.updateScope(r0.zzb(
                modifier, currentState, currentPadding, arrangement, currentBehavior, currentEnabled, content, changed
            ))
        }
    }

    @JvmStatic
    fun renderVariantOptions(
        target: String,
        variants: List<String>,
        checked: Boolean,
        revealed: Boolean,
        onComplete: () -> Unit,
        onSelect: (Any?) -> Unit,
        onMistake: (Any?) -> Unit,
        composer: Composer,
        changed: Int
    ) {
        val composerImpl = composer as Composer
        composerImpl.startRestartGroup(-1725901725)
        // target, variants, checked, onComplete, onSelect and onMistake each get a 3-bit group,
        // from bits 1-3 up to 19-21, with bits 10-12 left empty. revealed takes no part in the
        // skip test and is only handed to the restart lambda.
        var flags = if ((changed and 6) == 0) {
            (if (composerImpl.changed(target)) 4 else 2) or changed
        } else {
            changed
        }
        val defaultSpacing = 16
        if ((changed and 0x30) == 0) {
            flags = flags or (if (composerImpl.changedInstance(variants)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            flags = flags or (if (composerImpl.changed(checked)) 256 else 128)
        }
        if ((changed and 0x6000) == 0) {
            flags = flags or (if (composerImpl.changedInstance(onComplete)) 16384 else 8192)
        }
        if ((0x30000 and changed) == 0) {
            flags = flags or (if (composerImpl.changedInstance(onSelect)) 131072 else 65536)
        }
        if ((0x180000 and changed) == 0) {
            flags = flags or (if (composerImpl.changedInstance(onMistake)) 1048576 else 524288)
        }
        // Mask 0x92093 tests bit 0 and the low bits of those six groups. When all six are
        // unchanged and bit 0 is clear, the composer may skip the node.
        if (composerImpl.shouldExecute((0x92093 and flags) != 598162, flags and 1)) {
            // Large screens get corner size 12 and spacing 20, other screens 6 and defaultSpacing
            // 16. ScreenInfo.isLargeScreen is asked again for each of these sizes.
            val cornerSize = if (ScreenInfo.isLargeScreen(composerImpl)) 12.0f else 6.0f
            val alignment = androidx.compose.ui.Alignment.Start
            val spacing = p0.zzi.zzg(
                (if (ScreenInfo.isLargeScreen(composerImpl)) 20 else defaultSpacing).toFloat()
            )
            val modifierRoot = Modifier
            val fillModifier = modifierRoot.fillMaxWidth(1.0f)
            val measurePolicy = zzp.zza(spacing, alignment, composerImpl, 48)
            val keyHash = composerImpl.compositeKeyHashCode.hashCode()
            val localMap = composerImpl.currentCompositionLocalMap
            val materializedModifier = composerImpl.materialize(fillModifier)
            val nodeFactory = androidx.compose.ui.node.ComposeUiNode.Constructor
            // Emits one layout node, created while the composer is inserting and reused otherwise.
            // The measure policy, composition locals and modifier are set on it, and the composite
            // key hash is applied only when it differs from the remembered one.
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeFactory)
            } else {
                composerImpl.useNode()
            }
            androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composerImpl).set(measurePolicy, androidx.compose.ui.node.ComposeUiNode.SetMeasurePolicy)
            androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composerImpl).set(localMap, androidx.compose.ui.node.ComposeUiNode.SetResolvedCompositionLocals)
            val setKeyHash = androidx.compose.ui.node.ComposeUiNode.SetCompositeKeyHash
            if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                composerImpl.updateRememberedValue(keyHash); composerImpl.apply(keyHash, setKeyHash)
            }
            androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composerImpl).set(materializedModifier, androidx.compose.ui.node.ComposeUiNode.SetModifier)
            // The replace group wraps the loop. Items carry no keys, so each remembered value
            // belongs to a position in the loop, not to a variant string.
            composerImpl.startReplaceGroup(659159186)
            for (variant in variants) {
                // Each item reads two remembered slots in order: its visibility state, starting at
                // true, then its click handler. Adding or moving a remember call here shifts every
                // later slot.
                var remembered = composerImpl.rememberedValue()
                val empty = androidx.compose.runtime.Composer.Empty
                if (remembered === empty) {
                    remembered = androidx.compose.runtime.mutableStateOf(true)
                    composerImpl.updateRememberedValue(remembered)
                }
                val visibleState = remembered as MutableState<*>
                val imageComponent = ImageComponent
                val imageUrl = ImageUrls.forName(variant)
                val imageType = ImageType.TEACHER_TEST_IMAGE
                // Large screens draw each image at 270 by 147 dp, other screens at 164 by 89.
                val widthModifier = modifierRoot.width(androidx.compose.ui.unit.Dp((if (ScreenInfo.isLargeScreen(composerImpl)) 270 else 164).toFloat()))
                val height: Int
                if (ScreenInfo.isLargeScreen(composerImpl)) {
                    height = 147
                } else {
                    height = 89
                }
                // ps.zza.zzd gets 1.0f while visibleState holds true and 0.0f once it turns false;
                // the same state object is passed to m9.zzg below.
                val itemModifier = ps.zza.zzd(
                    o.zza.zzac(
                        widthModifier.height(androidx.compose.ui.unit.Dp(height.toFloat())),
                        cornerSize,
                        AppShapes.rounded
                    ),
                    if (visibleState.value as Boolean) 1.0f else 0.0f
                )
                // Non-short-circuit "or" keeps every composer comparison.
                val inputsChanged = composerImpl.changed(variant) or ((flags and 0xe) == 4) or
                    ((flags and 0x380) == 256) or ((0x70000 and flags) == 131072) or
                    ((0x380000 and flags) == 1048576) or ((0xe000 and flags) == 16384)
                // The click handler is rebuilt when variant changed, or when target, checked,
                // onSelect, onMistake or onComplete carries its different mark (4, 256, 131072,
                // 1048576, 16384). Otherwise the remembered lambda is reused.
                var onClick = composerImpl.rememberedValue()
                if (inputsChanged || onClick === empty) {
                    val clickHandler = m9.zzg(variant, target, checked, onSelect, onMistake, onComplete, visibleState)
                    composerImpl.updateRememberedValue(clickHandler)
                    onClick = clickHandler
                }
                @Suppress("UNCHECKED_CAST")
                imageComponent.draw(
                    variant,
                    imageUrl,
                    imageType,
                    o.zza.zze(itemModifier, "", false, onClick as () -> Unit),
                    zzj.zza,
                    null,
                    0.0f,
                    composerImpl,
                    805331328,
                    480
                )
            }
            // Groups close in the reverse order of opening: the replace group, then the node, and
            // after the branch the restart group.
            composerImpl.endReplaceGroup()
            composerImpl.endNode()
        } else {
            composerImpl.skipToGroupEnd()
        }
        val scope = composerImpl.endRestartGroup()
        if (scope != null) {
            // The restart lambda m9.zzh gets every argument, revealed included, with a trailing 0;
            // renderKidsImages passes 2 to the same factory.
            scope.updateScope(m9.zzh(target, variants, checked, revealed, onComplete, onSelect, onMistake, changed, 0))
        }
    }

    @JvmStatic
    fun renderKidsImages(
        target: String,
        variants: List<Pair<*, *>>,
        checked: Boolean,
        revealed: Boolean,
        onComplete: () -> Unit,
        onSelect: ns.zzn,
        onMistake: ns.zzn,
        composer: Composer,
        changed: Int
    ) {
        val composerImpl = composer as Composer
        composerImpl.startRestartGroup(44333102)
        // Tracks the same six groups as renderVariantOptions, here with onSelect and onMistake
        // typed ns.zzn; revealed again stays out of the skip test.
        var flags = if ((changed and 6) == 0) {
            (if (composerImpl.changed(target)) 4 else 2) or changed
        } else {
            changed
        }
        val defaultSpacing = 16
        if ((changed and 0x30) == 0) {
            flags = flags or (if (composerImpl.changedInstance(variants)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            flags = flags or (if (composerImpl.changed(checked)) 256 else 128)
        }
        if ((changed and 0x6000) == 0) {
            flags = flags or (if (composerImpl.changedInstance(onComplete)) 16384 else 8192)
        }
        if ((0x30000 and changed) == 0) {
            flags = flags or (if (composerImpl.changedInstance(onSelect)) 131072 else 65536)
        }
        if ((0x180000 and changed) == 0) {
            flags = flags or (if (composerImpl.changedInstance(onMistake)) 1048576 else 524288)
        }
        if (composerImpl.shouldExecute((0x92093 and flags) != 598162, flags and 1)) {
            val alignment = androidx.compose.ui.Alignment.Start
            val spacing = p0.zzi.zzg(
                (if (ScreenInfo.isLargeScreen(composerImpl)) 20 else defaultSpacing).toFloat()
            )
            val modifierRoot = Modifier
            val fillModifier = modifierRoot.fillMaxWidth(1.0f)
            val measurePolicy = zzp.zza(spacing, alignment, composerImpl, 48)
            val keyHash = composerImpl.compositeKeyHashCode.hashCode()
            val localMap = composerImpl.currentCompositionLocalMap
            val materializedModifier = composerImpl.materialize(fillModifier)
            val nodeFactory = androidx.compose.ui.node.ComposeUiNode.Constructor
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeFactory)
            } else {
                composerImpl.useNode()
            }
            androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composerImpl).set(measurePolicy, androidx.compose.ui.node.ComposeUiNode.SetMeasurePolicy)
            androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composerImpl).set(localMap, androidx.compose.ui.node.ComposeUiNode.SetResolvedCompositionLocals)
            val setKeyHash = androidx.compose.ui.node.ComposeUiNode.SetCompositeKeyHash
            if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                composerImpl.updateRememberedValue(keyHash); composerImpl.apply(keyHash, setKeyHash)
            }
            androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composerImpl).set(materializedModifier, androidx.compose.ui.node.ComposeUiNode.SetModifier)
            composerImpl.startReplaceGroup(864152128)
            for (pair in variants) {
                // Each pair gives an image name (zza) and a caption (zzb). A null caption becomes
                // "", so the click handler and KidsImageItem get a String.
                val name = pair.zza as String
                var caption = pair.zzb as String?
                if (caption == null) {
                    caption = ""
                }
                // Slots per item are read in this order: visibility state, the Box's key hash,
                // then the click handler.
                var remembered = composerImpl.rememberedValue()
                val empty = androidx.compose.runtime.Composer.Empty
                if (remembered === empty) {
                    remembered = androidx.compose.runtime.mutableStateOf(true)
                    composerImpl.updateRememberedValue(remembered)
                }
                val visibleState = remembered as MutableState<*>
                // Unlike renderVariantOptions, the 1.0f/0.0f value goes on a Box node of its own
                // per item. That Box aligns TopStart, does not propagate min constraints, and
                // wraps KidsImageItem.
                val boxModifier = ps.zza.zzd(modifierRoot, if (visibleState.value as Boolean) 1.0f else 0.0f)
                val boxPolicy = androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy(androidx.compose.ui.Alignment.TopStart, false)
                val boxKeyHash = composerImpl.compositeKeyHashCode.hashCode()
                val boxLocalMap = composerImpl.currentCompositionLocalMap
                val boxMaterializedModifier = composerImpl.materialize(boxModifier)
                val boxNodeFactory = androidx.compose.ui.node.ComposeUiNode.Constructor
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(boxNodeFactory)
                } else {
                    composerImpl.useNode()
                }
                androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composerImpl).set(boxPolicy, androidx.compose.ui.node.ComposeUiNode.SetMeasurePolicy)
                androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composerImpl).set(boxLocalMap, androidx.compose.ui.node.ComposeUiNode.SetResolvedCompositionLocals)
                val boxSetKeyHash = androidx.compose.ui.node.ComposeUiNode.SetCompositeKeyHash
                if (composerImpl.inserting || composerImpl.rememberedValue() != boxKeyHash) {
                    composerImpl.updateRememberedValue(boxKeyHash); composerImpl.apply(boxKeyHash, boxSetKeyHash)
                }
                androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composerImpl).set(boxMaterializedModifier, androidx.compose.ui.node.ComposeUiNode.SetModifier)
                val imageType = ImageType.TEACHER_TEST_IMAGE
                // Non-short-circuit "or" keeps every composer comparison.
                val inputsChanged = composerImpl.changed(name) or ((flags and 0xe) == 4) or
                    ((flags and 0x380) == 256) or ((0x70000 and flags) == 131072) or
                    // caption is one of the inputs, so a changed caption under the same name
                    // rebuilds ea.zzi.
                    composerImpl.changed(caption) or ((0x380000 and flags) == 1048576) or
                    ((0xe000 and flags) == 16384)
                var onItemClick = composerImpl.rememberedValue()
                if (inputsChanged || onItemClick === empty) {
                    val clickHandler = ea.zzi(name, target, checked, onSelect, caption, onMistake, onComplete, visibleState)
                    composerImpl.updateRememberedValue(clickHandler)
                    onItemClick = clickHandler
                }
                @Suppress("UNCHECKED_CAST")
                KidsImageItem(name, imageType, caption, onItemClick as (Any?) -> Unit, composerImpl, 48)
                // Closes the item's Box node before the next pair; the outer node closes after the
                // loop.
                composerImpl.endNode()
            }
            composerImpl.endReplaceGroup()
            composerImpl.endNode()
        } else {
            composerImpl.skipToGroupEnd()
        }
        val scope = composerImpl.endRestartGroup()
        if (scope != null) {
            // Same restart factory as renderVariantOptions, with 2 as the trailing argument
            // instead of 0.
            scope.updateScope(m9.zzh(target, variants, checked, revealed, onComplete, onSelect, onMistake, changed, 2))
        }
    }

    @JvmStatic
    fun isPointInside(node: a2.zzh, position: Long): Boolean {
        // Returns false unless node.zza.zzaj and the coordinator's zzbk.zzaj are both true; only
        // then are the bounds compared.
        if (!node.zza.zzaj) {
            return false
        }
        val coordinator = zzm.zzv(node).zzba.zzd as zzt
        if (!coordinator.zzbk.zzaj) {
            return false
        }
        // offset and position are two floats packed in a Long, x in the high 32 bits and y in the
        // low, as packPoint builds them. node.zzam holds two ints, width high and height low.
        // Bounds are inclusive: left 10 with width 100 accepts x from 10 to 110.
        val offset = coordinator.zzal(0L)
        val left = Float.fromBits((offset shr 32).toInt())
        val top = Float.fromBits((offset and 0xffffffffL).toInt())
        val size = node.zzam
        val bottom = (size and 0xffffffffL).toInt() + top
        val x = Float.fromBits((position shr 32).toInt())
        if (left <= x && x <= (size shr 32).toInt() + left) {
            val y = Float.fromBits((position and 0xffffffffL).toInt())
            if (top <= y && y <= bottom) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun getOffsetForPosition(
        state: v0.zzao,
        position: Long,
        viewConfiguration: zzcn?
    ): Int {
        // -1 stands for no offset: there is no layout result, no coordinates, or findLineAt places
        // the point on no line.
        val layoutResult = state.zzd()
        if (layoutResult != null) {
            val paragraph = layoutResult.zza.zzb
            val coordinates = state.zzc()
            if (coordinates != null) {
                val localPosition = coordinates.zzaj(position)
                val line = findLineAt(paragraph, localPosition, viewConfiguration)
                if (line != -1) {
                    val lineTop = paragraph.zzf(line)
                    // d2.zzb.zza gets localPosition and the line's middle height, (zzb(line) +
                    // zzf(line)) / 2. With zzf 100 and zzb 120 that is 110, so a touch within the
                    // slop above or below still lands on that line.
                    return paragraph.zzg(d2.zzb.zza(localPosition, (paragraph.zzb(line) + lineTop) / 2.0f, 1))
                }
            }
        }
        return -1
    }

    @JvmStatic
    fun getWordRange(state: v0.zzao, startRect: androidx.compose.ui.geometry.Rect, endRect: androidx.compose.ui.geometry.Rect, granularity: Int): Long {
        // If either lookup is rejected by zzaj.zzc, the call ends with zzaj.zzb. Otherwise
        // zzab.zzb joins the start rect's first offset (high 32 bits) with the end rect's second
        // (low 32 bits).
        val startRange = getSelectionOffset(state, startRect, granularity)
        if (zzaj.zzc(startRange)) {
            return zzaj.zzb
        }
        val endRange = getSelectionOffset(state, endRect, granularity)
        if (zzaj.zzc(endRange)) {
            return zzaj.zzb
        }
        val startOffset = (startRange shr 32).toInt()
        val min = Math.min(startOffset, startOffset)
        val endOffset = (endRange and 0xffffffffL).toInt()
        return zzab.zzb(min, Math.max(endOffset, endOffset))
    }

    @JvmStatic
    fun isDirectionBoundary(layout: zzah, offset: Int): Boolean {
        val paragraph = layout.zzb
        val line = paragraph.zzd(offset)
        // The line comes from paragraph.zzd(offset). Only an offset equal to neither
        // layout.zzg(line) nor paragraph.zzc(line, false) compares layout.zza with its value at
        // offset - 1.
        return if (offset != layout.zzg(line) && offset != paragraph.zzc(line, false)) {
            layout.zza(offset) != layout.zza(offset - 1)
        } else {
            layout.zzh(offset) != layout.zza(offset)
        }
    }

    @JvmStatic
    fun containsLetter(text: String): Boolean {
        val length = text.length
        for (i in 0 until length) {
            val charAt = text[i]
            // Below 128 only ASCII letters count, and any character from 128 up returns true
            // without a letter test. So "12" gives false, "1a" true and "1—" true; an empty string
            // gives false.
            if (charAt.code < 128) {
                if (Character.isLetter(charAt)) {
                    return true
                }
            } else {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun packPoint(point: PointF): Long {
        val x = point.x
        val y = point.y
        // The mask keeps y in the low half. For a negative y such as -1f, toLong would sign-extend
        // 0xBF800000 and overwrite x's bits. floatToRawIntBits keeps NaN bit patterns as they are.
        return (java.lang.Float.floatToRawIntBits(x).toLong() shl 32) or (java.lang.Float.floatToRawIntBits(y).toLong() and 4294967295L)
    }

    /**
     * Keeps awaiting pointer events until none of the reported pointers is pressed.
     */
    @JvmStatic
    suspend fun runWithCallbacks(scope: zzai, pass: q2.zzm) {
        // The first check uses the list already in scope.zzf.zzao.zza, so an empty list or one
        // with nothing pressed returns without waiting; each later round takes its list from
        // scope.zzb(pass).
        var changes = scope.zzf.zzao.zza as List<*>
        while (true) {
            var anyPressed = false
            for (i in 0 until changes.size) {
                if ((changes[i] as q2.zzt).zzd) {
                    anyPressed = true
                    break
                }
            }
            if (!anyPressed) {
                return
            }
            changes = scope.zzb(pass).zza as List<*>
        }
    }

    @JvmStatic
    fun findLineAt(paragraph: h3.zzo, position: Long, viewConfiguration: zzcn?): Int {
        // Slop widens the accepted area on every side and is 0 when viewConfiguration is null.
        // With slop 8, line bounds zzf 100 and zzb 120, and width zzd 300, y 95 and x -5 still
        // return the line, while y 90 or x 309 give -1.
        val slop = if (viewConfiguration != null) viewConfiguration.zzg() else 0.0f
        val yBits = (position and 4294967295L).toInt()
        val line = paragraph.zze(Float.fromBits(yBits))
        if (!(Float.fromBits(yBits) < paragraph.zzf(line) - slop) && !(Float.fromBits(yBits) > paragraph.zzb(line) + slop)) {
            val x = Float.fromBits((position shr 32).toInt())
            if (!(x < -slop)) {
                if (!(x > paragraph.zzd + slop)) {
                    return line
                }
            }
        }
        return -1
    }

    @JvmStatic
    fun getParentOrDisjointParent(view: View): ViewParent? {
        // A view's real parent wins. A view with no parent can still name one through the
        // view_tree_disjoint_parent tag, and a tag of any other type counts as no parent.
        val parent = view.parent
        if (parent != null) {
            return parent
        }
        val tag = view.getTag(R.id.view_tree_disjoint_parent)
        if (tag is ViewParent) {
            return tag
        }
        return null
    }

    @JvmStatic
    fun checkedAdd2(i: Int, i2: Int): Int {
        // Adds in Long, where two Ints cannot overflow, and throws if narrowing changes the value.
        // checkedAdd2(Int.MAX_VALUE, 1) computes 2147483648, which is -2147483648 as an Int, so it
        // throws.
        val j = i.toLong() + i2
        val i3 = j.toInt()
        if (j == i3.toLong()) {
            return i3
        }
        throw ArithmeticException("overflow: checkedAdd($i, $i2)")
    }

    @JvmStatic
    fun getHighShort(i: Int): Short {
        // ushr moves the upper 16 bits down and toShort reads them as signed: 0x12345678 gives
        // 0x1234, and -1 gives -1.
        return (i ushr 16).toShort()
    }

    @JvmStatic
    fun getLowShort(i: Int): Short {
        // 0x12345678 gives 0x5678, and 0x00018000 gives -32768, because bit 15 becomes the sign.
        return (i and 65535).toShort()
    }

    /**
     * Only the non-null check on [source] is performed.
     */
    @JvmStatic
    fun validateBundle(source: Bundle) {
    }

    /**
     * Packs the size limits, narrowing the width range so that it fits next to the height range.
     */
    @JvmStatic
    fun packSizeLimits(minWidth: Int, maxWidth: Int, minHeight: Int, maxHeight: Int): Long {
        // The height bound picks the tier: the max height, or the min height when the max is
        // unbounded. Under 8191 the width may reach 262142, under 32767 it may reach 65534, under
        // 65535 it may reach 32766, else 8190. So maxHeight 40000 caps minWidth 50000 and maxWidth
        // 70000 at 32766, and an unbounded maxWidth stays Int.MAX_VALUE.
        var limit = 262142
        val boundedMinHeight = Math.min(minHeight, 262142)
        val boundedMaxHeight = if (maxHeight == Int.MAX_VALUE) {
            Int.MAX_VALUE
        } else {
            Math.min(maxHeight, 262142)
        }
        val size = if (boundedMaxHeight == Int.MAX_VALUE) boundedMinHeight else boundedMaxHeight
        if (size >= 8191) {
            if (size < 32767) {
                limit = 65534
            } else if (size < 65535) {
                limit = 32766
            } else {
                if (size >= 262143) {
                    u3.zzb.zzl(size)
                    throw zzhe()
                }
                limit = 8190
            }
        }
        val boundedMaxWidth = if (maxWidth != Int.MAX_VALUE) Math.min(limit, maxWidth) else Int.MAX_VALUE
        return u3.zzb.zza(Math.min(limit, minWidth), boundedMaxWidth, boundedMinHeight, boundedMaxHeight)
    }

    /**
     * Packs the size limits, narrowing the height range so that it fits next to the width range.
     */
    @JvmStatic
    fun packSizeLimitsSwapped(minWidth: Int, maxWidth: Int, minHeight: Int, maxHeight: Int): Long {
        // Mirror of packSizeLimits: here the width picks the tier and the height range is capped,
        // so maxWidth 1000 leaves heights up to 262142.
        var limit = 262142
        val boundedMinWidth = Math.min(minWidth, 262142)
        val boundedMaxWidth = if (maxWidth == Int.MAX_VALUE) {
            Int.MAX_VALUE
        } else {
            Math.min(maxWidth, 262142)
        }
        val size = if (boundedMaxWidth == Int.MAX_VALUE) boundedMinWidth else boundedMaxWidth
        if (size >= 8191) {
            if (size < 32767) {
                limit = 65534
            } else if (size < 65535) {
                limit = 32766
            } else {
                if (size >= 262143) {
                    u3.zzb.zzl(size)
                    throw zzhe()
                }
                limit = 8190
            }
        }
        val boundedMaxHeight = if (maxHeight != Int.MAX_VALUE) Math.min(limit, maxHeight) else Int.MAX_VALUE
        return u3.zzb.zza(boundedMinWidth, boundedMaxWidth, Math.min(limit, minHeight), boundedMaxHeight)
    }

    @JvmStatic
    fun getSelectionOffset(state: v0.zzao, rect: androidx.compose.ui.geometry.Rect, granularity: Int): Long {
        // Without a layout result or coordinates this returns zzaj.zzb, the value getWordRange
        // passes on as its failure result. Otherwise paragraph.zzh gets rect.zzm of
        // coordinates.zzaj(0L), the granularity and h3.zzaf.zzb.
        val layoutResult = state.zzd()
        val paragraph: h3.zzo? = if (layoutResult != null) {
            layoutResult.zza.zzb
        } else {
            null
        }
        val coordinates = state.zzc()
        if (paragraph != null && coordinates != null) {
            return paragraph.zzh(rect.zzm(coordinates.zzaj(0L)), granularity, h3.zzaf.zzb)
        }
        return zzaj.zzb
    }

    @JvmStatic
    fun getDirectionAt(layout: zzah, offset: Int): s3.zzj {
        val input = layout.zza
        val paragraph = layout.zzb
        // Empty text goes straight to zzh. Otherwise zza is used when the offset before or after
        // lies on the same line as offset; for example, with text "ab", offset 2 uses zza when
        // zzd(1) equals zzd(2). zzh is reached only when neither neighbour shares the line.
        if (input.zza.zzb.length != 0) {
            val line = paragraph.zzd(offset)
            if (offset != 0 && line == paragraph.zzd(offset - 1) ||
                offset != input.zza.zzb.length && line == paragraph.zzd(offset + 1)
            ) {
                return layout.zza(offset)
            }
        }
        return layout.zzh(offset)
    }

}
