/*
 * Shows a word's study status as a circular progress view without its percent label, placed beside
 * a status label and arranged by ConstraintSetApplier. updateState pushes progress and the error
 * flag to the progress view, then picks one of three looks: an orange outline for errors, a green
 * outline at 100 or more, or green text on a filled rounded background otherwise.
 */
package app.layouts

import android.graphics.Color
import android.view.ViewGroup
import app.callbacks2.AppTypography
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setStrokeBackground
import app.layouts.ConstraintSetApplier

import localization.Strings
import app.layouts.LineContainerLayout
import app.layouts.CircularProgressView
import app.layouts.StyledTextView
import constraints.applyConstraints
import constraints.constrainTopAndBottom

class WordStatsView(textSize: Float, progress: Int): LineContainerLayout(
	0, 0, null, 7
) {
	val progressBar: CircularProgressView
	val statusLabel: StyledTextView

	init {
		val detailsContainer = LineContainerLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, 4)
		addView(detailsContainer)
		this.constrainTopAndBottom(detailsContainer)
		progressBar = CircularProgressView(progress).apply {
			setColors(
				Color.parseColor("#3CBB5F"), Color.parseColor("#DEDEDE"), Color.parseColor("#DEDEDE"), 0)
			// The percent view is removed and set to null, so the progress view shows no percent
			// text.
			percentView?.let {
				removeView(it)
			}
			percentView = null
			markComplete()
		}
		detailsContainer.addView(progressBar)
		statusLabel = StyledTextView(null, null, null, 7).apply {
			this.textSize = textSize
		}
		detailsContainer.addView(statusLabel)

		detailsContainer.applyConstraints(ConstraintSetApplier(
			ConstraintSetApplier.KIND_WORD_STATS_VIEW, this
		))
	}

	fun updateState(progress: Int, isError: Boolean) {
		progressBar.setProgress(progress)
		progressBar.setError(isError)
		if (isError) {
			statusLabel.text = Strings.localized("words_stats_need_repeat_title")
			statusLabel.setTextColor(Color.parseColor("#FDA729"))
			this.setStrokeBackground(AppTypography.getTextScale(), Color.WHITE, AppTypography.scaled(1), Color.parseColor("#FDA729"))
		} else {
			// The error check comes first, so with isError true even a progress of 100 shows the
			// repeat state.
			if (progress >= 100) {
				statusLabel.text = Strings.localized("words_stats_studied_title")
				statusLabel.setTextColor(Color.parseColor("#3CBB5F"))
				this.setStrokeBackground(AppTypography.getTextScale(), Color.WHITE, AppTypography.scaled(1), Color.parseColor("#3CBB5F"))
			} else {
				statusLabel.text = Strings.localized("words_stats_on_study_title")
				statusLabel.setTextColor(Color.parseColor("#3CBB5F"))
				// This branch sets a filled background instead of a stroke, so a view that showed
				// an outline before loses it here.
				this.setCornerRadiusAndColor(AppTypography.getTextScale(), Color.parseColor("#F1F6F3"))
			}
		}
	}
}
