/*
 * Exercises adding entries to the dictionary and removing them again, checking both the requests
 * the local server receives and the in-memory lists of DictionaryRepository. Two paths add
 * entries: AddWordPopup's dictionary plus, used for a DictionaryWord and for a DictionaryPhrase,
 * and DictionaryToggleButton on a TranslatePhrase row. Removal runs through a TrashItem confirmed
 * in its AlertDialog, or through the toggle when the phrase's text is already listed. The
 * repository lists are shared static state, so they are cleared before and after each test.
 */
package app.fragments.words

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.EvsaTor.DictionaryRepository
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.buttons.DictionaryToggleButton
import app.buttons.TrashItem
import app.evsator.DictionaryPhrase
import app.evsator.DictionaryWord
import app.evsator.TranslatePhrase
import app.evsator.WordRecord
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.popups.PopupManager
import app.layouts.popups.words.AddWordPopup
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A word or phrase added to the dictionary (AddWordPopup's "my dictionary" plus: WordCreator posts
 * a word, PhraseBatchLoader a phrase) is listed once the server has taken it; its trash button
 * (TrashItem, confirmed) deletes it with the selector of its kind, and it stays out of the list.
 */
@RunWith(RobolectricTestRunner::class)
class DictionaryAddRemoveTest {
    private val server = WordsServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        // Clearing words and phrases here and in tearDown keeps each test's single and isEmpty
        // checks independent of the others.
        DictionaryRepository.words.clear()
        DictionaryRepository.phrases.clear()
        DictionaryRepository.pendingWords = null
    }

    @After
    fun tearDown() {
        server.close()
        PopupManager.instance.popups.clear()
        AppActions.activity = null
        DictionaryRepository.words.clear()
        DictionaryRepository.phrases.clear()
    }

    private fun views(group: ViewGroup): List<View> =
        (0 until group.childCount).map { group.getChildAt(it) }.flatMap { listOf(it) + ((it as? ViewGroup)?.let(::views) ?: emptyList()) }

    /**
     * Starts an activity, shows an AddWordPopup for the one item and presses the third round icon
     * button. It returns once the popup has left the PopupManager list.
     */
    private fun addThroughThePopup(item: Any) {
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val popup = AddWordPopup(listOf(item))
        PopupManager.instance.showPopup(popup)
        shadowOf(Looper.getMainLooper()).idle()
        // the round icon buttons: the top's close, the "new collection" plus, then the "my dictionary" plus
        views(popup).filterIsInstance<LineContainerLayout>()
            .filter { it.hasOnClickListeners() && it.childCount == 1 && it.getChildAt(0) is CachedImageView }[2].performClick()
        // Leaving the popup list is the signal the test waits on; the assertions that follow read
        // the repository without waiting again.
        LocalServer.awaitMain { popup !in PopupManager.instance.popups }
    }

    /**
     * Builds a TrashItem, gives it the entry and runs its action, which shows a confirmation
     * dialog; the dialog's positive button then confirms the delete.
     */
    private fun trash(item: Any) {
        val trash = TrashItem(42, null)
        trash.setData(item)
        trash.performAction()
        // The looper has to run before the dialog can be fetched as the latest one.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun aWordIsAddedFoundRemovedAndStaysRemoved() {
        server.answer("/api/v2/words/dictionary/words", 200, """{"id":7,"wordId":13,"word":"owl","translation":"сова"}""")
        addThroughThePopup(DictionaryWord().apply { word = "owl"; translation = "сова" })
        val added = server.requests.single { it.method == "POST" }
        assertEquals("/api/v2/words/dictionary/words", added.path)
        // Reserializing the body through JSONObject makes the compare ignore how the raw body was
        // formatted.
        assertEquals("""{"word":"owl","translation":"сова"}""", JSONObject(added.body).toString())
        assertEquals(listOf("owl"), DictionaryRepository.words.map { it.word })
        // containsWord finds the entry by its text in the repository.
        assertEquals(true, DictionaryRepository.containsWord("owl"))

        trash(DictionaryRepository.words.single())
        // The word leaves the list only after the delete, and the wait ends on that.
        LocalServer.awaitMain { DictionaryRepository.words.isEmpty() }
        val deleted = server.requests.single { it.method == "DELETE" }
        assertEquals("/api/v2/words/dictionary/words", deleted.path)
        // The delete selects by text, not by id: words[]=owl, percent-encoded in the query.
        assertEquals("words%5B%5D=owl", deleted.query)
        // A further idle checks that nothing queued on the main looper puts the word back.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, DictionaryRepository.containsWord("owl"))
    }

    @Test
    fun aPhraseIsAddedFoundRemovedAndStaysRemoved() {
        // The batch route answers with dictionaryIds; the plain phrases answer is the one the
        // delete receives.
        server.answer("/api/v2/words/dictionary/phrases/batch-from-collection", 200, """{"dictionaryIds":[55]}""")
        server.answer("/api/v2/words/dictionary/phrases", 200, "{}")
        addThroughThePopup(DictionaryPhrase().apply { id = 5L; collectionId = 3; contentId = 10; pieceIndex = 1; word = "at home"; translate = "дома" })
        val added = server.requests.single { it.method == "POST" }
        assertEquals("/api/v2/words/dictionary/phrases/batch-from-collection", added.path)
        // The phrase is posted by collection: collectionId 3 and its id 5 under phraseIds. Its
        // contentId, pieceIndex and text are not in the body.
        assertEquals("""{"collectionId":3,"phraseIds":[5]}""", JSONObject(added.body).toString())
        assertEquals(listOf("at home"), DictionaryRepository.phrases.map { it.word })

        trash(DictionaryRepository.phrases.single())
        LocalServer.awaitMain { DictionaryRepository.phrases.isEmpty() }
        val deleted = server.requests.single { it.method == "DELETE" }
        assertEquals("/api/v2/words/dictionary/phrases", deleted.path)
        // The phrase's text is the selector, and its space becomes + in the form-encoded query.
        assertEquals("phrases%5B%5D=at+home", deleted.query)
        shadowOf(Looper.getMainLooper()).idle()
        // Compared with an empty list, so any entry put back after the idle fails the test.
        assertEquals(emptyList<Any>(), DictionaryRepository.phrases)
    }

    @Test
    fun aTranslationsPhraseToggledOnItsRowIsAddedAsAPhrase() {
        // This answer is for the POST that the toggle sends below.
        server.answer("/api/v2/words/dictionary/phrases", 200, """{"id":55,"dictionaryIds":[55]}""")
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The toggle is used with no view around it: setData and performAction alone drive it.
        val toggle = DictionaryToggleButton()
        toggle.setData(TranslatePhrase().apply { id = 1; level = 0; phrase = "Я дома"; options = listOf("I am at home") })
        toggle.performAction()
        LocalServer.awaitMain { DictionaryRepository.phrases.isNotEmpty() }
        val added = server.requests.single { it.method == "POST" }
        assertEquals("/api/v2/words/dictionary/phrases", added.path)
        // A translations row is posted by content reference: the row's id 1 as contentId,
        // pieceIndex 0 and contentType writings, with no text in the body.
        assertEquals("""{"contentId":1,"pieceIndex":0,"contentType":"writings"}""", JSONObject(added.body).toString())
        // The repository keeps the first option, the English text, rather than the Russian phrase.
        assertEquals(listOf("I am at home"), DictionaryRepository.phrases.map { it.word })
    }

    /** A translations phrase already in the dictionary, toggled off on its row, is deleted from the phrases by its text. */
    @Test
    fun aTranslationsPhraseToggledOffOnItsRowIsRemovedAsAPhrase() {
        server.answer("/api/v2/words/dictionary/phrases", 200, "{}")
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Seeding phrases with the option's text makes the toggle treat the row as already added,
        // so its action deletes.
        DictionaryRepository.phrases.add(WordRecord().apply { word = "good morning" })
        val toggle = DictionaryToggleButton()
        toggle.setData(TranslatePhrase().apply { id = 1; level = 0; phrase = "Доброе утро"; options = listOf("good morning") })
        toggle.performAction()
        LocalServer.awaitMain { server.requests.any { it.method == "DELETE" } }
        val deleted = server.requests.single { it.method == "DELETE" }
        assertEquals("/api/v2/words/dictionary/phrases", deleted.path)
        // The delete uses the option's English text, the same selector form as the trash path.
        assertEquals("phrases%5B%5D=good+morning", deleted.query)
    }
}
