/*
 * Shows a row of level cards for a practice session, one per level filter except Level2.ANY,
 * inside a rounded container. A background bar in that container marks the automatic level. Cards
 * are kept in buttons as (card, level) pairs. showLevelButtons either reveals a card's hidden
 * "lock" overlay to mark a held level, or shows the auto bar, whose extent animateAutoLevel
 * derives from the session rating. On tablets a header with the level name and an auto-mode link
 * is added, and updateLevelTitle and updateAutoModeButton refresh it from game; on phones those
 * fields stay null and both methods change nothing.
 */
package app.layouts

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import app.evsator.GameStatus
import app.evsator.Level2
import app.evsator.PracticeSession
import app.billing.AppConstants
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import app.dispatch.CaseHandler
import com.puzzleenglish.main.R
import constraints.applyConstraints
import constraints.constrainEndMargin
import constraints.constrainTopAndBottom
import constraints.constrainTopMargin
import content.ContentRepository
import kotlin.jvm.internal.Ref
import localization.Strings

class PhraseMasterLayout(@JvmField val game: PracticeSession) : LineContainerLayout() {
    /**
     * Filled once in init, in the order of ContentRepository.levelFilters(). showLevelButtons
     * matches entries by their Level2.
     */
    val buttons = ArrayList<Pair<LineContainerLayout, Level2>>()
    val autoLevelLayout = LineContainerLayout()
    /**
     * Set only on tablets, by init. Every other use goes through safe calls.
     */
    var levelTitle: StyledTextView? = null
    var autoModeText: StyledTextView? = null

    init {
        val levelsContainer = LineContainerLayout()
        levelsContainer.setCornerRadiusAndColor(AppTypography.textScale, Color.parseColor("#CEDDFF"))
        // Clipping to the rounded outline also trims the auto-level bar at the corners.
        levelsContainer.clipToOutline = true
        // The bar is the container's first child, so the cards added after it draw over it. It
        // stays invisible until auto mode shows it.
        autoLevelLayout.visibility = View.INVISIBLE
        autoLevelLayout.setBackgroundColor(Color.parseColor("#7099F6"))
        levelsContainer.addView(autoLevelLayout)

        val cardsList = ContentRepository.levelFilters()
            .filter { it.second != Level2.ANY }
            .map { levelPhrase ->
                val container = LineContainerLayout().apply {
                    isFocusable = false
                    isFocusableInTouchMode = false
                    setBackgroundColor(Color.TRANSPARENT)

                    // The card label is the level's ordinal as text, so a level with ordinal 3
                    // shows "3".
                    val levelTitleText = StyledTextView(levelPhrase.second.ordinal.toString(), FontWeight.MEDIUM).apply {
                        setTextSize(14f)
                        setTextColor(Color.WHITE)
                    }
                    addView(levelTitleText)
                    constrainTopAndBottom(levelTitleText)

                    val lockLayout = LineContainerLayout().apply {
                        // findLockLayout finds this overlay by its tag and takes the first match,
                        // so no other child of the card should carry it.
                        tag = "lock"
                        setBackgroundColor(Color.parseColor("#3E59B9"))
                        visibility = View.INVISIBLE
                        val imageView = CachedImageView(R.drawable.ic_lock, true)
                        addView(imageView)
                        constrainTopAndBottom(imageView)
                    }
                    addView(lockLayout)

                    setOnClickListener(DispatchingClickListener(3, this@PhraseMasterLayout, levelPhrase.second))

                    // Every card except ADVANCED gets a divider. On tablets it is constrained at
                    // the end, otherwise at the top.
                    if (levelPhrase.second != Level2.ADVANCED) {
                        if (AppConstants.IS_TABLET) {
                            val view = DividerView(-1)
                            addView(view)
                            constrainEndMargin(view, 0)
                        } else {
                            val dividerView = DividerView(-1)
                            addView(dividerView)
                            constrainTopMargin(dividerView, 0)
                        }
                    }
                }
                levelsContainer.addView(container)
                Pair(container, levelPhrase.second)
            }
        this.buttons.addAll(cardsList)

        // CaseHandler receives the card view ids in buttons order, together with case 3 and both
        // containers.
        levelsContainer.applyConstraints(CaseHandler(this, levelsContainer, buttons
            .map { it.first.id }
            .toIntArray(), 3))
        addView(levelsContainer)

        if (AppConstants.IS_TABLET) {
            val autoModeLayout = LineContainerLayout(-2, -2).apply {
                levelTitle = StyledTextView().apply {
                    setTextSize(16f)
                    setTextColor(Color.parseColor("#111111"))
                }
                addView(levelTitle!!)

                autoModeText = StyledTextView("", FontWeight.MEDIUM).apply {
                    setTextSize(12f)
                }
                addView(autoModeText!!)
            }
            autoModeLayout.applyConstraints(ConstraintSetApplier(17, this@PhraseMasterLayout))
            addView(autoModeLayout)
            applyConstraints(ControlLayoutLambda(autoModeLayout, levelsContainer, 1))
        }

        // This has to run after buttons is filled, because showLevelButtons walks that list. HOLD
        // locks the session's current difficulty; any other mode shows the auto bar and animates
        // it.
        if (game.practiceMode == GameStatus.HOLD) {
            showLevelButtons(game.getDifficulty())
        } else {
            showLevelButtons(null)
            animateAutoLevel()
        }
        updateLevelTitle()
        updateAutoModeButton()
    }

