/*
 * Shows the text of a podcast or book as a scrolling list of rows and keeps the row that matches
 * the mini player's playback position in view. Text comes from the podcast's sentences, or else
 * from the book's paragraphs. loadText rebuilds every row, while updateData merges newly arrived
 * book paragraphs into the rows already shown. Each playback tick from the player's observer runs
 * updateData and then focusOnText, which picks the row whose time span holds the position, scrolls
 * to it and refreshes the visible rows. loadedElements mirrors the list rows in order, so its
 * indexes serve as list positions; the observers added in initUI are removed in onDestroyView.
 */
package app.fragments.reader

import android.content.pm.ActivityInfo
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.evsator.Book
import app.evsator.BookParagraph
import app.evsator.Lesson2
import app.evsator.Podcast
import app.fragments.lists.BaseListFragment
import app.layouts.ActionBarLayout
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.ReaderViewItem
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.ReaderOptionsPopup
import app.quiz.SentenceTextData
import app.billing.ActivityHolder
import core.stripHtml
import player.PlayerHolder
import localization.Strings

class ReaderFragment(private val data: Any) : BaseListFragment() {

    /**
     * Podcasts use their title with HTML stripped and books use their subtitle; any other data
     * gives an empty title.
     */
    override val title: String =
        if (data is Podcast) data.title.stripHtml() else (data as? Book)?.subtitle ?: ""

    override val tabBarVisible: Boolean
        get() = false

    override val optionsButtonEnabled: Boolean
        get() = true

    /**
     * Falls back to 20 both as the preference default and when no shared preferences are
     * available; the reader options popup can change it for this fragment.
     */
    private var textSize = Strings.sharedPreferences()?.getFloat("reader_text_size_key", 20f) ?: 20f
    private var translateVisible = Strings.getBooleanPref("reader_translate_visible_key", true)

    private val loadedElements = mutableListOf<Any>()
    /**
     * Index into loadedElements of the row matching playback, or -1 when no row has been matched
     * since the last full reload.
     */
    private var currentFocusedIndex = -1

    private val podcastSentences: List<Lesson2>? = (data as? Podcast)?.getAllSentences()
    /**
     * Set to null for podcasts, so elements below only ever yields one of the two lists.
     */
    private val bookParagraphs: List<BookParagraph>? = if (data is Podcast) null else (data as? Book)?.paragraphs

    private val elements: List<Any>? get() = podcastSentences ?: bookParagraphs

    /**
     * Both player positions arrive in milliseconds and are turned into seconds to compare with
     * element start and end times, e.g. 61500 ms becomes 61.5; with no mini player they read as 0.
     */
    private val position: Float get() = (PlayerHolder.miniPlayer?.positionMs ?: 0L) / 1000f
    private val localPosition: Float get() = (PlayerHolder.miniPlayer?.localPositionMs ?: 0L) / 1000f

    /**
     * Rows are rebuilt after a rotation, which also scrolls back to the playing row.
     */
    override fun fragmentOrientationChanged() {
        super.fragmentOrientationChanged()
        loadText()
    }

    override fun initUI() {
        super.initUI()

        // Lets the reader rotate freely; onDestroyView hands orientation back to the activity
        // through applyOrientation.
        ActivityHolder.mainActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        peRecyclerView.setHInset(0)
        peRecyclerView.setVInset(0)

        loadText()

        // Registered with this fragment as key so onDestroyView can remove it; each tick merges
        // new paragraphs and moves the focus before touching the book's page list.
        PlayerHolder.miniPlayer?.playbackObserver?.addObserver(this) {
            updateData()
            focusOnText()

            // Only runs while the book still has paragraphs not loaded, that is while pageCount2
            // differs from the number of paragraphs held.
            if (data is Book && data.pageCount2 != data.paragraphs.size) {
                val pos = position
                val pageList = data.pageList
                if (data.pageCount > 0f && pos > 0f) {
                    // Maps playback progress to a paragraph number: with pageCount2 300, pageCount
                    // 100 and pos 55, this gives 165, which the next step lowers to 150.
                    var paragraphListIndex = (data.pageCount2 * (pos / data.pageCount)).toInt()
                    // Align the paragraph index to a page of 30 paragraphs
                    if (paragraphListIndex % 30 != 30) paragraphListIndex -= paragraphListIndex % 30

                    // The page list is rebuilt only when it doesn't already start at that
                    // paragraph, so repeated ticks inside the same block leave it alone; pageIndex
                    // -1 marks the book's page position as reset.
                    if (pageList.getOrNull(0) != paragraphListIndex) {
                        pageList.clear()
                        pageList.addAll(data.buildPageList(paragraphListIndex))
                        data.pageIndex = -1
                    }
                }
            }
        }
        // When the mini player closes, the reader pops itself off the back stack.
        PlayerHolder.miniPlayer?.closeObserver?.addObserver(this) {
            Strings.popBackStack(requireActivity().supportFragmentManager, true, 1)
        }
    }

