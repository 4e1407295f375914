/*
 * A singleton that sends the mentor-schedule and custom-plan requests through ApiClient and passes
 * each answer to a response adapter (ResponseMapper, ResponseBranch, ResultCallback,
 * ResponseCallback2, ActionCallback, DeferredAction). GET-style and form calls carry a
 * RequestParams, while the booking, cancel and plan calls send a kotlinx JsonObject encoded with
 * AppUtils.json. Shared state lives on the object: bookedLesson is set when a booking succeeds,
 * lastContext blocks repeat loadLessons calls, and scheduleCallbacks receives the intro-lessons
 * response. The only call order the code enforces is that loadLessons ignores a second call for
 * the same context until an error clears lastContext.
 */
package app.evsator

import app.api.ApiClient
import app.billing.AppUtils
import auth.VersionCallbacks
import player.PlayerHolder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import network.RequestParams

/**
 * The callback parameters are cast to untyped function types before they go to the response
 * adapters, so nothing here checks that the adapters pass values of the declared types.
 */
@Suppress("UNCHECKED_CAST")
object MentorScheduleApi {
    var pendingLessonId: Int? = null
    /**
     * Holds context.toString() from the last loadLessons call that got past its guard. Only the
     * error path resets it to empty, so after a successful load every later call with the same
     * context returns at once.
     */
    var lastContext: String = ""
    var lastValue: String = ""

    /**
     * The registry that loadLessons registers its handler in, under both ExperienceLevel keys, and
     * that the intro-lessons response is dispatched through.
     */
    @JvmField val scheduleCallbacks = VersionCallbacks(2)

    /** The plan screens reach the schedule state as `getInstance()` and `lessonState`: this object. */
    fun getInstance(): MentorScheduleApi = this
    val lessonState: MentorScheduleApi get() = this

    /** The user's intro lesson booking: the one booked last (bookLesson's answer) or the intro lessons' answer gave (ScheduleLimits.dispatch). */
    var bookedLesson: LessonBookingRecord? = null
    fun currentBooking(): LessonBookingRecord? = bookedLesson

    /** Whether a manager is assigned to the user. Always false: nothing stores it. */
    fun isManagerAssigned(): Boolean = false

    /**
     * The country is lowercased before an exact comparison, so entries in countryCodes match only
     * if they are lowercase too. For example, a server country "DE" becomes "de".
     */
    fun isListedCountry(): Boolean {
        val code = ServerClock.instance.serverInfo.country?.lowercase()
        return countryCodes.any { it == code }
    }

    fun getAvailableTimes(
        lessonTemplateId: Int?,
        difficulty: Int?,
        callback: (List<TimeGrouper>) -> Unit,
        errorCallback: (String) -> Unit
    ) {
        // Both ends of the window are formatted as dates only, so the request covers whole days
        // from today's server date through the date fourteen days later.
        val now = ServerClock.instance.getServerTime()
        val params = RequestParams(1)
        params.put("is_period", "1")
        params.put("from", PlayerHolder.formatDate(now, "yyyy-MM-dd", false))
        // Two weeks (in seconds) after now
        params.put("to", PlayerHolder.formatDate(1209600 + now, "yyyy-MM-dd", false))

        // is_evaluate is "0" when a template is given, and then the template id is sent too.
        // Otherwise it is "1" with no template id. bookLesson applies the same rule to its JSON
        // body.
        if (lessonTemplateId != null) {
            params.put("is_evaluate", "0")
            params.put("lesson_template_id", lessonTemplateId.toString())
        } else {
            params.put("is_evaluate", "1")
        }
        // Difficulty is optional: a null value leaves the key out entirely instead of sending an
        // empty value.
        if (difficulty != null) {
            params.put("difficulty", difficulty.toString())
        }

        ApiClient(7).fetch(
            "/mentors/student/schedule/available-times",
            params,
            ResponseMapper(callback as (Any?) -> Unit, errorCallback as (Any?) -> Unit, 1)
        )
    }

    fun cancelLesson(
        lessonId: Int?,
        cancelReason: String?,
        callback: () -> Unit,
        errorCallback: () -> Unit
    ) {
        // A null, empty or whitespace-only reason sends an empty string as the body rather than a
        // JSON object. For example, a reason of "  " gives "", and "late" gives
        // {"cancel_reason":"late"}.
        val body = if (cancelReason.isNullOrBlank()) {
            ""
        } else {
            AppUtils.json.encodeToString(
                JsonObject.serializer(),
                JsonObject(mapOf("cancel_reason" to JsonPrimitive(cancelReason)))
            )
        }
        ApiClient(7).postJsonDefault(
            "/mentors/student/lessons/$lessonId/cancel",
            body,
            ResponseBranch(callback, errorCallback, 6)
        )
    }

