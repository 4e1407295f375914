/*
 * Reads and writes LessonBookingItem as six optional elements: a flag, a post id, a nullable float
 * value, a date, a description and a nullable nested entity handled by
 * HistoryPreviewEntitySerializer. Deserialization gathers the values and a presence mask and
 * passes both to the LessonBookingItem constructor. Serialization first hands the item, the open
 * output and the descriptor to FeedItem.writeSelf, which is where isFree is left. It then writes
 * elements 1 to 5 itself, skipping each one while it is at its default unless the encoder asks for
 * defaults.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for LessonBookingItem under serial name "app.EvsaTor.HistoryPreview". All six
 * elements are optional.
 */
object HistoryPreviewSerializer : GeneratedSerializer<LessonBookingItem> {
    private val phraseDescriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.HistoryPreview", this, 6)
        .apply {
            addElement("isFree", true)
            // The serial name post_id differs from the postId property it fills.
            addElement("post_id", true)
            addElement("value", true)
            addElement("date", true)
            addElement("description", true)
            addElement("entity", true)
        }
    override val descriptor: SerialDescriptor
        get() = phraseDescriptor

    override fun deserialize(decoder: Decoder): LessonBookingItem {
        val descriptor = this.descriptor
        val value = decoder.beginStructure(descriptor)
        // Presence mask bits are 1 for isFree, 2 for post_id, 4 for value, 8 for date, 16 for
        // description and 32 for entity; input holding only date and entity gives 40.
        var handbookMiddle = 0
        var isFree = false
        var postId: String? = null
        var previewValue: Float? = null
        var date = 0L
        var description: String? = null
        var entity: LessonDetails? = null
        var reading = 1

        while (reading != 0) {
            val index = value.decodeElementIndex(descriptor)
            when (index) {
                -1 -> reading = 0

                0 -> {
                    isFree = value.decodeBooleanElement(descriptor, 0)
                    handbookMiddle = handbookMiddle or 1
                }

                1 -> {
                    postId = value.decodeStringElement(descriptor, 1)
                    handbookMiddle = handbookMiddle or 2
                }

                2 -> {
                    // value may arrive as an explicit null, which still sets bit 4 while leaving
                    // previewValue null.
                    previewValue = value.decodeNullableSerializableElement(descriptor, 2, FloatSerializer, previewValue)
                    handbookMiddle = handbookMiddle or 4
                }

                3 -> {
                    date = value.decodeLongElement(descriptor, 3)
                    handbookMiddle = handbookMiddle or 8
                }

                4 -> {
                    description = value.decodeStringElement(descriptor, 4)
                    handbookMiddle = handbookMiddle or 16
                }

                5 -> {
                    entity =
                        value.decodeNullableSerializableElement(descriptor, 5, HistoryPreviewEntitySerializer, entity)
                    handbookMiddle = handbookMiddle or 32
                }

                else -> throw UnknownFieldException(index)
            }
        }

        value.endStructure(descriptor)
        // The constructor receives the mask together with all six raw values, including nulls for
        // strings that never arrived.
        return LessonBookingItem(handbookMiddle, isFree, postId, previewValue, date, description, entity)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Elements 2 and 5 are nullable, so their child serializers are wrapped to match the
        // nullable decode and encode calls.
        val floatSerializer = FloatSerializer.nullable
        val entitySerializer = HistoryPreviewEntitySerializer.nullable
        return arrayOf(BooleanSerializer, StringSerializer, floatSerializer, LongSerializer, StringSerializer, entitySerializer)
    }

    override fun serialize(encoder: Encoder, value: LessonBookingItem) {
        val entity = value.entity
        val description = value.description
        val date = value.date
        val previewValue = value.value
        val postId = value.postId
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        // isFree has no branch of its own below; element 0 is left to FeedItem.writeSelf, which
        // runs while the structure is open and before elements 1 to 5.
        FeedItem.writeSelf(value, output, descriptor)
        if (output.shouldEncodeElementDefault(descriptor, 1) || postId != "") {
            output.encodeStringElement(descriptor, 1, postId)
        }

        if (output.shouldEncodeElementDefault(descriptor, 2) || previewValue != null) {
            output.encodeNullableSerializableElement(descriptor, 2, FloatSerializer, previewValue)
        }

        // The defaults checked are an empty postId and description, a null value and entity, and a
        // date of 0; a date of 0 is omitted unless defaults are requested.
        if (output.shouldEncodeElementDefault(descriptor, 3) || date != 0L) {
            output.encodeLongElement(descriptor, 3, date)
        }

        if (output.shouldEncodeElementDefault(descriptor, 4) || description != "") {
            output.encodeStringElement(descriptor, 4, description)
        }

        if (output.shouldEncodeElementDefault(descriptor, 5) || entity != null) {
            output.encodeNullableSerializableElement(descriptor, 5, HistoryPreviewEntitySerializer, entity)
        }

        output.endStructure(descriptor)
    }
}
