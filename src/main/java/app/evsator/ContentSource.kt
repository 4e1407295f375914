package app.evsator

/** The skills a plan trains (PlanParams.PlanGoalType). */
enum class ContentSource(val goalTypeSlug: String) {
    WRITE("write"),
    LISTENING("listening"),
    READ("read"),
    SPEAK("speak"),
    DICTIONARY("dictionary")
}
