/*
 * Tests a dictionary collection's screen, CollectionContentListFragment, against a WordsServer.
 * The first test reaches it the way a user does, through CollectionsListFragment, and then removes
 * the collection through its options popup. The other two build it directly with open() from a
 * hand-made DictionaryCollectionPreview and press its single button: a word collection starts an
 * exam, a phrase collection adds its phrases through AddWordPopup.
 * DictionaryRepository.pendingWords and phrases are shared repository state, so setUp clears them
 * before every test.
 */
package app.fragments.words.collections

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.EvsaTor.DictionaryRepository
import app.MainActivity
import app.actions.CollectionData
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.evsator.CollectionType
import app.evsator.DictionaryCollectionPreview
import app.evsator.DictionaryWord
import app.fragments.words.WordsServer
import app.fragments.words.training.TrainingWordsWorkFragment
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.layouts.popups.PopupManager
import app.layouts.popups.RemoveActionPopup
import app.layouts.popups.words.AddWordPopup
import app.quiz.DictionaryElementItem
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A collection of the user's dictionary opened from the collections list lists its words
 * (GET /words/collections/<id>); its options leave the dictionary (DELETE /words/collections/user with the set),
 * and the collection leaves the user's collections. Its button starts the collection's exam; a phrase
 * collection's button adds its phrases (AddWordPopup) as the collection's own, kept with their text.
 */
