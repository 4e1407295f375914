package app.evsator

/** The media of a test question. */
enum class MediaType2 {
    IMAGE,
    AUDIO,
    VIDEO
}
