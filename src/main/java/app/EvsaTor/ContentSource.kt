package app.evsator

/** The skills a plan trains (PlanParams.PlanGoalType). */
enum class ContentSource(val goalTypeSlug: String) {
    READ("read"),
    WRITE("write"),
    LISTENING("listening"),
    SPEAK("speak"),
    DICTIONARY("dictionary")
}
