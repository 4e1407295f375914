/*
 * Builds a catalogue screen: a scrolling column that holds two cards of tappable rows (tasks and
 * games), followed by a grid of single-item cards. Tapping a row or a card opens a fragment that
 * is built at that moment. initUI creates every view first and only then calls updateConstraints,
 * because placing the cards reads the lateinit card fields. Each card lays out its own children
 * with a clone, edit, apply ConstraintSet cycle. applyMainConstraints then places the cards
 * relative to each other and to a spacer that splits the width into two columns. Tablets redo that
 * placement when the orientation changes.
 */
package app.fragments

import android.graphics.Color
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.fragments.ap.AudiopuzzlesStartFragment
import app.fragments.crosswords.CrosswordsStartFragment
import app.fragments.danetka.DanetkaStartFragment
import app.fragments.duel.DuelStartFragment
import app.fragments.lists.PerevodilkaListFragment
import app.fragments.lists.mainCatalog.BooksListFragment
import app.fragments.lists.mainCatalog.DialogsListFragment
import app.fragments.lists.mainCatalog.ExercisesListFragment
import app.fragments.lists.mainCatalog.PodcastsListFragment
import app.fragments.lists.mainCatalog.TranslatesListFragment
import app.fragments.lists.mainCatalog.VideopuzzlesListFragment
import app.fragments.lists.search.SearchPrimaryListFragment
import app.fragments.phrasesMaster.PhrasesMasterStartFragment
import app.fragments.tests.TestsListFragment
import app.fragments.trainer.TrainerWorkFragment
import app.fragments.wordsman.WordsmanStartFragment
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.SpacerView2
import app.layouts.StyledTextView
import com.puzzleenglish.main.R
import localization.localize
import localization.Strings.openFragment
import app.callbacks2.isTablet
import items.FeedbackItem
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.columnSpacing
import app.callbacks2.AppTypography.isLandscape
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor
import constraints.constrainSize

class ProductsFragment : BaseFragment() {

    override val title = localize("tasks")
    override val optionsButtonEnabled = true
    /**
     * The options button shows a search icon, and pressing it is handled by onOptionsPressed.
     */
    override val optionsIconResId = R.drawable.ic_search_black
    override val topBannerPossible = true

    /**
     * Root of the scroll content. The spacer and every card are added here, so
     * applyMainConstraints can connect them to one another and to its edges.
     */
    private lateinit var mainContainer: LineContainerLayout
    private lateinit var tasks: LineContainerLayout
    private lateinit var games: LineContainerLayout
    /**
     * Column divider for the layout. Left-hand views end at its START and right-hand views begin
     * at its END, each with a small gap.
     */
    private lateinit var vGuideline: SpacerView2
    /**
     * Single-item cards, kept in the order of getOther. Each card's index decides its column and
     * row in the grid below games.
     */
    private lateinit var other: List<LineContainerLayout>

    override fun initUI() {

        // The same background color is set on the root, the scroll container and the content
        // container.
        layout.setBackgroundColor(Color.parseColor("#F3F7FC"))
        val scroll = ScrollContainer().apply {
            setBackgroundColor(Color.parseColor("#F3F7FC"))
        }
        layout.addView(scroll)

        mainContainer = LineContainerLayout(height = WRAP_CONTENT).apply {
            // clipChildren is off, so children may draw outside their own bounds.
            clipChildren = false
            setBackgroundColor(Color.parseColor("#F3F7FC"))
        }
        scroll.addView(mainContainer)

        // Added before any card, so it already exists when the main constraints refer to its id.
        vGuideline = SpacerView2(0.5f)
        mainContainer.addView(vGuideline)

        // Each card builder adds its card to mainContainer itself and returns it. The fields only
        // keep references for the later constraint pass.
        tasks = createCardWithItemsLayout(
            mainContainer,
            title = localize("tasks"),
            image = R.drawable.img_tasks,
            items = getTasks(),
        )

        games = createCardWithItemsLayout(
            mainContainer,
            title = localize("games"),
            image = R.drawable.img_wordsman_start,
            items = getGames(),
        )

        // One card per entry. map keeps the list order, and the grid placement depends on that
        // order.
        other = getOther().map {
            createCardLayout(mainContainer, it)
        }

        // Must run last. It reads tasks, games, other and vGuideline, and reading a lateinit field
        // before it is assigned throws.
        updateConstraints()
    }

