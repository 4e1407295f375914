package app.evsator

import androidx.compose.foundation.lazy.layout.zzan
import androidx.compose.runtime.zzah
import androidx.compose.runtime.MutableState
import androidx.constraintlayout.widget.ConstraintSet
import app.api.ApiClient
import app.ui.util.AbstractDecoder
import app.EvsaTor.DictionaryRepository
import app.fragments.crosswords.CrosswordsWorkFragment
import app.fragments.duel.DuelGameFragment
import app.fragments.tests.TestWorkFragment
import app.fragments.tests.vocabulary.VocabularyTestFragment
import app.layouts.ClozeLayout
import app.layouts.CrosswordCellView
import app.layouts.LabelBox
import app.layouts.popups.CrosswordQuestionsPopup
import chat.ChatWebBridge
import chat.ConversationListener
import app.zaldara.ErrorActionWrapper
import app.zaldara.ListPresentationHandler
import com.google.android.gms.internal.measurement.zzex
import consumers.ConsumerAdapter
import app.billing.AppConstants
import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.billing.Platform
import app.billing.StringState
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import app.dispatch.CaseHandler
import app.dispatch.ContentLambda
import app.dispatch.LambdaDispatcher2
import drag.DragState
import drag.IndexStyle
import drawhelpers.DrawHelpers
import drawing.ContentDrawer
import geometry.FloatPairValue
import geometry.packed
import geometry.difference
import graphics.FillBrush
import graphics.LayerScope
import graphics.OutlineHolder
import graphics.OutlineShape
import kotlin.random.Random
import network.RequestParams
import interaction.InteractionEmitter
import interaction.InteractionEvent
import app.zaldara.ErrorActionWrapper as FunctionAdapter
import io.jaldafen.android.data.network.wss_responses.ConversationPartsBatchRtsMessage
import io.jaldafen.android.lib.models.Admin
import io.jaldafen.android.lib.network.responses.conversation.DataConversation
import io.jaldafen.android.lib.network.responses.messages.MessageData
import io.jaldafen.android.lib.network.responses.messages.MessagesResponse
import io.jaldafen.android.presentation.mvp.dialog.presenter.cqa
import io.reactivex.Observable
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit
import jsontree.TreeArray
import jsontree.TreeObject
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import listeners.ListenerAction
import listeners.ListenerHolder
import listeners.ListenerItem
import listeners.ListenerResult
import localization.Strings
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import chat.ConversationHolder
import session.UserSession
import theme.Theme
import theme.ThemeProvider
import kotlin.Pair as JsonPair
import units.InterpolationInput
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Shared callback body; [caseId] selects which callback runs, [p1] and [p2] are its captured values.
 */