@RunWith(RobolectricTestRunner::class)
class CollectionContentTest {
    /**
     * A new instance per test method, so each test has its own port, answers and recorded
     * requests.
     */
    private val server = WordsServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        DictionaryRepository.pendingWords = null
        // The phrase test waits for a phrase to appear here, so entries left by another test could
        // pass it early.
        DictionaryRepository.phrases.clear()
    }

    @After
    fun tearDown() {
        server.close()
        // Popups live in a singleton list; without clearing it, the last() lookups in the next
        // test could pick up this test's popup.
        PopupManager.instance.popups.clear()
        AppActions.activity = null
    }

    /**
     * Unlike views() in the other tests, this includes the view itself; a popup holding one button
     * gives [popup, button].
     */
    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    @Test
    fun theCollectionListsItsWordsAndLeavesTheDictionary() {
        // One user collection, id 5, already in the dictionary as "5".
        server.answer("/api/v2/words/collections/user", 200, """[
            {"id":5,"title_ru":"мои слова","count":2,"inDictionaryId":"5","is_free":1}]""")
        // No exams, so the content screen has no training stats to add.
        server.answer("/api/v2/words/exams", 200, """{"allExams":[]}""")
        server.answer("/api/v2/words/collections/5", 200, """{"id":5,"title":"мои слова","isPhrase":false,"words":[
            {"id":1,"wordId":11,"word":"cat","translation":"кошка"},{"id":2,"wordId":12,"word":"dog","translation":"собака"}]}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = CollectionsListFragment(CollectionType.WORDS, false)
        Strings.pushFragment(activity.supportFragmentManager, screen)
        // The list fills only after the user collections GET, so the first row exists once
        // itemsCount is above 0.
        LocalServer.awaitMain { screen.view != null && screen.peRecyclerView.itemsCount > 0 }

        (screen.peRecyclerView.items[0].data as CollectionData).items[1].tapCallback()
        shadowOf(Looper.getMainLooper()).idle()
        val content = activity.supportFragmentManager.fragments.last() as CollectionContentListFragment
        // The words arrive with a second GET, so the wait is for word rows, not for any row.
        LocalServer.awaitMain { content.view != null && content.peRecyclerView.items.any { it.data is DictionaryElementItem } }
        val words = content.peRecyclerView.items.mapNotNull { (it.data as? DictionaryElementItem)?.dictionaryElement as? DictionaryWord }
        assertEquals(listOf("cat", "dog"), words.map { it.word })

        // Opens the RemoveActionPopup, the newest popup in the manager's list.
        content.onOptionsPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val popup = PopupManager.getInstance().popups.last() as RemoveActionPopup
        // The popup's first LabelBox is the remove choice.
        all(popup).filterIsInstance<LabelBox>().first().performClick()
        // A null pendingWords counts as empty, so the wait ends either when the list is cleared or
        // when it no longer holds id 5.
        LocalServer.awaitMain { (DictionaryRepository.pendingWords ?: emptyList()).none { it.id == 5 } }
        val delete = server.requests.single { it.method == "DELETE" }
        assertEquals("/api/v2/words/collections/user", delete.path)
        // The set id may travel in the body or in the query, so both are joined before the check
        // and printed if it fails.
        assertTrue("${delete.body}${delete.query}", "${delete.body}${delete.query}".contains("set=5"))
    }

    /**
     * Builds the activity, pushes the content screen straight from [preview], waits for its word
     * rows, then presses its single LabeledButtonView and idles so the button's work runs before
     * the test checks.
     */
    private fun open(preview: DictionaryCollectionPreview, type: CollectionType): CollectionContentListFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val content = CollectionContentListFragment(preview, type)
        Strings.pushFragment(activity.supportFragmentManager, content)
        LocalServer.awaitMain { content.view != null && content.peRecyclerView.items.any { it.data is DictionaryElementItem } }
        all(content.layout).filterIsInstance<LabeledButtonView>().single().button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return content
    }

    @Test
    fun theButtonStartsTheCollectionsExam() {
        server.answer("/api/v2/words/collections/5", 200, """{"id":5,"title":"мои слова","isPhrase":false,"words":[{"id":1,"wordId":11,"word":"cat","translation":"кошка"}]}""")
        // A word collection's exam request is answered with the new exam's id.
        server.answer("/api/v2/words/exams", 200, """{"id_exam":"31"}""")
        // inDictionaryId "5" is what the PUT body must list.
        val preview = DictionaryCollectionPreview().apply { id = 5; titleRu = "мои слова"; inDictionaryId = "5"; isFree = 1 }
        val content = open(preview, CollectionType.WORDS)
        // The exam id from the answer is written back onto the preview object, so the wait polls
        // it there.
        LocalServer.awaitMain { preview.examId == "31" }
        assertTrue(content.parentFragmentManager.fragments.last() is TrainingWordsWorkFragment)
        // Exactly one PUT is expected, and its body carries the dictionary id as a string.
        assertEquals("""{"ids":["5"]}""", server.requests.single { it.method == "PUT" }.body)
    }

    @Test
    fun aPhraseCollectionsPhrasesJoinTheDictionaryWithTheirText() {
        // A phrase collection gives its text under "translate", not "translation".
        server.answer("/api/v2/words/collections/7", 200, """{"id":7,"title":"фразы в дороге","isPhrase":true,"words":[{"id":71,"word":"have a nice trip","translate":"хорошей поездки"}]}""")
        server.answer("/api/v2/words/dictionary/phrases/batch-from-collection", 200, """{"dictionaryIds":[90]}""")
        open(DictionaryCollectionPreview().apply { id = 7; titleRu = "фразы в дороге"; isFree = 1 }, CollectionType.PHRASES)
        // For a phrase collection the button opens AddWordPopup rather than starting an exam.
        val popup = PopupManager.instance.popups.last() as AddWordPopup
        // the round icon buttons: the top's close, the "new collection" plus, then the "my dictionary" plus
        all(popup).filterIsInstance<LineContainerLayout>().filter { it.hasOnClickListeners() && it.childCount == 1 && it.getChildAt(0) is CachedImageView }[2].performClick()
        // Waits until the phrase is in the repository with its text, not only its id.
        LocalServer.awaitMain { DictionaryRepository.phrases.any { it.word == "have a nice trip" } }
        // The batch call sends the collection id with the phrase ids from the collection's words.
        assertEquals("""{"collectionId":7,"phraseIds":[71]}""", server.requests.single { it.path.endsWith("/batch-from-collection") }.body)
    }
}
