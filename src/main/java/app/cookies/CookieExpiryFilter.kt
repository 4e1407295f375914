/*
 * True only for cookies created strictly before timestamp; a cookie with no meta or createdAt is
 * never matched.
 */
package app.cookies

internal class CookieExpiryFilter(
    private val timestamp: Long,
) : Function1<Cookie, Boolean> {

    override fun invoke(cookie: Cookie): Boolean {
        val createdTimeStamp = cookie.meta?.createdAt ?: return false
        return createdTimeStamp < timestamp
    }
}
