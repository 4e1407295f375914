/*
 * Holds a word's variant spellings and its default variant. getVariants returns a copy that leads
 * with the default.
 */
package app.evsator

import kotlinx.serialization.Serializable

@Serializable
class WordVariants {

    internal lateinit var defaultVariant: String
    internal lateinit var variantsInner: List<String>

    fun getVariants(): MutableList<String> {
        val variants = variantsInner.toMutableList()
        // The default is matched ignoring case. If no entry matches, the order is left unchanged.
        val defaultVariantIndex = variants.indexOfFirst { it.lowercase() == defaultVariant.lowercase() }
        if (defaultVariantIndex != -1) {
            // This swaps rather than moves. For [a, b, c] with default c, the result is [c, b, a].
            val defaultVar = variants[0]
            variants[0] = variants[defaultVariantIndex]
            variants[defaultVariantIndex] = defaultVar
        }
        return variants
    }
}
