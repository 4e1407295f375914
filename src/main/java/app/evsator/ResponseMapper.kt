/*
 * Turns a result into calls of onSuccess or onError, with mode choosing how the result is read.
 * Mode 0 reads a StringState: an extracted message goes to onSuccess, and failing that, a body
 * decoding as a Streak goes to onError. Any other case in mode 0 sends an empty string to
 * onSuccess. Mode 1 decodes the body as a list of PersonName and groups the entries by firstName
 * into TimeGrouper objects for onSuccess. If the body is not such a list, mode 1 sends the body's
 * message, or a localized fallback, to onError.
 */
package app.evsator

import app.billing.AppUtils
import app.billing.StringState
import localization.Strings
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.builtins.ListSerializer

class ResponseMapper(
    val onSuccess: (Any?) -> Unit,
    val onError: (Any?) -> Unit,
    val mode: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                (p1 as StringState).let { param ->
                    if (param.value) {
                        val msg = AppUtils.extractMessage(param.body)
                        if (msg != null) {
                            onSuccess(msg)
                        } else {
                            // This is reached only when no message was extracted; a body that
                            // decodes as a Streak goes to onError, not onSuccess.
                            val streak = AppUtils.decodeFromJson(param.body, Streak.serializer()) as Streak?
                            if (streak != null) {
                                onError(streak)
                            } else {
                                onSuccess("")
                            }
                        }
                    } else {
                        // A false flag is reported the same way as a body with neither a message
                        // nor a Streak.
                        onSuccess("")
                    }
                }
            }

            1 -> {
                (p1 as StringState).let { param ->
                    if (param.value) {
                        val entries = AppUtils.decodeFromJson(
                            param.body,
                            ListSerializer(PersonName.Companion.serializer())
                        ) as List<PersonName>?
                        if (entries != null) {
                            // groupBy keeps keys in first-seen order, so the names Ann, Bob, Ann
                            // give two TimeGrouper objects: Ann with two entries and Bob with one.
                            val groups =
                                entries
                                    .groupBy { it.firstName }
                                    .map { entry ->
                                        TimeGrouper().apply {
                                            title = entry.key
                                            groupTimes(entry.value)
                                        }
                                    }
                            onSuccess(groups)
                        } else {
                            val message =
                                AppUtils.parseJsonObject(param.body)?.let { it as? JsonObject }
                                    ?.get("message")
                                    ?.let { it.jsonPrimitive.contentOrNull }
                            if (message != null) {
                                onError(message)
                            } else {
                                // This is used when the body is not a name list and carries no
                                // message string.
                                onError(Strings.localized("no_free_mentors"))
                            }
                        }
                    } else {
                        onError(Strings.localized("no_free_mentors"))
                    }
                }
            }

            // Mode 2 behaves like the default branch: the raw argument goes to both callbacks,
            // onSuccess first.
            2 -> {
                onSuccess(p1)
                onError(p1)
            }

            else -> {
                onSuccess(p1)
                onError(p1)
            }
        }
    }

}
