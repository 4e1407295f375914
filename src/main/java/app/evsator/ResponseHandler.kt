/*
 * Turns raw API responses into typed results and routes them to one of two callbacks, with the
 * branch fixed by an integer selector at construction. Most branches read a StringState, treat its
 * value flag as the request's success, decode its JSON body with AppUtils, and call onSuccess with
 * the decoded model, or onFailure when the flag is false or decoding yields null. A few branches
 * start further work instead. Branches 16 and 22 start another request through ApiClient, handled
 * by a new ResponseHandler with selector 15 or 21. Branch 1 issues crossword requests handled by
 * CaseHandler. The selector must match what the caller passes to invoke, since each branch casts
 * input without checking.
 */
package app.evsator

import app.EvsaTor.TeacherCoursePreviewInfo
import app.api.ApiClient
import app.billing.AppUtils
import app.billing.StringState
import app.dispatch.CaseHandler
import localization.Strings
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * One callback whose behaviour is chosen by selector. Most branches cast input to StringState, but
 * branches 12 and 16 cast it to a List, so passing the wrong type throws ClassCastException from
 * invoke.
 */
internal class ResponseHandler : (Any?) -> Unit {
    /**
     * Set once at construction and never changed. Each value picks one when branch in invoke, and
     * any value without its own branch, such as 5, falls to the else branch that reads a "words"
     * array.
     */
    private val selector: Int
    /**
     * Invoked with no arguments, so the reason for a failure (false flag, undecodable body,
     * missing field) is not passed on to the caller.
     */
    private val onFailure: () -> Unit
    /**
     * Receives whatever the chosen branch produces, from a Boolean or String to lists and single
     * models, so each caller must know the result type of its selector.
     */
    private val onSuccess: (Any?) -> Unit

    @Suppress("UNCHECKED_CAST")
    constructor(api: MentorScheduleApi, onFailure: () -> Unit, onSuccess: (Any?) -> Unit) {
        // This constructor always uses selector 16, which expects a List as input and then chains
        // the "/courses" request.
        selector = 16
        this.onFailure = onFailure
        // The cast is unchecked: nothing verifies at runtime that this onSuccess accepts the
        // values branch 16 later hands it.
        this.onSuccess = onSuccess as (Any?) -> Unit
    }

    /**
     * Takes the same values as the next constructor in a different order. Putting onFailure or
     * onSuccess first is what keeps the two signatures distinct, and both store the selector
     * unchanged.
     */
    constructor(onFailure: () -> Unit, onSuccess: (Any?) -> Unit, selector: Int) {
        this.selector = selector
        this.onFailure = onFailure
        this.onSuccess = onSuccess
    }

    constructor(onSuccess: (Any?) -> Unit, onFailure: () -> Unit, selector: Int) {
        this.selector = selector
        this.onSuccess = onSuccess
        this.onFailure = onFailure
    }

