/*
 * Turns a SerializedRecord into a ten-element class structure and back, addressing every field by
 * a fixed element index. serialize writes all ten elements in index order, putting defaults in
 * place of some nulls; deserialize starts from an empty record and sets one field for each index
 * the decoder reports until DECODE_DONE. The descriptor, serialize and deserialize must all use
 * the same index for each field.
 */
package app.billing

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

/**
 * The serializer of [SerializedRecord] (DataCompanion hands it out): a cached cookie, as
 * app.jvm.internal.zzk saves (saveCookies) and restores (restoreCookies) it, one element per field.
 */
object CookieSerializer : KSerializer<SerializedRecord> {
    /**
     * Map with nullable String values, shared by element 9 of the descriptor and by both methods
     * so the declared shape matches what is written and read.
     */
    private val attributes = MapSerializer(String.serializer(), String.serializer().nullable)

    /**
     * Declaration order sets the indices, title 0 through attributes 9, which are the numbers both
     * methods pass.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("app.billing.SerializedRecord") {
        element<String>("title")
        element<String>("description")
        element<String>("subject")
        element<Int>("grade")
        element<Long?>("timestamp")
        element<String?>("authorName")
        element<String?>("avatarUrl")
        element<Boolean>("isPublished")
        element<Boolean>("isArchived")
        element("attributes", attributes.descriptor)
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: SerializedRecord) = encoder.encodeStructure(descriptor) {
        // A null title, description or subject is written as an empty string, so it decodes back
        // as "" rather than null.
        encodeStringElement(descriptor, 0, value.title ?: "")
        encodeStringElement(descriptor, 1, value.description ?: "")
        encodeStringElement(descriptor, 2, value.subject ?: "")
        encodeIntElement(descriptor, 3, value.grade)
        // Elements 4 to 6 are written as nullable, so a null timestamp, authorName or avatarUrl
        // decodes back as null.
        encodeNullableSerializableElement(descriptor, 4, Long.serializer(), value.timestamp)
        encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.authorName)
        encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.avatarUrl)
        encodeBooleanElement(descriptor, 7, value.isPublished)
        encodeBooleanElement(descriptor, 8, value.isArchived)
        // Null attributes are written as an empty map and come back as an empty map.
        encodeSerializableElement(descriptor, 9, attributes, (value.attributes ?: emptyMap<String, String?>()) as Map<String, String?>)
    }

    override fun deserialize(decoder: Decoder): SerializedRecord = decoder.decodeStructure(descriptor) {
        // A field whose element is absent from the input keeps the value SerializedRecord() gave
        // it.
        val record = SerializedRecord()
        while (true) {
            when (val index = decodeElementIndex(descriptor)) {
                0 -> record.title = decodeStringElement(descriptor, 0)
                1 -> record.description = decodeStringElement(descriptor, 1)
                2 -> record.subject = decodeStringElement(descriptor, 2)
                3 -> record.grade = decodeIntElement(descriptor, 3)
                4 -> record.timestamp = decodeNullableSerializableElement(descriptor, 4, Long.serializer())
                5 -> record.authorName = decodeNullableSerializableElement(descriptor, 5, String.serializer())
                6 -> record.avatarUrl = decodeNullableSerializableElement(descriptor, 6, String.serializer())
                7 -> record.isPublished = decodeBooleanElement(descriptor, 7)
                8 -> record.isArchived = decodeBooleanElement(descriptor, 8)
                9 -> record.attributes = decodeSerializableElement(descriptor, 9, attributes)
                CompositeDecoder.DECODE_DONE -> break
                else -> error("Unexpected index $index")
            }
        }
        record
    }
}
