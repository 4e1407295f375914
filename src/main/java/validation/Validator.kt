package validation

/**
 * Checks the phone numbers typed in the forms. The number is typed without the country code,
 * which the form shows from the region; spaces, dashes, dots and brackets are allowed.
 */
object Validator {
    /**
     * First: whether the number can be valid (6 to 15 digits, nothing but digits and separators);
     * second: its digits. The region is not checked further: no numbering plan is at hand.
     */
    fun validatePhone(regionCode: String, phone: String): Pair<Boolean, String> {
        val digits = phone.filter { it.isDigit() }
        val onlySeparators = phone.all { it.isDigit() || it in " -.()" }
        return Pair(onlySeparators && digits.length in 6..15, digits)
    }
}
