package app.layouts

/**
 * How [ImageMatrixLayoutListener] crops an image that covers its view: kept at the top-left, centred,
 * or kept at the bottom-right.
 */
enum class ScaleType {
    LEFT_CROP,
    CENTER_CROP,
    RIGHT_CROP
}
