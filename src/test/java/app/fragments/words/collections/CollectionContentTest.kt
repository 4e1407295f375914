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
import app.evsator.DictionaryWord
import app.fragments.words.WordsServer
import app.layouts.LabelBox
import app.layouts.popups.PopupManager
import app.layouts.popups.RemoveActionPopup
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
 * and the collection leaves the user's collections.
 */
@RunWith(RobolectricTestRunner::class)
class CollectionContentTest {
    private val server = WordsServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        DictionaryRepository.pendingWords = null
    }

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    @Test
    fun theCollectionListsItsWordsAndLeavesTheDictionary() {
        server.answer("/api/v2/words/collections/user", 200, """[
            {"id":5,"title_ru":"мои слова","count":2,"inDictionaryId":"5","is_free":1}]""")
        server.answer("/api/v2/words/exams", 200, """{"allExams":[]}""")
        server.answer("/api/v2/words/collections/5", 200, """{"id":5,"title":"мои слова","isPhrase":false,"words":[
            {"id":1,"wordId":11,"word":"cat","translation":"кошка"},{"id":2,"wordId":12,"word":"dog","translation":"собака"}]}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = CollectionsListFragment(CollectionType.WORDS, false)
        Strings.pushFragment(activity.supportFragmentManager, screen)
        LocalServer.awaitMain { screen.view != null && screen.peRecyclerView.itemsCount > 0 }

        (screen.peRecyclerView.items[0].data as CollectionData).items[1].tapCallback()
        shadowOf(Looper.getMainLooper()).idle()
        val content = activity.supportFragmentManager.fragments.last() as CollectionContentListFragment
        LocalServer.awaitMain { content.view != null && content.peRecyclerView.items.any { it.data is DictionaryElementItem } }
        val words = content.peRecyclerView.items.mapNotNull { (it.data as? DictionaryElementItem)?.dictionaryElement as? DictionaryWord }
        assertEquals(listOf("cat", "dog"), words.map { it.word })

        content.onOptionsPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val popup = PopupManager.getInstance().popups.last() as RemoveActionPopup
        all(popup).filterIsInstance<LabelBox>().first().performClick()
        LocalServer.awaitMain { (DictionaryRepository.pendingWords ?: emptyList()).none { it.id == 5 } }
        val delete = server.requests.single { it.method == "DELETE" }
        assertEquals("/api/v2/words/collections/user", delete.path)
        assertTrue("${delete.body}${delete.query}", "${delete.body}${delete.query}".contains("set=5"))
    }
}
