package app.layouts.popups.plan

import app.evsator.UserInfo

/**
 * When the user's paid part named by [key] ("paid_until_<module slug>") ends, in server seconds (0 when never
 * bought), read as BaseContentDecoder's getTimestamp reads the same keys.
 */
internal fun UserInfo.getSubscriptionUntil(key: String): Long = moduleExpiry(key.removePrefix("paid_until_"))
