/*
 * Builds a horizontal row of square flag images, one per accent, each as tall and wide as the row
 * height. The init block creates the views in list order and ties each one's start to the start of
 * the one before through ConstraintSet. List order is therefore left-to-right order, and
 * later-added flags draw over earlier ones.
 */
package app.layouts

import androidx.constraintlayout.widget.ConstraintSet
import com.puzzleenglish.main.R
import app.evsator.Accent
import app.callbacks2.AppTypography

class AccentFlagRow(height: Int, accents: List<Accent>) : SessionState(-2, height) {
    val flagViews: List<CachedImageView>

    constructor(accents: List<Accent>) : this(AppTypography.scaled(28), accents)

    init {
        var prevAnchorId: Int? = null
        // Ordinals 0 to 3 each pick a drawable, and any other accent ordinal throws, so a new
        // Accent constant needs its own branch here.
        flagViews = accents.map { accent ->
            val icon = when (accent.ordinal) {
                0 -> R.drawable.ic_flag_rounded_uk
                1 -> R.drawable.ic_flag_rounded_us
                2 -> R.drawable.ic_flag_rounded_au
                3 -> R.drawable.ic_flag_rounded_ir
                else -> throw NoWhenBranchMatchedException()
            }
            val flag = CachedImageView(icon)
            addView(flag)
            // Each flag after the first overlaps the previous one by a quarter of its size
            val prevId = prevAnchorId ?: ConstraintSet.PARENT_ID
            // With height 40, each later flag starts 30 after the previous flag's start while
            // being 40 wide, so the two share 10.
            val start = if (prevAnchorId != null) (height * 0.75).toInt() else 0
            prevAnchorId = flag.id
            // A fresh set is cloned from the row on every pass, so it carries the constraints
            // already applied to earlier flags as well as the view just added.
            ConstraintSet().also { c ->
                c.clone(this)
                c.connect(flag.id, ConstraintSet.START, prevId, ConstraintSet.START, start)
                c.centerVertically(flag.id, 0)
                c.constrainHeight(flag.id, height)
                c.constrainWidth(flag.id, height)
                c.applyTo(this)
            }
            flag
        }
    }

    /**
     * An ArrayList argument resolves to this overload rather than the List one; both use the
     * default 28-unit height.
     */
    constructor(accents: ArrayList<Accent>) : this(AppTypography.scaled(28), accents)
}
