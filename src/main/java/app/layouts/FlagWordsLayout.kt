/*
 * Builds a wrapping flexbox of word chips, one for each entry with non-empty text, each showing an
 * accent flag, the word in square brackets and, when the entry has sounds, a play icon. Tapping a
 * chip that has sounds plays them through AppActions.audio. The layout direction follows the
 * activity's RTL setting. A transparent divider drawable, dimension wide and scaled 4 tall, spaces
 * the chips.
 */
package app.layouts

import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.view.View
import android.view.ViewGroup
import app.billing.AppActions
import app.evsator.Accent
import app.callbacks2.AppTypography
import com.google.android.flexbox.AlignContent
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import com.puzzleenglish.main.R
import constraints.ConstraintHelper
import app.layouts.LineContainerLayout
import constraints.applyConstraints

class FlagWordsLayout(thematicWords: List<AccentData>, maxWidth: Float, dimension: Int): FlexboxLayout(
	AppActions.activity
) {

	/**
	 * Uses a scaled 18 as the divider width.
	 */
	constructor(thematicWords: List<AccentData>, maxWidth: Float) : this(thematicWords, maxWidth, AppTypography.scaled(18))

	init {
		this.apply {
			id = View.generateViewId()
			layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
			layoutDirection = if (AppActions.activity!!.isRtlLayout()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
			flexWrap = FlexWrap.WRAP
			justifyContent = JustifyContent.FLEX_START
			alignContent = AlignContent.FLEX_START
			// 0x2 is FlexboxLayout's SHOW_DIVIDER_MIDDLE, so spacing appears only between chips
			// and between lines, not at the outer edges.
			showDividerHorizontal = 0x2
			showDividerVertical = 0x2

			val shapeHorizontal = ShapeDrawable()
			shapeHorizontal.intrinsicWidth = dimension
			shapeHorizontal.intrinsicHeight = AppTypography.scaled(4)
			shapeHorizontal.paint.color = Color.TRANSPARENT
			setDividerDrawable(shapeHorizontal)

			thematicWords.forEach {
				val word = it.text
				val sound = it.sounds
				// Entries with empty text add no chip at all, not even a flag.
				if (word.isNotEmpty()) {
					val wordContainer = LineContainerLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, 4).apply {
						if (sound != null) {
							this.setOnClickListener {
								AppActions.audio.playSounds(sound, 0)
							}
						}
					}
					addView(wordContainer)
					// Each accent is mapped to its rounded flag drawable.
					val flagId = when (it.accent) {
						Accent.UK -> R.drawable.ic_flag_rounded_uk
						Accent.US -> R.drawable.ic_flag_rounded_us
						Accent.AU -> R.drawable.ic_flag_rounded_au
						Accent.IR -> R.drawable.ic_flag_rounded_ir
					}
					val flagImgView = ConstraintHelper.createImageView(flagId, false, null, 6, wordContainer)
					val wordName = StyledTextView("[${it.text}]", null, null, 6)
					ConstraintHelper.styleText(wordName, maxWidth, "#878787", wordContainer, wordName)

					// The play icon is created only when sound is non-null, matching the click
					// listener above; otherwise ConstraintSetApplier2 receives null in its place.
					val soundIndicatorView = if (sound == null) null else {
						CachedImageView(R.drawable.ic_play_sound_2, false, null, 6).apply {
							this.setColorFilter(Color.parseColor("#7099F6"))
							wordContainer.addView(this)
						}
					}
					wordContainer.applyConstraints(
						ConstraintSetApplier2(
							flagImgView, wordName, soundIndicatorView
						)
					)
				}
			}


		}
	}

	companion object {
		/** The value ConstraintSetHelper's last kind reads (so that this class is initialized). */
		const val DEFAULT_VALUE = 0
	}
}