    /**
     * Builds one tappable card with a label and an icon, adds it to container, and returns it.
     * Tapping anywhere on the card opens the fragment supplied by item.
     */
    private fun createCardLayout(container: LineContainerLayout, item: FeedbackItem): LineContainerLayout {
        return LineContainerLayout(height = WRAP_CONTENT).apply {
            // Rounded white background: radius 12 scaled on tablets, 6 scaled on phones.
            setCornerRadiusAndColor((if (isTablet) 12 else 6).scaled, Color.WHITE)
            addElevation()
            setOnClickListener {
                openCardFragmentImp(this@ProductsFragment, item, it)
            }
            container.addView(this)

            val imgIcon = CachedImageView(item.iconRes).apply {
                addView(this)
            }
            // Square icon: 72 scaled on tablets, 56 scaled on phones.
            val iconSize = (if (isTablet) 72 else 56).scaled
            constrainSize(this, imgIcon, iconSize, iconSize)

            val textView = StyledTextView(item.label, FontWeight.MEDIUM).apply {
                textSize = if (tablet) 24f else 18f
                setTextColor(Color.parseColor("#111111"))
                addView(this)
            }
            // The set is cloned only after both children are added, so it holds their ids. applyTo
            // then writes the edited constraints back onto this card.
            ConstraintSet().also { builder ->
                builder.clone(this)
                applyCardConstraints(textView, imgIcon, builder)
                builder.applyTo(this)
            }
        }
    }

    /**
     * Builds a card with a title, a header image and one row per item. The rows are chained
     * vertically below the title, and the last row sets the card's height.
     */
    private fun createCardWithItemsLayout(
        container: LineContainerLayout,
        title: String,
        image: Int,
        items: List<FeedbackItem>
    ): LineContainerLayout {
        return LineContainerLayout(height = WRAP_CONTENT).apply {
            setCornerRadiusAndColor((if (isTablet) 12 else 6).scaled, Color.WHITE)
            addElevation()

            container.addView(this)
            val textView = StyledTextView(title, FontWeight.MEDIUM).apply {
                textSize = 24f
                setTextColor(Color.parseColor("#111111"))
                addView(this)
            }
            val imgIcon = CachedImageView(image).also { addView(it) }
            // createItemView adds every row to this card before the clone below, so each row id is
            // present in the ConstraintSet.
            val itemViewList = items.map { createItemView(this, this@ProductsFragment, it) }
            // null means the first row hangs from the title rather than from an earlier row.
            var topEl: Int? = null
            ConstraintSet().also { build ->
                build.clone(this)
                applyCardWithItemsConstraints(
                    textView,
                    this@ProductsFragment,
                    imgIcon,
                    itemViewList,
                    topEl,
                    build
                )
                build.applyTo(this)
            }
        }
    }

    /**
     * Cloning copies the container's current constraints. Any constraint that applyMainConstraints
     * does not overwrite is kept from the previous pass.
     */
    private fun updateConstraints() {
        mainContainer.apply {
            val builder = ConstraintSet()
            builder.clone(this)

            applyMainConstraints(this@ProductsFragment, builder)

            builder.applyTo(this)
        }
    }

    override fun fragmentOrientationChanged() {
        super.fragmentOrientationChanged()
        // Only tablets change arrangement with orientation. The phone branch of
        // applyMainConstraints does not depend on orientation.
        if (tablet) {
            updateConstraints()
        }
    }

    /**
     * Opens the search screen through the activity's fragment manager.
     */
    override fun onOptionsPressed() {
        val fm = requireActivity().supportFragmentManager
        openFragment(fm, SearchPrimaryListFragment(), true)
    }

    /**
     * Each entry pairs an icon, a localized label and a lambda. The fragment is built only when a
     * tap invokes the lambda, so every tap gets a new instance. The same trainer fragment backs
     * two rows, told apart only by its constructor flag.
     */
    private fun getTasks() = listOf(
        FeedbackItem(R.drawable.ic_menu_videopuzzles, localize("videopuzzles")) { VideopuzzlesListFragment() },
        FeedbackItem(R.drawable.ic_menu_audiopuzzles, localize("audiopuzzles")) { AudiopuzzlesStartFragment() },
        FeedbackItem(R.drawable.ic_menu_trainer, localize("gramotey_title")) { TrainerWorkFragment(false) },
        FeedbackItem(R.drawable.ic_menu_exercises, localize("grammar_new_name")) { ExercisesListFragment() },
        FeedbackItem(R.drawable.ic_menu_translate, localize("translates_title")) { TranslatesListFragment() },
        FeedbackItem(R.drawable.ic_menu_trainer_irr_verbs, localize("tests_filter_irrational")) { TrainerWorkFragment(true) },
    )

