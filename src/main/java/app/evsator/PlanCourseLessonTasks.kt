/*
 * Holds one course lesson with its task list. PlanCourseLessonTasksSerializer builds it from a bit
 * mask of the JSON elements that were present and their decoded values. The constructor checks the
 * mask for the tasks element and passes the shared lesson fields to CourseExercise. It keeps
 * tasks, the student lesson, the collections and a one-task list derived from the collections.
 * Fields initialize in declaration order, so tasksInner is set and collections is stored before
 * collectionsAsTasks is computed from both. The companion array gives the serializer its list
 * serializers by element index.
 */
@file:OptIn(InternalSerializationApi::class)

package app.evsator

import app.billing.AppUtils
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

@Serializable(with = PlanCourseLessonTasksSerializer::class)
class PlanCourseLessonTasks(
        seen: Int, id: Int, title: String?, slug: String?, difficulty: Int?,
        isAvailableWithMentor: Boolean, isCurrent: Boolean, canRegister: Boolean,
        canRegisterError: String?, isDone: Boolean, progressPercent: Int,
        lesson_num: Int, introLessonCompleted: Boolean,
        lessonWithMentor: LessonBookingRecord?, introLessonId: Int?,
        introLessonNum: Int?,
        tasks: List<PlanTask>?,
        studentLesson: LessonBookingRecord?,
        collections: List<DictionaryCollectionPreview>?,
        collectionsAsTasks: List<PlanTask>?
) : CourseExercise(
        // "tasks" is the only required element
        seen.also {
            /**
             * Bit 0x8000 is 1 shl 15, the index of "tasks". If that bit is clear, the library's
             * missing-field exception is thrown while the base constructor's arguments are still
             * being evaluated, so no instance is produced.
             */
            if ((it and 0x8000) != 0x8000) {
                throwMissingFieldException(it, 0x8000, PlanCourseLessonTasksSerializer.descriptor)
            }
        },
        id, title, slug, difficulty, isAvailableWithMentor, isCurrent,
        canRegister, canRegisterError, isDone, progressPercent, lesson_num, introLessonCompleted,
        lessonWithMentor, introLessonId, introLessonNum
) {
    // Reading tasks or calling getCollectionItems before this is assigned throws
    // UninitializedPropertyAccessException.
    lateinit var tasksInner: List<PlanTask>
    /** The lesson's tasks (the screens read them as `tasks`). */
    val tasks: List<PlanTask> get() = tasksInner

    init {
        // The serializer reads tasks with a non-nullable list serializer whenever it sets bit
        // 0x8000, so this branch sets tasksInner for every instance the serializer builds.
        if (tasks != null) {
            tasksInner = tasks
        }
    }

    /** "is_done" (element 8), held by the base class in isLocked (PersonalPlanCourseLessonFragment). */
    val isFinished: Boolean get() = isLocked

    /** "progress_percent" (element 9), held by the base class in minAttempts. */
    val completionPercent: Int get() = minAttempts

    // Bit 0x10000 is element 16, student_lesson. When that bit is clear, the argument is ignored
    // and null is kept.
    var studentLesson: LessonBookingRecord? = if ((seen and 0x10000) == 0) null else studentLesson

    // Bit 0x20000 is element 17. This must be assigned before collectionsAsTasks, whose
    // initializer reads this.collections.
    val collections: List<DictionaryCollectionPreview>? = if ((seen and 0x20000) == 0) null else collections

    // by default the first collection becomes a task of type "collection"
    val collectionsAsTasks: List<PlanTask>? = if ((seen and 0x40000) == 0) {
        (this.collections ?: emptyList()).plus(getCollectionItems()).firstOrNull().let { if(it != null) listOf(it) else emptyList() }.map {
            // This runs only when bit 0x40000 (element 18) is clear. The picked collection becomes
            // a task with the collection's id, the lesson's title, and the collection id as slug,
            // or the id as text. Example: collections null and one COLLECTION task whose words
            // entity has id 7 and no collection id give one task with entity_id 7 and slug "7".
            val id = it.id
            val title = this.title
            val collectionId = it.getCollectionId() ?: it.id.toString()

            // The object goes through AppUtils.json and is then decoded with
            // PlanTask.serializer(). A null result from that decode is removed by filterNotNull,
            // which leaves an empty list.
            val entity = AppUtils.json.encodeToJsonElement(JsonObject.serializer(), JsonObject(mapOf(
                "entity_type" to JsonPrimitive("collection"),
                "entity_id" to JsonPrimitive(id),
                "entity"  to JsonObject(mapOf(
                    "contentType" to JsonPrimitive("collection"),
                    "id" to JsonPrimitive(id),
                    "title_ru" to JsonPrimitive(title),
                    "slug" to JsonPrimitive(collectionId),
                ))
            )))

            AppUtils.decodeFromJsonElement(entity, PlanTask.serializer())?.apply {
                this.collectionForLesson = true
            }

        }.filterNotNull()
    } else collectionsAsTasks

    // Returns the words entity of each COLLECTION task, skipping tasks that have none. The default
    // collectionsAsTasks uses it, and serialize uses it again when it rebuilds that default.
    fun getCollectionItems(): ArrayList<DictionaryCollectionPreview> {
        return tasksInner.filter { it.taskType == TaskType.COLLECTION }.mapNotNull { it.wordsEntity } as ArrayList<DictionaryCollectionPreview>
    }

    companion object {
        /**
         * Positions match the descriptor's element indices. Only 15, 17 and 18 hold serializers,
         * and callers read them with !!. PUBLICATION mode lets racing threads each build a
         * serializer, but only one value is published.
         */
        val serializers: Array<Lazy<KSerializer<*>>?> = arrayOf(null,null,null,null,null,null,null,null,null,null,null,null,
            null,null,null,lazy(LazyThreadSafetyMode.PUBLICATION) {ListSerializer(PlanTask.serializer())},null,
            lazy(LazyThreadSafetyMode.PUBLICATION) {ListSerializer(DictionaryCollectionPreviewSerializer)},
            lazy(LazyThreadSafetyMode.PUBLICATION) {ListSerializer(PlanTask.serializer())})
    }
}
