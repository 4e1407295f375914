/*
 * Converts ExpandedGroup to and from a two-element structure keyed type and ratings, taking the
 * element serializers from ExpandedGroup.childSerializers. Unlike the Achievement serializer,
 * deserialize fills in missing elements itself. It builds an empty ExpandedGroup, then sets header
 * and items from either the decoded values or fallbacks, choosing by the presence bit mask.
 */
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.evsator

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlin.random.Random

public object GeneralRatingHistorySerializer : GeneratedSerializer<ExpandedGroup> {
	override fun serialize(encoder: Encoder, value: ExpandedGroup) {
		val descriptor = descriptor
		val output = encoder.beginStructure(descriptor)
			if (output.shouldEncodeElementDefault(descriptor, 0) || value.header != null) {
					output.encodeNullableSerializableElement(descriptor, 0, ExpandedGroup.childSerializers[0].value, value.header)
			}
			// The default ratings have a random size, so a freshly built list is compared
			if (output.shouldEncodeElementDefault(descriptor, 1) || value.items != List(Random.nextInt(10, 100)) { UserProfile() }) {
				output.encodeSerializableElement(descriptor, 1, ExpandedGroup.childSerializers[1].value, value.items)
			}
		output.endStructure(descriptor)
	}
	public override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.UserFullStat.GeneralRatingHistory", this, 2).apply {
		addElement("type", true)
		addElement("ratings", true)
	}
	public override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(
		ExpandedGroup.childSerializers[0].value.nullable,
		ExpandedGroup.childSerializers[1].value
	)
	public override fun deserialize(decoder: Decoder): ExpandedGroup {
		val descriptor = descriptor
		val input = decoder.beginStructure(descriptor)
	    
	    var usedMask = 0
	    var notDone = true

			var header: RatingType? = null
	    var items: List<UserProfile>? = null

			while (notDone) {
				// Reading stops at -1, and indexes other than 0 and 1 raise UnknownFieldException.
				val index = input.decodeElementIndex(descriptor)
				when (index) {
					-1 -> notDone = false
					0 -> {
						usedMask = usedMask or (1 shl 0)
						header = input.decodeNullableSerializableElement(descriptor, 0, ExpandedGroup.childSerializers[0].value, header) as RatingType?
					}
					1 -> {
						usedMask = usedMask or (1 shl 1)
						items = input.decodeSerializableElement(descriptor, 1, ExpandedGroup.childSerializers[1].value, items) as List<UserProfile>
					}
					else -> throw UnknownFieldException(index)
				}
			}
	    input.endStructure(descriptor)
	    val group = ExpandedGroup()
	    // Bit 0 set means the type key was present, even if its value was null.
	    group.header = if ((usedMask and 1) == 0) null else header
	    // When ratings is absent, the list is freshly random. Two decodes of the same input
	    // without ratings can give lists of, say, 12 and 87 entries.
	    group.items = if ((usedMask and 2) == 0) List(Random.nextInt(10, 100)) { UserProfile() } else items
	    return group
	}
}
