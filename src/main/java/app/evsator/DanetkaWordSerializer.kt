/*
 * Converts a DanetkaWord to and from a structure of seven elements in which only fakeTranslation
 * is required. The other six may be left out when they hold their constructor defaults. serialize
 * compares each optional value with its default and skips it unless the format asks for defaults.
 * deserialize marks each element it reads in bitMask0 and rebuilds the missing ones from the same
 * defaults. fakeTranslation is delegated to FakeTranslationSerializer as a nested structure.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlin.random.Random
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
import kotlinx.serialization.internal.throwMissingFieldException

object DanetkaWordSerializer : GeneratedSerializer<DanetkaWord> {
  override val descriptor: SerialDescriptor = run {
    val d = PluginGeneratedSerialDescriptor("app.EvsaTor.DanetkaWord", this, 7)
    d.addElement("id", true)
    d.addElement("difficulty", true)
    d.addElement("word", true)
    d.addElement("translation", true)
    d.addElement("fakeTranslation", false)
    d.addElement("pos", true)
    d.addElement("visibleTranslation", true)
    d
  }

  override fun serialize(encoder: Encoder, value: DanetkaWord) {
    val fakeTranslation = value.fakeTranslation
    val word = value.word
    val difficulty = value.difficulty
    val id = value.id
    var translation = value.translation
    val pos = value.pos
    val visibleTranslation = value.visibleTranslation
    val serialDescriptor = descriptor
    val composite = encoder.beginStructure(serialDescriptor)

    // For example, with defaults off an id of 0 writes nothing, and decoding leaves id at its
    // initial 0, so the round trip matches.
    if (composite.shouldEncodeElementDefault(serialDescriptor, 0) || id != 0) {
      composite.encodeIntElement(serialDescriptor, 0, id)
    }

    if (composite.shouldEncodeElementDefault(serialDescriptor, 1) || difficulty != 0) {
      composite.encodeIntElement(serialDescriptor, 1, difficulty)
    }

    if (composite.shouldEncodeElementDefault(serialDescriptor, 2) || word != "") {
      composite.encodeStringElement(serialDescriptor, 2, word)
    }

    if (composite.shouldEncodeElementDefault(serialDescriptor, 3) || translation != "") {
      composite.encodeStringElement(serialDescriptor, 3, translation)
    }

    // fakeTranslation has no constructor default, so it is written on every call without a default
    // check.
    composite.encodeSerializableElement(serialDescriptor, 4, FakeTranslationSerializer, fakeTranslation)

    // pos is written only when set or when defaults are requested; if it is absent, the decoded
    // pos stays null, which is its default.
    if (composite.shouldEncodeElementDefault(serialDescriptor, 5) || pos != null) {
      composite.encodeNullableSerializableElement(serialDescriptor, 5, StringSerializer, pos)
    }

    // The default is drawn at random from translation and the fake translation, so the value is
    // skipped only when it equals both, the one case in which decoding draws it back.
    if (composite.shouldEncodeElementDefault(serialDescriptor, 6) ||
      visibleTranslation != translation || visibleTranslation != fakeTranslation.value
    ) {
      // For example, with translation "a", fake "b" and visible "a", the visible value differs
      // from the fake, so "a" is written; with all three "a" it is skipped, and either draw gives
      // "a" again.
      composite.encodeStringElement(serialDescriptor, 6, visibleTranslation)
    }

    composite.endStructure(serialDescriptor)
  }

  override fun deserialize(decoder: Decoder): DanetkaWord {
    val serialDescriptor = descriptor
    val composite = decoder.beginStructure(serialDescriptor)
    var readAll = true
    var bitMask0 = 0
    var difficulty = 0
    // The Int locals start at their constructor defaults and pos at null, but the string locals
    // stay null until read; bitMask0 says which of them were.
    var fakeTranslation: DanetkaWord.FakeTranslation? = null
    var id = 0
    var pos: String? = null
    var translation: String? = null
    var visibleTranslation: String? = null
    var word: String? = null

    while (readAll) {
      // Elements may arrive in any order; index -1 ends the loop and any index outside 0..6 throws
      // UnknownFieldException.
      when (val index = composite.decodeElementIndex(serialDescriptor)) {
        -1 -> {
          readAll = false
          continue
        }
        0 -> {
          id = composite.decodeIntElement(serialDescriptor, 0)
          bitMask0 = bitMask0 or 1
          continue
        }
        1 -> {
          difficulty = composite.decodeIntElement(serialDescriptor, 1)
          bitMask0 = bitMask0 or 2
          continue
        }
        2 -> {
          word = composite.decodeStringElement(serialDescriptor, 2)
          bitMask0 = bitMask0 or 4
          continue
        }
        3 -> {
          translation = composite.decodeStringElement(serialDescriptor, 3)
          bitMask0 = bitMask0 or 8
          continue
        }
        4 -> {
          fakeTranslation = composite.decodeSerializableElement(
            serialDescriptor,
            4,
            FakeTranslationSerializer,
            fakeTranslation
          )
          bitMask0 = bitMask0 or 16
          continue
        }
        5 -> {
          pos = composite.decodeNullableSerializableElement(
            serialDescriptor,
            5,
            StringSerializer,
            pos
          )
          bitMask0 = bitMask0 or 32
          continue
        }
        6 -> {
          visibleTranslation = composite.decodeStringElement(serialDescriptor, 6)
          bitMask0 = bitMask0 or 64
          continue
        }
        else -> throw UnknownFieldException(index)
      }
    }

    composite.endStructure(serialDescriptor)
    // fakeTranslation is the only required element
    if (16 != (bitMask0 and 16)) throwMissingFieldException(bitMask0, 16, serialDescriptor)

    // Elements that were not read fall back to their defaults
    val resolvedTranslation = if ((bitMask0 and 8) == 0) "" else translation!!
    // The !! cannot fail, because the mask check above throws when bit 16 is clear.
    val resolvedFakeTranslation = fakeTranslation!!

    // visibleTranslation is always passed explicitly, so the constructor's own random default is
    // never evaluated here; a fresh draw happens only when element 6 was absent.
    return DanetkaWord(
      id,
      difficulty,
      if ((bitMask0 and 4) == 0) "" else word!!,
      resolvedTranslation,
      resolvedFakeTranslation,
      pos,
      if ((bitMask0 and 64) == 0) {
        // The draw uses the resolved values, so a missing translation takes part as its default
        // rather than as null.
        if (Random.nextBoolean()) resolvedTranslation else resolvedFakeTranslation.value
      } else {
        visibleTranslation!!
      }
    )
  }

  /**
   * The order follows the element indices; pos is the only nullable entry and fakeTranslation the
   * only nested structure.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    IntSerializer,
    IntSerializer,
    StringSerializer,
    StringSerializer,
    FakeTranslationSerializer,
    StringSerializer.nullable,
    StringSerializer
  )
}
