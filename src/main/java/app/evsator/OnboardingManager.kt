/*
 * Keeps one piece of onboarding state, either a promotional offer or the collected quiz answers,
 * and turns the answers into JSON requests for the server. findActiveOffer reads the remote
 * config, may store an offer in that state and reports which screen applies. submitOnboarding
 * posts all stored answers at once, while sendScreenAnswer posts a single screen's answer to its
 * own path. Because offer and result share one field, storing an offer replaces any answers, and
 * clearState drops both. The companion also keeps a per-user flag that marks the promo as shown
 * and gates the reminder.
 */
package app.evsator

import app.api.ApiClient
import app.audio.AudioCallbackAdapter
import app.billing.AppUtils
import content.ContentRepository
import app.ui.util.AbstractDecoder
import player.PlayerHolder
import localization.Strings
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * OnboardingManager -- onboarding flow data, offer checks, and submission to server.
 */
class OnboardingManager {
    /**
     * Holds a BF2025Info or an OnboardingResult; offer and result below each return null when it
     * holds the other type.
     */
    var state: Any? = null

    val offer: BF2025Info?
        get() = state as? BF2025Info

    val result: OnboardingResult?
        get() = state as? OnboardingResult

    /** Reads the promo banner from the remote config and reports which offer applies. */
    fun findActiveOffer(callback: (ScreenEvent?) -> Unit) {
        val config = AbstractDecoder.getConfig()
        val remote = config.session.remoteConfig
        val promos = (remote?.get("promos") as? JsonObject)?.get("black_friday") as? JsonObject
        val banner = promos?.get("banner") as? JsonObject
        val redirects = remote?.get("redirects") as? JsonArray
        val sourceName = ((redirects?.firstOrNull() as? JsonObject)
            ?.get("to")?.let { it.jsonPrimitive.contentOrNull })

        // An offer is stored only when both the banner and the first redirect's target are
        // present; otherwise any offer already in state is kept and still checked below.
        if (banner != null && sourceName != null) {
            val endDate = (banner["end_date"]?.let { it.jsonPrimitive.contentOrNull }) ?: ""
            val finishTs = PlayerHolder.parseDate(endDate, "yyyy-MM-dd'T'HH:mm:ssXXX")
            val product = banner["product"] as? JsonObject
            // Missing prices count as 0, so an offer without them has no discount and fails the
            // promo check.
            val basePrice = product?.get("basePrice")?.let { it.jsonPrimitive.intOrNull }
            val salePrice = product?.get("price")?.let { it.jsonPrimitive.intOrNull }
            state = BF2025Info(
                salePrice ?: 0, basePrice ?: 0, finishTs,
                "https://school.example$sourceName"
            )
        }

        // For example, a base price of 1000 and a sale price of 700 leave a discount of 300 and
        // qualify, while equal prices do not.
        val info = offer
        // The promo applies only while the expiry is not past 4102434000, before its end time and with a discount
        val hasPromoOffer = info != null &&
            !(config.session.getExpiry() > 4102434000L) &&
            (ServerClock.instance.serverTime < info.actionFinishTs) &&
            (info.actionProductBasePrice - info.actionProductPrice > 0)
        val hasWelcome = config.session.isWelcomeOffer()
        // The promo takes priority over the welcome offer, and the callback runs exactly once,
        // with null when neither applies.
        if (hasPromoOffer) { callback(ScreenEvent.BF2025); return }
        if (hasWelcome) { callback(ScreenEvent.WELCOME_OFFER); return }
        callback(null)
    }

    /** Sends the collected answers, or calls back at once when there are none. */
    fun submitOnboarding(callback: () -> Unit) {
        // Without stored answers, including when state holds an offer instead, nothing is sent and
        // the callback runs at once.
        val r = result ?: run { callback(); return }
        val json = buildAnswersJson(r)
        val body = AppUtils.json.encodeToString(JsonObject.serializer(), json)
        ApiClient(7).postJsonDefault("/onboarding", body, AudioCallbackAdapter(this@OnboardingManager, callback))
    }

    fun clearState() { state = null }

