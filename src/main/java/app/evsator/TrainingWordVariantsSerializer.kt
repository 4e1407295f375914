/*
 * Converts LazyHolder to and from the "ru" and "en" lists. serialize always writes both keys and
 * writes an empty list in place of null. deserialize sets both lists to empty before reading, so a
 * missing key yields an empty list, never null.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for a training word's answer variants (LazyHolder): "ru" are offered at step 1 and
 * "en" at step 2, each a list of HiddenTitle read by TrainingWordVariantSerializer. An absent list
 * reads as empty.
 */
object TrainingWordVariantsSerializer : GeneratedSerializer<LazyHolder> {
    /**
     * One list serializer is shared by both elements, because both hold the same item type.
     */
    private val variantList = ListSerializer(TrainingWordVariantSerializer)

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.Training.TrainingWord.Variants", this, 2).apply {
        addElement("ru", true)
        addElement("en", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(variantList, variantList)

    override fun serialize(encoder: Encoder, value: LazyHolder) {
        val output = encoder.beginStructure(descriptor)
        // Both keys are written without any check for defaults, so a null list becomes [] in the
        // output.
        output.encodeSerializableElement(descriptor, 0, variantList, value.ru ?: emptyList())
        output.encodeSerializableElement(descriptor, 1, variantList, value.en ?: emptyList())
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): LazyHolder {
        val variants = LazyHolder()
        // These defaults cover keys that are absent from the input.
        variants.ru = emptyList()
        variants.en = emptyList()
        val input = decoder.beginStructure(descriptor)
        while (true) {
            // A return value of -1 ends the loop; an index other than 0 or 1 throws
            // UnknownFieldException.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> break
                0 -> variants.ru = input.decodeSerializableElement(descriptor, 0, variantList)
                1 -> variants.en = input.decodeSerializableElement(descriptor, 1, variantList)
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure comes after every key has been read.
        input.endStructure(descriptor)
        return variants
    }
}
