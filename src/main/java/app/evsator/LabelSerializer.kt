/*
 * Reads and writes Label2 as a structure with one optional string element, name. Writing leaves
 * name out when it is "" unless the format asks for defaults. Reading starts the label at "" and
 * takes any name element the input holds, so an empty object gives a label named "".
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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/** Serializer for Label2, a word form with its one "name" element; an absent name reads as "". */
object LabelSerializer : GeneratedSerializer<Label2> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.Label", this, 1).apply { addElement("name", true) }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer)

    override fun serialize(encoder: Encoder, value: Label2) {
        val output = encoder.beginStructure(descriptor)
        // A null name is not equal to "", so it is written, as "" through the elvis; a name of ""
        // is written only when shouldEncodeElementDefault asks for it.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.name != "") output.encodeStringElement(descriptor, 0, value.name ?: "")
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Label2 {
        val label = Label2()
        label.name = ""
        val input = decoder.beginStructure(descriptor)
        while (true) {
            // decodeElementIndex returns -1 once the structure is done; the one-element descriptor
            // makes any index but 0 an error.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> break
                0 -> label.name = input.decodeStringElement(descriptor, 0)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return label
    }
}