    @JvmStatic
    fun bookLesson(
        lessonTemplateId: Int?,
        difficulty: Int?,
        day: TimeGrouper,
        hour: HourRecord,
        min: TimeSlot2,
        name: String,
        email: String,
        regionCode: String,
        phone: String,
        ageType: String,
        callback: (LessonBookingRecord) -> Unit,
        errorCallback: (String?) -> Unit
    ) {
        // The date part is day.title taken as is. The hour and minute go through AppUtils.padInt,
        // and the seconds are always ":00", so the server receives one "date hh:mm:00"-style
        // string rather than separate fields.
        val datetime = day.title + " " + AppUtils.padInt(hour.hour) + ":" +
            AppUtils.padInt(min.min) + ":00"

        val fields = mutableMapOf<String, JsonElement>(
            "datetime" to JsonPrimitive(datetime)
        )
        if (lessonTemplateId != null) {
            fields["is_evaluate"] = JsonPrimitive(0)
            fields["lesson_template_id"] = JsonPrimitive(lessonTemplateId)
        } else {
            fields["is_evaluate"] = JsonPrimitive(1)
        }
        if (difficulty != null) {
            fields["difficulty"] = JsonPrimitive(difficulty)
        }

        // Only the digits of the phone are kept, and regionCode is prefixed unchanged. For
        // example, regionCode "+7" and phone "(912) 345-67" give "+791234567". The same digits are
        // handed to ResultCallback along with the region code.
        val digitsOnly = phone.filter { it.isDigit() }
        fields["name"] = JsonPrimitive(name)
        fields["email"] = JsonPrimitive(email)
        fields["phone"] = JsonPrimitive(regionCode + digitsOnly)
        fields["age_group"] = JsonPrimitive(ageType)

        // On success the lambda first stores the record in bookedLesson, so currentBooking()
        // already returns it when callback runs. The safe cast leaves bookedLesson null if the
        // answer is some other type.
        ApiClient(7).postJsonDefault(
            "/mentors/student/schedule/lessons",
            AppUtils.json.encodeToString(JsonObject.serializer(), JsonObject(fields)),
            ResultCallback(
                errorCallback,
                { record: Any? -> bookedLesson = record as? LessonBookingRecord; callback(record as LessonBookingRecord) },
                email,
                name,
                regionCode,
                digitsOnly,
                3
            )
        )
    }

