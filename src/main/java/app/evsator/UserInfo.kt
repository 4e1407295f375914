package app.evsator

import app.callbacks2.ConstantProvider
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonObject

/**
 * The signed-in user as the server sends it; UserInfoSerializer reads and writes it. A new
 * UserInfo holds the values that the serializer gives an absent key, so it is not registered.
 */
class UserInfo() {
    var id: Int = -1
    var name: String = ""
    var email: String? = null
    var puzzles: Int = 0
    var rating: Int = 0
    var level: Int? = null
    var planType: String? = null
    var birthday: String? = null
    var phone: String? = null
    var timeZone: String? = null
    var language: String = ""
    var userRegistered: Long = 0L
    var modules: List<UserInfoModule>? = null
    var roles: List<OptionalTextPayload>? = null
    var completePlanSettings: String? = null
    var formMentorsIntroLessonSent: Int? = 0
    var recurrents: List<*>? = null
    var welcomeOfferExpireTs: Long? = null
    var onboardingStarted: String? = null
    var onboardingFinished: String? = null
    var properties: Properties? = null
    var additionally: JsonObject? = null
    var paidLessonsBalance: Int = 0
    var introLessonsBalance: Int = 0
    var skills: List<TrainingSettings2>? = SkillType.values().map { type -> TrainingSettings2().apply { mode = type } }

    /** Used by the serializer, which sets every field afterwards. */
    constructor(seenFields: Int) : this()

    /** A user that the server knows has an id; the default one has -1. */
    fun isRegistered(): Boolean = id > 0

    fun isAdmin(): Boolean = roles?.any { it.text == "admin" } == true

    /** Opens every teacher lesson regardless of order; only admins have it. */
    fun hasFullAccess(): Boolean = isAdmin()

    /** Expiry (server seconds) of the user's module with [slug]: the latest one; 0 when the user has none. */
    fun moduleExpiry(slug: String): Long = modules?.filter { it.slug == slug }?.maxOfOrNull { it.expireTs ?: 0L } ?: 0L

    /** Expiry (seconds) of the "premium" module; 0 when the user has none. */
    fun premiumUntil(): Long = moduleExpiry("premium")

    /** Premium only while the server says the premium module has not expired. */
    fun isPremium(): Boolean = premiumUntil() > ServerClock.getInstance().serverTime

    /** A course is bought only while the server lists its module as not expired. */
    fun hasCourse(courseKey: String): Boolean = moduleExpiry(courseKey) > ServerClock.getInstance().serverTime

    /**
     * The birthday for the profile row and the date picker, which reads it with Date(String): the stored
     * "yyyy-MM-dd" written as "yyyy/MM/dd", the form Date(String) parses; empty when there is none.
     */
    fun formattedBirthday(): String = birthday?.replace('-', '/') ?: ""

    /** The phone for the profile row as stored; empty when there is none. */
    fun formattedPhone(): String = phone ?: ""

    /** The age group the profile's properties hold ("age_group": "14+" or "<14", as the onboarding sends it); UNKNOWN when not given. */
    fun experienceLevel(): ExperienceLevel = when (properties?.text) {
        "14+" -> ExperienceLevel.MORE_14
        "<14" -> ExperienceLevel.LESS_14
        else -> ExperienceLevel.UNKNOWN
    }

    class Properties {
        var text: String? = null
    }

    companion object {
        /** Entries 12, 13, 16 and 24 (modules, roles, recurrents, skills) are built on first use. */
        @JvmField
        val childSerializers: Array<Lazy<Any?>> = Array(25) { index ->
            when (index) {
                12 -> lazy(LazyThreadSafetyMode.PUBLICATION, ConstantProvider(10))
                13 -> lazy(LazyThreadSafetyMode.PUBLICATION, ConstantProvider(11))
                16 -> lazy(LazyThreadSafetyMode.PUBLICATION, ConstantProvider(12))
                24 -> lazy(LazyThreadSafetyMode.PUBLICATION, ConstantProvider(13))
                else -> lazyOf(null)
            }
        }

        fun serializer(): KSerializer<UserInfo> = UserInfoSerializer
    }
}
