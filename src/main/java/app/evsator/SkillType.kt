package app.evsator

/** The skills a user trains; the order is the order of UserInfo's default skills. */
enum class SkillType {
    VOCABULARY,
    WRITING,
    LISTENING,
    GRAMMAR,
    SPEAKING
}
