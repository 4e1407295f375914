/*
 * Reads and writes CourseInfo as a six-element structure in which every element is optional.
 * Deserialization loops over whatever element indices the decoder reports. It stores each value,
 * sets one bit per element in a presence mask, and then passes the mask and the raw values to the
 * CourseInfo constructor. Serialization skips any element still at its default unless the encoder
 * asks for defaults. It writes title and text only after stripping HTML, unescaping entities and
 * trimming. The categories element uses the serializer kept in slot 3 of
 * CourseInfo.fieldSerializers in both directions.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import app.billing.AppUtils
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for CourseInfo under serial name "app.EvsaTor.HandbookPreview". All six elements
 * are marked optional, so any of them may be missing from the input.
 */
object HandbookPreviewSerializer : GeneratedSerializer<CourseInfo> {
    /**
     * The order of the names here fixes the indices that deserialize, serialize and
     * childSerializers use, so reordering the names without changing those indices would mix up
     * the fields.
     */
    private val phraseDescriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.HandbookPreview", this, 6)
        .apply {
            addElement("id", true)
            addElement("title", true)
            addElement("text", true)
            addElement("categories", true)
            addElement("url", true)
            addElement("webUrl", true)
        }
    override val descriptor: SerialDescriptor
        get() = phraseDescriptor

    override fun deserialize(decoder: Decoder): CourseInfo {
        val descriptor = this.descriptor
        val value = decoder.beginStructure(descriptor)
        val const = CourseInfo.fieldSerializers
        // Presence mask bits are 1 for id, 2 for title, 4 for text, 8 for categories, 16 for url
        // and 32 for webUrl; for example, input holding only id and url gives 17.
        var handbookMiddle = 0
        var id = 0
        var title: String? = null
        var text: String? = null
        var categories: List<String?>? = null
        var url: String? = null
        var webUrl: String? = null
        var reading = 1

        while (reading != 0) {
            // An index of -1 is the decoder's end-of-structure signal, and any index outside 0..5
            // throws UnknownFieldException.
            val index = value.decodeElementIndex(descriptor)
            when (index) {
                -1 -> reading = 0

                0 -> {
                    id = value.decodeIntElement(descriptor, 0)
                    handbookMiddle = handbookMiddle or 1
                }

                1 -> {
                    title = value.decodeStringElement(descriptor, 1)
                    handbookMiddle = handbookMiddle or 2
                }

                2 -> {
                    text = value.decodeStringElement(descriptor, 2)
                    handbookMiddle = handbookMiddle or 4
                }

                3 -> {
                    // The current categories value is passed as the previous value, so a repeated
                    // categories element reaches the decoder together with what was read before.
                    categories =
                        value.decodeSerializableElement(descriptor, 3, const[3].value as KSerializer<List<String?>>, categories)
                    handbookMiddle = handbookMiddle or 8
                }

                4 -> {
                    url = value.decodeStringElement(descriptor, 4)
                    handbookMiddle = handbookMiddle or 16
                }

                5 -> {
                    webUrl = value.decodeStringElement(descriptor, 5)
                    handbookMiddle = handbookMiddle or 32
                }

                else -> throw UnknownFieldException(index)
            }
        }

        value.endStructure(descriptor)
        return CourseInfo(handbookMiddle, id, title, text, categories, url, webUrl)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val const = CourseInfo.fieldSerializers
        return arrayOf(
            IntSerializer,
            StringSerializer,
            StringSerializer,
            const[3].value,
            StringSerializer,
            StringSerializer
        )
    }

    /**
     * Property names differ from serial names: description is written as text, name as title,
     * lessons as categories, path as url and url as webUrl.
     */
    override fun serialize(encoder: Encoder, value: CourseInfo) {
        val text = value.description
        val title = value.name
        val webUrl = value.url
        val categories = value.lessons
        val id = value.id
        val url = value.path
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        val const = CourseInfo.fieldSerializers

        if (output.shouldEncodeElementDefault(descriptor, 0) || id != 0) {
            output.encodeIntElement(descriptor, 0, id)
        }

        // The cleaned title is written instead of the stored one, and it is left out when cleaning
        // leaves an empty string, so a title made only of tags and spaces is omitted.
        if (output.shouldEncodeElementDefault(descriptor, 1) || AppUtils.unescapeHtml(AppUtils.stripHtml(title)).trim()
                .toString() != ""
        ) {
            output.encodeStringElement(
                descriptor, 1, AppUtils.unescapeHtml(AppUtils.stripHtml(title)).trim().toString()
            )
        }

        if (output.shouldEncodeElementDefault(descriptor, 2) || AppUtils.unescapeHtml(AppUtils.stripHtml(text)).trim()
                .toString() != ""
        ) {
            output.encodeStringElement(
                descriptor, 2, AppUtils.unescapeHtml(AppUtils.stripHtml(text)).trim().toString()
            )
        }

        if (output.shouldEncodeElementDefault(descriptor, 3) || categories != emptyList<String?>()) {
            output.encodeSerializableElement(descriptor, 3, const[3].value as KSerializer<List<String?>>, categories)
        }

        if (output.shouldEncodeElementDefault(descriptor, 4) || url != "") {
            output.encodeStringElement(descriptor, 4, url)
        }

        // webUrl counts as default when it equals the site prefix followed by url; with url "/a",
        // a webUrl of that prefix plus "/a" is omitted and any other value is written.
        if (output.shouldEncodeElementDefault(descriptor, 5) || webUrl != "https://site.example$url") {
            output.encodeStringElement(descriptor, 5, webUrl)
        }

        output.endStructure(descriptor)
    }
}
