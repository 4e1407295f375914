package core

/** One filter entry of the catalogues: its key (first), English title (second) and Russian title (third). */
class FeedbackItem(val first: String, val second: String, val third: String) {
    /** The grammar catalogue's names for the key and the shown (Russian) title. */
    val slug: String get() = first
    val title: String get() = third
}
