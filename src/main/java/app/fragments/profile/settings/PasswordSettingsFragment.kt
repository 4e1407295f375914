/*
 * Builds a password-change screen with three password fields, each followed by its own error
 * label, and submits it in one of two ways. With no recoveryUrl it is a logged-in change, started
 * from the toolbar done button. With a recoveryUrl the old-password field is hidden but kept as a
 * layout anchor for a title, the toolbar button is disabled, and an in-page button starts the
 * reset instead. sendPassword validates the fields, blocks touch and shows a loader, then calls
 * one of two endpoints. Every outcome callback restores touch and removes the loader before acting
 * on the result.
 */
package app.fragments.profile.settings

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.LabelBox
import app.layouts.PasswordInputView2 as PasswordInputView
import app.layouts.StyledTextView
import app.billing.AppActions
import app.billing.AppUtils
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import localization.Strings
import app.api.ApiClient
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.ui.util.AbstractDecoder.Companion.parseUrl
import app.ui.util.AbstractDecoder.Companion.showAlertDialog as showSimpleMessageAndGoRoot

class PasswordSettingsFragment(
    private val recoveryUrl: String? = null
) : BaseProfileSettingsFragment() {

    override val title: String = Strings.getString("profile_change_password")
    /**
     * The toolbar done button is offered only in the logged-in flow; the recovery flow adds its
     * own continue button further down.
     */
    override val optionsButtonEnabled: Boolean = recoveryUrl == null
    override val optionsIconResId: String = Strings.getString("profile_done")

    private var oldEditBox: PasswordInputView? = null
    private var newEditBox: PasswordInputView? = null
    private var newEditBox2: PasswordInputView? = null

    private var oldErrorLbl: StyledTextView? = null
    private var newErrorLbl: StyledTextView? = null
    private var new2ErrorLbl: StyledTextView? = null

    override fun initUI() {
        super.initUI()

        oldEditBox = PasswordInputView(AppTypography.scaled(48), Strings.getString("profile_old_password"))
        // Editing any of the three fields clears all three error labels, so a message from the
        // previous attempt does not linger.
        oldEditBox?.editText?.onTextChanged = {
            oldErrorLbl?.text = ""
            newErrorLbl?.text = ""
            new2ErrorLbl?.text = ""
        }
        mainContainer.addView(oldEditBox)
        // Each error label is created right after its field, matching the field-then-label pairing
        // in the views list below.
        oldErrorLbl = createErrorLbl(mainContainer)

        newEditBox = PasswordInputView(AppTypography.scaled(48), Strings.getString("profile_new_password"))
        newEditBox?.editText?.onTextChanged = {
            oldErrorLbl?.text = ""
            newErrorLbl?.text = ""
            new2ErrorLbl?.text = ""
        }
        mainContainer.addView(newEditBox)
        newErrorLbl = createErrorLbl(mainContainer)

        newEditBox2 = PasswordInputView(AppTypography.scaled(48), Strings.getString("profile_new_password2"))
        newEditBox2?.editText?.onTextChanged = {
            oldErrorLbl?.text = ""
            newErrorLbl?.text = ""
            new2ErrorLbl?.text = ""
        }
        mainContainer.addView(newEditBox2)
        new2ErrorLbl = createErrorLbl(mainContainer)

        // Tapping empty container space drops focus from every field.
        mainContainer.setOnClickListener {
            oldEditBox?.clearFocus()
            newEditBox?.clearFocus()
            newEditBox2?.clearFocus()
        }

        // The non-null assertions hold because all six views were assigned just above. The list is
        // mutable so the recovery branch can append its button.
        val views = arrayListOf<View>(
            oldEditBox!!,
            oldErrorLbl!!,
            newEditBox!!,
            newErrorLbl!!,
            newEditBox2!!,
            new2ErrorLbl!!
        )

        recoveryUrl?.let {
            // INVISIBLE rather than GONE keeps the field's bounds in the layout, and the
            // constraints below place the title over that area.
            oldEditBox?.visibility = View.INVISIBLE

            val toprl = StyledTextView(Strings.getString("profile_change_password"), FontWeight.MEDIUM).apply {
                setTextSize(20f)
                setTextColor(Color.parseColor("#111111"))
            }

            mainContainer.addView(toprl)

            // ties the title to both sides of the hidden old password field
            val constraintSet = ConstraintSet()
            // The clone runs after addView so the title is already a child of the container when
            // its constraints are copied and reapplied.
            constraintSet.clone(mainContainer)
            constraintSet.center(toprl.id, oldEditBox!!.id, ConstraintSet.START, 0, oldEditBox!!.id, ConstraintSet.END, 0, 0.5f)
            constraintSet.center(toprl.id, oldEditBox!!.id, ConstraintSet.TOP, 0, oldEditBox!!.id, ConstraintSet.BOTTOM, 0, 0.5f)
            constraintSet.applyTo(mainContainer)

            val continueButton = LabelBox(
                height = AppTypography.scaled(48)
            ).apply {
                setTextStyle(Strings.getString("profile_change_password"), FontWeight.REGULAR, 20f)
                setTextColor(Color.WHITE)
                setColor(Color.parseColor("#3CBB5F"))
                setOnClickListener { sendPassword() }
            }

            mainContainer.addView(continueButton)
            // The continue button goes last, after the final error label.
            views.add(continueButton)
        }

        addViews(
            views,
            keyboardPushHeight = AppTypography.scaled(6)
        )
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty fields, then a mismatch,
     * then length. For example, new "abc" with confirmation "abd" reports the mismatch, while
     * "abc" and "abc" reports the length error.
     */
    private fun sendPassword() {
        // Missing views or text become empty strings, so they fail the emptiness checks rather
        // than throwing.
        val oldPassword = oldEditBox?.editText?.text?.toString() ?: ""
        val newPassword = newEditBox?.editText?.text?.toString() ?: ""
        val newPassword2 = newEditBox2?.editText?.text?.toString() ?: ""

        when {
            // In recovery mode the old field is hidden, so an empty old password is allowed.
            oldPassword.isEmpty() && recoveryUrl == null -> {
                oldEditBox?.editText?.setErrorBorder()
                oldErrorLbl?.text = Strings.getString("login_email_enter_password")
                return
            }
            newPassword.isEmpty() -> {
                newEditBox?.editText?.setErrorBorder()
                newErrorLbl?.text = Strings.getString("login_email_enter_password")
                return
            }
            newPassword2.isEmpty() -> {
                newEditBox2?.editText?.setErrorBorder()
                new2ErrorLbl?.text = Strings.getString("login_email_enter_password")
                return
            }
        }

        if (newPassword != newPassword2) {
            newEditBox?.editText?.setErrorBorder()
            newEditBox2?.editText?.setErrorBorder()
            new2ErrorLbl?.text = Strings.getString("new_password_same_error")
            return
        }

        // Length is checked only after the two entries match, so one check covers both. Five
        // characters fail and six pass.
        if (newPassword.length < 6) {
            newEditBox?.editText?.setErrorBorder()
            newEditBox2?.editText?.setErrorBorder()
            new2ErrorLbl?.text = Strings.getString("new_password_length_error")
            return
        }

        oldEditBox?.clearFocus()
        newEditBox?.clearFocus()
        newEditBox2?.clearFocus()

        oldErrorLbl?.text = ""
        newErrorLbl?.text = ""
        new2ErrorLbl?.text = ""

        // Touch stays disabled and the loader stays up until one of the callbacks below runs,
        // which blocks repeated submissions while the request is in flight.
        AppActions.activity?.touchEnabled = false
        showLoader()
        recoveryUrl?.let {
            // On a successful recovery the app switches to its logged-out content and shows a
            // completion dialog.
            val callback = weakCallback {
                AppActions.activity?.touchEnabled = true
                removeLoader()
                AppActions.activity?.showLoggedOutContent(false)
                showSimpleMessageAndGoRoot(
                    Strings.getString("password_recovery_complete_title"),
                    Strings.getString("password_recovery_complete_subtitle"),
                    PasswordSettingsFragment::class.simpleName
                ) {}
            }
            val errorCallback = weakCallback {
                AppActions.activity?.touchEnabled = true
                removeLoader()

                newEditBox?.editText?.setErrorBorder()
                newEditBox2?.editText?.setErrorBorder()
                new2ErrorLbl?.text = "The password was not changed. Please try again."
            }
            // the recovery link carries the e-mail and the token as query parameters
            val parameters = parseUrl(it).parameters
            // A missing email or token query parameter becomes an empty string, so the form is
            // still sent with all three fields.
            val params = listOf(
                "email" to (parameters.get("email") ?: ""),
                "recovery_token" to (parameters.get("token") ?: ""),
                "password" to newPassword
            )
            ApiClient().sendForm("/users/auth/recovery/approve", params) { success: Boolean ->
                if (success) callback() else errorCallback()
            }
            // This return keeps the recovery flow from also sending the logged-in change request
            // below.
            return
        }

        val callback = weakCallback {
            AppActions.activity?.touchEnabled = true
            removeLoader()
            Strings.popFragments(requireActivity().supportFragmentManager, true, 1)
        }
        // Any failure of the change request is reported as an incorrect old password on the old
        // field.
        val errorCallback = weakCallback {
            AppActions.activity?.touchEnabled = true
            removeLoader()

            oldEditBox?.editText?.setErrorBorder()
            oldErrorLbl?.text = Strings.getString("old_password_incorrect")
        }
        // The confirmation field carries newPassword. Because the mismatch check passed, this
        // equals newPassword2, so the body is the same either way.
        val body = JsonObject(
            mapOf(
                "current_password" to JsonPrimitive(oldPassword),
                "new_password" to JsonPrimitive(newPassword),
                "new_password_confirmation" to JsonPrimitive(newPassword)
            )
        )
        ApiClient().sendJson(
            "/users/password",
            AppUtils.json.encodeToString(JsonObject.serializer(), body)
        ) { success: Boolean ->
            if (success) callback() else errorCallback()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Focus is cleared after the base back handling so no field keeps focus once back is
        // pressed.
        oldEditBox?.clearFocus()
        newEditBox?.clearFocus()
        newEditBox2?.clearFocus()
    }

    override fun onOptionsPressed() {
        super.onOptionsPressed()

        // This is the submit path for the logged-in flow. In recovery mode the toolbar button is
        // disabled, and the in-page button calls sendPassword instead.
        sendPassword()
    }

}
