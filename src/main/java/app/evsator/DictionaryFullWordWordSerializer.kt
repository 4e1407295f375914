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
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for Profile under the descriptor name DictionaryFullWord.Word, with eleven elements,
 * all registered with true. Element order: id, baseWordId, word, baseWord, translation,
 * partOfSpeech, article, transcription, partsOfSpeech, postId, pieceIndex.
 */
object DictionaryFullWordWordSerializer : GeneratedSerializer<Any> {
    override val descriptor: SerialDescriptor

    init {
        val classDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DictionaryFullWord.Word", this, 11)
        classDescriptor.addElement("id", true)
        classDescriptor.addElement("base_word_id", true)
        classDescriptor.addElement("word", true)
        classDescriptor.addElement("base_word", true)
        classDescriptor.addElement("translation", true)
        classDescriptor.addElement("part_of_speech", true)
        classDescriptor.addElement("article", true)
        classDescriptor.addElement("transcription", true)
        classDescriptor.addElement("parts_of_speech", true)
        classDescriptor.addElement("post_id", true)
        classDescriptor.addElement("piece_index", true)
        descriptor = classDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val intSerializer = IntSerializer
        val stringSerializer = StringSerializer
        // Elements 0 and 1 are Int, elements 2 to 5 are non-null String, and elements 6 to 10 are
        // the nullable fields wrapped with nullable. Element 7 uses TranscriptionSerializer,
        // and element 8 uses ValuesListSerializer.instance.
        return arrayOf<KSerializer<*>>(
            intSerializer, intSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer,
            stringSerializer.nullable,
            TranscriptionSerializer.nullable,
            ValuesListSerializer.instance.nullable,
            intSerializer.nullable,
            intSerializer.nullable
        )
    }

    override fun serialize(encoder: Encoder, value: Any) {
        // The local names do not describe their values; each holds the Profile property it is read
        // from. For example, isMetaAnnotation is id and descriptor is baseWordId.
        val obj = value as DictionaryFullWord.Word
        val completion = obj.pieceIndex
        val arguments = obj.postId
        val children = obj.partsOfSpeech
        val genericName = obj.transcription
        val genericSignature = obj.article
        val typeName = obj.partOfSpeech
        val propertyNames = obj.translation
        val superClassName = obj.baseWord
        val hasOptionalParameters = obj.word
        val descriptor = obj.baseWordId
        val isMetaAnnotation = obj.id
        // this. is required because the local descriptor above holds baseWordId and shadows the
        // object's descriptor.
        val serialDescriptor = this.descriptor
        val blockMessageEncoder = encoder.beginStructure(serialDescriptor)

        // Defaults are skipped unless shouldEncodeElementDefault returns true: 0 for id and baseWordId, "" for the four
        // Strings, and null for elements 6 to 10.
        if (blockMessageEncoder.shouldEncodeElementDefault(serialDescriptor, 0) || isMetaAnnotation != 0) {
            blockMessageEncoder.encodeIntElement(serialDescriptor, 0, isMetaAnnotation)
        }

        if (blockMessageEncoder.shouldEncodeElementDefault(serialDescriptor, 1) || descriptor != 0) {
            blockMessageEncoder.encodeIntElement(serialDescriptor, 1, descriptor)
        }

        if (blockMessageEncoder.shouldEncodeElementDefault(serialDescriptor, 2) || hasOptionalParameters != "") {
            blockMessageEncoder.encodeStringElement(serialDescriptor, 2, hasOptionalParameters)
        }

        if (blockMessageEncoder.shouldEncodeElementDefault(serialDescriptor, 3) || superClassName != "") {
            blockMessageEncoder.encodeStringElement(serialDescriptor, 3, superClassName)
        }

        if (blockMessageEncoder.shouldEncodeElementDefault(serialDescriptor, 4) || propertyNames != "") {
            blockMessageEncoder.encodeStringElement(serialDescriptor, 4, propertyNames)
        }

        if (blockMessageEncoder.shouldEncodeElementDefault(serialDescriptor, 5) || typeName != "") {
            blockMessageEncoder.encodeStringElement(serialDescriptor, 5, typeName)
        }

        if (blockMessageEncoder.shouldEncodeElementDefault(serialDescriptor, 6) || genericSignature != null) {
            blockMessageEncoder.encodeNullableSerializableElement(serialDescriptor, 6, StringSerializer, genericSignature)
        }

        if (blockMessageEncoder.shouldEncodeElementDefault(serialDescriptor, 7) || genericName != null) {
            blockMessageEncoder.encodeNullableSerializableElement(serialDescriptor, 7, TranscriptionSerializer, genericName)
        }

        if (blockMessageEncoder.shouldEncodeElementDefault(serialDescriptor, 8) || children != null) {
            blockMessageEncoder.encodeNullableSerializableElement(serialDescriptor, 8, ValuesListSerializer.instance, children)
        }

        // postId and pieceIndex are nullable Ints, so a value of 0 is still written; only null is
        // omitted.
        if (blockMessageEncoder.shouldEncodeElementDefault(serialDescriptor, 9) || arguments != null) {
            blockMessageEncoder.encodeNullableSerializableElement(serialDescriptor, 9, IntSerializer, arguments)
        }

        if (blockMessageEncoder.shouldEncodeElementDefault(serialDescriptor, 10) || completion != null) {
            blockMessageEncoder.encodeNullableSerializableElement(serialDescriptor, 10, IntSerializer, completion)
        }

        blockMessageEncoder.endStructure(serialDescriptor)
    }

