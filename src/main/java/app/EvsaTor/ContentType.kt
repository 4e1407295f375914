package app.EvsaTor

/** The kind of a content element (Content.type): an image, a text, an audio or a video. */
enum class ContentType {
    IMG,
    TEXT,
    AUDIO,
    VIDEO
}
