/*
 * Shows a centered popup for booking a lesson: it fetches the available lesson days, builds a form
 * for name, email, phone, age group and lesson time, validates it and books the lesson. Control
 * goes from createContent (fetch) to showContent (form), then the submit button calls
 * createLesson, which may cancel an earlier lesson first, then sendLessonRequest, and on success
 * showFinalContent replaces the form with a confirmation. State is shared across these steps:
 * lessonTimeSelector holds the chosen day, hour and minute that both submit and the confirmation
 * read, age holds the chosen group, and closeInitiated silences late fetch responses.
 * createContent must run before showContent, because it initializes currentRegion.
 */
package app.layouts.popups.plan

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.CourseExercise
import app.evsator.LessonBookingRecord
import app.evsator.TimeGrouper as LessonDay
import app.evsator.HourRecord as LessonHour
import app.evsator.MentorScheduleApi
import app.evsator.PersonName
import app.evsator.TimeSlot2
import app.layouts.CachedImageView
import app.layouts.DateTimeSelector
import app.layouts.LabelBox
import app.layouts.LabeledArrowView
import app.layouts.LineContainerLayout
import app.layouts.PhoneNumberInputLayout
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.ValidatedEditText
import app.layouts.popups.BasePopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.onboarding.TimeSelectorPopup
import com.puzzleenglish.main.R
import app.billing.ActivityHolder
import app.billing.CountryCodes
import app.billing.Region
import common.TimeFormatter
import localization.Strings
import text.isValidEmail
import text.reformatDate
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.columnSpacing
import app.callbacks2.cornerRadius
import app.callbacks2.scaled as scale
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setGradientBackground
import app.callbacks2.setStrokeBackground
import constraints.centerInParent
import util.configuration
import constraints.constrainStartAndEnd
import app.ui.util.AbstractDecoder.Companion.showAlertDialog as showAlert
import constraints.constrainSize
import validation.Validator as PhoneValidator

/**
 * Subclasses can change which lesson is targeted through targetLessonId and replace the form or
 * the confirmation by overriding showContent and showFinalContent.
 */
open class SelectLessonTimePopup(data: CourseExercise?) : BasePopup(BasePopup.PopupType.CENTER, data) {
    /**
     * Assigned in createContent before the form exists, so reading it earlier throws. It feeds the
     * phone input, the phone validation (regionCode) and the booking request (regionDigitCode).
     */
    private lateinit var currentRegion: Region
    /**
     * Stays null until showContent gets a non-empty day list. showFinalContent reads its
     * selections, and falls back to an empty day text and 0 for hour and minute when they are
     * missing.
     */
    private var lessonTimeSelector: DateTimeSelector? = null
    /**
     * Set once by closePopup and never cleared in this class, so fetch callbacks that arrive after
     * closing are ignored.
     */
    private var closeInitiated = false
    /**
     * Runs only after a successful booking, once the confirmation content has been built.
     */
    var lessonCreated: (() -> Unit)? = null
    /**
     * Null when the popup was created without a CourseExercise.
     */
    open val targetLessonId: Int?
        get() = (this.data as CourseExercise?)?.exerciseId
    /**
     * Sent with both the fetch and the booking. Without course data it is the configured
     * trial-lesson difficulty, for example an unset difficulty gives 1.
     */
    private val courseDifficulty: Int?
        get() {
            // A lesson bound to course data is booked without a difficulty
            if ((data as CourseExercise?) != null) {
                return null
            }
            return configuration().trialLesson.difficulty ?: 1
        }

    /**
     * Index 0 is sent as "14+" and index 1 as "<14" at submit, so the order of this list must
     * match that mapping. It is lazy, so the strings are looked up on first use.
     */
    val ages: List<String> by lazy {
        listOf(
            Strings.get("age_14_more"),
            Strings.get("age_14_less"),
        )
    }
    /**
     * Holds an index into ages. While it is null, submit is blocked and the picker is marked.
     */
    var age: Int? = null

    /**
     * For example, ordinal 2 gives age 1, which is sent as "<14". Any other ordinal leaves age
     * null, so the user has to pick a group.
     */
    init {
        // Partnership option ordinals 1 and 2 preselect the matching entry of ages
        age = when (configuration().trialLesson.partnershipOption.ordinal) {
            1 -> 0
            2 -> 1
            else -> null
        }
    }

