/*
 * Describes a test in a listing, decoding slug and questionsCount under alternative JSON keys. It
 * derives a completion percentage from its optional Progress and a category from substrings of the
 * slug.
 */
package app.evsator

import app.billing.AppUtils
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
@SerialName("app.EvsaTor.TestPreview")
class TestPreview : BaseItem() {
    override var id: String = ""
    @JsonNames("slug", "name")
    var slug: String = ""
    var title: String = ""
        get() = AppUtils.stripHtml(field)
    var thumbnailUrl: String? = null
    @JsonNames("questionsCount", "duration")
    var questionsCount: Int = 0
    var progress: Progress? = null
    var customDescription: String? = null
    var searchMode: Boolean = false

    val isLocked: Boolean
        get() = false
    val level: Int
        get() = 0
    /**
     * A done test reports 100; otherwise the percentage is truncated, so 7 answers of 20 give 35,
     * and a missing progress or a zero count gives 0.
     */
    override val progressPercent: Int get() {
        if (progress?.done == true) return 100
        if (questionsCount > 0) {
            return ((progress?.answersCount?.toFloat()?.div(questionsCount.toFloat()) ?: 0f) * 100f).toInt()
        } else {
            return 0
        }
    }

    fun getCategory(): PreviewCategory? {
        // The first matching substring wins, so "school-past-x" is SCHOOL.
        if (slug.contains("school-")) return PreviewCategory.SCHOOL
        if (slug.contains("future-")) return PreviewCategory.TIMES
        if (slug.contains("present-")) return PreviewCategory.TIMES
        if (slug.contains("past-")) return PreviewCategory.TIMES
        if (slug.contains("irregular-")) return PreviewCategory.IRRATIONAL
        if (slug == "common" || slug == "vocabulary") {
            return null
        }
        return PreviewCategory.GRAMMAR
    }

    @Serializable
    @SerialName("app.EvsaTor.TestPreview.Progress")
    class Progress {
        /**
         * Because done defaults to true, a Progress decoded without it reports 100 percent.
         */
        var done: Boolean = true
        var answersCount: Int = 0
    }
}
