/*
 * Converts the Listening test item to and from kotlinx.serialization form using a seven-element
 * descriptor. deserialize reads elements in any order into locals and records each one it sees in
 * a bit mask. It then passes the mask and the fields to the Listening constructor. serialize calls
 * the shared Data.BaseData.writeSelf and then writes elements 2 to 6. The indices in descriptor,
 * in both methods and in childSerializers must line up.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import app.EvsaTor.TeacherLesson.Knowledge.Test.Data
import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.Listening
import app.evsator.StringListSerializer
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object ListeningSerializer : GeneratedSerializer<Listening> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.Listening",
            this, 7).apply {
            // Each index follows this addElement order. The false flags make voice_phrases, right
            // and wrong (indices 3 to 5) required, and the other four elements are optional.
            addElement("clues", true)
            addElement("content", true)
            addElement("with_button", true)
            addElement("voice_phrases", false)
            addElement("right", false)
            addElement("wrong", false)
            addElement("id", true)
        }

    override fun deserialize(decoder: Decoder): Listening {
        val composite = decoder.beginStructure(descriptor)
        val serializers = Listening.serializers
        val voicePhrasesSerializer = JsonObjectToArraySerializer.INSTANCE
        val rightsSerializer = ObjectValuesArraySerializer.rightsSerializer
        val phrasesSerializer = StringListSerializer.INSTANCE
        // One bit per field that was present in the input
        var seen = 0
        var cluesArg: List<ContentObjectHelper>? = null
        var contentArg: Content? = null
        var withButtonArg: Boolean? = null
        var voicePhrasesArg: List<TextContent>? = null
        var rightArg: List<LocalizedText>? = null
        var wrongArg: List<String>? = null
        var idArg: String? = null
        loop@ while (true) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                -1 -> break@loop
                0 -> {
                    cluesArg = composite.decodeNullableSerializableElement(descriptor, 0, serializers[0].value as KSerializer<List<ContentObjectHelper>>, cluesArg)
                    // Each element owns one bit. Input with only voice_phrases, right and wrong
                    // leaves the mask at 0x8 | 0x10 | 0x20 = 0x38. A repeated key sets its bit
                    // again, and the decoder receives the earlier value as previousValue.
                    seen = seen or 0x1
                }
                1 -> {
                    contentArg = composite.decodeNullableSerializableElement(descriptor, 1, ContentSerializer, contentArg)
                    seen = seen or 0x2
                }
                2 -> {
                    withButtonArg = composite.decodeNullableSerializableElement(descriptor, 2, BooleanSerializer, withButtonArg)
                    seen = seen or 0x4
                }
                3 -> {
                    voicePhrasesArg = composite.decodeSerializableElement(descriptor, 3, voicePhrasesSerializer, voicePhrasesArg)
                    seen = seen or 0x8
                }
                4 -> {
                    // rightsSerializer turns a JSON object into the array of its values and turns
                    // any other non-array into an empty array. Because it is a
                    // JsonTransformingSerializer, it works only with the Json format.
                    rightArg = composite.decodeSerializableElement(descriptor, 4, rightsSerializer, rightArg)
                    seen = seen or 0x10
                }
                5 -> {
                    wrongArg = composite.decodeSerializableElement(descriptor, 5, phrasesSerializer, wrongArg)
                    seen = seen or 0x20
                }
                6 -> {
                    idArg = composite.decodeNullableSerializableElement(descriptor, 6, StringSerializer, idArg)
                    seen = seen or 0x40
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return Listening(seen, cluesArg, contentArg, withButtonArg, voicePhrasesArg, rightArg, wrongArg, idArg)
    }

    override fun serialize(encoder: Encoder, value: Listening) {
        val data = value
        val withButton = data.autoPlay
        val id = data.hint

        val composite = encoder.beginStructure(descriptor)
        // Clues and content are not written in this method. writeSelf runs first, so anything it
        // emits comes before with_button.
        Data.BaseData.writeSelf(data, composite, descriptor)
        // When defaults are not encoded, with_button is written only if it differs from false. So
        // autoPlay = false is dropped, but null also differs from false and is written as an
        // explicit null.
        val hasWithButton = composite.shouldEncodeElementDefault(descriptor, 2) || withButton != false
        if (hasWithButton) {
            composite.encodeNullableSerializableElement(descriptor, 2, BooleanSerializer, withButton)
        }
        // The three required lists are written on every call, using the same serializers that
        // deserialize uses for indices 3 to 5.
        composite.encodeSerializableElement(descriptor, 3, JsonObjectToArraySerializer.INSTANCE, data.options)
        composite.encodeSerializableElement(descriptor, 4, ObjectValuesArraySerializer.rightsSerializer, data.answers)
        composite.encodeSerializableElement(descriptor, 5, StringListSerializer.INSTANCE, data.phrases)
        // The value read from hint is left out when null, unless the format encodes defaults.
        val hasId = composite.shouldEncodeElementDefault(descriptor, 6) || id != null
        if (hasId) {
            composite.encodeNullableSerializableElement(descriptor, 6, StringSerializer, id)
        }
        composite.endStructure(descriptor)
    }

    /**
     * Entry order matches element indices, and the nullable wrappers match the elements decoded as
     * nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(
        (Listening.serializers[0].value as KSerializer<Any>).nullable,
        ContentSerializer.nullable,
        BooleanSerializer.nullable,
        JsonObjectToArraySerializer.INSTANCE,
        ObjectValuesArraySerializer.rightsSerializer,
        StringListSerializer.INSTANCE,
        StringSerializer.nullable
    )
}
