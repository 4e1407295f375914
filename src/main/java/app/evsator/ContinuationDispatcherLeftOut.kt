// Branches of ContinuationDispatcher that no app code creates (library copies / lambdas nothing makes); kept aside, not built: see README
package app.evsator

import androidx.compose.foundation.lazy.layout.zzan
import androidx.compose.runtime.zzah
import androidx.constraintlayout.widget.ConstraintSet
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
import app.billing.CacheManager
import app.billing.ImageCacheType
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import app.dispatch.CaseHandler
import app.dispatch.ContentLambda
import drawhelpers.DrawHelpers
import drawing.ContentDrawer
import graphics.FillBrush
import graphics.OutlineHolder
import graphics.OutlineShape
import kotlin.random.Random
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
import java.util.Locale
import java.util.concurrent.TimeUnit
import jsontree.TreeArray
import jsontree.TreeObject
import kotlinx.serialization.json.JsonArray
import listeners.ListenerAction
import listeners.ListenerHolder
import listeners.ListenerItem
import listeners.ListenerResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import chat.ConversationHolder
import session.UserSession
import theme.Theme
import theme.ThemeProvider
import kotlinx.serialization.json.booleanOrNull

/**
 * Each instance keeps one case id and two captured values, p1 and p2, and handles one kind of
 * call; leftOutKinds casts the captured values and the argument to the types its case expects, so
 * a value of the wrong type throws ClassCastException.
 */
