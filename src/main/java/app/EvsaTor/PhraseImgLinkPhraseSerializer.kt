/*
 * Reads and writes DialogLine as a four-key structure: phrase, id, image_url and voice_url map to
 * title, subtitle, body and footer. The file-level suppression lets it reference the internal
 * descriptor types in kotlinx.serialization.internal. Encoding skips a field that holds its
 * default unless the format asks for defaults. Decoding collects whichever keys appear into locals
 * and a presence mask, then hands both to the DialogLine constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object PhraseImgLinkPhraseSerializer : GeneratedSerializer<DialogLine> {
  /**
   * Every element is added as optional (true), so any key may be missing from input. Indices 0..3
   * here are the same indices used in serialize and deserialize.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
      "app.EvsaTor.TeacherLesson.Knowledge.Test.Data.PhraseImgLinkPhrase",
      this, 4
      ).apply {
              addElement("phrase", true)
              addElement("id", true)
              addElement("image_url", true)
              addElement("voice_url", true)
          }

  /**
   * Order must match the descriptor: two plain strings, then two nullable strings for image_url
   * and voice_url.
   */
  override fun childSerializers(): Array<KSerializer<*>>  {
    val stringOsv = String.serializer()
    return arrayOf(stringOsv, stringOsv, stringOsv.nullable, stringOsv.nullable)
  }

  override fun serialize(encoder: Encoder, value: DialogLine) {
    val output = encoder.beginStructure(descriptor)
    // With encodeDefaults off, an empty title is omitted, while a title of "a" is written as
    // "phrase":"a".
    if (output.shouldEncodeElementDefault(descriptor, 0) || value.title != "") output.encodeStringElement(descriptor, 0, value.title)
    if (output.shouldEncodeElementDefault(descriptor, 1) || value.subtitle != "") output.encodeStringElement(descriptor, 1, value.subtitle)
    if (output.shouldEncodeElementDefault(descriptor, 2) || value.body != null) output.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.body)
    if (output.shouldEncodeElementDefault(descriptor, 3) || value.footer != null) output.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.footer)
    output.endStructure(descriptor)
  }

  override fun deserialize(decoder: Decoder): DialogLine {
    val input = decoder.beginStructure(descriptor)
    // Bit i is set when element i is read, so input with only phrase and image_url yields 1 or 4 =
    // 5.
    var bitMask = 0
    var title: String? = null
    var subtitle: String? = null
    var body: String? = null
    var footer: String? = null
    var done = false
    while (!done) {
      val index = input.decodeElementIndex(descriptor)
      when (index) {
        -1 -> done = true
        0 -> { title = input.decodeStringElement(descriptor, 0); bitMask = bitMask or (1 shl 0) }
        1 -> { subtitle = input.decodeStringElement(descriptor, 1); bitMask = bitMask or (1 shl 1) }
        2 -> { body = input.decodeNullableSerializableElement(descriptor, 2, String.serializer(), body); bitMask = bitMask or (1 shl 2) }
        3 -> { footer = input.decodeNullableSerializableElement(descriptor, 3, String.serializer(), footer); bitMask = bitMask or (1 shl 3) }
        else -> throw UnknownFieldException(index)
      }
    }
    input.endStructure(descriptor)
    return DialogLine(bitMask, title, subtitle, body, footer)
  }

}
