/*
 * Builds a centred popup form that collects a name, an age and a phone number, plus an optional
 * child-course flag, and submits them as an intro-lesson request. createContent sets the region
 * and the close icon, then calls createFieldsLayout, which builds the inputs and lays them out
 * with ConstraintSets. Each field's text-change callback calls updateButtonState, so the send
 * button's enabled state and colour always follow the latest input. Focus callbacks switch the
 * popup window's focusability on while a field is being edited and off when it is left. Pressing
 * send reads the fields, submits them, closes this popup and opens a confirmation popup.
 */
package app.layouts.popups.onboarding

import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.MentorScheduleApi
import app.billing.CountryCodes.countries
import app.layouts.CachedImageView
import app.layouts.CheckBoxView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.PhoneNumberInputLayout
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.ValidatedEditText
import app.layouts.popups.BasePopup
import app.layouts.popups.MentorRequestSendedPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import com.puzzleenglish.main.R
import constraints.ConstraintHelper
import validation.Validator
import app.billing.CountryCodes
import app.billing.Region2
import localization.Strings
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import styling.TextStyler
import kotlin.collections.listOf
import views.addItemsWithDefaults
import app.ui.util.AbstractDecoder.Companion.getConfig
import constraints.constrainStartAndEnd
import constraints.constrainSize

/**
 * Popup with a rounded white card and a fixed scaled width; requestSendedCallback lets the opener
 * react after a request is submitted.
 */
class WelcomeOfferRequestPopup : BasePopup(BasePopup.PopupType.CENTER, null) {

    /**
     * Invoked after the submit call and before this popup closes.
     */
    var requestSendedCallback: (() -> Unit)? = null

    private var nameEditText: ValidatedEditText? = null
    private var ageEditText: ValidatedEditText? = null
    private var phoneEditText: PhoneNumberInputLayout? = null
    private var button: LabelBox? = null
    /**
     * Set in createContent before the fields are built, because both the phone input and
     * updateButtonState read it.
     */
    private lateinit var currentRegion: Region2

