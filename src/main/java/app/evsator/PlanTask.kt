/*
 * Holds one item of a plan as PlanTaskSerializer decodes it: plain fields for the kind, duration
 * and completion, plus a raw JSON payload. Every other property is computed on read from those
 * fields, chiefly from taskElement. The entity getters decode that payload into a typed model on
 * each access. taskType picks the kind from type, then entityType, then the payload's contentType,
 * and title and progress build on these. Nothing is cached, so each read repeats the JSON work.
 */
package app.evsator

import localization.Strings
import app.EvsaTor.DictionaryRepository
import app.EvsaTor.TeacherCourseBlock
import app.billing.AppUtils
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlin.math.roundToInt

@Serializable(with = PlanTaskSerializer::class)
class PlanTask
{

    var id: Long = 0L

    // Empty means unset, and taskType then falls back to entityType and then to the payload.
    var type: String = ""
        get() = field

    var entityType: String = ""
        get() = field

    // A raw count that durationMinutes divides by 60; the setter only stores the value.
    var duration: Int = 0
        get() = field
        set(value)
        {
            field = value

        }

    // Stays as raw JSON and is preferred over entity by taskElement; the entity getters turn it
    // into models.
    var task: JsonElement? = null
        get() = field

    var entity: JsonElement? = null

    // Both status and isDone feed progress: a status of "done" in any letter case, or isDone true,
    // means fully complete.
    var status: String? = null

    var isDone: Boolean? = null

    // Only affects title for COLLECTION, choosing words_for_lesson when true and collection_words
    // otherwise.
    var collectionForLesson: Boolean = false

    // Completion percentage. A finished state wins over any stored number, and a task marked new
    // or not done reports 0 even if its payload claims 100.
    val progress: Int
        get()
        {
            val isDone = this.isDone
            val status = this.status
            // Takes the first non-null value in this fixed order. Each step decodes the whole
            // payload again, so a payload that matches none costs seven decodes and yields null,
            // which ends in 0 below.
            val progress = this.videoPuzzleEntity?.getStatsCount()
                    ?: this.exerciseEntity?.progressPercent
                    ?: this.cardEntity?.rating
                    ?: this.translateEntity?.progressPercent
                    ?: this.testEntity?.progressPercent
                    ?: this.podcastEntity?.progressPercent
                    ?: this.bookEntity?.progressPercent

            return when
            {
                status?.lowercase() == "done" || isDone == true -> 100
                // Example: status "NEW" with a payload progress of 100 gives 0, while status "new"
                // with progress 40 keeps 40.
                progress != null -> if ((status?.lowercase() == "new" || isDone == false) && progress == 100)
                {
                    0
                }
                else progress

                else -> 0
            }
        }

    val taskElement
        get() = this.task ?: this.entity

    val durationMinutes: Int
        get()
        {
            // Example: 90 gives 1.5, rounded to 2; 20 gives 0.33, rounded to 0, which the next
            // line raises to 1, as it does for any zero or negative duration.
            val duration = (this.duration / 60f).roundToInt()
            return if (duration > 0) duration else 1
        }

    val taskType: TaskType?
        get()
        {
            val type = this.type
            val etype = this.entityType

            // A non-empty type wins even if it matches no slug; the result is then null, and
            // entityType is not tried.
            return if (type.isNotEmpty())
            {
                // "podcast" is mapped straight to SYNCPODCAST without a slug lookup.
                when (type)
                {
                    "podcast" -> TaskType.SYNCPODCAST
                    else -> TaskType.values().firstOrNull { it.slug == type }
                }
            }
            else if (etype.isNotEmpty())
            {
                TaskType.values().firstOrNull { it.slug == etype }
            }
            else
            {
            // Last resort: read contentType from the payload, where a payload that is not an
            // object or has no such key gives null. Three content types are renamed to a
            // lowercased TaskType name before the slug lookup, and any other is looked up as it
            // is.
            val contentType = (taskElement as? JsonObject)?.get("contentType")?.jsonPrimitive?.contentOrNull
            contentType?.let {
                val ctype = when (it)
                {
                    "lessons" -> TaskType.TRANSLATE.name.lowercase()
                    "collection" -> TaskType.COLLECTION.name.lowercase()
                    "videopuzzles" -> TaskType.POST.name.lowercase()
                    else -> it
                }
                TaskType.values().firstOrNull { t -> t.slug == ctype }
            }
            }
        }

