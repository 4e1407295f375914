/*
 * Reads and writes FloatWrapper as a structure with one optional float element, progressPercent. A
 * missing element decodes as 0.0, and a 0.0 value is left out when writing unless the encoder asks
 * for defaults, so both cases round-trip to the same wrapper.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for FloatWrapper under serial name
 * "app.EvsaTor.HistoryPreview.Entity.HistoryProgress". It has a single optional element.
 */
object HistoryProgressSerializer : GeneratedSerializer<FloatWrapper> {
    private val phraseDescriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.HistoryPreview.Entity.HistoryProgress", this, 1)
        .apply {
            addElement("progressPercent", true)
        }
    override val descriptor: SerialDescriptor
        get() = phraseDescriptor

    override fun deserialize(decoder: Decoder): FloatWrapper {
        val descriptor = this.descriptor
        val value = decoder.beginStructure(descriptor)
        var reading = 1
        var handbookMiddle = 0
        var progressPercent = 0.0F

        while (reading != 0) {
            val index = value.decodeElementIndex(descriptor)
            when (index) {
                -1 -> reading = 0
                0 -> {
                    progressPercent = value.decodeFloatElement(descriptor, 0)
                    // With only one element, the mask is set to 1 rather than OR-ed, and a
                    // repeated element simply overwrites progressPercent.
                    handbookMiddle = 1
                }

                else -> throw UnknownFieldException(index)
            }
        }

        value.endStructure(descriptor)
        // The result is built with the no-argument constructor and its value property is set
        // afterwards, so an absent element and an explicit 0.0 both yield 0.0.
        return FloatWrapper().apply { this.value = if (handbookMiddle == 0) 0.0F else progressPercent }
    }

    /**
     * The single FloatSerializer matches the decodeFloatElement and encodeFloatElement calls.
     */
    override fun childSerializers(): Array<KSerializer<*>>  = arrayOf(FloatSerializer)

    override fun serialize(encoder: Encoder, value: FloatWrapper) {
        val progressPercent = value.value
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)

        // compareTo keeps -0.0F distinct from the 0.0F default
        if (output.shouldEncodeElementDefault(descriptor, 0) || progressPercent.compareTo(0.0F) != 0) {
            // A value of 37.5 differs from the default and is written, while 0.0 is written only
            // when defaults are requested.
            output.encodeFloatElement(descriptor, 0, progressPercent)
        }

        output.endStructure(descriptor)
    }
}
