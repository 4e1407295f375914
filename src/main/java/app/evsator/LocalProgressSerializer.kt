/*
 * Converts TeacherKnowledgeLocalProgress to and from two indexed elements, a required knowledgeId
 * int and an optional errors list. Decoding records present elements as bits, 1 for knowledgeId
 * and 2 for errors, and passes that mask with the values to the constructor. Encoding always
 * writes knowledgeId and writes the list only when it is non-empty or defaults are requested.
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
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object LocalProgressSerializer : GeneratedSerializer<Any> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "app.EvsaTor.TeacherKnowledgeLocalProgress",
        this,
        2
    ).apply {
        // The false argument marks knowledgeId as not optional in the descriptor, unlike errors.
        addElement("knowledgeId", false)
        addElement("errors", true)
    }

    override fun deserialize(decoder: Decoder): Any {
        val descriptor = descriptor
        val input = decoder.beginStructure(descriptor)
        // Slot 1 of this array supplies the list serializer, and decoding, childSerializers and encoding all
        // read that same slot.
        val serializers = TeacherKnowledgeLocalProgress.serializers
        // Absent elements leave knowledgeId at 0 and errors at null.
        var knowledgeId = 0
        var errors: List<Any>? = null
        var i = 0
        while (true) {
            val elementIndex = input.decodeElementIndex(descriptor)
            when (elementIndex) {
                -1 -> break
                0 -> {
                    knowledgeId = input.decodeIntElement(descriptor, 0)
                    i = 1 or i
                }

                1 -> {
                    // The current list goes in as the previous value, so a repeated errors element
                    // is decoded with the earlier list available.
                    errors = input.decodeSerializableElement(
                        descriptor,
                        1,
                        serializers[1].value as KSerializer<*>,
                        errors
                    ) as List<Any>?
                    i = i or 2
                }

                else -> throw UnknownFieldException(elementIndex)
            }
        }
        input.endStructure(descriptor)
        // Reading both elements gives a mask of 3, and reading only knowledgeId gives 1.
        return TeacherKnowledgeLocalProgress(i, knowledgeId, errors)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = TeacherKnowledgeLocalProgress.serializers
        return arrayOf<KSerializer<*>>(
            IntSerializer,
            serializers[1].value as KSerializer<*>
        )
    }

    override fun serialize(encoder: Encoder, value: Any) {
        val progress = value as TeacherKnowledgeLocalProgress
        val descriptor = descriptor
        val beginStructure = encoder.beginStructure(descriptor)
        val kSerializerArr = TeacherKnowledgeLocalProgress.serializers
        val knowledgeId = progress.knowledgeId
        // The answers property is written under the element name errors, the same slot the decoder
        // fills.
        val answers = progress.answers
        // knowledgeId has no default test, so it is written even when it is 0.
        beginStructure.encodeIntElement(descriptor, 0,
            knowledgeId)
        // An empty list equals a new ArrayList, so an empty answers list is skipped unless
        // shouldEncodeElementDefault(descriptor, 1) is true. A non-empty list is always written.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 1) || answers != ArrayList<Any>()
        ) {
            beginStructure.encodeSerializableElement(
                descriptor,
                1,
                kSerializerArr[1].value as KSerializer<Any>,
                answers
            )
        }
        beginStructure.endStructure(descriptor)
    }
}