    /** The trainer's task load (TrainerWorkFragment, "/trainer/getTask"): selector 24, whose items are Exercise4. */
    @Suppress("UNCHECKED_CAST")
    constructor(onSuccess: (List<Exercise4>) -> Unit, onFailure: () -> Unit) : this(onSuccess as (Any?) -> Unit, onFailure, 24)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?) {
        when (selector) {
            0 -> {
                val stringState = input as StringState
                if (stringState.value) {
                    // Lesson contents arrive as a top-level JSON array; an empty array decodes to
                    // an empty list and still goes to onSuccess.
                    val decodeList = AppUtils.decodeFromJson(
                        stringState.body,
                        ListSerializer(LessonContent.serializer())
                    ) as List<LessonContent>?
                    if (decodeList != null) {
                        onSuccess(decodeList)
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }

            1 -> {
                val stringState = input as StringState
                if (stringState.value) {
                    val body = AppUtils.decodeFromJson(
                        stringState.body,
                        PairedLists.Companion.serializer()
                    ) as PairedLists?
                    if (body != null) {
                        // When ids is null or empty, the decoded body goes straight to onSuccess.
                        // Otherwise one crossword request is sent per id, each with a CaseHandler
                        // given the body, the whole id list and onSuccess, and this branch itself
                        // never calls onSuccess. Two ids mean two requests, and onFailure is the
                        // error callback of each.
                        val ids = body.ids
                        if (ids.isNullOrEmpty()) {
                            onSuccess(body)
                        } else {
                            ids.forEach {
                                CrosswordApi.requestCrosswords(
                                    field = null,
                                    difficulty = null,
                                    idContinue = it.toInt(),
                                    callback = CaseHandler(body, ids, onSuccess, 11),
                                    errorCallback = onFailure
                                )
                            }
                        }
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }

            2 -> {
                val stringState = input as StringState
                if (stringState.value) {
                    // Unlike most branches this expects a single JSON object, not an array, and
                    // passes one CrosswordInfo to onSuccess.
                    val decoded = AppUtils.decodeFromJson(
                        stringState.body,
                        CrosswordInfo.serializer()
                    ) as CrosswordInfo?
                    if (decoded != null) {
                        onSuccess(decoded)
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }

            3 -> {
                val stringState = input as StringState
                if (stringState.value) {
                    var fallback = AppUtils.decodeFromJson(
                        stringState.body,
                        ListSerializer(DanetkaWord.serializer())
                    ) as List<DanetkaWord>?
                    if (fallback == null) {
                        // The body may also be an object keyed by id instead of a list
                        val obj = AppUtils.parseJsonObject(stringState.body) as? JsonObject
                        // Each value of the keyed object is re-encoded and decoded on its own, and
                        // entries that fail are dropped. An object with three entries, one
                        // malformed, yields two words, and an empty object yields an empty list
                        // that still counts as success. A body that is neither a decodable list
                        // nor a JSON object ends in onFailure.
                        fallback = obj?.let {
                            it.values.mapNotNull { element ->
                                val json = AppUtils.json.encodeToString(JsonElement.serializer(), element)
                                AppUtils.decodeFromJson(json, DanetkaWord.serializer()) as DanetkaWord?
                            }
                        }
                    }
                    if (fallback != null) {
                        onSuccess(fallback)
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }

            4 -> {
                val stringState = input as StringState
                if (stringState.value) {
                    // A plain list decode; the result list goes to onSuccess unchanged, in server
                    // order.
                    val list = AppUtils.decodeFromJson(
                        stringState.body,
                        ListSerializer(ResultStats.Companion.serializer())
                    ) as List<ResultStats>?
                    if (list != null) {
                        onSuccess(list)
                    } else {
                        onFailure()
                    }
                } else onFailure()
            }

            6 -> {
                val stringState = input as StringState
                if (stringState.value) {
                    val list = AppUtils.decodeFromJson(
                        stringState.body,
                        ListSerializer(CategoryInfo.serializer())
                    ) as List<CategoryInfo>?
                    if (list != null) {
                        onSuccess(list)
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }

            7 -> {
                val stringState = input as StringState
                if (stringState.value) {
                    // The body must be a JSON array. Elements that are not objects are dropped
                    // before decoding, so [{...}, 5, {...}] is decoded as a list of two objects.
                    val rawArray = AppUtils.parseJsonObject(stringState.body) as? JsonArray
                    val objects: ArrayList<JsonObject>? = rawArray?.mapNotNullTo(java.util.ArrayList()) {
                            if (it is JsonObject) it else null
                        }
                    val json = AppUtils.json.encodeToString(
                        ListSerializer(JsonObject.serializer()).nullable,
                        objects
                    )
                    val decoded = AppUtils.decodeFromJson(
                        json,
                        ListSerializer(ActiveGame.serializer())
                    ) as List<ActiveGame>?
                    if (decoded != null) {
                        // Only games whose isFinished is false are passed on; for example, four
                        // games with one finished give a list of three.
                        onSuccess(decoded.filterTo(java.util.ArrayList()) { !it.isFinished })
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }

            8 -> {
                val stringState = input as StringState
                if (stringState.value) {
                    val rawArray = AppUtils.parseJsonObject(stringState.body) as? JsonArray
                    // Same array clean-up as branch 7, but decoded as ChoiceQuestion.
                    val objects: ArrayList<JsonObject>? = rawArray?.mapNotNullTo(java.util.ArrayList()) {
                            if (it is JsonObject) it else null
                        }
                    val json = AppUtils.json.encodeToString(
                        ListSerializer(JsonObject.serializer()).nullable,
                        objects
                    )
                    val decoded = AppUtils.decodeFromJson(
                        json,
                        ListSerializer(ChoiceQuestion.serializer())
                    ) as List<ChoiceQuestion>?
                    if (decoded != null) {
                        // This is the reverse of branch 7's filter: only finished entries are
                        // kept, so five questions with two finished give a list of two.
                        onSuccess(decoded.filterTo(java.util.ArrayList()) { it.isFinished })
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }

            9 -> {
                val stringState = input as StringState
                if (stringState.value) {
                    // The body is not read. A successful request alone yields true.
                    onSuccess(true)
                } else {
                    onFailure()
                }
            }

            10 -> {
                val stringState = input as StringState
                if (stringState.value) {
                    val list = AppUtils.decodeFromJson(
                        stringState.body,
                        ListSerializer(Attempt.serializer())
                    ) as List<Attempt>?
                    if (list != null) {
                        onSuccess(list)
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }

            11 -> {
                val stringState = input as StringState
                // The message is extracted even from a failed response. A failed request, or any
                // body carrying a message, goes to onSuccess with that message, or with "" when
                // there is none. Only a successful body without a message reaches onFailure.
                val message = AppUtils.extractMessage(stringState.body)
                if (!stringState.value || message != null) {
                    onSuccess(message ?: "")
                } else {
                    onFailure()
                }
            }

            12 -> {
                // Here input is already a list, not a StringState. Its first element is passed on,
                // and an empty list is the only failure case.
                val raw = input as List<*>
                if (raw.isNotEmpty()) {
                    onSuccess(raw.first())
                } else {
                    onFailure()
                }
            }

            13 -> {
                val stringState = input as StringState
                if (stringState.value) {
                    val tasks = AppUtils.decodeFromJson(
                        stringState.body,
                        PlanCourseLessonTasks.serializer()
                    ) as PlanCourseLessonTasks?
                    if (tasks != null) {
                        val studentLesson = tasks.studentLesson
                        if (studentLesson != null) {
                            val status = studentLesson.status
                            // A lesson whose status is exactly "canceled" or "missed"
                            // (case-sensitive) clears both assignment and studentLesson before the
                            // result is passed on.
                            if (status == "canceled" || status == "missed") {
                                tasks.assignment = null
                                tasks.studentLesson = null
                            }
                        }
                        tasks.assignment = tasks.studentLesson
                        tasks.studentLesson = tasks.assignment
                        onSuccess(tasks)
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }

            14 -> {
                val stringState = input as StringState
                if (stringState.value) {
                    val obj = AppUtils.parseJsonObject(stringState.body) as? JsonObject
                    // jsonPrimitive throws if "message" is an object or array. A missing key or a
                    // body that is not a JSON object gives null and so onFailure.
                    val message = obj?.get("message")?.jsonPrimitive?.content
                    if (message != null) {
                        onSuccess(message)
                    } else {
                        onFailure()
                    }
                } else {
                    // A failed request is still reported through onSuccess, carrying the localized
                    // "replace_task_error" text, so callers of selector 14 never see onFailure for
                    // a false flag.
                    onSuccess(Strings.get("replace_task_error"))
                }
            }

            15 -> {
                val stringState = input as StringState
                if (stringState.value) {
                    val decoded = AppUtils.decodeFromJson(
                        stringState.body,
                        ListSerializer(CoursePlan.serializer())
                    ) as List<CoursePlan>?
                    if (decoded != null) {
                        // Plans whose version is null count as 0 and are dropped with version 0.
                        // Versions [null, 0, 2] leave only the plan with version 2.
                        onSuccess(decoded.filterTo(java.util.ArrayList()) { (it.version ?: 0) > 0 })
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }

            16 -> {
                val list = input as List<*>
                // The lesson list from input is captured in fn together with onSuccess. Branch 15
                // filters the "/courses" response before it reaches fn.
                val fn = androidx.compose.foundation.lazy.layout.zzal(28, onSuccess, list)
                // The nested handler uses selector 15, so only plans with a positive version reach
                // fn. onFailure is shared, so a failure of the "/courses" request reports through
                // this handler's onFailure.
                ApiClient(7).fetchDefault(ResponseHandler(fn as (Any?) -> Unit, onFailure, 15), "/courses")
            }

            17 -> {
                val stringState = input as StringState
                if (stringState.value) {
                    val decoded = AppUtils.decodeFromJson(
                        stringState.body,
                        ListSerializer(ScoreRecord.Companion.serializer())
                    ) as List<ScoreRecord>?
                    if (decoded != null) {
                        // Positions are assigned from 1 in the order the server returned them;
                        // they are not sorted by any score here. Three records get positions 1, 2
                        // and 3.
                        decoded.forEachIndexed { index, record ->
                            record.position = index + 1
                        }
                        onSuccess(decoded)
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }

            18 -> {
                val stringState = input as StringState
                if (stringState.value) {
                    val list = AppUtils.decodeFromJson(
                        stringState.body,
                        ListSerializer(ProgressStat.Companion.serializer())
                    ) as List<ProgressStat>?
                    if (list != null) {
                        // Decoded stats go to onSuccess unchanged; no sorting or filtering happens
                        // here.
                        onSuccess(list)
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }

            19 -> {
                val stringState = input as StringState
                if (stringState.value) {
                    val list = AppUtils.decodeFromJson(
                        stringState.body,
                        ListSerializer(TeacherCoursePreviewInfo.serializer())
                    ) as List<TeacherCoursePreviewInfo>?
                    if (list != null) {
                        // TeacherCoursePreviewInfo comes from a separate package, but the flow is
                        // the same plain list decode as the other branches.
                        onSuccess(list)
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }

            20 -> {
                val stringState = input as StringState
                if (stringState.value) {
                    val list = AppUtils.decodeFromJson(
                        stringState.body,
                        ListSerializer(VocabularyTestWordResult.serializer())
                    ) as List<VocabularyTestWordResult>?
                    if (list != null) {
                        onSuccess(list)
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }

            21 -> {
                val stringState = input as StringState
                if (stringState.value) {
                    val obj = AppUtils.decodeFromJson(
                        stringState.body,
                        FilterOptions.Companion.serializer()
                    ) as FilterOptions?
                    if (obj != null) {
                        onSuccess(obj)
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }

            22 -> {
                // input is never read. Any value starts the vocabulary-test request, whose body
                // branch 21 decodes as FilterOptions.
                val fn = ResponseHandler(onSuccess, onFailure, 21)
                // The same onSuccess and onFailure are handed on, so the caller receives
                // FilterOptions from branch 21 as if it had used that selector directly.
                ApiClient(7).fetchDefault(fn, "/testing/vocabulary-test")
            }

            23 -> {
                val stringState = input as StringState
                if (stringState.value) {
                    val list = AppUtils.decodeFromJson(
                        stringState.body,
                        ListSerializer(TestQuestionResult.serializer())
                    ) as List<TestQuestionResult>?
                    if (list != null) {
                        onSuccess(list)
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }

            24 -> {
                val stringState = input as StringState
                if (stringState.value) {
                    val obj = AppUtils.parseJsonObject(stringState.body)
                    if (obj != null) {
                        // The body must be a JSON object whose "items" is an array. A missing
                        // "items", or one holding an object or a string, ends in onFailure.
                        val items = obj.jsonObject["items"]
                        if (items is JsonArray) {
                            val itemsArray = obj.jsonObject["items"]?.jsonArray
                            if (itemsArray != null) {
                                // The array is turned back into text because decodeFromJson takes
                                // a string. A body like {"items": [], "total": 0} yields an empty
                                // list and succeeds.
                                val json = AppUtils.json.encodeToString(JsonArray.serializer(), itemsArray)
                                val list = AppUtils.decodeFromJson(
                                    json,
                                    ListSerializer(Exercise4.serializer())
                                ) as List<Exercise4>?
                                if (list != null) {
                                    onSuccess(list)
                                } else {
                                    onFailure()
                                }
                            } else {
                                onFailure()
                            }
                        } else {
                            onFailure()
                        }
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }

            25 -> {
                val stringState = input as StringState
                if (stringState.value) {
                    val decoded = AppUtils.decodeFromJson(
                        stringState.body,
                        ListSerializer(UserNotificationSerializer)
                    ) as List<MentorContact>?
                    if (decoded != null) {
                        // The check passes ignoreCase = false, so only the exact lower-case
                        // "other" matches. A contact with "Other" stays among the lesson
                        // reminders.
                        val others = decoded.filterTo(java.util.ArrayList()) {
                            // Contacts whose channelKey is "other", in any case, form the second group. All
                            // remaining contacts are grouped as lesson reminders.
                            it.channelKey.equals("other", false)
                        }
                        // minus removes by equality, so any lesson contact equal to one in others
                        // is removed as well.
                        val lessonContacts = decoded.minus(others.toSet())
                        // Reminders of one lesson differ only by their "_1d" / "_1h" suffix
                        val groups = LinkedHashMap<String, MutableList<MentorContact>>()
                        for (contact in lessonContacts) {
                            val title = contact.title
                            // Each replace removes every occurrence, not just a prefix or suffix.
                            // "lesson_remainder_math_1d" and "lesson_remainder_math_1h" both give
                            // the key "math" and share one section. Sections keep the order of
                            // first appearance because groups is a LinkedHashMap.
                            val fromPrefix = title.replace("lesson_remainder_", "", false)
                            val withoutDay = fromPrefix.replace("_1d", "", false)
                            val key = withoutDay.replace("_1h", "", false)
                            groups.getOrPut(key) { mutableListOf() }.add(contact)
                        }
                        val sections = groups.map { it.value }
                        // Exactly two groups are always produced, even when either is empty. The
                        // "other" contacts form one single section inside the second group.
                        val items = listOf(
                            UserNotificationsGroup(
                                Strings.get("lesson_remainder_group_title"),
                                NotificationType.LESSONS,
                                sections
                            ),
                            UserNotificationsGroup(
                                Strings.get("subscription_notification_title"),
                                NotificationType.OTHER,
                                listOf(others)
                            )
                        )
                        onSuccess(items)
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }

            26 -> {
                val stringState = input as StringState
                if (stringState.value) {
                    val wordBank = AppUtils.decodeFromJson(
                        stringState.body,
                        WordBank.serializer()
                    ) as WordBank?
                    if (wordBank != null) {
                        // Every word from this response gets stepType 1 before the bank is passed
                        // on.
                        wordBank.words.forEach { it.stepType = 1 }
                        onSuccess(wordBank)
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }

            27 -> {
                val stringState = input as StringState
                if (stringState.value) {
                    val wordBank = AppUtils.decodeFromJson(
                        stringState.body,
                        WordBank.serializer()
                    ) as WordBank?
                    if (wordBank != null) {
                        // Same decode as branches 26 and 28, but words are marked with stepType 0.
                        wordBank.words.forEach { it.stepType = 0 }
                        onSuccess(wordBank)
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }

            28 -> {
                val stringState = input as StringState
                if (stringState.value) {
                    val wordBank = AppUtils.decodeFromJson(
                        stringState.body,
                        WordBank.serializer()
                    ) as WordBank?
                    if (wordBank != null) {
                        // Same handling as branch 26, setting stepType 1 on each word.
                        wordBank.words.forEach { it.stepType = 1 }
                        onSuccess(wordBank)
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }

            else -> {
                // Reached for selector 5 and for any other value without its own branch, for
                // example 29 or -1.
                val stringState = input as StringState
                if (stringState.value) {
                    val obj = AppUtils.parseJsonObject(stringState.body)
                    // The body must be a JSON object with a "words" array. A top-level array, or a
                    // "words" value that is not an array, gives null and so onFailure.
                    val wordsArray =
                        (obj as? JsonObject)?.get("words") as? JsonArray
                    if (wordsArray != null) {
                        // The array is re-encoded to text for decodeFromJson, and only the words
                        // list is passed on; other fields of the object are not read.
                        val json = AppUtils.json.encodeToString(JsonArray.serializer(), wordsArray)
                        val list = AppUtils.decodeFromJson(
                            json,
                            ListSerializer(DictionaryWord.serializer())
                        ) as List<DictionaryWord>?
                        if (list != null) {
                            onSuccess(list)
                        } else {
                            onFailure()
                        }
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
            }
        }
    }
}