    companion object {
        /**
         * defaultInstance and alt are separate managers with their own state, and refresh clears
         * only defaultInstance.
         */
        @JvmField val defaultInstance = OnboardingManager()
        val alt = OnboardingManager()

        /** Once the answers are posted (AudioCallbackAdapter kind 4): the shared manager's answers are cleared, so they are not sent again. */
        @JvmStatic
        fun refresh() = defaultInstance.clearState()

        /**
         * Every answer must be a SkillItem or the cast throws; the first answer of the requested
         * type wins.
         */
        private fun findItem(r: OnboardingResult, type: ScreenType): SkillItem? =
            r.answers
                ?.firstOrNull { ((it as SkillItem).type == type) } as SkillItem?

        fun buildAnswersJson(result: OnboardingResult): JsonObject {
            // Missing answers fall back to level 1, self study, age "14+" and the SELF_STUDY goal;
            // a hint that is present but not an integer makes toInt throw.
            val skillLevel = findItem(result, ScreenType.SPEAK_SKILL)?.hint?.toInt() ?: 1
            val mentorHint = findItem(result, ScreenType.MENTOR)?.hint?.toInt() ?: 0
            val studyType = if (mentorHint == 1) "mentor" else "self"
            val ageGroup = findItem(result, ScreenType.AGE)?.hint ?: "14+"
            val goal = findItem(result, ScreenType.GOAL)?.hint
                ?.let { ContentRepository.findActivityType(it) }
                ?: ActivityType.SELF_STUDY

            // Only visible options count, each sent with its title as key and 1 as value, so
            // visible A and hidden B give [{"key":"A","value":1}].
            val selectedSkills = findItem(result, ScreenType.SKILLS)
                ?.options?.filter { it.visible } ?: emptyList()
            val skillsJson = JsonArray(selectedSkills.map { link ->
                JsonObject(mapOf("key" to JsonPrimitive(link.title),
                                 "value" to JsonPrimitive(1)))
            })

            // goal_plan is the goal's 1-based position in ActivityType.values(), so the third
            // constant is sent as 3.
            return JsonObject(mapOf(
                "level_selected" to JsonPrimitive(skillLevel),
                "onboarding_study_type" to JsonPrimitive(studyType),
                "age_group" to JsonPrimitive(ageGroup),
                "goal_plan" to JsonPrimitive(ActivityType.values().indexOf(goal) + 1),
                "skills" to skillsJson
            ))
        }

        /** True while subscription is unset, createdAt is less than 600 behind the server time and the per-user flag is not set. */
        fun shouldShowReminder(): Boolean {
            // createdAt and serverTime are compared in the same unit: with createdAt 1000 the
            // reminder shows while serverTime is below 1600 and stops at 1600. The flag key is the
            // same per-user hash that markPromoShown writes, so after that call this returns
            // false.
            return AbstractDecoder.getConfig().session.subscription == null &&
                AbstractDecoder.getConfig().session.createdAt + 600 > ServerClock.instance.serverTime &&
                !Strings.getBoolean(PlayerHolder.hash("fq3486gewjbhsvjhs" + AbstractDecoder.getConfig().session.userId), false)
        }

        /**
         * Sets the flag that shouldShowReminder checks, keyed by a hash that includes the user id,
         * so each user is marked separately.
         */
        @JvmStatic fun markPromoShown() {
            val hash = PlayerHolder.hash("fq3486gewjbhsvjhs" + AbstractDecoder.getConfig().session.userId)
            Strings.setBoolean(hash, true)
        }

        /** Sends a single screen's answer to the server. */
        fun sendScreenAnswer(screen: SkillItem) {
            // Screen types outside these six get neither a field nor a body below, so nothing is
            // sent for them.
            val field = when (screen.type) {
                ScreenType.AGE -> "age_group"
                ScreenType.GOAL -> "goal_plan"
                ScreenType.MENTOR -> "onboarding_study_type"
                ScreenType.STUDY_TIME -> "minutes_index"
                ScreenType.SPEAK_SKILL -> "level_selected"
                ScreenType.SKILLS -> "skills"
                else -> null
            }
            // Only the MENTOR answer is flagged as the last question.
            val isLast = screen.type == ScreenType.MENTOR
            val data: JsonObject? = when (screen.type) {
                ScreenType.SPEAK_SKILL -> JsonObject(mapOf(
                    "level_selected" to JsonPrimitive(screen.hint?.toInt() ?: 1),
                    "is_last_question" to JsonPrimitive(isLast)
                ))
                // minutes_index is sent only from here, since buildAnswersJson has no study time
                // entry.
                ScreenType.STUDY_TIME -> JsonObject(mapOf(
                    "minutes_index" to JsonPrimitive(screen.hint?.toInt() ?: 1),
                    "is_last_question" to JsonPrimitive(isLast)
                ))
                ScreenType.SKILLS -> {
                    val skillsJson = JsonArray(
                        screen.options?.filter { it.visible }?.map { link ->
                            JsonObject(mapOf("key" to JsonPrimitive(link.title),
                                             "value" to JsonPrimitive(1)))
                        } ?: emptyList()
                    )
                    JsonObject(mapOf(
                        "skills" to skillsJson,
                        "is_last_question" to JsonPrimitive(isLast)
                    ))
                }
                ScreenType.GOAL -> {
                    // Uses the same 1-based goal index and SELF_STUDY fallback as
                    // buildAnswersJson.
                    val goalIdx = ActivityType.values().indexOf(screen.hint?.let {
                        ContentRepository.findActivityType(it)
                    } ?: ActivityType.SELF_STUDY) + 1
                    JsonObject(mapOf(
                        "goal_plan" to JsonPrimitive(goalIdx),
                        "is_last_question" to JsonPrimitive(isLast)
                    ))
                }
                ScreenType.AGE -> JsonObject(mapOf(
                    "age_group" to JsonPrimitive(screen.hint ?: "14+"),
                    "is_last_question" to JsonPrimitive(isLast)
                ))
                ScreenType.MENTOR -> JsonObject(mapOf(
                    "onboarding_study_type" to JsonPrimitive(
                        if (screen.hint?.toInt() == 1) "mentor" else "self"),
                    "is_last_question" to JsonPrimitive(isLast)
                ))
                else -> null
            }

            if (field != null && data != null) {
                // The path segment matches the body's key, so an AGE answer posts
                // {"age_group":"14+","is_last_question":false} to /onboarding/questions/age_group.
                val path = "/onboarding/questions/$field"
                val body = AppUtils.json.encodeToString(JsonObject.serializer(), data)
                ApiClient(7).postJsonDefault(path, body, MappingFunction(6))
            }
        }
    }
}
