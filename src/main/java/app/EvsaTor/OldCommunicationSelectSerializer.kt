/*
 * Maps the OldCommunicationSelect test item to and from a four-element kotlinx.serialization
 * structure: clues, content, video_url and answers, all optional. deserialize gathers whatever
 * elements appear into locals and a presence mask, then builds the object from them. serialize
 * calls Data.BaseData.writeSelf, then writes video_url and answers only when they hold non-default
 * values or the format asks for defaults.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import app.EvsaTor.TeacherLesson.Knowledge.Test.Data
import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.OldCommunicationSelect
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

object OldCommunicationSelectSerializer : GeneratedSerializer<OldCommunicationSelect> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.OldCommunicationSelect", this, 4)
            .apply {
                addElement("clues", true)
                addElement("content", true)
                addElement("video_url", true)
                addElement("answers", true)
            }

    override fun deserialize(decoder: Decoder): OldCommunicationSelect {
        val composite = decoder.beginStructure(descriptor)
        val serializers = OldCommunicationSelect.serializers
        // One bit per field that was present in the input
        var seen = 0
        var cluesArg: List<ContentObjectHelper>? = null
        var contentArg: Content? = null
        var videoArg: String? = null
        var messagesArg: List<OldCommunicationSelectMessage>? = null
        loop@ while (true) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                -1 -> break@loop
                0 -> {
                    // The serializers for clues and answers come from
                    // OldCommunicationSelect.serializers at indices 0 and 3, cast to their list
                    // types. Both elements accept a JSON null.
                    cluesArg = composite.decodeNullableSerializableElement(descriptor, 0, serializers[0].value as KSerializer<List<ContentObjectHelper>>, cluesArg)
                    seen = seen or 0x1
                }
                1 -> {
                    contentArg = composite.decodeNullableSerializableElement(descriptor, 1, ContentSerializer, contentArg)
                    seen = seen or 0x2
                }
                2 -> {
                    // video_url is read as a plain non-null string with no previous value, so a
                    // second occurrence replaces the first.
                    videoArg = composite.decodeStringElement(descriptor, 2)
                    seen = seen or 0x4
                }
                3 -> {
                    messagesArg = composite.decodeNullableSerializableElement(descriptor, 3, serializers[3].value as KSerializer<List<OldCommunicationSelectMessage>>, messagesArg)
                    // Input holding only video_url and answers gives 0x4 | 0x8 = 0xC. The absent
                    // clues and content leave their locals null.
                    seen = seen or 0x8
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return OldCommunicationSelect(seen, cluesArg, contentArg, videoArg, messagesArg)
    }

    override fun serialize(encoder: Encoder, value: OldCommunicationSelect) {
        val data = value
        // The list written under answers is read from the profiles property.
        val messages = data.profiles
        val videoUrl = data.videoUrl

        val composite = encoder.beginStructure(descriptor)
        // Elements 0 and 1 are not encoded in this method. The shared writeSelf call comes first,
        // so its output precedes video_url.
        Data.BaseData.writeSelf(data, composite, descriptor)
        // An empty video URL is skipped unless defaults are encoded, so "" and an absent key
        // produce the same output.
        val hasVideo = composite.shouldEncodeElementDefault(descriptor, 2) || videoUrl != ""
        if (hasVideo) {
            composite.encodeStringElement(descriptor, 2, videoUrl)
        }
        // answers is left out when profiles is null. If defaults are encoded, an explicit null is
        // written instead.
        val hasMessages = composite.shouldEncodeElementDefault(descriptor, 3) || messages != null
        if (hasMessages) {
            composite.encodeNullableSerializableElement(
                descriptor,
                3,
                OldCommunicationSelect.serializers[3].value as KSerializer<List<OldCommunicationSelectMessage>>,
                messages
            )
        }
        composite.endStructure(descriptor)
    }

    /**
     * Order follows element indices. video_url has no nullable wrapper because it is decoded as a
     * non-null string.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(
        (OldCommunicationSelect.serializers[0].value as KSerializer<Any>).nullable,
        ContentSerializer.nullable,
        StringSerializer,
        (OldCommunicationSelect.serializers[3].value as KSerializer<Any>).nullable
    )
}
