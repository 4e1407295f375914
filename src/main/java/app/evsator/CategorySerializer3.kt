/*
 * Converts TextListModel to and from a two-element structure with the keys title and
 * urlParameters. The title uses the built-in nullable String serializer, while the list element
 * takes its serializer from TextListModel.serializers, read through .value each time it is used.
 * serialize skips null fields unless the encoder asks for defaults. deserialize collects elements
 * in input order with a presence mask, then creates an empty TextListModel and sets both
 * properties.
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
 * Maps TextListModel name→title and items→urlParameters. Both are nullable.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object CategorySerializer3 : GeneratedSerializer<TextListModel> {
	/**
	 * The count 2 must equal the number of addElement calls. Their order puts title at index 0 and
	 * urlParameters at 1.
	 */
	override val descriptor: SerialDescriptor
	init {
		val serialDesc = PluginGeneratedSerialDescriptor("app.EvsaTor.MainCatalogContent.Category", this, 2)
		serialDesc.addElement("title", true)
		serialDesc.addElement("urlParameters", true)
		descriptor = serialDesc
	}

	override fun serialize(encoder: Encoder, value: TextListModel) {
		val title = value.name
		val items = value.items
		val serialDesc = CategorySerializer3.descriptor
		val output = encoder.beginStructure(serialDesc)
		// A null title is skipped. For example, a model with only items writes just urlParameters,
		// unless the encoder forces defaults.
		if (output.shouldEncodeElementDefault(serialDesc, 0) || title != null) {
			output.encodeNullableSerializableElement(serialDesc, 0, String.serializer(),
				title)
		}
		// The items serializer comes from slot 1 of TextListModel.serializers. Encode, decode and
		// childSerializers must use the same slot.
		if (output.shouldEncodeElementDefault(serialDesc, 1) || items != null) {
			output.encodeNullableSerializableElement(serialDesc, 1,
				TextListModel.serializers[1].value, items)
		}
		output.endStructure(serialDesc)
	}

	override fun deserialize(decoder: Decoder): TextListModel {
		val serialDesc = CategorySerializer3.descriptor
		val slot = decoder.beginStructure(serialDesc)
		var bitCatcher = 0
		var title: String? = null
		var items: List<Pair<String, String>>? = null
		// Read once before the loop, so each index-1 decode uses this same array.
		val serializers = TextListModel.serializers
		var cursor = slot.decodeElementIndex(serialDesc)
		while (cursor != -1) {
			when (cursor) {
				0 -> {
					title = slot.decodeNullableSerializableElement(serialDesc, 0, String.serializer(), title)
					// Bit 1 marks the title as read and bit 2 the list. A key sent twice keeps the
					// later value, because the current value is passed in as the previous one.
					bitCatcher = bitCatcher or 1
				}

				1 -> {
					// The decoded value is cast to List<MussorBonus>?, so slot 1 must decode to
					// that type.
					items = slot.decodeNullableSerializableElement(
						serialDesc, 1,
						serializers[1].value,
						items
					) as List<Pair<String, String>>?
					bitCatcher = bitCatcher or 2
				}

				else -> throw UnknownFieldException(cursor)
			}
			cursor = slot.decodeElementIndex(serialDesc)
		}
		slot.endStructure(serialDesc)
		// The model is created empty and filled afterwards, so name and items must be settable.
		val categoryTitle = TextListModel()

		// An absent key leaves the field null, the same as an explicit null.
		if ((bitCatcher and 1) == 0) categoryTitle.name = null else categoryTitle.name = title
		if ((bitCatcher and 2) == 0) categoryTitle.items = null else categoryTitle.items = items
		return categoryTitle
	}

	override fun childSerializers(): Array<KSerializer<*>> {
		// The nullable wrappers match the nullable element calls above. Slot 1 of the shared array
		// is wrapped the same way.
		val theString = String.serializer().nullable
		val serializers = TextListModel.serializers
		return arrayOf(
			theString, serializers[1].value.nullable
		)
	}
}
