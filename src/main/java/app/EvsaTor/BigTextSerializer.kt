/*
 * Converts TeacherLesson.Knowledge.Test.Data.BigText to and from kotlinx.serialization formats
 * with six elements: the inherited clues and content at indexes 0 and 1, three strings at indexes
 * 2 to 4, and tests at index 5. Writing first hands the inherited part to BaseData.writeSelf, then
 * writes the strings and tests in index order inside one structure. Reading collects elements in
 * any order into locals, records each arrival as a bit in mask0, and passes everything to
 * BigText's mask-taking constructor. DataSerializer uses this object for its big_text element.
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

object BigTextSerializer : GeneratedSerializer<TeacherLesson.Knowledge.Test.Data.BigText> {
    override val descriptor: SerialDescriptor
    
    override fun serialize(encoder: Encoder, value: TeacherLesson.Knowledge.Test.Data.BigText) {
        // The three strings are read into locals before the structure opens, so each test below
        // checks the same value that gets written.
        val voiceUrl = value.voiceUrl
        val textVoiceUrl = value.textVoiceUrl
        val text = value.text
        val output = encoder.beginStructure(descriptor)
        // writeSelf, the same call BaseDataSerializer makes, covers the inherited elements, so the
        // string elements here start at index 2.
        TeacherLesson.Knowledge.Test.Data.BaseData.writeSelf(value, output, descriptor)
        // Each string is written unless it is empty and output.shouldEncodeElementDefault(descriptor) returns false.
        if (output.shouldEncodeElementDefault(descriptor, 2) || text != "") {
            output.encodeStringElement(descriptor, 2, text)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || textVoiceUrl != "") {
            output.encodeStringElement(descriptor, 3, textVoiceUrl)
        }
        if (output.shouldEncodeElementDefault(descriptor, 4) || voiceUrl != "") {
            output.encodeStringElement(descriptor, 4, voiceUrl)
        }
        // tests is written every time, with no check on its value or on output.shouldEncodeElementDefault.
        output.encodeSerializableElement(descriptor, 5, TestsSerializer, value.content)
        output.endStructure(descriptor)
    }
    
    override fun deserialize(decoder: Decoder): TeacherLesson.Knowledge.Test.Data.BigText {
        var clues: List<Any?>? = null
        var content: Content? = null
        var text: String? = null
        var textVoiceUrl: String? = null
        var voiceUrl: String? = null
        var tests: BigTextContent? = null
        // Bits in mask0 are 1 for clues, 2 for content, 4 for text, 8 for textVoiceUrl, 16 for
        // voiceUrl and 32 for tests; input holding only text and tests gives 4 or 32, which is 36.
        var mask0 = 0
        var done = false
        val input = decoder.beginStructure(descriptor)
        // Only entry 0 of BigText.serializers is used, for clues; the other elements name their
        // serializers directly.
        val children = TeacherLesson.Knowledge.Test.Data.BigText.serializers
        while (!done) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> done = true
                0 -> {
                    clues = input.decodeNullableSerializableElement(
                        descriptor, 0, children[0].value as KSerializer<*>, clues
                    ) as List<Any?>?
                    mask0 = mask0 or 1
                }
                1 -> {
                    content = input.decodeNullableSerializableElement(descriptor, 1, ContentSerializer, content)
                    mask0 = mask0 or 2
                }
                2 -> {
                    // decodeStringElement yields a non-null String, so text stays null only when
                    // index 2 never appears; if index 2 appears twice, the later string replaces
                    // the earlier one.
                    text = input.decodeStringElement(descriptor, 2)
                    mask0 = mask0 or 4
                }
                3 -> {
                    textVoiceUrl = input.decodeStringElement(descriptor, 3)
                    mask0 = mask0 or 8
                }
                4 -> {
                    voiceUrl = input.decodeStringElement(descriptor, 4)
                    mask0 = mask0 or 16
                }
                5 -> {
                    // tests is read with decodeSerializableElement, whereas clues and content are read with decodeNullableSerializableElement.
                    tests = input.decodeSerializableElement(
                        descriptor, 5, TestsSerializer, tests
                    ) as BigTextContent?
                    mask0 = mask0 or 32
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Absent elements reach the constructor as null with their bit in mask0 clear, so the
        // constructor can tell a missing string from a decoded one.
        return TeacherLesson.Knowledge.Test.Data.BigText(
            mask0,
            clues,
            content,
            text,
            textVoiceUrl,
            voiceUrl,
            tests
        )
    }
    
    /**
     * tests is the only entry not wrapped by nullable. The three string elements each use
     * StringSerializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val children = TeacherLesson.Knowledge.Test.Data.BigText.serializers
        return arrayOf(
            children[0].value.nullable,
            ContentSerializer.nullable,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            TestsSerializer
        )
    }
    
    init {
        val serialClassDesc = PluginGeneratedSerialDescriptor(
            "app.EvsaTor.TeacherLesson.Knowledge.Test.Data.BigText",
            this,
            6
        )
        // The second argument marks an element optional in the descriptor; only tests is
        // registered as not optional.
        serialClassDesc.addElement("clues", true)
        serialClassDesc.addElement("content", true)
        serialClassDesc.addElement("text", true)
        // textVoiceUrl is registered under the name text_voice and voiceUrl under voice_url, and
        // formats see these names rather than the property names.
        serialClassDesc.addElement("text_voice", true)
        serialClassDesc.addElement("voice_url", true)
        serialClassDesc.addElement("tests", false)
        descriptor = serialClassDesc
    }
}
