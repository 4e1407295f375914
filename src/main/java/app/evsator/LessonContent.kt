package app.evsator

import app.billing.TemplateParser
import kotlinx.serialization.Serializable

// Lesson content model with media URL helpers
@Serializable
class LessonContent {

    var description: String = ""

    var lessonNum: Int = 0

    var wordCount: Int = 0

    var imageUrl: String = ""

    var wordsJson: String = ""

    @JvmField var mediaPath: String = ""

    var romanization: String = ""

    /**
     * Reading words before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var words: List<WordVariants>

    var basePath: String = ""

    var translation: String = ""

    var sortOrder: Int = 0

    // Complete media URL: server prefix followed by this lesson's path
    val mediaUrl: String
        get() {
            return "${ServerClock.instance.serverInfo.getServerTime()}$basePath"
        }

    // Parse words from JSON and keep the selected ones as Expression objects
    fun getSelectedWords(): ArrayList<Expression> {
        // Only entries whose expression flag is true are kept, and each becomes an Expression
        // built from its word alone.
        val AppJsonAllWords = TemplateParser.parseExpressions(wordsJson)
        return AppJsonAllWords.filter { it.expression }
            .map { Expression(it.word) }
            .toCollection(arrayListOf())
    }
}
