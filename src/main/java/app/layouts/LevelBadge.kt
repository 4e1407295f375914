/*
 * Shows a level name as a colored, rounded badge. The name comes from
 * ContentRepository.levelFilters(), whose pairs hold the name first and the Level2 second. The
 * colors are chosen by the level's ordinal, and ordinal 1 shares its pair with every unlisted
 * ordinal. After the first layout pass, a label that wraps to two lines is set to the short name,
 * and a DeferredAction of kind 0 then checks it again. Nothing is built when the level is missing
 * from the catalog.
 */
package app.layouts

import android.graphics.Color
import app.evsator.Level2
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import content.ContentRepository as LevelCatalog
import constraints.applyConstraints

class LevelBadge(val level: Level2, labelSize: Float, fontWeight: FontWeight, showShortName: Boolean) : LineContainerLayout(-2, -2) {

    /**
     * Assigned only when the level is found in levelFilters. Otherwise refreshLabel,
     * applyDisabledStyle and DeferredAction kind 0 throw UninitializedPropertyAccessException.
     */
    lateinit var lbl: StyledTextView

    constructor(level: Level2) : this(level, 16f, FontWeight.MEDIUM, false)

    init {
        LevelCatalog.levelFilters().firstOrNull { it.second == level }?.also {

            // With showShortName set, the label starts from getCutName instead of the catalog
            // name.
            lbl = StyledTextView(if (showShortName) getCutName() else it.first, fontWeight).apply {
                setTextSize(labelSize)
                addView(this)
            }

            val backgroundColor: Int
            val textColor: Int

            when (level.ordinal) {
                1 -> {
                    backgroundColor = Color.parseColor("#EAEDF7")
                    textColor = Color.parseColor("#3E59B9")
                }
                2 -> {
                    backgroundColor = Color.parseColor("#E5F5ED")
                    textColor = Color.parseColor("#0EA35B")
                }
                3 -> {
                    backgroundColor = Color.parseColor("#FDFCE8")
                    textColor = Color.parseColor("#DEAA25")
                }
                4 -> {
                    backgroundColor = Color.parseColor("#FFF5E8")
                    textColor = Color.parseColor("#EC991E")
                }
                5 -> {
                    backgroundColor = Color.parseColor("#FCEAE9")
                    textColor = Color.parseColor("#E34034")
                }
                else -> {
                    backgroundColor = Color.parseColor("#EAEDF7")
                    textColor = Color.parseColor("#3E59B9")
                }
            }

            setCornerRadiusAndColor(this, AppTypography.dp(4), backgroundColor)
            lbl.setTextColor(textColor)

            // A name that wraps to two lines switches to the short name once laid out and is
            // checked again after that by DeferredAction kind 0.
            lbl.post {
                // lineCount is only meaningful after layout, which is why this check runs in a
                // posted block rather than in init.
                if (lbl.lineCount == 2) {
                    refreshLabel()
                    lbl.post(DeferredAction(0, this))
                }
            }

            applyConstraints(ConstraintSetApplier(9, this))
        }
    }

    private fun getCutName(): String {
        // Only ordinal 4 gets a fixed shorter text; every other level returns its catalog name.
        // The result is empty when the level is not in the catalog.
        return LevelCatalog.levelFilters().firstOrNull { it.second == level }?.let {
            when (it.second.ordinal) {
                4 -> "Upper-Inter"
                else -> it.first
            }
        } ?: ""
    }

    /**
     * Replaces the level colors with fixed disabled ones. Nothing here restores them.
     */
    fun applyDisabledStyle() {
        setCornerRadiusAndColor(this, AppTypography.dp(4), Color.parseColor("#F2F2F2"))
        lbl.setTextColor(Color.parseColor("#878787"))
    }

    fun refreshLabel() {
        // Changes the visible text only for the level whose short name differs from its catalog
        // name.
        lbl.text = getCutName()
    }
}
