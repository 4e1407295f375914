/*
 * Converts DictionaryCollectionPreview to and from a 19-element structure for
 * kotlinx.serialization. The descriptor fixes the element order, and deserialize, serialize,
 * childSerializers and the class's childSerializers array all share it. Decoding collects each
 * element into a local, records its presence in a bitmask, and hands both to the class's bitmask
 * constructor, which supplies defaults for anything missing. Encoding writes an element only when
 * it differs from its default or when the encoder asks for defaults. The type and level elements
 * use serializers from lazy slots 11 and 15 of the companion array; the rest come from built-ins
 * or CollectionNameFromPlanSerializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package app.evsator

import app.evsator.CollectionNameFromPlanSerializer
import app.evsator.DictionaryCollectionPreview
import app.evsator.CollectionNameFromPlan
import app.evsator.CollectionType
import app.evsator.Level2
import kotlin.Lazy
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.json.JsonNames

object DictionaryCollectionPreviewSerializer : GeneratedSerializer<DictionaryCollectionPreview> {
  /**
   * Every element is flagged optional, so any subset of keys decodes. The count 19 must equal the
   * number of addElement calls.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DictionaryCollectionPreview", this, 19).apply {
    addElement("id", true)
    // pushAnnotation attaches to the element added last, so JsonNames applies to id, not slug;
    // moving this line changes which element accepts collection_id.
    pushAnnotation(JsonNames("id", "collection_id"))
    addElement("slug", true)
    addElement("title_ru", true)
    addElement("parent", true)
    addElement("count", true)
    addElement("cover", true)
    addElement("redactor_set_id", true)
    addElement("image", true)
    addElement("is_free", true)
    addElement("title", true)
    addElement("collection", true)
    addElement("type", true)
    addElement("parentTitle", true)
    addElement("inDictionaryId", true)
    addElement("progress", true)
    addElement("level", true)
    addElement("trainingLastDate", true)
    addElement("trainingsCount", true)
    addElement("examId", true)
  }

  override fun deserialize(decoder: Decoder): DictionaryCollectionPreview {
    var _bitField0: Int = 0
    val descriptor: SerialDescriptor = this.descriptor
    val _input: CompositeDecoder = decoder.beginStructure(descriptor)
    // Read once so the type and level lookups below share the same lazy slots.
    val _childSerializers: Array<Lazy<Any?>?> = DictionaryCollectionPreview.childSerializers
    // Locals start at the class defaults, so an element that never appears leaves its local
    // unchanged. The constructor also re-applies defaults from the bitmask.
    var id: Int = 0
    var slug: String? = null
    var titleRu: String = ""
    var parent: String? = null
    var count: Int = 0
    var cover: String = ""
    var redactorSetId: Int? = null
    var image: String? = null
    var isFree: Int = 0
    var title: String? = null
    var collection: CollectionNameFromPlan? = null
    var type: CollectionType? = null
    var parentTitle: String? = null
    var inDictionaryId: String? = null
    var progress: Int = 0
    var level: Level2? = null
    var trainingLastDate: String = ""
    var trainingsCount: Int = 0
    var examId: String? = null
    var _done: Boolean = false
    while (!_done) {
      // decodeElementIndex returns the next element index, or -1 when the structure ends. Input
      // key order does not matter, and a repeated key overwrites the earlier value.
      when (val _index: Int = _input.decodeElementIndex(descriptor)) {
        0 -> {
          id = _input.decodeIntElement(descriptor, 0)
          // Each case sets bit 1 shl index; for example, index 10 (collection) sets 1024, matching
          // the masks the constructor tests.
          _bitField0 = _bitField0 or 1
        }
        1 -> {
          slug = _input.decodeNullableSerializableElement(descriptor, 1, String.serializer(),
              slug)
          _bitField0 = _bitField0 or 2
        }
        2 -> {
          // title_ru, cover and trainingLastDate are read as non-null strings, unlike the nullable
          // string elements decoded with String.serializer().
          titleRu = _input.decodeStringElement(descriptor, 2)
          _bitField0 = _bitField0 or 4
        }
        3 -> {
          parent = _input.decodeNullableSerializableElement(descriptor, 3, String.serializer(),
              parent)
          _bitField0 = _bitField0 or 8
        }
        4 -> {
          count = _input.decodeIntElement(descriptor, 4)
          _bitField0 = _bitField0 or 16
        }
        5 -> {
          cover = _input.decodeStringElement(descriptor, 5)
          _bitField0 = _bitField0 or 32
        }
        6 -> {
          redactorSetId = _input.decodeNullableSerializableElement(descriptor, 6, Int.serializer(),
              redactorSetId)
          _bitField0 = _bitField0 or 64
        }
        7 -> {
          image = _input.decodeNullableSerializableElement(descriptor, 7, String.serializer(),
              image)
          _bitField0 = _bitField0 or 128
        }
        8 -> {
          isFree = _input.decodeIntElement(descriptor, 8)
          _bitField0 = _bitField0 or 256
        }
        9 -> {
          title = _input.decodeNullableSerializableElement(descriptor, 9, String.serializer(),
              title)
          _bitField0 = _bitField0 or 512
        }
        10 -> {
          // The nested collection object goes straight through CollectionNameFromPlanSerializer,
          // not through a lazy slot.
          collection = _input.decodeNullableSerializableElement(descriptor, 10,
              CollectionNameFromPlanSerializer, collection)
          _bitField0 = _bitField0 or 1024
        }
        11 -> {
          // The first type element forces lazy slot 11. The unchecked cast relies on that slot
          // holding a CollectionType serializer.
          type = _input.decodeNullableSerializableElement(descriptor, 11,
              _childSerializers[11]!!.value as KSerializer<CollectionType>, type)
          _bitField0 = _bitField0 or 2048
        }
        12 -> {
          parentTitle = _input.decodeNullableSerializableElement(descriptor, 12,
              String.serializer(), parentTitle)
          _bitField0 = _bitField0 or 4096
        }
        13 -> {
          inDictionaryId = _input.decodeNullableSerializableElement(descriptor, 13,
              String.serializer(), inDictionaryId)
          _bitField0 = _bitField0 or 8192
        }
        14 -> {
          progress = _input.decodeIntElement(descriptor, 14)
          _bitField0 = _bitField0 or 16384
        }
        15 -> {
          // The first level element forces lazy slot 15, cast the same way as type.
          level = _input.decodeNullableSerializableElement(descriptor, 15,
              _childSerializers[15]!!.value as KSerializer<Level2>, level)
          _bitField0 = _bitField0 or 32768
        }
        16 -> {
          trainingLastDate = _input.decodeStringElement(descriptor, 16)
          _bitField0 = _bitField0 or 65536
        }
        17 -> {
          trainingsCount = _input.decodeIntElement(descriptor, 17)
          _bitField0 = _bitField0 or 131072
        }
        18 -> {
          examId = _input.decodeNullableSerializableElement(descriptor, 18, String.serializer(),
              examId)
          _bitField0 = _bitField0 or 262144
        }
        -1 -> _done = true
        else -> throw UnknownFieldException(_index)
      }
    }
    // endStructure must run after the loop and before the object is built, closing the structure
    // the decoder opened.
    _input.endStructure(descriptor)
    // The bitmask goes first. The remaining arguments must follow the constructor's parameter
    // order, which follows the descriptor indices.
    return DictionaryCollectionPreview(_bitField0, id, slug, titleRu, parent, count, cover, redactorSetId,
        image, isFree, title, collection, type, parentTitle, inDictionaryId, progress, level, trainingLastDate,
        trainingsCount, examId)
  }

  /**
   * Lists one serializer per element in descriptor order, wrapping nullable properties with
   * .nullable. Reading slots 11 and 15 forces their lazy values.
   */
  override fun childSerializers(): Array<KSerializer<*>> {
    val _childSerializers: Array<Lazy<Any?>?> = DictionaryCollectionPreview.childSerializers
    return arrayOf(
        /* [0] = */ Int.serializer(),
        /* [1] = */ String.serializer().nullable,
        /* [2] = */ String.serializer(),
        /* [3] = */ String.serializer().nullable,
        /* [4] = */ Int.serializer(),
        /* [5] = */ String.serializer(),
        /* [6] = */ Int.serializer().nullable,
        /* [7] = */ String.serializer().nullable,
        /* [8] = */ Int.serializer(),
        /* [9] = */ String.serializer().nullable,
        /* [10] = */ CollectionNameFromPlanSerializer.nullable,
        /* [11] = */ (_childSerializers[11]!!.value as KSerializer<CollectionType>).nullable,
        /* [12] = */ String.serializer().nullable,
        /* [13] = */ String.serializer().nullable,
        /* [14] = */ Int.serializer(),
        /* [15] = */ (_childSerializers[15]!!.value as KSerializer<Level2>).nullable,
        /* [16] = */ String.serializer(),
        /* [17] = */ Int.serializer(),
        /* [18] = */ String.serializer().nullable,
    )
  }

  override fun serialize(encoder: Encoder, `value`: DictionaryCollectionPreview) {
    val descriptor: SerialDescriptor = this.descriptor
    val _output: CompositeEncoder = encoder.beginStructure(descriptor)
    val _childSerializers: Array<Lazy<Any?>?> = DictionaryCollectionPreview.childSerializers
    // Every element follows this pattern: it is skipped when it holds its default (0, null or
    // empty) unless shouldEncodeElementDefault asks for defaults. For example, count 0 is omitted
    // and count 3 is written.
    if (_output.shouldEncodeElementDefault(descriptor, 0) || `value`.id != 0)
    _output.encodeIntElement(descriptor, 0, `value`.id)
    // The slug element carries getCollectionId() rather than slug. An entry with id 42, a
    // collection and no slug is therefore written with slug "42", and decoding that output stores
    // "42" in slug.
    if (_output.shouldEncodeElementDefault(descriptor, 1) || `value`.getCollectionId() != null)
    _output.encodeNullableSerializableElement(descriptor, 1, String.serializer(), `value`.getCollectionId())
    // title_ru carries getDisplayTitle(), so titleRu "" with title "Food" is written as title_ru
    // "Food" and reads back with titleRu "Food".
    if (_output.shouldEncodeElementDefault(descriptor, 2) || `value`.getDisplayTitle() != "")
    _output.encodeStringElement(descriptor, 2, `value`.getDisplayTitle())
    if (_output.shouldEncodeElementDefault(descriptor, 3) || `value`.parent != null)
    _output.encodeNullableSerializableElement(descriptor, 3, String.serializer(), `value`.parent)
    if (_output.shouldEncodeElementDefault(descriptor, 4) || `value`.count != 0)
    _output.encodeIntElement(descriptor, 4, `value`.count)
    if (_output.shouldEncodeElementDefault(descriptor, 5) || `value`.cover != "")
    _output.encodeStringElement(descriptor, 5, `value`.cover)
    if (_output.shouldEncodeElementDefault(descriptor, 6) || `value`.redactorSetId != null)
    _output.encodeNullableSerializableElement(descriptor, 6, Int.serializer(), `value`.redactorSetId)
    if (_output.shouldEncodeElementDefault(descriptor, 7) || `value`.image != null)
    _output.encodeNullableSerializableElement(descriptor, 7, String.serializer(), `value`.image)
    if (_output.shouldEncodeElementDefault(descriptor, 8) || `value`.isFree != 0)
    _output.encodeIntElement(descriptor, 8, `value`.isFree)
    if (_output.shouldEncodeElementDefault(descriptor, 9) || `value`.title != null)
    _output.encodeNullableSerializableElement(descriptor, 9, String.serializer(), `value`.title)
    if (_output.shouldEncodeElementDefault(descriptor, 10) || `value`.collection != null)
    _output.encodeNullableSerializableElement(descriptor, 10, CollectionNameFromPlanSerializer, `value`.collection)
    if (_output.shouldEncodeElementDefault(descriptor, 11) || `value`.type != null)
    // Uses the same lazy slot 11 as decoding; a null type is skipped unless defaults are encoded.
    _output.encodeNullableSerializableElement(descriptor, 11, _childSerializers[11]!!.value as KSerializer<CollectionType>, `value`.type)
    if (_output.shouldEncodeElementDefault(descriptor, 12) || `value`.parentTitle != null)
    _output.encodeNullableSerializableElement(descriptor, 12, String.serializer(), `value`.parentTitle)
    if (_output.shouldEncodeElementDefault(descriptor, 13) || `value`.inDictionaryId != null)
    _output.encodeNullableSerializableElement(descriptor, 13, String.serializer(), `value`.inDictionaryId)
    if (_output.shouldEncodeElementDefault(descriptor, 14) || `value`.progress != 0)
    _output.encodeIntElement(descriptor, 14, `value`.progress)
    if (_output.shouldEncodeElementDefault(descriptor, 15) || `value`.level != null)
    _output.encodeNullableSerializableElement(descriptor, 15, _childSerializers[15]!!.value as KSerializer<Level2>, `value`.level)
    if (_output.shouldEncodeElementDefault(descriptor, 16) || `value`.trainingLastDate != "")
    _output.encodeStringElement(descriptor, 16, `value`.trainingLastDate)
    if (_output.shouldEncodeElementDefault(descriptor, 17) || `value`.trainingsCount != 0)
    _output.encodeIntElement(descriptor, 17, `value`.trainingsCount)
    if (_output.shouldEncodeElementDefault(descriptor, 18) || `value`.examId != null)
    _output.encodeNullableSerializableElement(descriptor, 18, String.serializer(), `value`.examId)
    // Closes the structure after all 19 elements have been considered in descriptor order.
    _output.endStructure(descriptor)
  }
}
