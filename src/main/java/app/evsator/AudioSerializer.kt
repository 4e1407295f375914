/*
 * Converts TitledItemV2 to and from a three-element structure of file name, duration and url, all
 * declared required. deserialize collects elements in whatever order the decoder yields them and
 * sets one mask bit for each element seen. It then passes the mask with the raw values to
 * TitledItemV2 without checking the mask here. serialize always writes all three.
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.InternalSerializationApi

object AudioSerializer : GeneratedSerializer<TitledItemV2> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.Book.Audio", AudioSerializer, 3).apply {
            addElement("file", false)
            addElement("duration", false)
            addElement("url", false)
        }

    override fun deserialize(decoder: Decoder): TitledItemV2 {
        val desc = descriptor

        val input = decoder.beginStructure(desc)
        var fileField: String? = null
        // Stays 0.0f, with bit 2 clear, when no duration arrives.
        var durationField = 0.0f
        var urlField: String? = null

        var idx = 0
        // -1 ends the structure, indexes 0 to 2 follow the descriptor, and any other index throws
        // UnknownFieldException. A complete input gives the mask 1 | 2 | 4 = 7.
        loop@ while (true) when (val index = input.decodeElementIndex(desc)) {
            -1 -> break@loop
            0 -> {
                fileField = input.decodeStringElement(desc, 0)
                idx = idx or 1
            }
            1 -> {
                durationField = input.decodeFloatElement(desc, 1)
                idx = idx or 2
            }
            2 -> {
                urlField = input.decodeStringElement(desc, 2)
                idx = idx or 4
            }
            else -> throw UnknownFieldException(index)
        }

        input.endStructure(desc)
        return TitledItemV2(idx, fileField, durationField, urlField)
    }

    /**
     * The order must match the descriptor indexes: string, float, string.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, FloatSerializer, StringSerializer)

    override fun serialize(encoder: Encoder, value: TitledItemV2) {
        val desc = descriptor

        val output = encoder.beginStructure(desc)
        val fileValue = value.file
        val durationValue = value.duration
        val urlValue = value.url

        // There is no default check, so all three are written even when empty or zero.
        output.encodeStringElement(desc, 0, fileValue)
        output.encodeFloatElement(desc, 1, durationValue)
        output.encodeStringElement(desc, 2, urlValue)

        output.endStructure(desc)
    }
}
