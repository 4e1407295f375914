/*
 * Pairs a list of previews of any element type with their ContentType.
 */
package app.evsator

data class DownloadsResult(
    val previews: List<*>,
    val type: ContentType
)
