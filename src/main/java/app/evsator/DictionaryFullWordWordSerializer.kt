/*
 * Converts DictionaryFullWord.Word to and from an eleven-element structure, and is the serializer
 * that DictionaryFullWordSerializer applies to its element 0. init fixes the element order, and
 * childSerializers supplies one serializer per index in that order. serialize writes each property
 * only when it differs from its default. deserialize reads elements in any order and records them
 * in a bit mask, then sets every property of a new Word. Elements 7 and 8 are handed to
 * TranscriptionSerializer and ValuesListSerializer.instance, so their nested shape is whatever
 * those serializers read and write. The indices 0 to 10 tie all four parts together, and a change
 * in one must be repeated in the others.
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
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for Profile under the descriptor name DictionaryFullWord.Word, with eleven elements,
 * all registered with true. Element order: id, baseWordId, word, baseWord, translation,
 * partOfSpeech, article, transcription, partsOfSpeech, postId, pieceIndex.
 */
object DictionaryFullWordWordSerializer : GeneratedSerializer<Any> {
    /**
     * Set once in init; the indices 0 to 10 below all refer to its elements.
     */
    override val descriptor: SerialDescriptor

    init {
        // The count 11 must equal the number of addElement calls, whose order defines indices 0 to
        // 10.
        val classDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DictionaryFullWord.Word", this, 11)
        // Each element is registered as optional, so any subset of the eleven, including none,
        // decodes into a Word filled with defaults.
        classDescriptor.addElement("id", true)
        // The wire names are snake_case while the properties are camelCase; only the shared index
        // links base_word_id to baseWordId.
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

    /**
     * Slot i describes element i, so the array order must match the addElement order in init.
     */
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

    /**
     * A value that is not a DictionaryFullWord.Word fails the cast with ClassCastException before
     * beginStructure runs.
     */
    override fun serialize(encoder: Encoder, value: Any) {
        val obj = value as DictionaryFullWord.Word
        val pieceIndex = obj.pieceIndex
        val postId = obj.postId
        val partsOfSpeech = obj.partsOfSpeech
        val transcription = obj.transcription
        val article = obj.article
        val partOfSpeech = obj.partOfSpeech
        val translation = obj.translation
        val baseWord = obj.baseWord
        val word = obj.word
        val baseWordId = obj.baseWordId
        val id = obj.id
        val serialDescriptor = this.descriptor
        // All eleven properties are read into locals before the structure is opened, and the
        // writes below then follow index order 0 to 10.
        val compositeEncoder = encoder.beginStructure(serialDescriptor)

        // Defaults are skipped unless shouldEncodeElementDefault returns true: 0 for id and baseWordId, "" for the four
        // Strings, and null for elements 6 to 10.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 0) || id != 0) {
            compositeEncoder.encodeIntElement(serialDescriptor, 0, id)
        }

        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 1) || baseWordId != 0) {
            compositeEncoder.encodeIntElement(serialDescriptor, 1, baseWordId)
        }

        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 2) || word != "") {
            // Example: a Word with id 12, word "ab" and everything else at its default writes only
            // elements 0 and 2.
            compositeEncoder.encodeStringElement(serialDescriptor, 2, word)
        }

        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 3) || baseWord != "") {
            compositeEncoder.encodeStringElement(serialDescriptor, 3, baseWord)
        }

        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 4) || translation != "") {
            compositeEncoder.encodeStringElement(serialDescriptor, 4, translation)
        }

        // partOfSpeech is a single String at element 5, separate from the partsOfSpeech list at
        // element 8.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 5) || partOfSpeech != "") {
            compositeEncoder.encodeStringElement(serialDescriptor, 5, partOfSpeech)
        }

        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 6) || article != null) {
            // Because this is a nullable write, a null article forced out by the default check is
            // written as an explicit null rather than skipped.
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 6, StringSerializer, article)
        }

        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 7) || transcription != null) {
            // The serializer is passed unwrapped; encodeNullableSerializableElement itself handles
            // a null transcription.
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 7, TranscriptionSerializer, transcription)
        }

        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 8) || partsOfSpeech != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 8, ValuesListSerializer.instance, partsOfSpeech)
        }

        // postId and pieceIndex are nullable Ints, so a value of 0 is still written; only null is
        // omitted.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 9) || postId != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 9, IntSerializer, postId)
        }

        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 10) || pieceIndex != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 10, IntSerializer, pieceIndex)
        }

        compositeEncoder.endStructure(serialDescriptor)
    }

    /**
     * Returns a new DictionaryFullWord.Word; the Int and String locals below start at the same 0
     * and "" that the encoder omits.
     */
    override fun deserialize(decoder: Decoder): Any {
        val serialDescriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(serialDescriptor)

        var decoding = true
        var seen = 0
        var id = 0
        var baseWordId = 0
        var word = ""
        var baseWord = ""
        var translation = ""
        var partOfSpeech = ""
        // The nullable placeholders start at null, the same value applied below when their bit is
        // unset.
        var article: String? = null
        var transcription: Transcription? = null
        var partsOfSpeech: List<Dialog2>? = null
        var postId: Int? = null
        var pieceIndex: Int? = null

        // Bits 0x1 through 0x400 mark elements 0 through 10 as read, one bit per element.
        while (decoding) {
            // Any index other than -1 or 0..10 throws UnknownFieldException.
            when (val index = compositeDecoder.decodeElementIndex(serialDescriptor)) {
                -1 -> {
                    decoding = false
                }

                0 -> {
                    // The primitive reads take no previous value, so a repeated element simply
                    // overwrites the local and sets its bit again.
                    id = compositeDecoder.decodeIntElement(serialDescriptor, 0)
                    seen = seen or 1
                }

                1 -> {
                    baseWordId = compositeDecoder.decodeIntElement(serialDescriptor, 1)
                    seen = seen or 0x2
                }

                2 -> {
                    word = compositeDecoder.decodeStringElement(serialDescriptor, 2)
                    seen = seen or 0x4
                }

                3 -> {
                    baseWord = compositeDecoder.decodeStringElement(serialDescriptor, 3)
                    seen = seen or 0x8
                }

                4 -> {
                    translation = compositeDecoder.decodeStringElement(serialDescriptor, 4)
                    seen = seen or 0x10
                }

                5 -> {
                    partOfSpeech = compositeDecoder.decodeStringElement(serialDescriptor, 5)
                    seen = seen or 0x20
                }

                6 -> {
                    // The nullable reads pass the current local as the previous value and cast the
                    // result back to the property's type.
                    article = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 6, StringSerializer, article) as String?
                    seen = seen or 0x40
                }

                7 -> {
                    transcription = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 7, TranscriptionSerializer, transcription) as Transcription?
                    seen = seen or 0x80
                }

                8 -> {
                    partsOfSpeech = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 8, ValuesListSerializer.instance, partsOfSpeech) as List<Dialog2>?
                    seen = seen or 0x100
                }

                9 -> {
                    // Example: input with post_id 0 sets bit 0x200 and postId 0, and the encoder
                    // writes it back, since it skips only null there.
                    postId = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 9, IntSerializer, postId) as Int?
                    seen = seen or 0x200
                }

                10 -> {
                    pieceIndex = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 10, IntSerializer, pieceIndex) as Int?
                    seen = seen or 0x400
                }

                else -> throw UnknownFieldException(index)
            }
        }
        // Reached only after decodeElementIndex returns -1; an unknown index throws first, before
        // endStructure.
        compositeDecoder.endStructure(serialDescriptor)
        // Every property of the new Profile is assigned below, so none keeps its own initial
        // value. Unread elements get the encoder's defaults.
        val result = DictionaryFullWord.Word()
        // Example: input with only word and translation gives seen 0x14, so bits 0x4 and 0x10 pass
        // and the other nine properties get 0, "" or null.
        if (seen and 1 == 0) {
            result.id = 0
        } else {
            result.id = id
        }
        if (seen and 2 == 0) {
            result.baseWordId = 0
        } else {
            result.baseWordId = baseWordId
        }
        if (seen and 4 == 0) {
            result.word = ""
        } else {
            result.word = word
        }
        if (seen and 8 == 0) {
            result.baseWord = ""
        } else {
            result.baseWord = baseWord
        }
        // The decimal masks 16 to 1024 are the hex bits 0x10 to 0x400 set in the loop; each test
        // must use the bit of its own element.
        if (seen and 16 == 0) {
            result.translation = ""
        } else {
            result.translation = translation
        }
        if (seen and 32 == 0) {
            result.partOfSpeech = ""
        } else {
            result.partOfSpeech = partOfSpeech
        }
        if (seen and 64 == 0) {
            result.article = null
        } else {
            result.article = article
        }
        // transcription comes from TranscriptionSerializer, or is null when element 7 was never
        // read.
        if (seen and 128 == 0) {
            result.transcription = null
        } else {
            result.transcription = transcription
        }
        // partsOfSpeech takes the List<Dialog2> read through ValuesListSerializer.instance, or
        // null when element 8 was absent.
        if (seen and 256 == 0) {
            result.partsOfSpeech = null
        } else {
            result.partsOfSpeech = partsOfSpeech
        }
        // An explicit null read for element 9 sets the bit but still yields null, the same result
        // as an absent element.
        if (seen and 512 == 0) {
            result.postId = null
        } else {
            result.postId = postId
        }
        if (seen and 1024 == 0) {
            result.pieceIndex = null
        } else {
            result.pieceIndex = pieceIndex
        }
        return result
    }
}
