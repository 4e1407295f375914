/*
 * Pairs a test word with whether it was answered correctly.
 */
package app.evsator

import kotlinx.serialization.Serializable
import app.evsator.VocabularyTestData.Word

@Serializable
class VocabularyTestWordResult {

    var correct = false

    lateinit var word: Word

    companion object

}