    override fun onDestroyView() {
        PlayerHolder.miniPlayer?.playbackObserver?.removeObserver(this)
        PlayerHolder.miniPlayer?.closeObserver?.removeObserver(this)
        ActivityHolder.mainActivity?.applyOrientation()
        super.onDestroyView()
    }

    override fun onOptionsPressed() {
        super.onOptionsPressed()

        // Only tablets anchor the popup to the action bar's options view; on phones the anchor is
        // null.
        val optionsBack = if (tablet)
            (ActivityHolder.mainActivity?.supportActionBar?.customView as? ActionBarLayout)?.optionsBack
        else
            null

        val popup = ReaderOptionsPopup(optionsBack)
        // Size and translation settings are baked into every row's SentenceTextData, so a change
        // rebuilds all rows instead of updating them in place.
        popup.textSizeChangedCallback = { size ->
            textSize = size
            loadText()
        }
        popup.translateVisibleChangedCallback = { visible ->
            translateVisible = visible
            loadText()
        }
        PopupManager_getInstance().showPopup(popup)
    }

    private fun loadText() {
        // Clears the mirror and the list together so their indexes stay aligned, and resets the
        // focus so the forced focus below starts fresh.
        loadedElements.clear()

        peRecyclerView.clearItems()
        currentFocusedIndex = -1

        // With no elements or an empty list the view stays empty and nothing is focused.
        val items = elements?.takeIf { it.isNotEmpty() } ?: return
        loadedElements.addAll(items)

        peRecyclerView.addItems(items.map { item ->
            PERecyclerViewDataItem(
                ReaderViewItem::class.java.name,
                SentenceTextData(textSize, translateVisible, item),
                {}
            )
        })

        // Forcing scrolls to the playing row even when it is already on screen.
        focusOnText(true)
    }

    private fun updateData() {
        // Podcasts have no book paragraphs, so this only acts on books; nothing changes while the
        // loaded count equals the book's count.
        bookParagraphs?.let { paragraphs ->
            if (loadedElements.isEmpty()) {
                loadText()
            } else {
                if (loadedElements.size != paragraphs.size) {
                    // The focused element is kept as an object so its new index can be found after
                    // rows are added in front of it.
                    val focusedItem = loadedElements.getOrNull(currentFocusedIndex)

                    // New paragraphs are those whose index number no loaded paragraph has; for
                    // example, with 30 to 59 loaded and the book now holding 0 to 89, paragraphs 0
                    // to 29 go before and 60 to 89 go after.
                    val diffs = paragraphs
                        .filterNot { paragraph -> loadedElements.any { (it as BookParagraph).index == paragraph.index } }

                    val beforeItems = diffs.filter { it.index < loadedElements.first().let { f -> (f as BookParagraph).index } }
                    val afterItems = diffs.filter { it.index > loadedElements.last().let { f -> (f as BookParagraph).index } }
                    // Whatever falls inside the loaded range fills gaps and is placed by sorting
                    // on paragraph index.
                    val otherItems = diffs - beforeItems - afterItems

                    otherItems.let { items ->
                        if (items.isNotEmpty()) {
                            loadedElements.addAll(items)
                            if (loadedElements.size > 1)
                                loadedElements.sortWith { a, b ->
                                    ((a as BookParagraph).index).compareTo((b as BookParagraph).index)
                                }

                            items.forEach { paragraph ->
                                val index = loadedElements.indexOf(paragraph)
                                if (index != -1) {
                                    val item = PERecyclerViewDataItem(
                                        ReaderViewItem::class.java.name,
                                        SentenceTextData(textSize, translateVisible, paragraph),
                                        {}
                                    )

                                    val insertIndex = index - 1
                                    if (insertIndex > -1)
                                        peRecyclerView.insertItemsAt(insertIndex, listOf(item))
                                    else
                                        peRecyclerView.prependItems(listOf(item))
                                }
                            }
                        }
                    }

                    if (beforeItems.isNotEmpty()) {
                        val items = beforeItems.map {
                            PERecyclerViewDataItem(
                                ReaderViewItem::class.java.name,
                                SentenceTextData(textSize, translateVisible, it),
                                {}
                            )
                        }

                        // Earlier paragraphs go to the front of both the mirror and the list in
                        // the same order.
                        loadedElements.addAll(0, beforeItems)
                        peRecyclerView.prependItems(items)
                    }
                    if (afterItems.isNotEmpty()) {
                        afterItems.map {
                            PERecyclerViewDataItem(
                                ReaderViewItem::class.java.name,
                                SentenceTextData(textSize, translateVisible, it),
                                {}
                            )
                        }.let {
                            loadedElements.addAll(afterItems)
                            peRecyclerView.addItems(it)
                        }
                    }

                    // Rows added in front shift positions, so the focused index is looked up
                    // again; if the old element is gone, the index is left unchanged.
                    focusedItem?.let { loadedElements.indexOf(it) }?.let {
                        if (it != -1)
                            currentFocusedIndex = it
                    }
                }
            }
        }
    }

