/*
 * Rewrites one child's constraints in a ConstraintLayout so it is pinned to all four parent edges
 * and sized as a square.
 */
package util

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/** Centres [player] in [layout] with its height kept equal to its width (ratio 1:1, as the name says). */
fun assurePlayerHeightMatchesWidth(layout: ConstraintLayout, player: View) {
    ConstraintSet().apply {
        // Copying the layout's current constraints first keeps every other child's placement when
        // applyTo writes the set back.
        clone(layout)
        connect(player.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        connect(player.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        connect(player.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        connect(player.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constrainWidth(player.id, ConstraintSet.MATCH_CONSTRAINT)
        constrainHeight(player.id, ConstraintSet.MATCH_CONSTRAINT)
        // With both sides at match-constraint, the ratio picks the largest fitting square: a 1080
        // by 1920 parent gives 1080 by 1080, centred vertically.
        setDimensionRatio(player.id, "1:1")
        applyTo(layout)
    }
}
