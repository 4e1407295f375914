package utils

/**
 * MainActivity's start-up helpers: [setup] runs once the action bar is set up, [reset] when the
 * main content is torn down, and [makeKey] names the per-user preference keys.
 */
object AppUtils {
    fun setup() {
    }

    fun reset() {
    }

    /** The same text always gives the same key. */
    fun makeKey(text: String): String = text
}