    override fun deserialize(decoder: Decoder): Any {
        val serialDescriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(serialDescriptor)

        var decodeSequentially = true
        var index = 0
        var decodeIntElement = 0
        var decodeIntElement2 = 0
        var decodeStringElement = ""
        var decodeStringElement2 = ""
        var decodeStringElement3 = ""
        var decodeStringElement4 = ""
        // The nullable placeholders start at null, the same value applied below when their bit is
        // unset.
        var decodeSerializableElement: String? = null
        var decodeSerializableElement2: Transcription? = null
        var decodeSerializableElement3: List<Dialog2>? = null
        var decodeSerializableElement4: Int? = null
        var decodeSerializableElement5: Int? = null

        // Bits 0x1 through 0x400 mark elements 0 through 10 as read, one bit per element.
        while (decodeSequentially) {
            // Any index other than -1 or 0..10 throws UnknownFieldException.
            when (val index2 = compositeDecoder.decodeElementIndex(serialDescriptor)) {
                -1 -> {
                    decodeSequentially = false
                }

                0 -> {
                    decodeIntElement = compositeDecoder.decodeIntElement(serialDescriptor, 0)
                    index = index or 1
                }

                1 -> {
                    decodeIntElement2 = compositeDecoder.decodeIntElement(serialDescriptor, 1)
                    index = index or 0x2
                }

                2 -> {
                    decodeStringElement = compositeDecoder.decodeStringElement(serialDescriptor, 2)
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

                6 -> {
                    decodeSerializableElement = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 6, StringSerializer, decodeSerializableElement) as String?
                    index = index or 0x40
                }

                7 -> {
                    decodeSerializableElement2 = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 7, TranscriptionSerializer, decodeSerializableElement2) as Transcription?
                    index = index or 0x80
                }

                8 -> {
                    decodeSerializableElement3 = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 8, ValuesListSerializer.instance, decodeSerializableElement3) as List<Dialog2>?
                    index = index or 0x100
                }

                9 -> {
                    decodeSerializableElement4 = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 9, IntSerializer, decodeSerializableElement4) as Int?
                    index = index or 0x200
                }

                10 -> {
                    decodeSerializableElement5 = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 10, IntSerializer, decodeSerializableElement5) as Int?
                    index = index or 0x400
                }

                else -> throw UnknownFieldException(index2)
            }
        }
        compositeDecoder.endStructure(serialDescriptor)
        // Every property of the new Profile is assigned below, so none keeps its own initial
        // value. Unread elements get the encoder's defaults.
        val result = DictionaryFullWord.Word()
        if (index and 1 == 0) {
            result.id = 0
        } else {
            result.id = decodeIntElement
        }
        if (index and 2 == 0) {
            result.baseWordId = 0
        } else {
            result.baseWordId = decodeIntElement2
        }
        if (index and 4 == 0) {
            result.word = ""
        } else {
            result.word = decodeStringElement
        }
        if (index and 8 == 0) {
            result.baseWord = ""
        } else {
            result.baseWord = decodeStringElement2
        }
        if (index and 16 == 0) {
            result.translation = ""
        } else {
            result.translation = decodeStringElement3
        }
        if (index and 32 == 0) {
            result.partOfSpeech = ""
        } else {
            result.partOfSpeech = decodeStringElement4
        }
        if (index and 64 == 0) {
            result.article = null
        } else {
            result.article = decodeSerializableElement
        }
        if (index and 128 == 0) {
            result.transcription = null
        } else {
            result.transcription = decodeSerializableElement2
        }
        if (index and 256 == 0) {
            result.partsOfSpeech = null
        } else {
            result.partsOfSpeech = decodeSerializableElement3
        }
        // An explicit null read for element 9 sets the bit but still yields null, the same result
        // as an absent element.
        if (index and 512 == 0) {
            result.postId = null
        } else {
            result.postId = decodeSerializableElement4
        }
        if (index and 1024 == 0) {
            result.pieceIndex = null
        } else {
            result.pieceIndex = decodeSerializableElement5
        }
        return result
    }
}
