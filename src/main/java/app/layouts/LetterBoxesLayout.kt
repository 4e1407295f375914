/*
 * Shows one scaled 40 by 40 box for each letter in a centred, wrapping flexbox, with each letter
 * uppercased and the layout always running left to right. Letters whose flag in the pair is false
 * keep their slot but start INVISIBLE. The three setters restyle a box by index as correct,
 * incorrect or back to its initial look. An index out of range is ignored through getOrNull.
 */
package app.layouts

import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import app.billing.AppActions
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setStrokeBackground
import com.google.android.flexbox.AlignContent
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent

class LetterBoxesLayout(letters: List<Pair<String, Boolean>>): FlexboxLayout(
	AppActions.activity!!
) {

	private val boxBorderColor = Color.parseColor("#3E59B9")
	val correctColor = Color.parseColor("#3CBB5F")
	private val incorrectColor = Color.parseColor("#E34034")

	/**
	 * Box labels in the same order as letters, so an index into letters addresses the matching
	 * box.
	 */
	lateinit var boxes: List<StyledTextView>

	init {
		this.apply {
			id = View.generateViewId()
			layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
			layoutDirection = View.LAYOUT_DIRECTION_LTR
			flexWrap = FlexWrap.WRAP
			justifyContent = JustifyContent.CENTER
			alignContent = AlignContent.CENTER
			// 0x2 is FlexboxLayout's SHOW_DIVIDER_MIDDLE, so the 4-pixel-scaled gaps appear only
			// between boxes and lines.
			showDividerHorizontal = 0x2
			showDividerVertical = 0x2

			val shapeHorizontal = ShapeDrawable()
			shapeHorizontal.intrinsicWidth = AppTypography.scaled(4)
			shapeHorizontal.intrinsicHeight = AppTypography.scaled(4)
			shapeHorizontal.paint.color = Color.TRANSPARENT
			setDividerDrawable(shapeHorizontal)

			boxes = letters.map {
				val lbl = StyledTextView(it.first.uppercase(), FontWeight.MEDIUM, null, 4).apply {
					gravity = Gravity.CENTER
					textAlignment = View.TEXT_ALIGNMENT_CENTER
					textSize = 20f
					layoutParams = ViewGroup.LayoutParams(AppTypography.scaled(40), AppTypography.scaled(40))
					// The letter starts white, the same colour passed to setStrokeBackground
					// below, and setLetterInvisible returns the box to exactly this state.
					setTextColor(Color.WHITE)
					setStrokeBackground(AppTypography.getTextScale(), Color.WHITE, AppTypography.scaled(1), boxBorderColor)
					// INVISIBLE still takes up space, so the remaining boxes keep their positions.
					this.visibility = if (it.second) View.VISIBLE else View.INVISIBLE
				}
				this.addView(lbl)
				lbl
			}
		}
	}

	fun setLetterCorrect(index: Int) {
		val textView = boxes.getOrNull(index)
		textView?.setTextColor(correctColor)
		textView?.setStrokeBackground(AppTypography.getTextScale(), Color.WHITE, AppTypography.scaled(1), correctColor)
	}

	fun setLetterIncorrect(index: Int) {
		val textView = boxes.getOrNull(index)
		textView?.setTextColor(incorrectColor)
		textView?.setStrokeBackground(AppTypography.getTextScale(), Color.WHITE, AppTypography.scaled(1), incorrectColor)
	}

	/**
	 * Restores the initial white text and blue border; it does not change the visibility set in
	 * init.
	 */
	fun setLetterInvisible(index: Int) {
		val textView = boxes.getOrNull(index)
		textView?.setTextColor(Color.WHITE)
		textView?.setStrokeBackground(AppTypography.getTextScale(), Color.WHITE, AppTypography.scaled(1), boxBorderColor)
	}
}
