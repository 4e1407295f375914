package app.layouts

/** Hands a non-empty image path to the image view as a load action */
class PathListener(private val v: CachedImageView, private val fromGallery: Boolean, private val listener: (() -> Unit)? = null): (String) -> Unit {
    override fun invoke(path: String) {
        // Empty paths are ignored, and the listener is then never passed on.
        if (path.length > 0) {
            CachedImageView.invokeIfAlive(v) { DeferredAction2(fromGallery, v, path, listener).invoke() }
        }
    }
}
