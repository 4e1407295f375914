package app.layouts.popups.onboarding

import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintSet
import app.billing.CountryCodes
import app.billing.Region2
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.PhoneNumberInputLayout
import app.layouts.popups.BasePopup
import app.ui.util.AbstractDecoder.Companion.getConfig
import com.puzzleenglish.main.R
import constraints.ConstraintHelper
import localization.Strings
import validation.Validator

/**
 * Asks the user for a phone number (the PHONE_NUMBER link, NavigationAction kind 1) and stores it
 * the way the phone settings screen does (UserProfileManager.updatePhoneNumber). Built like its
 * sibling WelcomeOfferRequestPopup: a close icon, the phone input and a send button that is enabled
 * only for a number valid in the chosen region.
 */
class PhoneNumberRequestPopup(data: Data) : BasePopup(BasePopup.PopupType.CENTER, data) {

    /**
     * [type] is the request's kind; the only caller asks for REQUEST. What [flag] switches can't be
     * read from the tree (its only caller passes false), so the popup doesn't read it.
     */
    data class Data(val type: Type, val flag: Boolean)

    enum class Type { REQUEST }

    private var phoneEditText: PhoneNumberInputLayout? = null
    private var button: LabelBox? = null
    private lateinit var currentRegion: Region2

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)
        container.setCornerRadiusAndColor(AppTypography.scaled(12), Color.WHITE)
        container.clipToOutline = true

        currentRegion = Region2.copyOf(CountryCodes.countries.first() as Region2)

        val closeView = CachedImageView(R.drawable.ic_close_pe)
        closeView.setColorFilter(Color.parseColor("#DE72EF"))
        closeView.setOnClickListener { closePopup() }
        container.addView(closeView)

        val phoneInput = PhoneNumberInputLayout(
            AppTypography.scaled(48),
            currentRegion,
            getConfig().userInfo.phone.orEmpty()
        ).apply {
            editText.setNeutralBorder()
            keepBorder = true
        }
        phoneEditText = phoneInput
        // The window takes the keyboard only while the input has focus, as in the sibling popups.
        phoneInput.onFocusStartCallback = {
            popupWindow?.isFocusable = true
            popupWindow?.update()
        }
        phoneInput.onFocusEndCallback = {
            popupWindow?.isFocusable = false
            popupWindow?.update()
        }
        phoneInput.onTextChanged = { updateButtonState() }
        phoneInput.regionSelectedCallback = { updateButtonState() }
        container.addView(phoneInput)

        val sendButton = LabelBox(height = AppTypography.scaled(48)).apply {
            setTextStyle(Strings.localized("send"), FontWeight.MEDIUM, 18f)
        }
        sendButton.setOnClickListener {
            getConfig().updatePhoneNumber(
                currentRegion.regionDigitCode,
                phoneInput.editText.text?.toString() ?: ""
            )
            closePopup()
        }
        button = sendButton
        container.addView(sendButton)
        updateButtonState()

        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        with(constraintSet) {
            connect(closeView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(10))
            connect(closeView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(10))
            constrainHeight(ConstraintHelper.constrainWidth(closeView, 28, closeView.id, this), AppTypography.scaled(28))

            connect(phoneInput.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(16))
            connect(phoneInput.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(16))
            connect(phoneInput.id, ConstraintSet.TOP, closeView.id, ConstraintSet.BOTTOM, AppTypography.scaled(12))
            constrainWidth(phoneInput.id, 0)

            connect(sendButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(16))
            connect(sendButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(16))
            connect(sendButton.id, ConstraintSet.TOP, phoneInput.id, ConstraintSet.BOTTOM, AppTypography.scaled(12))
            connect(sendButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(24))
            constrainWidth(sendButton.id, 0)
        }
        constraintSet.applyTo(container)
    }

    private fun updateButtonState() {
        val isEnabled = phoneEditText?.run {
            Validator.validatePhone(currentRegion.regionCode, editText.text?.toString() ?: "").first
        } ?: false
        button?.isEnabled = isEnabled
        // The sibling popup's colours: violet when enabled, grey when not; the text stays white.
        button?.setColor(Color.parseColor(if (isEnabled) "#D821F3" else "#C1CDD8"))
        button?.setTextColor(Color.WHITE)
    }

    /**
     * Fixed width scaled from 310, as WelcomeOfferRequestPopup.
     */
    override val popupWidth: Int get() = AppTypography.scaled(310)
}