    fun animateAutoLevel() {
        autoLevelLayout.also {
            val start = Ref.FloatRef()
            // A rating of 3 gives end 0.6 and start 0.62. A rating of 5 or more clamps both to 1.
            // A negative rating gives end 0 and start 0.02. Only start goes on, through a
            // FloatRef, to the lambda applied to the bar's parent.
            val end = (game.getCurrentRating().toFloat() / 5f).coerceIn(0f, 1f)
            start.element = (end + 0.02f).coerceAtMost(1f)
            (it.parent as? ConstraintLayout).applyConstraints(androidx.compose.foundation.lazy.layout.zzal(10, this, start))
        }
        updateLevelTitle()
    }

    fun updateLevelTitle() {
        levelTitle?.text = Strings.translate("phrases_master_level_title") + ": " + getLevel()
    }

    private fun getLevel(): String {
        // Difficulty ordinals 1 to 5 map to their own strings. Ordinal 0 or any other value gives
        // an empty name, so the title ends in ": ".
        return when (game.getDifficulty().ordinal) {
            1 -> Strings.translate("phrases_master_level1")
            2 -> Strings.translate("phrases_master_level2")
            3 -> Strings.translate("phrases_master_level3")
            4 -> Strings.translate("phrases_master_level4")
            5 -> Strings.translate("phrases_master_level5")
            else -> ""
        }
    }

    /**
     * Null means auto mode: the bar is shown and every lock is hidden. A level hides the bar and
     * shows the lock only on the card with that level. If no card matches, no lock is shown.
     */
    fun showLevelButtons(selectedLevel: Level2?) {
        if (selectedLevel == null) {
            autoLevelLayout.visibility = View.VISIBLE
            buttons.forEach { data ->
                findLockLayout(data.first)?.visibility = View.INVISIBLE
            }
        } else {
            autoLevelLayout.visibility = View.INVISIBLE
            buttons.forEach { data ->
                findLockLayout(data.first)?.visibility = if (data.second == selectedLevel) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    fun updateAutoModeButton() {
        autoModeText?.also {
            // Ordinal 0 shows a grey label with no click handler. Ordinal 1 shows a blue link that
            // runs ClickHandler case 3. Any other ordinal throws NoWhenBranchMatchedException.
            when (game.practiceMode.ordinal) {
                0 -> {
                    it.text = Strings.translate("phrases_master_auto_mode")
                    it.setTextColor(Color.parseColor("#878787"))
                    it.setOnClickListener(null)
                }
                1 -> {
                    it.text = Strings.translate("phrases_master_enable_auto_mode")
                    it.setTextColor(Color.parseColor("#3E59B9"))
                    it.setOnClickListener(ClickHandler(3, this))
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }

    companion object {
        /** Returns the first child tagged "lock" if it is a [LineContainerLayout]. */
        @JvmStatic
        fun findLockLayout(layout: LineContainerLayout): LineContainerLayout? =
            layout.children.firstOrNull { it.tag == "lock" } as? LineContainerLayout
    }
}
