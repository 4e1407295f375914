/*
 * Converts a Person to and from a structure of two required strings, "name" and "img". serialize
 * reads both lateinit properties, so a Person with either one unset fails with
 * UninitializedPropertyAccessException. deserialize reads the elements in any order and marks each
 * one in bitMask0. It throws if either is missing, then fills a new Person by assigning its
 * properties.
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

object PersonSerializer : GeneratedSerializer<Person> {
  override val descriptor: SerialDescriptor = run {
    val d = PluginGeneratedSerialDescriptor("app.EvsaTor.Dialog.Person", this, 2)
    d.addElement("name", false)
    d.addElement("img", false)
    d
  }

  override fun serialize(encoder: Encoder, value: Person) {
    val serialDescriptor = descriptor
    val composite = encoder.beginStructure(serialDescriptor)
    // There are no default checks: both elements are required, so both are written on every call.
    composite.encodeStringElement(serialDescriptor, 0, value.name)
    composite.encodeStringElement(serialDescriptor, 1, value.img)
    composite.endStructure(serialDescriptor)
  }

  override fun deserialize(decoder: Decoder): Person {
    val serialDescriptor = descriptor
    val composite = decoder.beginStructure(serialDescriptor)
    var readAll = true
    var bitMask0 = 0
    var img: String? = null
    var name: String? = null

    while (readAll) {
      when (val index = composite.decodeElementIndex(serialDescriptor)) {
        -1 -> readAll = false
        0 -> {
          name = composite.decodeStringElement(serialDescriptor, 0)
          bitMask0 = bitMask0 or 1
        }
        1 -> {
          img = composite.decodeStringElement(serialDescriptor, 1)
          bitMask0 = bitMask0 or 2
        }
        else -> throw UnknownFieldException(index)
      }
    }

    composite.endStructure(serialDescriptor)
    // 3 means both bits; a missing img leaves the mask at 1, so the check throws before the !!
    // below could.
    if (3 != (bitMask0 and 3)) throwMissingFieldException(bitMask0, 3, this.descriptor)

    return Person().apply {
      this.name = name!!
      this.img = img!!
    }
  }

  /**
   * The order matches element indices 0 and 1.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer)
}
