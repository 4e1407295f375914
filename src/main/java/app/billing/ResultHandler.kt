/*
 * Handles two kinds of asynchronous result, with state, key and callback read differently for each
 * kind. Kind 0 finishes one cache download: it updates the CacheManager's file list and pending
 * downloads, saves the pending list, then starts the next pending download. Any other kind handles
 * a user info response. It stores the decoded UserInfo on the UserProfileManager. For a registered
 * user it also saves the body, identifies the user for tracking and requests "/mentors/student";
 * otherwise it calls onError.
 */
package app.billing

import app.api.ApiClient
import app.evsator.ContinuationDispatcher
import app.evsator.UserInfo
import app.evsator.UserProfileManager
import player.PlayerHolder
import kotlinx.serialization.builtins.ListSerializer

class ResultHandler(
	val state: Any?,
	val key: Any?,
	val callback: Any?,
	val kind: Int,
) : (Any?) -> Unit {
	override fun invoke(p1: Any?) {
		when (kind) {
			0 -> {
				val holder = state as CacheManager
				val downloads = holder.downloads
				val arrayList = holder.cacheFiles
				val key: String = this.key as String
				val downloadInfo = callback as CacheEntry
				
				if (p1 as Boolean) {
					if (!arrayList.contains(key)) arrayList.add(key)
					
					downloads.removeAll { it.key == key }
					
					// When encoding returns null, the save is skipped.
					val s = AppUtils.encodeToJson(ListSerializer(DownloadSerializer), downloads)
					if (s != null)
						holder.saveString(s, ImageCacheType.DOWNLOADS)
					
				} else {
					// startOffset serves as a failure count here: an entry that starts at 0 is
					// dropped, and the list saved, on its 15th failure. After an earlier failure
					// the entry stays queued.
					if (++downloadInfo.startOffset >= 15) {
						downloads.removeAll { it.key == downloadInfo.key }
						
						val s = AppUtils.encodeToJson(ListSerializer(DownloadSerializer), downloads)
						if (s != null)
							holder.saveString(s, ImageCacheType.DOWNLOADS)
					}
				}
				
				// Both outcomes reach this point, so every kind 0 result is followed by a
				// downloadFirstPending call.
				holder.currentFilename = ""
				holder.downloadFirstPending()
			}
			else -> {
				val userProfileManager = state as UserProfileManager
				@Suppress("UNCHECKED_CAST")
				val onError = key as () -> Unit
				@Suppress("UNCHECKED_CAST")
				val onSuccess = callback as () -> Unit
				val response = p1 as StringState
				
				if (response.value) {
					// Parse the JSON string into a UserInfo object
					val userInfoFromJson = AppUtils.decodeFromJson(response.body, UserInfo.serializer())
					// A body that fails to decode still replaces the stored userInfo, with a
					// default UserInfo, before the registration check.
					val userInfo = userInfoFromJson ?: UserInfo()
					
					userProfileManager.userInfo = userInfo
					
					// Determine if the loaded user info corresponds to a registered user
					if (userInfo.isRegistered()) {
						CacheManager.saveString(PlayerHolder.prepareForStorage(response.body), ImageCacheType.USER_INFO)
						
						UserTracking.identifyUser(userProfileManager.userInfo.id, userProfileManager.userInfo.name)
						
						// onSuccess is not called here; it goes to the dispatcher that receives
						// this request's result.
						ApiClient(7).fetchDefault(
							ContinuationDispatcher(5, userProfileManager, onSuccess),
							"/mentors/student"
						)
					} else {
						onError()
					}
				} else {
					onError()
				}
			}
		}
	}
}
