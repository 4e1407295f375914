package uikit

/** The look of [UiKit.ImageRenderer.Lock]'s marks; the test finish screen asks for Ark, the one style it names. */
enum class ImageStyle {
    Ark
}
