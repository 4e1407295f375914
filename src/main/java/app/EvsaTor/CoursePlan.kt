package app.evsator

import kotlinx.serialization.Serializable

@Serializable
class CoursePlan {

    var courseId: Int = 0

    val key: String

    val slug: String

    var title: String? = null

    var version: Int? = null

    var sequence: Int = 0

    @Serializable(with = ProgressSerializer5::class) var progress: ScheduleBlock? = null
        get() {
            val block = field ?: return null
            // Every read stamps kind with lowerCaseSlug, so the block always carries this plan's
            // slug.
            block.kind = lowerCaseSlug
            return block
        }

    var label: String? = null

    /**
     * Computed once at construction; later assignments to progress do not update it.
     */
    val exercises: List<CourseExercise> = progress?.updateItemFlags() ?: emptyList()

    init {
        key = ""
        slug = ""
    }

    /**
     * Returns [slug], or [key] in lower case when [slug] is empty.
     */
    val lowerCaseSlug: String
        get() = slug.ifEmpty { key.lowercase() }
}
