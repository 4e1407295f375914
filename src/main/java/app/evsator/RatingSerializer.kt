/*
 * Converts UserProfile to and from a five-element structure. serialize always writes the four Int
 * elements and writes the userName string only when defaults are encoded or it differs from its
 * default text. deserialize collects elements by index into locals and tracks their presence in a
 * five-bit mask. It passes the mask and the locals, in index order, to the UserProfile
 * constructor.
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

/**
 * Serializer for UserProfile. The Kotlin names differ from the JSON ones: level is "rank", experience
 * is "userId", coins is "points" and rank is "completedTasksCount".
 */
public object RatingSerializer : GeneratedSerializer<UserProfile> {
	override fun serialize(encoder: Encoder, value: UserProfile) {
		val descriptor = descriptor
		val output = encoder.beginStructure(descriptor)
	    // The numeric defaults are random and decoding would draw new ones, so they are always written
	            output.encodeIntElement(descriptor, 0, value.level)
	            output.encodeIntElement(descriptor, 1, value.experience)
			if (output.shouldEncodeElementDefault(descriptor, 2) || value.userName != "Имя юзера TODO_SAF") {
					output.encodeStringElement(descriptor, 2, value.userName)
			}
	            output.encodeIntElement(descriptor, 3, value.coins)
	            output.encodeIntElement(descriptor, 4, value.rank)
		output.endStructure(descriptor)
	}
	/**
	 * The order of addElement calls fixes the element indexes 0 to 4. serialize and deserialize
	 * both address elements by these numbers, so reordering here shifts every field.
	 */
	public override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.UserFullStat.GeneralRatingHistory.Rating", this, 5).apply {
		addElement("rank", true)
		addElement("userId", true)
		addElement("userName", true)
		addElement("points", true)
		addElement("completedTasksCount", true)
	}
	public override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(
		Int.serializer(),
		Int.serializer(),
		String.serializer(),
		Int.serializer(),
		Int.serializer()
	)
	public override fun deserialize(decoder: Decoder): UserProfile {
		val descriptor = descriptor
		val input = decoder.beginStructure(descriptor)
	    
	    // Bit i records element i. Input with every key gives 0b11111, which is 31, and input with
	    // only userName gives 4.
	    var usedMask = 0
	    var notDone = true

			var rank: Int = 0
	    var coins: Int = 0
	    var userName: String? = null
	    var experience: Int = 0
	    var level: Int = 0

			while (notDone) {
				// A value of -1 ends the loop, and any index above 4 raises UnknownFieldException.
				val index = input.decodeElementIndex(descriptor)
				when (index) {
					-1 -> notDone = false
					0 -> {
						usedMask = usedMask or (1 shl 0)
						rank = input.decodeIntElement(descriptor, 0)
					}
					1 -> {
						usedMask = usedMask or (1 shl 1)
						coins = input.decodeIntElement(descriptor, 1)
					}
					2 -> {
						usedMask = usedMask or (1 shl 2)
						// decodeStringElement yields a non-null String, so userName stays null
						// only when the element is absent.
						userName = input.decodeStringElement(descriptor, 2)
					}
					3 -> {
						usedMask = usedMask or (1 shl 3)
						experience = input.decodeIntElement(descriptor, 3)
					}
					4 -> {
						usedMask = usedMask or (1 shl 4)
						level = input.decodeIntElement(descriptor, 4)
					}
					else -> throw UnknownFieldException(index)
				}
			}
	    input.endStructure(descriptor)
	    // An Int read as 0 and an absent Int are both 0 here, so only the mask tells them apart.
	    return UserProfile(usedMask, rank, coins, userName, experience, level)
	}
}
