package app.evsator

import kotlinx.serialization.Serializable

@Serializable
class VocabularyTestData {

    /**
     * Must be assigned before its first read, or the read throws because it is lateinit.
     */
    lateinit var word: Word

    var items: List<VocabularyTestWordResult>? = null

    /** The answer options VocabularyTestCheckPopup shows; key picked from its reader's name (no serializer in the tree). */
    var variants: List<String> = emptyList()

    /**
     * The test's word as VocabularyTestFragment and VocabularyTestCheckPopup read it: its id (sent as
     * "wordId"), text, the expected answer (its translation) and its part of speech.
     */
    @Serializable(with = WordSerializer2::class)
    class Word {
        var id: Int = 0
        var text: String = ""
        var translation: String = ""
        var partOfSpeech: String? = null
    }

    companion object

}
