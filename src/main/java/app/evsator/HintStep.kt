/*
 * Holds one hint's text with an optional button type and label, and compares, hashes and prints it
 * by all three values, as a data class would.
 */
package app.evsator

class HintStep(
    val text: String,
    val buttonType: ButtonType? = null,
    val buttonLabel: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HintStep) return false

        if (text != other.text) return false
        if (buttonType != other.buttonType) return false
        if (buttonLabel != other.buttonLabel) return false

        return true
    }

    /**
     * Combines the three hashes with multiplier 31, with a null part counting as 0, so steps that
     * are equal under equals also hash equally.
     */
    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + (buttonType?.hashCode() ?: 0)
        result = 31 * result + (buttonLabel?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "HintStep(text=$text, buttonType=$buttonType, buttonLabel=$buttonLabel)"
    }
}
