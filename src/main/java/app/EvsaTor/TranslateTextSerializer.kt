/*
 * Serializes LessonGroup under the serial name ending in TranslateText, with four elements.
 * text_to_translate and clues are optional, while right and answers are not. The properties name,
 * words, phrases and tips sit at indices 0 through 3. Encoding skips name and words at their
 * defaults and always writes the other two. Decoding gathers elements with a seen bitmask and
 * hands it to LessonGroup's (seen0, …) constructor. The element serializers for indices 1 to 3
 * come from LessonGroup.childSerializers, so the descriptor order, childSerializers, serialize and
 * deserialize have to agree.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object TranslateTextSerializer : GeneratedSerializer<LessonGroup> {
    override val descriptor: SerialDescriptor

    init {
        val classDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.BigText.Tests.TranslateText", this, 4)
        classDescriptor.apply {
            addElement("text_to_translate", true)
            addElement("clues", true)
            addElement("right", false)
            addElement("answers", false)
        }
        descriptor = classDescriptor
    }
    override fun serialize(encoder: Encoder, value: LessonGroup) {
        value.run {
            val output = encoder.beginStructure(descriptor)
            // name is skipped when it is "" and words when it is null, unless the format asks for
            // defaults.
            if (output.shouldEncodeElementDefault(descriptor, 0) || name != "") output.encodeStringElement(descriptor, 0, name)
            if (output.shouldEncodeElementDefault(descriptor, 1) || words != null) output.encodeNullableSerializableElement(descriptor, 1, LessonGroup.childSerializers[1].value as KSerializer<Any>, words)
            // phrases and tips are not optional in the descriptor, so they are written on every
            // call.
            output.encodeSerializableElement(descriptor, 2, LessonGroup.childSerializers[2].value as KSerializer<Any?>, phrases)
            output.encodeSerializableElement(descriptor, 3, LessonGroup.childSerializers[3].value as KSerializer<Any?>, tips)
            output.endStructure(descriptor)
        }

    }

    override fun deserialize(decoder: Decoder): LessonGroup {

        decoder.apply {
            val input = beginStructure(descriptor)
            var seen0 = 0
            var _title: String? = null
            // _level holds the clues list at index 1, _examples holds right at index 2 and _hints
            // holds answers at index 3.
            var _level: List<*>? = null
            var _examples: List<*>? = null
            var _hints: List<*>? = null

            var shouldDecode = true

            while (shouldDecode) {
                when (val index = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> shouldDecode = false
                    0 -> {
                        _title = input.decodeStringElement(descriptor, index)
                        seen0 = seen0 or 0x01
                    }

                    1 -> {
                        // clues is the only nullable list, so it uses the nullable decode; the
                        // untyped result is cast to List<*>?.
                        _level = input.decodeNullableSerializableElement(
                            descriptor, index, LessonGroup.childSerializers[1].value,
                            _level
                        ) as List<*>?
                        seen0 = seen0 or 0x02
                    }

                    2 -> {
                        _examples = input.decodeSerializableElement(
                            descriptor, index, LessonGroup.childSerializers[2].value,
                            _examples
                        ) as List<*>?
                        seen0 = seen0 or 0x04
                    }

                    3 -> {
                        _hints = input.decodeSerializableElement(
                            descriptor, index, LessonGroup.childSerializers[3].value,
                            _hints
                        ) as List<*>?
                        seen0 = seen0 or 0x08
                    }

                    else -> throw UnknownFieldException(index)
                }
            }
            input.endStructure(descriptor)
            // Missing optional elements arrive as null with their bit clear; for example, seen0 is
            // 0x0C when only right and answers were present.
            return LessonGroup(
                seen0,
                _title,
                _level,
                _examples,
                _hints
            )
        }
    }

    /**
     * The order matches the descriptor; only index 1 is wrapped nullable, because words may be
     * null while index 0 is a plain String.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            String.serializer(),
            (LessonGroup.childSerializers[1].value as KSerializer<Any>).nullable,
            LessonGroup.childSerializers[2].value,
            LessonGroup.childSerializers[3].value
        )
}
