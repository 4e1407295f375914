/*
 * Maps the OldListeningImg test item to and from a three-element kotlinx.serialization structure:
 * optional clues and content plus a required answers list. deserialize collects elements in any
 * order, sets one mask bit for each, and passes the mask and fields to the constructor. serialize
 * calls Data.BaseData.writeSelf and then writes the answers list taken from images.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import app.EvsaTor.TeacherLesson.Knowledge.Test.Data
import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.OldListeningImg
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object OldListeningImgSerializer : GeneratedSerializer<OldListeningImg> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.OldListeningImg", this, 3)
            .apply {
                addElement("clues", true)
                addElement("content", true)
                // The false flag makes answers the only required element of the three.
                addElement("answers", false)
            }

    override fun deserialize(decoder: Decoder): OldListeningImg {
        val composite = decoder.beginStructure(descriptor)
        val serializers = OldListeningImg.serializers
        // One bit per field that was present in the input
        var seen = 0
        var cluesArg: List<ContentObjectHelper>? = null
        var contentArg: Content? = null
        var answersArg: List<MediaEntry>? = null
        loop@ while (true) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                -1 -> break@loop
                0 -> {
                    // The serializers for indices 0 and 2 come from OldListeningImg.serializers
                    // and are cast to their list types.
                    cluesArg = composite.decodeNullableSerializableElement(descriptor, 0, serializers[0].value as KSerializer<List<ContentObjectHelper>>, cluesArg)
                    seen = seen or 0x1
                }
                1 -> {
                    contentArg = composite.decodeNullableSerializableElement(descriptor, 1, ContentSerializer, contentArg)
                    seen = seen or 0x2
                }
                2 -> {
                    // answers is decoded without a nullable wrapper, unlike clues and content.
                    answersArg = composite.decodeSerializableElement(descriptor, 2, serializers[2].value as KSerializer<List<MediaEntry>>, answersArg)
                    // Input with only answers leaves the mask at 0x4. With all three elements
                    // present it is 0x7.
                    seen = seen or 0x4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return OldListeningImg(seen, cluesArg, contentArg, answersArg)
    }

    override fun serialize(encoder: Encoder, value: OldListeningImg) {
        val data = value
        val composite = encoder.beginStructure(descriptor)
        // Elements 0 and 1 are not encoded by this method, and writeSelf runs before the answers
        // element.
        Data.BaseData.writeSelf(data, composite, descriptor)
        // answers has no default check, so the images list is written on every call.
        composite.encodeSerializableElement(
            descriptor,
            2,
            OldListeningImg.serializers[2].value as KSerializer<List<MediaEntry>>,
            data.images
        )
        composite.endStructure(descriptor)
    }

    /**
     * Order follows element indices. Index 2 keeps its serializer unwrapped, matching its
     * non-nullable decode.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(
        (OldListeningImg.serializers[0].value as KSerializer<Any>).nullable,
        ContentSerializer.nullable,
        OldListeningImg.serializers[2].value
    )
}
