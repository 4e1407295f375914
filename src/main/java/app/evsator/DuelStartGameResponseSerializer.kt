/*
 * Reads and writes Streak under the serial name app.EvsaTor.DuelStartGameResponse, whose single
 * optional element id maps onto days. deserialize records in seen1 whether id arrived and falls
 * back to 0 when it did not. serialize leaves id out when days is 0 unless the format asks for
 * defaults, so both directions share the same default.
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
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object DuelStartGameResponseSerializer : GeneratedSerializer<Streak> {
	override val descriptor: SerialDescriptor =
		PluginGeneratedSerialDescriptor("app.EvsaTor.DuelStartGameResponse", this, 1).apply {
			addElement("id", true)
		}

	override fun deserialize(decoder: Decoder): Streak {
		// Each bit of seen1 marks an element that was read from the input
		var seen1 = 0
		val localDescriptor = descriptor
		val structureDecoder = decoder.beginStructure(localDescriptor)
		var decoding = 1
		var index = 0
		var id = 0
		while (decoding != 0) {
			index = structureDecoder.decodeElementIndex(localDescriptor)
			// -1 ends the loop; any index other than 0 throws UnknownFieldException.
			when (index) {
				-1 -> {
					decoding = 0
				}
				0 -> {
					id = structureDecoder.decodeIntElement(localDescriptor, 0)
					seen1 = seen1 or 0x1
				}
				else -> throw UnknownFieldException(index)
			}
		}
		structureDecoder.endStructure(localDescriptor)
		// Example: an empty object yields days 0, while {"id": 7} yields days 7.
		val ret = Streak()
		if ((seen1 and 0x1) == 0) {
			ret.days = 0
		} else {
			ret.days = id
		}
		return ret
	}

	override fun childSerializers(): Array<KSerializer<*>> {
		return arrayOf(IntSerializer)
	}

	override fun serialize(encoder: Encoder, value: Streak) {
		val id = value.days
		val localDescriptor = descriptor
		val structureEncoder = encoder.beginStructure(localDescriptor)
		// id is written only when it is nonzero; reading the output back restores 0 for an omitted
		// id.
		if (structureEncoder.shouldEncodeElementDefault(localDescriptor, 0) || id != 0) {
			structureEncoder.encodeIntElement(localDescriptor, 0, id)
		}
		structureEncoder.endStructure(localDescriptor)
	}
}
