/*
 * Shows the detail screen for one book, found by its slug: it loads the book, then builds a
 * scrolling page with a cover, an info row, tags, a description and author and narrator cards,
 * plus a bottom button that starts the mini player. initUI starts the load; the success callback
 * stores the book, builds the whole view tree in downloadCompleted and only then shows the hint,
 * because the hint steps point at bottomActionLayout. A failed load shows a no-connection screen
 * whose retry runs startDownload again. The progress ring tracks secondaryCache changes, and the
 * mini player's close observer brings back the bottom button.
 */
package app.fragments.books

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import app.evsator.Book
import app.evsator.HintId
import app.evsator.LabeledValue
import app.evsator.MainCatalog
import app.evsator.ResultDispatcher
import app.fragments.BaseFragment
import app.layouts.AccentFlagRow
import app.layouts.CachedImageView
import app.layouts.ActionBarLayout
import app.layouts.InfoBlock
import app.layouts.LabeledButtonView
import app.layouts.LevelBadge
import app.layouts.LineContainerLayout
import app.layouts.MiniPlayerView
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.layouts.CircularProgressView
import app.layouts.WordTagsLayout
import app.layouts.popups.HintPopup
import app.layouts.popups.OptionsPopup
import app.layouts.popups.PlayerPlaybackPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.billing.AppActions
import app.billing.AppConstants
import app.billing.AppUtils
import app.billing.ImageCacheType
import app.billing.TimeFormat
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadius
import app.callbacks2.setStrokeBackground
import com.google.android.flexbox.FlexboxLayout
import com.puzzleenglish.main.R
import constraints.constrainSize
import localization.Strings
import player.PlayerHolder
import content.ContentRepository

/**
 * The slug is used both as the content id and as the last segment of the request path, so a slug
 * "abc" requests "/content/books/abc".
 */
class BookDescriptionFragment(private val bookSlug: String) : BaseFragment() {

    /**
     * Stays null until the load succeeds; the builder methods below dereference it with !!, so
     * they must only run after onBookLoaded has set it.
     */
    var book: Book? = null
        private set

    override val tabBarVisible = false
    override val optionsButtonEnabled = true
    override val title = Strings.translate("book_title")

    /**
     * Assigned only in downloadCompleted; the hint steps, the mini-player callbacks and
     * restoreBottomActionLayout all read it, so none of them may run before a successful load.
     */
    private lateinit var bottomActionLayout: LabeledButtonView
    /**
     * Null until downloadCompleted creates it, so a cache update that arrives before the book has
     * loaded makes updateProgress a no-op.
     */
    private var progressLayout: CircularProgressView? = null

