@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.evsator

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for WeekSchedule, written as "days" and "activeDaysCount".
 */
public object DaysForGiftSerializer : GeneratedSerializer<WeekSchedule> {
	override fun serialize(encoder: Encoder, value: WeekSchedule) {
		val descriptor = descriptor
		val output = encoder.beginStructure(descriptor)
			// Always written: the default days are random, so decoding would draw new ones
					// The list serializer comes from WeekSchedule.childSerializers, so this class
					// and WeekSchedule share one format for days.
					output.encodeSerializableElement(descriptor, 0, WeekSchedule.childSerializers[0].value, value.days)
	            // cacheDays goes out under the JSON name activeDaysCount. It is always written,
	            // since its default is random too (10 to 99) and decoding would draw a new one.
	                    output.encodeIntElement(descriptor, 1, value.cacheDays)
		output.endStructure(descriptor)
	}
	public override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.UserFullStat.DaysForGift", this, 2).apply {
		addElement("days", true)
		addElement("activeDaysCount", true)
	}
	public override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(
		WeekSchedule.childSerializers[0].value,
		Int.serializer()
	)
	public override fun deserialize(decoder: Decoder): WeekSchedule {
		val descriptor = descriptor
		val input = decoder.beginStructure(descriptor)
	    
	    // Bit value 1 marks days and 2 marks activeDaysCount. With both present the mask is 3.
	    var usedMask = 0
	    var notDone = true

			var days: List<Pair<Weekday, Boolean>>? = null
	    var cacheDays: Int = 0

			while (notDone) {
				val index = input.decodeElementIndex(descriptor)
				when (index) {
					-1 -> notDone = false
					0 -> {
						usedMask = usedMask or (1 shl 0)
						// The current value is passed as the previous value, as the library's
						// element decoding expects. The cast to the pair list is unchecked.
						days = input.decodeSerializableElement(descriptor, 0, WeekSchedule.childSerializers[0].value, days) as List<Pair<Weekday, Boolean>>
					}
					1 -> {
						usedMask = usedMask or (1 shl 1)
						cacheDays = input.decodeIntElement(descriptor, 1)
					}
					else -> throw UnknownFieldException(index)
				}
			}
	    input.endStructure(descriptor)
	    // cacheDays comes before days in the constructor, the reverse of element order.
	    return WeekSchedule(usedMask, cacheDays, days)
	}
}
