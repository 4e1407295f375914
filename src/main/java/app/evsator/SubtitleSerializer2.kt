/*
 * Reads and writes Phrase2 under the serial name app.EvsaTor.Exercise.Subtitle, with eight
 * optional elements mapped in order onto id, text, translation, index, audioUrl, wordGroups,
 * lessonId and sortOrder. deserialize keeps each decoded value in a local and sets the matching
 * bit of seen1. After endStructure it copies the values onto a new Phrase2, using 0, the empty
 * string or null for absent elements. serialize omits each element equal to that default unless
 * the format asks for defaults. The wordGroups list serializer comes from Phrase2.childSerializers
 * entry 5 in all three methods.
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

object SubtitleSerializer2 : GeneratedSerializer<Phrase2> {
	/**
	 * Index order fixes both each element's seen1 bit and its position in childSerializers; en,
	 * ru, postId and commentsCount feed text, translation, lessonId and sortOrder.
	 */
	override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.Exercise.Subtitle", this, 8).apply {
		addElement("id", true)
		addElement("en", true)
		addElement("ru", true)
		addElement("pieceIndex", true)
		addElement("audio", true)
		addElement("expressions", true)
		addElement("postId", true)
		addElement("commentsCount", true)
	}

	override fun deserialize(decoder: Decoder): Phrase2 {
		// Each bit of seen1 marks an element that was read from the input
		var seen1 = 0
		val localDescriptor = descriptor
		val structureDecoder = decoder.beginStructure(localDescriptor)
		// Entry 5 is asserted non-null with !!, so a null entry throws when expressions is
		// decoded.
		val gen_args = Phrase2.childSerializers
		var decoding = 1
		var index = 0
		var id = 0
		var text = ""
		var translation = ""
		// Named index_ because index already holds the element index returned by
		// decodeElementIndex.
		var index_ = 0
		var audioUrl: String? = null
		var wordGroups: List<*>? = null
		var lessonId = ""
		var sortOrder = 0
		while (decoding != 0) {
			index = structureDecoder.decodeElementIndex(localDescriptor)
			// -1 ends the loop; an index outside 0..7 throws UnknownFieldException.
			when (index) {
				-1 -> {
					decoding = 0
				}
				0 -> {
					id = structureDecoder.decodeIntElement(localDescriptor, 0)
					seen1 = seen1 or 0x1
				}
				1 -> {
					// Read as a plain string rather than through a nullable serializer, unlike
					// audio at index 4.
					text = structureDecoder.decodeStringElement(localDescriptor, 1)
					seen1 = seen1 or 0x2
				}
				2 -> {
					translation = structureDecoder.decodeStringElement(localDescriptor, 2)
					seen1 = seen1 or 0x4
				}
				3 -> {
					index_ = structureDecoder.decodeIntElement(localDescriptor, 3)
					seen1 = seen1 or 0x8
				}
				4 -> {
					audioUrl = structureDecoder.decodeNullableSerializableElement(
						localDescriptor,
						4, StringSerializer, audioUrl
					)
					seen1 = seen1 or 0x10
				}
				5 -> {
					wordGroups = structureDecoder.decodeNullableSerializableElement(
						localDescriptor,
						5, gen_args[5]!!.value as KSerializer<List<*>>, wordGroups
					)
					seen1 = seen1 or 0x20
				}
				6 -> {
					lessonId = structureDecoder.decodeStringElement(localDescriptor, 6)
					seen1 = seen1 or 0x40
				}
				7 -> {
					sortOrder = structureDecoder.decodeIntElement(localDescriptor, 7)
					seen1 = seen1 or 0x80
				}
				else -> throw UnknownFieldException(index)
			}
		}
		structureDecoder.endStructure(localDescriptor)
		val ret = Phrase2()
		// Example: input with only en and audio sets bits 0x2 and 0x10, so text and audioUrl take
		// the input values and the rest get 0, the empty string or null.
		if ((seen1 and 0x1) == 0) {
			ret.id = 0
		} else {
			ret.id = id
		}
		if ((seen1 and 0x2) == 0) {
			ret.text = ""
		} else {
			ret.text = text
		}
		if ((seen1 and 0x4) == 0) {
			ret.translation = ""
		} else {
			ret.translation = translation
		}
		if ((seen1 and 0x8) == 0) {
			ret.index = 0
		} else {
			ret.index = index_
		}
		if ((seen1 and 0x10) == 0) {
			ret.audioUrl = null
		} else {
			ret.audioUrl = audioUrl
		}
		if ((seen1 and 0x20) == 0) {
			ret.wordGroups = null
		} else {
			// The expressions list is cast unchecked to List<Word2>?. Its element types come
			// from childSerializers entry 5.
			ret.wordGroups = wordGroups as List<Word2>?
		}
		if ((seen1 and 0x40) == 0) {
			ret.lessonId = ""
		} else {
			ret.lessonId = lessonId
		}

		if ((seen1 and 0x80) == 0) {
		    ret.sortOrder = 0
		} else {
		    ret.sortOrder = sortOrder
		}

		return ret
	}

	/**
	 * Order and nullability must match the descriptor: only audio and expressions are nullable.
	 */
	override fun childSerializers(): Array<KSerializer<*>> {
		val gen_args = Phrase2.childSerializers
		return arrayOf(
				       IntSerializer,
				       StringSerializer,
				       StringSerializer,
				       IntSerializer,
				       StringSerializer.nullable,
				       (gen_args[5]!!.value as KSerializer<List<*>>).nullable,
				       StringSerializer,
					   IntSerializer
					  )
	}

	override fun serialize(encoder: Encoder, value: Phrase2) {
		val wordGroups = value.wordGroups
		val index = value.index
		val translation = value.translation
		val text = value.text
		val id = value.id
		val localDescriptor = descriptor
		val structureEncoder = encoder.beginStructure(localDescriptor)
		val gen_args = Phrase2.childSerializers
		// Example: id 0 is omitted when defaults are not requested and decodes back as 0, so the
		// round trip keeps the value.
		if (structureEncoder.shouldEncodeElementDefault(localDescriptor, 0) || id != 0) {
			structureEncoder.encodeIntElement(localDescriptor, 0, id)
		}
		if (structureEncoder.shouldEncodeElementDefault(localDescriptor, 1) || text != "") {
			structureEncoder.encodeStringElement(localDescriptor, 1, text)
		}
		if (structureEncoder.shouldEncodeElementDefault(localDescriptor, 2) || translation != "") {
			structureEncoder.encodeStringElement(localDescriptor, 2, translation)
		}
		if (structureEncoder.shouldEncodeElementDefault(localDescriptor, 3) || index != 0) {
			structureEncoder.encodeIntElement(localDescriptor, 3, index)
		}
		// audioUrl, lessonId and sortOrder are read from value here rather than from locals
		// captured earlier.
		if (structureEncoder.shouldEncodeElementDefault(localDescriptor, 4) || value.audioUrl != null) {
			structureEncoder.encodeNullableSerializableElement(
				localDescriptor,
				4,
				StringSerializer,
				value.audioUrl
			)
		}
		if (structureEncoder.shouldEncodeElementDefault(localDescriptor, 5) || wordGroups != null) {
			structureEncoder.encodeNullableSerializableElement(
				localDescriptor,
				5,
				gen_args[5]!!.value as KSerializer<List<Word2>?>,
				wordGroups
			)
		}
		// isNotEmpty gives the same test as text != "", so an empty lessonId counts as the
		// default.
		if (structureEncoder.shouldEncodeElementDefault(localDescriptor, 6) ||
	value.lessonId.isNotEmpty()
            ) {
			structureEncoder.encodeStringElement(localDescriptor, 6, value.lessonId)
		}

		if (structureEncoder.shouldEncodeElementDefault(localDescriptor, 7) ||
	value.sortOrder != 0
            ) {
			structureEncoder.encodeIntElement(localDescriptor, 7, value.sortOrder)
		}

		structureEncoder.endStructure(localDescriptor)
	}
}
