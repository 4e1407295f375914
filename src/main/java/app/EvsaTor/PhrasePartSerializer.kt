/*
 * Reads and writes PhrasePart as a two-element structure, with string at index 0 and array at
 * index 1. Deserialize loops over element indices until the decoder returns -1, ORs one bit per
 * element into a mask and passes that mask to PhrasePart's checking constructor. The array
 * element's serializer comes from the lazy slot in PhrasePart.serializers, which childSerializers,
 * deserialize and serialize all use.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object PhrasePartSerializer : GeneratedSerializer<Any> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "app.EvsaTor.TeacherLesson.Knowledge.Test.Data.SelectText.PhrasePart",
        this,
        2
    ).apply {
        // Both elements are registered as non-optional, and the PhrasePart constructor rejects a
        // structure lacking either key, even when the value present is null.
        addElement("string", false)
        addElement("array", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val values = PhrasePart.serializers
        return arrayOf(
            StringSerializer.nullable,
            (values[1]!!.value as KSerializer<Any>).nullable
        )
    }

    override fun deserialize(decoder: Decoder): PhrasePart {
        val values = PhrasePart.serializers
        var string: String? = null
        var array: List<String>? = null

        decoder.beginStructure(descriptor).run {
            // For example, a structure with only "string" ends with choices = 1, and the
            // PhrasePart constructor then throws for the missing array.
            var choices = 0
            var decode = true
            while (decode) {
                when (val index = decodeElementIndex(descriptor)) {
                    -1 -> decode = false
                    0 -> {
                        string = decodeNullableSerializableElement(
                            descriptor,
                            0,
                            StringSerializer,
                            string
                        ) as String?
                        choices = choices or 0x1
                    }
                    1 -> {
                        array = decodeNullableSerializableElement(descriptor, 1, values[1]!!.value, array) as List<String>?
                        choices = choices or 0x2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            endStructure(descriptor)
            return PhrasePart(choices, string, array)
        }
    }

    override fun serialize(encoder: Encoder, value: Any) {
        val part = (value as PhrasePart)

        part.run {
            encoder.beginStructure(descriptor).run {
                // Both elements are written on every call, nulls included, with no default check,
                // in line with their non-optional registration.
                encodeNullableSerializableElement(descriptor, 0, StringSerializer, string)
                encodeNullableSerializableElement(descriptor, 1, (PhrasePart.serializers[1]!!.value as KSerializer<List<String>>), array)
                endStructure(descriptor)
            }
        }
    }
}
