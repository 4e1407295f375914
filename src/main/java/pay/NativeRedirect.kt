/*
 * Describes a native redirect to the named app; the parameter map passed to Redirect with 1
 * carries an empty installed-apps string, and equality, hashing and text use appName plus an
 * always-empty appsList.
 */
package pay

class NativeRedirect(
    val appName: String,
) : Redirect(
    1,
    mapOf(
        "type" to "native",
        "redirection_app_name" to appName,
        "installed_apps_list" to emptyList<String>().joinToString()
    )
) {
    val appsList: List<String> = emptyList()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NativeRedirect) return false

        if (appName != other.appName) return false
        if (appsList != other.appsList) return false

        return true
    }

    override fun hashCode(): Int {
        // An empty list hashes to 1, so this is always 31 * appName.hashCode() + 1.
        return 31 * appName.hashCode() + appsList.hashCode()
    }

    override fun toString(): String {
        return "Native(appName=$appName, appsList=$appsList)"
    }
}
