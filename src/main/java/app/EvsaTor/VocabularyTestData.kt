package app.evsator

import kotlinx.serialization.Serializable

@Serializable
class VocabularyTestData {

    /**
     * Must be assigned before its first read, or the read throws because it is lateinit.
     */
    lateinit var word: Word

    var items: List<VocabularyTestWordResult>? = null

    companion object

}
