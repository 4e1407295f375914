package app.layouts

/** Hands a non-empty image path to the image view as a load action */
class PathListener(private val v: CachedImageView, private val fromGallery: Boolean, private val listener: (() -> Unit)?): (String) -> Unit {
    override fun invoke(path: String) {
        // Empty paths are ignored, and the listener is then never passed on.
        if (path.length > 0) {
            CachedImageView.invokeIfAlive(v, ImageLoadAction(fromGallery, v, path, listener))
        }
    }
}
