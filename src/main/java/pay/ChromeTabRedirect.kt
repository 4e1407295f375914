/*
 * Describes a web redirect for the named app, joining the installed-apps list into one string with
 * the default ", " separator. The map is built once at construction, so later changes to the
 * mutable list alter equality and hash but not the map.
 */
package pay

class ChromeTabRedirect(
    val appName: String,
    val appsList: ArrayList<String>
) : Redirect(
    1,
    mapOf(
        "type" to "web",
        "redirection_app_name" to appName,
        "installed_apps_list" to appsList.joinToString()
    )
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChromeTabRedirect) return false

        if (appName != other.appName) return false
        // List equality compares elements in order, so the same apps in another order make two
        // redirects unequal.
        if (appsList != other.appsList) return false

        return true
    }

    override fun hashCode(): Int {
        return 31 * appName.hashCode() + appsList.hashCode()
    }

    override fun toString(): String {
        return "ChromeTab(appName=$appName, appsList=$appsList)"
    }
}
