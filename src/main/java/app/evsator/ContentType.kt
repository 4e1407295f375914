package app.evsator

/** The kind of downloaded content a list shows (DownloadsResult); ANY stands for all of them. */
enum class ContentType {
    ANY,
    videopuzzle,
    exercise,
    translate,
    book,
    podcast
}
