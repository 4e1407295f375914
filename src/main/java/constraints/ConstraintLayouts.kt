/*
 * Every helper here hands its arguments unchanged to AbstractDecoder, ConstraintHelper or
 * TextStyler, so the two forms of each step behave alike and differ only in call syntax. A null
 * layout or view is passed straight through, and AbstractDecoder decides what happens then. The
 * extensions at the end take the view, set or label as receiver instead. Among them,
 * cloneConstraints builds a fresh ConstraintSet from the layout's current constraints.
 */
package constraints

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.ui.util.AbstractDecoder

// The constraint helpers of AbstractDecoder in the two forms their callers use: with the layout as
// first argument, and called on the layout.

fun applyConstraints(layout: ConstraintLayout?, block: ConstraintSet.() -> Any?) =
    AbstractDecoder.applyConstraints(layout, block)

/**
 * The JvmName is needed because a nullable-receiver extension compiles to a static method taking
 * the layout and then the block. Without it, the JVM signature would clash with the top-level
 * applyConstraints above.
 */
@JvmName("applyConstraintsIn")
fun ConstraintLayout?.applyConstraints(block: ConstraintSet.() -> Any?) =
    AbstractDecoder.applyConstraints(this, block)

/**
 * The margin goes on exactly as given; nothing in this file scales it, unlike the sizes that
 * ConstraintHelper passes through scaled().
 */
fun constrainTopMargin(layout: ConstraintLayout?, view: View?, margin: Int) =
    AbstractDecoder.constrainTopMargin(layout, view, margin)

/**
 * The same JVM signature clash as above is avoided here; Kotlin callers still write
 * layout.constrainTopMargin(view, margin).
 */
@JvmName("constrainTopMarginIn")
fun ConstraintLayout?.constrainTopMargin(view: View?, margin: Int) =
    AbstractDecoder.constrainTopMargin(this, view, margin)

/**
 * This forwards unchanged, like the top-margin form.
 */
fun constrainBottomMargin(layout: ConstraintLayout?, view: View?, margin: Int) =
    AbstractDecoder.constrainBottomMargin(layout, view, margin)

/**
 * The JVM name differs only to avoid the static-signature clash; the Kotlin name stays
 * constrainBottomMargin.
 */
@JvmName("constrainBottomMarginIn")
fun ConstraintLayout?.constrainBottomMargin(view: View?, margin: Int) =
    AbstractDecoder.constrainBottomMargin(this, view, margin)

/**
 * The start edge is passed as given.
 */
fun constrainStartMargin(layout: ConstraintLayout?, view: View?, margin: Int) =
    AbstractDecoder.constrainStartMargin(layout, view, margin)

/**
 * This is renamed on the JVM for the same clash.
 */
@JvmName("constrainStartMarginIn")
fun ConstraintLayout?.constrainStartMargin(view: View?, margin: Int) =
    AbstractDecoder.constrainStartMargin(this, view, margin)

/**
 * The end edge is passed as given.
 */
fun constrainEndMargin(layout: ConstraintLayout?, view: View?, margin: Int) =
    AbstractDecoder.constrainEndMargin(layout, view, margin)

/**
 * This is renamed on the JVM for the same clash.
 */
@JvmName("constrainEndMarginIn")
fun ConstraintLayout?.constrainEndMargin(view: View?, margin: Int) =
    AbstractDecoder.constrainEndMargin(this, view, margin)

/**
 * ConstraintSides' constrainTopAndBottom calls this same AbstractDecoder step with 0 and 0.
 */
fun constrainTopAndBottomMargins(layout: ConstraintLayout?, view: View?, topMargin: Int, bottomMargin: Int) =
    AbstractDecoder.constrainTopAndBottomMargins(layout, view, topMargin, bottomMargin)

/**
 * This is renamed on the JVM for the same clash.
 */
@JvmName("constrainTopAndBottomMarginsIn")
fun ConstraintLayout?.constrainTopAndBottomMargins(view: View?, topMargin: Int, bottomMargin: Int) =
    AbstractDecoder.constrainTopAndBottomMargins(this, view, topMargin, bottomMargin)

/**
 * Width and height reach AbstractDecoder unscaled.
 */
fun constrainSize(layout: ConstraintLayout?, view: View?, width: Int, height: Int) =
    AbstractDecoder.constrainSize(layout, view, width, height)

/**
 * This is renamed on the JVM for the same clash.
 */
@JvmName("constrainSizeIn")
fun ConstraintLayout?.constrainSize(view: View?, width: Int, height: Int) =
    AbstractDecoder.constrainSize(this, view, width, height)

/**
 * Only the layout and view are passed; this step takes no margin.
 */
fun centerInParent(layout: ConstraintLayout?, view: View?) =
    AbstractDecoder.centerInParent(layout, view)

/**
 * This is renamed on the JVM for the same clash.
 */
@JvmName("centerInParentIn")
fun ConstraintLayout?.centerInParent(view: View?) =
    AbstractDecoder.centerInParent(this, view)

/** ConstraintHelper.addTextView called on the label, with the callers' defaults (mask 126). */
fun android.widget.TextView.addTextView(parent: android.view.ViewGroup, left: Int = 0, top: Int = 0, width: Int = 0,
                                        wrap: Boolean = false, mask: Int = 126): app.layouts.StyledTextView =
    ConstraintHelper.addTextView(this, parent, left, top, width, wrap, mask)

/** ConstraintHelper.connectAndGetId called on the view. */
fun View.connectAndGetId(set: ConstraintSet, side: Int, target: Int, targetSide: Int): Int =
    ConstraintHelper.connectAndGetId(this, set, side, target, targetSide)

/** ConstraintHelper.constrainSizeAndGetId called on the view. */
fun View.constrainSizeAndGetId(set: ConstraintSet, width: Int, height: Int, next: View): Int =
    ConstraintHelper.constrainSizeAndGetId(this, set, width, height, next)

/** ConstraintHelper.constrainSize called on the set. */
@JvmName("constrainSizeInSet")
fun ConstraintSet.constrainSize(view: View, width: Int, height: Int) = ConstraintHelper.constrainSize(width, height, this, view)

/** A new set holding the layout's current constraints. */
fun ConstraintLayout.cloneConstraints(): ConstraintSet = ConstraintSet().also { it.clone(this) }

/** TextStyler.applySize called on the set: the width for [id], the height for [view]. */
fun ConstraintSet.constrainDimensions(id: Int, width: Int, height: Int, view: View) =
    styling.TextStyler.applySize(id, width, height, this, view)
