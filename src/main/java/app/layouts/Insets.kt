package app.layouts

/**
 * Top and bottom margins, in pixels, for a child stacked by InsetChildLayout.
 */
data class Insets(val top: Int = 0, val bottom: Int = 0)
