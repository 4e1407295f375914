/*
 * Checks the create card at the head of the user's collections on the pager's words page, with the
 * user profile loaded twice from the local server: first with no modules, then with a premium
 * module. The same card callback is tapped in both states, so the outcome depends only on the
 * profile loaded just before it. In the premium run, the popup's name field, poster button and
 * submit button are driven through its view tree. The test then checks the form bodies of the
 * create and set-image requests, the pending collection list and the popup left showing.
 */
package app.fragments.words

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
import app.fragments.words.collections.CollectionsListFragment
import app.fragments.words.collections.CollectionsViewPagerFragment
import app.layouts.CachedImageView
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.layouts.ValidatedEditText
import app.layouts.popups.CollectionCreatedPopup
import app.layouts.popups.PopupManager
import app.layouts.popups.words.CreateCollectionPopup
import app.ui.util.AbstractDecoder
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Creating a word collection (the collections pager, CollectionsViewPagerFragment, leads its
 * user's section with a "create" card): a user without premium gets the shop; a premium user gets
 * CreateCollectionPopup, whose name and poster go, once /limits allows it, to PUT
 * /words/collections/user and /words/collections/user/set-image; the new collection joins the user's.
 */
@RunWith(RobolectricTestRunner::class)
class CollectionCreateTest {
    private val server = WordsServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        // pendingWords is shared static state; clearing it keeps a collection list from an earlier
        // test out of the final assertion.
        DictionaryRepository.pendingWords = null
    }

    @After
    fun tearDown() {
        server.close()
        // Popups live in the shared PopupManager list, so it is emptied after each test.
        PopupManager.instance.popups.clear()
        AppActions.activity = null
    }

    private fun views(group: ViewGroup): List<View> =
        (0 until group.childCount).map { group.getChildAt(it) }.flatMap { listOf(it) + ((it as? ViewGroup)?.let(::views) ?: emptyList()) }

    /**
     * Registers the users answer with the given modules JSON and a mentors answer, then runs
     * getUserProfile. It waits until either the success or the failure callback has run, so a
     * failed load also ends the wait.
     */
    private fun loadUser(modules: String) {
        server.answer("/api/v2/users", 200, """{"id":42,"name":"Ann","modules":$modules}""")
        server.answer("/api/v2/mentors/student", 200, """{"lessons_left_count":0}""")
        var loaded = false
        AbstractDecoder.getConfig().getUserProfile({ loaded = true }, { loaded = true })
        LocalServer.awaitMain { loaded }
    }

    @Test
    fun onlyAPremiumUserCreatesACollection() {
        server.answer("/api/v2/words/collections/user", 200, """[{"id":5,"title_ru":"мои слова","count":20,"inDictionaryId":"5"}]""")
        server.answer("/api/v2/words/exams", 200, """{"allExams":[]}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The activity is set on AppActions here, and tearDown resets it to null.
        AppActions.activity = activity
        shadowOf(Looper.getMainLooper()).idle()
        loadUser("[]")
        val pager = CollectionsViewPagerFragment(CollectionType.WORDS)
        Strings.pushFragment(activity.supportFragmentManager, pager)
        // the words page (ViewPager2 tags its pages "f" + position)
        val list = { pager.childFragmentManager.findFragmentByTag("f0") as CollectionsListFragment? }
        // The list counts as loaded only when its view exists and the recycler holds at least one
        // item.
        LocalServer.awaitMain { list()?.view != null && list()!!.peRecyclerView.itemsCount > 0 }
        // Item 0 of the recycler is the user's section, and its first entry is the create card
        // tapped in both runs.
        val createCard = (list()!!.peRecyclerView.items[0].data as CollectionData).items[0]

        // without premium the shop opens (it asks for the premium prices) and nothing is created
        createCard.tapCallback()
        // The shop's products request shows that the shop opened; at that point no
        // CreateCollectionPopup may exist.
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/shop/products" } }
        assertEquals(emptyList<CreateCollectionPopup>(), PopupManager.instance.popups.filterIsInstance<CreateCollectionPopup>())
        // Clearing the popups leaves only what the premium run adds, so the last assertion can
        // expect a single popup.
        PopupManager.instance.popups.clear()

        // Only the profile changes before the second tap; the card object is the same one tapped
        // before.
        loadUser("""[{"slug":"premium","expire_ts":4102444800}]""")
        server.answer("/api/v2/limits/create_words_collection", 200, """{"available":true}""")
        // The id 42 in this answer is what the set-image body must carry as collectionId.
        server.answer("/api/v2/words/collections/user", 200, """{"id":42}""")
        server.answer("/api/v2/words/collections/user/set-image", 200, "{}")
        createCard.tapCallback()
        // Idling the looper lets the popup be shown before it is looked up in PopupManager.
        shadowOf(Looper.getMainLooper()).idle()
        val popup = PopupManager.instance.popups.filterIsInstance<CreateCollectionPopup>().single()
        views(popup).filterIsInstance<ValidatedEditText>().single().setText("Kitchen")
        // the round buttons: the top's close, then the fifteen posters; the second poster is "rocket"
        views(popup).filterIsInstance<LineContainerLayout>()
            .filter { it.hasOnClickListeners() && it.childCount == 1 && it.getChildAt(0) is CachedImageView }[2].performClick()
        // The popup's only labeled button submits. The limits check and both PUT requests follow
        // asynchronously, so the wait is on set-image, whose body needs the id from the create
        // answer.
        views(popup).filterIsInstance<LabeledButtonView>().single().button.performClick()
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/words/collections/user/set-image" } }

        val created = server.requests.single { it.method == "PUT" && it.path == "/api/v2/words/collections/user" }
        // Both bodies are form-encoded key=value pairs, not JSON.
        assertEquals("title=Kitchen&isPhrase=0", created.body)
        assertEquals("collectionId=42&image=rocket", server.requests.single { it.path.endsWith("/set-image") }.body)
        // The created collection is appended after the existing one in pendingWords.
        assertEquals(listOf("мои слова", "Kitchen"), DictionaryRepository.pendingWords!!.map { it.titleRu })
        // Only CollectionCreatedPopup remains, which means the create popup has been replaced.
        assertEquals(listOf(CollectionCreatedPopup::class.java), PopupManager.instance.popups.map { it.javaClass })
    }
}
