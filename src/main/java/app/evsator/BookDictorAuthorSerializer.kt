/*
 * Converts a LabeledValue to and from a three-element structure (name_ru, name_en, accent) through
 * the low-level kotlinx.serialization encoder and decoder calls. The descriptor built in init
 * fixes the element order that the indices in serialize, deserialize and childSerializers all
 * refer to. serialize writes label, value and the nullable hint in that order. deserialize accepts
 * elements in whatever order the decoder yields them, records each one seen as a bit in a mask,
 * and hands that mask to LabeledValue's constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object BookDictorAuthorSerializer : GeneratedSerializer<Any> {
    override val descriptor: SerialDescriptor

    init {
        // Passing false to addElement marks each of the three elements as not optional.
        val serialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.BookPreview.BookDictorAuthor", this, 3)
        serialDescriptor.addElement("name_ru", false)
        serialDescriptor.addElement("name_en", false)
        serialDescriptor.addElement("accent", false)
        this.descriptor = serialDescriptor
    }

    override fun serialize(encoder: Encoder, value: Any) {
        val author = value as LabeledValue
        val cls = this.descriptor
        val output = encoder.beginStructure(cls)
        output.encodeStringElement(cls, 0, author.label)
        output.encodeStringElement(cls, 1, author.value)
        // hint may be null, so it takes the nullable path, with String.serializer() used for a
        // non-null value.
        output.encodeNullableSerializableElement(cls, 2, String.serializer(), author.hint)
        output.endStructure(cls)
    }

    override fun deserialize(decoder: Decoder): Any {
        val cls = this.descriptor
        val input = decoder.beginStructure(cls)
        var more1 = 1
        var i = 0
        var nameRu: String? = null
        var nameEn: String? = null
        var accent: String? = null
        while (more1 != 0) {
            // An index of -1 means the structure is done; name_ru sets bit 1, name_en bit 2 and
            // accent bit 4, so input holding only name_ru and accent ends with i = 5.
            val index = input.decodeElementIndex(cls)
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        if (index != 2) {
                            // Any index outside 0..2 throws UnknownFieldException.
                            throw UnknownFieldException(index)
                        } else {
                            // The current accent is passed as the previous value for the element.
                            accent = input.decodeNullableSerializableElement(cls, 2, String.serializer(), accent) as String?
                            i = i or 4
                        }
                    } else {
                        nameEn = input.decodeStringElement(cls, 1)
                        i = i or 2
                    }
                } else {
                    nameRu = input.decodeStringElement(cls, 0)
                    i = i or 1
                }
            } else {
                more1 = 0
            }
        }
        input.endStructure(cls)
        return LabeledValue(nameRu, i, nameEn, accent)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = String.serializer()
        // The third entry is nullable to match accent, which serialize writes from a nullable
        // hint.
        return arrayOf(stringSerializer, stringSerializer, stringSerializer.nullable)
    }
}