@Suppress("CyclomaticComplexMethod", "LongMethod")
class ContinuationDispatcher(
    @JvmField val caseId: Int,
    @JvmField val p1: Any?,
    @JvmField val p2: Any?,
) : Function1<Any?, Any?> {
    @Suppress("CyclomaticComplexMethod", "LongMethod", "UNCHECKED_CAST")
    override fun invoke(obj: Any?): Any? {
        // The value of caseId decides how p1, p2 and obj are cast. A pairing that doesn't match
        // the branch fails with ClassCastException. Any caseId not listed, negative ones included,
        // falls through to the drag-layer branch.
        return when (caseId) {
            0 -> {
                val dispatcher = p1 as LambdaDispatcher2
                val handler = p2 as CaseHandler
                val stringState = obj as StringState
                // When the body doesn't decode to a video piece, the dispatcher runs straight away
                // and no cache load happens.
                val videoPiece = AppUtils.decodeFromJson(
                    stringState.body,
                    VideoPiece.serializer(),
                ) as VideoPiece?
                if (videoPiece != null) {
                    CacheManager.loadOrFetch(
                        videoPiece.videoUrl,
                        videoPiece.id.toString(),
                        ImageCacheType.PHRASES_MASTER_VIDEO_PIECE,
                        CaseHandler(handler, videoPiece, dispatcher, 19),
                    )
                } else {
                    dispatcher.invoke()
                }
                Unit
            }
            1 -> {
                val callback = p2 as Function1<List<TestPreview>, *>
                val tests = (obj as List<TestPreview>).toMutableList()
                // Previews matching the removal predicate are dropped before sorting.
                tests.removeAll(MappingFunction(12) as (TestPreview) -> Boolean)
                // Sorting is skipped for zero or one preview, since the order can't change.
                if (tests.size > 1) {
                    tests.sortWith(ComparatorLambdas(6))
                }
                // Reversing after the sort gives the opposite of the comparator's order. The
                // built-in tests are added afterwards, so the reverse never moves them.
                Collections.reverse(tests)
                // The two built-in tests are always listed first.
                val commonTest = TestPreview()
                commonTest.slug = "common"
                commonTest.title = Strings.localized("language_test_title")
                val platform = AppConstants.PLATFORM
                // The image folder depends on the platform.
                commonTest.thumbnailUrl = AppUtils.withImageExtension(
                    if (platform == Platform.IOS) {
                        "images/tests/test_language"
                    } else {
                        "webp/tests/test_language"
                    },
                )
                // The durations shown are fixed texts: 12 minutes for the language test and 8 for
                // vocabulary.
                commonTest.customDescription = "12 ${Strings.localized("minutes")}"
                val vocabularyTest = TestPreview()
                vocabularyTest.slug = "vocabulary"
                vocabularyTest.title = Strings.localized("vocabulary_test_title")
                vocabularyTest.thumbnailUrl = AppUtils.withImageExtension(
                    if (platform == Platform.IOS) {
                        "images/tests/test_vocabulary"
                    } else {
                        "webp/tests/test_vocabulary"
                    },
                )
                vocabularyTest.customDescription = "8 ${Strings.localized("minutes")}"
                // Inserting at index 0 keeps the order common then vocabulary, ahead of every
                // fetched test.
                tests.addAll(0, AbstractDecoder.listOf(commonTest, vocabularyTest))
                callback.invoke(tests)
                Unit
            }
            2 -> {
                val correctAnswers = p1 as Int?
                val totalAnswers = p2 as Int?
                if (correctAnswers != null && totalAnswers != null) {
                    // The done message is posted only when both counts are known.
                    val params = RequestParams(1)
                    params.put("right", correctAnswers.toString())
                    params.put("total", totalAnswers.toString())
                    ApiClient(7).post("/trainer/done_msg", params, MappingFunction(13))
                }
                Unit
            }
            3 -> {
                val exercise = p1 as TranslateExercise
                val json = p2 as JsonObject
                // The answer object is serialised to a string to form the request body.
                ApiClient(7).postJsonDefault(
                    "/process/writings/${exercise.id}/answers",
                    AppUtils.json.encodeToString(JsonObject.serializer(), json),
                    MappingFunction(14),
                )
                Unit
            }
            4 -> {
                val callback = p1 as Function1<Boolean, *>
                val pendingRows = p2 as ArrayList<*>
                val stringState = obj as StringState
                if (stringState.success) {
                    if (AppUtils.decodeFromJson(
                            stringState.body,
                            ListSerializer(UserNotificationSerializer),
                        ) as List<*>? != null
                    ) {
                        callback.invoke(true)
                        // On success the contacts keep their new states; any other outcome,
                        // including a body that doesn't decode, falls through to the rollback.
                        return Unit
                    }
                }

                // The request failed: restore the previous contact states.
                for (row in pendingRows) {
                    // Each pending row pairs a contact with its previous, possibly null, active
                    // flag.
                    val pendingRow = row as JsonPair<*, *>
                    val mentor = pendingRow.first as MentorContact
                    mentor.isContactActive = pendingRow.second as Boolean?
                }

                callback.invoke(false)
                Unit
            }
            5 -> {
                val profile = p1 as UserProfileManager
                val callback = p2 as Function0<*>
                val stringState = obj as StringState

                // A body that isn't a JSON object leaves the counts untouched, but the callback
                // still runs.
                val data = AppUtils.parseJsonObject(stringState.body) as? JsonObject
                if (data != null) {
                    val lessonsLeft = data["lessons_left_count"]
                        ?.let { it.jsonPrimitive.intOrNull } ?: 0
                    val introLessonsLeft = data["intro_lessons_balance"]
                        ?.let { it.jsonPrimitive.intOrNull } ?: 0

                    // A missing or non-integer field counts as 0, and negative balances are
                    // clamped to 0.
                    profile.userInfo.paidLessonsBalance = maxOf(lessonsLeft, 0)
                    profile.userInfo.introLessonsBalance = maxOf(introLessonsLeft, 0)
                }

                callback.invoke()
                Unit
            }
            6 -> {
                val imageUrls = p1 as ArrayList<*>
                val callback = p2 as ResultCallback
                val cursorIds = obj as List<Number>

                // This value goes negative when there are more ids than URLs, and then no nulls
                // are sent. For example, 5 URLs and 3 ids give 3 id strings followed by 2 nulls,
                // so the callback fires once per URL.
                var emptyCount = imageUrls.size - cursorIds.size
                for (id in cursorIds) {
                    // toInt() drops any fractional part of the Number before it is turned into
                    // text.
                    callback.invoke(id.toInt().toString())
                }
                while (emptyCount > 0) {
                    callback.invoke(null)
                    emptyCount--
                }
                Unit
            }
            7 -> {
                val callback = p1 as ListUpdateHandler
                val onFail = p2 as Function0<*>
                val stringState = obj as StringState
                if (stringState.success) {
                    val json = AppUtils.parseJsonObject(stringState.body) as? JsonObject
                    // Without an allHistory array the result goes to onFail, as does a failed
                    // request.
                    val historyArray = json?.get("allHistory") as? JsonArray
                    if (historyArray != null) {
                        val entries = AppUtils.decodeFromJson(
                            AppUtils.json.encodeToString(JsonArray.serializer(), historyArray),
                            ListSerializer(TrainingHistory.serializer()),
                        ) as List<*>?
                        if (entries != null) {
                            callback.invoke(entries)
                            return Unit
                        }
                    }
                }
                onFail.invoke()
                Unit
            }
            8 -> {
                val dictionary = p1 as DictionaryRepository
                val dispatcher = p2 as ContinuationDispatcher
                val stringState = obj as StringState
                val linkedIds = ArrayList<Int>()

                if (stringState.success) {
                    val json = AppUtils.parseJsonObject(stringState.body) as? JsonObject
                    if (json != null) {
                        // Ids that aren't integers are skipped.
                        val successAdded = json["successAddedDictionaryIds"] as? JsonArray
                        if (successAdded != null) {
                            val successIds = successAdded.mapNotNull {
                                it.jsonPrimitive.intOrNull
                            }
                            linkedIds.addAll(successIds)
                        }
                        val failedToAdd = json["failedToAdd"] as? JsonArray
                        if (failedToAdd != null) {
                            // Words that were already added are resolved to their dictionary ids.
                            for (failedItem in failedToAdd) {
                                val wordIdentifier = failedItem.jsonPrimitive.intOrNull
                                if (wordIdentifier != null) {
                                    var resolvedWordId: Int? = null
                                    var i = 0
                                    val total = dictionary.wordCount
                                    while (i < total) {
                                        val candidate = dictionary.words.elementAt(i) as DictionaryWord?
                                        if (candidate != null && candidate.wordId == wordIdentifier) {
                                            // Only the first word whose wordId matches is used.
                                            // Its id goes through text and toIntOrNull,
                                            // and a null id leaves nothing resolved.
                                            resolvedWordId = candidate.id?.toString()?.let { it.toIntOrNull() }
                                            break
                                        }
                                        i++
                                    }
                                    // Only resolved ids are checked for duplicates; ids from
                                    // successAddedDictionaryIds are added as they come.
                                    if (resolvedWordId != null && !linkedIds.contains(resolvedWordId)) {
                                        linkedIds.add(resolvedWordId)
                                    }
                                }
                            }
                        }
                    }
                }

                // The words are reloaded only when something was linked. Both the result callback
                // and the second handler receive the same id list. An empty list is forwarded at
                // once, without a reload.
                if (linkedIds.isNotEmpty()) {
                    dictionary.loadWords(
                        SortMode.NEW_FIRST,
                        false,
                        ContinuationDispatcher(9, dispatcher, linkedIds),
                        LambdaDispatcher2(28, dispatcher, linkedIds),
                    )
                } else {
                    dispatcher.invoke(linkedIds)
                }
                Unit
            }
            9 -> {
                // This branch just forwards the linked ids once the reload above completes.
                val dispatcher = p1 as ContinuationDispatcher
                val linkedIds = p2 as ArrayList<*>
                dispatcher.invoke(linkedIds)
                Unit
            }
            10 -> {
                val state = p1 as ContentPageState
                val retry = p2 as LambdaDispatcher2
                // The secondary page is set before the retry runs, so the retry sees the new
                // entry.
                state.secondaryPage = obj as SourceWordEntry
                retry.invoke()
                Unit
            }
            11 -> {
                val callback = p1 as ContentLambda
                val onFail = p2 as Function0<*>
                val stringState = obj as StringState
                if (stringState.success) {
                    val json = AppUtils.parseJsonObject(stringState.body) as? JsonObject
                    if (json != null) {
                        val variantsArray = json["variants"] as? JsonArray
                        val wordName = json["word"]?.let { it.jsonPrimitive.content }
                        val wordId = json["word_id"]?.let { it.jsonPrimitive.intOrNull }
                        val isFinished = json["isFinished"]?.let { it.jsonPrimitive.booleanOrNull }
                        val variants = if (variantsArray != null) {
                            AppUtils.decodeFromJson(
                                AppUtils.json.encodeToString(JsonArray.serializer(), variantsArray),
                                ListSerializer(WordLessonItem.Companion.serializer()),
                            ) as List<*>?
                        } else {
                            null
                        }

                        // All four fields must be present; any one missing sends the request to
                        // onFail instead.
                        if (wordName != null &&
                            wordId != null &&
                            isFinished != null &&
                            variants != null
                        ) {
                            callback.invoke(SourceWordEntry(wordName, wordId, variants, GameType.TIME), isFinished)
                        } else {
                            onFail.invoke()
                        }
                    } else {
                        onFail.invoke()
                    }
                } else {
                    // Each failure path calls onFail exactly once.
                    onFail.invoke()
                }
                Unit
            }
            12 -> {
                val callback = p1 as Function0<*>
                val dispatcher = p2 as ContinuationDispatcher
                val stringState = obj as StringState
                if (stringState.success) {
                    val items = AppUtils.decodeFromJson(
                        stringState.body,
                        ListSerializer(WordLessonItem.Companion.serializer()),
                    ) as List<*>?
                    if (items != null) {
                        Random.Default
                        // Only the first lesson item's name and id are used for the follow-up
                        // request.
                        val first = items.first() as WordLessonItem
                        val name = first.name
                        val wordId = first.id
                        val params = RequestParams(1)
                        params.put("word", name)
                        // The callback moves into the request handler here, so the early return
                        // skips the fallback call below.
                        ApiClient(7).get("/games/wordsman", params, zzah(dispatcher, name, wordId, callback, 5))
                        return Unit
                    }
                }
                callback.invoke()
                Unit
            }
            13 -> {
                val fragment = p1 as CrosswordsWorkFragment
                val cell = p2 as CrosswordCell
                val cellView = obj as CrosswordCellView
                CrosswordsWorkFragment.onCellAnswerChecked(fragment, cell, cellView)
            }
            14 -> {
                val popup = p1 as CrosswordQuestionsPopup
                val fragment = p2 as CrosswordsWorkFragment
                val details = obj as ItemDetails
                CrosswordsWorkFragment.onWordEntered(popup, fragment, details)
            }
            15 -> {
                val fragment = p1 as TestWorkFragment
                val config = p2 as ClozeLayout
                val constraints = obj as ConstraintSet
                TestWorkFragment.applyInjectLayoutConstraints(fragment, config, constraints)
            }
            16 -> {
                val fragment = p1 as VocabularyTestFragment
                val answer = p2 as VocabularyTestData
                val sessionToken = obj as String
                VocabularyTestFragment.postAnswer(fragment, answer, sessionToken)
            }
            17 -> {
                val presenter = p1 as cqa
                val admin = p2 as Admin
                val session = obj as UserSession
                cqa.zzfe(presenter, admin, session)
            }
            18 -> {
                val presenter = p1 as cqa
                val messages = p2 as MessagesResponse
                val session = obj as UserSession
                cqa.zzex(presenter, messages, session)
            }
            19 -> {
                val scope = p1 as CoroutineScope
                val handler = p2 as ListenerHolder
                scope.launch(block = ListenerAction(handler, null) as suspend CoroutineScope.() -> Unit)
                // This branch returns a new ListenerResult rather than Unit.
                ListenerResult()
            }
            20 -> {
                val holder = p1 as ListenerHolder
                val item = p2 as ListenerItem
                // The item is stored before zzan runs.
                holder.storage.add(item)
                zzan(1, holder, item)
            }
            21 -> {
                val fragment = p1 as DuelGameFragment
                val responseItem = p2 as ResponseItem
                val labelBox = obj as LabelBox
                DuelGameFragment.onAnswerButtonClick(fragment, responseItem, labelBox)
            }
            22 -> {
                val message = p1 as ConversationPartsBatchRtsMessage
                val messageData = p2 as MessageData
                // The Boolean is forwarded as is, and it may be null.
                ConversationPartsBatchRtsMessage.zzb(message, messageData, obj as Boolean?)
            }
            23 -> {
                val data = p1 as MessageData
                val webBridge = p2 as ChatWebBridge
                val conversationHolder = obj as ConversationHolder?
                val conversation = conversationHolder?.conversation as DataConversation?
                if (conversation != null) {
                    // A conversation with at most one part is removed from the web view; otherwise
                    // its id is pushed through the observable for the listeners.
                    if (conversation.partsCount <= 1) {
                        // Backslashes are escaped before quotes. The reverse order would double
                        // the backslashes added for the quotes. For example, a"b becomes a\"b,
                        // which fits inside the double-quoted JS argument.
                        val conversationId = data.conversation?.replace("\\", "\\\\")?.replace("\"", "\\\"")
                        val jsCall =
                            "javascript:window.webView.removeConversation(\"$conversationId\")"
                        webBridge.webView().deleteDialog(jsCall)
                    } else {
                        webBridge.disposables.add(
                            zzex.zzae(Observable.just(data.conversation)).take(1L).subscribe(
                                ConsumerAdapter(ConversationListener(12)),
                                ErrorActionWrapper(ConversationListener(13), 0),
                            ),
                        )
                    }
                }
                Unit
            }
            24 -> {
                val webBridge = p1 as ChatWebBridge
                val conversationList = p2 as ArrayList<DataConversation>
                val session = obj as UserSession
                val disposables = webBridge.disposables

                val wrapper = TreeObject()
                val filteredConversations = TreeArray()
                // The session JSON is expected to parse as an object.
                val rootSettings = AbstractDecoder.parseJsonString(session.sessionJson) as TreeObject
                val rootMembers = rootSettings.members
                if (rootMembers.containsKey("app")) {
                    val appSettings = rootSettings.getObject("app")
                    if (appSettings.members.containsKey("settings")) {
                        val settingsObject = appSettings.getObject("settings")
                        if (settingsObject.members.containsKey("locale")) {
                            // The existing locale is dropped and replaced by the device language.
                            settingsObject.remove("locale")
                        }
                        val actualLanguage = Locale.getDefault().language
                        val fallbackLanguage = actualLanguage
                        // Only English and Russian are passed through; anything else falls back to English.
                        val localizedLanguage = (if (fallbackLanguage == "en" || fallbackLanguage == "ru") {
                            actualLanguage
                        } else {
                            "en"
                        })
                        settingsObject.addProperty("locale", localizedLanguage)
                        if (settingsObject.members.containsKey("messenger_theme")) {
                            settingsObject.remove("messenger_theme")
                        }
                        // The messenger theme follows the web view's current theme: dark when it
                        // is dark, light otherwise.
                        val themeName = if (ThemeProvider.currentTheme(webBridge.webView()) == Theme.DARK) {
                            "dark"
                        } else {
                            "light"
                        }
                        settingsObject.addProperty("messenger_theme", themeName)
                        // The edited settings object is put back under the same key, and likewise
                        // for app below.
                        appSettings.remove("settings")
                        appSettings.add("settings", settingsObject)
                    }
                    rootSettings.remove("app")
                    rootSettings.add("app", appSettings)
                }
                if (rootMembers.containsKey("knowledge_base_domain")) {
                    val rawDomain = rootSettings.getPrimitive("knowledge_base_domain")
                    val domain = rawDomain.stringValue
                    // A domain without a scheme is made protocol-relative.
                    val patchedDomain = if (domain != null &&
                        !domain.startsWith("http://", false) &&
                        !domain.startsWith("https://", false)
                    ) {
                        "//$domain"
                    } else {
                        domain
                    }
                    rootSettings.remove("knowledge_base_domain")
                    rootSettings.addProperty("knowledge_base_domain", patchedDomain)
                }
                // The provider name is always set, whatever the session held.
                rootSettings.addProperty("provider_name", "Carrot quest")
                wrapper.add("appSettings", rootSettings)

                for (conversation in conversationList) {
                    // Conversations without source JSON are left out of the list sent to the page.
                    if (conversation.sourceJsonData != null) {
                        filteredConversations.add(conversation.sourceJsonData)
                    }
                }

                wrapper.add("unstructuredConversationList", filteredConversations)
                // The wrapper's text form becomes the argument of the JS call.
                val initList = "javascript:window.webView.initConversationList($wrapper)"
                // The list init fires after 1 second and the presentation handler after 2, both on
                // the main thread, so the list exists before it is presented.
                val delayedInit = Observable.just(true).delay(1L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io()).take(1L).observeOn(AndroidSchedulers.mainThread())
                // Adding the subscriptions to the bridge's disposables ties the pending delayed
                // calls to them.
                disposables.add(
                    delayedInit.subscribe(FunctionAdapter(ContinuationDispatcher(25, webBridge, initList), 28)),
                )
                val delayedPresentation = Observable.just(true).delay(2L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io()).take(1L).observeOn(AndroidSchedulers.mainThread())
                disposables.add(
                    delayedPresentation.subscribe(FunctionAdapter(ListPresentationHandler(webBridge, 7), 29)),
                )
                Unit
            }
            25 -> {
                val webBridge = p1 as ChatWebBridge
                val initList = p2 as String
                webBridge.webView().initList(initList)
                Unit
            }
            26 -> {
                val outline = p1 as OutlineShape
                val brush = p2 as FillBrush
                val drawer = obj as ContentDrawer
                drawer.drawContent()
                // Content is drawn first so the outline is painted on top of it.
                DrawHelpers.drawOutline(drawer, outline, brush, 0.0f, null, 60)
                Unit
            }
            27 -> {
                val outlineHolder = p1 as OutlineHolder
                val brush = p2 as FillBrush
                val drawer = obj as ContentDrawer
                drawer.drawContent()
                // This is the same order as the branch above, with the outline read from the
                // holder.
                DrawHelpers.drawOutline(drawer, outlineHolder.outline, brush, 0.0f, null, 60)
                Unit
            }
            28 -> {
                val emitter = p1 as InteractionEmitter
                val interaction = p2 as InteractionEvent
                emitter.emit(interaction)
                Unit
            }
            else -> {
                val dragState = p1 as DragState
                val sizeState = p2 as MutableState<*>
                val layer = obj as LayerScope
                // This is the packed difference between the start and current drag offsets, which
                // feeds both translations below.
                val distance = FloatPairValue.difference(
                    ((dragState.startOffset as MutableState<*>).value as FloatPairValue).packed,
                    ((dragState.currentOffset as MutableState<*>).value as FloatPairValue).packed,
                )
                layer.scaleX = 1.2f
                layer.scaleY = 1.2f
                // The layer stays fully transparent while the packed size equals 0L, and shows at
                // 0.9 alpha otherwise.
                layer.alpha = if (InterpolationInput.isSame((sizeState.value as InterpolationInput).packed, 0L)) 0.0f else 0.9f
                // Packed values hold x in the high 32 bits and y in the low 32 bits.
                layer.translationX = Float.fromBits((distance shr 32).toInt()) -
                    (((sizeState.value as InterpolationInput).packed shr 32).toInt() / 2)
                // Vertically the layer is lifted by its whole height plus the fixed vertical
                // offset, so it sits above the touch point rather than centred on it.
                layer.translationY = Float.fromBits((distance and 0xFFFFFFFFL).toInt()) -
                    (((sizeState.value as InterpolationInput).packed and 0xFFFFFFFFL).toInt() + IndexStyle.verticalOffset)
                Unit
            }
        }
    }
}
