/*
 * Copies lesson data from a server response into the repository's pending word-collection
 * previews, then runs the callback. Each preview's inDictionaryId is looked up among the items of
 * the decoded lessons. The first matching lesson supplies the preview's last training date (taken
 * from its title), its training count and its exam id. The previews are changed in place inside
 * manager.pendingWords.
 */
package app.evsator

import app.EvsaTor.DictionaryRepository
import app.billing.AppActions
import app.billing.AppUtils
import app.billing.StringState
import player.PlayerHolder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class CollectionPreviewHandler : (Any) -> Unit {

    val manager: DictionaryRepository

    val callback: () -> Unit

    private val selector: Int

    constructor(manager: DictionaryRepository, callback: () -> Unit, selector: Int) {
        this.manager = manager
        this.callback = callback
        this.selector = selector
    }

    override fun invoke(p1: Any) {
        when (selector) {
            else -> {
                val lessonData: LessonList?
                val response: StringState = p1 as StringState
                // A failed response (value false) skips decoding, so lessonData stays null and
                // only the callback runs.
                if (response.value)
                    lessonData = AppUtils.decodeFromJson(response.body, LessonList.serializer())
                else
                    lessonData = null
                if (lessonData != null) {
                    val collectionList: ArrayList<DictionaryCollectionPreview>? = manager.pendingWords
                    if (collectionList != null) {
                        for (collection: DictionaryCollectionPreview in collectionList) {
                            val wordId: String? = collection.inDictionaryId
                            if (wordId != null) {
                                // Only the first lesson whose items list the id is used; a preview
                                // whose id no lesson lists is left unchanged.
                                var lesson: Lesson? = null
                                val lessons: List<Lesson>? = lessonData.lessons
                                if (lessons != null) {
                                    for (lessonItem: Lesson in lessons) {
                                        val items: List<String>? = lessonItem.items
                                        if (items != null && items.contains(wordId)) {
                                            lesson = lessonItem
                                            break
                                        }
                                    }
                                }
                                if (lesson != null) {
                                    val timestampLong: Long
                                    var lastDate: String? = lesson.title
                                    // A missing title becomes the empty string, which parse
                                    // rejects with a ParseException, so the date ends up empty.
                                    if (lastDate == null)
                                        lastDate = ""
                                    var lastDateStr = ""
                                    try {
                                        val timestamp: Date? = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(lastDate)
                                        if (timestamp != null) {
                                            // getTime gives milliseconds, and the later division
                                            // by 1000 truncates them: 5,500 ms is passed on as 5.0
                                            // seconds.
                                            timestampLong = timestamp.getTime()
                                        } else {
                                            timestampLong = Date().getTime()
                                        }
                                        // Whole seconds since the epoch
                                        lastDateStr = PlayerHolder.formatDate((timestampLong / 1000L).toDouble(), "dd.MM.yyyy", false)
                                    } catch (ex: ParseException) {
                                        // On a parse failure the exception text goes to
                                        // AppActions.checkNotNullString and lastDateStr keeps its
                                        // empty value. That empty value is still written to the
                                        // preview, together with the count and the exam id.
                                        AppActions.checkNotNullString(ex.toString())
                                    }
                                    collection.trainingLastDate = lastDateStr
                                    collection.trainingsCount = lesson.total
                                    collection.examId = lesson.number.toString()
                                }
                            }
                        }
                    }
                }
                // Reached on every path through the branch that does not throw, including a failed
                // or undecodable response.
                callback.invoke()
            }
        }
    }
}
