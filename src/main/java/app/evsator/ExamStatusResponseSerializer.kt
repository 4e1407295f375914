/*
 * Reads and writes LessonList under the serial name app.EvsaTor.ExamStatusResponse, with one
 * optional element, allExams, which holds lessons. The list serializer is taken from
 * LessonList.childSerializers entry 0 for decoding, encoding and childSerializers alike, so all
 * three agree on the element type. A missing allExams decodes as null, and a null lessons is left
 * out on encoding unless the format asks for defaults.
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object ExamStatusResponseSerializer : GeneratedSerializer<LessonList> {
	override val descriptor: SerialDescriptor =
		PluginGeneratedSerialDescriptor("app.EvsaTor.ExamStatusResponse", this, 1).apply {
			addElement("allExams", true)
		}

	override fun deserialize(decoder: Decoder): LessonList {
		// Each bit of seen1 marks an element that was read from the input
		var seen1 = 0
		val localDescriptor = descriptor
		val structureDecoder = decoder.beginStructure(localDescriptor)
		val gen_args = LessonList.childSerializers
		var decoding = 1
		var index = 0
		var lessons: List<*>? = null
		while (decoding != 0) {
			index = structureDecoder.decodeElementIndex(localDescriptor)
			// -1 ends the loop; any index other than 0 throws UnknownFieldException.
			when (index) {
				-1 -> {
					decoding = 0
				}
				0 -> {
					lessons = structureDecoder.decodeNullableSerializableElement(
						localDescriptor,
						0, gen_args[0].value as KSerializer<List<*>>, lessons
					)
					seen1 = seen1 or 0x1
				}
				else -> throw UnknownFieldException(index)
			}
		}
		structureDecoder.endStructure(localDescriptor)
		val ret = LessonList()
		// An explicit null and an absent key both give null lessons, so the two cannot be told
		// apart afterwards.
		if ((seen1 and 0x1) == 0) {
			ret.lessons = null
		} else {
			// This is an unchecked cast; the elements are whatever entry 0's serializer produced.
			ret.lessons = lessons as List<Lesson>?
		}
		return ret
	}

	override fun childSerializers(): Array<KSerializer<*>> {
		val gen_args = LessonList.childSerializers
		return arrayOf((gen_args[0].value as KSerializer<List<*>>).nullable)
	}

	override fun serialize(encoder: Encoder, value: LessonList) {
		val lessons = value.lessons
		val localDescriptor = descriptor
		val structureEncoder = encoder.beginStructure(localDescriptor)
		val gen_args = LessonList.childSerializers
		if (structureEncoder.shouldEncodeElementDefault(localDescriptor, 0) || lessons != null) {
			structureEncoder.encodeNullableSerializableElement(
				localDescriptor,
				0,
				gen_args[0].value as KSerializer<List<Lesson>?>,
				lessons
			)
		}
		structureEncoder.endStructure(localDescriptor)
	}
}
