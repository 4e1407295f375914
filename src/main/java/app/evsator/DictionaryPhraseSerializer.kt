/*
 * Converts DictionaryPhrase to and from a structure of nine optional elements, from "id" through
 * "collectionId". deserialize reads element indices in whatever order the input gives them until
 * DECODE_DONE. It sets a mask bit for element n and then fills a new DictionaryPhrase, giving each
 * unseen element its default. serialize writes an element only when the format asks for defaults
 * or the value differs from the default it checks against. The descriptor, childSerializers, the
 * when branches and the mask bits all rely on the same index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.json.JsonNames

/** Serializer for DictionaryPhrase */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object DictionaryPhraseSerializer : GeneratedSerializer<DictionaryPhrase> {
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("app.EvsaTor.DictionaryPhrase", this, 9).apply {
        addElement("id", isOptional = true)
        // pushAnnotation attaches to the element added just before it. A Json decoder with
        // alternative names enabled therefore also reads "dictionaryId" or "word_id" into "id".
        pushAnnotation(JsonNames("id", "dictionaryId", "word_id"))
        addElement("contentId", isOptional = true)
        addElement("pieceIndex", isOptional = true)
        addElement("post", isOptional = true)
        addElement("word", isOptional = true)
        addElement("audio", isOptional = true)
        addElement("translate", isOptional = true)
        // In the same way, "translations" is read into "translate". On output the element is
        // always written under the name "translate".
        pushAnnotation(JsonNames("translate", "translations"))
        // The serial name is "word_safe", in snake case unlike its neighbours, and it has no
        // alternative names, so input must use exactly that key.
        addElement("word_safe", isOptional = true)
        addElement("collectionId", isOptional = true)
      }

  /**
   * The nullable serializers here (id, post, audio, word_safe and collectionId) match the elements
   * decoded below with decodeNullableSerializableElement.
   */
  override fun childSerializers(): Array<KSerializer<*>> {
    return arrayOf(
        Long.serializer().nullable,
        Int.serializer(),
        Int.serializer(),
        String.serializer().nullable,
        String.serializer(),
        String.serializer().nullable,
        String.serializer(),
        String.serializer().nullable,
        Int.serializer().nullable,
    )
  }

  /**
   * Each local starts at null or a zero value, so the previous value passed to
   * decodeNullableSerializableElement is null until that element is read.
   */
  override fun deserialize(decoder: Decoder): DictionaryPhrase {
    var bitField0 = 0
    val compositeDecoder = decoder.beginStructure(descriptor)
    var decode = true
    var id: Long? = null
    var contentId = 0
    var pieceIndex = 0
    var post: String? = null
    var word = ""
    var audio: String? = null
    var translate = ""
    var wordSafe: String? = null
    var collectionId: Int? = null
    while (decode) {
      when (val elementIndex = compositeDecoder.decodeElementIndex(descriptor)) {
        0 -> {
          // A JSON null here still sets the mask bit. An explicit null id therefore stays null,
          // while a missing id becomes 0L.
          id = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, Long.serializer(), id)
          bitField0 = bitField0 or 0x01
        }

        1 -> {
          contentId = compositeDecoder.decodeIntElement(descriptor, 1)
          bitField0 = bitField0 or 0x02
        }

        2 -> {
          pieceIndex = compositeDecoder.decodeIntElement(descriptor, 2)
          bitField0 = bitField0 or 0x04
        }

        3 -> {
          post = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), post)
          bitField0 = bitField0 or 0x08
        }

        4 -> {
          word = compositeDecoder.decodeStringElement(descriptor, 4)
          bitField0 = bitField0 or 0x10
        }

        5 -> {
          audio = compositeDecoder.decodeNullableSerializableElement(descriptor, 5, String.serializer(), audio)
          bitField0 = bitField0 or 0x20
        }

        6 -> {
          translate = compositeDecoder.decodeStringElement(descriptor, 6)
          bitField0 = bitField0 or 0x40
        }

        7 -> {
          wordSafe = compositeDecoder.decodeNullableSerializableElement(descriptor, 7, String.serializer(), wordSafe)
          bitField0 = bitField0 or 0x80
        }

        8 -> {
          collectionId = compositeDecoder.decodeNullableSerializableElement(descriptor, 8, Int.serializer(), collectionId)
          // Nine elements need bits 0x01 through 0x100, and these still fit in one Int mask.
          bitField0 = bitField0 or 0x100
        }

        CompositeDecoder.DECODE_DONE -> {
          decode = false
        }

        else -> throw UnknownFieldException(elementIndex)
      }
    }
    compositeDecoder.endStructure(descriptor)
    return DictionaryPhrase().apply {
      // Example: {"word":"go","translations":"x"} sets bits 0x10 and 0x40. The result has word
      // "go" and translate "x", id 0L, contentId and pieceIndex 0, and post, audio, wordSafe and
      // collectionId null.
      this.id = if (bitField0 and 0x01 == 0) 0L else id
      this.contentId = if (bitField0 and 0x02 == 0) 0 else contentId
      this.pieceIndex = if (bitField0 and 0x04 == 0) 0 else pieceIndex
      this.post = if (bitField0 and 0x08 == 0) null else post
      this.word = if (bitField0 and 0x10 == 0) "" else word
      this.audio = if (bitField0 and 0x20 == 0) null else audio
      this.translate = if (bitField0 and 0x40 == 0) "" else translate
      this.wordSafe = if (bitField0 and 0x80 == 0) null else wordSafe
      this.collectionId = if (bitField0 and 0x100 == 0) null else collectionId
    }
  }

  override fun serialize(encoder: Encoder, value: DictionaryPhrase) {
    val compositeEncoder = encoder.beginStructure(descriptor)
    val id = value.id
    // The default checked for id is 0L, so a value of 0 is skipped while null is written as an
    // explicit null. deserialize keeps that null as null, and a skipped 0 comes back as 0L.
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || id == null || id != 0L) {
      compositeEncoder.encodeNullableSerializableElement(descriptor, 0, Long.serializer(), value.id)
    }
    val contentId = value.contentId
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || contentId != 0) {
      compositeEncoder.encodeIntElement(descriptor, 1, value.contentId)
    }
    val pieceIndex = value.pieceIndex
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || pieceIndex != 0) {
      compositeEncoder.encodeIntElement(descriptor, 2, value.pieceIndex)
    }
    val post = value.post
    // For post, audio, wordSafe and collectionId the default is null, so only non-null values are
    // written unless defaults are requested.
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || post != null) {
      compositeEncoder.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.post)
    }
    val word = value.word
    // word and translate are skipped when they are "", which matches the "" that deserialize gives
    // them when they are absent.
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || word != "") {
      compositeEncoder.encodeStringElement(descriptor, 4, value.word)
    }
    val audio = value.audio
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 5) || audio != null) {
      compositeEncoder.encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.audio)
    }
    val translate = value.translate
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 6) || translate != "") {
      compositeEncoder.encodeStringElement(descriptor, 6, value.translate)
    }
    val wordSafe = value.wordSafe
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 7) || wordSafe != null) {
      compositeEncoder.encodeNullableSerializableElement(descriptor, 7, String.serializer(), value.wordSafe)
    }
    val collectionId = value.collectionId
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 8) || collectionId != null) {
      compositeEncoder.encodeNullableSerializableElement(descriptor, 8, Int.serializer(), value.collectionId)
    }
    compositeEncoder.endStructure(descriptor)
  }
}
