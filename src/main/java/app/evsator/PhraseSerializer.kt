/*
 * Converts Dialog.Phrase to and from a structured encoding by hand, using one descriptor built in
 * init whose nine elements are all optional. Decoding collects values in any order into locals and
 * records each index seen in a bitmask. Only after endStructure does it build a Phrase, giving
 * every unseen field a fixed default. Encoding mirrors this by leaving out fields equal to those
 * defaults, unless the format asks for defaults. The two list fields take their serializers from
 * Phrase.lazySerializers, which all three methods share.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import app.evsator.Dialog.Phrase
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for Phrase. deserialize reads fields by index, childSerializers lists one serializer per index, serialize writes
 * them. All three must use the descriptor's index order.
 */
object PhraseSerializer : GeneratedSerializer<Any> {
    /**
     * Set once in init and reused by every method, so encoding and decoding agree on element names
     * and indices.
     */
    override val descriptor: SerialDescriptor

    init {
        // The registration order fixes indices 0–8 used by deserialize, childSerializers and serialize. The count 9 must
        // equal the number of addElement calls, so adding a field means changing all four places.
        val d = PluginGeneratedSerialDescriptor("app.EvsaTor.Dialog.Phrase", this, 9)
        // The true flag marks the element optional, so input lacking it is accepted and
        // deserialize supplies the default.
        d.addElement("id", true)
        d.addElement("text", true)
        d.addElement("translation", true)
        d.addElement("text_sound", true)
        d.addElement("translation_sound", true)
        d.addElement("person", true)
        d.addElement("next_phrases_ids", true)
        d.addElement("user_voice", true)
        d.addElement("userVoiceResultRaw", true)
        descriptor = d
    }

    override fun deserialize(decoder: Decoder): Any {
        val desc = descriptor
        val struct: CompositeDecoder
        val localCache = Phrase.lazySerializers
        struct = decoder.beginStructure(desc)
        // Bit i is set once element i has been read, and nine bits fit in an Int. Input with only
        // id and text leaves 0b11 = 3, so the other seven fields get defaults.
        var bitfield = 0
        var localId = 0
        var localText: String = ""
        var localTranslation: String = ""
        var localTextSound: String = ""
        var localTranslationSound: String = ""
        var localPerson: String = ""
        // Starts null and is passed as previousValue to the decode call. An absent element still
        // ends as emptyList, through the bitmask check below.
        var localNextPhrasesIds: List<String>? = null
        var localUserVoice: String = ""
        var localUserVoiceResultRaw: List<String>? = null
        var hasField = true
        // The loop ends only when decodeElementIndex returns -1. Any index outside 0–8 throws UnknownFieldException instead of
        // being skipped.
        while (hasField) {
            val fieldIndex = struct.decodeElementIndex(desc)
            when (fieldIndex) {
                0-> {
                    // A repeated key overwrites the earlier value, so the last occurrence wins.
                    localId = struct.decodeIntElement(desc, 0)
                    bitfield = bitfield or (1 shl 0)
                }
                1-> {
                    localText = struct.decodeStringElement(desc, 1)
                    bitfield = bitfield or (1 shl 1)
                }
                2-> {
                    localTranslation = struct.decodeStringElement(desc, 2)
                    bitfield = bitfield or (1 shl 2)
                }
                3-> {
                    localTextSound = struct.decodeStringElement(desc, 3)
                    bitfield = bitfield or (1 shl 3)
                }
                4-> {
                    localTranslationSound = struct.decodeStringElement(desc, 4)
                    bitfield = bitfield or (1 shl 4)
                }
                5-> {
                    localPerson = struct.decodeStringElement(desc, 5)
                    bitfield = bitfield or (1 shl 5)
                }
                6-> {
                    // Uses the non-nullable decode call with slot 6's plain list serializer,
                    // consistent with childSerializers.
                    localNextPhrasesIds = struct.decodeSerializableElement(desc, 6, localCache[6]!!.value as KSerializer<Any?>, localNextPhrasesIds) as List<String>?
                    bitfield = bitfield or (1 shl 6)
                }
                7-> {
                    localUserVoice = struct.decodeStringElement(desc, 7)
                    bitfield = bitfield or (1 shl 7)
                }
                8-> {
                    // An explicit null is accepted here and still sets bit 8. It yields the same
                    // null as an absent element.
                    localUserVoiceResultRaw = struct.decodeNullableSerializableElement(desc, 8, localCache[8]!!.value as KSerializer<Any?>, localUserVoiceResultRaw) as List<String>?
                    bitfield = bitfield or (1 shl 8)
                }
                -1-> {
                    hasField = false
                }
                else -> throw UnknownFieldException(fieldIndex)
            }
        }
        // Closes the structure before any Phrase exists, so a failure while decoding leaves no
        // partly built result.
        struct.endStructure(desc)
        // Every field is assigned below whether or not it was read, so Phrase's own initial values
        // are always replaced.
        val result = Phrase()
        // These defaults (0, "", emptyList(), null) must equal the values serialize skips. A field
        // omitted on write then decodes back to the same value.
        if (bitfield and (1 shl 0) == 0) {
            result.id = 0
        } else {
            result.id = localId
        }
        if (bitfield and (1 shl 1) == 0) {
            result.text = ""
        } else {
            result.text = localText
        }
        if (bitfield and (1 shl 2) == 0) {
            result.translation = ""
        } else {
            result.translation = localTranslation
        }
        if (bitfield and (1 shl 3) == 0) {
            result.text_sound = ""
        } else {
            result.text_sound = localTextSound
        }
        if (bitfield and (1 shl 4) == 0) {
            result.translation_sound = ""
        } else {
            result.translation_sound = localTranslationSound
        }
        if (bitfield and (1 shl 5) == 0) {
            result.person = ""
        } else {
            result.person = localPerson
        }
        // Absence yields emptyList, even though localNextPhrasesIds started as null.
        if (bitfield and (1 shl 6) == 0) {
            result.next_phrases_ids = emptyList()
        } else {
            result.next_phrases_ids = localNextPhrasesIds
        }
        if (bitfield and (1 shl 7) == 0) {
            result.user_voice = ""
        } else {
            result.user_voice = localUserVoice
        }
        if (bitfield and (1 shl 8) == 0) {
            result.userVoiceResultRaw = null
        } else {
            result.userVoiceResultRaw = localUserVoiceResultRaw
        }
        return result
    }

