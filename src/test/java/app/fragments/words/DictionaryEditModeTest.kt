/*
 * Runs the dictionary pager inside a real MainActivity under Robolectric, with a local server
 * returning canned answers. Both list pages load empty answers, then the options popup's first row
 * is clicked. Each page's edit flag is read before and after one back press. Shared static state
 * (ApiClient.serverUrl, DictionaryRepository.words, PopupManager's popups, AppActions.activity) is
 * set before each test and reset after it, so one test's leftovers cannot reach the next.
 */
package app.fragments.words

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.EvsaTor.DictionaryRepository
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.layouts.StyledTextView
import app.layouts.popups.PopupManager
import app.layouts.popups.words.DictionaryEditPopup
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
 * Editing the dictionary (DictionaryViewPagerFragment's options popup, DictionaryEditPopup): its
 * "edit" row puts both the words and the phrases lists in edit mode, and back leaves edit mode
 * before it leaves the screen.
 */
@RunWith(RobolectricTestRunner::class)
class DictionaryEditModeTest {
    /**
     * JUnit creates a new instance for every test method, so each test gets its own server, canned
     * answers and request log.
     */
    private val server = WordsServer()

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        // Emptied so that words cached by an earlier test cannot show up next to the empty page
        // this test serves.
        DictionaryRepository.words.clear()
    }

    @After
    fun tearDown() {
        server.close()
        // The popup list is shared and outlives the activity; without clearing it, a later test's
        // single() lookup could find two DictionaryEditPopups.
        PopupManager.instance.popups.clear()
        AppActions.activity = null
    }

    /**
     * Flattens the tree below group depth-first, parents before children, leaving group itself
     * out. For a layout holding a TextView and a FrameLayout with one child, the result is
     * TextView, FrameLayout, child. This order is what lets index [0] pick the first row's label.
     */
    private fun views(group: ViewGroup): List<View> =
        (0 until group.childCount).map { group.getChildAt(it) }.flatMap { listOf(it) + ((it as? ViewGroup)?.let(::views) ?: emptyList()) }

    @Test
    fun theEditRowPutsBothListsInEditModeAndBackLeavesIt() {
        // Both pages ask the server when they are created, so both answers are registered before
        // the activity starts; empty lists leave the pages ready with no rows.
        server.answer("/api/v2/words/dictionary/words?page=1", 200, """{"entries":[]}""")
        server.answer("/api/v2/words/dictionary/phrases", 200, """{"items":[]}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = DictionaryViewPagerFragment()
        Strings.pushFragment(activity.supportFragmentManager, pager)
        // the pages (ViewPager2 tags them "f" + position): words, then phrases
        val lists = { listOf("f0", "f1").map { pager.childFragmentManager.findFragmentByTag(it) as DictionaryListFragment? } }
        // lists is a lambda that looks the pages up again on each call, because the pager creates
        // them only after pushFragment returns.
        LocalServer.awaitMain { lists().all { it?.view != null } }

        pager.onOptionsPressed()
        // Runs the main-looper work queued by onOptionsPressed, so the popup is in PopupManager's
        // list before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val options = PopupManager.instance.popups.filterIsInstance<DictionaryEditPopup>().single()
        // its rows: "edit", then "add custom words"
        (views(options).filterIsInstance<StyledTextView>()[0].parent as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true, true), lists().map { it!!.editMode })

        // A single back press must be spent on leaving edit mode: both flags drop and the pager is
        // still added, so the screen was not popped.
        pager.onBackPressed()
        assertEquals(listOf(false, false), lists().map { it!!.editMode })
        assertEquals(true, pager.isAdded)
    }
}
