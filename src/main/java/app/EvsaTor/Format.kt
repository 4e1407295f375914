package app.evsator

/** The video formats a plan may include (PlanParams.VideopuzzleInterestType). */
enum class Format(val mediaTypeSlug: String) {
    INTERVIEW("interview"),
    SPEECH("speech"),
    TV_SHOW("tv-show"),
    CARTOONS("cartoons"),
    HOW_TO("how-to"),
    MOVIES("movies"),
    NEWS("news"),
    SONGS("songs")
}