    /**
     * Builds one PUT body from WeekConfig. Each checklist group becomes an array of {key, value}
     * objects whose value is 0 or 1 from findFlag. Any option missing from a checks list is
     * therefore sent as 0, not omitted.
     */
    fun createCustomPlan(
        planParams: WeekConfig,
        callback: kotlin.Function0<kotlin.Unit>,
        errorCallback: kotlin.Function0<kotlin.Unit>
    ) {
        val pairs = mutableListOf<Pair<String, JsonElement>>()
        // The level goes out as planParams.startIndex, unchanged.
        pairs.add("level_selected" to JsonPrimitive(planParams.startIndex))
        val langChecks = planParams.languageChecks

        val skills = listOf(
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive("read"),
                    "value" to JsonPrimitive(
                        findFlag(planParams.modeChecks, ContentSource.READ)
                    )
                )
            ),
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive("write"),
                    "value" to JsonPrimitive(
                        findFlag(planParams.modeChecks, ContentSource.WRITE)
                    )
                )
            ),
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive("listening"),
                    "value" to JsonPrimitive(
                        findFlag(planParams.modeChecks, ContentSource.LISTENING)
                    )
                )
            ),
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive("speak"),
                    "value" to JsonPrimitive(
                        findFlag(planParams.modeChecks, ContentSource.SPEAK)
                    )
                )
            ),
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive("dictionary"),
                    "value" to JsonPrimitive(
                        findFlag(planParams.modeChecks, ContentSource.DICTIONARY)
                    )
                )
            )
        )
        pairs.add("skills" to JsonArray(skills))

        // Every TaskType except TRANSLATE, URL and COLLECTION is sent, in enum declaration order
        // and keyed by its exerciseTypeSlug. A new enum entry is therefore included automatically
        // unless it is added to this filter.
        val taskTypes = TaskType.entries.filter { t ->
            t != TaskType.TRANSLATE && t != TaskType.URL && t != TaskType.COLLECTION
        }
        val taskJsonList = taskTypes.map { t ->
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive(t.exerciseTypeSlug),
                    "value" to JsonPrimitive(findFlag(planParams.actionChecks, t))
                )
            )
        }
        pairs.add("task_types" to JsonArray(taskJsonList))

        // The keys sent under videopuzzle_categories are fixed strings, so a Format entry that is
        // not listed here is never sent even if it is checked.
        val formats = listOf(
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive("interview"),
                    "value" to JsonPrimitive(
                        findFlag(planParams.formatChecks, Format.INTERVIEW)
                    )
                )
            ),
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive("speech"),
                    "value" to JsonPrimitive(findFlag(planParams.formatChecks, Format.SPEECH))
                )
            ),
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive("tv-show"),
                    "value" to JsonPrimitive(findFlag(planParams.formatChecks, Format.TV_SHOW))
                )
            ),
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive("cartoons"),
                    "value" to JsonPrimitive(findFlag(planParams.formatChecks, Format.CARTOONS))
                )
            ),
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive("how-to"),
                    "value" to JsonPrimitive(findFlag(planParams.formatChecks, Format.HOW_TO))
                )
            ),
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive("movies"),
                    "value" to JsonPrimitive(findFlag(planParams.formatChecks, Format.MOVIES))
                )
            ),
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive("news"),
                    "value" to JsonPrimitive(findFlag(planParams.formatChecks, Format.NEWS))
                )
            ),
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive("songs"),
                    "value" to JsonPrimitive(findFlag(planParams.formatChecks, Format.SONGS))
                )
            )
        )
        pairs.add("videopuzzle_categories" to JsonArray(formats))

        // Days are sent by their English names, Monday through Sunday, each taking its flag from
        // the matching Weekday entry.
        val weekdays = listOf(
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive("Monday"),
                    "value" to JsonPrimitive(findFlag(planParams.weekdayChecks, Weekday.MON))
                )
            ),
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive("Tuesday"),
                    "value" to JsonPrimitive(findFlag(planParams.weekdayChecks, Weekday.TUE))
                )
            ),
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive("Wednesday"),
                    "value" to JsonPrimitive(findFlag(planParams.weekdayChecks, Weekday.WED))
                )
            ),
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive("Thursday"),
                    "value" to JsonPrimitive(findFlag(planParams.weekdayChecks, Weekday.THU))
                )
            ),
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive("Friday"),
                    "value" to JsonPrimitive(findFlag(planParams.weekdayChecks, Weekday.FRI))
                )
            ),
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive("Saturday"),
                    "value" to JsonPrimitive(findFlag(planParams.weekdayChecks, Weekday.SAT))
                )
            ),
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive("Sunday"),
                    "value" to JsonPrimitive(findFlag(planParams.weekdayChecks, Weekday.SUN))
                )
            )
        )
        pairs.add("schedule_days" to JsonArray(weekdays))

        val accents = listOf(
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive("uk"),
                    "value" to JsonPrimitive(findFlag(langChecks, Accent.UK))
                )
            ),
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive("us"),
                    "value" to JsonPrimitive(findFlag(langChecks, Accent.US))
                )
            ),
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive("au"),
                    "value" to JsonPrimitive(findFlag(langChecks, Accent.AU))
                )
            ),
            JsonObject(
                mapOf(
                    "key" to JsonPrimitive("ir"),
                    "value" to JsonPrimitive(findFlag(langChecks, Accent.IR))
                )
            )
        )
        pairs.add("accents" to JsonArray(accents))

        // The numeric settings are sent without a lookup: minutes_index takes groupSize and
        // training_words_count takes limit.
        pairs.add("minutes_index" to JsonPrimitive(planParams.groupSize))
        pairs.add("training_words_count" to JsonPrimitive(planParams.limit))

        // These entries use "name" rather than "key", and every value is a constant 0 that does
        // not depend on planParams.
        val notifications = listOf(
            JsonObject(
                mapOf(
                    "name" to JsonPrimitive("task_email_notifications"),
                    "value" to JsonPrimitive(0)
                )
            ),
            JsonObject(
                mapOf(
                    "name" to JsonPrimitive("task_sms_notifications"),
                    "value" to JsonPrimitive(0)
                )
            ),
            JsonObject(
                mapOf(
                    "name" to JsonPrimitive("task_call_notifications"),
                    "value" to JsonPrimitive(0)
                )
            ),
            JsonObject(
                mapOf(
                    "name" to JsonPrimitive("task_push_notifications"),
                    "value" to JsonPrimitive(0)
                )
            ),
            JsonObject(
                mapOf(
                    "name" to JsonPrimitive("task_facebook_notifications"),
                    "value" to JsonPrimitive(0)
                )
            ),
            JsonObject(
                mapOf(
                    "name" to JsonPrimitive("task_whatsapp_notifications"),
                    "value" to JsonPrimitive(0)
                )
            )
        )
        pairs.add("notifications" to JsonArray(notifications))

        // All keys in pairs are distinct, so toMap keeps every entry. A repeated key would keep
        // only the last value added.
        val body = AppUtils.json.encodeToString(JsonObject.serializer(), JsonObject(pairs.toMap()))
        ApiClient(7).putJsonDefault(
            "/user-plans/custom-plan",
            body,
            ResponseBranch(callback, errorCallback, 7)
        )
    }

    /**
     * Loads the level plan (ActionCallback's course branch without a slug: the profile, the mentor lessons,
     * then the courses); [callback] gets the selected course, which the courses list first.
     */
    fun createCustomPlan(callback: (CoursePlan) -> Unit, errorCallback: () -> Unit) {
        // Both the outer and the inner ActionCallback share this error handler.
        val onError = { _: Any? -> errorCallback() }
        // An empty courses list calls errorCallback instead of callback. The list cast is
        // unchecked, so its element type is not verified here.
        val onCourses = { courses: Any? -> (courses as List<Pair<String, CoursePlan>>).firstOrNull()?.let { callback(it.second) } ?: errorCallback() }
        app.callbacks3.ActionCallback(null, this, onError, app.callbacks3.ActionCallback(23, onError, null), onCourses, 5).invoke()
    }

    /**
     * Loads the custom plan's settings, then its tasks for the day [dayDelta] days from today
     * (DeferredAction stage 0 -> zzah kinds 3 and 2). [callback] gets (plan, dayDelta); a failure
     * clears lastValue and pendingLessonId before [errorCallback] runs (LambdaDispatcher2 kind 20).
     */
    fun getScheduleAsync(dayDelta: Int, callback: (Pair<Any?, Int>) -> Unit, errorCallback: () -> Unit) {
        // The callback is passed with its parameter type erased, so nothing here checks the type
        // of the pair DeferredAction delivers.
        DeferredAction(dayDelta, app.dispatch.LambdaDispatcher2(20, this, errorCallback), this, callback as Function1<*, *>).invoke()
    }

    // 1 if the pair with the given key is checked, else 0
    fun findFlag(list: List<Pair<*, Boolean>>, key: Any): Int {
        // find returns the first matching pair, so with duplicates only the first one counts. A
        // key that is missing gives 0. For example, [(READ,true),(READ,false)] with READ gives 1.
        val pair = list.find { it.first == key }
        return if (pair != null && pair.second) 1 else 0
    }

    fun submitIntroLesson(
        email: String?,
        phone: String,
        age: Int?,
        name: String?,
        forChildren: Boolean
    ) {
        // Unlike bookLesson, no region code is added: only the digits of the phone number are
        // sent.
        val digitsOnly = phone.filter { it.isDigit() }
        val params = RequestParams(1)
        params.put("email", email)
        params.put("phone", digitsOnly)
        // Age is optional, and a null age leaves the key out.
        if (age != null) {
            params.put("age", age.toString())
        }
        // The name is cut to at most 32 characters, so a 40-character name sends its first 32. A
        // null name is passed to put as null.
        params.put("name", name?.take(32))
        params.put("for_children", (if (forChildren) 1 else 0).toString())

        // No callback from the caller is involved: the answer goes only to ResponseCallback2,
        // which receives the same email, name and digits.
        ApiClient(7).postJson(
            "/mentors/forms/intro-lessons",
            params,
            "",
            ResponseCallback2(email, 0, name, digitsOnly)
        )
    }

    @Suppress("UNCHECKED_CAST")
    fun <T, E> loadLessons(
        context: Any,
        callback: (T) -> Unit,
        errorCallback: (E) -> Unit,
        preloadedData: String?
    ) {
        // The guard compares string forms, so two different context objects whose toString() is
        // equal count as the same context.
        val contextStr = context.toString()
        // Already requested for this context
        if (lastContext == contextStr) {
            return
        }
        lastContext = contextStr

        // Clearing lastContext before reporting the error lets the caller retry with the same
        // context.
        val onError: (Any?) -> Unit = { error ->
            lastContext = ""
            errorCallback(error as E)
        }
        // A null result is treated as a failure, and preloadedData, not a server error, is what
        // errorCallback receives as the error value.
        val onLessons: (Any?) -> Unit = { lessons ->
            if (lessons != null) callback(lessons as T) else onError(preloadedData)
        }

        // Both age groups share one handler, which delivers only the first result
        var delivered = false
        // delivered is local to this call, so the once-only rule holds for one loadLessons call
        // and not across calls.
        val deliverOnce: (Any?) -> Unit = { lessons ->
            if (!delivered) {
                delivered = true
                onLessons(lessons)
            }
        }

        // One handler is registered under both age groups, so whichever age group
        // dispatches first delivers the lessons.
        scheduleCallbacks.register(ExperienceLevel.MORE_14, deliverOnce)
        scheduleCallbacks.register(ExperienceLevel.LESS_14, deliverOnce)

        // The response handler passes both the response and deliverOnce to
        // scheduleCallbacks.dispatch, which decides which registered handler gets the lessons.
        ApiClient(7).fetchDefault(
            { response -> scheduleCallbacks.dispatch(response, deliverOnce) },
            "/mentors/student/schedule/lessons/intro"
        )
    }
}
