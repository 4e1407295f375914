// Branches of zzv that no app code creates (library copies / lambdas nothing makes); kept aside, not built: see README
package androidx.compose.foundation.lazy.layout

import androidx.compose.runtime.State
import api.CachedRequest
import api.DataResponse
import api.DictionaryListener
import api.DictionaryQuery
import api.ItemComparator
import api.LevelTestSession
import api.NotificationSetting
import api.PlanOffer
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
import api.WordSwapper
import api.WordsPage
import app.EvsaTor.BaseManager
import app.fragments.courses.teacher.work.TeacherLessonWorkFragment
import app.fragments.profile.settings.NotificationsSettingsFragment
import app.fragments.tests.TestWorkFragment
import app.layouts.ActionButtonView
import app.layouts.SettingsSwitchRow
import app.layouts.TestWorkLayout
import app.layouts.TitleTextView
import app.layouts.TopBarView
import coroutines.TaskLambda
import io.jaldafen.android.presentation.mvp.dialog.presenter.cqa
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonPrimitive
import lambdas.DisposeCallback
import lambdas.ResponseCallback
import m0.zzbn
import m0.zzbp
import network.Predicates
import u2.zzbk
import app.callbacks2.AppTypography as Dimensions

/**
 * Each branch casts the four captured values and p1 to its own types and returns explicitly. Any
 * kind not listed, such as 3, 6 or 10, reaches the else branch and must carry that branch's
 * capture types.
 */
