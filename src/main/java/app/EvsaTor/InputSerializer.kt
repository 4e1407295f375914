/*
 * Serializes TeacherLesson.Knowledge.Test.Data.Input as three optional elements: clues, content
 * and right. Decoding collects each element into a local and marks seen indices in a bitmask, then
 * passes both to Input's (seen0, …) constructor. The list serializers for indices 0 and 2 are read
 * through .value from Input.serializers, and content uses ContentSerializer. Encoding hands
 * elements 0 and 1 to BaseData.writeSelf and writes element 2 itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.Input
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object InputSerializer : GeneratedSerializer<Input> {
    override val descriptor: SerialDescriptor

    init {
        // The count of 3 must match the three addElement calls below.
        val classDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.Input", this, 3)
        classDescriptor.apply {
            addElement("clues", true)
            addElement("content", true)
            addElement("right", true)
        }
        descriptor = classDescriptor
    }

    override fun deserialize(decoder: Decoder): Input {
        decoder.apply {
            val input = beginStructure(descriptor)
            var seen0 = 0
            // _items holds the clues element at index 0.
            var _items: List<*>? = null
            var _content: Content? = null
            var _right: List<*>? = null
            var shouldDecode = true
            while (shouldDecode) {
                when (val index = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> shouldDecode = false
                    0 -> {
                        // The serializer from Input.serializers has no static element type, so the
                        // result is cast back to List<*>?.
                        _items = input.decodeNullableSerializableElement(
                            descriptor, index, Input.serializers[0].value,
                            _items
                        ) as List<*>?
                        seen0 = seen0 or 0x01
                    }

                    1 -> {
                        _content = input.decodeNullableSerializableElement(
                            descriptor, index, ContentSerializer,
                            _content
                        )
                        seen0 = seen0 or 0x02
                    }

                    2 -> {
                        _right = input.decodeNullableSerializableElement(
                            descriptor, index, Input.serializers[2].value,
                            _right
                        ) as List<*>?
                        seen0 = seen0 or 0x04
                    }

                    else -> throw UnknownFieldException(index)
                }
            }
            input.endStructure(descriptor)
            // seen0 is passed on unchanged; its bits 0x01, 0x02 and 0x04 tell Input which of
            // clues, content and right were present.
            return Input(
                seen0,
                _items,
                _content,
                _right
            )
        }
    }

    /**
     * The order must match descriptor indices 0..2, and each child is wrapped nullable because
     * every element can hold null.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            (Input.serializers[0].value as KSerializer<Any>).nullable,
            ContentSerializer.nullable,
            (Input.serializers[2].value as KSerializer<Any>).nullable
        )

    override fun serialize(encoder: Encoder, value: Input) {
        value.apply {
            val output = encoder.beginStructure(descriptor)
            val _items = items
            // Elements 0 and 1 are written by the base class
            TeacherLesson.Knowledge.Test.Data.BaseData.writeSelf(this, output, descriptor)
            // Element 2 is written only when the value is non-null or the format encodes defaults,
            // using the same serializer the decoder reads it with.
            if (output.shouldEncodeElementDefault(descriptor, 2) || _items != null) output.encodeNullableSerializableElement(
                descriptor,
                2,
                Input.serializers[2].value as KSerializer<Any>,
                _items
            )
            output.endStructure(descriptor)
        }

    }
}
