/*
 * Holds a word's transcription for each accent; any accent that is absent stays null.
 */
package app.evsator

import kotlinx.serialization.Serializable

/** A word's transcriptions by accent (DictionaryFullWord.Word.Transcription). */
@Serializable(with = TranscriptionSerializer::class)
class Transcription {
    var en: String? = null
    var uk: String? = null
    var us: String? = null
    var au: String? = null
    var ir: String? = null
}
