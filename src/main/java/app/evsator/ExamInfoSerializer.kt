/*
 * Reads and writes Lesson under the serial name app.EvsaTor.ExamStatusResponse.ExamInfo, mapping
 * id, count_repeat, last_repetition and ids_set onto number, total, title and items. Decoding
 * collects values into locals and marks each arrival in seen1. It then assigns them to a new
 * Lesson, substituting 0 or null for absent elements. Encoding skips any element equal to that
 * default unless the format asks for defaults. The list serializer for element 3 comes from
 * Lesson.childSerializers in both directions, so decoding and encoding use the same element type.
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

object ExamInfoSerializer : GeneratedSerializer<Lesson> {
	override val descriptor: SerialDescriptor =
		PluginGeneratedSerialDescriptor("app.EvsaTor.ExamStatusResponse.ExamInfo", this, 4).apply {
			addElement("id", true)
			addElement("count_repeat", true)
			addElement("last_repetition", true)
			addElement("ids_set", true)
		}

	override fun deserialize(decoder: Decoder): Lesson {
		// Each bit of seen1 marks an element that was read from the input
		var seen1 = 0
		val localDescriptor = descriptor
		val structureDecoder = decoder.beginStructure(localDescriptor)
		// Entry 3 supplies the serializer for ids_set; its .value is read when that element is
		// decoded.
		val gen_args = Lesson.childSerializers
		var decoding = 1
		var index = 0
		var number = 0
		var total = 0
		var title: String? = null
		var items: List<*>? = null
		while (decoding != 0) {
			index = structureDecoder.decodeElementIndex(localDescriptor)
			// -1 ends the loop; an index outside 0..3 throws UnknownFieldException.
			when (index) {
				-1 -> {
					decoding = 0
				}
				0 -> {
					number = structureDecoder.decodeIntElement(localDescriptor, 0)
					seen1 = seen1 or 0x1
				}
				1 -> {
					total = structureDecoder.decodeIntElement(localDescriptor, 1)
					seen1 = seen1 or 0x2
				}
				2 -> {
					title = structureDecoder.decodeNullableSerializableElement(
						localDescriptor,
						2, StringSerializer, title
					)
					seen1 = seen1 or 0x4
				}
				3 -> {
					// items is passed as the previous value for the case where ids_set appears
					// more than once.
					items = structureDecoder.decodeNullableSerializableElement(
						localDescriptor,
						3, gen_args[3].value as KSerializer<List<*>>, items
					)
					seen1 = seen1 or 0x8
				}
				else -> throw UnknownFieldException(index)
			}
		}
		structureDecoder.endStructure(localDescriptor)
		val ret = Lesson()
		// Example: {"count_repeat": 2} sets only bit 0x2, giving number 0, total 2, title null and
		// items null.
		if ((seen1 and 0x1) == 0) {
			ret.number = 0
		} else {
			ret.number = number
		}
		if ((seen1 and 0x2) == 0) {
			ret.total = 0
		} else {
			ret.total = total
		}
		if ((seen1 and 0x4) == 0) {
			ret.title = null
		} else {
			ret.title = title
		}
		if ((seen1 and 0x8) == 0) {
			ret.items = null
		} else {
			// The list is cast unchecked to List<String>?. Its elements are whatever entry 3
			// produced.
			ret.items = items as List<String>?
		}
		return ret
	}

	/**
	 * Index order must match the descriptor; element 3 is wrapped as nullable so it accepts an
	 * explicit null list.
	 */
	override fun childSerializers(): Array<KSerializer<*>> {
		val gen_args = Lesson.childSerializers
		return arrayOf(
				       IntSerializer,
				       IntSerializer,
				       StringSerializer.nullable,
				       (gen_args[3].value as KSerializer<List<*>>).nullable
					  )
	}

	override fun serialize(encoder: Encoder, value: Lesson) {
		val items = value.items
		val title = value.title
		val total = value.total
		val number = value.number
		val localDescriptor = descriptor
		val structureEncoder = encoder.beginStructure(localDescriptor)
		val gen_args = Lesson.childSerializers
		if (structureEncoder.shouldEncodeElementDefault(localDescriptor, 0) || number != 0) {
			structureEncoder.encodeIntElement(localDescriptor, 0, number)
		}
		if (structureEncoder.shouldEncodeElementDefault(localDescriptor, 1) || total != 0) {
			structureEncoder.encodeIntElement(localDescriptor, 1, total)
		}
		if (structureEncoder.shouldEncodeElementDefault(localDescriptor, 2) || title != null) {
			structureEncoder.encodeNullableSerializableElement(
				localDescriptor,
				2,
				StringSerializer,
				title
			)
		}
		// An empty list is not null and is therefore written; only a null list is omitted when
		// defaults are not requested.
		if (structureEncoder.shouldEncodeElementDefault(localDescriptor, 3) || items != null) {
			structureEncoder.encodeNullableSerializableElement(
				localDescriptor,
				3,
				gen_args[3].value as KSerializer<List<String>?>,
				items
			)
		}
		structureEncoder.endStructure(localDescriptor)
	}
}
