/*
 * Edits the user's phone number through a single phone input with an error label below it. The
 * input starts with the stored phone and the first entry of CountryCodes.countries as its region.
 * The cursor is placed at the end and focus is requested. Typing restores the focus border and
 * clears the error. On done, empty input does nothing, an invalid number shows an error, and a
 * valid one is saved with the region's digit code before the screen is popped.
 */
package app.fragments.profile.settings

import app.layouts.PhoneNumberInputLayout
import app.layouts.StyledTextView
import app.billing.CountryCodes
import app.billing.Region2
import localization.Strings
import app.callbacks2.AppTypography
import app.ui.util.AbstractDecoder.Companion.getConfig
import validation.Validator

class PhoneSettingsFragment : BaseProfileSettingsFragment() {

    override val title: String = Strings.getString("profile_phone")
    override val optionsButtonEnabled: Boolean = true
    override val optionsIconResId: String = Strings.getString("profile_done")

    private var editBox: PhoneNumberInputLayout? = null
    private var errorLbl: StyledTextView? = null

    /**
     * Assigned only in initUI, so onOptionsPressed depends on initUI having run first.
     */
    private lateinit var currentRegion: Region2

    override fun initUI() {
        super.initUI()

        // The first country entry is the only region this class ever assigns. Validation and the
        // saved code both read it.
        currentRegion = (CountryCodes.countries.first() as Region2).copy()
        editBox = PhoneNumberInputLayout(
            AppTypography.scaled(48),
            currentRegion,
            userInfo.phone ?: ""
        ).apply {
            keepBorder = true
        }
        editBox?.editText?.apply {
            // Moves the cursor to the end of the prefilled number.
            setSelection(length())
        }
        editBox?.editText?.requestFocusDelayed()
        editBox?.editText?.setNeutralBorder()
        editBox?.onTextChanged = {
            editBox?.editText?.setFocusBorder()
            errorLbl?.text = ""
        }

        mainContainer.addView(editBox)
        errorLbl = createErrorLbl(mainContainer)

        mainContainer.setOnClickListener {
            editBox?.clearFocus()
        }

        val views = listOf(
            editBox!!,
            errorLbl!!
        )

        addViews(
            views,
            keyboardPushHeight = AppTypography.scaled(6)
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()

        editBox?.clearFocus()
    }

    override fun onOptionsPressed() {
        super.onOptionsPressed()
        val currentPhone = editBox?.editText?.text ?: return
        // Empty input returns silently, with no error shown, and the screen stays open.
        if (currentPhone.isEmpty()) {
            return
        }
        // Validator returns a pair. Only its first element is used here, as the pass/fail flag.
        if (!Validator.validatePhone(currentRegion.regionCode, currentPhone.toString()).first) {
            editBox?.editText?.setErrorBorder()
            errorLbl?.text = Strings.getString("wrong_email_title")
            return
        }

        // The number is saved only after validation passes, together with the region's digit code
        // rather than its region code.
        getConfig().updatePhoneNumber(
            currentRegion.regionDigitCode,
            currentPhone.toString()
        )

        editBox?.clearFocus()
        Strings.popFragments(requireActivity().supportFragmentManager, true, 1)
    }

}
