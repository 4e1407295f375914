package deeplinks

import android.net.Uri
import app.billing.LinkInfo
import app.billing.PlaybackState2

/**
 * Reads an app link into what it opens (DeeplinkHandler). The link addresses themselves are not in
 * the tree, so this reads them by the type names: a link with an "autologin" query is AUTOLOGIN;
 * otherwise the first path segment names the type (case, "-" and "_" ignored, a plural "s"
 * allowed: "/videopuzzles/some-slug", "/personal-plan") and the second segment, if any, is the
 * slug. Anything else answers null, and the handler hands the link to the browser.
 */
object DeeplinkParser {

    @JvmStatic
    fun parse(uri: String): LinkInfo? {
        val parsed = Uri.parse(uri)
        if (parsed.getQueryParameter("autologin") != null) {
            return LinkInfo(PlaybackState2.AUTOLOGIN, null)
        }
        val segments = parsed.pathSegments
        val first = segments.firstOrNull()?.lowercase()?.replace("-", "")?.replace("_", "") ?: return null
        val type = PlaybackState2.values().firstOrNull {
            val name = it.name.lowercase().replace("_", "")
            first == name || first == name + "s"
        } ?: return null
        return LinkInfo(type, segments.getOrNull(1))
    }
}
