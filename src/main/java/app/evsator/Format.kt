package app.evsator

/** The video formats a plan may include (PlanParams.VideopuzzleInterestType). */
enum class Format(val mediaTypeSlug: String) {
    CARTOONS("cartoons"),
    HOW_TO("how-to"),
    INTERVIEW("interview"),
    MOVIES("movies"),
    NEWS("news"),
    SONGS("songs"),
    SPEECH("speech"),
    TV_SHOW("tv-show")
}
