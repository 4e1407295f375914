/*
 * Shows a banner with a title and a four-box countdown (days, hours, minutes, seconds) to the
 * welcome-offer expiry time held in the decoded config, measured against ServerClock's server
 * time. The init block builds the title and a row of counter boxes separated by colon labels,
 * fills in the first values at once, then starts a java.util.Timer that runs a DelayedTask for
 * this banner every second. The timer is restarted when the view is attached and cancelled when it
 * is detached. When updateCountdown finds no time left, it cancels the timer, invokes
 * needRemoveBannerCallback and then clears it.
 */
package app.layouts

import android.graphics.Color
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.ServerClock
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import app.ui.util.AbstractDecoder
import constraints.ConstraintHelper
import app.layouts.ConstraintSetApplier

import text.StringFormatter
import localization.Strings
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.DelayedTask
import app.layouts.PopupClickListener
import java.util.Timer
import constraints.applyConstraints
import constraints.applyListConstraints
import constraints.constrainBottomMargin

class CountdownBanner: LineContainerLayout(
	0, ViewGroup.LayoutParams.WRAP_CONTENT, null, 5
) {

	val title: StyledTextView
	val daysLbl: StyledTextView
	val hoursLbl: StyledTextView
	val minsLbl: StyledTextView
	val secsLbl: StyledTextView
	/** The banner's text beside (or above) the timer: its title. */
	val subtext: StyledTextView get() = title
	/**
	 * The three colon labels that sit between the four counter boxes; assigned once in init.
	 */
	lateinit var dividerLbs: List<StyledTextView>
		private set

	/**
	 * Timer driving the per-second task, or null when none runs; every place that starts one
	 * cancels the previous timer first, so this banner keeps at most one schedule alive.
	 */
	private var timer: Timer? = null

	init {
		setBackgroundColor(Color.parseColor("#C9E7EC"))

		setOnClickListener(PopupClickListener(2))

		title = StyledTextView(Strings.localized("welcome_offer_banner_title") + ":", FontWeight.MEDIUM, null, 4).apply {
			textSize = 16f
			setTextColor(Color.parseColor("#111111"))
		}
		addView(title)

		val timerView = LineContainerLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, 4)


		// Each call adds a box to timerView and returns the box with its number label; the days
		// caption comes from Strings.plural with a fixed count of 5, not the live day count, so it
		// does not change as days pass.
		val dayContainer = createCounterBox(timerView, Strings.plural(5, "days_plural"))
		val hourContainer = createCounterBox(timerView, Strings.localized("hours"))
		val minContainer = createCounterBox(timerView, Strings.localized("minutes"))
		val secContainer = createCounterBox(timerView, Strings.localized("seconds"))

		// The number labels are kept as fields so updateCountdown can rewrite them on every tick.
		daysLbl = dayContainer.second as StyledTextView
		hoursLbl = hourContainer.second as StyledTextView
		minsLbl = minContainer.second as StyledTextView
		secsLbl = secContainer.second as StyledTextView

		dividerLbs = listOf(0, 1, 2).map {
			val lbl = StyledTextView(":", null, null, 6)
			ConstraintHelper.styleText(lbl, 18f, "#878787", timerView, lbl)
			timerView.constrainBottomMargin(lbl, 0)
			lbl
		}

		// The list order (box, colon, box, colon, box, colon, box) is the order in which
		// applyListConstraints receives the views inside timerView.
		listOf(
			dayContainer.first, dividerLbs[0],
			hourContainer.first, dividerLbs[1],
			minContainer.first, dividerLbs[2],
			secContainer.first
		).applyListConstraints(
			timerView,
			AppTypography.scaled(3)
		)


		addView(timerView)


		this.applyConstraints(
			{ centerVertically(timerView.id, ConstraintSet.PARENT_ID) }
		)

		// Fills the labels before the first tick so the boxes are never blank;
		// needRemoveBannerCallback is still null at this point, so an already expired offer
		// invokes nothing here.
		updateCountdown()
		timer?.cancel()
		timer = null
		timer = Timer()
		timer?.schedule(DelayedTask(2, this), 0, 1000L)
	}

	/**
	 * Builds a scaled 50 by 50 rounded box, adds it to container and returns it paired with its
	 * number label. The number sits above a spacer built with 0.55f and the caption s sits below
	 * it; both labels use MATCH_CONSTRAINT width.
	 */
	fun createCounterBox(container: LineContainerLayout, s: String): Pair<LineContainerLayout, StyledTextView> {
		val box = LineContainerLayout(AppTypography.scaled(50), AppTypography.scaled(50), null, 4)
		box.setCornerRadiusAndColor(AppTypography.getTextScale(), Color.parseColor("#6AA6B1"))
		container.addView(box)

		val spacer = ActivityWeightedView(0.55f)
		box.addView(spacer)

		val number = StyledTextView("", FontWeight.MEDIUM, null, 4).apply {
			textSize = 16f
			setTextColor(Color.WHITE)
		}
		box.addView(number)

		val description = ConstraintHelper.createStyledText(s, null, null, 6, 12f).apply {
			setTextColor(Color.WHITE)
			tag = "counter_type_tag"
		}
		box.addView(description)
		// number sits above the spacer, description below it
		val cs = ConstraintSet()
		// clone copies the constraints the box's children already have, so the four calls below
		// only add to them.
		cs.clone(box)
		cs.constrainWidth(number.id, ConstraintSet.MATCH_CONSTRAINT)
		cs.connect(number.id, ConstraintSet.BOTTOM, spacer.id, ConstraintSet.TOP)
		cs.constrainWidth(description.id, ConstraintSet.MATCH_CONSTRAINT)
		cs.connect(description.id, ConstraintSet.TOP, spacer.id, ConstraintSet.BOTTOM)
		cs.applyTo(box)
		return Pair(box, number)
	}

	/**
	 * Cancels any running timer and starts a new one at delay 0 and period 1000 ms each time the
	 * view is attached, because detaching stops it.
	 */
	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		timer?.cancel()
		timer = null
		timer = Timer()
		timer?.schedule(DelayedTask(2, this), 0, 1000L)
	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		timer?.cancel()
		timer = null
	}

	/**
	 * Splits the remaining seconds into days, hours, minutes and seconds. Example: 90061 left
	 * gives 1 day (86400), leaving 3661, then 1 hour, leaving 61, then 1 minute and 1 second,
	 * shown as 1, 01, 01, 01. A missing expiry timestamp is read as 0.
	 */
	fun updateCountdown() {
		val offerEndTimeSec = AbstractDecoder.getConfig().userInfo.let {
			(it.welcomeOfferExpireTs ?: 0L)
		}
		var secondsLeft = offerEndTimeSec - ServerClock.getInstance().serverTime
		// Clamps a past expiry to 0 so the boxes show 0 and 00 rather than negative values.
		if (secondsLeft < 0L) secondsLeft = 0L
		val totalSecondsLeft = secondsLeft
		val days = secondsLeft / (24 * 3600)
		secondsLeft -= days * 24 * 3600

		val hours = secondsLeft / 3600
		secondsLeft -= hours * 3600

		val minutes = secondsLeft / 60
		secondsLeft -= minutes * 60

		val seconds = secondsLeft
		daysLbl.text = days.toString()
		hoursLbl.text = StringFormatter.twoDigits(hours.toInt())
		minsLbl.text = StringFormatter.twoDigits(minutes.toInt())
		secsLbl.text = StringFormatter.twoDigits(seconds.toInt())

		// totalSecondsLeft holds the value from before the subtractions; once it reaches zero the
		// callback is cleared after use, so a later tick does not call it again unless it has been
		// set anew.
		if (totalSecondsLeft <= 0L) {
			timer?.cancel()
			timer = null
			needRemoveBannerCallback?.invoke()
			needRemoveBannerCallback = null
		}
	}

	var needRemoveBannerCallback: (() -> Unit)? = null
}