    private fun focusOnText(forceUpdate: Boolean = false) {
        val peRecyclerView = peRecyclerView

        // Either bound is null when the layout manager isn't a GridLayoutManager or reports no
        // visible rows, which skips both the visibility test and the row refresh.
        val firstVisibleItemPosition = (peRecyclerView.layoutManager as? GridLayoutManager)?.findFirstVisibleItemPosition()
            ?.takeIf { it != RecyclerView.NO_POSITION }
        val lastVisibleItemPosition = (peRecyclerView.layoutManager as? GridLayoutManager)?.let { manager ->
            manager.findLastVisibleItemPosition()
        }?.takeIf { it != RecyclerView.NO_POSITION }

        val pos = position

        // Takes the first element whose span strictly contains the position, so a position exactly
        // on a start or end matches nothing and gives -1.
        val index = loadedElements.indexOfFirst {
            if (it is Lesson2)
                (pos > it.start) && (pos < it.end)
            else
                (it is BookParagraph) && (pos > it.start) && (pos < it.end)
        }

        // Runs even when nothing matched, since a miss is what may call for a loader.
        showLoaderIfNeed(index, pos)

        if (index != -1 && (currentFocusedIndex != index || forceUpdate)) {
            currentFocusedIndex = index

            // Scrolls the row to the top only when it sits outside the visible range or the call
            // is forced; with unknown bounds, only a forced call scrolls.
            if (((firstVisibleItemPosition != null && lastVisibleItemPosition != null) && (index < firstVisibleItemPosition || index > lastVisibleItemPosition)) || forceUpdate) {
                (peRecyclerView.layoutManager as? GridLayoutManager)?.scrollToPositionWithOffset(index, 0)
            }
        }
        if (firstVisibleItemPosition != null && lastVisibleItemPosition != null) {
            val lPosition = localPosition

            // Each visible row hosts its ReaderViewItem inside a LineContainerLayout, and every
            // one gets both positions to redraw its playback state, whether or not the focus
            // moved.
            for (i in firstVisibleItemPosition..lastVisibleItemPosition) {
                val v = ((peRecyclerView.layoutManager as? GridLayoutManager)?.findViewByPosition(i) as? LineContainerLayout)
                    ?.children?.firstOrNull { child -> child is ReaderViewItem }
                (v as? ReaderViewItem)?.updateVisualState(pos, lPosition)
            }
        }
    }

    // Shows a loader while the playback position is inside a paragraph that is not loaded yet
    private fun showLoaderIfNeed(index: Int, position: Float) {
        // Only books show a loader, and a matched element removes it.
        if (bookParagraphs != null) {
            if (index == -1) {
                val isLastIndex = PlayerHolder.miniPlayer?.book?.let { book ->
                    book.pageCount2 == book.paragraphs.size
                }
                // Once the book holds all its paragraphs there is nothing more to wait for.
                if (isLastIndex == true) {
                    removeLoader()
                    return
                }

                var needCreateLoader: Boolean? = null
                // A position before the start of paragraph 0 is ahead of the text, not in a part
                // still to be loaded.
                if (((loadedElements.firstOrNull() as? BookParagraph)?.index == 0) && ((loadedElements.firstOrNull() as? BookParagraph)?.start ?: 0f) > position) needCreateLoader = false
                if ((needCreateLoader == null) && isLastIndex == true) {
                    if ((loadedElements.lastOrNull() as? BookParagraph)?.let { it.end < position } == true) needCreateLoader = false
                }
                if (needCreateLoader == null) {
                    // Finds the last loaded paragraph ending before the position; a loader is
                    // needed when there is none, when it is the last loaded one, or when its
                    // neighbour is not the next paragraph number, e.g. 12 followed by 15 leaves a
                    // gap.
                    val indexBeforeValidIndex = loadedElements.indexOfLast { (it as BookParagraph).end < position }.takeIf { it != -1 }
                    if (indexBeforeValidIndex != null) {
                        val a = loadedElements.getOrNull(indexBeforeValidIndex) as? BookParagraph
                        val b = loadedElements.getOrNull(indexBeforeValidIndex + 1) as? BookParagraph
                        needCreateLoader = (a == null || b == null) || (a.index + 1 != b.index)
                    } else {
                        needCreateLoader = true
                    }
                }

                if (needCreateLoader == true) {
                    showLoader()
                }
            } else {
                removeLoader()
            }
        }
    }
}
