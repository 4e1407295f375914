/*
 * Reads and writes a PriceInfo as a structure of two optional elements, "progress" (a Float) and
 * "ts" (an Int). deserialize records each element it meets in a bit mask, then builds a fresh
 * PriceInfo in which any element missing from the input falls back to zero. serialize leaves zero
 * values out, so a round trip keeps both fields.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.InternalSerializationApi

object ProgressSerializer6 : GeneratedSerializer<PriceInfo> {
    /**
     * The element order, 0 for progress and 1 for ts, must agree with childSerializers, the decode
     * branches and the encode calls.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.PodcastPreview.Progress", this, 2).apply {
            addElement("progress", true)
            addElement("ts", true)
        }

    override fun deserialize(decoder: Decoder): PriceInfo {
        val input = decoder.beginStructure(descriptor)
        var isConnecting = false
        // Bit 1 is set when progress is read and bit 2 when ts is read. For input holding only ts
        // = 5, validFlags ends at 2, which gives progress 0f and ts 5.
        var validFlags = 0
        var in_current = 0f
        var as_of_ts = 0
        // The loop ends when decodeElementIndex returns -1, and an unexpected index throws
        // UnknownFieldException instead.
        while (!isConnecting) {
            when (val index = input.decodeElementIndex(descriptor)) {
                0 -> {
                    in_current = input.decodeFloatElement(descriptor, 0)
                    validFlags = validFlags or 1
                }

                1 -> {
                    as_of_ts = input.decodeIntElement(descriptor, 1)
                    validFlags = validFlags or 2
                }

                -1 -> {
                    isConnecting = true
                }

                else -> {
                    throw UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        return PriceInfo().apply {
            progress = when (validFlags and 1) {
                0 -> 0f
                else -> in_current
            }
            ts = when (validFlags and 2) {
                0 -> 0
                else -> as_of_ts
            }
        }
    }

    /**
     * Float then Int, in element order, matching the decode and encode calls.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(FloatSerializer, IntSerializer)

    override fun serialize(encoder: Encoder, value: PriceInfo) {
        val output = encoder.beginStructure(descriptor)
        // An element is skipped when it equals its missing-element default, unless shouldEncodeElementDefault(descriptor, 0)
        // is true. A zero value and a missing one therefore decode the same.
        if (output.shouldEncodeElementDefault(descriptor, 0) or (value.progress.compareTo(0f) != 0)) {
            output.encodeFloatElement(descriptor, 0, value.progress)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) or (value.ts != 0)) {
            output.encodeIntElement(descriptor, 1, value.ts)
        }
        output.endStructure(descriptor)
    }
}
