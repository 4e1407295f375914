/*
 * Holds one Function1 object whose integer kind picks a branch of a single when expression, with
 * payload as the captured view or data that branch works on. Most branches cast the argument to a
 * ConstraintSet and add constraints for the payload's child views. They use ConstraintSet's side
 * values (3 top, 4 bottom, 6 start, 7 end), parent id 0, size 0 for match-constraint and -2 for
 * wrap-content. Other branches update a notification subscription, handle a crossword cell tap,
 * seek a player, or build a word string. Only the scrollable-section branch applies a set to a
 * layout itself; the others only fill the set they are given.
 */
package app.layouts

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.fragments.courses.teacher.TeacherWorkBoardData
import app.callbacks2.AppTypography
import constraints.ConstraintHelper
import app.evsator.MentorContact
import app.ui.util.AbstractDecoder

/**
 * One callback shared by many views: [kind] selects what runs, and [payload] is
 * the captured view or data it works on. Most kinds fill a [ConstraintSet].
 */
class ConstraintSetApplier(
    val kind: Int,
    val payload: Any?,
) : Function1<Any?, Any?> {

    /**
     * Every branch casts payload and the argument to the types it expects, so a mismatched pair
     * throws ClassCastException before any work is done. The teacher-board branch returns a
     * String; every other branch returns Unit.
     */
    override fun invoke(b: Any?): Any? = when (kind) {
        KIND_ICON_VIEW -> {
            val icon = payload as IconView
            b as ConstraintSet
            // The id returned by ConstraintHelper.connectAndGetId is used as the source view of
            // the outer connect, so each line adds a pair of opposite-side constraints to the
            // parent.
            b.connect(ConstraintHelper.connectAndGetId(icon, b, 6, 0, 6), 7, 0, 7)
            b.connect(ConstraintHelper.connectAndGetId(icon, b, 3, 0, 3), 4, 0, 4)
            // Percent sizing only applies to match-constraint dimensions, so both sizes are set to
            // 0 first. The icon then takes 70% of the parent's width and 59% of its height,
            // centred by the paired constraints.
            b.constrainWidth(icon.id, 0)
            b.constrainHeight(icon.id, 0)
            b.constrainPercentWidth(icon.id, 0.7f)
            b.constrainPercentHeight(icon.id, 0.59f)
            Unit
        }

        KIND_LABEL_BOX -> { // LabelBox
            val box = payload as LabelBox
            b as ConstraintSet
            // The label is pinned to all four parent sides with the same default margin. It takes
            // the full inset width (0) and its own wrapped height (-2), centred vertically.
            b.connect(box.lbl.id, 6, 0, 6, AppTypography.defaultMargin())
            b.connect(box.lbl.id, 7, 0, 7, AppTypography.defaultMargin())
            b.connect(box.lbl.id, 3, 0, 3, AppTypography.defaultMargin())
            b.connect(box.lbl.id, 4, 0, 4, AppTypography.defaultMargin())
            b.constrainWidth(box.lbl.id, 0)
            b.constrainHeight(box.lbl.id, -2)
            Unit
        }

        KIND_PREV_NEXT_HEADER -> { // PrevNextHeader
            val header = payload as PrevNextHeader
            b as ConstraintSet
            // The previous button sits between the parent start and the title's start, with a 24
            // dp gap before the title.
            b.connect(header.prevButton.id, 6, 0, 6)
            val prevButton = header.prevButton
            val id = prevButton.id
            val titleView = header.titleView
            b.connect(id, 7, titleView.id, 6, AppTypography.dp(24))
            b.connect(ConstraintHelper.connectAndGetId(prevButton, b, 3, 0, 3), 4, 0, 4)
            b.constrainHeight(ConstraintHelper.constrainWidth(prevButton, 18, prevButton.id, b), AppTypography.dp(18))
            // A bias of 1.0 pushes the previous button to the end of its span, so it sits right
            // beside the title instead of floating midway.
            b.setHorizontalBias(prevButton.id, 1.0f)
            // The title is constrained to both parent sides and both parent edges, so it stays
            // centred and the buttons are placed relative to it.
            b.connect(ConstraintHelper.connectAndGetId(6, 0, 6, b, titleView), 7, 0, 7)
            b.connect(ConstraintHelper.connectAndGetId(3, 0, 3, b, titleView), 4, 0, 4)
            val nextButton = header.nextButton
            // The next button mirrors the previous one: it sits from the title's end (24 dp gap)
            // to the parent end, with an 18 dp height.
            b.connect(nextButton.id, 6, titleView.id, 7, AppTypography.dp(24))
            b.connect(ConstraintHelper.connectAndGetId(nextButton, b, 7, 0, 7), 3, 0, 3)
            b.constrainHeight(
                ConstraintHelper.constrainWidth(
                    nextButton,
                    18,
                    ConstraintHelper.connectAndGetId(nextButton, b, 4, 0, 4),
                    b
                ),
                AppTypography.dp(18)
            )
            // A bias of 0.0 keeps the next button against the title's end.
            b.setHorizontalBias(nextButton.id, 0.0f)
            Unit
        }

        KIND_ID_ROW -> { // row of views given by their ids
            val ids = payload as IntArray
            b as ConstraintSet
            // This builds a spread chain (style 0) from the parent's left to its right, so the
            // views share the spare width evenly. ConstraintSet needs at least two ids for a
            // chain.
            b.createHorizontalChain(0, 1, 0, 2, ids, null, 0)
            for (viewId in ids) {
                // Every chained view gets a fixed 30 dp width and sits between the parent's top
                // and bottom, with 12 dp above and 6 dp below.
                b.connect(viewId, 3, 0, 3, AppTypography.dp(12))
                b.connect(viewId, 4, 0, 4, AppTypography.dp(6))
                b.constrainWidth(viewId, AppTypography.dp(30))
            }
            Unit
        }

        KIND_CIRCULAR_PROGRESS_VIEW -> { // CircularProgressView
            val progressView = payload as CircularProgressView
            b as ConstraintSet
            // The done icon fills the parent on all sides with match-constraint size. The `!!`
            // throws NullPointerException if doneIcon has not been created.
            b.connect(progressView.doneIcon!!.id, 6, 0, 6)
            val doneIcon = progressView.doneIcon!!
            b.connect(doneIcon.id, 7, 0, 7)
            b.connect(doneIcon.id, 3, 0, 3)
            b.constrainWidth(ConstraintHelper.connectAndGetId(doneIcon, b, 4, 0, 4), 0)
            b.constrainHeight(doneIcon.id, 0)
            Unit
        }

        KIND_SETTING_TOGGLE -> {
            val setting = payload as MentorContact
            // The argument is only cast here, so anything other than a Boolean throws. The
            // subscription update itself does not depend on its value.
            b as Boolean
            // Sends a one-element list holding only this setting, with a completion callback that
            // ignores its result.
            AbstractDecoder.getConfig().updateNotificationSubscriptions(listOf(setting)) { _: Any? -> }
            Unit
        }

        KIND_CROSSWORD_LAYOUT_LAMBDA -> { // CrosswordLayout cell tap
            val layout = payload as CrosswordLayout
            val cell = b as CrosswordCellView
            // In hint mode, a tap picks a hint cell instead of a word. The mode is then switched
            // off and the cells are re-synced, so the next tap behaves normally.
            if (layout.hintMode) {
                layout.hintCellSelected?.invoke(cell)
                layout.hintMode = false
                layout.syncCellsWithCrossword()
            } else {
                // Collects every word whose positions include the tapped cell's row and column.
                // The result is null when the crossword has no word list.
                val clickedWord = layout.crossword.words?.filter { w ->
                    w.positions?.any { r -> r.row == cell.cellData.row && r.col == cell.cellData.col } == true
                }

                if (clickedWord != null && clickedWord.isNotEmpty()) {
                    // prefer the word whose first cell is the tapped one
                    val targetItem = clickedWord.firstOrNull { w ->
                        w.positions?.firstOrNull()?.row == cell.cellData.row &&
                            w.positions?.firstOrNull()?.col == cell.cellData.col
                    }
                    // Example: a tapped cell at (2,3) lies in an across word starting at (2,0) and
                    // a down word starting at (2,3). The down word is chosen because its first
                    // cell is the tapped one. With no such word, the first matching word is used.
                    layout.highlightWord(targetItem ?: clickedWord.first())
                    // The callback receives the second element of the first hint pair, read after
                    // highlightWord has run. Nothing is sent if either the callback or that value
                    // is null.
                    val callback = layout.cellTapCallback
                    if (callback != null) {
                        val selected = layout.hintPairs.firstOrNull()?.second
                        if (selected != null) {
                            callback.invoke(selected)
                        }
                    }
                }
            }
            Unit
        }

        KIND_CELL_APPLY -> { // CrosswordCellView
            val cell = payload as CrosswordCellView
            b as ConstraintSet
            // The main view fills the cell, inset 2 dp on every side.
            b.connect(cell.main.id, 6, 0, 6, AppTypography.dp(2))
            val main = cell.main
            b.connect(main.id, 7, 0, 7, AppTypography.dp(2))
            b.connect(main.id, 3, 0, 3, AppTypography.dp(2))
            b.connect(main.id, 4, 0, 4, AppTypography.dp(2))
            b.constrainWidth(main.id, 0)
            b.constrainHeight(main.id, 0)
            val bg = cell.bg
            // The background is centred in the parent on both axes without any size being set
            // here.
            b.centerHorizontally(bg.id, 0)
            b.centerVertically(bg.id, 0)
            val number = cell.number
            // The number view is optional. When present, it is pinned to the top-start corner with
            // a 4 dp inset.
            if (number != null) {
                b.connect(number.id, 6, 0, 6, AppTypography.dp(4))
                b.connect(cell.number!!.id, 3, 0, 3, AppTypography.dp(4))
            }
            Unit
        }

        KIND_LESSON_STATUS_BADGE -> { // LessonStatusBadge
            val badge = payload as LessonStatusBadge
            b as ConstraintSet
            // The 10 dp side and 2 dp vertical margins act like padding around the label. The -2
            // values passed to constrainSize are ConstraintSet's wrap-content size.
            b.connect(badge.label.id, 6, 0, 6, AppTypography.dp(10))
            val label = badge.label
            b.connect(label.id, 7, 0, 7, AppTypography.dp(10))
            b.connect(label.id, 3, 0, 3, AppTypography.dp(2))
            b.connect(label.id, 4, 0, 4, AppTypography.dp(2))
            ConstraintHelper.constrainSize(-2, -2, b, label)
            Unit
        }

        KIND_LEVEL_BADGE -> { // LevelBadge
            val badge = payload as LevelBadge
            b as ConstraintSet
            val lbl = badge.lbl
            b.connect(lbl.id, 6, 0, 6, AppTypography.dp(10))
            b.connect(lbl.id, 7, 0, 7, AppTypography.dp(10))
            // This uses the same layout as the lesson badge, but with a tighter 1 dp vertical
            // margin.
            b.connect(lbl.id, 3, 0, 3, AppTypography.dp(1))
            b.connect(lbl.id, 4, 0, 4, AppTypography.dp(1))
            ConstraintHelper.constrainSize(-2, -2, b, lbl)
            Unit
        }

        KIND_INFO_BLOCK -> { // InfoBlock
            val block = payload as InfoBlock
            b as ConstraintSet
            b.connect(block.icon.id, 6, 0, 6)
            val icon = block.icon
            b.connect(ConstraintHelper.connectAndGetId(icon, b, 3, 0, 3), 4, 0, 4)
            // The height comes from the top and bottom constraints, and the 1:1 ratio derives the
            // width from it, keeping the icon square.
            b.constrainHeight(icon.id, 0)
            b.constrainWidth(icon.id, 0)
            b.setDimensionRatio(icon.id, "1:1")
            val label = block.label
            // With a label, the label starts 2 dp after the icon and runs to the parent end.
            // Without one, the icon alone is tied to the parent end.
            if (label != null) {
                b.connect(label.id, 6, icon.id, 7, AppTypography.dp(2))
                b.centerVertically(ConstraintHelper.connectAndGetId(7, 0, 7, b, label), 0)
            } else {
                b.connect(icon.id, 7, 0, 7)
            }
            Unit
        }

        KIND_ACTION_BAR_LAYOUT -> { // ActionBarLayout
            val actionBar = payload as ActionBarLayout
            b as ConstraintSet
            val composeView = actionBar.composeView
            if (composeView != null) {
                b.connect(composeView.id, 6, actionBar.title.id, 6)

                // The end constraint depends on optionsBack. Visible means it ends with the title,
                // and invisible means it ends at the parent with the default margin. When
                // optionsBack is GONE, no end constraint is added here.
                if (actionBar.optionsBack.visibility == View.VISIBLE) {
                    b.connect(composeView.id, 7, actionBar.title.id, 7)
                } else if (actionBar.optionsBack.visibility == View.INVISIBLE) {
                    b.connect(composeView.id, 7, 0, 7, AppTypography.defaultMargin())
                }

                b.constrainWidth(composeView.id, 0)
                b.constrainHeight(composeView.id, -2)
                b.centerVertically(composeView.id, 0)
            }
            Unit
        }

        KIND_FILTER_BAR_APPLY -> { // FilterBar
            val filterBar = payload as FilterBar
            b as ConstraintSet
            val btns = filterBar.listBtnFilters
            val m = filterBar.spacing
            // Each button is chained to its neighbours with half the spacing on each side, so two
            // adjacent buttons are spacing apart. For example, spacing 16 gives 8 + 8. The outer
            // buttons use variant as their margin to the parent. The first button reads btns[1],
            // so the list needs at least two entries; an empty list adds nothing.
            btns.forEachIndexed { i, btn ->
                if (btn == btns.first()) {
                    b.connect(btn.id, 6, 0, 6, filterBar.variant)
                    b.connect(btn.id, 7, btns[1].id, 6, filterBar.spacing / 2)
                } else if (btn == btns.last()) {
                    b.connect(btn.id, 6, btns[i - 1].id, 7, m / 2)
                    b.connect(btn.id, 7, 0, 7, filterBar.variant)
                } else {
                    b.connect(btn.id, 6, btns[i - 1].id, 7, m / 2)
                    b.connect(btn.id, 7, btns[i + 1].id, 6, filterBar.spacing / 2)
                }
                b.constrainWidth(btn.id, 0)
            }
            Unit
        }

        KIND_SCROLLABLE_SECTION -> { // ScrollableSection
            val section = payload as ScrollableSection
            b as ConstraintSet
            val layout = section.layout as SectionLayout?
            val scrollView = section.scrollView as ContentScrollView?
            if (layout != null && scrollView != null) {
                // The section layout gets its own cloned set, and it is applied immediately. The
                // scroll view's height becomes match-constraint in that layout whether or not the
                // caller later applies the set it passed in.
                val tmp = ConstraintSet()
                tmp.clone(layout)
                tmp.constrainHeight(scrollView.id, 0)
                tmp.applyTo(layout)
            }
            // A vertical bias of 0 keeps the scroll view at the top of its span. The `!!` throws
            // if the section has no scroll view.
            b.setVerticalBias((section.scrollView as ContentScrollView?)!!.id, 0.0f)
            Unit
        }

        KIND_VIDEO_PLAYER_VIEW -> { // VideoPlayerView
            val playerHost = payload as VideoPlayerView
            b as ConstraintSet
            // The player view is pinned to all four parent sides; no size is set here.
            b.connect(playerHost.playerView!!.id, 6, 0, 6)
            b.connect(playerHost.playerView!!.id, 7, 0, 7)
            b.connect(playerHost.playerView!!.id, 3, 0, 3)
            b.connect(playerHost.playerView!!.id, 4, 0, 4)
            Unit
        }

        KIND_PLAYER_CONTROLS_CONTROLLER -> { // PlayerControlsController seek
            val controller = payload as PlayerControlsController
            val position = b as Float
            // The controls are marked as showing before the seek, and the hide timer is scheduled
            // afterwards, so the controls stay visible for a full delay after each seek.
            controller.isShowing = true
            controller.player.seekTo(position)
            controller.scheduleHide()
            Unit
        }

        KIND_PAGER_VIEW -> { // PagerView
            val pagerView = payload as PagerView
            b as ConstraintSet
            b.connect(pagerView.pager.id, 6, 0, 6)
            val pager = pagerView.pager
            b.connect(pager.id, 7, 0, 7)
            b.connect(pager.id, 3, 0, 3)
            // The pager fills the parent except at the bottom, where dotSize + dotMargin is
            // reserved. For example, 8 + 12 leaves 20 px below.
            b.connect(pager.id, 4, 0, 4, pagerView.dotSize + pagerView.dotMargin)
            b.constrainWidth(pager.id, 0)
            b.constrainHeight(pager.id, 0)
            Unit
        }

        KIND_PHRASE_MASTER_LAYOUT -> { // PhraseMasterLayout
            val layout = payload as PhraseMasterLayout
            b as ConstraintSet
            // Only vertical constraints are set. The level title is at the top, and autoModeText
            // sits between its bottom and the parent's bottom.
            b.connect(layout.levelTitle!!.id, 3, 0, 3)
            val id = layout.autoModeText!!.id
            b.connect(id, 3, layout.levelTitle!!.id, 4)
            b.connect(layout.autoModeText!!.id, 4, 0, 4)
            Unit
        }

        KIND_TEACHER_WORK_BOARD_DATA -> { // TeacherWorkBoardData word joining
            val data = payload as TeacherWorkBoardData
            // The separator is chosen by identity (===) with the last element. Only that exact
            // object gets no separator. Every other element gets "\n" if endLinebreak is set, or a
            // space otherwise. For example, "a" (no break) followed by a last "b" gives "a " and
            // "b".
            val element = b as TeacherWorkBoardData.Element
            (if (element === data.words.lastOrNull()) element.word else "${element.word}${if (element.endLinebreak) "\n" else " "}")
        }

        KIND_CLOZE_LAYOUT -> { // ClozeLayout
            val element = payload as ClozeLayout
            val builder = b as ConstraintSet
            // The touch text view spans the full width and wraps its height, centred between the
            // parent's top and bottom.
            builder.connect(element.touchTextView.id, 6, 0, 6)
            val touchTextView = element.touchTextView
            builder.connect(touchTextView.id, 7, 0, 7)
            builder.connect(touchTextView.id, 3, 0, 3)
            builder.connect(touchTextView.id, 4, 0, 4)
            builder.constrainWidth(touchTextView.id, 0)
            builder.constrainHeight(touchTextView.id, -2)
            Unit
        }

        KIND_WORD_STATS_VIEW -> { // WordStatsView
            val statsView = payload as WordStatsView
            b as ConstraintSet
            // The progress bar is start-aligned and vertically centred. The status label follows
            // it 10 dp later, runs to the parent end and wraps its content.
            b.connect(statsView.progressBar.id, 6, 0, 6)
            val progressBar = statsView.progressBar
            b.centerVertically(progressBar.id, 0)
            val statusLabel = statsView.statusLabel
            b.connect(statusLabel.id, 6, progressBar.id, 7, AppTypography.dp(10))
            b.centerVertically(ConstraintHelper.connectAndGetId(7, 0, 7, b, statusLabel), 0)
            b.constrainWidth(statusLabel.id, -2)
            b.constrainHeight(statusLabel.id, -2)
            Unit
        }

        else -> { // SubtitleControlsView
            // Any kind value not matched above reaches this branch, which requires a
            // SubtitleControlsView payload. Each `!!` throws if that child view is null.
            val controls = payload as SubtitleControlsView
            b as ConstraintSet
            b.constrainWidth(controls.translateLbl!!.id, 0)
            b.constrainWidth(controls.primarySubtitleView!!.id, 0)
            b.constrainWidth(controls.secondarySubtitleView!!.id, 0)

            // The subtitle rows stack downward: left below the state label, right below left, and
            // the dictionary button below right, each separated by the default margin.
            b.connect(
                controls.leftSubtitleView!!.id,
                3,
                controls.subsStateLbl.id,
                4,
                AppTypography.defaultMargin()
            )

            val id = controls.rightSubtitleView!!.id
            b.connect(
                id,
                3,
                controls.leftSubtitleView!!.id,
                4,
                AppTypography.defaultMargin()
            )

            // Aligning the secondary subtitle's top with the primary's makes the two overlap in
            // the same vertical slot.
            val id1 = controls.secondarySubtitleView!!.id
            b.connect(
                id1,
                3,
                controls.primarySubtitleView!!.id,
                3
            )

            val id2 = controls.phraseToDictionaryBtn!!.id
            b.connect(
                id2,
                3,
                controls.rightSubtitleView!!.id,
                4,
                AppTypography.defaultMargin()
            )

            val id3 = controls.commentsLbl!!.id
            // The comments label is centred vertically on the dictionary button and takes
            // match-constraint width.
            b.centerVertically(id3, controls.phraseToDictionaryBtn!!.id)
            b.constrainWidth(controls.commentsLbl!!.id, 0)
            b.constrainHeight(controls.commentsLbl!!.id, -2)

            val mediaUrlsView = controls.mediaUrlsView
            // With the media URLs view present, the end-side order is comments, media and button,
            // with 8 dp gaps.
            if (mediaUrlsView != null) {
                val id4 = mediaUrlsView.id
                b.centerVertically(id4, controls.phraseToDictionaryBtn!!.id)

                val id5 = controls.mediaUrlsView!!.id
                b.connect(
                    id5,
                    7,
                    controls.phraseToDictionaryBtn!!.id,
                    6,
                    AppTypography.dp(8)
                )

                val id6 = controls.commentsLbl!!.id
                b.connect(
                    id6,
                    7,
                    controls.mediaUrlsView!!.id,
                    6,
                    AppTypography.dp(8)
                )
            } else if (controls.phraseToDictionaryBtn != null) {
                // Without the media URLs view, the comments label ends 8 dp before the dictionary
                // button.
                val id4 = controls.commentsLbl!!.id
                b.connect(
                    id4,
                    7,
                    controls.phraseToDictionaryBtn!!.id,
                    6,
                    AppTypography.dp(8)
                )
            }
            Unit
        }
    }

    /**
     * invoke compares these constants with kind. A kind selects a dedicated branch only when its
     * value matches one; otherwise the final else branch runs.
     */
    companion object {
        const val KIND_ICON_VIEW = 0
        const val KIND_LABEL_BOX = 1
        const val KIND_PREV_NEXT_HEADER = 2
        const val KIND_ID_ROW = 3
        const val KIND_CIRCULAR_PROGRESS_VIEW = 4
        const val KIND_SETTING_TOGGLE = 5
        const val KIND_CROSSWORD_LAYOUT_LAMBDA = 6
        const val KIND_CELL_APPLY = 7
        const val KIND_LESSON_STATUS_BADGE = 8
        const val KIND_LEVEL_BADGE = 9
        const val KIND_INFO_BLOCK = 10
        const val KIND_ACTION_BAR_LAYOUT = 11
        const val KIND_FILTER_BAR_APPLY = 12
        const val KIND_SCROLLABLE_SECTION = 13
        const val KIND_VIDEO_PLAYER_VIEW = 14
        const val KIND_PLAYER_CONTROLS_CONTROLLER = 15
        const val KIND_PAGER_VIEW = 16
        const val KIND_PHRASE_MASTER_LAYOUT = 17
        const val KIND_OPTION_PICKER = 18
        const val KIND_TEACHER_WORK_BOARD_DATA = 19
        const val KIND_CLOZE_LAYOUT = 20
        const val KIND_WORD_STATS_VIEW = 21
    }
}