    /**
     * Builds the full page once the book is known, and expects book to be set; it adds every view
     * to its parent before cloning a ConstraintSet, because a clone only picks up children that
     * are already attached.
     */
    private fun downloadCompleted() {
        val scrollContainer = ScrollContainer().also { layout.addView(it) }

        val scrollLayout = LineContainerLayout(0, ViewGroup.LayoutParams.MATCH_PARENT).also {
            scrollContainer.addView(it)
        }

        // Tapping the button replaces any current player with a mini player for this book (see
        // onPlayerStarted).
        bottomActionLayout = LabeledButtonView(buttonText = Strings.translate("personal_plan_goal_read")).apply {
            setButtonTapCallback { onPlayerStarted(this@BookDescriptionFragment) }
        }.also { layout.addView(it) }

        // Compares titles, so when the mini player already holds a book with this title the button
        // stays hidden until that player is closed.
        if (PlayerHolder.miniPlayer?.book?.title == book?.title) {
            bottomActionLayout.isVisible = false
            PlayerHolder.miniPlayer?.closeObserver?.addObserver(this) { restoreBottomActionLayout(this) }
        }

        // Stretches the scroll area from the top of the parent down to the top of the bottom
        // button, which sits on the parent's bottom edge; MATCH_CONSTRAINT height lets the scroll
        // area fill exactly the space left between them.
        layout?.let {
            ConstraintSet().apply {
                clone(it)
                connect(scrollContainer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(scrollContainer.id, ConstraintSet.BOTTOM, bottomActionLayout.id, ConstraintSet.TOP)
                constrainHeight(scrollContainer.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(bottomActionLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                applyTo(it)
            }
        }

        val image = createImageView(scrollLayout)
        val info = createInfoLayout(scrollLayout)

        val subtitleView = StyledTextView(text = book?.subtitle ?: "", font = FontWeight.MEDIUM).apply {
            textSize = 20f
            setTextColor(Color.parseColor("#111111"))
        }.also { scrollLayout.addView(it) }

        val tags = createTagLayout(scrollLayout)

        // The description text is taken from cacheKey, with an empty string when the book is null.
        val descriptionView = StyledTextView(text = book?.cacheKey ?: "").apply {
            textSize = 16f
            setTextColor(Color.parseColor("#111111"))
        }.also { scrollLayout.addView(it) }

        val authorAndDictor = createAuthorAndDictorLayout(scrollLayout)
        // Builds one column: cover, then info row 24 scaled units lower, then subtitle, tags,
        // description and the author/narrator block; every item after the info row takes its start
        // and end from info, so they all share its width in both modes.
        ConstraintSet().apply {
            clone(scrollLayout)
            connect(image.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(20))
            // On tablets the cover and the info row get fixed widths of 250 and 560 scaled units
            // and are centred; on phones the cover is inset 80 scaled units on each side and the
            // info row by columnSpacing, and both fill the width that is left.
            if (tablet) {
                centerHorizontally(image.id, ConstraintSet.PARENT_ID)
                constrainWidth(image.id, AppTypography.scaled(250))
                centerHorizontally(info.id, ConstraintSet.PARENT_ID)
                constrainWidth(info.id, AppTypography.scaled(560))
            } else {
                connect(image.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(80))
                connect(image.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(80))
                constrainWidth(image.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(info.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.columnSpacing)
                connect(info.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.columnSpacing)
                constrainWidth(info.id, ConstraintSet.MATCH_CONSTRAINT)
            }
            connect(info.id, ConstraintSet.TOP, image.id, ConstraintSet.BOTTOM, AppTypography.scaled(24))
            connect(subtitleView.id, ConstraintSet.START, info.id, ConstraintSet.START)
            connect(subtitleView.id, ConstraintSet.END, info.id, ConstraintSet.END)
            connect(subtitleView.id, ConstraintSet.TOP, info.id, ConstraintSet.BOTTOM, AppTypography.scaled(20))
            constrainWidth(subtitleView.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(subtitleView.id, ConstraintSet.WRAP_CONTENT)
            connect(tags.id, ConstraintSet.START, info.id, ConstraintSet.START)
            connect(tags.id, ConstraintSet.END, info.id, ConstraintSet.END)
            connect(tags.id, ConstraintSet.TOP, subtitleView.id, ConstraintSet.BOTTOM, AppTypography.scaled(12))
            constrainWidth(tags.id, ConstraintSet.MATCH_CONSTRAINT)
            connect(descriptionView.id, ConstraintSet.START, info.id, ConstraintSet.START)
            connect(descriptionView.id, ConstraintSet.END, info.id, ConstraintSet.END)
            connect(descriptionView.id, ConstraintSet.TOP, tags.id, ConstraintSet.BOTTOM, AppTypography.columnSpacing)
            constrainWidth(descriptionView.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(descriptionView.id, ConstraintSet.WRAP_CONTENT)
            connect(authorAndDictor.id, ConstraintSet.START, info.id, ConstraintSet.START)
            connect(authorAndDictor.id, ConstraintSet.END, info.id, ConstraintSet.END)
            connect(authorAndDictor.id, ConstraintSet.TOP, descriptionView.id, ConstraintSet.BOTTOM, AppTypography.columnSpacing)
            constrainWidth(authorAndDictor.id, ConstraintSet.MATCH_CONSTRAINT)
            applyTo(scrollLayout)
        }

        // The ring starts hidden with progress 0; updateProgress decides whether it becomes
        // visible.
        progressLayout = CircularProgressView(size = AppTypography.scaled(54)).apply {
            setProgress(0)
            setTextSize(16f)
            markComplete()
            visibility = View.INVISIBLE
        }.also {
            scrollLayout.addView(it)
        }

        // Tying both start and end to the cover's END edge centres the ring on the cover's right
        // border, 20 scaled units below the cover's top.
        ConstraintSet().apply {
            clone(scrollLayout)
            connect(progressLayout!!.id, ConstraintSet.START, image.id, ConstraintSet.END)
            connect(progressLayout!!.id, ConstraintSet.END, image.id, ConstraintSet.END)
            connect(progressLayout!!.id, ConstraintSet.TOP, image.id, ConstraintSet.TOP, AppTypography.scaled(20))
            applyTo(scrollLayout)
        }

        // Called right away so a book that already has progress shows its ring without waiting for
        // a cache update.
        updateProgress()
    }

    /**
     * Shows the loader and sends the load request; both outcomes go through companion functions,
     * which remove the loader before building the page or showing the error.
     */
    private fun startDownload() {
        showLoader()

        MainCatalog.instance.loadContent(
            id = bookSlug,
            url = "/content/books/$bookSlug",
            onSuccess = ResultDispatcher(weakCallback { loaded: Any? -> onBookLoaded(this, loaded as Book) }, 0),
            onError = weakCallback { onBookLoadFailed(this) }
        )
    }

    /**
     * The retry action calls startDownload again, which puts the loader back before the next
     * request.
     */
    private fun downloadError() {
        showNoConnection { retryDownload(this) }
    }

    private fun initHint() {
        showHint(HintId.BOOK, { buildHintSteps(this) })
    }

    /**
     * The cache observer is registered before the first load and lasts until onDestroyView, so it
     * can fire while the book is still null.
     */
    override fun initUI() {
        MainCatalog.instance.secondaryCache.addObserver(this, weakCallback { refreshProgress(this) })
        startDownload()
    }
    /**
     * Marks the book paused only when the mini player is not holding this same book, so leaving
     * the screen does not pause a book that keeps playing; then both observers added by this
     * fragment are removed.
     */
    override fun onDestroyView() {
        if (PlayerHolder.miniPlayer?.book != book) {
            book?.paused = true
        }
        super.onDestroyView()
        MainCatalog.instance.secondaryCache.removeObserver(this)
        PlayerHolder.miniPlayer?.closeObserver?.removeObserver(this)
    }

    /**
     * Shows the ring only for positive progress; a null book counts as 0. For example, 45 shows
     * the ring at 45, while 0 or a negative value resets it to 0 and hides it.
     */
    private fun updateProgress() {
        val progress = book?.progressPercent ?: 0

        if (progress > 0) {
            progressLayout?.setProgress(progress)
            progressLayout?.visibility = View.VISIBLE
        } else {
            progressLayout?.setProgress(0)
            progressLayout?.visibility = View.INVISIBLE
        }
    }

    /**
     * The cover has no fixed height: MATCH_CONSTRAINT height with a "2:3" ratio makes the height
     * follow the width, so a width of 200 gives a height of 300. The caller must still set the
     * width constraints, which it does for both modes.
     */
    private fun createImageView(scrollLayout: LineContainerLayout): CachedImageView {
        val uri = book?.scaledCoverUrl ?: ""
        return CachedImageView().apply {
            loadCachedData(uri, book!!.title, ImageCacheType.BOOK_IMAGE)
            setCornerRadius(AppTypography.textScale)
            clipToOutline = true
            scaleType = ImageView.ScaleType.CENTER_CROP
        }.also { scrollLayout.addView(it) }.also {
            ConstraintSet().apply {
                clone(scrollLayout)
                constrainHeight(it.id, ConstraintSet.MATCH_CONSTRAINT)
                setDimensionRatio(it.id, "2:3")
                applyTo(scrollLayout)
            }
        }
    }

    /**
     * Holds the info block, accent flags, level badge and the clock with its duration. The
     * constraints set at the end decide whether these sit on one line or two.
     */
    private fun createInfoLayout(scrollLayout: LineContainerLayout): LineContainerLayout {
        val infoLayout = LineContainerLayout(0, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            scrollLayout.addView(it)
        }
        val infoBlock = InfoBlock(iconSize = 20f, minHeight = AppTypography.scaled(36), previewData = book!!)
        infoLayout.addView(infoBlock)

        // The accent flags come from the hint of the first glossary entry, with "uk" used when the
        // glossary is null or empty.
        val languages = book!!.glossary?.firstOrNull()?.hint ?: "uk"
        val flagRow = AccentFlagRow(ContentRepository.accentsFor(listOf(languages)))
        infoLayout.addView(flagRow)

        // Only the second part of the pair returned by findLevel is shown in the badge.
        val level = ContentRepository.findLevel(book!!.wordCount).second
        val levelBadge = LevelBadge(level)
        infoLayout.addView(levelBadge)

        val timeImage = CachedImageView(imgResource = R.drawable.ic_clock).apply {
            setColorFilter(Color.parseColor("#3E59B9"))
        }.also { infoLayout.addView(it) }.also {
            val size = AppTypography.scaled(30)
            infoLayout.constrainSize(it, size, size)
        }
        // Values above 3600 use the hour-minute-second format and anything else uses
        // minute-second; for example, 4000 uses HOUR_MIN_SEC while exactly 3600 uses MIN_SEC.
        val time = if (book!!.pageCount > 3600f) {
            AppUtils.formatTime(book!!.pageCount, TimeFormat.HOUR_MIN_SEC)
        } else {
            AppUtils.formatTime(book!!.pageCount, TimeFormat.MIN_SEC)
        }
        val timeView = StyledTextView(text = time).apply {
            textSize = 20f
            setTextColor(Color.parseColor("#3E59B9"))
        }.also { infoLayout.addView(it) }

        ConstraintSet().apply {
            clone(infoLayout)
            // Wide layouts put everything on one centred row: the clock and time at the start, and
            // from the end leftward the info block, the flags (10 gap) and the badge (14 gap).
            // Otherwise the clock and time form a top row, and a second row 12 units lower holds
            // the badge at the start, the info block at the end and the flags between them,
            // aligned to the info block.
            if (AppConstants.isWideLayout) {
                connect(infoBlock.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                centerVertically(infoBlock.id, ConstraintSet.PARENT_ID)
                connect(flagRow.id, ConstraintSet.END, infoBlock.id, ConstraintSet.START, AppTypography.scaled(10))
                centerVertically(flagRow.id, ConstraintSet.PARENT_ID)
                connect(levelBadge.id, ConstraintSet.END, flagRow.id, ConstraintSet.START, AppTypography.scaled(14))
                centerVertically(levelBadge.id, ConstraintSet.PARENT_ID)
                connect(timeImage.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                centerVertically(timeImage.id, ConstraintSet.PARENT_ID)
                connect(timeView.id, ConstraintSet.START, timeImage.id, ConstraintSet.END, AppTypography.scaled(8))
                centerVertically(timeView.id, ConstraintSet.PARENT_ID)
            } else {
                connect(timeImage.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(timeImage.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(timeView.id, ConstraintSet.START, timeImage.id, ConstraintSet.END, AppTypography.scaled(6))
                connect(timeView.id, ConstraintSet.TOP, timeImage.id, ConstraintSet.TOP)
                connect(timeView.id, ConstraintSet.BOTTOM, timeImage.id, ConstraintSet.BOTTOM)
                connect(levelBadge.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(levelBadge.id, ConstraintSet.TOP, timeImage.id, ConstraintSet.BOTTOM, AppTypography.scaled(12))
                connect(infoBlock.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                connect(infoBlock.id, ConstraintSet.TOP, levelBadge.id, ConstraintSet.TOP)
                connect(infoBlock.id, ConstraintSet.BOTTOM, levelBadge.id, ConstraintSet.BOTTOM)
                connect(flagRow.id, ConstraintSet.END, infoBlock.id, ConstraintSet.START, AppTypography.scaled(10))
                connect(flagRow.id, ConstraintSet.START, levelBadge.id, ConstraintSet.END, AppTypography.scaled(10))
                connect(flagRow.id, ConstraintSet.TOP, infoBlock.id, ConstraintSet.TOP)
                connect(flagRow.id, ConstraintSet.BOTTOM, infoBlock.id, ConstraintSet.BOTTOM)
            }

            applyTo(infoLayout)
        }

        return infoLayout
    }

    /**
     * Makes a tag row with exactly two entries: the tag values joined by ", " (tags "A" and "B"
     * give "A, B") and the book's version, both turned into text.
     */
    private fun createTagLayout(scrollLayout: LineContainerLayout): FlexboxLayout {
        val tagsText = book?.let { it.tags?.joinToString(", ") { tag -> tag.value } ?: "" }
        val valueText = book?.version

        val tags = listOf(tagsText.toString(), valueText.toString())

        return WordTagsLayout(tags = tags).also { scrollLayout.addView(it) }
    }

    /**
     * Stacks the author card above the narrator card with a 12 unit gap; the narrator card's
     * bottom constraint with columnSpacing sets the container's wrapped height.
     */
    private fun createAuthorAndDictorLayout(scrollLayout: LineContainerLayout): LineContainerLayout {
        val container = LineContainerLayout(0, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            scrollLayout.addView(it)
        }

        // The author comes from the first chapter entry and the narrator from the first glossary
        // entry; when either is missing, createContent returns an empty bordered card.
        val authorLayout = createContent(container, book?.chapters?.firstOrNull(), "a")
        val dictorLayout = createContent(container, book?.glossary?.firstOrNull(), "d")

        ConstraintSet().apply {
            clone(container)
            connect(authorLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(authorLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(authorLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constrainWidth(authorLayout.id, ConstraintSet.MATCH_CONSTRAINT)

            connect(dictorLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(dictorLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(dictorLayout.id, ConstraintSet.TOP, authorLayout.id, ConstraintSet.BOTTOM, AppTypography.scaled(12))
            connect(dictorLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.columnSpacing)
            constrainWidth(dictorLayout.id, ConstraintSet.MATCH_CONSTRAINT)
            applyTo(container)
        }

        return container
    }

    /**
     * Always creates and attaches the bordered card, and fills it only when value is non-null;
     * type "a" picks the author label, icon and a 15 unit end margin, and any other string picks
     * the narrator ones and 20.
     */
    private fun createContent(
        container: LineContainerLayout,
        value: LabeledValue?,
        type: String
    ): LineContainerLayout {
        val contentLayout = LineContainerLayout(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setStrokeBackground(cornerRadius = AppTypography.textScale, backgroundColor = Color.WHITE, strokeWidth = AppTypography.scaled(1), strokeColor = Color.parseColor("#DEDEDE"))
        }.also { container.addView(it) }

        if (value != null) {
            val typeText = when (type) {
                "a" -> Strings.translate("author")
                else -> Strings.translate("dictor")
            }
            val startMargin = when (type) {
                "a" -> AppTypography.scaled(15)
                else -> AppTypography.scaled(20)
            }
            val image = when (type) {
                "a" -> R.drawable.ic_author
                else -> R.drawable.ic_dictor
            }

            val headerView = StyledTextView(text = typeText).apply {
                textSize = 16f
                setTextColor(Color.parseColor("#828282"))
            }.also { contentLayout.addView(it) }

            val valueView = StyledTextView(text = value.value, font = FontWeight.MEDIUM).apply {
                textSize = 16f
                setTextColor(Color.parseColor("#111111"))
            }.also { contentLayout.addView(it) }

            // The icon sits at the end and is centred vertically; the header fills the width from
            // 20 units after the start up to the icon, and the value goes below the header and is
            // pinned to the bottom, so the card's height is header plus value plus margins.
            CachedImageView(image, true).also { contentLayout.addView(it) }.also {
                ConstraintSet().apply {
                    clone(contentLayout)
                    connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, startMargin)
                    centerVertically(it.id, ConstraintSet.PARENT_ID)
                    connect(headerView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(20))
                    connect(headerView.id, ConstraintSet.END, it.id, ConstraintSet.START, AppTypography.columnSpacing)
                    connect(headerView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.columnSpacing)
                    constrainWidth(headerView.id, ConstraintSet.MATCH_CONSTRAINT)
                    constrainHeight(headerView.id, ConstraintSet.WRAP_CONTENT)
                    connect(valueView.id, ConstraintSet.START, headerView.id, ConstraintSet.START)
                    connect(valueView.id, ConstraintSet.END, headerView.id, ConstraintSet.END)
                    connect(valueView.id, ConstraintSet.TOP, headerView.id, ConstraintSet.BOTTOM, AppTypography.scaled(2))
                    connect(valueView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.columnSpacing)
                    constrainWidth(valueView.id, ConstraintSet.MATCH_CONSTRAINT)
                    constrainHeight(valueView.id, ConstraintSet.WRAP_CONTENT)
                    applyTo(contentLayout)
                }
            }
        }

        return contentLayout
    }

    /**
     * Does nothing beyond the base call until the book has loaded; on tablets the popup is
     * anchored to the action bar's optionsBack view when the custom action bar is an
     * ActionBarLayout, and otherwise it gets no anchor view.
     */
    override fun onOptionsPressed() {
        super.onOptionsPressed()
        book?.let {
            val optionsBack = if (tablet) {
                (AppActions.activity?.supportActionBar?.customView as? ActionBarLayout)?.optionsBack
            } else {
                null
            }
            PopupManager_getInstance().showPopup(OptionsPopup(data = it, view = optionsBack))
        }
    }

    /**
     * Callbacks call these functions and pass the fragment explicitly instead of capturing it in
     * their lambdas.
     */
    companion object {
        /**
         * Order matters: book must be set before downloadCompleted dereferences it, and initHint
         * must come after downloadCompleted because the hint steps need bottomActionLayout.
         */
        private fun onBookLoaded(fragment: BookDescriptionFragment, book: Book) {
            fragment.removeLoader()
            fragment.book = book
            fragment.downloadCompleted()
            fragment.initHint()
        }
        private fun onBookLoadFailed(fragment: BookDescriptionFragment) {
            fragment.removeLoader()
            fragment.downloadError()
        }
        private fun showBottomActionLayout(fragment: BookDescriptionFragment) {
            fragment.bottomActionLayout.isVisible = true
        }
        /**
         * The first step uses default values; the second highlights the bottom layout, pointing at
         * its inner button on tablets and at the whole layout on phones.
         */
        private fun buildHintSteps(fragment: BookDescriptionFragment): List<HintPopup.Step> {
            return listOf(
                HintPopup.Step(),
                HintPopup.Step(fragment.bottomActionLayout, listOf(if (fragment.tablet) fragment.bottomActionLayout.button else fragment.bottomActionLayout))
            )
        }
        private fun restoreBottomActionLayout(fragment: BookDescriptionFragment) { fragment.bottomActionLayout.isVisible = true }
        private fun retryDownload(fragment: BookDescriptionFragment) { fragment.startDownload() }
        private fun refreshProgress(fragment: BookDescriptionFragment) {
            fragment.updateProgress()
        }
        /**
         * Expects the book to be loaded, because the button only exists after downloadCompleted.
         * It releases the current player, creates a mini player for this book, hides the bottom
         * button, then removes this fragment's registration before adding it, so repeated taps
         * should not stack close handlers that show the button again.
         */
        private fun onPlayerStarted(fragment: BookDescriptionFragment) {
            val book = fragment.book!!
            PlayerHolder.release()
            PlayerHolder.miniPlayer = MiniPlayerView(book = book)
            PopupManager_getInstance().showPopup(PlayerPlaybackPopup())
            fragment.bottomActionLayout.isVisible = false
            PlayerHolder.miniPlayer?.closeObserver?.removeObserver(fragment)
            PlayerHolder.miniPlayer?.closeObserver?.addObserver(fragment) { showBottomActionLayout(fragment) }
        }
    }
}