    val title: String
        get()
        {
            // One title per kind, as its text names it (the five games, and "task" for the rest).
            return when (this.taskType)
            {
                // When no kind is resolved the title is empty; a kind not listed below falls to
                // the last branch and throws NoWhenBranchMatchedException.
                null -> ""
                TaskType.POST -> Strings.resource("videopuzzle")
                TaskType.AUDIOPUZZLES -> Strings.resource("task")
                TaskType.TRAINING -> Strings.resource("task")
                TaskType.EXERCISE -> { // plain grammar when the exercise has no phrases, otherwise grammar plus a task
                    val exercise = this.exerciseEntity
                    if (exercise != null && exercise.phrasesCount == 0) {
                        Strings.resource("personal_plan_do_grammar")
                    } else {
                        val grammarText = Strings.resource("personal_plan_do_grammar")
                        val taskText = Strings.resource("task").lowercase()
                        "$grammarText + $taskText"
                    }
                }
                TaskType.TRANSLATE -> Strings.resource("translate_title")
                TaskType.DANETKA -> Strings.resource("game")
                TaskType.CROSSWORD -> Strings.resource("game")
                TaskType.DUEL -> Strings.resource("game")
                TaskType.WRITING -> Strings.resource("game")
                TaskType.PHRASES_MASTER -> Strings.resource("game")
                TaskType.DIALOGS -> Strings.resource("dialog_title")
                TaskType.TEST -> Strings.resource("tests_title")
                TaskType.SYNCPODCAST -> Strings.resource("podcast_title")
                TaskType.TRAINER -> Strings.resource("task")
                TaskType.URL -> Strings.resource("task")
                TaskType.COLLECTION -> Strings.resource(if (collectionForLesson) "words_for_lesson" else "collection_words")
                TaskType.TEACHER -> Strings.resource("teacher_title")
                else -> throw NoWhenBranchMatchedException()
            }
        }

    val lesson: TeacherCourseBlock.Lesson?
        get()
        {
            // jsonObject throws IllegalArgumentException when the payload is JSON but not an
            // object. An id that does not read as an Int, or a missing title, yields null instead
            // of a lesson.
            val id = taskElement?.jsonObject?.get("id")?.jsonPrimitive?.intOrNull
            val name = taskElement?.jsonObject?.get("title")?.jsonPrimitive?.contentOrNull
            return if (id != null && name != null) TeacherCourseBlock.Lesson().apply {
                this.lessonId = id
                this.lesson_name = name
            } else null
        }

    // Each of these getters writes taskElement back to JSON text and hands it to
    // AppUtils.decodeFromJson with a different model's serializer, so the same payload can be read
    // as any model. Results are rebuilt on every access and never stored on the task.
    val bookEntity get() = AppUtils.decodeFromJson(AppUtils.json.encodeToString(JsonElement.serializer().nullable, taskElement), Book2.serializer())
    val testEntity get() = AppUtils.decodeFromJson(AppUtils.json.encodeToString(JsonElement.serializer().nullable, taskElement), TestPreview.serializer())
    val translateEntity get() = AppUtils.decodeFromJson(AppUtils.json.encodeToString(JsonElement.serializer().nullable, taskElement), TranslatePreview.serializer())
    val cardEntity get() = AppUtils.decodeFromJson(AppUtils.json.encodeToString(JsonElement.serializer().nullable, taskElement), Card.Companion.serializer())
    val videoPuzzleEntity get() = AppUtils.decodeFromJson(AppUtils.json.encodeToString(JsonElement.serializer().nullable, taskElement), VideoPuzzleEntry.serializer())
    val exerciseEntity get() = AppUtils.decodeFromJson(AppUtils.json.encodeToString(JsonElement.serializer().nullable, taskElement), ExercisePreview.serializer())
    val podcastEntity get() = AppUtils.decodeFromJson(AppUtils.json.encodeToString(JsonElement.serializer().nullable, taskElement), PodcastPreview.serializer())
    // Besides decoding, this marks the collection as WORDS and copies inDictionaryId and examId
    // from the pending word in DictionaryRepository that has the same id. With no match, or no
    // pending list, both are set to null.
    val wordsEntity get() = AppUtils.decodeFromJson(AppUtils.json.encodeToString(JsonElement.serializer().nullable, taskElement), DictionaryCollectionPreview.serializer())?.apply {
        type = CollectionType.WORDS
        val pending = DictionaryRepository.instance.pendingWords?.firstOrNull { it.id == this.id }
        inDictionaryId = pending?.inDictionaryId
        examId = pending?.examId
    }

    companion object

}
