/*
 * Builds a form for changing the account e-mail: a read-only field with the current address, a
 * new-address field and a password field, each followed by an error label. Pressing the options
 * button runs local checks in a fixed order and, if all pass, sends a PUT request with the new
 * address and password. Local failures and the request outcome both go through one callback. That
 * callback lifts the loader and touch block, then either pops the screen on null or marks the
 * matching field and label. Typing in either field clears both labels and resets the other field's
 * border.
 */
package app.fragments.profile.settings

import android.graphics.Color
import app.api.ApiClient
import app.evsator.EmailValidationResult
import app.layouts.PasswordInputView2 as PasswordInputView
import app.layouts.StyledTextView
import app.layouts.ValidatedEditText
import app.billing.AppActions
import app.billing.AppUtils
import app.dispatch.CaseHandler
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import localization.Strings
import app.ui.util.AbstractDecoder.Companion.getConfig as getUserProfileManager
import app.callbacks2.AppTypography
import player.PlayerHolder

class EmailSettingsFragment : BaseProfileSettingsFragment() {

    /**
     * These fields are created in initUI and read through safe calls elsewhere, so they stay null
     * until initUI has run.
     */
    private var oldEmailEditBox: ValidatedEditText? = null
    private var passwordEditText: PasswordInputView? = null
    private var emailEditBox: ValidatedEditText? = null
    private var emailErrorLbl: StyledTextView? = null
    private var passwordErrorLbl: StyledTextView? = null


    override val title: String = "E-mail"

    override val optionsButtonEnabled: Boolean = true

    override val optionsIconResId: String = Strings.getString("profile_done")

    override fun initUI() {
        super.initUI()

        oldEmailEditBox = createEditBox(mainContainer, 96, "")
        // The current address is shown for reference only; a null e-mail shows an empty box.
        oldEmailEditBox?.setText(userInfo.email ?: "")
        oldEmailEditBox?.isEnabled = false
        oldEmailEditBox?.setTextColor(Color.parseColor("#878787"))

        // This label is only placed in the layout; nothing in this class ever gives it text.
        val oldEmailErrorLbl = createErrorLbl(mainContainer)

        emailEditBox = createEditBox(mainContainer, 96, Strings.getString("new_email"))
        emailEditBox?.setText("")
        // Editing clears both error labels, so an old error disappears as soon as the user types.
        emailEditBox?.setOnTextChanged {
            emailEditBox?.setFocusBorder()
            passwordEditText?.editText?.setNeutralBorder()
            resetErrorLabels()
        }

        emailEditBox?.requestFocusDelayed()

        emailErrorLbl = createErrorLbl(mainContainer)
        passwordEditText = PasswordInputView(
            inputHeight = AppTypography.scaled(48),
            hint = Strings.getString("login_email_password")
        )

        passwordEditText?.editText?.setOnTextChanged {
            passwordEditText?.editText?.setFocusBorder()
            emailEditBox?.setNeutralBorder()
            resetErrorLabels()
        }

        mainContainer.addView(passwordEditText)

        passwordErrorLbl = createErrorLbl(mainContainer)
        mainContainer.setOnClickListener { clearEditBoxesFocus() }

        // The list order sets the on-screen order. The non-null assertions rely on the assignments
        // made earlier in this method.
        addViews(
            views = listOf(
                oldEmailEditBox!!,
                oldEmailErrorLbl,
                emailEditBox!!,
                emailErrorLbl!!,
                passwordEditText!!,
                passwordErrorLbl!!
            ),
            spacing = AppTypography.scaled(6)
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
        clearEditBoxesFocus()
    }

    override fun onOptionsPressed() {
        super.onOptionsPressed()
        val email = emailEditBox?.text?.toString()
        val password = passwordEditText?.editText?.text?.toString()
        // The loader and the touch block below are undone only inside the callback, so every path
        // must end by calling it.
        showLoader()
        // Touches stay blocked until the result arrives
        AppActions.activity?.touchEnabled = false
        val userProfileManager = getUserProfileManager()

        // The callback is the single exit point for local and server results alike.
        val callback: (EmailValidationResult?) -> Unit = weakCallback { status ->
            removeLoader()
            AppActions.activity?.touchEnabled = true

            when (status) {
                // Null means success: focus is cleared and one back-stack entry is popped.
                null -> {
                    clearEditBoxesFocus()
                    Strings.popBackStack(requireActivity().supportFragmentManager, true, 1)
                }

                EmailValidationResult.EMPTY_EMAIL -> {
                    emailEditBox?.setErrorBorder()
                    emailErrorLbl?.text = Strings.getString("please_enter_email")
                }

                EmailValidationResult.INCORRECT_EMAIL_FORMAT -> {
                    emailEditBox?.setErrorBorder()
                    emailErrorLbl?.text = Strings.getString("wrong_email")
                }

                EmailValidationResult.SAME_EMAIL -> {
                    emailEditBox?.setErrorBorder()
                    emailErrorLbl?.text = Strings.getString("email_same_error")
                }

                EmailValidationResult.RESERVED_EMAIL -> {
                    emailEditBox?.setErrorBorder()
                    emailErrorLbl?.text = Strings.getString("email_reserved_error")
                }

                EmailValidationResult.EMPTY_PASSWORD -> {
                    passwordEditText?.editText?.setErrorBorder()
                    passwordErrorLbl?.text = Strings.getString("login_email_enter_password")
                }

                EmailValidationResult.INCORRECT_OLD_PASSWORD -> {
                    passwordEditText?.editText?.setErrorBorder()
                    passwordErrorLbl?.text = Strings.getString("old_password_incorrect")
                }

                // A connection failure shows its message under the password field and leaves every
                // border unchanged.
                EmailValidationResult.NO_CONNECTION -> {
                    passwordErrorLbl?.text = Strings.getString("no_connection_subtitle_v2")
                }
            }
        }

        when {
            // The first failing check wins. For example, if both the e-mail and the password are
            // empty, only EMPTY_EMAIL is reported.
            email.isNullOrEmpty() -> callback(EmailValidationResult.EMPTY_EMAIL)
            !PlayerHolder.isValidEmail(email) -> callback(EmailValidationResult.INCORRECT_EMAIL_FORMAT)
            userProfileManager.userInfo.email?.lowercase() == email.lowercase() -> callback(EmailValidationResult.SAME_EMAIL)
            password.isNullOrEmpty() -> callback(EmailValidationResult.EMPTY_PASSWORD)
            else -> {

                // The new address is sent twice, under "email" and under "value".
                val body = JsonObject(
                    mapOf(
                        "email" to JsonPrimitive(email),
                        "password" to JsonPrimitive(password),
                        "value" to JsonPrimitive(email)
                    )
                )

                // RESERVED_EMAIL and INCORRECT_OLD_PASSWORD are never produced by the local
                // checks, so they can only arrive through the CaseHandler, which receives the
                // callback.
                ApiClient(7).putJsonDefault(
                    "/users/profile/properties/email",
                    AppUtils.json.encodeToString(JsonObject.serializer(), body),
                    CaseHandler(userProfileManager, email, callback, 26)
                )
            }
        }
    }

    private fun clearEditBoxesFocus() {
        emailEditBox?.clearFocus()
        passwordEditText?.clearFocus()
    }

    /**
     * Only the label text is cleared; callers reset the borders themselves.
     */
    private fun resetErrorLabels() {
        emailErrorLbl?.text = ""
        passwordErrorLbl?.text = ""
    }
}
