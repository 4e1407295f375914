/*
 * Converts TeacherLesson.Knowledge.Test.Data.BaseData to and from kotlinx.serialization formats
 * using two optional elements: clues at index 0 and content at index 1. Both are described by the
 * descriptor built once in init. Writing is handed entirely to BaseData.writeSelf. Reading walks
 * decodeElementIndex, keeps each value in a local, records which elements arrived in a bitmask and
 * passes that mask to BaseData's mask-taking constructor.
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

object BaseDataSerializer : GeneratedSerializer<TeacherLesson.Knowledge.Test.Data.BaseData> {
    override val descriptor: SerialDescriptor
    
    override fun serialize(encoder: Encoder, value: TeacherLesson.Knowledge.Test.Data.BaseData) {
        val output = encoder.beginStructure(descriptor)
        TeacherLesson.Knowledge.Test.Data.BaseData.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }
    
    override fun deserialize(decoder: Decoder): TeacherLesson.Knowledge.Test.Data.BaseData {
        var clues: List<Any?>? = null
        var content: Content? = null
        // Bit 1 marks clues as read and bit 2 marks content; if only content arrives, mask0 ends
        // as 2.
        var mask0 = 0
        var done = false
        val input = decoder.beginStructure(descriptor)
        val children = TeacherLesson.Knowledge.Test.Data.BaseData.serializers
        while (!done) {
            // decodeElementIndex returns -1 once no elements remain, which ends the loop; any
            // index other than 0, 1 or -1 throws.
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                -1 -> done = true
                0 -> {
                    clues = input.decodeNullableSerializableElement(
                        descriptor, 0, children[0].value as KSerializer<*>, clues
                    ) as List<Any?>?
                    mask0 = mask0 or 1
                }
                1 -> {
                    // content is decoded with MediaInfoSerializer, the same serializer listed at
                    // index 1 in childSerializers.
                    content = input.decodeNullableSerializableElement(descriptor, 1, ContentSerializer, content)
                    mask0 = mask0 or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Fields that never arrived are passed as null, and mask0 tells the constructor which ones
        // did arrive.
        return TeacherLesson.Knowledge.Test.Data.BaseData(mask0, clues, content)
    }
    
    override fun childSerializers(): Array<KSerializer<*>> {
        val children = TeacherLesson.Knowledge.Test.Data.BaseData.serializers
        // Entries follow descriptor index order, and both are wrapped in nullable so a null clues
        // or content is accepted.
        return arrayOf(children[0].value.nullable, ContentSerializer.nullable)
    }
    
    init {
        val serialClassDesc = PluginGeneratedSerialDescriptor(
            "app.EvsaTor.TeacherLesson.Knowledge.Test.Data.BaseData",
            this,
            2
        )
        serialClassDesc.addElement("clues", true)
        serialClassDesc.addElement("content", true)
        descriptor = serialClassDesc
    }
}
