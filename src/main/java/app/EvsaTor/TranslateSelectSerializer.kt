/*
 * Serializes ExerciseItem under the serial name ending in TranslateSelect, with five elements.
 * text_to_translate and long_string are optional, while right, wrong and answers are not. The
 * properties title, level, examples, hints and notes map to indices 0 through 4 in that order.
 * Encoding always writes the three list elements and skips title and level at their defaults.
 * Decoding gathers elements with a seen bitmask and passes it to ExerciseItem's (seen0, …)
 * constructor. The list serializers come from ExerciseItem.childSerializers, which
 * childSerializers, serialize and deserialize all share.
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
object TranslateSelectSerializer : GeneratedSerializer<ExerciseItem> {
    override val descriptor: SerialDescriptor

    init {
        val classDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.BigText.Tests.TranslateSelect", this, 5)
        classDescriptor.apply {
            addElement("text_to_translate", true)
            addElement("long_string", true)
            // false marks right, wrong and answers as not optional in the descriptor, and
            // serialize writes them without a default check.
            addElement("right", false)
            addElement("wrong", false)
            addElement("answers", false)
        }
        descriptor = classDescriptor
    }


    /**
     * Index 1 is a nullable Int, so level may carry null as well as a number.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        Int.serializer().nullable,  // Nullable Int
        ExerciseItem.childSerializers[2].value,
        ExerciseItem.childSerializers[3].value,
        ExerciseItem.childSerializers[4].value
    )

    override fun serialize(encoder: Encoder, value: ExerciseItem) {
        value.run {
            val output = encoder.beginStructure(descriptor)
            if (output.shouldEncodeElementDefault(descriptor, 0) || title != "") output.encodeStringElement(
                descriptor,
                0,
                title
            )
            // A null level is written as well; only the default 0 is skipped
            if (output.shouldEncodeElementDefault(descriptor, 1) || level != 0) output.encodeNullableSerializableElement(
                descriptor,
                1,
                Int.serializer(),
                level
            )
            // The three non-optional lists are written every time, through the shared serializers
            // cast to KSerializer<Any?>.
            output.encodeSerializableElement(
                descriptor,
                2,
                ExerciseItem.childSerializers[2].value as KSerializer<Any?>,
                examples
            )
            output.encodeSerializableElement(
                descriptor,
                3,
                ExerciseItem.childSerializers[3].value as KSerializer<Any?>,
                hints
            )
            output.encodeSerializableElement(
                descriptor,
                4,
                ExerciseItem.childSerializers[4].value as KSerializer<Any?>,
                notes
            )
            output.endStructure(descriptor)
        }

    }

    override fun deserialize(decoder: Decoder): ExerciseItem
    {
        decoder.apply {
            val input = beginStructure(descriptor)
            // seen0 keeps one bit per index, from 0x01 for title to 0x10 for notes.
            var seen0 = 0
            var _title: String? = null
            var _level: Int? = null
            var _examples: List<*>? = null
            var _hints: List<*>? = null
            var _notes: List<*>? = null

            var shouldDecode = true

            while (shouldDecode) {
                when (val index = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> shouldDecode = false
                    0 -> {
                        _title = input.decodeStringElement(descriptor, index)
                        seen0 = seen0 or 0x01
                    }

                    1 -> {
                        // level can decode as null; the current _level is passed as the previous
                        // value.
                        _level = input.decodeNullableSerializableElement(descriptor, index, Int.serializer(), _level)
                        seen0 = seen0 or 0x02
                    }

                    2 -> {
                        // The non-nullable decode is used for the non-optional lists, and the
                        // untyped result is cast to List<*>?.
                        _examples = input.decodeSerializableElement(
                            descriptor, index, ExerciseItem.childSerializers[2].value,
                            _examples
                        ) as List<*>?
                        seen0 = seen0 or 0x04
                    }

                    3 -> {
                        _hints = input.decodeSerializableElement(
                            descriptor, index, ExerciseItem.childSerializers[3].value,
                            _hints
                        ) as List<*>?
                        seen0 = seen0 or 0x08
                    }

                    4 -> {
                        _notes = input.decodeSerializableElement(
                            descriptor, index, ExerciseItem.childSerializers[4].value,
                            _notes
                        ) as List<*>?
                        seen0 = seen0 or 0x10
                    }

                    else -> throw UnknownFieldException(index)
                }
            }
            input.endStructure(descriptor)
            // Absent elements reach ExerciseItem as null with their bit clear; for example, seen0
            // is 0x1C (0x04 | 0x08 | 0x10) when only the three lists arrived.
            return ExerciseItem(
                seen0,
                _title,
                _level,
                _examples,
                _hints,
                _notes
            )
        }
    }
}
