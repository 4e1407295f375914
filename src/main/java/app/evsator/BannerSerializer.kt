/*
 * Converts PromoBanner to and from a three-element structure for kotlinx.serialization formats.
 * The descriptor built in init fixes text, image and deeplink at indices 0, 1 and 2, and
 * serialize, deserialize and childSerializers all depend on those indices. serialize reads the
 * three properties and writes each non-null one. deserialize reads elements in whatever order the
 * input gives them, keeps a presence mask, then fills a new PromoBanner.
 */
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
import kotlinx.serialization.builtins.nullable

/**
 * Maps PromoBanner text→text, extra→image, link→deeplink. All three are nullable strings.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object BannerSerializer : GeneratedSerializer<PromoBanner> {
	/**
	 * Assigned once in init. The count 3 passed to the descriptor must equal the number of
	 * addElement calls below.
	 */
	override val descriptor: SerialDescriptor
	init {
		val serialDesc = PluginGeneratedSerialDescriptor("app.EvsaTor.MainCatalogContent.Banner", this, 3)
		// The second argument marks the element optional, so a missing key does not raise a
		// missing-field error when decoding.
		serialDesc.addElement("text", true)
		serialDesc.addElement("image", true)
		serialDesc.addElement("deeplink", true)
		descriptor = serialDesc
	}

	override fun serialize(encoder: Encoder, value: PromoBanner) {

		val message = value.text
		val imageName = value.extra
		val link = value.link

		val serialDesc = BannerSerializer.descriptor
		// Every element write must happen between beginStructure and endStructure on this same
		// output.
		val output = encoder.beginStructure(serialDesc)
		// Null fields are omitted unless the format encodes defaults.
		if (output.shouldEncodeElementDefault(serialDesc, 0) || message != null) output.encodeNullableSerializableElement(serialDesc, 0, String.serializer(), message)
		if (output.shouldEncodeElementDefault(serialDesc, 1) || imageName != null) output.encodeNullableSerializableElement(serialDesc, 1, String.serializer(), imageName)
		if (output.shouldEncodeElementDefault(serialDesc, 2) || link != null) output.encodeNullableSerializableElement(serialDesc, 2, String.serializer(), link)
		output.endStructure(serialDesc)
	}

	override fun deserialize(decoder: Decoder): PromoBanner {
		val serialDesc = descriptor
		val slot = decoder.beginStructure(serialDesc)
		var bitCatcher = 0
		var message: String? = null
		var imageName: String? = null
		var link: String? = null
		// A result of -1 ends the loop. Any index other than 0 to 2 reaches the else branch and
		// throws.
		var cursor = slot.decodeElementIndex(serialDesc)
		while (cursor != -1) {
			when (cursor) {
				0 -> {
					// The current value is passed as the previous one, so a repeated key
					// overwrites the earlier value.
					message = slot.decodeNullableSerializableElement(serialDesc, 0, String.serializer(), message)
					// Bits 1, 2 and 4 record which elements were read. For example, input with
					// text and deeplink gives 1 or 4 = 5.
					bitCatcher = bitCatcher or 1
				}

				1 -> {
					imageName = slot.decodeNullableSerializableElement(serialDesc, 1, String.serializer(), imageName)
					bitCatcher = bitCatcher or 2
				}

				2 -> {
					link = slot.decodeNullableSerializableElement(serialDesc, 2, String.serializer(), link)
					bitCatcher = bitCatcher or 4
				}

				else -> throw UnknownFieldException(cursor)
			}
			cursor = slot.decodeElementIndex(serialDesc)
		}
		slot.endStructure(serialDesc)
		// The banner is created with no arguments and filled afterwards, so its three properties
		// must be settable.
		val promo = PromoBanner()

		// An absent key and an explicit null both give null, so the result cannot tell them apart.
		if ((bitCatcher and 1) == 0) promo.text = null else promo.text = message
		if ((bitCatcher and 2) == 0) promo.extra = null else promo.extra = imageName
		if ((bitCatcher and 4) == 0) promo.link = null else promo.link = link
		return promo
	}

	override fun childSerializers(): Array<KSerializer<*>> {
		val theString = String.serializer()
		// Order must match element indices 0 to 2.
		return arrayOf(
			theString.nullable,
			theString.nullable,
			theString.nullable
		)
	}
}
