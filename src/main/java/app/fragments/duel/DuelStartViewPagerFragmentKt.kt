/*
 * Top-level duel helpers: one picks the welcome screen or the duel hub as the entry point, the
 * other builds the empty-state view with an image and centered text.
 */
@file:JvmName("DuelStartViewPagerFragmentKt")

package app.fragments.duel

import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintSet

import app.fragments.BaseFragment
import app.layouts.LineContainerLayout

import constraints.ConstraintHelper
import constraints.ConstraintHelper.connectAndGetId

import com.puzzleenglish.main.R

import styling.TextStyler.constrainSize

import app.callbacks2.AppTypography

import localization.Strings

import constraints.constrainTopAndBottom

// The welcome screen is shown only the first time
fun DuelStartFragment(): BaseFragment {
    // The flag is written before the welcome screen is returned, so even if the user leaves
    // without tapping start, every later call goes straight to the pager.
    val welcomeShown = Strings.getBoolean("duel_welcome_shown", false)
    if (!welcomeShown) {
        Strings.putBoolean("duel_welcome_shown", true)
    }
    if (!welcomeShown) {
        return DuelWelcomeFragment()
    }
    return DuelStartViewPagerFragment()
}

fun createNoDuelGames(text: String): LineContainerLayout {
    val container = LineContainerLayout()

    // The outer container only wraps this inner one; all positioning of the image and the text
    // happens inside the inner container.
    val imageContainer = ConstraintHelper.addLineContainer(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, 4, container)

    container.constrainTopAndBottom(imageContainer)

    val image = ConstraintHelper.createImageView(R.drawable.img_duel_no_games, true, null, 4, imageContainer)

    val textView = ConstraintHelper.createStyledText(text, null, null, 6, 16f).apply {
        setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        setTextColor(Color.parseColor("#878787"))
    }
    imageContainer.addView(textView)

    val constraintSet = ConstraintSet()
    constraintSet.clone(imageContainer)
    // The image is pinned to the top and centered horizontally. The text sits 36 scaled units
    // below it, inset by the column spacing on both sides.
    constraintSet.centerHorizontally(connectAndGetId(image, constraintSet, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP), 0)
    constraintSet.connect(textView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.getColumnSpacing())
    constraintSet.connect(textView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getColumnSpacing())

    constraintSet.connect(textView.id, ConstraintSet.TOP, image.id, ConstraintSet.BOTTOM, AppTypography.scaled(36))

    val textBottom = connectAndGetId(ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, constraintSet, textView)
    // The 0 and -2 passed here equal ConstraintSet's MATCH_CONSTRAINT and WRAP_CONTENT. The bottom
    // link to the parent closes the vertical chain, so the inner container's height follows the
    // image, the gap and the text.
    constrainSize(textBottom, 0, -2, constraintSet, textView)
    constraintSet.applyTo(imageContainer)

    return container
}
