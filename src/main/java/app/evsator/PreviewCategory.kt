package app.evsator

/** The group a level test belongs to in the tests list filter (TestPreview.getCategory). */
enum class PreviewCategory {
    GRAMMAR,
    TIMES,
    IRRATIONAL,
    SCHOOL
}
