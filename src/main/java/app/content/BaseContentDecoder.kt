package app.content

import app.evsator.UserProfileManager

/**
 * What the catalogue feeds read about the signed-in user: the level their "for you" lists use,
 * the subscription, and when each paid part ends.
 */
class BaseContentDecoder {
    val config = Config()

    class Config {
        private val user get() = UserProfileManager.instance.userInfo

        /** The user's level, sent as the "for you" difficulty; null when none is known. */
        val difficulty: Int? get() = user.level

        /** Whether the catalogue banner row is shown (0 = shown); no setting of it is known, so none is shown. */
        val bannerSetting: Int? get() = null

        /** A subscriber has an unexpired premium module. */
        fun isSubscribed(): Boolean = user.isPremium()

        /**
         * When the paid part named by [key] ("paid_until_<module slug>") ends, in server seconds:
         * the expiry of the user's module with that slug, or 0 (already ended) when there is none.
         */
        fun getTimestamp(key: String): Long = user.moduleExpiry(key.removePrefix("paid_until_"))
    }

    companion object {
        private val instance = BaseContentDecoder()

        @JvmStatic
        fun getInstance(): BaseContentDecoder = instance
    }
}
