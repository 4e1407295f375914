package core

/**
 * Build flags of the app. [dev] is set only in development builds.
 */
object BuildConfig {
    @JvmField
    val dev: Boolean = false
}
