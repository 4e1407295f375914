/*
 * Builds a rounded card for one lesson from a CourseExercise and an optional LessonBookingRecord.
 * The init block adds the title labels, then the optional sections: intro art, progress bar,
 * status badge, date row, video and material links, and the mentor block. It then picks which
 * primary and secondary button to show and what each one does. Last, updateConstraintSet stacks
 * every created view from top to bottom, with separate tablet and phone rules. Each show helper
 * stores its view in a nullable field and returns early if that field is set, and
 * updateConstraintSet reads those fields, so it has to run after all of them. Subclasses shape the
 * card through the open hooks, which init calls while the object is still being constructed.
 */
package app.fragments.plan.items

import constraints.ConstraintLinks
import android.graphics.Color
import android.text.Layout
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.layouts.CachedImageView
import app.layouts.HorizontalProgressBar
import app.layouts.LabelBox
import app.layouts.LessonStatusBadge
import app.layouts.LineContainerLayout
import app.layouts.SpacerView2
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.ShopPopup
import app.layouts.popups.plan.CancelLessonPopup
import app.layouts.popups.plan.ContactManagerPopup
import app.layouts.popups.plan.RatingLessonPopup
import app.layouts.popups.plan.SelectIntroLessonTimePopup
import app.layouts.popups.plan.SelectLessonTimePopup
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.AppTypography
import app.callbacks2.addElevation
import app.callbacks2.getParentScreenName
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setStrokeBackground
import com.puzzleenglish.main.R
import app.billing.AppActions
import app.billing.AppConstants.IS_TABLET
import app.billing.LimitType
import io.ktor.http.encodeURLPath
import app.fragments.plan.items.PlanConfig
import app.evsator.CourseExercise
import app.evsator.ExerciseStatus
import app.evsator.LessonBookingRecord
import app.evsator.ServerClock
import text.StringFormatter
import views.addItemsWithDefaults
import constraints.applyListConstraints
import app.ui.util.AbstractDecoder.Companion.getConfig
import app.ui.util.AbstractDecoder.Companion.showAlertDialog
import player.PlayerHolder.parseDate
import constraints.ConstraintHelper
import localization.getString

/**
 * manageState removes lbl1 and the mentor status badge, and it is one of the conditions for the
 * intro title, intro description and intro art. lessonWithMentor supplies the mentor block and the
 * video and material links, and those sections are skipped when it is null.
 */
