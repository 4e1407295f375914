/*
 * Converts SingleValue to and from a one-element structure keyed name_ru. serialize writes the
 * value string as element 0 between beginStructure and endStructure. deserialize reads elements
 * until the decoder signals the end, then builds SingleValue from a presence flag and the name
 * read.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Reads and writes SingleValue as one required element, name_ru.
 */
object GenreSerializer : GeneratedSerializer<Any> {
    override val descriptor: SerialDescriptor

    init {
        val serialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.BookPreview.Genre", this, 1)
        serialDescriptor.addElement("name_ru", false)
        this.descriptor = serialDescriptor
    }

    override fun serialize(encoder: Encoder, value: Any) {
        // The cast throws ClassCastException for any value that is not a SingleValue.
        val genre = value as SingleValue
        val cls = this.descriptor
        val output = encoder.beginStructure(cls)
        output.encodeStringElement(cls, 0, genre.value)
        output.endStructure(cls)
    }

    override fun deserialize(decoder: Decoder): Any {
        val cls = this.descriptor
        val input = decoder.beginStructure(cls)
        var more1 = 1
        var i = 0
        var nameRu: String? = null
        while (more1 != 0) {
            // A repeated name_ru key overwrites nameRu, and the mask stays 1.
            val index = input.decodeElementIndex(cls)
            if (index != -1) {
                if (index != 0) {
                    // Any index other than 0 or -1, such as 1, is rejected.
                    throw UnknownFieldException(index)
                } else {
                    nameRu = input.decodeStringElement(cls, 0)
                    // Plain assignment is equivalent to or-ing in bit 1, since this is the only
                    // element.
                    i = 1
                }
            } else {
                more1 = 0
            }
        }
        input.endStructure(cls)
        // If name_ru never appeared, SingleValue receives a mask of 0 and a null name.
        return SingleValue(i, nameRu)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // One entry, matching the single descriptor element.
        return arrayOf(String.serializer())
    }
}