    /**
     * Rounds and clips the card, then places the close icon at the top-right corner and the fields
     * block beneath it.
     */
    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)
        container.setCornerRadiusAndColor(
            AppTypography.scaled(12),
            Color.WHITE
        )
        container.clipToOutline = true

        // This must run before createFieldsLayout, since the phone input is constructed with this
        // region; the first entry of the country list is the starting region.
        currentRegion = Region2.copyOf(CountryCodes.countries.first() as Region2)

        val fieldsLayout = createFieldsLayout(container)
        val closeView = CachedImageView(R.drawable.ic_close_pe)
        closeView.setColorFilter(Color.parseColor("#DE72EF"))
        closeView.setOnClickListener { closePopup() }
        container.addView(closeView)

        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        with(constraintSet) {
            connect(closeView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(10))
            connect(closeView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(10))
            // Sets the close icon's height to 28 scaled units, with its width set through
            // ConstraintHelper.
            constrainHeight(ConstraintHelper.constrainWidth(closeView, 28, closeView.id, this), AppTypography.scaled(28))

            // Offset of 50 leaves room for the close icon, which takes 10 + 28 = 38 scaled units
            // from the top, so there is a 12-unit gap.
            connect(fieldsLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(50))
        }
        constraintSet.applyTo(container)
    }

    /**
     * Creates the title, inputs, checkbox, button and terms text inside a new container, wires
     * their callbacks, and constrains them into one vertical column.
     */
    private fun createFieldsLayout(
        outerLayout: LineContainerLayout
    ): LineContainerLayout {
        val fieldsLayout = ConstraintHelper.addLineContainer(0, -2, null, 5, outerLayout)
        val title = StyledTextView(
            "Оставьте заявку и узнайте все подробности",
            font = FontWeight.MEDIUM
        )
        TextStyler.applyStyle(20f, 4, title, "#111111")
        fieldsLayout.addView(title)

        nameEditText = createEditBox(
            fieldsLayout,
            this,
            Strings.localized("phone_number_name_placeholder"),
            InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        )

        ageEditText = createEditBox(
            fieldsLayout,
            this,
            "Ваш возраст",
            InputType.TYPE_CLASS_NUMBER
        )
        // Appends a two-character length limit to the existing filters, so at most "99" can be
        // typed.
        ageEditText?.filters = ageEditText!!.filters + InputFilter.LengthFilter(2)

        phoneEditText = PhoneNumberInputLayout(AppTypography.scaled(48), currentRegion, "").apply {
            editText?.setNeutralBorder()
            keepBorder = true
        }

        // "Done" on a field moves the input to the next one
        nameEditText?.onDoneCallback = { ageEditText?.requestFocusDelayed() }
        ageEditText?.onDoneCallback = { phoneEditText?.editText?.requestFocusDelayed() }
        // The phone input toggles window focusability the same way createEditBox does for the text
        // fields; update() applies the changed flag to the window already on screen.
        phoneEditText?.onFocusStartCallback = {
            popupWindow?.isFocusable = true
            popupWindow?.update()
        }
        phoneEditText?.onFocusEndCallback = {
            popupWindow?.isFocusable = false
            popupWindow?.update()
        }
        phoneEditText?.onTextChanged = {
            updateButtonState()
        }
        // Clears focus on the name and age fields so neither keeps the keyboard while a region is
        // being picked.
        phoneEditText?.regionSelectorOpenedCallback = {
            nameEditText?.clearFocus()
            ageEditText?.clearFocus()
        }
        // Re-validates after a region change, because the phone check depends on the region code.
        phoneEditText?.regionSelectedCallback = {
            updateButtonState()
        }
        phoneEditText?.let { fieldsLayout.addView(it) }

        val checkBox = CheckBoxView(Color.parseColor("#3E59B9"))
        checkBox.isChecked = false
        fieldsLayout.addView(checkBox)

        val checkBoxText = StyledTextView("Выберите, если нужен детский курс")
        checkBoxText.setTextColor(Color.parseColor("#111111"))
        checkBoxText.setTextSize(14f)
        // Tapping the label toggles the checkbox, which gives the label the same effect as tapping
        // the box.
        checkBoxText.setOnClickListener { checkBox.isChecked = !checkBox.isChecked }
        fieldsLayout.addView(checkBoxText)

        button = LabelBox(height = AppTypography.scaled(48)).apply {
            setTextStyle(Strings.localized("send") + " >>", FontWeight.MEDIUM, 18f)
        }
        // Age text that is empty or not a number is sent as 0. The phone is sent as the region's
        // digit code followed by the typed digits. After submitting, it runs the callback, closes
        // the popup and then shows the confirmation popup.
        button?.setOnClickListener {
            // The form's email is the account's (as the catalog banner's form sends); none gives "".
            val email = getConfig().userInfo.email ?: ""
            val parentName = nameEditText?.text?.toString() ?: ""
            val parentAge = ageEditText?.text?.toString()?.toIntOrNull() ?: 0
            val phone = currentRegion.regionDigitCode + (phoneEditText?.editText?.text?.toString() ?: "")
            val forChild = checkBox.isChecked
            countries
            MentorScheduleApi.submitIntroLesson(email, phone, parentAge, parentName, forChild)
            requestSendedCallback?.invoke()
            closePopup()
            PopupManager_getInstance().showPopup(MentorRequestSendedPopup())
        }
        button?.let { fieldsLayout.addView(it) }
        // Called only after the button exists; otherwise button would be null and the call would
        // not change it. With empty fields the form starts disabled.
        updateButtonState()

        val grayColor = Color.parseColor("#878787")
        val termsText = ConstraintHelper.createStyledText(null, null, null, 7, 4)
        termsText.setTextColor(Color.parseColor("#878787"))
        termsText.setSpannableText(
            listOf(
                TextSpannableSubstring(
                    "Нажимая на кнопку, вы принимаете ",
                    FontSpan(FontWeight.REGULAR, 14),
                    grayColor
                ),
                TextSpannableSubstring(
                    "данные условия",
                    FontSpan(FontWeight.REGULAR, 14),
                    grayColor,
                    true
                )
            )
        )
        // The whole terms line opens the user agreement, not just the underlined-style second
        // span.
        termsText.setOnClickListener { Strings.showUserAgreement() }
        fieldsLayout.addView(termsText)

        // The three input fields are chained beneath the title by this helper; any null field is
        // dropped first by listOfNotNull.
        addItemsWithDefaults(
            listOfNotNull(nameEditText, ageEditText, phoneEditText),
            fieldsLayout,
            title.id,
            AppTypography.columnSpacing,
            0,
            AppTypography.scaled(10)
        )

        val constraintSet = ConstraintSet()
        constraintSet.clone(fieldsLayout)
        with(constraintSet) {
            connect(title.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(8))
            connect(title.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(8))
            connect(title.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(22))
            ConstraintHelper.constrainSize(0, -2, this, title)

            phoneEditText?.let {
                connect(it.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(8))
                connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(8))
            }

            connect(checkBox.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(0))
            // Non-null here because phoneEditText was assigned earlier in this same method; the
            // checkbox sits 4 units below the phone field.
            connect(checkBox.id, ConstraintSet.TOP, phoneEditText!!.id, ConstraintSet.BOTTOM, AppTypography.scaled(4))

            connect(checkBoxText.id, ConstraintSet.START, checkBox.id, ConstraintSet.END)
            centerVertically(checkBoxText.id, checkBox.id)

            button?.let {
                connect(it.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(8))
                connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(8))
                connect(it.id, ConstraintSet.TOP, checkBox.id, ConstraintSet.BOTTOM, AppTypography.scaled(4))
                // A width of 0 lets the start and end connections stretch the button between the
                // 8-unit side margins.
                constrainWidth(it.id, 0)
            }

            // button was assigned earlier in this method, so the !! cannot fail here; the terms
            // text is inset 12 units inside the button's edges.
            connect(termsText.id, ConstraintSet.START, button!!.id, ConstraintSet.START, AppTypography.scaled(12))
            connect(termsText.id, ConstraintSet.END, button!!.id, ConstraintSet.END, AppTypography.scaled(12))
            connect(termsText.id, ConstraintSet.TOP, button!!.id, ConstraintSet.BOTTOM, AppTypography.scaled(20))
            // Anchoring the terms text to the parent bottom with 60 units closes the column at its
            // lowest item.
            connect(termsText.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(60))
            ConstraintHelper.constrainSize(0, -2, this, termsText)
        }
        constraintSet.applyTo(fieldsLayout)
        return fieldsLayout
    }

    /**
     * Enables the button only when all three checks pass. A field that is null counts as passing.
     */
    private fun updateButtonState() {
        val nameCheck = nameEditText?.let { !it.text.isNullOrEmpty() } ?: true
        // Age must parse to 1 through 99. For example, "05" parses to 5 and passes, "0" fails, and
        // empty text becomes 0 and fails.
        val ageCheck = ageEditText?.let { (it.text?.toString()?.toIntOrNull() ?: 0) in 1 .. 99 } ?: true
        // Only the first element of the validator's result, the pass/fail flag, is used, checked
        // against the current region code.
        val phoneCheck = phoneEditText?.run {
            Validator.validatePhone(
                this@WelcomeOfferRequestPopup.currentRegion.regionCode,
                editText.text?.toString() ?: ""
            ).first
        } ?: true

        val isEnabled = nameCheck && ageCheck && phoneCheck

        button?.isEnabled = isEnabled
        // Both states keep white text; only the background colour changes between the enabled and
        // disabled colours.
        if (isEnabled) {
            button?.setColor(Color.parseColor("#D821F3"))
            button?.setTextColor(Color.WHITE)
        } else {
            button?.setColor(Color.parseColor("#C1CDD8"))
            button?.setTextColor(Color.WHITE)
        }
    }

    /**
     * Scaled so the card keeps its proportions across the scaling applied by AppTypography.
     */
    override val popupWidth: Int get() = AppTypography.scaled(310)

    companion object {
        // Builds one single-line input, adds it to parentLayout and stretches it between 8-unit
        // margins at 48 units tall. It takes the popup explicitly so its callbacks can reach
        // popupWindow and the private updateButtonState.
        private fun createEditBox(
            parentLayout: LineContainerLayout,
            dialogPopup: WelcomeOfferRequestPopup,
            fieldName: String,
            inputType: Int
        ): ValidatedEditText {
            val editBox = ValidatedEditText()
            editBox.setTextSize(16f)
            editBox.setMaxLines(1)
            editBox.setInputType(inputType)
            editBox.setHint(fieldName)
            editBox.setPaddingRelative(
                AppTypography.columnSpacing,
                0,
                AppTypography.columnSpacing,
                0
            )
            editBox.setTextColor(Color.parseColor("#111111"))
            editBox.setHintTextColor(Color.parseColor("#878787"))
            editBox.setNeutralBorder()
            // On focus, the window is made focusable and refreshed before the delayed focus
            // request, so the field can receive keyboard input; the focus border marks the active
            // field.
            editBox.onFocusStartCallback = {
                dialogPopup.popupWindow?.isFocusable = true
                dialogPopup.popupWindow?.update()
                editBox.requestFocusDelayed()
                editBox.setFocusBorder()
            }
            // Leaving the field makes the window non-focusable again and restores the neutral
            // border.
            editBox.onFocusEndCallback = {
                dialogPopup.popupWindow?.isFocusable = false
                dialogPopup.popupWindow?.update()
                editBox.setNeutralBorder()
            }
            editBox.onTextChanged = {
                dialogPopup.updateButtonState()
            }
            parentLayout.addView(editBox)

            constrainStartAndEnd(parentLayout, editBox, AppTypography.scaled(8), AppTypography.scaled(8))
            constrainSize(parentLayout, editBox, 0, AppTypography.scaled(48))
            return editBox
        }
    }
}
