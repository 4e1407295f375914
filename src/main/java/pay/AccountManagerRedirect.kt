/*
 * Describes a redirect of type account_manager to the named app, passing 1 and a parameter map to
 * Redirect; the map's installed-apps entry is always an empty string.
 */
package pay

class AccountManagerRedirect(val appName: String) :
    Redirect(
        1,
        mapOf(
            "type" to "account_manager",
            "redirection_app_name" to appName,
            "installed_apps_list" to emptyList<String>().joinToString()
        )
    ) {
    /**
     * Always empty, so equality and hashing effectively depend on appName alone.
     */
    val appsList: List<String> = emptyList()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccountManagerRedirect) return false

        if (appName != other.appName) return false
        if (appsList != other.appsList) return false

        return true
    }

    override fun hashCode(): Int {
        return 31 * appName.hashCode() + appsList.hashCode()
    }

    override fun toString(): String {
        return "AccountManager(appName=$appName, appsList=$appsList)"
    }
}
