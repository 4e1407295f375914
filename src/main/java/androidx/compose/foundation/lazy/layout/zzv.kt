/*
 * Holds up to four captured values and a kind code, and when invoked with one argument runs the
 * callback body that the kind selects. Most branches take a network response (ApiResponse) as the
 * argument, check its value flag and parse its JSON body, then call either a success callback with
 * the parsed result or a failure or error callback. Kind 3 takes a Boolean result of a cache write
 * instead, and kind 27 takes a drag Offset. Several branches change shared state held in their
 * captured fields before calling back: the cache's file list, a page state behind a Ref, a word
 * set, or drag-state MutableStates. Kinds 15 and 16 send further requests and pass completion to
 * collector callbacks that share a Ref.IntRef counter.
 */
package androidx.compose.foundation.lazy.layout

import androidx.compose.runtime.MutableState
import api.CountedItem
import app.evsator.CourseBlock
import app.evsator.MentorScheduleApi
import app.evsator.CoursePlan as CoursePreview
import app.evsator.DefaultTimestamp
import app.evsator.ExperienceLevel
import app.evsator.TextValue
import app.evsator.ItemList
import app.evsator.CloudAfter3DSResponseSerializer
import app.evsator.Review2 as PageState
import app.evsator.BaseFeedLoader as PagedLoader
import app.evsator.PurchaseManager
import app.evsator.DictionaryCollectionPreview as WordSet
import app.EvsaTor.DictionaryRepository as DictionaryManager
import app.EvsaTor.TeacherCourseBlock
import app.EvsaTor.TeacherLesson
import app.layouts.LayoutCallbacks
import app.layouts.DispatchLambda
import app.layouts.LayoutResultCallbacks
import app.common.AnswerSender
import app.board.StateHolder as DragDropState
import app.api.ApiClient
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import app.callbacks3.ActionCallback
import lambdas.SuspendCallback
import localization.Strings
import app.billing.StringState as ApiResponse
import network.JsonParser
import app.billing.CacheType
import app.billing.CacheManager
import network.RequestParams as QueryParams
import app.ui.util.AbstractDecoder

/**
 * Merged callback bodies; [kind] selects which body runs for the captured values.
 */
