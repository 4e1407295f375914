package app.evsator

import kotlinx.serialization.Serializable

@Serializable(with = PlanCourseSerializer::class)
class CoursePlan {

    var courseId: Int = 0

    var key: String

    var slug: String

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

    /** Who the course is for ("for_type", held in [label]): "children" for the kids' courses (the change-course screen reads it). */
    val audience: String? get() = label

    /** The course's level number ("difficulty", held in [sequence]; the change-course screen reads it). */
    val level: Int? get() = sequence

    /**
     * Computed once at construction; later assignments to progress do not update it.
     */
    var exercises: List<CourseExercise> = progress?.updateItemFlags() ?: emptyList()

    init {
        key = ""
        slug = ""
    }

    constructor()

    /**
     * The form PlanCourseSerializer builds it in: [seen] has bit i set when element i was read;
     * an element not read keeps its default, and lessons absent from the input come from progress.
     */
    constructor(
        seen: Int, courseId: Int, key: String?, slug: String?, title: String?, version: Int?, sequence: Int,
        progress: ScheduleBlock?, label: String?, exercises: List<CourseExercise>?
    ) {
        if (seen and 0x1 != 0) this.courseId = courseId
        if (seen and 0x2 != 0 && key != null) this.key = key
        if (seen and 0x4 != 0 && slug != null) this.slug = slug
        if (seen and 0x8 != 0) this.title = title
        if (seen and 0x10 != 0) this.version = version
        if (seen and 0x20 != 0) this.sequence = sequence
        if (seen and 0x40 != 0) this.progress = progress
        if (seen and 0x80 != 0) this.label = label
        this.exercises = if (seen and 0x100 != 0 && exercises != null) exercises else this.progress?.updateItemFlags() ?: emptyList()
    }

    companion object {
        /** The lazily built child serializers PlanCourseSerializer reads; slot 8 is the lesson list. */
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val serializers: Array<Lazy<kotlinx.serialization.KSerializer<Any?>>> = Array(9) { index ->
            lazy(LazyThreadSafetyMode.PUBLICATION) {
                (if (index == 8) kotlinx.serialization.builtins.ListSerializer(PlanLessonSerializer)
                else kotlinx.serialization.json.JsonElement.serializer()) as kotlinx.serialization.KSerializer<Any?>
            }
        }
    }

    /**
     * Returns [slug], or [key] in lower case when [slug] is empty.
     */
    val lowerCaseSlug: String
        get() = slug.ifEmpty { key.lowercase() }
}
