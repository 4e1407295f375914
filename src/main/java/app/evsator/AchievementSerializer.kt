/*
 * Converts Achievement to and from a four-element structure keyed title, description, progress and
 * gift. serialize writes elements in index order and may skip a string that equals its default.
 * deserialize reads elements in whatever order the decoder yields them and records which ones
 * arrived in a bit mask. It then passes the mask and the values to the Achievement constructor.
 */
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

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

public object AchievementSerializer : GeneratedSerializer<Achievement> {
	override fun serialize(encoder: Encoder, value: Achievement) {
		val descriptor = descriptor
		val output = encoder.beginStructure(descriptor)
			// Each string field is written only when defaults are encoded or the value differs from its
			// default.
			if (output.shouldEncodeElementDefault(descriptor, 0) || value.name != "Название ачивки TODO_SAF") {
					output.encodeStringElement(descriptor, 0, value.name)
			}
			if (output.shouldEncodeElementDefault(descriptor, 1) || value.description != "Описание ачивки TODO_SAF") {
					output.encodeStringElement(descriptor, 1, value.description)
			}
	            // Always written: the default progress is random, so decoding would draw a new one
	                    output.encodeIntElement(descriptor, 2, value.points)
			if (output.shouldEncodeElementDefault(descriptor, 3) || value.rewardDescription != "Описание награды TODO_SAF") {
					output.encodeStringElement(descriptor, 3, value.rewardDescription)
			}
		output.endStructure(descriptor)
	}
	/**
	 * Every element is registered as optional, so input may leave out any key without the decoder
	 * failing. The position of each addElement call is the index that serialize and deserialize
	 * use for that element.
	 */
	public override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.UserFullStat.Achievement", this, 4).apply {
		addElement("title", true)
		addElement("description", true)
		addElement("progress", true)
		addElement("gift", true)
	}
	public override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(
		String.serializer(),
		String.serializer(),
		Int.serializer(),
		String.serializer()
	)
	public override fun deserialize(decoder: Decoder): Achievement {
		val descriptor = descriptor
		val input = decoder.beginStructure(descriptor)
	    
	    // Bit i is set when element i is read. For example, input holding only title and progress
	    // leaves 0b0101, which is 5.
	    var usedMask = 0
	    var notDone = true

			var name: String? = null
	    var description: String? = null
	    var points: Int = 0
	    var rewardDescription: String? = null

			while (notDone) {
				// A value of -1 means the decoder has no more elements. Any other index outside 0
				// to 3 raises UnknownFieldException.
				val index = input.decodeElementIndex(descriptor)
				when (index) {
					-1 -> notDone = false
					0 -> {
						usedMask = usedMask or (1 shl 0)
						name = input.decodeStringElement(descriptor, 0)
					}
					1 -> {
						usedMask = usedMask or (1 shl 1)
						description = input.decodeStringElement(descriptor, 1)
					}
					2 -> {
						usedMask = usedMask or (1 shl 2)
						points = input.decodeIntElement(descriptor, 2)
					}
					3 -> {
						usedMask = usedMask or (1 shl 3)
						rewardDescription = input.decodeStringElement(descriptor, 3)
					}
					else -> throw UnknownFieldException(index)
				}
			}
	    input.endStructure(descriptor)
	    // The mask is the only record of which elements were absent, because points is 0 both when
	    // progress is missing and when it is sent as 0. Strings that never arrived are still null
	    // here.
	    return Achievement(usedMask, points, name, description, rewardDescription)
	}
}
