package app.evsator

import app.api.ApiClient
import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.billing.ResultHandler
import app.billing.UserTracking
import player.PlayerHolder
import text.StringFormatter
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Profile requests for the current user. The companion instance sets userInfo when it is created,
 * so the lateinit property is ready before any call.
 */
public class UserProfileManager(kind: Int) {
	public lateinit var userInfo: UserInfo
	public val user: UserInfo get() = userInfo
	
	public fun updatePhoneNumber(region: String, number: String) {
		val stringBuilder = StringBuilder()
		// Keeps only digits, so "(900) 123-45" becomes "90012345". Input with no digits leaves an
		// empty string.
		for (char in number) {
			if (char.isDigit()) {
				stringBuilder.append(char)
			}
		}
		val digits = stringBuilder.toString()
		// Stored with a leading plus: region "7" and digits "9001234567" give "+79001234567". The
		// request body sends the same digits without the plus.
		userInfo.phone = "+$region$digits"
		// The local number is set before the request is sent, so it already holds the new value
		// while the request is pending.
		UserTracking.updateUserProperties(null, null, null)
		val propertiesJson = buildJsonObject {
			put("value", region + digits)
		}
		val client = ApiClient(7)
		val url = "/users/profile/properties/phone"
		client.putJsonDefault(
			url,
			AppUtils.json.encodeToString(JsonObject.serializer(), propertiesJson),
			MappingFunction(20)
		)
	}
	public fun getUserProfile(onSuccess: () -> Any?, onFailure: () -> Any?) {
		ApiClient(7).loadGet(ResultHandler(this, onFailure, onSuccess, 1), "/users")
	}

	public fun getNotificationSubscriptions(errorCallback: Function0<Unit>, callback: (List<UserNotificationsGroup>) -> Unit) {
		val client = ApiClient(7)
		val url = StringFormatter.format("/users/", userInfo.id, "/notifications/subscriptions")
		client.loadGet(ResponseHandler(callback as (Any?) -> Unit, errorCallback, 25), url)
	}

	public fun updateNotificationSubscriptions(notifications: List<MentorContact>, callback: Function1<Boolean, Unit>) {
		// Each item's state is taken before the toggle below and handed to the dispatcher, so the
		// prior states are still known when the response arrives.
		val oldEnabledStates = notifications.map { it to it.isEnabled }
		// Every item is flipped, so the body carries the new states.
		notifications.forEach { it.isEnabled = !it.isEnabled }
		val notificationsArray = buildJsonArray {
			notifications.forEach { notification ->
				add(buildJsonObject {
					put("subscription_type", notification.channelKey)
					put("category_name", notification.title)
					put("subscription_state", notification.isEnabled)
				})
			}
		}
		val body = buildJsonObject {
			put("subscriptions", notificationsArray)
		}
		val jsonString = AppUtils.json.encodeToString(JsonObject.serializer(), body)
		val url = StringFormatter.format("/users/", userInfo.id, "/notifications/subscriptions")
		ApiClient(7).postJsonDefault(
			url,
			jsonString,
			ContinuationDispatcher(4, callback, oldEnabledStates)
		)
	}

	/** Reloads the user, whose modules say which courses are bought. */
	public fun refreshPurchases(onSuccess: () -> Any?, onFailure: () -> Any?) {
		getUserProfile(onSuccess, onFailure)
	}

	/** Runs [action] once the user has been loaded again; [onFailure] when the request fails. */
	public fun runWhenReady(action: () -> Any?, onFailure: () -> Any?) {
		getUserProfile(action, onFailure)
	}

	/** The screens read the account state under these names; every value comes from [userInfo]. */
	public val settings: Settings get() = Settings()
	public val session: Session get() = Session()
	public val flags: Flags get() = Flags
	public val purchases: Purchases get() = Purchases()
	public val progressInfo: ProgressInfo get() = ProgressInfo()

	public inner class Settings {
		/** Only registered users report sessions and add collections to the dictionary. */
		public fun isEnabled(): Boolean = userInfo.isRegistered()
		/** Registration time in seconds. */
		public val startDate: Long get() = userInfo.userRegistered
		public val lastTs: Long get() = userInfo.userRegistered
		public val isHintShown: Boolean get() = LessonHints.isHintDismissed(HintId.WORDS_DICTIONARY)
	}

	public inner class Session {
		public val userId: Int get() = userInfo.id
		public val token: String? get() = AuthManager.authToken
		public val createdAt: Long get() = userInfo.userRegistered
		/** The first recurring payment; null while the user has none. */
		public val subscription: Any? get() = userInfo.recurrents?.firstOrNull()
		public val remoteConfig: JsonObject? get() = userInfo.additionally
		public fun getExpiry(): Long = userInfo.premiumUntil()
		public fun isWelcomeOffer(): Boolean = (userInfo.welcomeOfferExpireTs ?: 0L) > ServerClock.getInstance().serverTime
		public fun isAuthorized(): Boolean = userInfo.isRegistered()
	}

	public object Flags {
		/** No server value says so; both popups are the same. */
		public fun isEnabled(): Boolean = false
		public fun isBeginnerPopupEnabled(): Boolean = false
		/** Practice keeps to phrases near the user's score. */
		public fun isLevelFilterEnabled(): Boolean = true
	}

	public inner class Purchases {
		/** Bought only while the server lists the course's module as not expired. */
		public fun isPurchased(courseKey: String): Boolean = userInfo.hasCourse(courseKey)
	}

	public inner class ProgressInfo {
		public val currentLevel: Int get() = userInfo.level ?: 0
	}
	
	public companion object {
		public val client: ApiClient = ApiClient(10)
		public val instance: UserProfileManager = UserProfileManager(0).apply {
			// Restores the cached user info, falling back to an empty one
			this.userInfo = AppUtils.decodeFromJson(
				PlayerHolder.decode(CacheManager.getFileContent("", ImageCacheType.USER_INFO)),
				UserInfo.serializer()
			) ?: UserInfo()
		}
	}
}