class zzv(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val kind: Int
) : Function1<Any?, Any?> {
    /**
     * The handled kinds all return Unit, and any other kind throws an IllegalArgumentException
     * that names the kind.
     */
    override fun invoke(p1: Any?): Any? {
        // Each branch casts the captured fields and p1 to fixed types, so a kind paired with
        // fields of other types throws ClassCastException on invoke. Any kind outside 0..28 runs
        // the last branch.
        when (kind) {
            // Kind 3 runs after a cache write. On success it records the derived file name in the
            // cache's list, then it forwards the same Boolean to callback whatever the outcome.
            3 -> {
                val cache = first as CacheManager
                val path = second as String
                val options = third as CacheType
                val callback = fourth as Function1<Any?, Any?>
                val success = p1 as Boolean
                if (success) {
                    val key = CacheManager.buildFileName(path, options)
                    val keys = cache.cacheFiles
                    // The firstOrNull scan is a linear duplicate check, so a second success for
                    // the same key leaves cacheFiles unchanged. On failure the list is not
                    // touched.
                    if (keys.firstOrNull { it == key } == null) {
                        keys.add(key)
                    }
                }
                // The callback runs after the list update, so on success the key is already
                // recorded when the callback sees true.
                callback.invoke(success)
                return Unit
            }
            // Kind 6 handles one page response of a paged loader. Loading is cleared first in
            // every outcome. A decoded page is appended, and if the request fails or nothing
            // decodes, the items the loader already holds are offered again.
            6 -> {
                val pageStateRef = first as Ref.ObjectRef<*>
                val loader = second as PagedLoader
                val onSuccess = third as Function1<Any?, Any?>
                val onFailure = fourth as Function0<Any?>
                val response = p1 as ApiResponse
                (pageStateRef.element as PageState).loading = false
                if (response.value) {
                    val root = JsonParser.parseElement(response.body)
                    val rootObject = root as? JsonObject
                    // The body may be an object that wraps the list under "data" or a bare array.
                    // For a bare array rootObject is null, so meta and total below are null too.
                    val data = if (rootObject != null) {
                        rootObject.get("data") as? JsonArray
                    } else {
                        root as? JsonArray
                    }
                    if (data != null) {
                        val serializer = loader.itemSerializer()
                        // The data array is encoded back to a string so it can go through the
                        // string-based decodeOrNull with the loader's item serializer. A null
                        // result falls through to the fallback below, and pageNumber is not
                        // incremented in that case.
                        val items = JsonParser.decodeOrNull(JsonParser.json.encodeToString(JsonArray.serializer(), data), serializer) as List<*>?
                        if (items != null) {
                            (pageStateRef.element as PageState).pageNumber++
                            val meta = rootObject?.get("meta") as? JsonObject
                            // total comes from meta.total only when the root was an object. For
                            // example, {"data":[...],"meta":{"total":40}} gives 40, while a value
                            // such as "forty" gives null through intOrNull.
                            val totalElement: JsonElement? = meta?.get("total")
                            val total: Int? = if (totalElement != null) {
                                totalElement.jsonPrimitive.intOrNull
                            } else {
                                null
                            }
                            val prepared = loader.prepareItems(items)
                            // Each prepared item that is a CountedItem gets the same total,
                            // replacing any earlier value, even when total is null.
                            for (item in prepared) {
                                val countedItem = item as? CountedItem
                                if (countedItem != null) {
                                    countedItem.total = total
                                }
                            }
                            // The prepared items are appended, not the raw decoded ones, and
                            // onSuccess receives only this page's items.
                            loader.appendItems(prepared)
                            onSuccess.invoke(prepared)
                            return Unit
                        }
                    }
                }
                // In the fallback, earlier pages are prepared again and passed to onSuccess, so a
                // failed later page does not reach onFailure. onFailure runs only when the loader
                // holds no items.
                val loadedItems = loader.items
                if (loadedItems.isNotEmpty()) {
                    onSuccess.invoke(loader.prepareItems(loadedItems))
                } else {
                    onFailure.invoke()
                }
                return Unit
            }
            // Kind 10 decodes the order response with CloudAfter3DSResponseSerializer and routes
            // on the text of its payment.
            10 -> {
                val manager = first as PurchaseManager
                val orderId = second as String
                val onSuccess = third as Function1<Any?, Any?>
                val onError = fourth as Function1<Any?, Any?>
                val response = p1 as ApiResponse
                if (response.value) {
                    val order = JsonParser.decodeOrNull(response.body, CloudAfter3DSResponseSerializer) as ItemList?
                    if (order != null) {
                        val payments = order.payments
                        val payment = if (payments != null) {
                            // Only the first payment is examined. A null or empty payments list
                            // gives a null status.
                            payments.firstOrNull() as TextValue?
                        } else {
                            null
                        }
                        val status = payment?.text
                        // A "paid" status launches onSuccess with orderId through AnswerSender,
                        // and "pending" passes the same callbacks to checkPendingOrder. Any other
                        // status, a failed request or an undecodable body ends in the localized
                        // error below.
                        if (status == "paid") {
                            AnswerSender.launch(SuspendCallback(onSuccess, orderId, null, 5))
                            return Unit
                        }
                        if (status == "pending") {
                            manager.checkPendingOrder(orderId, onSuccess, onError)
                            return Unit
                        }
                    }
                }
                // This is the shared error exit for every path that did not return above. The
                // message comes from the purchase_cloud_order_process_error string key.
                onError.invoke(Strings.localized("purchase_cloud_order_process_error"))
                return Unit
            }
            // Kind 13 reads id and difficulty from the response object. Only when both parse as
            // integers does it ask MentorScheduleApi for available times, with that call's errors
            // routed to onError.
            13 -> {
                val onError = first as Function1<Any?, Any?>
                val session = second as DefaultTimestamp
                val settings = third as ExperienceLevel
                val onResult = fourth as Function1<Any?, Any?>
                val response = p1 as ApiResponse
                if (response.value) {
                    val root = JsonParser.parseElement(response.body) as? JsonObject
                    val idElement: JsonElement? = root?.get("id")
                    val id: Int? = if (idElement != null) idElement.jsonPrimitive.intOrNull else null
                    val difficultyElement: JsonElement? = root?.get("difficulty")
                    val difficulty: Int? = if (difficultyElement != null) difficultyElement.jsonPrimitive.intOrNull else null
                    // For example, {"id":7,"difficulty":2} goes ahead. A missing key, or a value
                    // such as "hard", gives null and ends in the error exit.
                    if (id != null && difficulty != null) {
                        val callback = LayoutCallbacks(session, id, difficulty, settings, onResult, 5)
                        MentorScheduleApi.getAvailableTimes(id, difficulty, callback) { onError(it) }
                        return Unit
                    }
                }
                // Every failure path here, including a failed request, reports an empty message
                // rather than any response detail.
                onError.invoke("")
                return Unit
            }
            // Kind 14 checks info for a Throwable before checking value, so an error wins even
            // when value is true. It then clears lastValue and passes the exception message, which
            // may be null, to onError.
            14 -> {
                val manager = first as MentorScheduleApi
                val onError = second as Function1<Any?, Any?>
                val onFailure = third as ActionCallback
                val onComplete = fourth as Function1<Any?, Any?>
                val response = p1 as ApiResponse
                val error = response.info as? Throwable
                if (error != null) {
                    manager.lastValue = ""
                    onError.invoke(error.message)
                } else if (response.value) {
                    // On success the user profile is fetched through the config, and onFailure is
                    // also passed on as that request's failure path.
                    AbstractDecoder.getConfig().getUserProfile(androidx.compose.runtime.zzp(manager, onFailure, onComplete, 9), onFailure)
                } else {
                    // A false value with no Throwable calls onFailure and leaves lastValue as it
                    // was.
                    onFailure.invoke()
                }
                return Unit
            }
            // Kind 15 requests the selected course plus one course for each preview that has a
            // course. All requests are sent at once and their results are gathered through a
            // shared counter and list.
            15 -> {
                val manager = first as MentorScheduleApi
                val courses = second as List<*>
                val onFailure = third as ActionCallback
                val onComplete = fourth as Function1<Any?, Any?>
                val previews = p1 as List<*>
                val withCourse = ArrayList<Any?>()
                for (preview in previews) {
                    if ((preview as CoursePreview).course() != null) {
                        withCourse.add(preview)
                    }
                }
                val ids = ArrayList<Any?>(withCourse.size)
                for (preview in withCourse) {
                    ids.add((preview as CoursePreview).id())
                }
                // "selected" goes first, so previews with ids a and b give the paths selected, a,
                // b and three requests. The collector receives this same list and shares counter
                // and loaded with each request's callback.
                val paths = listOf("selected") + ids
                val onLoaded = zzal(29, manager, onComplete)
                val counter = Ref.IntRef()
                val loaded = ArrayList<Any?>()
                val collector = ActionCallback(counter, paths, loaded, onLoaded, onFailure, 4)
                for (item in paths) {
                    // Each id is cast to String, so a non-String id throws here, possibly after
                    // earlier requests in the loop were already sent.
                    val id = item as String
                    val params = QueryParams(1)
                    // Only the per-course requests carry user_id. The "selected" request goes
                    // without it.
                    if (id != "selected") {
                        params.put("user_id", AbstractDecoder.getConfig().user.id.toString())
                    }
                    val client = ApiClient(7)
                    val path = "/courses/$id"
                    client.get(path, params, DispatchLambda(counter, courses, id, loaded, collector, 8))
                }
                // The branch returns once the requests are issued. Results arrive later through
                // the DispatchLambda callbacks.
                return Unit
            }
            // Kind 16 decodes a teacher lesson, attaches the given block lesson and renames its
            // tests using the course blocks. It then loads the tests of each knowledge before
            // finishing.
            16 -> {
                val blockLesson = first as TeacherCourseBlock.Lesson?
                val blocks = second as List<*>
                val onFailure = third as Function0<Any?>
                val onComplete = fourth as Function1<Any?, Any?>
                val response = p1 as ApiResponse
                if (response.value) {
                    val lesson = JsonParser.decodeOrNull(response.body, TeacherLesson.serializer()) as TeacherLesson?
                    if (lesson != null) {
                        lesson.lessonInfo = blockLesson
                        // The lessons of all blocks are merged into one list, so a test can match
                        // a lesson from any block by id.
                        val blockLessons = ArrayList<Any?>()
                        for (block in blocks) {
                            blockLessons.addAll((block as CourseBlock).lessons)
                        }
                        val testLists = ArrayList<List<*>>()
                        for (knowledge in lesson.knowledges) {
                            val tests = (knowledge as TeacherLesson.Knowledge).tests
                            if (tests != null) {
                                testLists.add(tests)
                            }
                        }
                        val tests = testLists.flatten()
                        for (item in tests) {
                            val test = item as TeacherLesson.Knowledge.Test
                            // The first block lesson whose id equals the test's
                            // testingLesson.lessonId wins. A test with no testingLesson, or with
                            // no match, keeps its current name.
                            val matched = blockLessons.firstOrNull { candidate ->
                                val candidateLesson = candidate as TeacherCourseBlock.Lesson
                                val testingLesson = test.testingLesson
                                testingLesson != null && candidateLesson.id == testingLesson.lessonId
                            } as TeacherCourseBlock.Lesson?
                            val title = matched?.lesson_name
                            if (title != null) {
                                val testingLesson = test.testingLesson
                                if (testingLesson != null) {
                                    testingLesson.name_ru = title
                                }
                            }
                        }
                        val finish = ActionCallback(23, onComplete, lesson)
                        // courseId is null, which skips the test requests, only when lessonInfo is
                        // null. Otherwise it takes courseKey when present and keeps its initial
                        // value when not.
                        var courseId: String? = ""
                        val attachedLesson = lesson.lessonInfo
                        if (attachedLesson != null) {
                            val previewInfo = attachedLesson.preview
                            if (previewInfo != null) {
                                val previewCourseId = previewInfo.courseKey
                                if (previewCourseId != null) {
                                    courseId = previewCourseId
                                }
                            }
                        } else {
                            courseId = null
                        }
                        val lessonId = lesson.lessonNumber
                        val counter = Ref.IntRef()
                        // counter, lesson and finish are shared by the callbacks of all knowledge
                        // requests.
                        val onTestsLoaded = androidx.compose.runtime.zzp(counter, lesson, finish, 13)
                        // With no knowledges or no courseId, finish runs at once rather than after
                        // the test requests.
                        if (courseId != null && lesson.knowledges.isNotEmpty()) {
                            for (knowledge in lesson.knowledges) {
                                val knowledgeId = (knowledge as TeacherLesson.Knowledge).id
                                val path = "/teacher/courses/$courseId/lessons/$lessonId/knowledges/$knowledgeId/tests"
                                ApiClient(7).get(LayoutResultCallbacks(onTestsLoaded, knowledgeId, 3), path)
                            }
                            return Unit
                        }
                        finish.invoke()
                        return Unit
                    }
                }
                // A failed request or an undecodable lesson calls onFailure.
                onFailure.invoke()
                return Unit
            }
            // Kind 20 starts an exam for a word set. Only a response object with a non-null
            // id_exam resets the training fields, stores the exam id, calls onStarted and notifies
            // the observers of the manager's stateLock.
            20 -> {
                val wordSet = first as WordSet
                val onStarted = second as androidx.compose.runtime.zzp
                val manager = third as DictionaryManager
                val onFailure = fourth as Function0<Any?>
                val response = p1 as ApiResponse
                if (response.value) {
                    val root = JsonParser.parseElement(response.body) as? JsonObject
                    if (root != null) {
                        var examId: String? = null
                        val examElement: JsonElement? = root.get("id_exam")
                        if (examElement != null) {
                            // contentOrNull gives the content of string and number primitives, so
                            // "id_exam": 15 becomes "15", and JSON null leaves examId null. An
                            // object or array value makes jsonPrimitive throw.
                            examId = examElement.jsonPrimitive.contentOrNull
                        }
                        if (examId != null) {
                            wordSet.trainingLastDate = ""
                            wordSet.trainingsCount = 0
                            wordSet.examId = examId
                            onStarted.invoke()
                            // Observers are notified only after the word set is updated and
                            // onStarted has run.
                            manager.stateLock.notifyObservers()
                            return Unit
                        }
                    }
                }
                // A failed request, a non-object body or a missing exam id all end in onFailure.
                onFailure.invoke()
                return Unit
            }
            // Kind 27 handles one drag step. The optional onStart runs on every step, then the
            // drag state is enabled, its offset is set from the stored offset plus delta, and
            // target is stored in its errorState.
            27 -> {
                val onStart = first as Function0<Any?>?
                val dragState = second as DragDropState
                val target = third as androidx.compose.runtime.internal.ComposableLambda
                val offsetState = fourth as MutableState<Any?>
                val delta = p1 as androidx.compose.ui.geometry.Offset
                if (onStart != null) {
                    onStart.invoke()
                }
                (dragState.enabledState as MutableState<Any?>).value = true
                // For example, a stored Offset(10, 20) plus a delta of Offset(3, -5) gives
                // Offset(13, 15). offsetState itself is not written in this branch.
                val position = ((offsetState.value as androidx.compose.ui.geometry.Offset) + delta).packedValue
                (dragState.offsetState as MutableState<Any?>).value = androidx.compose.ui.geometry.Offset(position)
                (dragState.errorState as MutableState<Any?>).value = target
                return Unit
            }
            else -> throw IllegalArgumentException("zzv kind $kind")
        }
    }
}

/**
 * Kind 15 reads the "/courses" previews (CoursePlan, from ResponseHandler 15): a preview's course is
 * its "progress" block (previews without one are dropped) and its id is the "slug" that the
 * "/courses/<slug>" request takes (the path form PersonalPlanCourseLessonFragment uses; the
 * collector, ActionCallback 4, keeps one course for each slug).
 */
private fun CoursePreview.course() = progress

/**
 * This returns slug unchanged. Kind 15 casts it to String before building the request path.
 */
private fun CoursePreview.id() = slug
