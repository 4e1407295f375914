package app.evsator

/** A search block's kind read from its content type ("word", "book", ...); null for an unknown one. */
object ResultTypes {
    @JvmStatic
    fun fromContentType(contentType: String?): ResultType? =
        ResultType.entries.firstOrNull { it.name.equals(contentType, ignoreCase = true) }
}
