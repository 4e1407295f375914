/*
 * Reads and writes CollectionNameFromPlan as a structure with one optional element, name, through
 * the kotlinx.serialization composite encoder and decoder. The descriptor fixes element index 0,
 * and deserialize and serialize both rely on it, so adding or reordering elements means changing
 * all three together. Decoding builds the object with its no-argument constructor and then assigns
 * name. Encoding skips a null name unless the encoder asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package app.evsator

import app.evsator.CollectionNameFromPlan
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

object CollectionNameFromPlanSerializer : GeneratedSerializer<CollectionNameFromPlan> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DictionaryCollectionPreview.CollectionNameFromPlan",
      this, 1).apply {
    // The true flag marks name as optional, so input without it decodes with name left null
    // instead of failing.
    addElement("name", true)
  }

  override fun deserialize(decoder: Decoder): CollectionNameFromPlan {
    // Bit 1 records whether element 0 appeared in the input.
    var _bitField0: Int = 0
    val descriptor: SerialDescriptor = this.descriptor
    val _input: CompositeDecoder = decoder.beginStructure(descriptor)
    var name: String? = null
    var _done: Boolean = false
    while (!_done) {
      // Loops until the decoder reports -1, meaning no more elements; any index other than 0 or -1
      // raises UnknownFieldException.
      when (val _index: Int = _input.decodeElementIndex(descriptor)) {
        0 -> {
          name = _input.decodeNullableSerializableElement(descriptor, 0, String.serializer(),
              name)
          _bitField0 = _bitField0 or 1
        }
        -1 -> _done = true
        else -> throw UnknownFieldException(_index)
      }
    }
    _input.endStructure(descriptor)
    return CollectionNameFromPlan().apply {
      // An absent name is set to null explicitly; a present one is copied as decoded, which may
      // itself be null.
      if (_bitField0 and 1 == 0) {
        this.name = null
      } else {
        this.name = name
      }
    }
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
      String.serializer().nullable,
  )

  override fun serialize(encoder: Encoder, `value`: CollectionNameFromPlan) {
    val descriptor: SerialDescriptor = this.descriptor
    val _output: CompositeEncoder = encoder.beginStructure(descriptor)
    // shouldEncodeElementDefault lets formats that encode defaults write a null name; otherwise a
    // null name is omitted from the output.
    if (_output.shouldEncodeElementDefault(descriptor, 0) || `value`.name != null)
    _output.encodeNullableSerializableElement(descriptor, 0, String.serializer(), `value`.name)
    _output.endStructure(descriptor)
  }
}
