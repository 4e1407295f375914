/*
 * Reads and writes Attempt under the serial name app.EvsaTor.DuelRating, mapping the elements
 * userId, rating, name and games onto attempts, correctCount, answer and timeSpent. deserialize
 * gathers values into locals and notes each arrival as a bit in seen1. It then fills a fresh
 * Attempt, using 0 or null for any element that was absent. serialize writes an element only when
 * it differs from that same default or the format asks for defaults, so omitted values decode back
 * unchanged.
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

object DuelRatingSerializer : GeneratedSerializer<Attempt> {
	override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DuelRating", this, 4).apply {
		addElement("userId", true)
		addElement("rating", true)
		addElement("name", true)
		addElement("games", true)
	}

	override fun deserialize(decoder: Decoder): Attempt {
		// Each bit of seen1 marks an element that was read from the input
		var seen1 = 0
		val localDescriptor = descriptor
		val structureDecoder = decoder.beginStructure(localDescriptor)
		var decoding = 1
		var index = 0
		var userId = 0
		var rating = 0
		var name: String? = null
		var games: Int? = null
		// -1 ends the loop; an index outside 0..3 throws UnknownFieldException.
		while (decoding != 0) {
			index = structureDecoder.decodeElementIndex(localDescriptor)
			when (index) {
				-1 -> {
					decoding = 0
				}
				0 -> {
					userId = structureDecoder.decodeIntElement(localDescriptor, 0)
					seen1 = seen1 or 0x1
				}
				1 -> {
					rating = structureDecoder.decodeIntElement(localDescriptor, 1)
					seen1 = seen1 or 0x2
				}
				2 -> {
					name = structureDecoder.decodeNullableSerializableElement(
						localDescriptor,
						2, StringSerializer, name
					)
					seen1 = seen1 or 0x4
				}
				3 -> {
					games = structureDecoder.decodeNullableSerializableElement(
						localDescriptor,
						3, IntSerializer, games
					)
					seen1 = seen1 or 0x8
				}
				else -> throw UnknownFieldException(index)
			}
		}
		structureDecoder.endStructure(localDescriptor)
		// Attempt is built with its no-argument constructor and filled by assignment, so each of
		// the four properties below is set on every path.
		val ret = Attempt()
		// Example: input {"rating": 5} sets only bit 0x2, giving attempts 0, correctCount 5,
		// answer null and timeSpent null.
		if ((seen1 and 0x1) == 0) {
			ret.attempts = 0
		} else {
			ret.attempts = userId
		}
		if ((seen1 and 0x2) == 0) {
			ret.correctCount = 0
		} else {
			ret.correctCount = rating
		}
		if ((seen1 and 0x4) == 0) {
			ret.answer = null
		} else {
			ret.answer = name
		}
		if ((seen1 and 0x8) == 0) {
			ret.timeSpent = null
		} else {
			ret.timeSpent = games
		}
		return ret
	}

	/**
	 * Order follows the descriptor: two non-null ints, then a nullable string and a nullable int.
	 */
	override fun childSerializers(): Array<KSerializer<*>> {
		return arrayOf(
				       IntSerializer,
				       IntSerializer,
				       StringSerializer.nullable,
				       IntSerializer.nullable
					  )
	}

	override fun serialize(encoder: Encoder, value: Attempt) {
		val timeSpent = value.timeSpent
		val answer = value.answer
		val correctCount = value.correctCount
		val attempts = value.attempts
		val localDescriptor = descriptor
		val structureEncoder = encoder.beginStructure(localDescriptor)
		// Example: attempts 0 is left out unless shouldEncodeElementDefault returns true, while
		// attempts 4 is always written as userId.
		if (structureEncoder.shouldEncodeElementDefault(localDescriptor, 0) || attempts != 0) {
			structureEncoder.encodeIntElement(localDescriptor, 0, attempts)
		}
		if (structureEncoder.shouldEncodeElementDefault(localDescriptor, 1) || correctCount != 0) {
			structureEncoder.encodeIntElement(localDescriptor, 1, correctCount)
		}
		// A null answer or timeSpent is skipped the same way, since null is also their decode
		// default.
		if (structureEncoder.shouldEncodeElementDefault(localDescriptor, 2) || answer != null) {
			structureEncoder.encodeNullableSerializableElement(
				localDescriptor, 2, StringSerializer, answer
			)
		}
		if (structureEncoder.shouldEncodeElementDefault(localDescriptor, 3) || timeSpent != null) {
			structureEncoder.encodeNullableSerializableElement(
				localDescriptor, 3, IntSerializer, timeSpent
			)
		}
		structureEncoder.endStructure(localDescriptor)
	}
}