    /**
     * Rows for the games card, built the same way as the task rows.
     */
    private fun getGames() = listOf(
        FeedbackItem(R.drawable.ic_menu_danetka, localize("danetka_title")) { DanetkaStartFragment() },
        FeedbackItem(R.drawable.ic_menu_perevodilka, localize("perevodilka_title")) { PerevodilkaListFragment() },
        FeedbackItem(R.drawable.ic_menu_duel, localize("duel_title")) { DuelStartFragment() },
        FeedbackItem(R.drawable.ic_menu_crossword, localize("crossword_title")) { CrosswordsStartFragment() },
        FeedbackItem(R.drawable.ic_menu_wordsman, localize("wordsman")) { WordsmanStartFragment() },
        FeedbackItem(R.drawable.ic_menu_masterphrase, localize("puzzle_battle_title")) { PhrasesMasterStartFragment() },
    )

    /**
     * Each of these four entries becomes its own card in the two-column grid.
     */
    private fun getOther() = listOf(
        FeedbackItem(R.drawable.img_menu_dialogs, localize("dialogs_title")) { DialogsListFragment() },
        FeedbackItem(R.drawable.img_menu_tests, localize("tests_title")) { TestsListFragment() },
        FeedbackItem(R.drawable.img_menu_podcasts, localize("podcasts")) { PodcastsListFragment() },
        FeedbackItem(R.drawable.img_menu_books, localize("books_title")) { BooksListFragment() },
    )

