package app.layouts.popups.onboarding

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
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
import app.layouts.StyledTextView
import app.layouts.popups.BasePopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.ui.util.AbstractDecoder.Companion.getConfig
import com.puzzleenglish.main.R
import constraints.ConstraintHelper
import localization.Strings
import validation.Validator

/**
 * Asks the user for a phone number (the PHONE_NUMBER link, NavigationAction kind 1) and stores it
 * the way the phone settings screen does (UserProfileManager.updatePhoneNumber). Built like its
 * sibling WelcomeOfferRequestPopup: a close icon, the phone input and a send button that is enabled
 * only for a number valid in the chosen region. Its CONTACT type shows the manager's messengers
 * instead, which the REQUEST type's link opens.
 */
class PhoneNumberRequestPopup(data: Data) : BasePopup(BasePopup.PopupType.CENTER, data) {

    /**
     * [type] is the request's kind; NavigationAction asks for REQUEST, whose link shows CONTACT
     * (onTypeClicked). What [flag] switches can't be
     * read from the tree (its only caller passes false), so the popup doesn't read it.
     */
    data class Data(val type: Type, val flag: Boolean)

    enum class Type { REQUEST, CONTACT }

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

        if ((data as Data).type == Type.CONTACT) {
            createContactContent(container, closeView)
            return
        }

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
        phoneInput.regionSelectorOpenedCallback = { onCountryCodeClick(phoneInput) }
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

        val contactLink = StyledTextView(Strings.localized("contact_manager"), FontWeight.MEDIUM).apply {
            setTextColor(Color.parseColor("#3E59B9"))
            setOnClickListener { onTypeClicked(this@PhoneNumberRequestPopup, Type.CONTACT, it) }
        }
        container.addView(contactLink)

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
            constrainWidth(sendButton.id, 0)

            connect(contactLink.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(contactLink.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(contactLink.id, ConstraintSet.TOP, sendButton.id, ConstraintSet.BOTTOM, AppTypography.scaled(16))
            connect(contactLink.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(24))
        }
        constraintSet.applyTo(container)
    }

    /**
     * The CONTACT type: the manager's messengers (as ContactManagerPopup) under the close icon.
     */
    private fun createContactContent(container: LineContainerLayout, closeView: View) {
        val text = StyledTextView(Strings.localized("contact_manager_popup_string1") + " " + Strings.localized("contact_manager_popup_string2"), FontWeight.MEDIUM).apply {
            setTextSize(18f)
            setTextColor(Color.parseColor("#111111"))
            textAlignment = View.TEXT_ALIGNMENT_CENTER
        }
        container.addView(text)
        val links = listOf("WhatsApp" to Strings.WHATSAPP_URL, "Telegram" to Strings.TELEGRAM_URL).map { (name, url) ->
            LabelBox(height = AppTypography.scaled(48)).apply {
                setTextStyle(name, FontWeight.MEDIUM, 18f)
                setColor(Color.parseColor("#D821F3"))
                setTextColor(Color.WHITE)
                setOnClickListener { onContactClicked(it, url) }
                container.addView(this)
            }
        }
        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        with(constraintSet) {
            connect(closeView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(10))
            connect(closeView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(10))
            constrainHeight(ConstraintHelper.constrainWidth(closeView, 28, closeView.id, this), AppTypography.scaled(28))
            var above = closeView.id
            for (view in listOf(text) + links) {
                connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(16))
                connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(16))
                connect(view.id, ConstraintSet.TOP, above, ConstraintSet.BOTTOM, AppTypography.scaled(12))
                constrainWidth(view.id, 0)
                above = view.id
            }
            connect(above, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(24))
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

    companion object {
        /**
         * A tap on a type (PopupClickListener kind 1): the popup is shown again in that type.
         */
        @JvmStatic
        fun onTypeClicked(popup: PhoneNumberRequestPopup, type: Type, view: View) {
            popup.closePopup()
            PopupManager_getInstance().showPopup(PhoneNumberRequestPopup(Data(type, (popup.data as Data).flag)))
        }

        /**
         * A messenger link (StringClickListener kind 2) opens its url.
         */
        @JvmStatic
        fun onContactClicked(view: View, url: String) {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        /**
         * A tap on the country code (StaticClickListener 21): the keyboard closes before the region
         * list opens.
         */
        @JvmStatic
        fun onCountryCodeClick(view: View) {
            (view as PhoneNumberInputLayout).editText.hideKeyboard()
        }
    }
}
