package androidx.compose.foundation.lazy.layout

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import api.CachedRequest
import api.CountedItem
import app.evsator.CourseBlock
import api.CourseDefaults
import app.evsator.MentorScheduleApi as CourseManager
import api.CoursePreview
import api.DataResponse
import api.DictionaryListener
import api.DictionaryQuery
import api.ExerciseSession
import api.ExerciseSettings
import api.ItemComparator
import api.LevelTestSession
import api.NotificationSetting
import app.evsator.TextValue
import app.evsator.ItemList
import app.evsator.CloudAfter3DSResponseSerializer
import app.evsator.Review2 as PageState
import app.evsator.BaseFeedLoader as PagedLoader
import api.PlanOffer
import app.evsator.PurchaseManager
import api.PurchaseRequest
import api.RequestCallbacks
import api.Section
import api.SubscriptionPlan
import api.SubscriptionType
import api.TestAnswer
import api.TestQuestion
import api.UploadResult
import api.Word
import api.WordEntry
import app.evsator.DictionaryCollectionPreview as WordSet
import api.WordSwapper
import api.WordsPage
import app.EvsaTor.BaseManager
import app.EvsaTor.DictionaryRepository as DictionaryManager
import app.EvsaTor.TeacherCourseBlock
import app.EvsaTor.TeacherLesson
import app.fragments.courses.teacher.work.TeacherLessonWorkFragment
import app.fragments.profile.settings.NotificationsSettingsFragment
import app.fragments.tests.TestWorkFragment
import app.layouts.ActionButtonView
import app.layouts.LayoutCallbacks
import app.layouts.LayoutResultCallbacks
import app.layouts.SettingsSwitchRow
import app.layouts.TestWorkLayout
import app.layouts.TitleTextView
import app.layouts.TopBarView
import app.common.AnswerSender
import collect.CollectCallbacks
import coroutines.TaskLambda
import app.board.StateHolder as DragDropState
import app.api.ApiClient
import io.jaldafen.android.presentation.mvp.dialog.presenter.cqa
import kotlin.jvm.internal.Ref
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import app.callbacks3.ActionCallback
import lambdas.DisposeCallback
import lambdas.ResponseCallback
import lambdas.SuspendCallback
import localization.Strings
import m0.zzbn
import m0.zzbp
import app.billing.StringState as ApiResponse
import network.JsonParser
import network.Predicates
import app.billing.CacheType as RequestOptions
import app.billing.CacheManager as ResponseCache
import network.RequestParams as QueryParams
import app.ui.util.AbstractDecoder as UserSession
import u2.zzbk
import app.callbacks2.AppTypography as Dimensions

/**
 * Merged callback bodies; [zza_2] selects which body runs for the captured values.
 */