    /**
     * Both callbacks undo the touch lock set in createLesson and remove the loader. The returned
     * booking record is not used, because the confirmation is built from lessonTimeSelector. On
     * failure the form stays in place, so the user can submit again.
     */
    private fun sendLessonRequest(
        day: LessonDay,
        hour: LessonHour,
        min: TimeSlot2,
        name: String,
        email: String,
        regionCode: String,
        phone: String,
        ageType: String,
        additionalPerson: PersonName?
    ) {
        MentorScheduleApi.bookLesson(
            targetLessonId,
            courseDifficulty,
            day,
            hour,
            min,
            name,
            email,
            regionCode,
            phone,
            ageType,
            weakCallback { _: LessonBookingRecord ->
                ActivityHolder.activity?.touchEnabled = true
                removeLoader()
                // The confirmation replaces the form before lessonCreated runs.
                showFinalContent(additionalPerson)
                lessonCreated?.invoke()
            },
            weakCallback { error: String? ->
                ActivityHolder.activity?.touchEnabled = true
                removeLoader()
                // A null error only unlocks the screen, without any alert.
                if (error != null) {
                    showAlert("", error, this::class.simpleName) {}
                }
            },
        )
    }

    /**
     * Builds a single-line text field inside lineContainer with 24-scaled side margins and a
     * height of 48 scaled. While it has focus, the popup window is made focusable and the keyboard
     * is shown. On losing focus both are reverted.
     */
    private fun createEditBox(
        lineContainer: LineContainerLayout,
        hint: String,
        inputType: Int
    ): ValidatedEditText {
        val editBox = ValidatedEditText().apply {
            textSize = 16f
            maxLines = 1
            this.inputType = inputType
            this.hint = hint
            setPaddingRelative(columnSpacing, 0, columnSpacing, 0)
            setTextColor(Color.parseColor("#111111"))
            setHintTextColor(Color.parseColor("#878787"))
            // The keyboard starts hidden and appears only from onFocusStartCallback.
            hideKeyboard()
            // The popup window has to be focusable while a field is edited
            onFocusStartCallback = {
                this@SelectLessonTimePopup.popupWindow?.isFocusable = true
                this@SelectLessonTimePopup.popupWindow?.update()
                focusField()
                showKeyboard()
            }
            // update() follows each change of isFocusable, so the window that is already shown
            // picks up the new flag.
            onFocusEndCallback = {
                this@SelectLessonTimePopup.popupWindow?.isFocusable = false
                this@SelectLessonTimePopup.popupWindow?.update()
                hideKeyboard()
            }
        }

        lineContainer.addView(editBox)
        // showContent later applies its own ConstraintSet over these start and end constraints,
        // using the same 24-scaled margins.
        constrainStartAndEnd(lineContainer, editBox, 24.scale(), 24.scale())
        constrainSize(lineContainer, editBox, 0, 48.scale())
        return editBox
    }

