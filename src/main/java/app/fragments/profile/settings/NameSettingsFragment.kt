/*
 * Lets the user edit their display name and save it with the options button. initUI builds an edit
 * box filled with the current name and an error label below it. Typing clears any error, and
 * tapping the container or pressing back removes focus. On save, the text is rejected if it is
 * blank or longer than 32 characters. A valid name is stored locally and sent in a PUT request,
 * then the screen closes; an invalid one marks the box and shows a message.
 */
package app.fragments.profile.settings

import app.api.ApiClient
import app.layouts.StyledTextView
import app.layouts.ValidatedEditText
import app.ui.util.AbstractDecoder
import app.evsator.NameValidationResult
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import localization.Strings
import app.billing.AppUtils
import app.billing.UserTracking
import app.callbacks2.AppTypography

class NameSettingsFragment : BaseProfileSettingsFragment() {

    private var editBox: ValidatedEditText? = null
    private var errorLbl: StyledTextView? = null

    override val title: String = Strings.localized("profile_name")
    override val optionsButtonEnabled: Boolean = true
    override val optionsIconResId: String = Strings.localized("profile_done")

    override fun initUI() {
        super.initUI()

        editBox = createEditBox(mainContainer, inputType = 96, hint = Strings.localized("profile_name"))
        editBox?.setText(userInfo.name)
        // Puts the cursor after the last character, so typing adds to the existing name.
        editBox?.setSelection(editBox!!.length())
        // Any edit clears the red border and error text left by an earlier failed save.
        editBox?.setOnTextChanged { resetErrorOnTextChange() }
        editBox?.requestFocusDelayed()

        errorLbl = createErrorLbl(mainContainer)

        mainContainer.setOnClickListener { clearEditFocus() }

        addViews(listOf(editBox!!, errorLbl!!), topOffset = AppTypography.scaled(6))
    }

    private fun resetErrorOnTextChange() {
        editBox?.setFocusBorder()
        errorLbl?.text = ""
    }

    private fun clearEditFocus() {
        editBox?.clearFocus()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        clearEditFocus()
    }

    override fun onOptionsPressed() {
        super.onOptionsPressed()

        var errorType: NameValidationResult? = null

        // A null editor returns at once. An empty text skips the block below, so nothing is saved,
        // no error is shown and the screen stays open.
        val displayName = editBox?.text ?: return
        if (displayName.isNotEmpty()) {
            val profileManager = AbstractDecoder.getConfig()

            val str = displayName.toString()
            // A name must contain at least one non-whitespace character
            val detected = str.firstOrNull { !it.isWhitespace() }
            if (detected != null) {
                // Length counts every char, including leading and trailing whitespace, so "  abc"
                // counts as 5 and exactly 32 passes.
                if (displayName.length > 32) {
                    errorType = NameValidationResult.TOO_LONG
                } else {
                    // The local name is set before the request is sent, so the settings list shows
                    // it at once; a failed request puts the previous name back.
                    val oldName = profileManager.userInfo.name
                    profileManager.userInfo.name = str
                    UserTracking.updateUserProperties(null, null, null)

                    val body = JsonObject(mapOf("value" to JsonPrimitive(str)))
                    // The rollback only runs while the stored name still equals the value sent, so
                    // a failure of this request cannot overwrite a newer name saved after it.
                    ApiClient(7).putJsonDefault("/users/profile/properties/name",
                        AppUtils.json.encodeToString(JsonObject.serializer(), body),
                        onSuccessCallback = { state ->
                            if (!state.value && profileManager.userInfo.name == str) {
                                profileManager.userInfo.name = oldName
                                UserTracking.updateUserProperties(null, null, null)
                            }
                            Unit
                        })
                }
            } else {
                errorType = NameValidationResult.INCORRECT_STRING
            }

            // The screen closes right after the request starts, without waiting for its result.
            if (errorType == null) {
                clearEditFocus()
                Strings.popBackStack(requireActivity().supportFragmentManager, true, 1)
            } else {
                // Both cases set the error border, and only the label text differs.
                when (errorType) {
                    NameValidationResult.INCORRECT_STRING -> {
                        editBox?.setErrorBorder()
                        errorLbl?.text = Strings.localized("wrong_email_title")
                    }
                    NameValidationResult.TOO_LONG -> {
                        editBox?.setErrorBorder()
                        errorLbl?.text = Strings.localized("max_name_length")
                    }
                }
            }
        }
    }
}