    /**
     * Both lazy slots are dereferenced with !!, so a null entry in Phrase.lazySerializers throws
     * NullPointerException here.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val localCache = Phrase.lazySerializers
        // Entries follow descriptor indices 0–8. Slot 8 is wrapped with nullable, matching its
        // decodeNullableSerializableElement/encodeNullableSerializableElement calls and its null default.
        return arrayOf(IntSerializer,
                       StringSerializer,
                       StringSerializer,
                       StringSerializer,
                       StringSerializer,
                       StringSerializer,
                       localCache[6]!!.value as KSerializer<*>,
                       StringSerializer,
                       (localCache[8]!!.value as KSerializer<Any>).nullable)
    }

    override fun serialize(encoder: Encoder, value: Any) {
        // Throws ClassCastException for any value that is not a Phrase, since the interface is
        // typed on Any.
        val inp = value as Phrase
        val userVoice = inp.user_voice
        val userVoiceResultRaw = inp.userVoiceResultRaw
        val nextPhrasesIds = inp.next_phrases_ids
        val person = inp.person
        val translationSound = inp.translation_sound
        val textSound = inp.text_sound
        val translation = inp.translation
        val text = inp.text
        val id = inp.id
        val desc = descriptor
        val struct = encoder.beginStructure(desc)
        val localCache = Phrase.lazySerializers
        // Each field is written when shouldEncodeElementDefault returns true or when it differs from its deserialize default.
        // Otherwise it is omitted and restored from that default on read.
        if (struct.shouldEncodeElementDefault(desc, 0) || id != 0) struct.encodeIntElement(desc, 0, id)
        if (struct.shouldEncodeElementDefault(desc, 1) || text != "") struct.encodeStringElement(desc, 1, text)
        if (struct.shouldEncodeElementDefault(desc, 2) || translation != "") struct.encodeStringElement(desc, 2, translation)
        if (struct.shouldEncodeElementDefault(desc, 3) || textSound != "") struct.encodeStringElement(desc, 3, textSound)
        if (struct.shouldEncodeElementDefault(desc, 4) || translationSound != "") struct.encodeStringElement(desc, 4, translationSound)
        if (struct.shouldEncodeElementDefault(desc, 5) || person != "") struct.encodeStringElement(desc, 5, person)
        // List inequality compares contents, so an empty list of any kind is omitted: [] is left
        // out, while ["4"] is written.
        if (struct.shouldEncodeElementDefault(desc, 6) || nextPhrasesIds != emptyList<Any>()) struct.encodeSerializableElement(desc, 6, localCache[6]!!.value as KSerializer<Any?>, nextPhrasesIds)
        if (struct.shouldEncodeElementDefault(desc, 7) || userVoice != "") struct.encodeStringElement(desc, 7, userVoice)
        // When defaults are requested, a null list is written explicitly through the nullable
        // encoder.
        if (struct.shouldEncodeElementDefault(desc, 8) || userVoiceResultRaw != null) struct.encodeNullableSerializableElement(desc, 8, localCache[8]!!.value as KSerializer<Any?>, userVoiceResultRaw)
        // Pairs with beginStructure above, so the encoder can close the object.
        struct.endStructure(desc)
    }
}
