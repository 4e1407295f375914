package app.layouts

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet

// Short forms used inside applyConstraints blocks of this package, where the block's receiver is
// the layout's ConstraintSet.

fun ConstraintSet.topToTop(view: View, targetId: Int) =
    connect(view.id, ConstraintSet.TOP, targetId, ConstraintSet.TOP)

fun ConstraintSet.startToStart(view: View, targetId: Int) =
    connect(view.id, ConstraintSet.START, targetId, ConstraintSet.START)

fun ConstraintSet.bottomToBottom(view: View, targetId: Int) =
    connect(view.id, ConstraintSet.BOTTOM, targetId, ConstraintSet.BOTTOM)

fun ConstraintSet.endToEnd(view: View, targetId: Int) =
    connect(view.id, ConstraintSet.END, targetId, ConstraintSet.END)

/** Centres every child of the layout in both directions. */
fun ConstraintSet.center() {
    for (id in knownIds) {
        centerHorizontally(id, ConstraintSet.PARENT_ID)
        centerVertically(id, ConstraintSet.PARENT_ID)
    }
}

/** Puts the children of the layout side by side in a packed chain, centred in both directions. */
fun ConstraintSet.centerHorizontally() {
    val ids = knownIds
    if (ids.size > 1) {
        createHorizontalChain(ConstraintSet.PARENT_ID, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, ids, null, ConstraintSet.CHAIN_PACKED)
    } else if (ids.size == 1) {
        centerHorizontally(ids[0], ConstraintSet.PARENT_ID)
    }
    for (id in ids) {
        centerVertically(id, ConstraintSet.PARENT_ID)
    }
}

/** Spreads [ids] across the parent's width in a chain where each takes the same [weight]. */
fun ConstraintSet.horizontalChainWeighted(ids: IntArray, weight: Float) {
    for (id in ids) {
        constrainWidth(id, ConstraintSet.MATCH_CONSTRAINT)
    }
    createHorizontalChain(ConstraintSet.PARENT_ID, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, ids, FloatArray(ids.size) { weight }, ConstraintSet.CHAIN_SPREAD)
}

/** Packs [ids] in a centred horizontal chain; margins[i] is the gap before ids[i + 1]. */
fun ConstraintSet.horizontalChainPacked(ids: Array<Int>, margins: Array<Int>) {
    createHorizontalChain(ConstraintSet.PARENT_ID, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, ids.toIntArray(), null, ConstraintSet.CHAIN_PACKED)
    margins.forEachIndexed { index, margin ->
        if (index + 1 < ids.size) {
            setMargin(ids[index + 1], ConstraintSet.START, margin)
        }
    }
}
