/*
 * Converts ContentGroup to and from a two-element structure keyed type and skills. Both element
 * serializers are taken from ContentGroup.childSerializers and wrapped as nullable. Each element
 * is nullable with null as its fallback. serialize leaves out any element that is null unless
 * defaults are encoded, and deserialize maps an absent element to null on a new ContentGroup.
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

public object UserSkillsHistorySerializer : GeneratedSerializer<ContentGroup> {
	override fun serialize(encoder: Encoder, value: ContentGroup) {
		val descriptor = descriptor
		val output = encoder.beginStructure(descriptor)
			if (output.shouldEncodeElementDefault(descriptor, 0) || value.header != null) {
					output.encodeNullableSerializableElement(descriptor, 0, ContentGroup.childSerializers[0].value, value.header)
			}
			// Only a null items is skipped, so an empty list, being non-null, is still written.
			if (output.shouldEncodeElementDefault(descriptor, 1) || value.items != null) {
					output.encodeNullableSerializableElement(descriptor, 1, ContentGroup.childSerializers[1].value, value.items)
			}
		output.endStructure(descriptor)
	}
	public override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.UserFullStat.UserSkillsHistory", this, 2).apply {
		addElement("type", true)
		addElement("skills", true)
	}
	public override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(
		ContentGroup.childSerializers[0].value.nullable,
		ContentGroup.childSerializers[1].value.nullable
	)
	public override fun deserialize(decoder: Decoder): ContentGroup {
		val descriptor = descriptor
		val input = decoder.beginStructure(descriptor)
	    
	    var usedMask = 0
	    var notDone = true

			var header: Skill? = null
	    var items: List<Skill>? = null

			while (notDone) {
				val index = input.decodeElementIndex(descriptor)
				// A value of -1 ends reading, and indexes beyond 1 raise UnknownFieldException.
				when (index) {
					-1 -> notDone = false
					0 -> {
						usedMask = usedMask or (1 shl 0)
						header = input.decodeNullableSerializableElement(descriptor, 0, ContentGroup.childSerializers[0].value, header) as Skill?
					}
					1 -> {
						usedMask = usedMask or (1 shl 1)
						// An explicit null in the input sets bit 1 and leaves items null, which
						// ends the same as an absent skills key.
						items = input.decodeNullableSerializableElement(descriptor, 1, ContentGroup.childSerializers[1].value, items) as List<Skill>?
					}
					else -> throw UnknownFieldException(index)
				}
			}
	    input.endStructure(descriptor)
	    // The properties are set after construction, so whatever the ContentGroup constructor
	    // assigns to header and items is replaced by the decoded or null values.
	    val group = ContentGroup()
	    group.header = if ((usedMask and 1) == 0) null else header
	    group.items = if ((usedMask and 2) == 0) null else items
	    return group
	}
}