    companion object {

        // Builds one row: an icon with a label after it. The row is tappable and is added to
        // container before it is returned.
        private fun createItemView(
            container: LineContainerLayout,
            fragment: ProductsFragment,
            item: FeedbackItem
        ): LineContainerLayout {
            return LineContainerLayout(WRAP_CONTENT, WRAP_CONTENT).apply {
                setOnClickListener {
                    openItemFragmentImp(fragment, item, it)
                }
                container.addView(this)

                val imgIcon = CachedImageView(item.iconRes).apply {
                    addView(this)
                }
                // Row icons are 24 scaled on both axes on every device.
                constrainSize(this, imgIcon, 24.scaled, 24.scaled)

                val textView = StyledTextView(item.label).apply {
                    textSize = 18f
                    setTextColor(Color.parseColor("#111111"))
                    addView(this)
                }
                ConstraintSet().also { builder ->
                    builder.clone(this)
                    applyItemConstraints(imgIcon, textView, builder)
                    builder.applyTo(this)
                }
            }
        }

        // Places the two item cards and the grid. Tablet landscape puts tasks and games side by
        // side. Tablet portrait and phones stack them. The grid of other cards always follows
        // below games.
        private fun applyMainConstraints(fragment: ProductsFragment, builder: ConstraintSet) {
            if (fragment.tablet && isLandscape()) {
                // tasks
                builder.connect(fragment.tasks.id, START, PARENT_ID, START, 80.scaled)
                // Left column: tasks runs from 80 scaled past the parent start to 8 scaled before
                // the spacer.
                builder.connect(fragment.tasks.id, END, fragment.vGuideline.id, START, 8.scaled)
                builder.connect(fragment.tasks.id, TOP, PARENT_ID, TOP, 30.scaled)
                // Tasks is pinned to the bottom of games and its height is MATCH_CONSTRAINT. The
                // two columns end level, with tasks stretched to the height of games.
                builder.connect(fragment.tasks.id, BOTTOM, fragment.games.id, BOTTOM)
                builder.constrainHeight(fragment.tasks.id, ConstraintSet.MATCH_CONSTRAINT)
                builder.constrainWidth(fragment.tasks.id, ConstraintSet.MATCH_CONSTRAINT)

                // games
                builder.connect(fragment.games.id, START, fragment.vGuideline.id, END, 8.scaled)
                builder.connect(fragment.games.id, END, PARENT_ID, END, 80.scaled)
                builder.connect(fragment.games.id, TOP, PARENT_ID, TOP, 30.scaled)
                builder.constrainWidth(fragment.games.id, ConstraintSet.MATCH_CONSTRAINT)

            } else {
                // Tablet portrait: both cards span the width with 77 scaled on each side. Games
                // sits columnSpacing below tasks.
                if (fragment.tablet) {
                    builder.connect(fragment.tasks.id, START, PARENT_ID, START, 77.scaled)
                    builder.connect(fragment.tasks.id, END, PARENT_ID, END, 77.scaled)
                    builder.connect(fragment.tasks.id, TOP, PARENT_ID, TOP, 30.scaled)
                    // Tasks has BOTTOM connected to the top of games. Each pass connects this
                    // anchor, so the anchor set by a previous landscape pass is replaced.
                    builder.connect(fragment.tasks.id, BOTTOM, fragment.games.id, TOP)
                    builder.constrainWidth(fragment.tasks.id, ConstraintSet.MATCH_CONSTRAINT)
                    builder.constrainHeight(fragment.tasks.id, WRAP_CONTENT)
                    // games
                    builder.connect(fragment.games.id, START, PARENT_ID, START, 77.scaled)
                    builder.connect(fragment.games.id, END, PARENT_ID, END, 77.scaled)
                    builder.connect(fragment.games.id, TOP, fragment.tasks.id, BOTTOM, columnSpacing)
                    builder.constrainWidth(fragment.games.id, ConstraintSet.MATCH_CONSTRAINT)
                    builder.constrainHeight(fragment.games.id, WRAP_CONTENT)
                } else {
                    // tasks
                    builder.connect(fragment.tasks.id, START, PARENT_ID, START, columnSpacing)
                    // Phone: both cards are stacked with columnSpacing on each side, and games
                    // sits 10 scaled below tasks.
                    builder.connect(fragment.tasks.id, END, PARENT_ID, END, columnSpacing)
                    builder.connect(fragment.tasks.id, TOP, PARENT_ID, TOP, 24.scaled)

                    // games
                    builder.connect(fragment.games.id, START, PARENT_ID, START, columnSpacing)
                    builder.connect(fragment.games.id, END, PARENT_ID, END, columnSpacing)
                    builder.connect(fragment.games.id, TOP, fragment.tasks.id, BOTTOM, 10.scaled)
                }
            }

            // other: two cards per row, split by the vertical guideline
            var topEl = fragment.games.id
            // Worked example for four cards. Index 0 (left) and index 1 (right) both hang below
            // games, then topEl becomes card 1. Indexes 2 and 3 hang below card 1. With three
            // cards, index 2 sits alone in the left column.
            fragment.other.forEachIndexed { index, otherView ->
                builder.constrainWidth(otherView.id, ConstraintSet.MATCH_CONSTRAINT)
                // Even indexes go in the left column and odd indexes in the right column.
                val isOdd = index % 2 != 0
                if (!isOdd) {
                    // The grid edges match tasks' start and games' end, so in every branch the
                    // grid lines up with the cards above it.
                    builder.connect(otherView.id, START, fragment.tasks.id, START)
                    // Gap to the spacer: 8 scaled on tablets, 5 scaled on phones.
                    builder.connect(otherView.id, END, fragment.vGuideline.id, START, if (isTablet) 8.scaled else 5.scaled)
                } else {
                    builder.connect(otherView.id, START, fragment.vGuideline.id, END, if (isTablet) 8.scaled else 5.scaled)
                    builder.connect(otherView.id, END, fragment.games.id, END)
                }
                // Both cards in a row use the same topEl, so they start at the same height.
                builder.connect(
                    otherView.id,
                    TOP,
                    topEl,
                    BOTTOM,
                    if (isTablet) 16.scaled else 10.scaled
                )
                // The last card is tied to the parent bottom with a 20 scaled margin, so the
                // scroll content ends there. A bias of 0 keeps it at its top anchor.
                if (index == fragment.other.lastIndex) {
                    builder.connect(otherView.id, BOTTOM, PARENT_ID, BOTTOM, 20.scaled)
                    builder.setVerticalBias(otherView.id, 0f)
                }
                // the next row starts below the card that closes this one
                if (isOdd) topEl = otherView.id
            }
        }

        // Lays out a single card. On tablets the text is at the left and the icon at the right,
        // both centered vertically. On phones the text is pinned near the top.
        private fun applyCardConstraints(
            textView: StyledTextView,
            imgIcon: CachedImageView,
            builder: ConstraintSet
        ) {
            if (isTablet) {
                builder.connect(textView.id, START, PARENT_ID, START, 30.scaled)
                builder.centerVertically(textView.id, ConstraintSet.PARENT_ID)

                builder.connect(imgIcon.id, END, PARENT_ID, END, 30.scaled)
                builder.centerVertically(imgIcon.id, ConstraintSet.PARENT_ID)
            } else {
                builder.connect(textView.id, START, PARENT_ID, START, 20.scaled)
                builder.connect(textView.id, TOP, PARENT_ID, TOP, 20.scaled)

                builder.connect(imgIcon.id, END, PARENT_ID, END, 10.scaled)
                builder.connect(imgIcon.id, TOP, PARENT_ID, TOP, 34.scaled)
                builder.connect(imgIcon.id, BOTTOM, PARENT_ID, BOTTOM, 10.scaled)
                // The icon is held between the top (34 scaled) and the bottom (10 scaled). A bias
                // of 1 pushes it to the bottom anchor, so it sits in the lower right corner.
                builder.setVerticalBias(imgIcon.id, 1f)
            }
        }

        // The icon starts at the row's left edge and the label follows it after columnSpacing.
        // Both are centered on the row's height.
        private fun applyItemConstraints(
            imgIcon: CachedImageView,
            textView: StyledTextView,
            builder: ConstraintSet
        ) {
            builder.connect(imgIcon.id, START, PARENT_ID, START)
            builder.centerVertically(imgIcon.id, ConstraintSet.PARENT_ID)
            builder.connect(textView.id, START, imgIcon.id, END, columnSpacing)
            builder.centerVertically(textView.id, ConstraintSet.PARENT_ID)
        }

        // Places the title at the top left and the header image at the top right, then chains the
        // rows below the title, each starting at the title's left edge.
        private fun applyCardWithItemsConstraints(
            textView: StyledTextView,
            fragment: ProductsFragment,
            imgIcon: CachedImageView,
            items: List<LineContainerLayout>,
            topEl: Int?,
            builder: ConstraintSet
        ) {

            builder.connect(textView.id, START, PARENT_ID, START, 30.scaled)

            builder.connect(
                textView.id,
                TOP,
                PARENT_ID,
                TOP,
                if (fragment.tablet) 20.scaled else 30.scaled
            )

            builder.connect(imgIcon.id, END, PARENT_ID, END, 10.scaled)
            builder.connect(imgIcon.id, TOP, PARENT_ID, TOP, 10.scaled)
            // Header image size: 160 scaled on tablets, 100 scaled on phones.
            val iconSize = if (fragment.tablet) 160 else 100
            builder.constrainWidth(imgIcon.id, iconSize.scaled)
            builder.constrainHeight(imgIcon.id, iconSize.scaled)

            // Local copy that moves down the chain, one row at a time.
            var topEl = topEl
            items.forEachIndexed { index, item ->
                builder.connect(item.id, START, textView.id, START)
                // Worked example for six rows: row 0 is 24 scaled below the title, and rows 1 to 5
                // are each 20 scaled below the previous row.
                builder.connect(item.id, TOP, topEl ?: textView.id, BOTTOM, if (topEl == null) 24.scaled else 20.scaled)
                // Only the last row is tied to the card bottom, 30 scaled above it. A bias of 0
                // keeps the chain packed under the title.
                if (index == items.lastIndex) {
                    builder.connect(item.id, BOTTOM, PARENT_ID, BOTTOM, 30.scaled)
                    builder.setVerticalBias(item.id, 0F)
                }
                topEl = item.id
            }
        }

        // Handler for single cards. It builds the target fragment from item.supplier and opens it
        // through the activity's fragment manager.
        private fun openCardFragmentImp(
            fragment: ProductsFragment,
            item: FeedbackItem,
            v: View
        ) {
            val fm = fragment.requireActivity().supportFragmentManager
            fm?.also { fm ->
                openFragment(fm, item.supplier(), true)
            }
        }

        // Handler for rows inside the tasks and games cards. It opens the supplied fragment the
        // same way the single cards do.
        private fun openItemFragmentImp(
            fragment: ProductsFragment,
            item: FeedbackItem,
            v: View
        ) {
            val fm = fragment.requireActivity().supportFragmentManager
            openFragment(fm, item.supplier(), true)
        }
    }

}
