/*
 * Reads and writes SectionModel as a three-slot structure through the kotlinx.serialization
 * generated-serializer contract. The descriptor names the slots title, urlParameters and image,
 * and they carry the title, items and link properties in that order. deserialize records which
 * slots arrived in a bitmask and then fills a fresh SectionModel. serialize writes each property
 * that is non-null or that the encoder asks for. In both directions, and in childSerializers, the
 * items slot uses the serializer at position 1 of SectionModel.serializers.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object CatalogCompilationSerializer : GeneratedSerializer<Any> {
    /**
     * All three slots are added as optional, so input that lacks any of them still decodes. The
     * indices 0, 1 and 2 follow this addElement order, and they are what decodeElementIndex
     * returns and what the when branches match.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.MainCatalogContent.Compilation", this, 3).apply {
            addElement("title", true)
            addElement("urlParameters", true)
            addElement("image", true)
        }

    override fun deserialize(decoder: Decoder): Any {
        val inputClassSerial = decoder.beginStructure(descriptor)
        // set takes the new mask in each branch, including the end marker, and is copied back into
        // set1 after every pass.
        var set: Int
        var index: Int
        // Each bit marks a field that was present in the input
        var set1 = 0
        var title: String? = null
        // The serializer for slot 1 is the entry at position 1 of SectionModel.serializers, the
        // same one childSerializers and serialize use.
        val ser = SectionModel.serializers[1]
        var items: List<*>? = null
        var link: String? = null


        // read stays 1 until decodeElementIndex returns -1, the end-of-structure index, so slots
        // may arrive in any order and any of them may be missing.
        var read = 1
        while (read != 0) {
            index = inputClassSerial.decodeElementIndex(descriptor)
            when (index) {
                -1 -> {
                    set = set1
                    read = 0
                }

                // Slot 0 sets bit 1, slot 1 sets bit 2 and slot 2 sets bit 4. Each read passes the
                // value held so far as the previous value.
                0 -> {
                    title = inputClassSerial.decodeNullableSerializableElement(
                        descriptor,
                        0,
                        StringSerializer,
                        title
                    ) as String?
                    set = set1 or 1
                }

                1 -> {
                    items =
                        inputClassSerial.decodeNullableSerializableElement(
                            descriptor,
                            1,
                            ser.value as KSerializer<*>,
                            items
                        ) as List<*>?
                    set = set1 or 2
                }

                2 -> {
                    link = inputClassSerial.decodeNullableSerializableElement(
                        descriptor,
                        2,
                        StringSerializer,
                        link
                    ) as String?
                    set = set1 or 4
                }

                else -> throw UnknownFieldException(index)
            }
            set1 = set
        }
        // endStructure runs after the loop has seen the end marker, and before the object is
        // built.
        inputClassSerial.endStructure(descriptor)
        // Example: input holding only title and image gives set1 = 1 or 4 = 5. Bit 2 is clear, so
        // items becomes null, while title and link take the decoded values.
        val mainCatalogContent_Compilation = SectionModel()
        // A clear bit and a present null value both give null, because every local starts at null.
        if (set1 and 1 == 0) {
            mainCatalogContent_Compilation.title = null
        } else {
            mainCatalogContent_Compilation.title = title
        }
        if (set1 and 2 == 0) {
            mainCatalogContent_Compilation.items = null
        } else {
            mainCatalogContent_Compilation.items = items
        }
        if (set1 and 4 == 0) {
            mainCatalogContent_Compilation.link = null
        } else {
            mainCatalogContent_Compilation.link = link
        }
        return mainCatalogContent_Compilation
    }

    /**
     * The descriptor was built with this object as its generated serializer, so these entries must
     * follow the slot order 0, 1, 2. Each entry is nullable, to match the nullable properties.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val generatedSection = SectionModel.serializers
        val stringSerializer = StringSerializer
        return arrayOf(
            stringSerializer.nullable,
            (generatedSection[1].value as KSerializer<Any>).nullable,
            stringSerializer.nullable
        )
    }

    override fun serialize(encoder: Encoder, value: Any) {
        // Any value that is not a SectionModel fails here with ClassCastException, before anything
        // is written.
        val mainCatalogContent = value as SectionModel
        val link: String? = mainCatalogContent.link
        val items = mainCatalogContent.items
        val title = mainCatalogContent.title
        val outputClassSerial: CompositeEncoder = encoder.beginStructure(descriptor)
        val kSerializerArr = SectionModel.serializers
        // A null field is written only when shouldEncodeElementDefault(descriptor, 0) is true. Otherwise it is left out, and
        // on reading its bit stays clear, so it comes back as null.
        if (outputClassSerial.shouldEncodeElementDefault(descriptor, 0) || title != null) {
            outputClassSerial.encodeNullableSerializableElement(descriptor, 0, StringSerializer, title)
        }
        if (outputClassSerial.shouldEncodeElementDefault(descriptor, 1) || items != null) {
            outputClassSerial.encodeNullableSerializableElement(
                descriptor,
                1,
                kSerializerArr[1].value as KSerializer<Any?>,
                items
            )
        }
        if (outputClassSerial.shouldEncodeElementDefault(descriptor, 2) || link != null) {
            outputClassSerial.encodeNullableSerializableElement(descriptor, 2, StringSerializer, link)
        }
        // endStructure closes the structure after whichever of the three slots were written.
        outputClassSerial.endStructure(descriptor)
    }
}