@Suppress("UNCHECKED_CAST")
private class ContinuationDispatcherLeftOut(val caseId: Int, val p1: Any?, val p2: Any?) {
    /**
     * The result is the value of the chosen branch: branches that forward to another method return
     * what that method returns, and the others return Unit.
     */
    fun leftOutKinds(obj: Any?): Any? {
        // An id with no branch falls to else and does nothing, returning Unit.
        return when (caseId) {
            0 -> {
                val dispatcher = p1 as LambdaDispatcher2
                val handler = p2 as CaseHandler
                val stringState = obj as StringState
                // A body that decodes to null goes straight to the dispatcher, with nothing
                // loaded.
                val videoPiece = AppUtils.decodeFromJson(
                    stringState.body,
                    VideoPiece.serializer(),
                ) as VideoPiece?
                if (videoPiece != null) {
                    // The piece's id, as text, is passed next to its video URL and cache type, and
                    // the CaseHandler built with case 19 carries the handler, the piece and the
                    // dispatcher on to whatever runs after the load.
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
            7 -> {
                val callback = p1 as ListUpdateHandler
                val onFail = p2 as Function0<*>
                val stringState = obj as StringState
                // onFail runs at the end when any step fails: a failed request, a body that is not
                // an object, a missing or non-array "allHistory", or a list that decodes to null.
                if (stringState.success) {
                    val json = AppUtils.parseJsonObject(stringState.body) as? JsonObject
                    val historyArray = json?.get("allHistory") as? JsonArray
                    if (historyArray != null) {
                        // The array is encoded back to text so the text decoder can read it as a
                        // list of TrainingHistory.
                        val entries = AppUtils.decodeFromJson(
                            AppUtils.json.encodeToString(JsonArray.serializer(), historyArray),
                            ListSerializer(TrainingHistory.serializer()),
                        ) as List<*>?
                        if (entries != null) {
                            callback.invoke(entries)
                            // Returning here keeps onFail from also running after a successful
                            // callback.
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
                // Collects the dictionary ids to load: the ones the server added plus those of
                // words it reports as already added.
                val linkedIds = ArrayList<Int>()

                if (stringState.success) {
                    val json = AppUtils.parseJsonObject(stringState.body) as? JsonObject
                    if (json != null) {
                        val successAdded = json["successAddedDictionaryIds"] as? JsonArray
                        if (successAdded != null) {
                            // Entries that are not integer primitives are dropped.
                            val successIds = successAdded.mapNotNull {
                                it.jsonPrimitive.intOrNull
                            }
                            linkedIds.addAll(successIds)
                        }
                        val failedToAdd = json["failedToAdd"] as? JsonArray
                        if (failedToAdd != null) {
                            // Words that were already added are resolved to their dictionary ids.
                            for (failedItem in failedToAdd) {
                                // Only integer entries are looked up; the value is compared with
                                // each stored word's wordId.
                                val wordIdentifier = failedItem.jsonPrimitive.intOrNull
                                if (wordIdentifier != null) {
                                    var resolvedWordId: Int? = null
                                    var i = 0
                                    val total = dictionary.wordCount
                                    // A linear scan over wordCount entries. For example, with
                                    // successAddedDictionaryIds [5, 7] and failedToAdd [42], a
                                    // stored word with wordId 42 and id 9 gives linkedIds [5, 7,
                                    // 9].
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
                                    // Skips an id already in the list, so a word reported both as
                                    // added and as failed is not loaded twice.
                                    if (resolvedWordId != null && !linkedIds.contains(resolvedWordId)) {
                                        linkedIds.add(resolvedWordId)
                                    }
                                }
                            }
                        }
                    }
                }

                // With nothing to link, the dispatcher gets the empty list at once and no words
                // are loaded; otherwise the words are reloaded newest first, and both follow-up
                // handlers carry the dispatcher and the id list.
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
            11 -> {
                val callback = p1 as ContentLambda
                val onFail = p2 as Function0<*>
                val stringState = obj as StringState
                if (stringState.success) {
                    val json = AppUtils.parseJsonObject(stringState.body) as? JsonObject
                    if (json != null) {
                        val variantsArray = json["variants"] as? JsonArray
                        // A present but non-primitive "word", "word_id" or "isFinished" makes
                        // jsonPrimitive throw, which onFail does not catch.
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

                        // All four values must be present: any missing key, wrong type or
                        // undecodable variants list ends in onFail instead of a partial entry.
                        if (wordName != null &&
                            wordId != null &&
                            isFinished != null &&
                            variants != null
                        ) {
                            // The entry is always built with GameType.TIME, and isFinished goes to
                            // the callback as a second argument.
                            callback.invoke(SourceWordEntry(wordName, wordId, variants, GameType.TIME), isFinished)
                        } else {
                            onFail.invoke()
                        }
                    } else {
                        onFail.invoke()
                    }
                } else {
                    onFail.invoke()
                }
                Unit
            }
            12 -> {
                val callback = p1 as Function0<*>
                val dispatcher = p2 as ContinuationDispatcher
                val stringState = obj as StringState
                if (stringState.success) {
                    // A null or empty list sends control to callback with no request made.
                    val items = AppUtils.decodeFromJson(
                        stringState.body,
                        ListSerializer(WordLessonItem.Companion.serializer()),
                    ) as List<*>?
                    if (!items.isNullOrEmpty()) {
                        Random.Default
                        // Only the first item is used; its name becomes the "word" query
                        // parameter.
                        val first = items.first() as WordLessonItem
                        val name = first.name
                        val wordId = first.id
                        val params = RequestParams(1)
                        params.put("word", name)
                        // On this path callback is not run here: it is passed into zzah with the
                        // dispatcher, the name and the id.
                        ApiClient(7).get("/games/wordsman", params, zzah(dispatcher, name, wordId, callback, 5))
                        // Returning early keeps the fallback callback below from also running.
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
                // Forwards the cell, its view and the fragment to the fragment's handler; this
                // branch returns what that handler returns.
                CrosswordsWorkFragment.onCellAnswerChecked(fragment, cell, cellView)
            }
            14 -> {
                val popup = p1 as CrosswordQuestionsPopup
                val fragment = p2 as CrosswordsWorkFragment
                val details = obj as ItemDetails
                // The entered details come in as the argument; the popup and fragment are the
                // captured values.
                CrosswordsWorkFragment.onWordEntered(popup, fragment, details)
            }
            15 -> {
                val fragment = p1 as TestWorkFragment
                val config = p2 as ClozeLayout
                val constraints = obj as ConstraintSet
                // The constraint set to change arrives as the argument and is handed on with the
                // fragment and the cloze layout.
                TestWorkFragment.applyInjectLayoutConstraints(fragment, config, constraints)
            }
            16 -> {
                val fragment = p1 as VocabularyTestFragment
                val answer = p2 as VocabularyTestData
                val sessionToken = obj as String
                // The argument is the session token text that goes with the answer.
                VocabularyTestFragment.postAnswer(fragment, answer, sessionToken)
            }
            17 -> {
                val presenter = p1 as cqa
                val admin = p2 as Admin
                val session = obj as UserSession
                // The session is the argument, while the presenter and admin were captured.
                cqa.zzfe(presenter, admin, session)
            }
            18 -> {
                val presenter = p1 as cqa
                val messages = p2 as MessagesResponse
                val session = obj as UserSession
                // Same shape as case 17, with a messages response in place of the admin.
                cqa.zzex(presenter, messages, session)
            }
            19 -> {
                val scope = p1 as CoroutineScope
                val handler = p2 as ListenerHolder
                // The launched coroutine is not awaited, so the ListenerResult is returned at
                // once, before the action runs.
                scope.launch(block = ListenerAction(handler, null) as suspend CoroutineScope.() -> Unit)
                ListenerResult()
            }
            20 -> {
                val holder = p1 as ListenerHolder
                val item = p2 as ListenerItem
                // The item is stored in the holder before zzan is built, so zzan sees it already
                // there.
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
                // The argument is a nullable Boolean, handed on unchanged.
                ConversationPartsBatchRtsMessage.zzb(message, messageData, obj as Boolean?)
            }
            23 -> {
                val data = p1 as MessageData
                val webBridge = p2 as ChatWebBridge
                // A null holder or conversation leaves this branch doing nothing.
                val conversationHolder = obj as ConversationHolder?
                val conversation = conversationHolder?.conversation as DataConversation?
                if (conversation != null) {
                    // A conversation with at most one part is removed from the web view; any other
                    // one goes through an observable instead.
                    if (conversation.partsCount <= 1) {
                        // Backslashes must be escaped before quotes, or the backslashes added for
                        // quotes would be doubled: a"b becomes a\"b, which stays a valid
                        // JavaScript string literal. A null conversation id is written into the
                        // call as text.
                        val conversationId = data.conversation?.replace("\\", "\\\\")?.replace("\"", "\\\"")
                        val jsCall =
                            "javascript:window.webView.removeConversation(\"$conversationId\")"
                        webBridge.webView().deleteDialog(jsCall)
                    } else {
                        // The subscription goes into the bridge's disposables, so it is disposed
                        // together with the bridge's other subscriptions.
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
                // A session text that does not parse to a TreeObject throws here.
                val rootSettings = AbstractDecoder.parseJsonString(session.sessionJson) as TreeObject
                val rootMembers = rootSettings.members
                if (rootMembers.containsKey("app")) {
                    val appSettings = rootSettings.getObject("app")
                    // Locale and theme are set only when both "app" and "app.settings" exist; the
                    // app object is still removed and added back when settings are absent.
                    if (appSettings.members.containsKey("settings")) {
                        val settingsObject = appSettings.getObject("settings")
                        if (settingsObject.members.containsKey("locale")) {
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
                        // For example, a device language of "de" is written as "en", and "ru" is
                        // kept.
                        settingsObject.addProperty("locale", localizedLanguage)
                        if (settingsObject.members.containsKey("messenger_theme")) {
                            settingsObject.remove("messenger_theme")
                        }
                        // Any theme other than Theme.DARK counts as light.
                        val themeName = if (ThemeProvider.currentTheme(webBridge.webView()) == Theme.DARK) {
                            "dark"
                        } else {
                            "light"
                        }
                        settingsObject.addProperty("messenger_theme", themeName)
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
                // The provider name is added in every case, whatever the session holds.
                rootSettings.addProperty("provider_name", "Carrot quest")
                wrapper.add("appSettings", rootSettings)

                // Conversations without sourceJsonData are skipped, so the list sent can be
                // shorter than conversationList.
                for (conversation in conversationList) {
                    if (conversation.sourceJsonData != null) {
                        filteredConversations.add(conversation.sourceJsonData)
                    }
                }

                wrapper.add("unstructuredConversationList", filteredConversations)
                // The wrapper's text form is placed directly into the JavaScript call.
                val initList = "javascript:window.webView.initConversationList($wrapper)"
                // Both timers wait on the io scheduler and deliver on the main thread; the
                // one-second init runs before the two-second presentation handler.
                val delayedInit = Observable.just(true).delay(1L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io()).take(1L).observeOn(AndroidSchedulers.mainThread())
                // The init call is handed to a case 25 dispatcher, which passes the string to the
                // web view.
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
                // The string is the call prepared in case 24.
                webBridge.webView().initList(initList)
                Unit
            }
            26 -> {
                val outline = p1 as OutlineShape
                val brush = p2 as FillBrush
                val drawer = obj as ContentDrawer
                // The content is drawn first, so the outline is drawn over it.
                drawer.drawContent()
                DrawHelpers.drawOutline(drawer, outline, brush, 0.0f, null, 60)
                Unit
            }
            27 -> {
                val outlineHolder = p1 as OutlineHolder
                val brush = p2 as FillBrush
                val drawer = obj as ContentDrawer
                drawer.drawContent()
                // The outline is read from the holder when this draw runs, not when the dispatcher
                // was made.
                DrawHelpers.drawOutline(drawer, outlineHolder.outline, brush, 0.0f, null, 60)
                Unit
            }
            28 -> {
                val emitter = p1 as InteractionEmitter
                val interaction = p2 as InteractionEvent
                // Forwards the captured event to the emitter; the argument is ignored.
                emitter.emit(interaction)
                Unit
            }
            else -> Unit
        }
    }
}
