/*
 * Shows an elevated card with a gray stroke around a centred blue label, and can briefly pulse the
 * card's fill with a given color. flash builds a ValueAnimator whose updates repaint the fill and
 * whose end listeners restore the gray stroke and blue text. reset and cancelAnimation return the
 * card to that resting state. Each entry point cancels any running animation before it changes
 * currentColor or animator.
 */
package app.layouts

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import constraints.constrainStartAndEnd
import constraints.constrainTopAndBottom
import constraints.constrainTopAndBottomMargins
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.cornerRadius
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setStrokeBackground

class FlashButton(parentContext: Context, totalWidth: Int, text: String): LineContainerLayout(if(totalWidth == -1) -1 else -2, parentContext, -2)
{
    lateinit var back: LineContainerLayout
    var animator: ValueAnimator? = null
    val grayColor = Color.parseColor("#DEDEDE")
    val redColor = Color.parseColor("#E34034")
    val greenColor = Color.parseColor("#3CBB5F")
    val lightBlueColor = Color.parseColor("#7099F6")
    val blueColor = Color.parseColor("#3E59B9")
    lateinit var lbl: StyledTextView
    var currentColor = -1

    init
    {
        back = LineContainerLayout(totalWidth, parentContext, -2)
        back.addElevation()
        addView(back)
        // With a width of -1 the card has no side margins. With any other width it is inset by 4
        // scaled units on each side, and the outer layout gets -2.
        val side = if(totalWidth == -1) 0 else 4.scaled()
        val pad = 16.scaled()
        val vertical = 4.scaled()
        constrainStartAndEnd(back, side, side)
        constrainTopAndBottomMargins(back, vertical, vertical)
        lbl = StyledTextView(text, FontWeight.MEDIUM, parentContext)
        lbl.setPadding(pad, pad, pad, pad)
        lbl.setTextSize(17f)
        lbl.textAlignment = TEXT_ALIGNMENT_CENTER
        lbl.setTextColor(blueColor)
        back.addView(lbl)
        back.constrainTopAndBottom(lbl)
        reset()
        // Returning true consumes the touch, so the button ignores touches while the card is
        // invisible and passes them on while it is visible.
        setOnTouchListener { _, _ -> hidden }
    }

    val hidden: Boolean
        get() = back.visibility == INVISIBLE

    fun reset()
    {
        cancelAnimation()
        back.setStrokeBackground(cornerRadius(), -1, 1.scaled(), grayColor)
        lbl.setTextColor(blueColor)
        currentColor = -1
    }

    fun flash(color: Int)
    {
        cancelAnimation()
        // cancelAnimation has just set currentColor to -1, so the fill pulses -1, color, -1,
        // color, -1. With the 1200 ms duration, that is 300 ms per leg.
        animator = ValueAnimator.ofObject(ArgbEvaluator(), currentColor, color, -1, color, -1)
        animator?.duration = 1200L
        animator?.addUpdateListener {
            currentColor = it.animatedValue as Int
            // Each frame replaces the stroked background with a plain fill, and the first end
            // listener restores it.
            back.setCornerRadiusAndColor(cornerRadius(), currentColor)
        }
        animator?.addListener(object: AnimatorListenerAdapter()
        {
            override fun onAnimationEnd(animation: Animator)
            {
                back.setStrokeBackground(cornerRadius(), -1, 1.scaled(), grayColor)
                currentColor = -1
                animator = null
            }
        })
        animator?.addListener(object: AnimatorListenerAdapter()
        {
            override fun onAnimationEnd(animation: Animator)
            {
                lbl.setTextColor(blueColor)
                animator = null
            }
        })
        animator?.start()
    }

    fun cancelAnimation()
    {
        // Cancelling also fires both end listeners, which repeat this same reset.
        back.setStrokeBackground(cornerRadius(), -1, 1.scaled(), grayColor)
        currentColor = -1
        animator?.cancel()
        animator = null
    }
}
