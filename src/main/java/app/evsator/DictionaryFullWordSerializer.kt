/*
 * Maps a DictionaryFullWord to and from a nine-element structure whose element order is fixed by
 * the descriptor built at init. serialize always writes element 0 through
 * DictionaryFullWordWordSerializer. Each later element is written only when it differs from its
 * default or the encoder asks for defaults, and the default for element 8 is derived from isPublic
 * and pieceCount. deserialize reads elements in whatever order the decoder reports them, sets a
 * bit per element read, and hands that mask with the raw values to the DictionaryFullWord
 * constructor. Serializers for elements 1, 2 and 7 come from DictionaryFullWord.childSerializers,
 * so all three methods depend on that table's indices.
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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object DictionaryFullWordSerializer : GeneratedSerializer<Any> {
    override val descriptor: SerialDescriptor

    init {
        // The count 9 must equal the number of addElement calls below. The position of each call
        // is the element index used everywhere else in this object.
        val classDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DictionaryFullWord", this, 9)
        // Only "Word" is added with false, which marks it required; the other eight elements are
        // optional.
        classDescriptor.addElement("Word", false)
        classDescriptor.addElement("word_speakers", true)
        classDescriptor.addElement("forms", true)
        classDescriptor.addElement("imageUrl", true)
        classDescriptor.addElement("isFinishedTraining", true)
        classDescriptor.addElement("step", true)
        classDescriptor.addElement("nextTrainingTs", true)
        classDescriptor.addElement("word_videos", true)
        classDescriptor.addElement("studyProgress", true)
        descriptor = classDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Entries are looked up by the same index as the element they serve, and .value is read on
        // each one.
        val childSerializers = DictionaryFullWord.childSerializers
        // Only elements 1, 2, 3 and 7 go through nullable. These are the nullable fields,
        // written with encodeNullableSerializableElement and read with decodeNullableSerializableElement.
        val wordSpeakersSerializer = (childSerializers[1].value as KSerializer<Any>).nullable
        val formsSerializer = (childSerializers[2].value as KSerializer<Any>).nullable
        val imageUrlSerializer = StringSerializer.nullable
        val wordVideosSerializer = (childSerializers[7].value as KSerializer<Any>).nullable
        // Slots are filled by index so that each serializer lines up with its descriptor element.
        val serializers = arrayOfNulls<KSerializer<*>>(9)
        serializers[0] = DictionaryFullWordWordSerializer
        serializers[1] = wordSpeakersSerializer
        serializers[2] = formsSerializer
        serializers[3] = imageUrlSerializer
        serializers[4] = BooleanSerializer
        // Elements 5 and 8 share this serializer. Both are Int fields written with encodeIntElement.
        serializers[5] = IntSerializer
        val intSerializer = IntSerializer
        serializers[6] = LongSerializer
        serializers[7] = wordVideosSerializer
        serializers[8] = intSerializer

        return serializers as Array<KSerializer<*>>
    }

    override fun serialize(encoder: Encoder, value: Any) {
        // As in the form serializer, the Any signature means a value of any other type throws
        // ClassCastException here.
        val obj = value as DictionaryFullWord
        val serialDescriptor = this.descriptor
        val compositeEncoder = encoder.beginStructure(serialDescriptor)

        val childSerializers = DictionaryFullWord.childSerializers

        // Element 0 has no default check, so it is written for every value, in line with its
        // required mark in the descriptor.
        compositeEncoder.encodeSerializableElement(serialDescriptor, 0, DictionaryFullWordWordSerializer, obj.wordInner)

        // An optional element is skipped while it holds its default. If shouldEncodeElementDefault returns true for this
        // descriptor, every element is written anyway.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 1) || obj.forms != null) {
            compositeEncoder.encodeNullableSerializableElement(
                serialDescriptor,
                1,
                (childSerializers[1].value as KSerializer<Any>),
                obj.forms
            )
        }

        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 2) || obj.examples != null) {
            compositeEncoder.encodeNullableSerializableElement(
                serialDescriptor,
                2,
                (childSerializers[2].value as KSerializer<Any>),
                obj.examples
            )
        }

        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 3) || obj.expression != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 3, StringSerializer, obj.expression)
        }

        // The default for element 4 is false, so it is written only when isPublic is true.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 4) || obj.isPublic) {
            compositeEncoder.encodeBooleanElement(serialDescriptor, 4, obj.isPublic)
        }

        // pieceCount is left out when it equals 1, and postId below is left out when it equals 0L.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 5) || obj.pieceCount != 1) {
            compositeEncoder.encodeIntElement(serialDescriptor, 5, obj.pieceCount)
        }

        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 6) || obj.postId != 0L) {
            compositeEncoder.encodeLongElement(serialDescriptor, 6, obj.postId)
        }

        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 7) || obj.sentencesLimited != null) {
            compositeEncoder.encodeNullableSerializableElement(
                serialDescriptor,
                7,
                (childSerializers[7].value as KSerializer<Any>),
                obj.sentencesLimited
            )
        }

        // The default maxLength is derived: it is 100 when isPublic is true, and pieceCount * 20
        // otherwise. With isPublic false and pieceCount 3, the default is 60. So maxLength 60 is
        // omitted, while maxLength 80 is written.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 8) || obj.maxLength != (if (obj.isPublic) 100 else obj.pieceCount * 20)) {
            compositeEncoder.encodeIntElement(serialDescriptor, 8, obj.maxLength)
        }

        compositeEncoder.endStructure(serialDescriptor)
    }

    override fun deserialize(decoder: Decoder): Any {
        val serialDescriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(serialDescriptor)

        val childSerializers = DictionaryFullWord.childSerializers
        var decoding = true
        var seen = 0
        // Each local holds the last value read for its element and is passed back as the old value
        // if that element is read again.
        var word: DictionaryFullWord.Word? = null
        var forms: List<*>? = null
        var examples: List<*>? = null
        var expression: String? = null
        // These start values are placeholders, not the encoder's defaults. Only fields whose bit
        // is set in seen were actually read.
        var isPublic = false
        var pieceCount = 0
        var postId = 0L
        var sentencesLimited: List<*>? = null
        var maxLength = 0

        // decodeElementIndex yields the next element index, or -1 when the structure ends. The loop accepts
        // elements in any order.
        while (decoding) {
            // An index outside -1 and 0..8 throws UnknownFieldException, so an unknown element fails decoding
            // rather than being skipped.
            when (val elementIndex = compositeDecoder.decodeElementIndex(serialDescriptor)) {
                -1 -> decoding = false
                0 -> {
                    // If element 0 never appears, word stays null, and only the clear bit 1 in
                    // seen records that.
                    word = compositeDecoder.decodeSerializableElement(serialDescriptor, 0, DictionaryFullWordWordSerializer, word) as DictionaryFullWord.Word?
                    seen = seen or 1
                }
                1 -> {
                    forms = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 1, (childSerializers[1].value as KSerializer<*>), forms) as List<*>?
                    seen = seen or 0x2
                }
                2 -> {
                    examples = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 2, (childSerializers[2].value as KSerializer<*>), examples) as List<*>?
                    seen = seen or 0x4
                }
                3 -> {
                    expression = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 3, StringSerializer, expression) as String?
                    seen = seen or 0x8
                }
                4 -> {
                    isPublic = compositeDecoder.decodeBooleanElement(serialDescriptor, 4)
                    // Bit i of seen marks element i. Input holding only elements 0 and 5 leaves
                    // seen at 0x21.
                    seen = seen or 0x10
                }
                5 -> {
                    pieceCount = compositeDecoder.decodeIntElement(serialDescriptor, 5)
                    seen = seen or 0x20
                }
                6 -> {
                    postId = compositeDecoder.decodeLongElement(serialDescriptor, 6)
                    seen = seen or 0x40
                }
                7 -> {
                    sentencesLimited = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 7, (childSerializers[7].value as KSerializer<*>), sentencesLimited) as List<*>?
                    seen = seen or 0x80
                }
                8 -> {
                    maxLength = compositeDecoder.decodeIntElement(serialDescriptor, 8)
                    seen = seen or 0x100
                }
                else -> throw UnknownFieldException(elementIndex)
            }
        }
        // endStructure closes the structure and must follow the last element, as on the encoding side.
        compositeDecoder.endStructure(serialDescriptor)
        // seen is passed as the first argument alongside every value. For a field that was never
        // read, only its clear bit tells it apart from the placeholder it still holds.
        return DictionaryFullWord(seen, word, forms, examples, expression, isPublic, pieceCount, postId, sentencesLimited, maxLength)
    }
}
