/*
 * Converts DictionaryFullWord.Video to and from a six-element structure through the
 * kotlinx.serialization encoder and decoder API. The descriptor built in init fixes each element's
 * index. childSerializers, serialize and deserialize all address elements by the same indices 0 to
 * 5, so a change to one has to be mirrored in the other two. serialize copies the six properties
 * into locals and writes only those that differ from 0 or "". deserialize gathers elements in any
 * order into locals and notes each in a bit mask, then assigns all six properties of a fresh Video
 * from either the read value or the default.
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
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for DictionaryFullWord.Video with six optional elements. The property names do not
 * match the element names: id→decode, post_id→descriptor, piece_index→deserialize,
 * phrase_en→encoder, phrase_ru→name, post_type→version.
 */
object DictionaryFullWordVideoSerializer : GeneratedSerializer<Any> {
    /**
     * Assigned once in init, before any method of the object can run; every element index used
     * below refers to this descriptor.
     */
    override val descriptor: SerialDescriptor

    init {
        // The count 6 must equal the number of addElement calls, and the order of those calls
        // assigns indices 0 to 5.
        val classDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DictionaryFullWord.Video", this, 6)
        // The true flag registers each element as optional, so input that lacks it still decodes
        // and deserialize fills in the default.
        classDescriptor.addElement("id", true)
        classDescriptor.addElement("post_id", true)
        classDescriptor.addElement("piece_index", true)
        classDescriptor.addElement("phrase_en", true)
        classDescriptor.addElement("phrase_ru", true)
        classDescriptor.addElement("post_type", true)
        descriptor = classDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Slot i describes element i of the descriptor, so the slots follow the order set in init.
        val serializers = arrayOfNulls<KSerializer<*>>(6)
        // Elements 0 and 2 are Int, and elements 1, 3, 4 and 5 are String. post_id is a String
        // here, while the Word serializer's post_id is a nullable Int.
        serializers[0] = IntSerializer
        val intSerializer = IntSerializer
        serializers[1] = StringSerializer
        serializers[2] = intSerializer
        serializers[3] = StringSerializer
        serializers[4] = StringSerializer
        serializers[5] = StringSerializer
        return serializers as Array<KSerializer<*>>
    }

    /**
     * A value that is not a DictionaryFullWord.Video fails the cast with ClassCastException before
     * beginStructure is called.
     */
    override fun serialize(encoder: Encoder, value: Any) {
        val obj = value as DictionaryFullWord.Video
        val id = obj.decode
        val postId = obj.descriptor
        val pieceIndex = obj.deserialize
        val phraseEn = obj.encoder
        val phraseRu = obj.name
        val postType = obj.version
        val serialDescriptor = this.descriptor
        // Every element write must fall between beginStructure and endStructure and use this same
        // descriptor.
        val compositeEncoder = encoder.beginStructure(serialDescriptor)

        // Ints are omitted at 0 and Strings when empty, unless shouldEncodeElementDefault returns true. The decoder
        // restores exactly these defaults.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 0) || id != 0) {
            // Example: decode 5 with all other fields at 0 or "" writes element 0 alone; decode 0
            // is written only when the default check returns true.
            compositeEncoder.encodeIntElement(serialDescriptor, 0, id)
        }

        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 1) || postId != "") {
            compositeEncoder.encodeStringElement(serialDescriptor, 1, postId)
        }

        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 2) || pieceIndex != 0) {
            // pieceIndex comes from obj.deserialize, an Int, so it is compared with 0 rather than
            // "".
            compositeEncoder.encodeIntElement(serialDescriptor, 2, pieceIndex)
        }

        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 3) || phraseEn != "") {
            compositeEncoder.encodeStringElement(serialDescriptor, 3, phraseEn)
        }

        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 4) || phraseRu != "") {
            compositeEncoder.encodeStringElement(serialDescriptor, 4, phraseRu)
        }

        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 5) || postType != "") {
            compositeEncoder.encodeStringElement(serialDescriptor, 5, postType)
        }

        compositeEncoder.endStructure(serialDescriptor)
    }

    override fun deserialize(decoder: Decoder): Any {
        val serialDescriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(serialDescriptor)

        var decoding = true
        var seen = 0
        var id = 0
        var postId = ""
        var pieceIndex = 0
        var phraseEn = ""
        var phraseRu = ""
        var postType = ""

        // Bits 1 through 32 mark elements 0 through 5 as read. Any index from decodeElementIndex other than -1
        // and 0..5 throws UnknownFieldException.
        while (decoding) {
            // A repeated element overwrites its local, so the last occurrence wins and its bit is
            // set again.
            when (val index = compositeDecoder.decodeElementIndex(serialDescriptor)) {
                -1 -> {
                    decoding = false
                }

                0 -> {
                    id = compositeDecoder.decodeIntElement(serialDescriptor, 0)
                    seen = seen or 1
                }

                1 -> {
                    postId = compositeDecoder.decodeStringElement(serialDescriptor, 1)
                    seen = seen or 0x2
                }

                2 -> {
                    pieceIndex = compositeDecoder.decodeIntElement(serialDescriptor, 2)
                    seen = seen or 0x4
                }

                3 -> {
                    phraseEn = compositeDecoder.decodeStringElement(serialDescriptor, 3)
                    seen = seen or 0x8
                }

                4 -> {
                    phraseRu = compositeDecoder.decodeStringElement(serialDescriptor, 4)
                    seen = seen or 0x10
                }

                5 -> {
                    postType = compositeDecoder.decodeStringElement(serialDescriptor, 5)
                    seen = seen or 0x20
                }

                else -> throw UnknownFieldException(index)
            }
        }
        // Reached only once decodeElementIndex returns -1; an UnknownFieldException leaves the
        // loop before this call.
        compositeDecoder.endStructure(serialDescriptor)
        // Each unread element takes the encoder's default. A Video whose fields are all 0 or "" is
        // written with no elements and decodes back to the same field values.
        val result = DictionaryFullWord.Video()
        // Example: input holding only post_id "7" leaves seen at 0x2, so descriptor becomes "7"
        // and the other five properties get 0 or "".
        if (seen and 1 == 0) {
            result.decode = 0
        } else {
            result.decode = id
        }
        if (seen and 2 == 0) {
            result.descriptor = ""
        } else {
            result.descriptor = postId
        }
        if (seen and 4 == 0) {
            result.deserialize = 0
        } else {
            result.deserialize = pieceIndex
        }
        if (seen and 8 == 0) {
            result.encoder = ""
        } else {
            result.encoder = phraseEn
        }
        // The decimal masks 16 and 32 equal the 0x10 and 0x20 set for elements 4 and 5 in the
        // loop.
        if (seen and 16 == 0) {
            result.name = ""
        } else {
            result.name = phraseRu
        }
        if (seen and 32 == 0) {
            result.version = ""
        } else {
            result.version = postType
        }
        return result
    }
}
