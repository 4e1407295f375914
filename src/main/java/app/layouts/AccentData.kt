package app.layouts

import app.evsator.Accent

/** One transcription shown with its accent's flag; with sounds, tapping it plays them. */
data class AccentData(
    val accent: Accent,
    val text: String,
    val sounds: List<Any?>?
)
