/*
 * Builds a popup for booking an intro lesson on top of SelectLessonTimePopup. It has a form for
 * name, e-mail, phone with region, date and time slot, and age, followed by a result screen with
 * reminder options and messenger buttons. showContent stores the available days and a region
 * before showInput reads them, and it only builds the form when days exist. The continue button
 * checks every field, marks each failure, and passes the data to the inherited createLesson
 * through showConfirm once a day, hour and slot are chosen and every check passes.
 * showFinalContent disables touch, shows a loader and requests notification subscriptions;
 * renderFinalContent runs from either callback, restores touch and draws the result screen. Each
 * screen adds its views to the shared container first, then clones, edits and applies one
 * ConstraintSet to place them.
 */
package app.layouts.popups.plan

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.evsator.CourseExercise
import app.evsator.ExperienceLevel
import app.evsator.HourRecord
import app.evsator.MentorContact
import app.evsator.MentorScheduleApi
import app.evsator.NotificationType
import app.evsator.PersonName
import app.evsator.TimeGrouper
import app.evsator.TimeSlot2
import app.evsator.UserNotificationsGroup
import app.billing.AppActions
import app.billing.AppConstants
import app.billing.AppUtils
import app.billing.CountryCodes
import app.billing.Region2
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setGradientBackground
import app.callbacks2.setStrokeBackground
import app.layouts.CachedImageView
import app.layouts.CheckBoxView
import app.layouts.ConstraintSetApplier
import app.layouts.DateTimeSelector
import app.layouts.FlexLayout
import app.layouts.LabelBox
import app.layouts.LabeledArrowView
import app.layouts.LineContainerLayout
import app.layouts.PhoneNumberInputLayout
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.ValidatedEditText
import app.layouts.popups.onboarding.TimeSelectorPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance as popupManagerInstance
import localization.Strings
import player.PlayerHolder
import app.ui.util.AbstractDecoder
import validation.Validator
import com.google.android.flexbox.AlignContent
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import com.puzzleenglish.main.R
import app.fragments.plan.instance

/**
 * exercise is forwarded to the base popup, and lessonWithMentorIdForCancel is held only to be
 * passed to createLesson in showConfirm.
 */