open class LessonMaxiLayout(
    private val lesson: CourseExercise,
    private val lessonWithMentor: LessonBookingRecord? = null,
    manageState: Boolean = false,
) :
    LineContainerLayout(height = WRAP_CONTENT) {
    /**
     * Each callback is read inside a click handler when the user taps, not while the card is
     * built. So it can be assigned after construction and still reach the popup that is opened.
     */
    var lessonCreatedCallback: (() -> Unit)? = null
    var lessonCancelCallback: (() -> Unit)? = null
    var lessonRatedCallback: (() -> Unit)? = null
    var buyCompletedCallback: (() -> Unit)? = null
    /**
     * It is read only on tablets, as the end anchor of the primary button when a secondary button
     * sits beside it.
     */
    private lateinit var vGuideline: SpacerView2

    //views
    private val lbl1: StyledTextView?
    private val lbl2: StyledTextView
    /**
     * lbl2 always exists. lbl1 is null whenever manageState is true, and lbl3 exists only when the
     * intro section is shown. The layout code picks its anchors from these nullability states.
     */
    private val lbl3: StyledTextView?
    private var introLayout: LineContainerLayout? = null
    /**
     * Each nullable view field does two jobs. It tells its show helper not to build the view
     * twice, and it tells updateConstraintSet whether the view exists to be positioned or used as
     * an anchor.
     */
    private var progressLayout: HorizontalProgressBar? = null
    private var statusLayout: LessonStatusBadge? = null
    private var primaryButton: LabelBox? = null
    private var secondaryButton: LabelBox? = null
    private var dateLayout: LineContainerLayout? = null
    private var videoAndMaterialsLayout: LineContainerLayout? = null
    private var mentorLayout: LineContainerLayout? = null
    private var zoomLbl: StyledTextView? = null
    /**
     * The same value sets the bar's height and, halved, its corner radius, which keeps the ends of
     * the bar fully round.
     */
    private val progressBarHeight = AppTypography.scaled(6)

    init {
        var lbl2Text = lesson.title
        // Clipping to the outline makes the children follow the rounded corners. Cards without a
        // valid state get a coloured fill, and the text colours below flip to white to match that
        // fill.
        setClipToOutline(true)
        setCornerRadiusAndColor(this, AppTypography.scaled(12).toFloat(), if (lesson.hasValidState()) Color.WHITE else Color.parseColor("#3E59B9"))
        addElevation(this)
        //guided line for button separation
        vGuideline = SpacerView2(0.5f)
        addView(vGuideline)
        //views setup
        lbl1 = if (manageState) null else StyledTextView(getLbl1Text()).apply {
            textSize = if (IS_TABLET) 16f else 14f
            setTextColor(if (lesson.hasValidState()) TEXT_COLOR_1 else Color.WHITE)
            addView(this)
        }
        // The title is swapped for the intro lesson title only on a non-detail card with
        // manageState set, a lesson at its threshold, and the intro lesson available.
        if (!detailLayout() && manageState && lesson.isAtThreshold()) {
            if (PlanConfig.isIntroLessonAvailable()) lbl2Text = getString("intro_lesson_title")
        }
        lbl2 = StyledTextView(lbl2Text, FontWeight.MEDIUM).apply {
            textSize = 20f
            setTextColor(if (lesson.hasValidState()) TEXT_COLOR_2 else Color.WHITE)
            addView(this)
        }

        // The intro art and lbl3 need all three conditions. A subclass can switch both off by
        // returning false from canShowIntro.
        val canShowIntro = canShowIntro() && lesson.isAtThreshold() && manageState
        val isTrialStatusEnabled = PlanConfig.settings.isTrialStatusEnabled()
        lbl3 = if (canShowIntro) StyledTextView(getString("personal_plan_intro_lesson_description")).apply {
            textSize = if (IS_TABLET) 16f else 14f
            setTextColor(if (lesson.hasValidState()) TEXT_COLOR_1 else Color.WHITE)
            addView(this)
        } else null

        //lesson state
        val lessonDate = lesson.displayName
        // A lesson counts as finished only when the assignment status string is exactly
        // "completed". Without an assignment it is never finished.
        val isLessonFinished = lesson.assignment?.status == "completed"
        // Rating is offered while the student has not scored the lesson. With no assignment this
        // is also true, because the safe call yields null.
        val canRateLesson = lesson.assignment?.scoreByStudent == null
        val zoomLink = lesson.assignment?.mentor?.conversationUrl
        // With no assignment startTime is 0. The difference below is then negative, so notExpired
        // is true.
        val startTime = lesson.assignment?.let { parseDate(it.date, "yyyy-MM-dd HH:mm:ss") } ?: 0L
        val lessonTime = ServerClock.getInstance().getServerTime()
        // This is true when the start lies no more than 300 ahead of server time, or already lies
        // in the past. For example, a start of 1000 with server time 800 gives 200, which is true,
        // and a start of 1400 gives 600, which is false.
        val notExpired = startTime - lessonTime <= 300
        // A locked lesson is treated as having 100 attempts. That routes it through the same
        // button branches as a fully completed lesson and suppresses the progress bar.
        val minAttempts = if (lesson.isLocked) 100 else lesson.minAttempts
        val isCanceled = lesson.computeStatus() == ExerciseStatus.CANCELLED

        //show lesson and mentor info if it is intro lesson
        if (canShowIntro) showIntro()
        // Progress, status, date and materials appear only for lessons in a valid state.
        // Invalid-state cards instead get the orange button and the crown mark further down.
        if (lesson.hasValidState()) {
            //process state, date and progress by lesson state
            showProgress()
            // On manageState cards the status badge is left out, and updateConstraintSet would
            // have no lbl1 to anchor it to anyway.
            if (!manageState) showMentorStatus()
            showLessonDate()
            showVideoAndMaterials()
        }
        //define main button properties
        val primaryBtnText: String?
        val primaryBtnColor: ButtonType?
        val primaryBtnClick: (() -> Unit)?
        var needShowZoomLbl = false

        //check type of button by state of lesson
        if (lessonDate != null) {
            // For a dated lesson a button is chosen only when canShowZoomButton is true. It
            // returns false here, so the base class never sets a primary action for dated lessons.
            if (canShowZoomButton()) {
                if (!isLessonFinished) {
                    // The link opens only when a conversation URL exists and the start time is not
                    // too far ahead. Otherwise the button is drawn inactive with an empty click
                    // handler, and the explanatory zoomLbl is requested.
                    if (zoomLink != null && notExpired) {
                        //link to the zoom lesson
                        primaryBtnText = getString("lesson_open_zoom")
                        primaryBtnColor = ButtonType.GREEN
                        primaryBtnClick = { AppActions.openInBrowser(zoomLink) }
                    } else {
                        //open zoom button is inactive without link or before the lesson time
                        primaryBtnText = getString("lesson_open_zoom")
                        primaryBtnColor = ButtonType.GRAY_INACTIVE
                        primaryBtnClick = {}
                        needShowZoomLbl = true
                    }
                } else if (canRateLesson) {
                    //rating for finished online lesson
                    primaryBtnText = getString("lesson_rate")
                    primaryBtnColor = ButtonType.GREEN
                    primaryBtnClick = {
                        val popup = RatingLessonPopup(lesson)
                        popup.ratedCallback = lessonRatedCallback
                        PopupManager_getInstance().showPopup(popup)
                    }
                } else {
                    // A finished lesson that the student has already scored gets no action button.
                    primaryBtnText = null
                    primaryBtnColor = null
                    primaryBtnClick = null
                }
            } else {
                primaryBtnText = null
                primaryBtnColor = null
                primaryBtnClick = null
            }
        } else {
            //lesson without date
            val isEnabled = lesson.isEnabled
            // For an undated lesson the text stays null unless the intro lesson is available. In
            // that case the null checks further down suppress the button entirely, although colour
            // and click are still assigned.
            primaryBtnText = if (!PlanConfig.isIntroLessonAvailable()) null else if (isTrialStatusEnabled)
                getString("contact_manager") else getString("phone_number_next_button_title")
            if (isTrialStatusEnabled) {
                primaryBtnColor = ButtonType.GRAY_ACTIVE
                primaryBtnClick = { PopupManager_getInstance().showPopup(ContactManagerPopup()) }
            } else if (getConfig().userInfo.paidLessonsBalance <= 0 && !lesson.isHidden && isEnabled) {
                primaryBtnColor = ButtonType.VIOLET
                primaryBtnClick = {
                    val popup = ShopPopup(LimitType.PLAN)
                    popup.buyCallback = buyCompletedCallback
                    PopupManager_getInstance().showPopup(popup)
                }
            } else {
                // The button is green only when the mentor block or the intro section is shown,
                // and gray otherwise.
                primaryBtnColor = if (!canShowMentorLayout() && !canShowIntro) ButtonType.GRAY_ACTIVE else ButtonType.GREEN
                primaryBtnClick = {
                    if (!isEnabled && !detailLayout() && getConfig().userInfo.paidLessonsBalance <= 0) {
                        val popup = SelectIntroLessonTimePopup(lesson, null)
                        popup.lessonCreated = lessonCreatedCallback
                        PopupManager_getInstance().showPopup(popup)
                    } else if (lesson.isHidden) {
                        val popup = SelectLessonTimePopup(lesson)
                        popup.lessonCreated = lessonCreatedCallback
                        PopupManager_getInstance().showPopup(popup)
                    } else {
                        showAlertDialog("", lesson.description ?: "", getParentScreenName(this@LessonMaxiLayout)) {}
                    }
                }
            }
        }
        //show required button
        if (!lesson.hasValidState()) {
            val btnText = if (isTrialStatusEnabled) getString("contact_manager") else getString("create_free_intro_lesson")
            showPrimaryButton(btnText, ButtonType.ORANGE) { primaryBtnClick?.invoke() }
            val crownMark = CachedImageView(R.drawable.ic_crown).apply { addView(this) }
            // The crown is pinned to the card's top-end corner with a scaled inset of 20 on both
            // sides.
            with(ConstraintSet()) {
                clone(this@LessonMaxiLayout)
                connect(crownMark.id, END, PARENT_ID, END, AppTypography.scaled(20))
                connect(crownMark.id, TOP, PARENT_ID, TOP, AppTypography.scaled(20))
                constrainHeight(ConstraintHelper.constrainWidth(crownMark, 46, crownMark.id, this), AppTypography.scaled(46))
                applyTo(this@LessonMaxiLayout)
            }
        } else if (minAttempts >= 100 && isLessonFinished) {
            showPrimaryButton(getString("gramotey_more_info"), ButtonType.GRAY_ACTIVE) { callOnClick() }
        } else {
            if (needShowZoomLbl) showZoomLbl()
            // At 100 or more attempts the chosen action takes the primary slot, and opening the
            // lesson becomes the secondary slot. If there is no action, opening becomes primary,
            // and it is green only for a dated, canceled lesson.
            if (minAttempts >= 100) {
                if (primaryBtnText != null && primaryBtnColor != null && primaryBtnClick != null) {
                    showPrimaryButton(primaryBtnText, primaryBtnColor, primaryBtnClick)
                    if (canShowOpenLessonButton()) {
                        showSecondaryButton(getString("lesson_open"), ButtonType.GRAY_ACTIVE) { callOnClick() }
                    }
                } else {
                    if (canShowOpenLessonButton()) {
                        showPrimaryButton(getString("lesson_open"), if (lessonDate != null && isCanceled) ButtonType.GREEN else ButtonType.GRAY_ACTIVE) { callOnClick() }
                    }
                }
            } else if (canShowOpenLessonButton() && !canShowIntro) {
                showPrimaryButton(getString("lesson_open"), ButtonType.GREEN) { callOnClick() }
                if (primaryBtnText != null && primaryBtnColor != null && primaryBtnClick != null) {
                    showSecondaryButton(primaryBtnText, primaryBtnColor, primaryBtnClick)
                }
            } else {
                // In the remaining case the chosen action is shown only if all three of its parts
                // are non-null, so on an intro card with under 100 attempts nothing may appear.
                if (primaryBtnText != null && primaryBtnColor != null && primaryBtnClick != null) showPrimaryButton(primaryBtnText, primaryBtnColor, primaryBtnClick)
            }
        }
        if (canShowMentorLayout()) showMentorLayout()

        // This has to come after every show call, because it positions only the views whose fields
        // are set at this point.
        updateConstraintSet()
    }

    /**
     * These open hooks run from the base init, before any subclass property initializers.
     * Overrides therefore should not depend on subclass state.
     */
    open fun getLbl1Text() = "${getString("personal_plan_do_grammar")} ${lesson.stateCode}"
    open fun canShowOpenLessonButton(): Boolean = true
    open fun canShowIntro(): Boolean = true
    open fun canShowZoomButton() = false
    open fun canShowMentorStatus() = true
    open fun canShowMentorLayout() = false
    open fun detailLayout() = false

    /**
     * Only the first call wins, and later calls are ignored. Which button sits in the primary slot
     * therefore depends on the order of the branches in init.
     */
    private fun showPrimaryButton(text: String?, color: ButtonType, listener: () -> Unit) {
        if (primaryButton != null) return
        primaryButton = createButton(this, text, color, listener)
    }

    private fun showSecondaryButton(text: String?, color: ButtonType, listener: () -> Unit) {
        if (secondaryButton != null) return
        secondaryButton = createButton(this, text, color, listener)
    }

    /**
     * The badge needs both the hook and intro lesson availability. Its content comes from the
     * lesson's computed status.
     */
    private fun showMentorStatus() {
        if (!canShowMentorStatus() || statusLayout != null) return
        if (PlanConfig.isIntroLessonAvailable()) {
            statusLayout = LessonStatusBadge(lesson.computeStatus()).apply { this@LessonMaxiLayout.addView(this) }
        }
    }

    /**
     * The block is built only when booking data exists. Within it the teacher label sits
     * top-start, the photo top-end, and the name between them under the label.
     */
    private fun showMentorLayout() {
        if (mentorLayout != null || lessonWithMentor == null) return
        val layout = LineContainerLayout(height = WRAP_CONTENT)
        mentorLayout = layout
        setStrokeBackground(layout, AppTypography.getTextScale(), Color.WHITE, AppTypography.scaled(1), Color.parseColor("#DEDEDE"))
        addView(layout)
        val teacher = StyledTextView(getString("teacher")).apply {
            textSize = if (IS_TABLET) 18f else 16f
            setTextColor(Color.parseColor("#111111"))
            layout.addView(this)
        }
        // A booking without a mentor shows an empty name rather than failing.
        val mentorName = StyledTextView(lessonWithMentor.mentor?.fullName ?: "", FontWeight.MEDIUM).apply {
            textSize = if (IS_TABLET) 20f else 18f
            setTextColor(Color.parseColor("#111111"))
            layout.addView(this)
        }
        // The photo is requested by the mentor user id as a string. Its size is a scaled 80 on
        // tablets and 60 on phones.
        val mentorPhoto = CachedImageView(lessonWithMentor.mentorUserId.toString(), AppTypography.scaled(if (IS_TABLET) 80 else 60)).apply { layout.addView(this) }
        with(ConstraintSet()) {
            clone(layout)
            connect(teacher.id, START, PARENT_ID, START, AppTypography.scaled(14))
            connect(teacher.id, TOP, PARENT_ID, TOP, AppTypography.getColumnSpacing())

            connect(mentorPhoto.id, END, PARENT_ID, END, AppTypography.scaled(14))
            connect(mentorPhoto.id, TOP, PARENT_ID, TOP, AppTypography.scaled(14))
            connect(mentorPhoto.id, BOTTOM, PARENT_ID, BOTTOM, AppTypography.getColumnSpacing())
            // Zero bias keeps the photo against its top constraint when the name text makes the
            // block taller than the photo.
            setVerticalBias(mentorPhoto.id, 0f)

            connect(mentorName.id, START, teacher.id, START)
            connect(mentorName.id, END, mentorPhoto.id, START, AppTypography.scaled(12))
            connect(mentorName.id, TOP, teacher.id, BOTTOM, AppTypography.scaled(8))
            connect(mentorName.id, BOTTOM, PARENT_ID, BOTTOM, AppTypography.getColumnSpacing())
            setVerticalBias(mentorName.id, 0f)
            // With match-constraint width the name wraps between the label's start and the photo,
            // so long names do not run under the image.
            constrainWidth(mentorName.id, ConstraintSet.MATCH_CONSTRAINT)
            applyTo(layout)
        }
    }

    private fun showProgress() {
        val minAttempts = if (lesson.isLocked) 100 else lesson.minAttempts

        // The bar appears only for values from 1 to 99. For example, minAttempts 45 draws a bar at
        // 45, while 0, 100 or a locked lesson draw none.
        if (minAttempts !in (1 until 100) || progressLayout != null) return
        progressLayout = HorizontalProgressBar(Color.parseColor("#EEEEEE"), Color.parseColor("#3CBB5F")).apply {
            setRounded(progressBarHeight.toFloat() / 2)
            setProgress(if (lesson.isLocked) 100 else lesson.minAttempts)
            this@LessonMaxiLayout.addView(this)
        }
    }

    private fun showIntro() {
        if (introLayout != null) return
        // The box is a scaled 312 by 250 on tablets and 120 by 194 on phones. The images inside
        // are laid out against these sizes.
        val introWidth = AppTypography.scaled(if (IS_TABLET) 312 else 120)
        val introHeight = AppTypography.scaled(if (IS_TABLET) 250 else 194)
        val layout = LineContainerLayout(introWidth, introHeight)
        introLayout = layout
        addView(layout)
        // The background image exists only on tablets. The let below skips it on phones.
        val back = if (IS_TABLET) CachedImageView(R.drawable.ic_intro_lesson_back, true).apply { layout.addView(this) } else null
        val girl = CachedImageView("webp/plan/optimistic_brunette_lady.webp").apply { layout.addView(this) }
        val textMark = CachedImageView(if (IS_TABLET) R.drawable.ic_lets_talk_balloon_tablet else R.drawable.ic_lets_talk_balloon).apply { layout.addView(this) }
        with(ConstraintSet()) {
            clone(layout)
            if (IS_TABLET) {
                back?.let { connect(ConstraintHelper.connectAndGetId(it, this, END, PARENT_ID, END), BOTTOM, PARENT_ID, BOTTOM) }
                connect(girl.id, END, PARENT_ID, END, AppTypography.scaled(40))
                // On tablets the figure's width is 70 percent of the box height. With introHeight
                // 250 that is (250 * 0.7).toInt() = 175.
                constrainWidth(ConstraintHelper.connectAndGetId(girl, this, BOTTOM, PARENT_ID, BOTTOM), (introHeight * 0.7).toInt())
                constrainHeight(girl.id, introHeight)
                connect(textMark.id, START, PARENT_ID, START, AppTypography.scaled(14))
                connect(textMark.id, TOP, PARENT_ID, TOP, AppTypography.scaled(40))
                constrainHeight(ConstraintHelper.constrainWidth(textMark, 112, textMark.id, this), AppTypography.scaled(60))
            } else {
                connect(ConstraintHelper.connectAndGetId(girl, this, START, PARENT_ID, START), BOTTOM, PARENT_ID, BOTTOM)
                constrainHeight(ConstraintHelper.constrainWidth(girl, 102, girl.id, this), AppTypography.scaled(146))
                connect(textMark.id, END, PARENT_ID, END)
                constrainHeight(ConstraintHelper.constrainWidth(textMark, 93, ConstraintHelper.connectAndGetId(textMark, this, TOP, PARENT_ID, TOP), this), AppTypography.scaled(55))
            }
            applyTo(layout)
        }
    }

    private fun showLessonDate() {
        if (dateLayout != null) return
        // Nothing is built unless the intro lesson is available. updateConstraintSet then falls
        // back to anchoring later views to lbl3, the progress bar or lbl2.
        if (!PlanConfig.isIntroLessonAvailable()) return
        val layout = LineContainerLayout(height = WRAP_CONTENT)
        dateLayout = layout
        layout.setBackgroundColor(Color.TRANSPARENT)
        addView(layout)

        val lessonDate = lesson.displayName
        val isLessonFinished = lesson.assignment?.status == "completed"
        val isLessonCanceled = lesson.computeStatus() == ExerciseStatus.CANCELLED

        // A dated lesson gets the plain label, and an undated one gets the mentor label with a
        // placeholder text in place of the date.
        val textPrefix = getString(if (lessonDate != null) "lesson" else "lesson_with_mentor") + ": "
        // The newline puts the date on its own line under the prefix.
        val dateSuffix = StringFormatter.concat("\n", lessonDate ?: getString("no_mentor_lesson"))
        val prefixColor = Color.parseColor(if (isLessonFinished) "#878787" else "#111111")
        // Finished lessons are gray. A missing date or a canceled lesson is shown in red, and
        // everything else uses dark text.
        val dateColor = Color.parseColor(if (isLessonFinished) "#878787" else if (lessonDate == null || isLessonCanceled) "#E34034" else "#111111")
        val dateMark = CachedImageView(R.drawable.ic_calendar).apply { setColorFilter(prefixColor); layout.addView(this) }
        val dateText = StyledTextView().apply {
            spannableText = arrayOf(
                TextSpannableSubstring(textPrefix, FontSpan(FontWeight.REGULAR, 16), prefixColor),
                TextSpannableSubstring(dateSuffix, FontSpan(if (isLessonFinished) FontWeight.REGULAR else FontWeight.MEDIUM, 16), dateColor)
            )
            hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_FULL
            layout.addView(this)
        }
        // The cancel link needs the mentor hook, booking data and an unfinished lesson. Its tap
        // does nothing if the lesson has no assignment.
        val cancelText: StyledTextView? = if (canShowMentorLayout() && lessonWithMentor != null && !isLessonFinished) {
            StyledTextView(getString("to_cancel")).apply {
                textSize = 14f
                setTextColor(Color.parseColor("#3E59B9"))
                setOnClickListener {
                    lesson.assignment?.let { assignment ->
                        val popup = CancelLessonPopup(assignment)
                        popup.lessonCanceledCallback = lessonCancelCallback
                        PopupManager_getInstance().showPopup(popup)
                    }
                }
                layout.addView(this)
            }
        } else null

        //define items
        with(ConstraintSet()) {
            clone(layout)
            connect(ConstraintHelper.connectAndGetId(dateMark, this, START, PARENT_ID, START), TOP, PARENT_ID, TOP)
            constrainHeight(dateMark.id, AppTypography.scaled(18))
            constrainWidth(dateMark.id, AppTypography.scaled(18))

            connect(dateText.id, START, dateMark.id, END, AppTypography.scaled(10))
            connect(dateText.id, TOP, PARENT_ID, TOP)
            // On tablets the cancel link sits right of the date text and is centred on it, where 3
            // and 4 are the ConstraintSet TOP and BOTTOM constants. On phones the date text takes
            // the full width, and the link goes below it.
            if (cancelText != null) {
                if (IS_TABLET) {
                    connect(cancelText.id, START, dateText.id, END, AppTypography.getColumnSpacing())
                    constrainWidth(ConstraintHelper.connectAndGetId(END, PARENT_ID, END, this, cancelText), ConstraintSet.MATCH_CONSTRAINT)
                    centerVertically(cancelText.id, dateText.id, 3, 0, dateText.id, 4, 0, 0.5f)
                } else {
                    constrainWidth(ConstraintHelper.connectAndGetId(END, PARENT_ID, END, this, dateText), ConstraintSet.MATCH_CONSTRAINT)
                    connect(cancelText.id, START, dateText.id, START)
                    connect(cancelText.id, TOP, dateText.id, BOTTOM, AppTypography.scaled(4))
                }
            } else {
                constrainWidth(ConstraintHelper.connectAndGetId(END, PARENT_ID, END, this, dateText), ConstraintSet.MATCH_CONSTRAINT)
            }
            applyTo(layout)
        }
    }

    private fun showVideoAndMaterials() {
        // The first video's value is appended to a string taken from ServerClock's serverInfo. The
        // result is then path-encoded. Only the first entry of videos is used.
        val videoUrl = lessonWithMentor?.let {
            val serverUrl = ServerClock.getInstance().serverInfo.getServerTime()
            it.videos?.firstOrNull()?.value?.let { v -> (serverUrl + v).encodeURLPath(false) }
        }
        val materialsUrl = lessonWithMentor?.materialUrl
        // The section is skipped when neither link exists. So it holds one or two buttons, never
        // zero.
        if ((videoUrl == null && materialsUrl == null) || videoAndMaterialsLayout != null) return
        val layout = LineContainerLayout(height = WRAP_CONTENT)
        videoAndMaterialsLayout = layout
        layout.setBackgroundColor(Color.TRANSPARENT)
        addView(layout)

        //icon with a caption
        fun createButton(icon: Int, text: String): LineContainerLayout {
            val button = LineContainerLayout(WRAP_CONTENT, WRAP_CONTENT)
            videoAndMaterialsLayout?.addView(button)
            val mark = CachedImageView(icon).apply { setColorFilter(Color.parseColor("#3E59B9")) }
            button.addView(mark)
            val lbl = StyledTextView(text).apply { setTextColor(Color.parseColor("#3E59B9")); textSize = 16f }
            button.addView(lbl)
            with(ConstraintSet()) {
                clone(button)
                centerVertically(ConstraintHelper.connectAndGetId(mark, this, START, PARENT_ID, START), PARENT_ID)
                constrainHeight(mark.id, AppTypography.scaled(18))
                constrainWidth(mark.id, AppTypography.scaled(18))
                connect(lbl.id, START, mark.id, END, AppTypography.scaled(10))
                centerVertically(ConstraintHelper.connectAndGetId(END, PARENT_ID, END, this, lbl), PARENT_ID)
                applyTo(button)
            }
            return button
        }

        val buttons = ArrayList<LineContainerLayout>()
        if (videoUrl != null) {
            val button = createButton(R.drawable.ic_video, getString("lesson_video"))
            button.setOnClickListener { AppActions.openInBrowser(videoUrl) }
            buttons.add(button)
        }
        if (materialsUrl != null) {
            val button = createButton(R.drawable.ic_open_text, getString("lesson_materials"))
            button.setOnClickListener { AppActions.openInBrowser(materialsUrl) }
            buttons.add(button)
        }
        // Tablets lay the buttons out with a scaled spacing of 40 through applyListConstraints,
        // and phones use addItemsWithDefaults with 12. The early return keeps the two paths
        // exclusive.
        if (IS_TABLET) {
            buttons.applyListConstraints(videoAndMaterialsLayout!!, AppTypography.scaled(40))
            return
        }
        buttons.addItemsWithDefaults(videoAndMaterialsLayout!!, spacing = AppTypography.scaled(12))
    }

    /**
     * The label is placed under the inactive button. It is left-aligned on tablets and centred on
     * phones.
     */
    private fun showZoomLbl() {
        if (zoomLbl != null) return
        zoomLbl = StyledTextView(getString("zoom_about_url"))
            .apply { textSize = 12f }
            .apply { textAlignment = if (IS_TABLET) TEXT_ALIGNMENT_TEXT_START else TEXT_ALIGNMENT_CENTER }
            .apply { setTextColor(Color.parseColor("#878787")) }
            .apply { addView(this) }
    }

    private fun updateConstraintSet() {
        //the lowest view is attached to the bottom of the card
        val lastView = (if (IS_TABLET) zoomLbl ?: primaryButton ?: videoAndMaterialsLayout ?: dateLayout ?: lbl3 ?: progressLayout ?: lbl2
        else mentorLayout ?: zoomLbl ?: secondaryButton ?: primaryButton ?: videoAndMaterialsLayout ?: dateLayout ?: lbl3 ?: progressLayout ?: lbl2)
        with(ConstraintSet()) {
            clone(this@LessonMaxiLayout)
            if (IS_TABLET) {
                lbl1?.let {
                    connect(it.id, START, PARENT_ID, START, INSET_1)
                    connect(it.id, TOP, PARENT_ID, TOP, INSET_2)
                    constrainWidth(it.id, ConstraintSet.MATCH_CONSTRAINT)
                    // When lbl1 exists lbl2 hangs below it, otherwise lbl2 takes lbl1's top inset
                    // directly.
                    connect(lbl2.id, TOP, it.id, BOTTOM, AppTypography.scaled(8))
                }
                connect(lbl2.id, START, PARENT_ID, START, INSET_1)
                constrainWidth(lbl2.id, ConstraintSet.MATCH_CONSTRAINT)
                if (lbl1 == null) connect(lbl2.id, TOP, PARENT_ID, TOP, INSET_2)
                val progress = progressLayout
                if (progress != null) {
                    connect(progress.id, START, lbl2.id, START)
                    connect(progress.id, END, lbl2.id, END)
                    connect(progress.id, TOP, lbl2.id, BOTTOM, AppTypography.scaled(14))
                    constrainWidth(progress.id, ConstraintSet.MATCH_CONSTRAINT)
                    constrainHeight(progress.id, progressBarHeight)
                    // lbl3 sits under the progress bar if there is one, otherwise right under
                    // lbl2. Either way its start and end follow lbl2.
                    lbl3?.let { connect(it.id, TOP, progress.id, BOTTOM, INSET_3) }
                } else {
                    lbl3?.let { connect(it.id, TOP, lbl2.id, BOTTOM, AppTypography.scaled(8)) }
                }
                lbl3?.let {
                    connect(it.id, START, lbl2.id, START)
                    constrainWidth(it.id, ConstraintSet.MATCH_CONSTRAINT)
                }
                val intro = introLayout
                // With intro art the art is pinned to the card's bottom-end and lbl2 is linked to
                // it. Without art, lbl2 stretches to the card's end inset.
                if (intro != null) {
                    connect(intro.id, END, PARENT_ID, END)
                    connect(intro.id, BOTTOM, PARENT_ID, BOTTOM)
                    ConstraintLinks.linkSides(intro, this, lbl2.id, END, START)
                    lbl3?.let { connect(it.id, END, lbl2.id, END) }
                } else {
                    connect(lbl2.id, END, PARENT_ID, END, INSET_1)
                    lbl3?.let { connect(it.id, END, lbl2.id, END) }
                }
                val status = statusLayout
                // The badge is placed only next to lbl1, vertically centred on it. A badge without
                // lbl1 is added to the card but gets no constraints here.
                if (status != null && lbl1 != null) {
                    connect(status.id, START, lbl1.id, END, MARK_SPACING)
                    center(status.id, lbl1.id, TOP, 0, lbl1.id, BOTTOM, 0, 0.5f)
                }
                dateLayout?.let {
                    connect(it.id, START, lbl2.id, START)
                    connect(it.id, END, PARENT_ID, END, INSET_1)
                    // The date row goes under the lowest of lbl3, the progress bar and lbl2, with
                    // a scaled gap of 24.
                    connect(it.id, TOP, (lbl3 ?: progressLayout ?: lbl2).id, BOTTOM, AppTypography.scaled(24))
                    constrainWidth(it.id, ConstraintSet.MATCH_CONSTRAINT)
                }
                videoAndMaterialsLayout?.let {
                    connect(it.id, START, lbl2.id, START)
                    connect(it.id, END, PARENT_ID, END, INSET_1)
                    val date = dateLayout
                    if (date != null) connect(it.id, TOP, date.id, BOTTOM, AppTypography.scaled(12))
                    else connect(it.id, TOP, (lbl3 ?: progressLayout ?: lbl2).id, BOTTOM, AppTypography.scaled(24))
                    constrainWidth(it.id, ConstraintSet.MATCH_CONSTRAINT)
                }
                primaryButton?.let {
                    // The primary button goes under the lowest content section. It is a fixed
                    // scaled 300 wide when alone, or fills up to the guideline when a secondary
                    // button exists.
                    val buttonTarget = (videoAndMaterialsLayout ?: dateLayout ?: lbl3 ?: progressLayout ?: lbl2).id
                    connect(it.id, START, PARENT_ID, START, INSET_1)
                    connect(it.id, TOP, buttonTarget, BOTTOM, INSET_2)
                    if (secondaryButton != null) {
                        connect(it.id, END, vGuideline.id, START, AppTypography.getColumnSpacing() / 2)
                        constrainWidth(it.id, ConstraintSet.MATCH_CONSTRAINT)
                    } else constrainWidth(it.id, AppTypography.scaled(300))
                }
                secondaryButton?.let {
                    val buttonTarget = (primaryButton ?: videoAndMaterialsLayout ?: dateLayout ?: lbl3 ?: progressLayout ?: lbl2).id
                    // The secondary button starts after the primary's end and is vertically
                    // centred on it, so both share one row.
                    connect(it.id, START, buttonTarget, END, AppTypography.getColumnSpacing())
                    connect(it.id, END, PARENT_ID, END, INSET_1)
                    centerVertically(it.id, buttonTarget)
                    constrainWidth(it.id, ConstraintSet.MATCH_CONSTRAINT)
                }
                zoomLbl?.let {
                    val buttonTarget = (primaryButton ?: videoAndMaterialsLayout ?: dateLayout ?: lbl3 ?: progressLayout ?: lbl2).id
                    connect(it.id, START, PARENT_ID, START, INSET_1)
                    connect(it.id, END, PARENT_ID, END, INSET_1)
                    connect(it.id, TOP, buttonTarget, BOTTOM, AppTypography.scaled(12))
                    constrainWidth(it.id, ConstraintSet.MATCH_CONSTRAINT)
                }
                // The mentor block floats at the card's top-end with a fixed scaled width of 300,
                // separate from the left-hand column.
                mentorLayout?.let {
                    connect(it.id, END, PARENT_ID, END, AppTypography.scaled(30))
                    connect(it.id, TOP, PARENT_ID, TOP, AppTypography.scaled(30))
                    constrainWidth(it.id, AppTypography.scaled(300))
                }
            } else {
                lbl1?.let {
                    connect(it.id, START, PARENT_ID, START, INSET_1)
                    connect(it.id, TOP, PARENT_ID, TOP, INSET_2)
                    constrainWidth(it.id, ConstraintSet.MATCH_CONSTRAINT)
                    connect(lbl2.id, TOP, it.id, BOTTOM, AppTypography.scaled(8))
                }
                connect(lbl2.id, START, PARENT_ID, START, INSET_1)
                constrainWidth(lbl2.id, ConstraintSet.MATCH_CONSTRAINT)
                if (lbl1 == null) connect(lbl2.id, TOP, PARENT_ID, TOP, INSET_2)
                val progress = progressLayout
                if (progress != null) {
                    connect(progress.id, START, lbl2.id, START)
                    connect(progress.id, END, lbl2.id, END)
                    connect(progress.id, TOP, lbl2.id, BOTTOM, AppTypography.scaled(14))
                    constrainWidth(progress.id, ConstraintSet.MATCH_CONSTRAINT)
                    constrainHeight(progress.id, progressBarHeight)
                    lbl3?.let { connect(it.id, TOP, progress.id, BOTTOM, INSET_3) }
                } else {
                    lbl3?.let { connect(it.id, TOP, lbl2.id, BOTTOM, AppTypography.scaled(8)) }
                }
                lbl3?.let {
                    connect(it.id, START, lbl2.id, START)
                    constrainWidth(it.id, ConstraintSet.MATCH_CONSTRAINT)
                }
                val intro = introLayout
                if (intro != null) {
                    // With no buttons the id falls back to 0. That equals ConstraintSet.PARENT_ID,
                    // so the art's bottom is then tied to the card itself instead of a button.
                    val tId = (primaryButton ?: secondaryButton)?.id ?: 0
                    connect(intro.id, END, PARENT_ID, END, AppTypography.scaled(14))
                    // The negative margin pulls the art slightly down over the button's top edge.
                    connect(intro.id, BOTTOM, tId, TOP, AppTypography.scaled(-2))
                    ConstraintLinks.linkSides(intro, this, lbl2.id, END, START)
                    lbl3?.let { connect(it.id, END, lbl2.id, END) }
                } else {
                    connect(lbl2.id, END, PARENT_ID, END, INSET_1)
                    lbl3?.let { connect(it.id, END, lbl2.id, END) }
                }
                val status = statusLayout
                if (status != null && lbl1 != null) {
                    connect(status.id, START, lbl1.id, END, MARK_SPACING)
                    center(status.id, lbl1.id, TOP, 0, lbl1.id, BOTTOM, 0, 0.5f)
                }
                dateLayout?.let {
                    connect(it.id, START, lbl2.id, START)
                    connect(it.id, END, lbl2.id, END)
                    connect(it.id, TOP, (lbl3 ?: progressLayout ?: lbl2).id, BOTTOM, AppTypography.scaled(24))
                    constrainWidth(it.id, ConstraintSet.MATCH_CONSTRAINT)
                }
                videoAndMaterialsLayout?.let {
                    connect(it.id, START, lbl2.id, START)
                    connect(it.id, END, lbl2.id, END)
                    val date = dateLayout
                    if (date != null) connect(it.id, TOP, date.id, BOTTOM, AppTypography.scaled(12))
                    else connect(it.id, TOP, (lbl3 ?: progressLayout ?: lbl2).id, BOTTOM, AppTypography.scaled(24))
                    constrainWidth(it.id, ConstraintSet.MATCH_CONSTRAINT)
                }
                primaryButton?.let {
                    val buttonTarget = (videoAndMaterialsLayout ?: dateLayout ?: lbl3 ?: progressLayout ?: lbl2).id
                    connect(it.id, START, PARENT_ID, START, INSET_1)
                    connect(it.id, END, PARENT_ID, END, INSET_1)
                    connect(it.id, TOP, buttonTarget, BOTTOM, INSET_2)
                    constrainWidth(it.id, ConstraintSet.MATCH_CONSTRAINT)
                }
                secondaryButton?.let {
                    val buttonTarget = (primaryButton ?: videoAndMaterialsLayout ?: dateLayout ?: lbl3 ?: progressLayout ?: lbl2).id
                    connect(it.id, START, PARENT_ID, START, INSET_1)
                    connect(it.id, END, PARENT_ID, END, INSET_1)
                    // On phones the buttons stack vertically. The secondary uses BUTTON_SPACING
                    // under a primary, or a scaled 20 when it is the only button.
                    connect(it.id, TOP, buttonTarget, BOTTOM, if (primaryButton != null) BUTTON_SPACING else AppTypography.scaled(20))
                    constrainWidth(it.id, ConstraintSet.MATCH_CONSTRAINT)
                }
                zoomLbl?.let {
                    val buttonTarget = (secondaryButton ?: primaryButton ?: videoAndMaterialsLayout ?: dateLayout ?: lbl3 ?: progressLayout ?: lbl2).id
                    connect(it.id, START, PARENT_ID, START, INSET_1)
                    connect(it.id, END, PARENT_ID, END, INSET_1)
                    connect(it.id, TOP, buttonTarget, BOTTOM, AppTypography.scaled(12))
                    constrainWidth(it.id, ConstraintSet.MATCH_CONSTRAINT)
                }
                mentorLayout?.let {
                    // On phones the mentor block is the last item in the column, under the lowest
                    // of all the other views.
                    val mentorTarget = (zoomLbl ?: secondaryButton ?: primaryButton ?: videoAndMaterialsLayout ?: dateLayout ?: lbl3 ?: progressLayout ?: lbl2).id
                    connect(it.id, START, PARENT_ID, START, INSET_2)
                    connect(it.id, END, PARENT_ID, END, INSET_2)
                    connect(it.id, TOP, mentorTarget, BOTTOM, AppTypography.scaled(30))
                    constrainWidth(it.id, ConstraintSet.MATCH_CONSTRAINT)
                }
            }

            // Zero vertical bias with both top and bottom constraints keeps the stack packed from
            // the top. The bottom link is what gives the card its height.
            connect(lastView.id, BOTTOM, PARENT_ID, BOTTOM, INSET_2)
            setVerticalBias(lastView.id, 0f)

            applyTo(this@LessonMaxiLayout)
        }
    }

    /**
     * A null text becomes an empty label. The button is added straight to selfRef, so it takes
     * part in selfRef's constraint set.
     */
    private fun createButton(selfRef: LineContainerLayout, text: String?, color: ButtonType, listener: () -> Unit): LabelBox =
        LabelBox(height = BUTTON_HEIGHT).apply {
            // The smaller 17 size needs both IS_TABLET and AppTypography.isTablet to be true.
            // Otherwise the text is 20.
            setTextStyle(text ?: "", FontWeight.REGULAR, if (IS_TABLET && AppTypography.isTablet) 17f else 20f)
            setTextColor(textColor(color))
            setColor(buttonColor(color))
            setOnClickListener { listener.invoke() }
            selfRef.addView(this)
        }

    /**
     * Each type maps to one fill colour here and one text colour in textColor. GRAY_ACTIVE pairs a
     * light fill with green text, and GREEN, ORANGE and VIOLET all use white text.
     */
    private fun buttonColor(type: ButtonType) = when (type) {
        ButtonType.GRAY_ACTIVE -> Color.parseColor("#F1F6F3")
        ButtonType.GRAY_INACTIVE -> Color.parseColor("#EBEBEB")
        ButtonType.GREEN -> Color.parseColor("#3CBB5F")
        ButtonType.ORANGE -> Color.parseColor("#FDA729")
        ButtonType.VIOLET -> Color.parseColor("#703CA8")
    }

    private fun textColor(type: ButtonType) = when (type) {
        ButtonType.GRAY_ACTIVE -> Color.parseColor("#3CBB5F")
        ButtonType.GRAY_INACTIVE -> Color.parseColor("#B2B2B2")
        ButtonType.GREEN -> Color.WHITE
        ButtonType.ORANGE -> Color.WHITE
        ButtonType.VIOLET -> Color.WHITE
    }

    /**
     * Every inset and spacing value has a tablet and a phone variant, chosen once from IS_TABLET
     * and scaled through AppTypography.
     */
    private companion object {
        val TEXT_COLOR_1 = Color.parseColor("#878787")
        val TEXT_COLOR_2 = Color.parseColor("#111111")
        val INSET_1 = if (IS_TABLET) AppTypography.scaled(40) else AppTypography.scaled(20)
        val INSET_2 = if (IS_TABLET) AppTypography.scaled(30) else AppTypography.scaled(20)
        val INSET_3 = if (IS_TABLET) AppTypography.scaled(20) else AppTypography.scaled(16)
        val MARK_SPACING = AppTypography.scaled(if (IS_TABLET) 12 else 8)
        val BUTTON_SPACING = if (IS_TABLET) AppTypography.scaled(16) else AppTypography.scaled(10)
        val BUTTON_HEIGHT = AppTypography.scaled(48)
    }

    enum class ButtonType { GREEN, GRAY_ACTIVE, GRAY_INACTIVE, VIOLET, ORANGE }
}