    /**
     * Shows the loader and asks for the available days. On success the form is built. On error the
     * popup closes and an alert shows the message. Both paths do nothing once closeInitiated is
     * set.
     */
    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)
        // Each build restarts from the first country entry. The cast requires that entry to be a
        // Region.
        currentRegion = Region.copyOf(CountryCodes.countries.first() as Region)
        showLoader()
        MentorScheduleApi.getAvailableTimes(
            targetLessonId, courseDifficulty,
            weakCallback { availableDays: List<LessonDay> ->
                if (!closeInitiated) {
                    removeLoader()
                    showContent(availableDays, container)
                }
            },
            weakCallback { error: String ->
                if (!closeInitiated) {
                    // closePopup sets closeInitiated, so any later callback is ignored as well.
                    closePopup()
                    showAlert("", error, this::class.simpleName) {}
                }
            }
        )
    }

    override val popupWidth: Int
        get() = 334.scale()

    /**
     * removeLoader clears a spinner left by a request that is still pending. closeInitiated is set
     * after the base close, and both fetch callbacks check it.
     */
    override fun closePopup() {
        super.closePopup()
        closeInitiated = true
        removeLoader()
    }

    /**
     * Locks touch and shows the loader before any request; the callbacks in sendLessonRequest
     * remove both. With cancelLessonId, the new lesson is booked only from the cancel success
     * callback. If the cancel fails, touch is unlocked and the loader is removed without booking.
     * The form's submit passes neither additionalPerson nor cancelLessonId.
     */
    fun createLesson(
        day: LessonDay,
        hour: LessonHour,
        min: TimeSlot2,
        name: String,
        email: String,
        regionCode: String,
        phone: String,
        ageType: String,
        additionalPerson: PersonName? = null,
        cancelLessonId: Int? = null,
    ) {
        ActivityHolder.activity?.touchEnabled = false
        showLoader()
        if (cancelLessonId != null) {
            MentorScheduleApi.cancelLesson(
                cancelLessonId,
                "",
                {
                    sendLessonRequest(day, hour, min, name, email, regionCode, phone, ageType, additionalPerson)
                },
                weakCallback(fun() {
                    ActivityHolder.activity?.touchEnabled = true
                    removeLoader()
                }),
            )
            // Without this return, the lesson would be booked a second time before the cancel
            // finished.
            return
        }
        sendLessonRequest(day, hour, min, name, email, regionCode, phone, ageType, additionalPerson)
    }

    /**
     * Builds the form only for a non-empty day list. An empty list leaves just the white rounded
     * background, but the popup still animates in. The views are added first and then chained top
     * to bottom by one ConstraintSet.
     */
    open fun showContent(availableDays: List<LessonDay>, parent: LineContainerLayout) {
        parent.setCornerRadiusAndColor(cornerRadius * 2, Color.WHITE)
        if (availableDays.isNotEmpty()) {
            val labelText = StyledTextView().apply {
                textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
            labelText.setSpannableText(listOf(
                TextSpannableSubstring(
                    "${Strings.get("create_lesson_title")}\n",
                    FontSpan(FontWeight.MEDIUM, 20),
                    Color.parseColor("#111111")
                ),
                TextSpannableSubstring(
                    Strings.get("create_lesson_subtitle"),
                    FontSpan(FontWeight.MEDIUM, 16),
                    Color.parseColor("#111111")
                )
            ))
            labelText.setLineSpacing(4.scale().toFloat(), 1f)
            parent.addView(labelText)

            val closeButton = CachedImageView(R.drawable.ic_close_pe).apply {
                setColorFilter(0xFFB3B3B3.toInt())
                setOnClickListener {
                    closePopup()
                }
            }
            parent.addView(closeButton)
            // The name and email fields are prefilled from the trial-lesson configuration, and the
            // phone input starts from the configured phone number.
            val nameEdit = createEditBox(
                parent,
                Strings.get("phone_number_name_placeholder"),
                InputType.TYPE_TEXT_VARIATION_PERSON_NAME
            ).apply {
                setText(configuration().trialLesson.firstName)
            }
            val mailEdit = createEditBox(
                parent,
                "E-mail",
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            ).apply {
                setText(configuration().trialLesson.email)
            }
            val phoneVal = PhoneNumberInputLayout(
                48.scale(), currentRegion,
                configuration().trialLesson.phoneNumber
            ).apply {
                editText.hideKeyboard()
                keepBorder = true
            }
            // Done on name moves focus to email, and done on email moves it to the phone field.
            nameEdit.onDoneCallback = { mailEdit.focusField() }
            mailEdit.onDoneCallback = { phoneVal.editText.focusField() }
            // The phone input only toggles the window's focusability and leaves keyboard handling
            // to itself. Opening its region selector clears focus from the other two fields.
            with(phoneVal) {
                this.onFocusStartCallback = {
                    this@SelectLessonTimePopup.popupWindow?.isFocusable = true
                    this@SelectLessonTimePopup.popupWindow?.update()
                }
                this.onFocusEndCallback = {
                    this@SelectLessonTimePopup.popupWindow?.isFocusable = false
                    this@SelectLessonTimePopup.popupWindow?.update()
                }
                this.regionSelectorOpenedCallback = { nameEdit.clearFocus(); mailEdit.clearFocus() }
            }
            parent.addView(phoneVal)

            val categoryPicker = LabeledArrowView(16f, Color.parseColor("#DEDEDE"))
                .apply {
                    resetStyle()
                    lbl.text = Strings.get("age")
                }
            parent.addView(categoryPicker)
            // Opens a list popup as wide as the picker with the two age labels. The chosen index
            // goes into age and its label replaces the picker text. All fields lose focus, which
            // through their focus-end callbacks makes the window non-focusable again.
            categoryPicker.setOnClickListener {
                val timeSelector = TimeSelectorPopup(Pair(categoryPicker.width, ages), categoryPicker).apply {
                    timeSelectedCallback = { index: Int ->
                        this@SelectLessonTimePopup.age = index
                        categoryPicker.lbl.text = ages.getOrNull(index)
                        categoryPicker.resetStyle()
                    }
                }
                PopupManager_getInstance().showPopup(timeSelector)
                nameEdit.clearFocus()
                mailEdit.clearFocus()
                phoneVal.editText.clearFocus()
            }
            // A group preselected in init shows its label right away. An index outside ages keeps
            // the default "age" text.
            this.age?.let { category ->
                ages.getOrNull(category)?.let { ciString ->
                    categoryPicker.lbl.text = ciString
                }
            }

            // Built from the fetched days, and the form and the confirmation read the selection
            // from here.
            lessonTimeSelector = DateTimeSelector(
                true,
                Color.parseColor("#DEDEDE"),
                24,
                availableDays
            )
            parent.addView(lessonTimeSelector)
            val notificationLabel = StyledTextView(Strings.get("lesson_notification_info")).apply {
                textSize = 12f
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                setTextColor(Color.parseColor("#878787"))
            }
            parent.addView(notificationLabel)
            val submitButton = LabelBox(height = 48.scale()).apply {
                setTextStyle(Strings.get("create_lesson"), FontWeight.REGULAR, 20f)
                setColor(Color.parseColor("#3CBB5F"))
            }
            // Clears focus, then checks every field and marks each invalid one at once, so all
            // errors appear together. A name counts as valid when it is non-empty. A missing day,
            // hour or minute blocks booking but nothing is marked for it. For example, age 0 is
            // sent as "14+".
            submitButton.setOnClickListener {
                nameEdit.clearFocus()
                mailEdit.clearFocus()
                phoneVal.editText.clearFocus()
                val nameValid = !nameEdit.text.isNullOrEmpty()
                val emailValid = mailEdit.text.toString().isValidEmail()
                // The phone is checked against currentRegion.regionCode, and the first element of
                // the returned pair is taken as the validity flag.
                val phoneValid = PhoneValidator.validatePhone(
                    currentRegion.regionCode,
                    phoneVal.editText.text?.toString() ?: ""
                ).first as Boolean
                val ageValid = age != null
                if (!nameValid) {
                    nameEdit.showError()
                }
                if (!emailValid) {
                    mailEdit.showError()
                }
                if (!phoneValid) {
                    phoneVal.editText.showError()
                }
                if (!ageValid) {
                    // Marks the age picker with a 1-scaled stroke, the same way the text fields
                    // show an error.
                    categoryPicker.setStrokeBackground(
                        cornerRadius,
                        Color.WHITE,
                        1.scale(),
                        Color.parseColor("#E34034")
                    )
                }
                val daySelected = lessonTimeSelector?.daySelected
                val hourSelected = lessonTimeSelector?.hourSelected
                val minSelected = lessonTimeSelector?.minSelected
                if (daySelected != null && hourSelected != null && minSelected != null &&
                    nameValid && emailValid && phoneValid && ageValid
                ) {
                    // The phone number is sent as the raw field text together with the region's
                    // digit code.
                    createLesson(
                        daySelected,
                        hourSelected,
                        minSelected,
                        nameEdit.text.toString(),
                        mailEdit.text.toString(),
                        currentRegion.regionDigitCode,
                        phoneVal.editText.text.toString(),
                        if (age == 0) "14+" else "<14"
                    )
                }
            }
            parent.addView(submitButton)

            // The selector was assigned just above in this branch; this local copy is used for the
            // constraints.
            val selector = lessonTimeSelector!!
            // clone copies the parent's current constraints and applyTo writes the result back,
            // which needs every child to have an id. The vertical chain is: title 36 from the top,
            // name 20 below it, email, phone and age picker 8 apart, selector 24, notice 20, and
            // submit 16 below the notice and 30 above the bottom. Only the submit button is
            // anchored to the bottom.
            ConstraintSet().apply {
                clone(parent)
                connect(labelText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 20.scale())
                connect(labelText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 20.scale())
                connect(labelText.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 36.scale())
                constrainWidth(labelText.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(closeButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
                connect(closeButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, columnSpacing)
                constrainWidth(closeButton.id, 24.scale())
                constrainHeight(closeButton.id, 24.scale())
                connect(nameEdit.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 24.scale())
                connect(nameEdit.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 24.scale())
                connect(nameEdit.id, ConstraintSet.TOP, labelText.id, ConstraintSet.BOTTOM, 20.scale())
                constrainWidth(nameEdit.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(mailEdit.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 24.scale())
                connect(mailEdit.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 24.scale())
                connect(mailEdit.id, ConstraintSet.TOP, nameEdit.id, ConstraintSet.BOTTOM, 8.scale())
                constrainWidth(mailEdit.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(phoneVal.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 24.scale())
                connect(phoneVal.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 24.scale())
                connect(phoneVal.id, ConstraintSet.TOP, mailEdit.id, ConstraintSet.BOTTOM, 8.scale())
                constrainWidth(phoneVal.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(categoryPicker.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 24.scale())
                connect(categoryPicker.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 24.scale())
                connect(categoryPicker.id, ConstraintSet.TOP, phoneVal.id, ConstraintSet.BOTTOM, 8.scale())
                constrainWidth(categoryPicker.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(selector.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 24.scale())
                connect(selector.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 24.scale())
                connect(selector.id, ConstraintSet.TOP, categoryPicker.id, ConstraintSet.BOTTOM, 24.scale())
                constrainWidth(selector.id, ConstraintSet.MATCH_CONSTRAINT)
                // The notice takes the title's horizontal edges, so it gets the title's 20-scaled
                // margins instead of the fields' 24.
                connect(notificationLabel.id, ConstraintSet.START, labelText.id, ConstraintSet.START)
                connect(notificationLabel.id, ConstraintSet.END, labelText.id, ConstraintSet.END)
                connect(notificationLabel.id, ConstraintSet.TOP, selector.id, ConstraintSet.BOTTOM, 20.scale())
                constrainWidth(notificationLabel.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(submitButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 20.scale())
                connect(submitButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 20.scale())
                connect(submitButton.id, ConstraintSet.TOP, notificationLabel.id, ConstraintSet.BOTTOM, 16.scale())
                connect(submitButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 30.scale())
                constrainWidth(submitButton.id, ConstraintSet.MATCH_CONSTRAINT)
                applyTo(parent)
            }
        }
        // Runs even when no form was built, so an empty day list still shows the popup.
        showAnimation()
        this.update()
    }

    /**
     * Replaces everything in container with a close button, a text naming the booked day and time,
     * and two messenger buttons that each open their messenger and then close the popup. The day
     * title is read as yyyy-MM-dd and shown as dd MMMM. Hour and minute each go through
     * TimeFormatter.formatTime and are joined with a colon. additionalPerson is not used here.
     */
    open fun showFinalContent(additionalPerson: PersonName?) {
        container?.removeAllViews()
        val closeButton = CachedImageView(R.drawable.ic_close_pe).apply {
            setColorFilter(0xFFB3B3B3.toInt())
            setOnClickListener {
                closePopup()
            }
        }
        container?.addView(closeButton)
        val lessonWillBe = Strings.get("lesson_will_be")
        val dayText = lessonTimeSelector?.daySelected?.title.orEmpty().reformatDate(
            "yyyy-MM-dd",
            "dd MMMM"
        )
        val at = Strings.get("at")
        val hourText = TimeFormatter.formatTime(lessonTimeSelector?.hourSelected?.hour ?: 0)
        val minText = TimeFormatter.formatTime(lessonTimeSelector?.minSelected?.min ?: 0)
        val requestedLesson = "$lessonWillBe\n$dayText $at $hourText:$minText"
        val labelText = StyledTextView().apply {
            textAlignment = View.TEXT_ALIGNMENT_CENTER
        }
        labelText.setSpannableText(listOf(
            TextSpannableSubstring(
                Strings.get("lesson_created"),
                FontSpan(FontWeight.MEDIUM, 20),
                Color.parseColor("#111111")
            ),
            TextSpannableSubstring(
                "\n\n${requestedLesson}. ",
                FontSpan(FontWeight.REGULAR, 16),
                Color.parseColor("#111111")
            ),
            TextSpannableSubstring(
                "Выберите удобный для вас мессенджер для получения напоминаний об уроке:",
                FontSpan(FontWeight.REGULAR, 16),
                Color.parseColor("#111111")
            ),
        ))
        container?.addView(labelText)
        // The button is created even when container is null; it is then never added to a parent.
        val waButton = createGradientButton(
            container, R.drawable.ic_whatsapp2, "WhatsApp", intArrayOf(
                Color.parseColor("#61FD7D"),
                Color.parseColor("#25CF43")
            )
        ).apply {
            setOnClickListener {
                Strings.openWhatsApp()
                closePopup()
            }
        }
        val tButton = createGradientButton(
            container, R.drawable.ic_telegram2, "Telegram", intArrayOf(
                Color.parseColor("#34B0DF"),
                Color.parseColor("#1E88D3")
            )
        ).apply {
            setOnClickListener {
                Strings.openTelegram()
                closePopup()
            }
        }
        // With a null container the constraints are skipped. Otherwise the text is placed 50
        // scaled from the top, the two buttons share its horizontal edges, and Telegram is
        // anchored 60 above the bottom.
        container?.let { finalContainer ->
            ConstraintSet().apply {
                clone(finalContainer)
                connect(labelText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 20.scale())
                connect(labelText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 20.scale())
                connect(labelText.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 50.scale())
                constrainWidth(labelText.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(closeButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
                connect(closeButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, columnSpacing)
                constrainWidth(closeButton.id, 24.scale())
                constrainHeight(closeButton.id, 24.scale())
                connect(waButton.id, ConstraintSet.START, labelText.id, ConstraintSet.START)
                connect(waButton.id, ConstraintSet.END, labelText.id, ConstraintSet.END)
                connect(waButton.id, ConstraintSet.TOP, labelText.id, ConstraintSet.BOTTOM, 30.scale())
                constrainWidth(waButton.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(tButton.id, ConstraintSet.START, labelText.id, ConstraintSet.START)
                connect(tButton.id, ConstraintSet.END, labelText.id, ConstraintSet.END)
                connect(tButton.id, ConstraintSet.TOP, waButton.id, ConstraintSet.BOTTOM, columnSpacing)
                connect(tButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 60.scale())
                constrainWidth(tButton.id, ConstraintSet.MATCH_CONSTRAINT)
                applyTo(finalContainer)
            }
        }
    }

    /**
     * Returns a 48-scaled-high outer layout with a top-to-bottom gradient, rounded by
     * cornerRadius, and adds it to parent only when parent is non-null. The icon and text sit in
     * an inner layout centered in it. Callers attach the click listener and the outer constraints.
     */
    private fun createGradientButton(
        parent: LineContainerLayout?, iconId: Int, text: String,
        gradientColors: IntArray
    ): LineContainerLayout {
        val button = LineContainerLayout(height = 48.scale())
        button.setGradientBackground(
            GradientDrawable.Orientation.TOP_BOTTOM,
            gradientColors,
            cornerRadius
        )
        parent?.addView(button)
        // Icon and label are grouped in a wrap-content layout centered in the button
        val content = LineContainerLayout(-2, -2)
        button.addView(content)
        centerInParent(button, content)
        val iconView = CachedImageView(iconId, true)
        content.addView(iconView)
        val label = StyledTextView(text, FontWeight.MEDIUM).apply {
            textSize = 20f
            setTextColor(Color.WHITE)
        }
        content.addView(label)
        // Only the label is constrained: 10 scaled after the icon's end and centered vertically,
        // so the inner layout's width spans icon, gap and text.
        ConstraintSet().apply {
            clone(content)
            connect(label.id, ConstraintSet.START, iconView.id, ConstraintSet.END, 10.scale())
            centerVertically(label.id, ConstraintSet.PARENT_ID)
            applyTo(content)
        }
        return button
    }
}