private fun leftOutKinds(kind: Int, zzb_2: Any?, zzc_2: Any?, zzd_2: Any?, zze: Any?, p1: Any?): Any? {
    when (kind) {
            0 -> {
                val layoutState = zzb_2 as zzad
                val itemProvider = zzc_2 as zzs
                val subcomposeState = zzd_2 as zzbk
                val prefetchState = zze as zzav
                // The value built from the three captures is stored on layoutState. The returned
                // DisposeCallback of kind 2 holds layoutState.
                layoutState.zzc = zzau(itemProvider, subcomposeState, prefetchState)
                return DisposeCallback(2, layoutState)
            }
            1 -> {
                val header = zzb_2 as TopBarView
                val endButton = zzc_2 as ActionButtonView
                val startButton = zzd_2 as ActionButtonView
                val title = zze as TitleTextView
                val constraints = p1 as androidx.constraintlayout.widget.ConstraintSet
                // Sides: 6 is start, 7 is end, 3 is top, 4 is bottom, and 0 is the parent. The
                // header stretches across the parent top (width 0 means match constraints) and is
                // 4dp high. The end button sits at the parent end under the header, and the start
                // button sits to the end button's left. The id returned by each zzj.zzd call gets
                // height 0.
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
                // The title runs from 24dp after the parent start up to the start button, is
                // centred vertically on the end button, and has a height of -2, which is wrap
                // content.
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
            4 -> {
                return NotificationsSettingsFragment.onSwitchChanged(zzb_2 as NotificationsSettingsFragment, zzc_2 as SettingsSwitchRow, zzd_2 as NotificationSetting, zze as Function0<Any?>, p1 as Boolean)
            }
            5 -> {
                val request = zzb_2 as CachedRequest
                val path = zzc_2 as String
                val onSuccess = zzd_2 as Function1<Any?, Any?>
                val onFailure = zze as Function0<Any?>
                val response = p1 as ApiResponse
                // On a good response the body must decode. Only then is the raw body cached under
                // path, before onSuccess runs. A body that fails to decode goes straight to
                // onFailure without trying the cache.
                if (response.value) {
                    val serializer = request.responseSerializer()
                    val result = JsonParser.decodeOrNull(response.body, serializer)
                    if (result != null) {
                        ResponseCache.instance.save(request.context(), response.body, path)
                        onSuccess.invoke(result)
                        return Unit
                    }
                } else {
                    // On a failed response, a non-empty cached body for the same path is decoded
                    // instead. Exactly one of onSuccess and onFailure runs.
                    val cached = ResponseCache.instance.load(path, request.context())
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
            7 -> {
                val onSuccess = zzb_2 as Function1<Any?, Any?>
                val manager = zzc_2 as BaseManager
                val onFailure = zze as Function0<Any?>
                val response = p1 as ApiResponse
                // onSuccess receives the decoded DataResponse, and then the manager dispatches 1
                // with the third capture passed through uncast. An undecodable body or a failed
                // response calls only onFailure.
                if (response.value) {
                    val data = JsonParser.decodeOrNull(response.body, DataResponse.serializer()) as DataResponse?
                    if (data != null) {
                        onSuccess.invoke(data)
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
                // An empty path short-circuits, so it is not counted. With three paths and reports
                // "a", "", "b", "c", the counter goes 1, 1, 2, 3, and onComplete fires on "c".
                // Because the test is >=, any later non-empty report fires it again.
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
                    sections.add(section)
                }
                if (counter.element >= requests.size) {
                    onComplete.invoke(sections.sortedWith(ItemComparator(3)))
                }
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
                            // Prefixes are matched ignoring case. For the premium type,
                            // "Premium_month" is kept and "teacher_year" is dropped. An empty
                            // filtered list still goes to onSuccess. Only a body that fails to
                            // decode, or a failed response, goes to onFailure.
                            if (productId.startsWith(prefix, true) && !productId.startsWith("family", true)
                                && !productId.startsWith("mentors", true)) {
                                matching.add(item)
                            }
                        }
                        matching
                    } else {
                        null
                    }
                    if (filtered != null) {
                        // Every kept plan gets the captured offer before onSuccess sees the list.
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
            17 -> {
                val onFailure = zzb_2 as Function0<Any?>
                val testId = zzc_2 as String
                val session = zzd_2 as LevelTestSession
                val onSuccess = zze as Function1<Any?, Any?>
                val response = p1 as ApiResponse
                // The first response's body is never read. Its success only triggers a second GET
                // of the level test for testId, whose ResponseCallback of kind 25 carries the
                // session and both callbacks.
                if (response.value) {
                    val client = ApiClient(7)
                    val path = "/testing/level-test/$testId"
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
                // The task gets the manager, query, callback and listener, with null as its fifth
                // argument, and is launched.
                AnswerSender.launch(TaskLambda(manager, query, callback, listener, null, 8))
                return Unit
            }
            19 -> {
                val manager = zzb_2 as DictionaryManager
                val onSuccess = zzc_2 as Function0<Any?>
                val onFailure = zzd_2 as Function0<Any?>
                val source = zze as String
                val word = p1 as WordEntry
                // The single word is wrapped in a list so the batch addWords call, with the
                // source, serves it.
                manager.addWords(listOf(word), onSuccess, onFailure, source)
                return Unit
            }
            21 -> {
                val wordIds = zzb_2 as ArrayList<*>
                val onCancel = zzc_2 as ActionCallback
                val manager = zzd_2 as DictionaryManager
                val callback = zze as RequestCallbacks
                // A true argument sends {"wordIds":[...]}, for example ids 3 and 7 give
                // {"wordIds":[3,7]}. A false argument calls only onCancel.
                if (p1 as Boolean) {
                    val elements = ArrayList<JsonElement>(wordIds.size)
                    for (wordId in wordIds) {
                        // Each id goes through Number.toInt. A Double such as 12.0 becomes 12, and
                        // a Long outside the Int range wraps.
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
                // On success, the first set with the id setId in wordSets and in userWordSets each
                // loses removedIds.size from wordCount, so 10 words minus 3 removed gives 7. A
                // failed response changes nothing and sends no notification.
                if (response.value) {
                    val wordSets = manager.wordSets
                    if (wordSets != null) {
                        val wordSet = wordSets.firstOrNull { (it as WordSet).id == setId } as WordSet?
                        if (wordSet != null) {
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
                    // Each id removes every matching word from the page's words and from
                    // selectedWords. notifyChanged runs once, after all removals.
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
                    // An "answer" object with a "newWord" object is re-encoded and decoded as a
                    // Word, which replaces word (null if it fails to decode). onDone runs even
                    // when newWord is absent. A primitive answer "no_word" replaces word with
                    // null. Any other shape, a non-object root or a failed response calls
                    // onFailure.
                    val root = JsonParser.parseElement(response.body) as? JsonObject
                    if (root != null) {
                        val answer = root.get("answer")
                        if (answer is JsonObject) {
                            val answerObject = root.get("answer") as JsonObject
                            val newWord = answerObject.get("newWord") as? JsonObject
                            if (newWord != null) {
                                val encoded = JsonParser.json.encodeToString(JsonObject.serializer(), newWord)
                                suggestions.replace(word, JsonParser.decodeOrNull(encoded, Word.serializer()) as Word?)
                            }
                            onDone.invoke()
                            return Unit
                        }
                        if (answer is JsonPrimitive) {
                            val answerPrimitive = root.get("answer") as JsonPrimitive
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
                // Kinds 24 and 25 pass their casts straight to the named handlers and return their
                // results.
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
                // After the zzl call, the value from scope.zze goes through i0.zzb.zza. Only when
                // that result differs are both states set before onUpdate runs. Then false is
                // written to scope.zzi, scope.zzd is invoked and finished is set. An equal result
                // only calls onUpdate.
                i0.zzc.zzl(scope, animatable.zzc_2)
                val valueState = scope.zze as MutableState<Any?>
                val clamped = i0.zzb.zza(animatable, valueState.getValue())
                if (clamped != valueState.getValue()) {
                    (animatable.zzc_2.zzb_2 as MutableState<Any?>).value = clamped
                    (animationState.zzb_2 as MutableState<Any?>).value = clamped
                    if (onUpdate != null) {
                        onUpdate.invoke(animatable)
                    }
                    (scope.zzi as MutableState<Any?>).value = false
                    scope.zzd.invoke()
                    finished.element = true
                } else if (onUpdate != null) {
                    onUpdate.invoke(animatable)
                }
                return Unit
            }
            28 -> {
                val previousValue = zzb_2 as Ref.FloatRef
                val scrollScope = zzc_2 as zzbn
                val velocity = zzd_2 as Ref.FloatRef
                val scope = p1 as i0.zzi
                // delta is the current value minus the value seen last time. previousValue is
                // updated whatever zza returns. For delta 10, a return of 9.8 leaves a gap of 0.2
                // and the branch carries on. A return of 8 leaves a gap of 2, above 0.5, so false
                // is written to scope.zzi and scope.zzd is invoked.
                val delta = ((scope.zze as MutableState<Any?>).value as Number).toFloat() - previousValue.element
                val consumed = scrollScope.zza(delta)
                previousValue.element = ((scope.zze as MutableState<Any?>).value as Number).toFloat()
                velocity.element = (scope.zza.zzb.invoke(scope.zzf) as Number).toFloat()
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
                // When zzak.zza rejects delta, the remainder after scrollLogic.zzc is checked the
                // same way. If that remainder is rejected too, it stops and returns before
                // previousValue moves. Otherwise previousValue advances by the whole delta.
                if (!m0.zzak.zza(delta)) {
                    if (!m0.zzak.zza(delta - scrollLogic.zzc(scrollScope, delta))) {
                        (runningState as MutableState<Any?>).value = false
                        cancel.invoke()
                        return Unit
                    }
                    previousValue.element += delta
                }
                // shouldStop sees the updated previousValue. A true result writes false into the
                // running state and invokes cancel.
                if (shouldStop.invoke(previousValue.element) as Boolean) {
                    (runningState as MutableState<Any?>).value = false
                    cancel.invoke()
                }
                return Unit
            }
    }
}

// Statements of zzv kind 16 (created by LessonLoader) left out: they write test.position into
// testingLesson.position, a field that neither TeacherLesson.Knowledge.Test nor TestingLesson (nor
// their serializers' keys) holds, and that nothing reads; kept aside, not built: see README
private fun leftOutStatements() {
    // stood at zzv.kt:287-289, in the firstOrNull predicate after `val testingLesson = test.testingLesson`
                                if (testingLesson != null) {
                                    testingLesson.position = test.position
                                }
    // stood at zzv.kt:298-300, in `if (title != null)` after `val testingLesson = test.testingLesson`
                                if (testingLesson != null) {
                                    testingLesson.position = test.position
                                }
}
