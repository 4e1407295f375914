package permission

/**
 * Holds the callback waiting for the answer to permission request 48276. MainActivity runs it
 * with the result and then clears it, so a repeated answer runs nothing.
 */
object PermissionFlow {
    private var callback: ((Boolean) -> Unit)? = null

    fun pendingCallback(): ((Boolean) -> Unit)? = callback

    /** Keeps [callback] for the answer to request 48276. */
    fun await(callback: (Boolean) -> Unit) {
        this.callback = callback
    }

    fun clearPendingCallback() {
        callback = null
    }
}
