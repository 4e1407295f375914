/*
 * Converts VitaminConfig to and from an eight-element structure for kotlinx.serialization formats.
 * serialize copies the eight properties into locals and writes only those that differ from their
 * defaults. Those defaults are fixed constants, except the url, which is compared with a value
 * built from the slug. deserialize reads elements in any order, records each one in a bit mask,
 * and passes the mask with the raw values to a VitaminConfig constructor instead of setting
 * properties. childSerializers lists plain, non-nullable Int and String serializers, matching the
 * typed element calls.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import app.billing.AppUtils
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
 * Maps VitaminConfig to MailingPreview keys: version→id, title→thumbnailUrl, subtitle→title,
 * description→type, level→numLikes, order→difficulty, slug→name, url→webUrl. Indices must match
 * across the descriptor, serialize, deserialize and childSerializers.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object MailingPreviewSerializer : GeneratedSerializer<VitaminConfig> {
	/**
	 * Built once in init. The count 8 must match the eight addElement calls.
	 */
	override val descriptor: SerialDescriptor
	init {
		// All eight elements are optional, so missing keys decode without error.
		val serialDesc = PluginGeneratedSerialDescriptor("app.EvsaTor.MailingPreview", this, 8)
		serialDesc.addElement("id", true)
		serialDesc.addElement("thumbnailUrl", true)
		serialDesc.addElement("title", true)
		serialDesc.addElement("type", true)
		serialDesc.addElement("numLikes", true)
		serialDesc.addElement("difficulty", true)
		serialDesc.addElement("name", true)
		serialDesc.addElement("webUrl", true)
		descriptor = serialDesc
	}

	override fun serialize(encoder: Encoder, value: VitaminConfig) {
		val id = value.version
		val thumbnailURL = value.title
		val title = value.subtitle
		val typeVideo = value.description
		val numLikes = value.level
		val difficulty = value.order
		val name = value.slug
		val urlPath = value.url

		val serialDesc = MailingPreviewSerializer.descriptor
		val output = encoder.beginStructure(serialDesc)
		// An element is written only if it differs from its default or the format asks for
		// defaults. Defaults are 0, "", "", "", 0, 1, "" and a name-based URL.
		if (output.shouldEncodeElementDefault(serialDesc, 0) || id != 0) output.encodeIntElement(serialDesc, 0, id)
		if (output.shouldEncodeElementDefault(serialDesc, 1) || thumbnailURL != "") output.encodeStringElement(serialDesc, 1, thumbnailURL)
		// The title is compared and written after stripHtml, so markup does not survive encoding.
		if (output.shouldEncodeElementDefault(serialDesc, 2) || AppUtils.stripHtml(title) != "") output.encodeStringElement(serialDesc, 2, AppUtils.stripHtml(title))
		if (output.shouldEncodeElementDefault(serialDesc, 3) || typeVideo != "") output.encodeStringElement(serialDesc, 3, typeVideo)
		if (output.shouldEncodeElementDefault(serialDesc, 4) || numLikes != 0) output.encodeIntElement(serialDesc, 4, numLikes)
		// A difficulty of 1 counts as the default and is skipped. For example, 1 is not written,
		// but 0 or 2 is.
		if (output.shouldEncodeElementDefault(serialDesc, 5) || difficulty != 1) output.encodeIntElement(serialDesc, 5, difficulty)
		if (output.shouldEncodeElementDefault(serialDesc, 6) || name != "") output.encodeStringElement(serialDesc, 6, name)
		// The default url depends on the slug. For slug abc, a url equal to the fixed prefix
		// followed by abc is omitted, while any other url is written. The slug is read into name
		// above, before this comparison.
		if (output.shouldEncodeElementDefault(serialDesc, 7) || urlPath != "https://catalog.example/vitamin/$name") output.encodeStringElement(serialDesc, 7, urlPath)
		output.endStructure(serialDesc)
	}

	override fun deserialize(decoder: Decoder): VitaminConfig {
		val serialDesc = descriptor
		val slot = decoder.beginStructure(serialDesc)
		// Bit i is set when element i is read, e.g. only id and name give 1 or 64 = 65. The mask
		// goes to the constructor with the values.
		var bitCatcher = 0
		// Ints start at 0 and strings at null. These starting values reach the constructor for
		// every element whose mask bit stays clear.
		var id = 0
		var thumbnailURL: String? = null
		var title: String? = null
		var typeVideo: String? = null
		var numLikes = 0
		// Starts at 0, while serialize treats 1 as the default. Bit 32 of the mask tells the
		// constructor whether this value was actually read.
		var difficulty = 0
		var name: String? = null
		var urlPath: String? = null
		// A result of -1 ends the loop. Any index outside 0 to 7 reaches the else branch and
		// throws UnknownFieldException.
		var cursor = slot.decodeElementIndex(serialDesc)
		while (cursor != -1) {
			when (cursor) {
				0 -> {
					id = slot.decodeIntElement(serialDesc, 0)
					bitCatcher = bitCatcher or 1
				}

				1 -> {
					thumbnailURL = slot.decodeStringElement(serialDesc, 1)
					bitCatcher = bitCatcher or 2
				}

				2 -> {
					title = slot.decodeStringElement(serialDesc, 2)
					bitCatcher = bitCatcher or 4
				}

				3 -> {
					typeVideo = slot.decodeStringElement(serialDesc, 3)
					bitCatcher = bitCatcher or 8
				}

				4 -> {
					numLikes = slot.decodeIntElement(serialDesc, 4)
					bitCatcher = bitCatcher or 16
				}

				5 -> {
					difficulty = slot.decodeIntElement(serialDesc, 5)
					bitCatcher = bitCatcher or 32
				}

				6 -> {
					// A repeated key overwrites the earlier value, because each decode replaces
					// the local.
					name = slot.decodeStringElement(serialDesc, 6)
					bitCatcher = bitCatcher or 64
				}

				7 -> {
					urlPath = slot.decodeStringElement(serialDesc, 7)
					bitCatcher = bitCatcher or 128
				}

				else -> throw UnknownFieldException(cursor)
			}
			cursor = slot.decodeElementIndex(serialDesc)
		}
		slot.endStructure(serialDesc)
		// The mask comes first, then the values in element order. For example, input with only id
		// 5 gives mask 1, id 5, null strings and the other ints at 0.
		return VitaminConfig(
			bitCatcher, id, thumbnailURL, title,
			typeVideo, numLikes, difficulty,
			name, urlPath
		)
	}

	override fun childSerializers(): Array<KSerializer<*>> {
		// The order matches element indices 0 to 7. No serializer is nullable, matching the
		// non-null decodeIntElement and decodeStringElement calls.
		return arrayOf(
			Int.serializer(), String.serializer(), String.serializer(), String.serializer(),
			Int.serializer(), Int.serializer(), String.serializer(), String.serializer()
		)
	}
}
