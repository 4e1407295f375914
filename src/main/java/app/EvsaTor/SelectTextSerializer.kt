/*
 * Reads and writes SelectText as clues, content, translate, phrase and voice_url, all registered
 * as optional. Phrase goes through PhrasePartTransformingSerializer.INSTANCE, which turns the
 * compact JSON list into PhrasePart objects before PhrasePartSerializer reads them, so this
 * element works only with the Json format. Deserialize passes a presence mask and the five values
 * to SelectText's constructor. Serialize lets BaseData.writeSelf write first, then writes
 * translate, parts and text at indices 2 to 4.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.BaseData
import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.SelectText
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

object SelectTextSerializer : GeneratedSerializer<Any> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "app.EvsaTor.TeacherLesson.Knowledge.Test.Data.SelectText",
        this,
        5
    ).apply {
        addElement("clues", true)
        addElement("content", true)
        // translate and voice_url are non-nullable strings in childSerializers and are read with
        // decodeStringElement, while clues and content accept null.
        addElement("translate", true)
        addElement("phrase", true)
        addElement("voice_url", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val values = SelectText.serializers
        // Phrase uses PhrasePartTransformingSerializer.INSTANCE here and in deserialize and serialize. Changing
        // one of the three without the others would leave them mismatched.
        return arrayOf(
            values[0].value.nullable,
            ContentSerializer.nullable,
            StringSerializer,
            PhrasePartTransformingSerializer.INSTANCE,
            StringSerializer
        )
    }

    override fun deserialize(decoder: Decoder): SelectText {
        val values = SelectText.serializers
        var content: Content? = null
        var clues: List<OptionClue>? = null
        var translate: String? = null
        var phrase: List<PhrasePart>? = null
        var voiceUrl: String? = null

        decoder.beginStructure(descriptor).run {
            // Bits are clues 0x1, content 0x2, translate 0x4, phrase 0x8 and voice_url 0x10. For
            // example, {"translate":"x","voice_url":"y"} gives choices = 0x14 = 20, with clues,
            // content and phrase null.
            var choices = 0
            var decode = true
            while (decode) {
                when (val index = decodeElementIndex(descriptor)) {
                    -1 -> decode = false
                    0 -> {
                        clues = decodeNullableSerializableElement(descriptor, 0, values[0].value, clues) as List<OptionClue>?
                        choices = choices or 0x1
                    }
                    1 -> {
                        content = decodeNullableSerializableElement(descriptor, 1, ContentSerializer, content) as Content?
                        choices = choices or 0x2
                    }
                    2 -> {
                        translate = decodeStringElement(descriptor, 2)
                        choices = choices or 0x4
                    }
                    3 -> {
                        // For example, "phrase":["a",["b","c"]] is first rewritten into two
                        // objects, giving PhrasePart("a", null) and PhrasePart(null, ["b","c"]).
                        phrase = decodeSerializableElement(descriptor, 3, PhrasePartTransformingSerializer.INSTANCE, phrase) as List<PhrasePart>?
                        choices = choices or 0x8
                    }
                    4 -> {
                        voiceUrl = decodeStringElement(descriptor, 4)
                        choices = choices or 0x10
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            endStructure(descriptor)
            // After the mask, values go in descriptor order: clues, content, translate, phrase,
            // voiceUrl.
            return SelectText(
                choices,
                clues,
                content,
                translate,
                phrase,
                voiceUrl
            )
        }
    }

    override fun serialize(encoder: Encoder, value: Any) {
        // Any value other than a SelectText fails this cast with ClassCastException.
        val select = (value as SelectText)

        select.run {
            encoder.beginStructure(descriptor).run {
                // writeSelf runs on the same open structure before index 2, so anything it writes
                // comes before translate.
                BaseData.writeSelf(select, this, descriptor)
                // Empty strings, and a phrase equal to emptyList<Any?>(), are left out unless
                // shouldEncodeElementDefault(descriptor, 2) holds.
                if (shouldEncodeElementDefault(descriptor, 2) || translate != "") {
                    encodeStringElement(descriptor, 2, select.translate)
                }
                // The transforming serializer changes only decoding, so parts are encoded as
                // {"string", "array"} objects.
                if (shouldEncodeElementDefault(descriptor, 3) || parts != emptyList<Any?>()) {
                    encodeSerializableElement(
                        descriptor,
                        3,
                        PhrasePartTransformingSerializer.INSTANCE,
                        select.parts
                    )
                }
                // text maps to voice_url at index 4 and is skipped when it equals "", unless
                // defaults are forced.
                if (shouldEncodeElementDefault(descriptor, 4) || text != "") {
                    encodeStringElement(descriptor, 4, select.text)
                }
                endStructure(descriptor)
            }
        }
    }
}
