/*
 * Reads and writes PhrasesLink as clues, content and phrases. Encoding splits the work:
 * BaseData.writeSelf is called with the same output and descriptor, and this object itself writes
 * only index 2. Decoding reads all three indices itself and passes them, with a presence mask, to
 * the PhrasesLink constructor. The list serializers come from PhrasesLink.serializers, read
 * through .value and cast.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.BaseData
import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.PhrasesLink
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object PhrasesLinkSerializer : GeneratedSerializer<PhrasesLink> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
      "app.EvsaTor.TeacherLesson.Knowledge.Test.Data.PhrasesLink",
      this, 3
      ).apply {
              addElement("clues", true)
              addElement("content", true)
              addElement("phrases", true)
          }

  @Suppress("UNCHECKED_CAST")
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf((PhrasesLink.serializers[0].value as KSerializer<List<LinkWord>>).nullable, ContentSerializer.nullable, PhrasesLink.serializers[2].value)

  @Suppress("UNCHECKED_CAST")
  override fun serialize(encoder: Encoder, value: PhrasesLink) {
    val output = encoder.beginStructure(descriptor)
    BaseData.writeSelf(value, output, descriptor)
    // The comparison is list equality, so any empty reviews list counts as the default and is
    // omitted unless the format encodes defaults.
    if (output.shouldEncodeElementDefault(descriptor, 2) || value.reviews != emptyList<PhrasesLinkPhrase>()) output.encodeSerializableElement(descriptor, 2, PhrasesLink.serializers[2].value as KSerializer<List<PhrasesLinkPhrase>>, value.reviews)
    output.endStructure(descriptor)
  }

  @Suppress("UNCHECKED_CAST")
  override fun deserialize(decoder: Decoder): PhrasesLink {
    val input = decoder.beginStructure(descriptor)
    var bitMask = 0
    var clues: List<LinkWord>? = null
    var content: Content? = null
    var phrases: List<PhrasesLinkPhrase>? = null
    var done = false
    while (!done) {
      val index = input.decodeElementIndex(descriptor)
      when (index) {
        -1 -> done = true
        // The current local is passed as the previous value; on a first occurrence it is null.
        0 -> { clues = input.decodeNullableSerializableElement(descriptor, 0, PhrasesLink.serializers[0].value as KSerializer<List<LinkWord>>, clues); bitMask = bitMask or (1 shl 0) }
        1 -> { content = input.decodeNullableSerializableElement(descriptor, 1, ContentSerializer, content); bitMask = bitMask or (1 shl 1) }
        2 -> { phrases = input.decodeSerializableElement(descriptor, 2, PhrasesLink.serializers[2].value as KSerializer<List<PhrasesLinkPhrase>>, phrases); bitMask = bitMask or (1 shl 2) }
        else -> throw UnknownFieldException(index)
      }
    }
    input.endStructure(descriptor)
    // Example: input with only content and phrases gives mask 2 or 4 = 6, and clues is left null.
    return PhrasesLink(bitMask, clues, content, phrases)
  }

}
