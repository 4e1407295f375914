/*
 * Builds a vocabulary test header for a recycler list: a title, a word count with a pluralized
 * label, a percentage line, a five-bar level graph with a marker over one bar, and a line naming
 * the level. initUI reads the item data as FilterOptions, creates and adds every child view, then
 * clones a ConstraintSet to stack them top to bottom between shared start and end edges.
 * createLevelLayout builds the bar graph in its own container with its own ConstraintSet, and
 * initUI adds the result as one child.
 */
package app.fragments.tests.vocabulary

import android.graphics.Color
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.Level
import app.evsator.FilterOptions
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.setTopCornerRadii
import app.layouts.CachedImageView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewItems.BaseRecyclerViewItem
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.ui.util.AbstractDecoder
import constraints.ConstraintHelper
import localization.Strings
import content.ContentRepository

@Keep
class VocabularyTestHeaderViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout,
    recyclerView: ItemRecyclerView,
) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {
    /**
     * Builds the bar graph: five bars of rising height stand on a thin separator at the container
     * bottom, with the label placed above the bar picked by level. The label's text comes from the
     * decoder config's current level, not from the level argument.
     */
    private fun createLevelLayout(level: Level): LineContainerLayout {
        val container = LineContainerLayout(
            AppTypography.scaled(276),
            ConstraintSet.WRAP_CONTENT,
        )
        val levelLabel = CachedImageView(
            AbstractDecoder.getConfig().progressInfo.currentLevel.toString(),
            AppTypography.scaled(36),
        )
        container.addView(levelLabel)
        // Bar heights rise by 16 scaled units: 30, 46, 62, 78 and 94.
        val first = LineContainerLayout(AppTypography.scaled(36), AppTypography.scaled(30))
        val second = LineContainerLayout(AppTypography.scaled(36), AppTypography.scaled(46))
        val third = LineContainerLayout(AppTypography.scaled(36), AppTypography.scaled(62))
        val fourth = LineContainerLayout(AppTypography.scaled(36), AppTypography.scaled(78))
        val fifth = LineContainerLayout(AppTypography.scaled(36), AppTypography.scaled(94))
        // Each bar gets rounded top corners and the same fill color before it is added, so all
        // five are children before the container is cloned below.
        listOf(first, second, third, fourth, fifth).forEach { btn ->
            btn.setTopCornerRadii(AppTypography.scaled(2), Color.parseColor("#3CBB5F"))
            container.addView(btn)
        }
        val separator = LineContainerLayout(height = AppTypography.scaled(2))
        separator.setBackgroundColor(Color.parseColor("#DEDEDE"))
        container.addView(separator)

        // Ids are read after the views are added, and they follow the same order as the chain,
        // from left to right.
        val barIds = intArrayOf(first.id, second.id, third.id, fourth.id, fifth.id)

        // Cloning picks up every child added above; any view added after this line would have no
        // constraints.
        val constraints = ConstraintSet().apply { clone(container) }
        // The id returned by connectAndGetId is tied to the parent end, so the separator spans the
        // full container width.
        constraints.connect(
            ConstraintHelper.connectAndGetId(separator, constraints, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START),
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
        )
        constraints.connect(separator.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        // Every bar's bottom sits on the separator's top, so the bars share a baseline and grow
        // upward.
        for (barId in barIds) {
            constraints.connect(barId, ConstraintSet.BOTTOM, separator.id, ConstraintSet.TOP)
        }
        // The arguments are parent id 0, LEFT 1, parent id 0, RIGHT 2, no weights, and chain style
        // 0 (spread). This spreads the five bars evenly across the width.
        constraints.createHorizontalChain(0, 1, 0, 2, barIds, null, 0)

        // Level ordinals 1..5 select the bar the level label sits on
        val anchorId: Int = when (level.ordinal) {
            1 -> first.id
            2 -> second.id
            3 -> third.id
            4 -> fourth.id
            5 -> fifth.id
            else -> first.id
        }

        // The label's bottom sits 6 scaled units above the anchor bar's top, so it tracks the
        // height of the bar it marks.
        constraints.connect(
            levelLabel.id,
            ConstraintSet.BOTTOM,
            anchorId,
            ConstraintSet.TOP,
            AppTypography.scaled(6),
        )
        constraints.centerHorizontally(levelLabel.id, anchorId)
        constraints.applyTo(container)
        return container
    }

    /**
     * The order matters: views are created and added first, the ConstraintSet is cloned after all
     * of them exist, and it is applied last.
     */
    override fun initUI() {
        super.initUI()
        // data must be a FilterOptions, or this cast throws.
        val config = data as FilterOptions
        this.setBackgroundColor(Color.WHITE)

        val title = StyledTextView(
            Strings.localized("your_vocabulary"),
            FontWeight.REGULAR,
        )
        ConstraintHelper.styleText(18f, 4, title, "#111111")
        this.addView(title)

        val wordsCount = ConstraintHelper.createStyledText(null, null, null, 7, 4)
        wordsCount.setTextColor(Color.parseColor("#111111"))
        // limit must be non-null for the pluralized word; the !! below throws if it is null. It is
        // shown large at size 34, with the plural word at size 20.
        val limit = config.limit
        wordsCount.setSpannableText(
            listOf(
                TextSpannableSubstring("$limit ", FontSpan(FontWeight.MEDIUM, 34), null),
                TextSpannableSubstring(
                    Strings.localizedPlural(
                        limit!!,
                        "words_plural",
                    ),
                    FontSpan(FontWeight.MEDIUM, 20),
                    null,
                ),
            ),
        )
        this.addView(wordsCount)

        // maxCount is concatenated as is, followed by a percent sign.
        val accuracyGoal = StyledTextView(
            Strings.localized("voc_test_honesty") + " " + config.maxCount + "%",
        )
        ConstraintHelper.styleText(14f, 4, accuracyGoal, "#878787")
        this.addView(accuracyGoal)

        // A null minCount, or a null result from findLevel, falls back to BEGINNER.
        val minCount = config.minCount
        val level =
            minCount?.let { ContentRepository.findLevel(it) }?.second ?: Level.BEGINNER
        val levelLayout = createLevelLayout(level)
        this.addView(levelLayout)

        val levelText = ConstraintHelper.createStyledText(null, null, null, 7, 4)
        levelText.setTextSize(16f)
        levelText.setTextColor(Color.parseColor("#111111"))
        val levelPrefix = TextSpannableSubstring(
            Strings.localized("voc_test_lvl") + " ",
            FontSpan(FontWeight.REGULAR, 16),
            null,
        )
        // The lookup is repeated here with a matching BEGINNER fallback, so the text names the
        // same level that the graph marks. The pair's first value is the title, and its second
        // value gives the subtitle in parentheses.
        val levelPair = minCount?.let { ContentRepository.findLevel(it) }
            ?: Pair(ContentRepository.titleOf(Level.BEGINNER), Level.BEGINNER)
        levelText.setSpannableText(
            listOf(
                levelPrefix,
                TextSpannableSubstring(
                    "${levelPair.first} (" + ContentRepository.subtitleOf(levelPair.second) + ")",
                    FontSpan(FontWeight.MEDIUM, 16),
                    null,
                ),
            ),
        )
        this.addView(levelText)

        val constraints = ConstraintSet()
        constraints.clone(this)
        // The title spans the parent with columnSpacing on both sides. The rows below take their
        // start and end from the title, so all of them share its width.
        constraints.connect(
            title.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            AppTypography.columnSpacing,
        )
        constraints.connect(
            title.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            AppTypography.columnSpacing,
        )
        constraints.connect(
            title.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            AppTypography.scaled(24),
        )
        // The id returned by constrainSizeAndGetId for wordsCount gets its start tied to the
        // title's start.
        constraints.connect(
            ConstraintHelper.constrainSizeAndGetId(title, constraints, 0, -2, wordsCount),
            ConstraintSet.START,
            title.id,
            ConstraintSet.START,
        )
        constraints.connect(wordsCount.id, ConstraintSet.END, title.id, ConstraintSet.END)
        constraints.connect(
            wordsCount.id,
            ConstraintSet.TOP,
            title.id,
            ConstraintSet.BOTTOM,
            AppTypography.scaled(6),
        )
        constraints.connect(
            ConstraintHelper.constrainSizeAndGetId(wordsCount, constraints, 0, -2, accuracyGoal),
            ConstraintSet.START,
            title.id,
            ConstraintSet.START,
        )
        constraints.connect(accuracyGoal.id, ConstraintSet.END, title.id, ConstraintSet.END)
        constraints.connect(
            accuracyGoal.id,
            ConstraintSet.TOP,
            wordsCount.id,
            ConstraintSet.BOTTOM,
            AppTypography.scaled(6),
        )
        constraints.constrainWidth(accuracyGoal.id, ConstraintSet.VISIBLE)
        constraints.constrainHeight(accuracyGoal.id, ConstraintSet.WRAP_CONTENT)
        // The level graph is centered on the parent instead of aligned to the title, because its
        // width is fixed by createLevelLayout.
        constraints.connect(
            levelLayout.id,
            ConstraintSet.TOP,
            accuracyGoal.id,
            ConstraintSet.BOTTOM,
            AppTypography.scaled(6),
        )
        constraints.centerHorizontally(levelLayout.id, ConstraintSet.PARENT_ID)
        constraints.connect(levelText.id, ConstraintSet.START, title.id, ConstraintSet.START)
        constraints.connect(levelText.id, ConstraintSet.END, title.id, ConstraintSet.END)
        constraints.connect(
            levelText.id,
            ConstraintSet.TOP,
            levelLayout.id,
            ConstraintSet.BOTTOM,
            AppTypography.scaled(6),
        )
        // Tying the last row to the parent bottom closes the vertical chain. This lets the
        // header's wrap-content height fit from the title down to the level text.
        constraints.connect(
            levelText.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            AppTypography.scaled(24),
        )
        constraints.applyTo(this)
    }

    init {
        // The item fills the list width, and its height wraps its stacked content.
        this.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
    }
}
