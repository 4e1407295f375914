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
    override val descriptor: SerialDescriptor

    init {
        val classDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DictionaryFullWord.Video", this, 6)
        classDescriptor.addElement("id", true)
        classDescriptor.addElement("post_id", true)
        classDescriptor.addElement("piece_index", true)
        classDescriptor.addElement("phrase_en", true)
        classDescriptor.addElement("phrase_ru", true)
        classDescriptor.addElement("post_type", true)
        descriptor = classDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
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

    override fun serialize(encoder: Encoder, value: Any) {
        val obj = value as DictionaryFullWord.Video
        val id = obj.decode
        val postId = obj.descriptor
        val pieceIndex = obj.deserialize
        val phraseEn = obj.encoder
        val phraseRu = obj.name
        val postType = obj.version
        val serialDescriptor = this.descriptor
        val blockMessageEncoder = encoder.beginStructure(serialDescriptor)

        // Ints are omitted at 0 and Strings when empty, unless shouldEncodeElementDefault returns true. The decoder
        // restores exactly these defaults.
        if (blockMessageEncoder.shouldEncodeElementDefault(serialDescriptor, 0) || id != 0) {
            blockMessageEncoder.encodeIntElement(serialDescriptor, 0, id)
        }

        if (blockMessageEncoder.shouldEncodeElementDefault(serialDescriptor, 1) || postId != "") {
            blockMessageEncoder.encodeStringElement(serialDescriptor, 1, postId)
        }

        if (blockMessageEncoder.shouldEncodeElementDefault(serialDescriptor, 2) || pieceIndex != 0) {
            blockMessageEncoder.encodeIntElement(serialDescriptor, 2, pieceIndex)
        }

        if (blockMessageEncoder.shouldEncodeElementDefault(serialDescriptor, 3) || phraseEn != "") {
            blockMessageEncoder.encodeStringElement(serialDescriptor, 3, phraseEn)
        }

        if (blockMessageEncoder.shouldEncodeElementDefault(serialDescriptor, 4) || phraseRu != "") {
            blockMessageEncoder.encodeStringElement(serialDescriptor, 4, phraseRu)
        }

        if (blockMessageEncoder.shouldEncodeElementDefault(serialDescriptor, 5) || postType != "") {
            blockMessageEncoder.encodeStringElement(serialDescriptor, 5, postType)
        }

        blockMessageEncoder.endStructure(serialDescriptor)
    }

    override fun deserialize(decoder: Decoder): Any {
        val serialDescriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(serialDescriptor)

        var decodeSequentially = true
        var index = 0
        var decodeIntElement = 0
        var decodeStringElement = ""
        var decodeIntElement2 = 0
        var decodeStringElement2 = ""
        var decodeStringElement3 = ""
        var decodeStringElement4 = ""

        // Bits 1 through 32 mark elements 0 through 5 as read. Any index from decodeElementIndex other than -1
        // and 0..5 throws UnknownFieldException.
        while (decodeSequentially) {
            when (val index2 = compositeDecoder.decodeElementIndex(serialDescriptor)) {
                -1 -> {
                    decodeSequentially = false
                }

                0 -> {
                    decodeIntElement = compositeDecoder.decodeIntElement(serialDescriptor, 0)
                    index = index or 1
                }

                1 -> {
                    decodeStringElement = compositeDecoder.decodeStringElement(serialDescriptor, 1)
                    index = index or 0x2
                }

                2 -> {
                    decodeIntElement2 = compositeDecoder.decodeIntElement(serialDescriptor, 2)
                    index = index or 0x4
                }

                3 -> {
                    decodeStringElement2 = compositeDecoder.decodeStringElement(serialDescriptor, 3)
                    index = index or 0x8
                }

                4 -> {
                    decodeStringElement3 = compositeDecoder.decodeStringElement(serialDescriptor, 4)
                    index = index or 0x10
                }

                5 -> {
                    decodeStringElement4 = compositeDecoder.decodeStringElement(serialDescriptor, 5)
                    index = index or 0x20
                }

                else -> throw UnknownFieldException(index2)
            }
        }
        compositeDecoder.endStructure(serialDescriptor)
        // Each unread element takes the encoder's default. A Video whose fields are all 0 or "" is
        // written with no elements and decodes back to the same field values.
        val result = DictionaryFullWord.Video()
        if (index and 1 == 0) {
            result.decode = 0
        } else {
            result.decode = decodeIntElement
        }
        if (index and 2 == 0) {
            result.descriptor = ""
        } else {
            result.descriptor = decodeStringElement
        }
        if (index and 4 == 0) {
            result.deserialize = 0
        } else {
            result.deserialize = decodeIntElement2
        }
        if (index and 8 == 0) {
            result.encoder = ""
        } else {
            result.encoder = decodeStringElement2
        }
        if (index and 16 == 0) {
            result.name = ""
        } else {
            result.name = decodeStringElement3
        }
        if (index and 32 == 0) {
            result.version = ""
        } else {
            result.version = decodeStringElement4
        }
        return result
    }
}
