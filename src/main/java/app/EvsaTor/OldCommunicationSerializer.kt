/*
 * Maps the OldCommunication test item to and from a four-element kotlinx.serialization structure
 * whose fields (clues, content, video_url and answers) are all optional. deserialize loops until
 * decodeElementIndex returns -1, keeping each decoded value and setting its bit in a mask that
 * goes into the constructor first. serialize lets Data.BaseData.writeSelf run, then adds video_url
 * and answers unless they hold defaults and the format skips defaults.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import app.EvsaTor.TeacherLesson.Knowledge.Test.Data
import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.OldCommunication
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

object OldCommunicationSerializer : GeneratedSerializer<OldCommunication> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.OldCommunication", this, 4)
            .apply {
                addElement("clues", true)
                addElement("content", true)
                addElement("video_url", true)
                addElement("answers", true)
            }

    override fun deserialize(decoder: Decoder): OldCommunication {
        val composite = decoder.beginStructure(descriptor)
        val serializers = OldCommunication.serializers
        // One bit per field that was present in the input
        var seen = 0
        var cluesArg: List<ContentObjectHelper>? = null
        var contentArg: Content? = null
        var videoArg: String? = null
        var messagesArg: List<OldCommunicationMessage>? = null
        loop@ while (true) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                -1 -> break@loop
                0 -> {
                    // The serializers for clues (index 0) and answers (index 3) are looked up in
                    // OldCommunication.serializers and cast to the list types used here.
                    cluesArg = composite.decodeNullableSerializableElement(descriptor, 0, serializers[0].value as KSerializer<List<ContentObjectHelper>>, cluesArg)
                    seen = seen or 0x1
                }
                1 -> {
                    contentArg = composite.decodeNullableSerializableElement(descriptor, 1, ContentSerializer, contentArg)
                    seen = seen or 0x2
                }
                2 -> {
                    // Unlike the other elements, video_url uses decodeStringElement, which yields
                    // a non-null String.
                    videoArg = composite.decodeStringElement(descriptor, 2)
                    seen = seen or 0x4
                }
                3 -> {
                    messagesArg = composite.decodeNullableSerializableElement(descriptor, 3, serializers[3].value as KSerializer<List<OldCommunicationMessage>>, messagesArg)
                    // Worked mask: with clues and answers present the mask is 0x1 | 0x8 = 0x9, and
                    // absent elements reach the constructor as null.
                    seen = seen or 0x8
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return OldCommunication(seen, cluesArg, contentArg, videoArg, messagesArg)
    }

    override fun serialize(encoder: Encoder, value: OldCommunication) {
        val data = value
        // The value written under answers comes from the items property.
        val messages = data.items
        val videoUrl = data.videoUrl

        val composite = encoder.beginStructure(descriptor)
        // No element below index 2 is written here. writeSelf is called first, so its output comes
        // before video_url.
        Data.BaseData.writeSelf(data, composite, descriptor)
        // With defaults off, an empty videoUrl is left out and a non-empty one is written. With
        // defaults on, both are written.
        val hasVideo = composite.shouldEncodeElementDefault(descriptor, 2) || videoUrl != ""
        if (hasVideo) {
            composite.encodeStringElement(descriptor, 2, videoUrl)
        }
        // A null items list is left out unless defaults are encoded, in which case it appears as
        // null.
        val hasMessages = composite.shouldEncodeElementDefault(descriptor, 3) || messages != null
        if (hasMessages) {
            composite.encodeNullableSerializableElement(
                descriptor,
                3,
                OldCommunication.serializers[3].value as KSerializer<List<OldCommunicationMessage>>,
                messages
            )
        }
        composite.endStructure(descriptor)
    }

    /**
     * Entries follow element order. Index 2 is the only bare StringSerializer, matching its
     * non-null decode.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(
        (OldCommunication.serializers[0].value as KSerializer<Any>).nullable,
        ContentSerializer.nullable,
        StringSerializer,
        (OldCommunication.serializers[3].value as KSerializer<Any>).nullable
    )
}
