/*
 * Reads and writes LessonDetails as five optional elements: four strings and a nested progress
 * object handled by HistoryProgressSerializer. Deserialization records which elements arrived in a
 * bit mask, then fills a newly constructed LessonDetails. It puts an empty string in any missing
 * string property and null in progress when that element is missing. Serialization writes each
 * element only when the encoder asks for defaults or the value differs from that same default, so
 * an empty string and an absent element read back the same way.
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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for LessonDetails under serial name "app.EvsaTor.HistoryPreview.Entity". All five
 * elements are optional.
 */
object HistoryPreviewEntitySerializer : GeneratedSerializer<LessonDetails> {
    private val phraseDescriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.HistoryPreview.Entity", this, 5)
        .apply {
            addElement("contentType", true)
            addElement("title", true)
            addElement("name", true)
            addElement("imageUrl", true)
            addElement("progress", true)
        }
    override val descriptor: SerialDescriptor
        get() = phraseDescriptor

    override fun deserialize(decoder: Decoder): LessonDetails {
        val descriptor = this.descriptor
        val value = decoder.beginStructure(descriptor)
        var reading = 1
        // Bits 1, 2, 4, 8 and 16 mark contentType, title, name, imageUrl and progress; input
        // holding only title and progress gives 18.
        var handbookMiddle = 0
        var contentType: String? = null
        var title: String? = null
        var name: String? = null
        var imageUrl: String? = null
        var progress: FloatWrapper? = null

        while (reading != 0) {
            // Elements may arrive in any order, and each index is routed to its own branch.
            val index = value.decodeElementIndex(descriptor)
            when (index) {
                -1 -> reading = 0
                0 -> {
                    contentType = value.decodeStringElement(descriptor, 0)
                    handbookMiddle = handbookMiddle or 1
                }

                1 -> {
                    title = value.decodeStringElement(descriptor, 1)
                    handbookMiddle = handbookMiddle or 2
                }

                2 -> {
                    name = value.decodeStringElement(descriptor, 2)
                    handbookMiddle = handbookMiddle or 4
                }

                3 -> {
                    imageUrl = value.decodeStringElement(descriptor, 3)
                    handbookMiddle = handbookMiddle or 8
                }

                4 -> {
                    // progress may arrive as an explicit null; its bit is still set, which leaves
                    // progress null in the result.
                    progress =
                        value.decodeNullableSerializableElement(descriptor, 4, HistoryProgressSerializer, progress)
                    handbookMiddle = handbookMiddle or 16
                }

                else -> throw UnknownFieldException(index)
            }
        }

        value.endStructure(descriptor)
        return LessonDetails().apply {
            // The non-null assertion is reached only when the matching bit is set, and a string
            // element sets that bit only after decodeStringElement has returned a value.
            this.contentType = if ((handbookMiddle and 1) == 0) "" else contentType!!
            this.title = if ((handbookMiddle and 2) == 0) "" else title!!
            this.name = if ((handbookMiddle and 4) == 0) "" else name!!
            this.imageUrl = if ((handbookMiddle and 8) == 0) "" else imageUrl!!
            this.progress = if ((handbookMiddle and 16) == 0) null else progress
        }
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The nullable wrapper matches the nullable decode and encode calls used for element 4.
        val progressSerializer = HistoryProgressSerializer.nullable
        return arrayOf(StringSerializer, StringSerializer, StringSerializer, StringSerializer, progressSerializer)
    }

    override fun serialize(encoder: Encoder, value: LessonDetails) {
        val progress = value.progress
        val imageUrl = value.imageUrl
        val name = value.name
        val title = value.title
        val contentType = value.contentType
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)

        // Each string property is written only when it is non-empty, unless defaults are
        // requested, which mirrors the empty-string fill in deserialize.
        if (output.shouldEncodeElementDefault(descriptor, 0) || contentType != "") {
            output.encodeStringElement(descriptor, 0, contentType)
        }

        if (output.shouldEncodeElementDefault(descriptor, 1) || title != "") {
            output.encodeStringElement(descriptor, 1, title)
        }

        if (output.shouldEncodeElementDefault(descriptor, 2) || name != "") {
            output.encodeStringElement(descriptor, 2, name)
        }

        if (output.shouldEncodeElementDefault(descriptor, 3) || imageUrl != "") {
            output.encodeStringElement(descriptor, 3, imageUrl)
        }

        // A null progress is skipped, but when defaults are requested it is still written as an
        // explicit null.
        if (output.shouldEncodeElementDefault(descriptor, 4) || progress != null) {
            output.encodeNullableSerializableElement(descriptor, 4, HistoryProgressSerializer, progress)
        }

        output.endStructure(descriptor)
    }
}
