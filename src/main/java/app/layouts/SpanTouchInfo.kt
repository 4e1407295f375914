/*
 * Touch data attached to a span; only value is required, and touchable alone can be changed after
 * creation.
 */
package app.layouts

data class SpanTouchInfo(
    val value: String,
    val translate: String = "",
    val expression: Boolean = false,
    val baseWord: String = "",
    val postId: String? = null,
    val pieceIndex: Int? = null,
    var touchable: Boolean = true,
    val languageCode: String? = null,
    val spanContext: String? = null
)
