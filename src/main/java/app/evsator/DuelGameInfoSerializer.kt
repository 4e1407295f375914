/*
 * Converts InputQuestion to and from a kotlinx.serialization format under the serial name
 * app.EvsaTor.DuelGameInfo, with eight optional elements. deserialize gathers element values into
 * locals and records which ones arrived in seen1. It then passes seen1 and elements 0 to 6 to the
 * constructor and sets limit afterwards. serialize calls InputQuestion.Companion.writeSelf and
 * then writes element 7 itself. The descriptor's index order, the seen1 bit positions and the
 * childSerializers order must all agree.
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
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object DuelGameInfoSerializer : GeneratedSerializer<InputQuestion> {
	/**
	 * question_countdown_sec is index 7 and uses bit 0x80; true marks each element as optional.
	 */
	override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DuelGameInfo", this, 8).apply {
		addElement("id", true)
		addElement("is_finished", true)
		addElement("user_num", true)
		addElement("user1", true)
		addElement("user2", true)
		addElement("current", true)
		addElement("rounds", true)
		addElement("question_countdown_sec", true)
	}

	override fun deserialize(decoder: Decoder): InputQuestion {
		// Each bit of seen1 marks an element that was read from the input
		var seen1 = 0
		val localDescriptor = descriptor
		val structureDecoder = decoder.beginStructure(localDescriptor)
		// Only entry 6, the rounds list serializer, is used here.
		val gen_args = InputQuestion.childSerializers
		var decoding = 1
		var index = 0
		var id = 0
		var isFinished = false
		var userNum: Int? = null
		var user1: QuizQuestion? = null
		var user2: QuizQuestion? = null
		var current: Progress2? = null
		var rounds: List<*>? = null
		var limit: Int? = null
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
					isFinished = structureDecoder.decodeBooleanElement(localDescriptor, 1)
					seen1 = seen1 or 0x2
				}
				2 -> {
					userNum = structureDecoder.decodeNullableSerializableElement(
						localDescriptor,
						2, IntSerializer, userNum
					)
					seen1 = seen1 or 0x4
				}
				3 -> {
					// Decoded with JsonObjectSerializer.instance, which is what childSerializers
					// lists for indexes 3 and 4.
					user1 = structureDecoder.decodeNullableSerializableElement(
						localDescriptor,
						3, JsonObjectSerializer.instance, user1
					)
					seen1 = seen1 or 0x8
				}
				4 -> {
					user2 = structureDecoder.decodeNullableSerializableElement(
						localDescriptor,
						4, JsonObjectSerializer.instance, user2
					)
					seen1 = seen1 or 0x10
				}
				5 -> {
					current = structureDecoder.decodeNullableSerializableElement(
						localDescriptor,
						5, CurrentRoundSerializer, current
					)
					seen1 = seen1 or 0x20
				}
				6 -> {
					rounds = structureDecoder.decodeNullableSerializableElement(
						localDescriptor,
						6, gen_args[6].value as KSerializer<List<*>>, rounds
					)
					seen1 = seen1 or 0x40
				}
				7 -> {
					limit = structureDecoder.decodeNullableSerializableElement(
						localDescriptor,
						7, IntSerializer, limit
					)
					seen1 = seen1 or 0x80
				}
				else -> throw UnknownFieldException(index)
			}
		}
		structureDecoder.endStructure(localDescriptor)
		// limit is not a constructor argument, so it is assigned after construction.
		val ret = InputQuestion(
							    seen1,
							    id,
							    isFinished,
							    userNum,
							    user1,
							    user2,
							    current,
							    rounds
								)
		// Bit 0x80 separates an absent key from an explicit null. Example: with no
		// question_countdown_sec key, 0x80 stays clear and limit is 60; with
		// "question_countdown_sec": null, 0x80 is set and limit stays null.
		if ((seen1 and 0x80) == 0) {
			ret.limit = 60
		} else {
			ret.limit = limit
		}
		return ret
	}

	/**
	 * Returns one serializer per element in descriptor order; the nullable wrappers match the
	 * elements read with decodeNullableSerializableElement.
	 */
	override fun childSerializers(): Array<KSerializer<*>> {
		val gen_args = InputQuestion.childSerializers
		return arrayOf(
				       IntSerializer,
				       BooleanSerializer,
				       IntSerializer.nullable,
				       JsonObjectSerializer.instance.nullable,
				       JsonObjectSerializer.instance.nullable,
				       CurrentRoundSerializer.nullable,
				       (gen_args[6].value as KSerializer<List<*>>).nullable,
				       IntSerializer.nullable
					  )
	}

	override fun serialize(encoder: Encoder, value: InputQuestion) {
		val limit = value.limit
		val localDescriptor = descriptor
		val structureEncoder = encoder.beginStructure(localDescriptor)
		// Runs between beginStructure and the element 7 write, so all output lands in one
		// structure.
		InputQuestion.Companion.writeSelf(value, structureEncoder, localDescriptor)
		// Element 7 is skipped only when it equals 60 and the format does not ask for defaults; a
		// null limit differs from 60 and is written as null.
		if (structureEncoder.shouldEncodeElementDefault(localDescriptor, 7) || limit != 60) {
			structureEncoder.encodeNullableSerializableElement(
				localDescriptor, 7, IntSerializer, limit
			)
		}
		structureEncoder.endStructure(localDescriptor)
	}
}
