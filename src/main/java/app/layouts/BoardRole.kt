package app.layouts

/** Which work screen a [SubtitleControlsView] serves; it decides which subtitle views it shows. */
enum class BoardRole {
    EX,
    TRAINER,
    PHRASES_MASTER,
    TEACHER,
    VP,
    AP
}
