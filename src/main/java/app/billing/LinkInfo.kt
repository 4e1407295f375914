/*
 * Holds a PlaybackState2 value with an optional slug, compared by value.
 */
package app.billing

data class LinkInfo(
    val type: PlaybackState2,
    val slug: String?
)