class zzv(
    @JvmField val zzb_2: Any?,
    @JvmField val zzc_2: Any?,
    @JvmField val zzd_2: Any?,
    @JvmField val zze: Any?,
    @JvmField val zza_2: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // Each branch casts the captured fields and p1 to fixed types, so a zza_2 paired with
        // fields of other types throws ClassCastException on invoke. Any zza_2 outside 0..28 runs
        // the last branch.
        when (zza_2) {
            0 -> {
                val layoutState = zzb_2 as zzad
                val itemProvider = zzc_2 as zzs
                val subcomposeState = zzd_2 as zzbk
                val prefetchState = zze as zzav
                layoutState.zzc = zzau(itemProvider, subcomposeState, prefetchState)
                return DisposeCallback(2, layoutState)
            }
            1 -> {
                val header = zzb_2 as TopBarView
                val endButton = zzc_2 as ActionButtonView
                val startButton = zzd_2 as ActionButtonView
                val title = zze as TitleTextView
                val constraints = p1 as androidx.constraintlayout.widget.ConstraintSet
                // All constraints refer to views through getId(), and later views are placed
                // relative to header and endButton. Each of the four views needs its own id before
                // this runs.
                constraints.connect(header.getId(), 6, 0, 6)
                constraints.connect(header.getId(), 7, 0, 7)
                constraints.connect(header.getId(), 3, 0, 3)
                constraints.constrainWidth(header.getId(), 0)
                constraints.constrainHeight(header.getId(), Dimensions.dp(4))
                constraints.connect(endButton.getId(), 7, 0, 7)
                constraints.connect(endButton.getId(), 3, header.getId(), 4)
                constraints.constrainHeight(kotlin.jvm.internal.zzj.zzd(endButton, constraints, 4, 0, 4), 0)
                constraints.connect(startButton.getId(), 7, endButton.getId(), 6)
                constraints.connect(startButton.getId(), 3, header.getId(), 4)
                constraints.constrainHeight(kotlin.jvm.internal.zzj.zzd(startButton, constraints, 4, 0, 4), 0)
                constraints.connect(title.getId(), 6, 0, 6, Dimensions.dp(24))
                constraints.connect(title.getId(), 7, startButton.getId(), 6)
                constraints.centerVertically(title.getId(), endButton.getId())
                constraints.constrainWidth(title.getId(), 0)
                constraints.constrainHeight(title.getId(), -2)
                return Unit
            }
            2 -> {
                return TeacherLessonWorkFragment.lessonContent(zzb_2 as TeacherLessonWorkFragment, zzc_2 as State<Any?>, zzd_2 as State<Any?>, zze as State<Any?>, p1 as r0.zzp)
            }
            3 -> {
                val cache = zzb_2 as ResponseCache
                val path = zzc_2 as String
                val options = zzd_2 as RequestOptions
                val callback = zze as Function1<Any?, Any?>
                val success = p1 as Boolean
                // Only a successful save records its key.
                if (success) {
                    val key = ResponseCache.buildFileName(path, options)
                    val keys = cache.cacheFiles
                    // A key already present is not added again, so repeated saves of the same path
                    // and options leave one entry.
                    if (keys.firstOrNull { it == key } == null) {
                        keys.add(key)
                    }
                }
                // The callback receives the flag whether or not a key was recorded.
                callback.invoke(success)
                return Unit
            }
            4 -> {
                return NotificationsSettingsFragment.onSwitchChanged(zzb_2 as NotificationsSettingsFragment, zzc_2 as SettingsSwitchRow, zzd_2 as NotificationSetting, zze as Function0<Any?>, p1 as Boolean)
            }
            5 -> {
                val request = zzb_2 as CachedRequest
                val path = zzc_2 as String
                val onSuccess = zzd_2 as Function1<Any?, Any?>
                val onFailure = zze as Function0<Any?>
                val response = p1 as ApiResponse
                // A success whose body fails to decode goes straight to onFailure without trying
                // the cache. The cache is read only when the response itself is not a success.
                if (response.value) {
                    val serializer = request.responseSerializer()
                    val result = JsonParser.decodeOrNull(response.body, serializer)
                    if (result != null) {
                        // Only bodies that decoded are saved, so this branch never writes a body
                        // that failed to decode.
                        ResponseCache.instance.save(request.context(), response.body, path)
                        onSuccess.invoke(result)
                        return Unit
                    }
                } else {
                    val cached = ResponseCache.instance.load(path, request.context())
                    // An empty cached string is treated as nothing stored and ends in onFailure.
                    if (cached.length > 0) {
                        val result = JsonParser.decodeOrNull(cached, request.responseSerializer())
                        if (result != null) {
                            onSuccess.invoke(result)
                            return Unit
                        }
                    }
                }
                onFailure.invoke()
                return Unit
            }
            6 -> {
                val pageStateRef = zzb_2 as Ref.ObjectRef<*>
                val loader = zzc_2 as PagedLoader
                val onSuccess = zzd_2 as Function1<Any?, Any?>
                val onFailure = zze as Function0<Any?>
                val response = p1 as ApiResponse
                (pageStateRef.element as PageState).loading = false
                if (response.value) {
                    val root = JsonParser.parseElement(response.body)
                    val rootObject = root as? JsonObject
                    // Two body shapes are accepted. One is an object whose "data" holds the array,
                    // with an optional "meta.total". The other is a bare array, which never
                    // carries a total.
                    val data = if (rootObject != null) {
                        rootObject.get("data") as? JsonArray
                    } else {
                        root as? JsonArray
                    }
                    if (data != null) {
                        val serializer = loader.itemSerializer()
                        // The array is encoded back to a string so the same string-based
                        // decodeOrNull can apply the loader's serializer.
                        val items = JsonParser.decodeOrNull(JsonParser.json.encodeToString(JsonArray.serializer(), data), serializer) as List<*>?
                        if (items != null) {
                            (pageStateRef.element as PageState).pageNumber++
                            val meta = rootObject?.get("meta") as? JsonObject
                            // For a body like {"data":[…],"meta":{"total":57}}, every prepared
                            // CountedItem gets total 57. A missing or non-integer total sets it to
                            // null.
                            val totalElement: JsonElement? = meta?.get("total")
                            val total: Int? = if (totalElement != null) {
                                totalElement.jsonPrimitive.intOrNull
                            } else {
                                null
                            }
                            val prepared = loader.prepareItems(items)
                            for (item in prepared) {
                                val countedItem = item as? CountedItem
                                if (countedItem != null) {
                                    countedItem.total = total
                                }
                            }
                            loader.appendItems(prepared)
                            onSuccess.invoke(prepared)
                            return Unit
                        }
                    }
                }
                // Every failure path, including an undecodable body, re-delivers the items the
                // loader already holds through onSuccess. onFailure runs only when nothing has
                // been loaded yet.
                val loadedItems = loader.items
                if (loadedItems.isNotEmpty()) {
                    onSuccess.invoke(loader.prepareItems(loadedItems))
                } else {
                    onFailure.invoke()
                }
                return Unit
            }
            7 -> {
                val onSuccess = zzb_2 as Function1<Any?, Any?>
                val manager = zzc_2 as BaseManager
                val onFailure = zze as Function0<Any?>
                val response = p1 as ApiResponse
                if (response.value) {
                    val data = JsonParser.decodeOrNull(response.body, DataResponse.serializer()) as DataResponse?
                    if (data != null) {
                        onSuccess.invoke(data)
                        // dispatch runs only after onSuccess returns, and only when the body
                        // decoded.
                        manager.dispatch(1, zzd_2)
                        return Unit
                    }
                }
                onFailure.invoke()
                return Unit
            }
            8 -> {
                val counter = zzb_2 as Ref.IntRef
                val paths = zzc_2 as ArrayList<*>
                val onComplete = zzd_2 as Function1<Any?, Any?>
                val result = zze as UploadResult
                val path = p1 as String
                // The length check comes first, so an empty path is never counted. With three
                // paths that each report once, onComplete fires on the third non-empty result, and
                // a single empty result keeps it from firing.
                if (path.length > 0 && ++counter.element >= paths.size) {
                    onComplete.invoke(result)
                }
                return Unit
            }
            9 -> {
                val counter = zzb_2 as Ref.IntRef
                val sections = zzc_2 as ArrayList<Any?>
                val requests = zzd_2 as ArrayList<*>
                val onComplete = zze as Function1<Any?, Any?>
                val section = p1 as Section?
                counter.element++
                if (section != null && !(section.items as Collection<*>).isEmpty()) {
                    // Null sections and sections without items are left out of the result but
                    // still count toward completion.
                    sections.add(section)
                }
                if (counter.element >= requests.size) {
                    onComplete.invoke(sections.sortedWith(ItemComparator(3)))
                }
                return Unit
            }
            10 -> {
                val manager = zzb_2 as PurchaseManager
                val orderId = zzc_2 as String
                val onSuccess = zzd_2 as Function1<Any?, Any?>
                val onError = zze as Function1<Any?, Any?>
                val response = p1 as ApiResponse
                if (response.value) {
                    val order = JsonParser.decodeOrNull(response.body, CloudAfter3DSResponseSerializer) as ItemList?
                    if (order != null) {
                        val payments = order.payments
                        val payment = if (payments != null) {
                            payments.firstOrNull() as TextValue?
                        } else {
                            null
                        }
                        val status = payment?.text
                        // Only "paid" and "pending" are handled. Any other status, a missing
                        // payment list or an undecodable body ends in the localized error message.
                        if (status == "paid") {
                            // Success is reported through a launched task carrying orderId rather
                            // than called directly here.
                            AnswerSender.launch(SuspendCallback(onSuccess, orderId, null, 5))
                            return Unit
                        }
                        if (status == "pending") {
                            // A pending order goes back to the manager with the same callbacks,
                            // and nothing is reported yet.
                            manager.checkPendingOrder(orderId, onSuccess, onError)
                            return Unit
                        }
                    }
                }
                onError.invoke(Strings.localized("purchase_cloud_order_process_error"))
                return Unit
            }
            11 -> {
                val manager = zzb_2 as PurchaseManager
                val type = zzc_2 as SubscriptionType
                val request = zzd_2 as PurchaseRequest
                val onComplete = zze as Function0<Any?>
                manager.loadProducts(type, request, onComplete)
                return Unit
            }
            12 -> {
                val type = zzb_2 as SubscriptionType
                val onSuccess = zzc_2 as Function1<Any?, Any?>
                val onFailure = zzd_2 as Function0<Any?>
                val offer = zze as PlanOffer
                val response = p1 as ApiResponse
                if (response.value) {
                    val plans = JsonParser.decodeOrNull(response.body, ListSerializer(SubscriptionPlan.serializer())) as List<*>?
                    val prefix = when (type.ordinal) {
                        0 -> "premium"
                        1 -> "teacher"
                        else -> throw NoWhenBranchMatchedException()
                    }
                    val filtered: ArrayList<Any?>? = if (plans != null) {
                        val matching = ArrayList<Any?>()
                        for (item in plans) {
                            val productId = (item as SubscriptionPlan).productId
                            // A plan is kept only when its productId passes the check against the
                            // type prefix and fails it for both "family" and "mentors".
                            if (productId.startsWith(prefix, true) && !productId.startsWith("family", true)
                                && !productId.startsWith("mentors", true)) {
                                matching.add(item)
                            }
                        }
                        matching
                    } else {
                        null
                    }
                    // An empty filtered list still counts as success. onFailure runs only for a
                    // failed response or an undecodable plan list.
                    if (filtered != null) {
                        for (item in filtered) {
                            (item as SubscriptionPlan).offer = offer
                        }
                        onSuccess.invoke(filtered)
                        return Unit
                    }
                }
                onFailure.invoke()
                return Unit
            }
            13 -> {
                val onError = zzb_2 as Function1<Any?, Any?>
                val session = zzc_2 as ExerciseSession
                val settings = zzd_2 as ExerciseSettings
                val onResult = zze as Function1<Any?, Any?>
                val response = p1 as ApiResponse
                if (response.value) {
                    val root = JsonParser.parseElement(response.body) as? JsonObject
                    val idElement: JsonElement? = root?.get("id")
                    val id: Int? = if (idElement != null) idElement.jsonPrimitive.intOrNull else null
                    val difficultyElement: JsonElement? = root?.get("difficulty")
                    val difficulty: Int? = if (difficultyElement != null) difficultyElement.jsonPrimitive.intOrNull else null
                    // Both id and difficulty must be integers. A missing or non-integer value
                    // reports onError with an empty message.
                    if (id != null && difficulty != null) {
                        CourseDefaults.levels
                        val callback = LayoutCallbacks(session, id, difficulty, settings, onResult, 5)
                        CourseManager.instance.startCourse(id, difficulty, callback, onError)
                        return Unit
                    }
                }
                onError.invoke("")
                return Unit
            }
            14 -> {
                val manager = zzb_2 as CourseManager
                val onError = zzc_2 as Function1<Any?, Any?>
                val onFailure = zzd_2 as ActionCallback
                val onComplete = zze as Function1<Any?, Any?>
                val response = p1 as ApiResponse
                val error = response.info as? Throwable
                // A response error takes precedence over the success flag and is the only path
                // that clears pendingCourse.
                if (error != null) {
                    manager.lastValue = ""
                    onError.invoke(error.message)
                } else if (response.value) {
                    // On success the session is refreshed first, and onFailure also serves as the
                    // refresh's failure callback.
                    UserSession.getConfig().getUserProfile(androidx.compose.runtime.zzp(manager, onFailure, onComplete, 9), onFailure)
                } else {
                    onFailure.invoke()
                }
                return Unit
            }
            15 -> {
                val manager = zzb_2 as CourseManager
                val courses = zzc_2 as List<*>
                val onFailure = zzd_2 as ActionCallback
                val onComplete = zze as Function1<Any?, Any?>
                val previews = p1 as List<*>
                val withCourse = ArrayList<Any?>()
                // Previews without a course are dropped before their ids are collected.
                for (preview in previews) {
                    if ((preview as CoursePreview).course() != null) {
                        withCourse.add(preview)
                    }
                }
                val ids = ArrayList<Any?>(withCourse.size)
                for (preview in withCourse) {
                    ids.add((preview as CoursePreview).id())
                }
                // "selected" is always requested first, followed by one request per remaining
                // preview id.
                val paths = listOf("selected") + ids
                val onLoaded = zzal(29, manager, onComplete)
                val counter = Ref.IntRef()
                val loaded = ArrayList<Any?>()
                // All requests share counter and loaded through this collector and the per-request
                // callbacks.
                val collector = CollectCallbacks(counter, paths, loaded, onLoaded, onFailure, 4)
                for (item in paths) {
                    val id = item as String
                    val params = QueryParams(1)
                    // user_id is added for every path except "selected".
                    if (id != "selected") {
                        params.put("user_id", UserSession.getConfig().user.id.toString())
                    }
                    val client = ApiClient(7)
                    val path = "/courses/$id"
                    client.getWithParams(path, params, LayoutCallbacks(counter, courses, id, loaded, collector, 8))
                }
                return Unit
            }
            16 -> {
                val blockLesson = zzb_2 as TeacherCourseBlock.Lesson?
                val blocks = zzc_2 as List<*>
                val onFailure = zzd_2 as Function0<Any?>
                val onComplete = zze as Function1<Any?, Any?>
                val response = p1 as ApiResponse
                if (response.value) {
                    val lesson = JsonParser.decodeOrNull(response.body, TeacherLesson.serializer()) as TeacherLesson?
                    if (lesson != null) {
                        // This is attached before courseId is read below, which decides whether
                        // tests are fetched.
                        lesson.blockLesson = blockLesson
                        val blockLessons = ArrayList<Any?>()
                        for (block in blocks) {
                            blockLessons.addAll((block as CourseBlock).lessons())
                        }
                        val testLists = ArrayList<List<*>>()
                        for (knowledge in lesson.knowledges()) {
                            val tests = (knowledge as TeacherLesson.Knowledge).tests()
                            if (tests != null) {
                                testLists.add(tests)
                            }
                        }
                        val tests = testLists.flatten()
                        for (item in tests) {
                            val test = item as TeacherLesson.Knowledge.Test
                            // The predicate writes test.position into testingLesson for every
                            // candidate it checks. The position is therefore copied even when no
                            // lesson matches, as long as blockLessons is not empty.
                            val matched = blockLessons.firstOrNull { candidate ->
                                val candidateLesson = candidate as TeacherCourseBlock.Lesson
                                val testingLesson = test.testingLesson
                                if (testingLesson != null) {
                                    testingLesson.position = test.position
                                }
                                testingLesson != null && candidateLesson.id == testingLesson.lessonId
                            } as TeacherCourseBlock.Lesson?
                            val title = matched?.title
                            // A title is copied only from a block lesson whose id equals the
                            // test's testingLesson.lessonId. Tests without a match keep their
                            // title.
                            if (title != null) {
                                val testingLesson = test.testingLesson
                                if (testingLesson != null) {
                                    testingLesson.position = test.position
                                }
                                if (testingLesson != null) {
                                    testingLesson.title = title
                                }
                            }
                        }
                        val finish = ActionCallback(23, onComplete, lesson)
                        var courseId: String? = ""
                        val attachedLesson = lesson.blockLesson
                        if (attachedLesson != null) {
                            val previewInfo = attachedLesson.previewInfo
                            if (previewInfo != null) {
                                val previewCourseId = previewInfo.courseId
                                if (previewCourseId != null) {
                                    courseId = previewCourseId
                                }
                            }
                        } else {
                            courseId = null
                        }
                        val lessonId = lesson.id
                        val counter = Ref.IntRef()
                        val onTestsLoaded = androidx.compose.runtime.zzp(counter, lesson, finish, 13)
                        // courseId is null only when no block lesson is attached. In that case no
                        // tests are requested and finish runs directly.
                        if (courseId != null) {
                            // One tests request is sent per knowledge, and all of them share
                            // counter through onTestsLoaded.
                            for (knowledge in lesson.knowledges()) {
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
                onFailure.invoke()
                return Unit
            }
            17 -> {
                val onFailure = zzb_2 as Function0<Any?>
                val testId = zzc_2 as String
                val session = zzd_2 as LevelTestSession
                val onSuccess = zze as Function1<Any?, Any?>
                val response = p1 as ApiResponse
                if (response.value) {
                    val client = ApiClient(7)
                    val path = "/testing/level-test/$testId"
                    // The first response's body is not read. A success only triggers loading the
                    // level test by testId.
                    client.get(ResponseCallback(session, onSuccess, onFailure, 25), path)
                } else {
                    onFailure.invoke()
                }
                return Unit
            }
            18 -> {
                val manager = zzb_2 as DictionaryManager
                val query = zzc_2 as DictionaryQuery
                val callback = zzd_2 as Function1<Any?, Any?>
                val listener = zze as DictionaryListener
                AnswerSender.launch(TaskLambda(manager, query, callback, listener, null, 8))
                return Unit
            }
            19 -> {
                val manager = zzb_2 as DictionaryManager
                val onSuccess = zzc_2 as Function0<Any?>
                val onFailure = zzd_2 as Function0<Any?>
                val source = zze as String
                val word = p1 as WordEntry
                manager.addWords(listOf(word), onSuccess, onFailure, source)
                return Unit
            }
            20 -> {
                val wordSet = zzb_2 as WordSet
                val onStarted = zzc_2 as androidx.compose.runtime.zzp
                val manager = zzd_2 as DictionaryManager
                val onFailure = zze as Function0<Any?>
                val response = p1 as ApiResponse
                if (response.value) {
                    val root = JsonParser.parseElement(response.body) as? JsonObject
                    if (root != null) {
                        var examId: String? = null
                        val examElement: JsonElement? = root.get("id_exam")
                        if (examElement != null) {
                            examId = examElement.jsonPrimitive.contentOrNull
                        }
                        // id_exam must be a non-null primitive, and its text becomes examId. Exam
                        // state and step are reset before onStarted and the change notification.
                        if (examId != null) {
                            wordSet.trainingLastDate = ""
                            wordSet.trainingsCount = 0
                            wordSet.examId = examId
                            onStarted.invoke()
                            manager.stateLock.notifyObservers()
                            return Unit
                        }
                    }
                }
                onFailure.invoke()
                return Unit
            }
            21 -> {
                val wordIds = zzb_2 as ArrayList<*>
                val onCancel = zzc_2 as ActionCallback
                val manager = zzd_2 as DictionaryManager
                val callback = zze as RequestCallbacks
                // p1 is the confirmation result. False runs onCancel and sends nothing.
                if (p1 as Boolean) {
                    val elements = ArrayList<JsonElement>(wordIds.size)
                    for (wordId in wordIds) {
                        // Each id must be a Number. For ids 12 and 34 the body is
                        // {"wordIds":[12,34]}.
                        elements.add(JsonPrimitive((wordId as Number).toInt()))
                    }
                    val body = JsonObject(mapOf("wordIds" to JsonArray(elements)))
                    val json = JsonParser.json.encodeToString(JsonObject.serializer(), body)
                    ApiClient(7).post("/words/dictionary/words/batch", json, RequestCallbacks(8, manager, callback))
                } else {
                    onCancel.invoke()
                }
                return Unit
            }
            22 -> {
                val manager = zzb_2 as DictionaryManager
                val removedIds = zzc_2 as ArrayList<*>
                val setId = zzd_2 as String
                val page = zze as WordsPage
                val response = p1 as ApiResponse
                // A failed response changes nothing and calls no callback.
                if (response.value) {
                    val wordSets = manager.wordSets
                    // Both lists are adjusted separately, so a set present in each has both counts
                    // lowered.
                    if (wordSets != null) {
                        val wordSet = wordSets.firstOrNull { (it as WordSet).id == setId } as WordSet?
                        if (wordSet != null) {
                            // The count drops by the number of removed ids, e.g. 3 ids lower
                            // wordCount by 3, whether or not the page held those words.
                            wordSet.wordCount -= removedIds.size
                        }
                    }
                    val userWordSets = manager.userWordSets
                    if (userWordSets != null) {
                        val wordSet = userWordSets.firstOrNull { (it as WordSet).id == setId } as WordSet?
                        if (wordSet != null) {
                            wordSet.wordCount -= removedIds.size
                        }
                    }
                    for (item in removedIds) {
                        val wordId = item as String
                        val words = page.words
                        if (words != null) {
                            words.removeAll(Predicates(wordId, 5))
                        }
                        val selectedWords = page.selectedWords
                        if (selectedWords != null) {
                            selectedWords.removeAll(Predicates(wordId, 6))
                        }
                    }
                    manager.changes.notifyChanged()
                }
                return Unit
            }
            23 -> {
                val onDone = zzb_2 as Function0<Any?>
                val suggestions = zzc_2 as WordSwapper
                val word = zzd_2 as Word
                val onFailure = zze as Function0<Any?>
                val response = p1 as ApiResponse
                if (response.value) {
                    val root = JsonParser.parseElement(response.body) as? JsonObject
                    if (root != null) {
                        val answer = root.get("answer")
                        // answer is checked as an object first. An object without newWord still
                        // counts as done, without replacing the word.
                        if (answer is JsonObject) {
                            val answerObject = root.get("answer") as JsonObject
                            val newWord = answerObject.get("newWord") as? JsonObject
                            if (newWord != null) {
                                val encoded = JsonParser.json.encodeToString(JsonObject.serializer(), newWord)
                                // If newWord fails to decode, replace receives null, the same as
                                // for "no_word".
                                suggestions.replace(word, JsonParser.decodeOrNull(encoded, Word.serializer()) as Word?)
                            }
                            onDone.invoke()
                            return Unit
                        }
                        if (answer is JsonPrimitive) {
                            val answerPrimitive = root.get("answer") as JsonPrimitive
                            // Only the exact text "no_word" replaces the word with null. Any other
                            // primitive ends in onFailure.
                            if (answerPrimitive.content == "no_word") {
                                suggestions.replace(word, null)
                                onDone.invoke()
                                return Unit
                            }
                        }
                    }
                }
                onFailure.invoke()
                return Unit
            }
            24 -> {
                return TestWorkFragment.bindLayout(zzb_2 as Ref.ObjectRef<*>, zzc_2 as TestQuestion, zzd_2 as TestAnswer, zze as TestWorkFragment, p1 as TestWorkLayout)
            }
            25 -> {
                return cqa.zzfc(zzb_2 as cqa, zzc_2 as String, zzd_2 as String, zze as String, p1 as wr.zza)
            }
            26 -> {
                val animatable = zzb_2 as i0.zzb
                val animationState = zzc_2 as i0.zzk
                val onUpdate = zzd_2 as Function1<Any?, Any?>?
                val finished = zze as Ref.BooleanRef
                val scope = p1 as i0.zzi
                i0.zzc.zzl(scope, animatable.zzc_2)
                val valueState = scope.zze as MutableState<Any?>
                val clamped = i0.zzb.zza(animatable, valueState.getValue())
                // When the clamped value differs from the current one, both value states take the
                // clamped value, the run is stopped and finished is set. Otherwise onUpdate sees
                // the unchanged value.
                if (clamped != valueState.getValue()) {
                    (animatable.zzc_2.zzb_2 as MutableState<Any?>).value = clamped
                    (animationState.zzb_2 as MutableState<Any?>).value = clamped
                    if (onUpdate != null) {
                        onUpdate.invoke(animatable)
                    }
                    (scope.zzi as MutableState<Any?>).value = false
                    scope.zzd.invoke()
                    // finished is set only on this clamped path.
                    finished.element = true
                } else if (onUpdate != null) {
                    onUpdate.invoke(animatable)
                }
                return Unit
            }
            27 -> {
                val onStart = zzb_2 as Function0<Any?>?
                val dragState = zzc_2 as DragDropState
                val target = zzd_2 as androidx.compose.runtime.internal.ComposableLambda
                val offsetState = zze as MutableState<Any?>
                val delta = p1 as androidx.compose.ui.geometry.Offset
                if (onStart != null) {
                    onStart.invoke()
                }
                (dragState.enabledState as MutableState<Any?>).value = true
                val position = ((offsetState.value as androidx.compose.ui.geometry.Offset) + delta).packedValue
                (dragState.offsetState as MutableState<Any?>).value = androidx.compose.ui.geometry.Offset(position)
                (dragState.errorState as MutableState<Any?>).value = target
                return Unit
            }
            28 -> {
                val previousValue = zzb_2 as Ref.FloatRef
                val scrollScope = zzc_2 as zzbn
                val velocity = zzd_2 as Ref.FloatRef
                val scope = p1 as i0.zzi
                // delta is the change since the previous frame. previousValue is then set to the
                // current value regardless of how much was consumed.
                val delta = ((scope.zze as MutableState<Any?>).value as Number).toFloat() - previousValue.element
                val consumed = scrollScope.zza(delta)
                previousValue.element = ((scope.zze as MutableState<Any?>).value as Number).toFloat()
                velocity.element = (scope.zza.zzb.invoke(scope.zzf) as Number).toFloat()
                // The run stops once more than 0.5 of a frame's delta goes unconsumed. A delta of
                // 10 with 9.2 consumed leaves 0.8 and stops it.
                if (Math.abs(delta - consumed) > 0.5f) {
                    (scope.zzi as MutableState<Any?>).value = false
                    scope.zzd.invoke()
                }
                return Unit
            }
            else -> {
                val previousValue = zzb_2 as Ref.FloatRef
                val scrollLogic = zzc_2 as m0.zzaq
                val scrollScope = zzd_2 as zzbp
                val shouldStop = zze as LayoutCallbacks
                val scope = p1 as i0.zzi
                val valueState = scope.zze
                val cancel = scope.zzd
                val runningState = scope.zzi
                val delta = ((valueState as MutableState<Any?>).value as Number).toFloat() - previousValue.element
                if (!m0.zzak.zza(delta)) {
                    if (!m0.zzak.zza(delta - scrollLogic.zzc(scrollScope, delta))) {
                        (runningState as MutableState<Any?>).value = false
                        cancel.invoke()
                        return Unit
                    }
                    // previousValue moves by the whole delta only on this path. When
                    // m0.zzak.zza(delta) is true, it stays put.
                    previousValue.element += delta
                }
                // shouldStop is checked on every frame that did not already stop, with the running
                // total as its argument.
                if (shouldStop.invoke(previousValue.element) as Boolean) {
                    (runningState as MutableState<Any?>).value = false
                    cancel.invoke()
                }
                return Unit
            }
        }
    }
}
