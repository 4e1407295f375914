package app.fragments

import api.UserFullStat
import app.evsator.UserProfileManager

/** The tags of the statistics requests that are running; a second request under the same tag waits for the first. */
private val fullStatRequests = HashSet<String>()

/** How many parts of the profile statistics ProfileFragment reports: the profile, skills, level results, vocabulary results, week schedule, achievements and ratings. */
private const val FULL_STAT_PARTS = 7

/**
 * Starts a statistics request under [tag]. Returns the pair that the caller reports each finished part to (first) and
 * a failure to (second): [callback] gets the statistics once every part has arrived, [errorCallback] the first failure.
 * Null while a request under the same tag is still running.
 */
fun UserProfileManager.registerFullStatRequest(
    tag: String,
    callback: (UserFullStat) -> Unit,
    errorCallback: () -> Unit
): Pair<(UserFullStat) -> Unit, () -> Unit>? {
    if (!fullStatRequests.add(tag)) return null
    var parts = 0
    val onPart = { stats: UserFullStat ->
        parts++
        if (parts == FULL_STAT_PARTS && fullStatRequests.remove(tag)) callback(stats)
    }
    val onError = {
        if (fullStatRequests.remove(tag)) errorCallback()
    }
    return onPart to onError
}

/** Reloads the user's profile. */
fun UserProfileManager.fetchProfile(onSuccess: () -> Unit, onFailure: () -> Unit) {
    getUserProfile(onSuccess, onFailure)
}
