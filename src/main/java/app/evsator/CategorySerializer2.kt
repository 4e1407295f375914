/*
 * Converts CategoryInfo to and from a five-element structure. Decoding maps id, nameRu and nameEn
 * directly, stores cat_name_en in slug and cat_name_ru in icon, and defaults any absent element to
 * 0 or an empty string. Encoding writes nameRu and nameEn with a fallback to icon and slug. A
 * category read only from the cat_name_* elements therefore still fills the name elements when
 * written out.
 */
@file:OptIn(InternalSerializationApi::class)

@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object CategorySerializer2 : GeneratedSerializer<CategoryInfo> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DuelCategory", this, 5).apply {
        val desc = this
        // Every element is optional, so input may carry either name pair or both.
        desc.addElement("id", true)
        desc.addElement("nameRu", true)
        desc.addElement("nameEn", true)
        desc.addElement("cat_name_en", true)
        desc.addElement("cat_name_ru", true)
    }

    override fun deserialize(decoder: Decoder): CategoryInfo {
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        var id = 0
        var nameRu = ""
        var nameEn = ""
        var slug = ""
        var icon = ""

        // Bit i of bits marks element i as read; the loop ends on the done index -1, and unknown
        // indices throw.
        var progressFlag = 1
        var bits = 0

        while (progressFlag != 0) {
            when (val index = input.decodeElementIndex(desc)) {
                -1 -> progressFlag = 0
                0 -> {
                    id = input.decodeIntElement(desc, 0)
                    bits = bits or (1 shl 0)
                }
                1 -> {
                    nameRu = input.decodeStringElement(desc, 1)
                    bits = bits or (1 shl 1)
                }
                2 -> {
                    nameEn = input.decodeStringElement(desc, 2)
                    bits = bits or (1 shl 2)
                }
                3 -> {
                    // cat_name_en is stored in slug.
                    slug = input.decodeStringElement(desc, 3)
                    bits = bits or (1 shl 3)
                }
                4 -> {
                    // cat_name_ru is stored in icon.
                    icon = input.decodeStringElement(desc, 4)
                    bits = bits or (1 shl 4)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(desc)

        return CategoryInfo().apply {
            val categoryInfo = this

            // An unset bit keeps the default. For example, input with only id and cat_name_ru
            // gives bits 0b10001, empty names and slug, and icon set.
            if ((bits and (1 shl 0)) == 0) {
                categoryInfo.id = 0
            } else {
                categoryInfo.id = id
            }

            if (bits and (1 shl 1) == 0) {
                categoryInfo.nameRu = ""
            } else {
                categoryInfo.nameRu = nameRu
            }

            if (bits and (1 shl 2) == 0) {
                categoryInfo.nameEn = ""
            } else {
                categoryInfo.nameEn = nameEn
            }

            if (bits and (1 shl 3) == 0) {
                categoryInfo.slug = ""
            } else {
                categoryInfo.slug = slug
            }

            if (bits and (1 shl 4) == 0) {
                categoryInfo.icon = ""
            } else {
                categoryInfo.icon = icon
            }
        }
    }

    /**
     * Index order matches the descriptor: one Int, then four Strings.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            Int.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer()
        )
    }

    override fun serialize(encoder: Encoder, value: CategoryInfo) {
        val nameEn = value.nameEn
        val nameRu = value.nameRu
        val icon = value.icon
        val slug = value.slug
        val id = value.id

        val desc = descriptor
        val output = encoder.beginStructure(desc)

        if (output.shouldEncodeElementDefault(desc, 0) || id != 0) {
            output.encodeIntElement(desc, 0, id)
        }

        // Empty names fall back to the cat_name_* values
        if (output.shouldEncodeElementDefault(desc, 1) || (if (nameRu.length == 0) icon else nameRu) != "") {
            // For example, empty nameRu with icon "X" writes "X" under nameRu. The element is
            // skipped only when both are empty and defaults are off.
            output.encodeStringElement(desc, 1, if (nameRu.length == 0) icon else nameRu)
        }

        if (output.shouldEncodeElementDefault(desc, 2) || (if (nameEn.length == 0) slug else nameEn) != "") {
            output.encodeStringElement(desc, 2, if (nameEn.length == 0) slug else nameEn)
        }

        // slug and icon are still written under their own keys, so a fallback value appears twice
        // in the output.
        if (output.shouldEncodeElementDefault(desc, 3) || slug != "") {
            output.encodeStringElement(desc, 3, slug)
        }

        if (output.shouldEncodeElementDefault(desc, 4) || icon != "") {
            output.encodeStringElement(desc, 4, icon)
        }

        output.endStructure(desc)
    }
}