class SelectIntroLessonTimePopup(
    exercise: CourseExercise?,
    private val lessonWithMentorIdForCancel: Int?
) : SelectLessonTimePopup(
    exercise
) {

    /**
     * Assigned in showContent and read by showInput; reading it before showContent has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var availableDays: List<TimeGrouper>
    /**
     * Set in showContent from the first entry of CountryCodes.countries. It is handed to
     * PhoneNumberInputLayout, and onContinueClick reads its regionCode for validation and its
     * regionDigitCode for the booking.
     */
    private lateinit var currentRegion: Region2


    /**
     * Chooses the lesson id. With no data it picks by the user's experience level; otherwise data
     * is treated as a CourseExercise, and any other type makes the cast throw ClassCastException.
     */
    override val targetLessonId: Int? get() {
        // data is inherited, and a null value means the popup was opened without an exercise.
        if(data == null) {
            // Only ExperienceLevel.UNKNOWN selects introLessonId; every other level falls through
            // to defaultLessonId.
            val level = AbstractDecoder.getConfig().userInfo.experienceLevel()
            return when (level) {
                ExperienceLevel.UNKNOWN -> MentorScheduleApi.instance.scheduleCallbacks.introLessonId
                else -> MentorScheduleApi.instance.scheduleCallbacks.defaultLessonId
            }
        }

        //normal workflow
        (data as CourseExercise).let {
            // An enabled exercise supplies its own exerciseId.
            if (it.isEnabled) {
                return it.exerciseId
            }
            // A disabled exercise returns its limit value as the lesson id instead.
            return it.limit
        }
    }

    /**
     * Entry point for the form screen. The fields must be assigned before showInput, because
     * showInput reads both of them.
     */
    override fun showContent(availableDays: List<TimeGrouper>, parent: LineContainerLayout) {
        // The popup body gets twice the standard corner radius on a white fill.
        parent.setCornerRadiusAndColor(AppTypography.CORNER_RADIUS * 2, Color.WHITE)
        this.availableDays = availableDays;
        // first() throws NoSuchElementException when the country list is empty, and the cast
        // throws if that entry is not a Region2.
        this.currentRegion = Region2.copyOf(CountryCodes.countries.first() as Region2)
        // With an empty list no form is built, but the animation and update still run.
        if (!availableDays.isEmpty()) {
            showInput()
        }
        showAnimation()
        update()
    }

    /**
     * Clears the form, blocks touches and shows a loader. It then asks the config for
     * subscriptions with two callbacks, both of which end in renderFinalContent.
     */
    override fun showFinalContent(lesson: PersonName?) {
        clearBackground()
        // Touch stays disabled until renderFinalContent sets it back to true; if neither callback
        // fires, the activity keeps ignoring touches.
        AppActions.activity?.touchEnabled = false
        showLoader()
        val config = AbstractDecoder.getConfig()

        // Receives the loaded groups so that renderFinalContent can build the reminder checkboxes
        // from them.
        val onGroupsLoaded = weakCallback { groups: List<UserNotificationsGroup> ->
            renderFinalContent(this, lesson, groups)
        }

        // the first callback shows the final content without notification options
        config.getNotificationSubscriptions(
            weakCallback { renderFinalContent(this, lesson, emptyList()) },
            onGroupsLoaded
        )
    }



    //region initial content form
    private fun clearBackground() {
        // Every screen starts from an empty container; when container is null this does nothing.
        container?.removeAllViews();
    }

    /**
     * Adds the close icon and pins it to the container's top-end corner.
     */
    private fun createCloseIcon() {
        val icon = CachedImageView(R.drawable.ic_close_pe)
        // Tints the icon a fixed grey.
        icon.setColorFilter(Color.parseColor("#B3B3B3"))
        // Tapping the icon closes the whole popup.
        icon.setOnClickListener { onCloseIconClick(this, it) }
        // The icon must be in the container before the clone, so that it is part of the cloned
        // set.
        container?.addView(icon);

        // Cloning the live container keeps the constraints its other children already have, so
        // applyTo only adds the icon's placement.
        container?.also {
            val set2 = ConstraintSet()
            set2.clone(it)

            applyCloseIconConstraints(icon, set2);
            set2.applyTo(it)
        }
    }

    private fun applyCloseIconConstraints(
        icon: CachedImageView,
        set0: ConstraintSet
    ) {
        // Inset from the top and end edges by columnSpacing.
        set0.connect(icon.id, END, ConstraintSet.PARENT_ID, END, AppTypography.columnSpacing);
        set0.connect(icon.id, TOP, ConstraintSet.PARENT_ID, TOP, AppTypography.columnSpacing);

        // Fixed 24 by 24 scaled square.
        set0.constrainWidth(icon.id, AppTypography.scaled(24));
        set0.constrainHeight(icon.id, AppTypography.scaled(24));
    }

    /**
     * Returns a 48-scaled-high button with a top-to-bottom gradient and an icon plus label in the
     * middle. When parent is null the button is not attached, and the caller places it with its
     * own constraints.
     */
    private fun createGradientButton(
        parent: LineContainerLayout?,
        icon: Int,
        title: String,
        colors: IntArray
    ): LineContainerLayout {
        // Height is fixed; width comes from the caller's constraints.
        val button = LineContainerLayout(height = AppTypography.scaled(48))
        button.setGradientBackground(GradientDrawable.Orientation.TOP_BOTTOM, colors, AppTypography.CORNER_RADIUS)
        parent?.addView(button)

        // icon and label are centered together inside the button
        val content = LineContainerLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The inner wrap-content box is centered so the icon and title move as one group.
        button.addView(content)
        AbstractDecoder.centerInParent(button, content)

        // The icon is the first child, and the title is chained after it.
        val iconView = CachedImageView(icon, true)
        content.addView(iconView)

        // White 20-point medium-weight label.
        val titleTx = StyledTextView(title, FontWeight.MEDIUM)
        titleTx.setTextSize(20f)
        titleTx.setTextColor(Color.WHITE)
        content.addView(titleTx)

        // Constraints inside content only place the title relative to the icon.
        val set2 = ConstraintSet()
        set2.clone(content)
        // The title starts 10 scaled units after the icon's end and is vertically centered in
        // content.
        set2.connect(titleTx.id, START, iconView.id, END, AppTypography.scaled(10))
        set2.centerVertically(titleTx.id, ConstraintSet.PARENT_ID)
        set2.applyTo(content)

        return button
    }

    /**
     * Builds the heading block. Each pair in arr is a text piece and a flag; true renders that
     * piece in MEDIUM weight and false in REGULAR. For example, showInput passes a single pair
     * with the "free" string and false, which gives one regular-weight subtitle span.
     */
    private fun createTitleLayout(
        title: String,
        arr: List<Pair<String, Boolean>>
    ): LineContainerLayout {

        // The block wraps its height and is added and constrained in the container before its own
        // children are added.
        val containerTitle = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT);
        container?.addView(containerTitle);

        // Cloning the container keeps the close icon's constraints intact.
        container?.also {
            val set0 = ConstraintSet()
            set0.clone(it)

            applyTitleLayoutConstraints(containerTitle, set0)
            set0.applyTo(it);
        }

        // Medium-weight dark title.
        val titleTx = StyledTextView(title, FontWeight.MEDIUM);
        titleTx.setTextColor(Color.parseColor("#111111"))

        // Tablets get 28 points and phones 24.
        titleTx.setTextSize(if (AppConstants.IS_TABLET) 28f else 24f);
        titleTx.textAlignment = View.TEXT_ALIGNMENT_CENTER;
        containerTitle.addView(titleTx);

        // The span size matches the subtitle text size: 18 on tablets, 16 on phones.
        val sz = if (AppConstants.IS_TABLET) 18 else 16;
        val fontSpan1 = FontSpan(FontWeight.REGULAR, sz);
        val fontSpan2 = FontSpan(FontWeight.MEDIUM, sz);
        val color = Color.parseColor("#111111");

        val subTitleTx = StyledTextView();
        // Each pair becomes one span, chosen by its boolean and coloured with the same dark tone.
        subTitleTx.setSpannableText(
            arr.map { TextSpannableSubstring(it.first, if (it.second) fontSpan2 else fontSpan1, color) }
        )
        // Sets the view's base colour; the spans already carry the same colour.
        subTitleTx.setTextColor(Color.parseColor("#111111"))
        subTitleTx.setTextSize(if (AppConstants.IS_TABLET) 18f else 16f);
        subTitleTx.textAlignment = View.TEXT_ALIGNMENT_CENTER;
        containerTitle.addView(subTitleTx);

        // This set is cloned from containerTitle, not the outer container, so it only arranges the
        // two texts.
        val set2 = ConstraintSet()
        set2.clone(containerTitle)
        applyTitleTextConstraints(titleTx, subTitleTx, set2)
        set2.applyTo(containerTitle)

        return containerTitle;
    }

    /**
     * Insets the block 24 scaled units from each side and 36 from the top. MATCH_CONSTRAINT makes
     * its width the container width minus 48 scaled units.
     */
    private fun applyTitleLayoutConstraints(
        containerTitle: LineContainerLayout,
        set0: ConstraintSet
    ) {
        set0.connect(containerTitle.id, START, ConstraintSet.PARENT_ID, START, AppTypography.scaled(24))
        set0.connect(containerTitle.id, END, ConstraintSet.PARENT_ID, END, AppTypography.scaled(24))
        set0.connect(containerTitle.id, TOP, ConstraintSet.PARENT_ID, TOP, AppTypography.scaled(36))
        set0.constrainWidth(containerTitle.id, ConstraintSet.MATCH_CONSTRAINT)
    }

    /**
     * Stacks the title over the subtitle with a 4-scaled gap. Both are full width and centered by
     * their text alignment.
     */
    private fun applyTitleTextConstraints(
        titleTx: View,
        subTitleTx: View,
        set2: ConstraintSet
    ){

        set2.connect(titleTx.id, START, ConstraintSet.PARENT_ID, START)
        set2.connect(titleTx.id, END, ConstraintSet.PARENT_ID, END)
        set2.connect(titleTx.id, TOP, ConstraintSet.PARENT_ID, TOP)
        set2.constrainWidth(titleTx.id, ConstraintSet.MATCH_CONSTRAINT);

        set2.connect(subTitleTx.id, START, ConstraintSet.PARENT_ID, START)
        set2.connect(subTitleTx.id, END, ConstraintSet.PARENT_ID, END)
        set2.connect(subTitleTx.id, TOP, titleTx.id, BOTTOM, AppTypography.scaled(4));
        // Tying the subtitle's bottom to the parent lets the wrap-content block grow to cover both
        // texts.
        set2.connect(subTitleTx.id, BOTTOM, ConstraintSet.PARENT_ID, BOTTOM)
        set2.constrainWidth(subTitleTx.id, ConstraintSet.MATCH_CONSTRAINT)
    }
    //endregion


    //region Form
    private fun showInput() {
        // The form replaces whatever the container held, and the close icon is added first.
        clearBackground();
        createCloseIcon();

        // The title block is created before the inputs because they are constrained below it.
        val title = Strings.get("intro_lesson");
        val pair1 = Pair(Strings.get("free"), false);

        val containerTitle = createTitleLayout(title, listOf(pair1));

        // This field holds the user's name, not a phone number: it uses a person-name input type
        // and is prefilled with userInfo.name. Its text later becomes username.
        val phoneInputComponent = showInputCreateEditBox(this,  Strings.get("phone_number_name_placeholder"), InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
        phoneInputComponent.setText(AbstractDecoder.getConfig().userInfo.name);

        // E-mail field with a literal hint, prefilled from userInfo.email.
        val emailInputComponent = showInputCreateEditBox(this,  "E-mail", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        emailInputComponent.setText(AbstractDecoder.getConfig().userInfo.email);


        //with use of selector
        val phoneInputPlusInputComponent = PhoneNumberInputLayout(AppTypography.scaled(48), currentRegion, AbstractDecoder.getConfig().userInfo.phone.orEmpty())
        // The phone field is built with currentRegion and the stored phone, or an empty string
        // when none is stored. It starts with the neutral border.
        phoneInputPlusInputComponent.editText.setNeutralBorder()
        phoneInputPlusInputComponent.keepBorder = true;
        // Focus changes make the popup window focusable and non-focusable, as the name and e-mail
        // fields also do, so the field can take keyboard input.
        phoneInputPlusInputComponent.onFocusStartCallback = { showInputFocusOn(this) }
        phoneInputPlusInputComponent.onFocusEndCallback = { showInputFocusOff(this) }
        // Opening the region selector drops focus from the name and e-mail fields.
        phoneInputPlusInputComponent.regionSelectorOpenedCallback = { phoneInputComponent.clearFocus(); emailInputComponent.clearFocus()}
        container?.addView(phoneInputPlusInputComponent)


        // The keyboard's done action moves from name to e-mail, and from e-mail to the phone
        // field.
        phoneInputComponent.onDoneCallback = { emailInputComponent.requestFocusDelayed() }
        emailInputComponent.onDoneCallback = { phoneInputPlusInputComponent.editText.requestFocusDelayed() }


        // The phone error starts INVISIBLE, not GONE, so its space is reserved and the views below
        // do not shift when it appears.
        val errorTxPhone = StyledTextView(Strings.get("phone_input"))
        errorTxPhone.setTextSize(12f)
        errorTxPhone.visibility = View.INVISIBLE;
        errorTxPhone.setTextColor(Color.parseColor("#E34034"))
        container?.addView(errorTxPhone)

        // Any edit to the phone number clears its error border and hides the message.
        phoneInputPlusInputComponent.onTextChanged = {
            hideEditError(phoneInputPlusInputComponent, errorTxPhone = errorTxPhone)
        }

        // Grey 14-point info text shown under the phone error line.
        val whatsappInfo = StyledTextView(Strings.get("intro_lesson_whatsapp_info"))
        whatsappInfo.setTextSize(14f)
        whatsappInfo.setTextColor(Color.parseColor("#878787"))
        container?.addView(whatsappInfo)

        // The day list is passed to the selector unchanged.
        val uniqTimes = availableDays

        val dateTimeSelector = DateTimeSelector(uniqTimes, true, Color.parseColor("#DEDEDE"), true, false)
        // Opening the date or time selector drops focus from the phone field.
        dateTimeSelector.selectorPopupOpenedCallback = { phoneInputPlusInputComponent.editText.clearFocus() }
        container?.addView(dateTimeSelector)


        // The age picker row has a grey border; its label shows the chosen age or the placeholder.
        val ageBox = LabeledArrowView(16f, Color.parseColor("#DEDEDE"))
        ageBox.relayout()
        ageBox.lbl.setText(Strings.get("age"))
        container?.addView(ageBox)


        // Like the phone error, it starts invisible so it keeps its layout space.
        val errorTxAge = StyledTextView(Strings.get("age_input"))
        errorTxAge.setTextSize(12f)
        errorTxAge.visibility = View.INVISIBLE;
        errorTxAge.setTextColor(Color.parseColor("#E34034"))
        container?.addView(errorTxAge)


        // The popup reference is captured for the age click handler.
        val popup = this
        ageBox.setOnClickListener { a0 -> onAgePickerClick(phoneInputComponent, emailInputComponent, phoneInputPlusInputComponent, popup, errorTxAge, ageBox, a0) }

        // When age was already chosen, its label is restored. An index outside ages leaves the
        // placeholder text.
        age?.let { age -> ages.getOrNull(age)?.let { label -> ageBox.lbl.setText(label) } }

        // Green continue button, 48 scaled units high.
        val button = LabelBox(height = AppTypography.scaled(48));
        button.setTextStyle(Strings.get("intro_lesson_button_v2"), FontWeight.REGULAR, 18f)
        button.setTextColor(Color.WHITE);
        button.setColor(Color.parseColor("#3CBB5F"));
        // All form views are passed to onContinueClick, which validates them and submits.
        button.setOnClickListener { a0 -> onContinueClick(phoneInputComponent, emailInputComponent, phoneInputPlusInputComponent, this, errorTxPhone, ageBox, errorTxAge, dateTimeSelector, a0) }
        container?.addView(button)


        // All form constraints are applied in one pass, after every view has been added.
        container?.also {
            val set2 = ConstraintSet()
            set2.clone(it)

            applyInputConstraints(
                phoneInputComponent,
                containerTitle,
                emailInputComponent,
                phoneInputPlusInputComponent,
                errorTxPhone,
                whatsappInfo,
                dateTimeSelector,
                ageBox,
                errorTxAge,
                button,
                set2
            );

            set2.applyTo(it)
        }
    }

    /**
     * Lays the form out as one vertical column: title, name (20), e-mail (8), phone (8), phone
     * error (6), info (8), date selector (columnSpacing), age (20), then the button 30 below the
     * age row. The age error sits inside that 30-unit gap.
     */
    private fun applyInputConstraints(
        phoneInputComponent: ValidatedEditText,
        containerTitle: LineContainerLayout,
        emailInputComponent: ValidatedEditText,
        phoneInputPlusInputComponent: PhoneNumberInputLayout,
        errorTxPhone: StyledTextView,
        whatsappInfo: StyledTextView,
        dateTimeSelector: DateTimeSelector,
        ageBox: LabeledArrowView,
        errorTxAge: StyledTextView,
        button: LabelBox,
        set2: ConstraintSet
    ) {
        // The name and e-mail fields are inset 24 scaled units, the same inset as the title block,
        // so they line up.
        set2.connect(phoneInputComponent.id, START, ConstraintSet.PARENT_ID, START, AppTypography.scaled(24));
        set2.connect(phoneInputComponent.id, END, ConstraintSet.PARENT_ID, END, AppTypography.scaled(24));
        set2.connect(phoneInputComponent.id, TOP, containerTitle.id, BOTTOM, AppTypography.scaled(20));
        set2.constrainWidth(phoneInputComponent.id, ConstraintSet.MATCH_CONSTRAINT)

        set2.connect(emailInputComponent.id, START, ConstraintSet.PARENT_ID, START, AppTypography.scaled(24));
        set2.connect(emailInputComponent.id, END, ConstraintSet.PARENT_ID, END, AppTypography.scaled(24));
        set2.connect(emailInputComponent.id, TOP, phoneInputComponent.id, BOTTOM, AppTypography.scaled(8));
        set2.constrainWidth(emailInputComponent.id, ConstraintSet.MATCH_CONSTRAINT)

        // The phone field and the views below it take their edges from the title block or from
        // each other, so the whole column shares one width.
        set2.connect(phoneInputPlusInputComponent.id, START, containerTitle.id, START);
        set2.connect(phoneInputPlusInputComponent.id, END, containerTitle.id, END);
        set2.connect(phoneInputPlusInputComponent.id, TOP, emailInputComponent.id, BOTTOM, AppTypography.scaled(8));
        set2.constrainWidth(phoneInputPlusInputComponent.id, ConstraintSet.MATCH_CONSTRAINT)

        // Error texts are indented 8 scaled units from the phone field's start.
        set2.connect(errorTxPhone.id, START, phoneInputPlusInputComponent.id, START, AppTypography.scaled(8));
        set2.connect(errorTxPhone.id, TOP, phoneInputPlusInputComponent.id, BOTTOM, AppTypography.scaled(6));

        set2.connect(whatsappInfo.id, START, phoneInputPlusInputComponent.id, START);
        set2.connect(whatsappInfo.id, END, phoneInputPlusInputComponent.id, END);
        set2.connect(whatsappInfo.id, TOP, errorTxPhone.id, BOTTOM, AppTypography.scaled(8));
        set2.constrainWidth(whatsappInfo.id, ConstraintSet.MATCH_CONSTRAINT)

        set2.connect(dateTimeSelector.id, START, phoneInputPlusInputComponent.id, START);
        set2.connect(dateTimeSelector.id, END, phoneInputPlusInputComponent.id, END);
        set2.connect(dateTimeSelector.id, TOP, whatsappInfo.id, BOTTOM, AppTypography.columnSpacing)
        set2.constrainWidth(dateTimeSelector.id, ConstraintSet.MATCH_CONSTRAINT)

        set2.connect(ageBox.id, START, dateTimeSelector.id, START);
        set2.connect(ageBox.id, END, dateTimeSelector.id, END);
        set2.connect(ageBox.id, TOP, dateTimeSelector.id, BOTTOM, AppTypography.scaled(20))
        set2.constrainWidth(ageBox.id, ConstraintSet.MATCH_CONSTRAINT)

        // The age error aligns with the phone error, so both messages share the same indent.
        set2.connect(errorTxAge.id, START, errorTxPhone.id, START);
        set2.connect(errorTxAge.id, TOP, ageBox.id, BOTTOM, AppTypography.scaled(6));

        set2.connect(button.id, START, ageBox.id, START);
        set2.connect(button.id, END, ageBox.id, END);
        set2.connect(button.id, TOP, ageBox.id, BOTTOM, AppTypography.scaled(30))
        // Pinning the button to the bottom closes the column, so the container's height fits the
        // whole form.
        set2.connect(button.id, BOTTOM, ConstraintSet.PARENT_ID, BOTTOM, AppTypography.scaled(30))
        set2.constrainWidth(button.id, ConstraintSet.MATCH_CONSTRAINT)
    }

    /**
     * Creates one single-line bordered text field and adds it to holder's container with start and
     * end insets of 24 scaled units. applyInputConstraints later adds its vertical position and
     * width.
     */
    private fun showInputCreateEditBox(
        holder: SelectIntroLessonTimePopup,
        title: String,
        type: Int
    ): ValidatedEditText {
        val validatedEditText = ValidatedEditText();
        validatedEditText.setTextSize(16f)
        // Restricts the field to one line, matching the done-key chaining between fields.
        validatedEditText.maxLines = 1
        validatedEditText.inputType = type
        validatedEditText.hint = title;
        // Horizontal padding equals columnSpacing; there is no vertical padding.
        validatedEditText.setPaddingRelative(AppTypography.columnSpacing, 0, AppTypography.columnSpacing, 0)

        validatedEditText.setTextColor(Color.parseColor("#111111"))
        validatedEditText.setHintTextColor(Color.parseColor("#878787"))

        // The neutral border is the resting state, and the focus callbacks switch it.
        validatedEditText.setNeutralBorder();

        val popup = holder
        // Focus on or off also toggles the popup window's focusability.
        validatedEditText.onFocusStartCallback = { focusEditBox(popup, validatedEditText) }
        validatedEditText.onFocusEndCallback = { unfocusEditBox(popup, validatedEditText) }

        holder.container?.addView(validatedEditText)
        AbstractDecoder.constrainStartAndEnd(holder.container, validatedEditText, AppTypography.scaled(24), AppTypography.scaled(24));
        AbstractDecoder.constrainMargins(holder.container, validatedEditText, 0, AppTypography.scaled(48));
        return validatedEditText;
    }



    //region actions
    private fun onCloseIconClick(
        holder: SelectIntroLessonTimePopup,
        view: View?
    ) {
        // Only closes the popup; the view argument is not used.
        holder.closePopup()
    }


    private fun onContinueClick(
        phoneInputComponent: ValidatedEditText,
        emailInputComponent: ValidatedEditText,
        phoneInputPlusInputComponent: PhoneNumberInputLayout,
        layer: SelectIntroLessonTimePopup,
        errorTxPhone: StyledTextView,
        ageBox: LabeledArrowView,
        errorTxAge: StyledTextView,
        dateTimeSelector: DateTimeSelector,
        a0: View?
    ) {
        // Clearing focus first ends any editing state before the values are read.
        phoneInputComponent.clearFocus();
        emailInputComponent.clearFocus();
        phoneInputPlusInputComponent.editText.clearFocus();

        // The name only has to be non-empty; a single space passes.
        val isPhoneInputPresent = phoneInputComponent.text?.let { it.length > 0 } ?: false;
        val isEmailAddressValid = PlayerHolder.isValidEmail(emailInputComponent.text.toString());

        val region = layer.currentRegion;
        // A null editable is read as an empty string, which Validator.validatePhone then judges.
        val phoneNumStr = phoneInputPlusInputComponent.editText.text?.toString() ?: ""
        // Only the first element of the validator's result is used, as the pass or fail flag.
        val isPhoneAvailable = Validator.validatePhone(region.regionCode, phoneNumStr).first;

        // Age passes once any index has been chosen.
        val age = layer.age != null;

        // Every failing field is marked at once rather than stopping at the first failure.
        if (!isPhoneInputPresent) {
            phoneInputComponent.setErrorBorder()
        }
        if (!isEmailAddressValid) {
            emailInputComponent.setErrorBorder()
        }
        if (!isPhoneAvailable) {
            phoneInputPlusInputComponent.editText.setErrorBorder()
            // The phone error stays visible until the phone text changes.
            errorTxPhone.setVisibility(View.VISIBLE)
        }

        if (!age) {
            // A failed age check gives the age row a red 1-scaled stroke and shows the age
            // message.
            ageBox.setStrokeBackground(
                AppTypography.CORNER_RADIUS,
                Color.WHITE,
                AppTypography.scaled(1),
                Color.parseColor("#E34034")
            )
            errorTxAge.visibility = View.VISIBLE;
        }

        // The date selector supplies the day, hour and minute slot separately.
        val day = dateTimeSelector.getDaySelected()
        val time = dateTimeSelector.getHourSelected()
        val slot = dateTimeSelector.getMinSelected()
        // A missing selection ends the method here, after the field errors are shown; no error
        // indicator is set on the selector.
        if (day == null || time == null || slot ==null) return;

        // Submission requires all four checks to pass.
        if (isPhoneInputPresent && isEmailAddressValid && isPhoneAvailable && age) {
            val email = emailInputComponent.text.toString()
            // The name field's text is sent as the username.
            val username = phoneInputComponent.text.toString()

            // The region's digit code and the phone text are sent separately.
            val regionCode = layer.currentRegion.regionDigitCode
            val phoneNumberWithoutCode = phoneInputPlusInputComponent.editText.text.toString();

            val selectedAge = layer.age;
            // Index 0 maps to "14+" and every other index to "<14"; for example, choosing index 1
            // sends "<14".
            val ageName = if (selectedAge == 0) "14+" else "<14"
            layer.showConfirm(day, time, slot, username, email, regionCode, phoneNumberWithoutCode, ageName)
        }
    }
    //endregion
    //endregion

    //region Confirm
    private fun showConfirm(
        day: TimeGrouper,
        time: HourRecord,
        slot: TimeSlot2,
        username: String,
        email: String,
        regionCode: String,
        phoneNumberWithoutCode: String,
        ageName: String
    ) {
        // Books directly through the inherited createLesson, adding the slot's availableTime and
        // lessonWithMentorIdForCancel; no intermediate screen is drawn.
        createLesson(day, time, slot, username, email, regionCode, phoneNumberWithoutCode, ageName, slot.availableTime, lessonWithMentorIdForCancel)
    }
    //endregion



    //region FINAL - Content
    private fun renderFinalContent(
        layer: SelectIntroLessonTimePopup,
        person: PersonName?,
        list: List<UserNotificationsGroup>
    ) {
        // Undoes the touch block and the loader set up in showFinalContent.
        AppActions.activity?.touchEnabled = true;
        layer.removeLoader()
        // The result screen also gets a close icon in the top-end corner.
        layer.createCloseIcon();

        // Centered blue heading.
        val title = Strings.get("lesson_created")
        val titleTx = StyledTextView(title, FontWeight.MEDIUM);
        titleTx.setTextColor(Color.parseColor("#3E59B9"))
        titleTx.setTextSize(24f);
        titleTx.textAlignment = View.TEXT_ALIGNMENT_CENTER;
        layer.container?.addView(titleTx);

        // Subtitle built from three coloured spans.
        val subTitleTx = StyledTextView();
        subTitleTx.textAlignment = View.TEXT_ALIGNMENT_CENTER;
        val lessonWillBe = Strings.get("lesson_will_be") + " "
        // The date text is AppUtils.formatTimestamp applied to fullName. A null person or fullName
        // gives an empty string, so the green span is just ". ".
        val dateStr = person?.fullName?.let { AppUtils.formatTimestamp(it) } ?: ""
        // The third span is a fixed literal, not a Strings lookup.
        val spanList = listOf(
            TextSpannableSubstring(lessonWillBe, FontSpan(FontWeight.REGULAR, 16), Color.parseColor("#111111")),
            TextSpannableSubstring("$dateStr. ", FontSpan(FontWeight.MEDIUM, 16), Color.parseColor("#3CBB5F")),
            TextSpannableSubstring("Выберите удобный для вас мессенджер для получения напоминаний об уроке:", FontSpan(FontWeight.REGULAR, 16), Color.parseColor("#111111"))
        )
        subTitleTx.setSpannableText(spanList)
        layer.container?.addView(subTitleTx)


        //Subscribe to notifications prompt here
        val title2 = Strings.get("notifications_onboarding_title");
        // Grey prompt placed above the reminder options.
        val titleTx2 = StyledTextView(title2);
        titleTx2.setTextSize(16f);
        titleTx2.setTextColor(Color.parseColor("#878787"));
        titleTx2.textAlignment = View.TEXT_ALIGNMENT_CENTER;
        layer.container?.addView(titleTx2);

        // Select lessons notifications and keep only the options whose title starts with "1h"
        val lessonOptions : Iterable<MentorContact> = list.firstOrNull { setting -> setting.type == NotificationType.LESSONS }?.let {

            // Takes the first LESSONS group and flattens its nested notification lists into one
            // list. With no such group, for example the empty list from the first callback, no
            // options are shown.
            val notifications =
                it.notifications.flatten().toMutableList()

            // Keeps options whose title starts with "1h", ignoring case; for example, "1H" passes
            // and "24h" does not.
            val arr = ArrayList<MentorContact>();
            for(item in notifications){
                if(item.title.startsWith("1h", true)) arr.add(item);
            }
            arr

        } ?: emptyList();

        //create and add flex container
        val containerFlex = FlexLayout(AppActions.activity!!);
        // A transparent 10-by-10-scaled divider spaces the items 10 units apart both horizontally
        // and vertically.
        val dep = ShapeDrawable().also {
            it.intrinsicWidth = AppTypography.scaled(10)
            it.intrinsicHeight = AppTypography.scaled(10)
            it.paint.color = Color.TRANSPARENT
        }
        containerFlex.apply {
            // A generated id lets the ConstraintSet reference this view.
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The `!!` throws NullPointerException when there is no activity. Layout direction
            // follows the activity's RTL setting.
            layoutDirection = if(AppActions.activity!!.isRtlLayout()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
            // Items wrap onto new lines and are centered on each line and as a block.
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.CENTER
            alignContent = AlignContent.CENTER

            // MIDDLE dividers go only between items, never at the edges.
            showDividerHorizontal = FlexboxLayout.SHOW_DIVIDER_MIDDLE
            showDividerVertical = FlexboxLayout.SHOW_DIVIDER_MIDDLE
            setDividerDrawable(dep)
        }
        //insert container
        layer.container?.addView(containerFlex)

        //add a view for each notification option
        lessonOptions.forEach {

            // Each option is a wrap-content box with a light grey 1-scaled border.
            val rel = LineContainerLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rel.setStrokeBackground(
                AppTypography.CORNER_RADIUS,
                Color.WHITE,
                AppTypography.scaled(1),
                Color.parseColor("#DEDEDE")
            );


            val checkBox = CheckBoxView(Color.parseColor("#3E59B9"))
            // The checkbox starts from the option's enabled state.
            checkBox.setChecked(it.enabled)
            checkBox.setCheckBoxCallback(ConstraintSetApplier(5, it))
            rel.addView(checkBox);

            // The option's display name sits to the right of the checkbox.
            val textViewName = StyledTextView(it.getDisplayName());
            textViewName.setTextSize(17f)
            textViewName.setTextColor(Color.parseColor("#111111"))
            // End padding keeps the text off the box border.
            textViewName.setPaddingRelative(0, 0, AppTypography.scaled(10), 0)
            rel.addView(textViewName)

            val set2 = ConstraintSet()
            set2.clone(rel);
            // The checkbox is pinned to the start, and the label follows it, centered on it
            // vertically.
            set2.connect(checkBox.id, START, ConstraintSet.PARENT_ID, START)
            set2.connect(textViewName.id, START, checkBox.id, END)
            set2.centerVertically(textViewName.id, checkBox.id)
            set2.applyTo(rel);

            // The box is added to the flex container, which handles wrapping.
            containerFlex.addView(rel);
        }


        // Tapping WhatsApp opens it through Strings.openWhatsApp and closes the popup; no checkbox
        // state is read here.
        val button1 = layer.createGradientButton(
            layer.container,
            R.drawable.ic_whatsapp2,
            "WhatsApp",
            intArrayOf(Color.parseColor("#61FD7D"), Color.parseColor("#25CF43"))
        )
        button1.setOnClickListener {
            Strings.openWhatsApp()
            layer.closePopup()
        }

        // The Telegram button works the same way, with its own gradient and opener.
        val button2 = layer.createGradientButton(
            layer.container,
            R.drawable.ic_telegram2,
            "Telegram",
            intArrayOf(Color.parseColor("#34B0DF"), Color.parseColor("#1E88D3"))
        )
        button2.setOnClickListener {
            Strings.openTelegram()
            layer.closePopup()
        }

        // Places every result-screen view in one pass.
        layer.container?.also {
            val set2 = ConstraintSet()
            set2.clone(it);

            applyFinalContentConstraints(
                titleTx,
                subTitleTx,
                titleTx2,
                containerFlex,
                button1,
                button2,
                set2
            );

            set2.applyTo(it);
        }
    }

    /**
     * Vertical stack: title 50 from the top, subtitle 8 below, prompt 30 below, options 10 below,
     * first button 22 below, second button columnSpacing below, and 40 from the bottom. The
     * options span the full width; the buttons are inset 24.
     */
    private fun applyFinalContentConstraints(
        titleTx: StyledTextView,
        subTitleTx: StyledTextView,
        titleTx2: StyledTextView,
        containerFlex: FlexLayout,
        button1: LineContainerLayout,
        button2: LineContainerLayout,
        set2: ConstraintSet
    ) {
        set2.connect(titleTx.id, START, ConstraintSet.PARENT_ID, START, AppTypography.columnSpacing);
        set2.connect(titleTx.id, END, ConstraintSet.PARENT_ID, END, AppTypography.columnSpacing);
        set2.connect(titleTx.id, TOP, ConstraintSet.PARENT_ID, TOP, AppTypography.scaled(50));
        set2.constrainWidth(titleTx.id, ConstraintSet.MATCH_CONSTRAINT)

        set2.connect(subTitleTx.id, START, titleTx.id, START);
        set2.connect(subTitleTx.id, END, titleTx.id, END);
        set2.connect(subTitleTx.id, TOP, titleTx.id, BOTTOM, AppTypography.scaled(8));
        set2.constrainWidth(subTitleTx.id, ConstraintSet.MATCH_CONSTRAINT)

        set2.connect(titleTx2.id, START, titleTx.id, START);
        set2.connect(titleTx2.id, END, titleTx.id, END);
        set2.connect(titleTx2.id, TOP, subTitleTx.id, BOTTOM, AppTypography.scaled(30));
        set2.constrainWidth(titleTx2.id, ConstraintSet.MATCH_CONSTRAINT)

        set2.connect(containerFlex.id, START, ConstraintSet.PARENT_ID, START);
        set2.connect(containerFlex.id, END, ConstraintSet.PARENT_ID, END);
        set2.connect(containerFlex.id, TOP, titleTx2.id, BOTTOM, AppTypography.scaled(10));
        set2.constrainWidth(containerFlex.id, ConstraintSet.MATCH_CONSTRAINT)

        // The first button sets the inset, and the second copies its edges.
        set2.connect(button1.id, START, ConstraintSet.PARENT_ID, START, AppTypography.scaled(24));
        set2.connect(button1.id, END, ConstraintSet.PARENT_ID, END, AppTypography.scaled(24));
        set2.connect(button1.id, TOP, containerFlex.id, BOTTOM, AppTypography.scaled(22));
        set2.constrainWidth(button1.id, ConstraintSet.MATCH_CONSTRAINT)

        set2.connect(button2.id, START, button1.id, START)
        set2.connect(button2.id, END, button1.id, END)
        set2.connect(button2.id, TOP, button1.id, BOTTOM, AppTypography.columnSpacing)
        // The bottom anchor lets the container's height fit the result screen.
        set2.connect(button2.id, BOTTOM, ConstraintSet.PARENT_ID, BOTTOM, AppTypography.scaled(40))
        set2.constrainWidth(button2.id, ConstraintSet.MATCH_CONSTRAINT)
    }
    //endregion

    //region Actions

    private fun showInputFocusOn(layer: SelectIntroLessonTimePopup) {
        // Marks the popup window focusable; update() is needed because the window is already
        // showing.
        layer.popupWindow?.isFocusable = true
        layer.popupWindow?.update()
    }

    private fun showInputFocusOff(layer: SelectIntroLessonTimePopup) {
        // Returns the window to non-focusable, again applied with update().
        layer.popupWindow?.isFocusable = false
        layer.popupWindow?.update()
    }

    /**
     * Makes the window focusable, requests focus after a delay and shows the focus border.
     */
    private fun focusEditBox(layer: SelectIntroLessonTimePopup, validatedEditText: ValidatedEditText) {
        layer.showInputFocusOn(layer)
        validatedEditText.requestFocusDelayed()
        validatedEditText.setFocusBorder()
    }

    /**
     * Clears window focusability and restores the neutral border.
     */
    private fun unfocusEditBox(layer: SelectIntroLessonTimePopup, validatedEditText: ValidatedEditText) {
        layer.showInputFocusOff(layer)
        validatedEditText.setNeutralBorder()
    }

    /**
     * Only resets the phone field and its message; the other fields keep their error borders until
     * they gain focus.
     */
    private fun hideEditError(
        comp: PhoneNumberInputLayout,
        errorTxPhone: StyledTextView
    ) {
        // The neutral border replaces the red one set in onContinueClick.
        comp.editText.setNeutralBorder()
        errorTxPhone.visibility = View.INVISIBLE;
    }
    //endregion

    //region AGE
    private fun onAgePickerClick(
        phoneInputComponent: ValidatedEditText,
        emailInputComponent: ValidatedEditText,
        phoneInputPlusInputComponent: PhoneNumberInputLayout,
        layer: SelectIntroLessonTimePopup,
        errorTxAge: StyledTextView,
        ageBox: LabeledArrowView,
        a0: View
    ) {
        // Opens a TimeSelectorPopup anchored to the age row, sized to its width and listing the
        // inherited ages.
        val selector =
            TimeSelectorPopup(
                Pair(ageBox.width, layer.ages),
                ageBox
            )
        // The chosen index goes to onAgeSelected.
        selector.setTimeSelectedCallback { i: Int -> onAgeSelected(layer, ageBox, errorTxAge, i) }
        // The picker is shown through the shared popup manager.
        popupManagerInstance().showPopup(selector)
        // Focus is dropped from all three text fields after the picker opens.
        phoneInputComponent.clearFocus();
        emailInputComponent.clearFocus();
        phoneInputPlusInputComponent.editText.clearFocus();
    }


    /**
     * Stores the index in the inherited age and shows its label. The age row is laid out again to
     * fit the new text, and the age error is hidden.
     */
    private fun onAgeSelected( layer: SelectIntroLessonTimePopup, ageBox: LabeledArrowView, errorTxAge: StyledTextView, i: Int){
        layer.age = i;
        ageBox.lbl.setText(layer.ages.getOrNull(i))
        ageBox.relayout()
        errorTxAge.visibility = View.INVISIBLE;
    }
    //endregion
}
