/*
 * Represents the error redirect: a fixed app name and no installed-apps entry in the map given to
 * Redirect. Every instance is equal to every other and all share one hash.
 */
package pay

class ErrorRedirect : Redirect(
    1, mapOf("type" to "error", "redirection_app_name" to "com.yandex.pay")
) {
    val appName: String = "com.yandex.pay"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorRedirect) return false

        if (appName != other.appName) return false

        return true
    }

    override fun hashCode(): Int {
        return appName.hashCode()
    }

    override fun toString(): String {
        return "Error(appName=$appName)"
    }
}
