/*
 * Shows a form for getting a login link by email: a title, an email field and a send button
 * stacked below a spacer. On send, the trimmed address is checked, a loader is shown, touch is
 * disabled, and the address is posted as JSON to the autologin endpoint. On success, the field and
 * button are hidden and a confirmation label naming the address appears under the title. On
 * failure, touch is restored and an alert is shown. initUI must run before any send, because the
 * sending and labelling code reads the lateinit views it creates.
 */
package app.fragments.login

import android.graphics.Color
import android.text.InputType
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.api.ApiClient
import app.evsator.ResponseBranch
import app.layouts.ActivityWeightedView
import app.layouts.LabelBox
import app.layouts.StyledTextView
import app.billing.AppActions
import app.billing.AppUtils
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import localization.Strings
import app.callbacks2.AppTypography
import app.ui.util.AbstractDecoder
import player.PlayerHolder
import widgets.createLabel

/**
 * Autologin URL sending form: user enters email and receives a login link.
 */
class LoginWithoutPasswordFragment : BaseLoginFragment() {

    /**
     * Set in initUI. The confirmation label is also anchored under this title, so reading it
     * before initUI throws.
     */
    private lateinit var titleLabel: StyledTextView
    private lateinit var enterButton: LabelBox

    override fun initUI() {
        super.initUI()
        val spacer = ActivityWeightedView(0.025f)
        layout.addView(spacer)

        titleLabel = createTitleLabel(
            Strings.localized("login_without_password"),
            24f,
        )
        enterButton = createRoundedCornerButton(
            Strings.localized("send_autologin_url"),
            android.graphics.Color.parseColor("#3CBB5F"),
            android.graphics.Color.WHITE,
        ) {
            sendAutologinUrl()
        }

        emailEditText = createEditText(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, "E-mail")
        // The field is highlighted while it has focus and its border is cleared when focus leaves.
        emailEditText?.onFocusStartCallback = { showActive(emailEditText) }
        emailEditText?.onFocusEndCallback = { emailEditText?.clearBorder() }
        // This checks the raw text before trimming, so a field holding only spaces still calls
        // sendAutologinUrl, which then shows the please_enter_email error. A truly empty field
        // does nothing.
        emailEditText?.onDoneCallback = {
            if (emailEditText?.text.toString().isNotEmpty()) sendAutologinUrl()
        }

        // The layout's current constraints are cloned after all views are added, then written back
        // with the top-edge chain added.
        layout?.let {
            val constraintSetBuilder = ConstraintSet()
            constraintSetBuilder.clone(it)
            applyTitleConstraints(constraintSetBuilder, spacer)
            constraintSetBuilder.applyTo(it)
        }
    }

    /**
     * Success path: undoes the loader and the touch lock set in sendAutologinUrl before showing
     * the message.
     */
    private fun showAutologinSentMessage(email: String) {
        removeLoader()
        AppActions.activity?.touchEnabled = true

        emailEditText?.visibility = View.INVISIBLE
        enterButton.visibility = View.INVISIBLE

        // The message is part1, the address and part2 joined by single spaces.
        val label = createLabel(
            text = Strings.localized("autologin_url_sended_part1") + " " + email + " " + Strings.localized("autologin_url_sended_part2"),
            textSize = 18f,
        )
        label.setTextColor(android.graphics.Color.parseColor("#111111"))
        label.textAlignment = View.TEXT_ALIGNMENT_CENTER
        layout.addView(label)

        layout?.let {
            val cm = ConstraintSet()
            cm.clone(it)
            applyAutologinLabelConstraints(cm, label)
            cm.applyTo(it)
        }
    }

    /**
     * Only top edges are linked here: the spacer's bottom, then the title, then the field 30
     * scaled units below, then the button 20 scaled units below.
     */
    private fun applyTitleConstraints(cm: ConstraintSet, spacer: ActivityWeightedView) {
        cm.connect(titleLabel.id, ConstraintSet.TOP, spacer.id, ConstraintSet.BOTTOM)

        cm.connect(emailEditText!!.id, ConstraintSet.TOP, titleLabel.id, ConstraintSet.BOTTOM, AppTypography.scaled(30))

        cm.connect(enterButton.id, ConstraintSet.TOP, emailEditText!!.id, ConstraintSet.BOTTOM, AppTypography.scaled(20))
    }

    /**
     * The label spans the parent minus 40 scaled units on each side. MATCH_CONSTRAINT makes its
     * width fill the space between those edges.
     */
    private fun applyAutologinLabelConstraints(cm: ConstraintSet, label: StyledTextView) {
        cm.connect(label.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(40))
        cm.connect(label.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(40))
        cm.connect(label.id, ConstraintSet.TOP, titleLabel.id, ConstraintSet.BOTTOM, AppTypography.scaled(30))
        cm.constrainWidth(label.id, ConstraintSet.MATCH_CONSTRAINT)
    }

    private fun sendAutologinUrl() {
        clearEditTextFocus()
        // Both checks run on the result of AppUtils.trimWordEdges, not on the raw field text. An
        // empty result fails before the format check.
        val email = AppUtils.trimWordEdges(emailEditText?.text.toString())
        if (email.isEmpty()) {
            showError(emailEditText, Strings.localized("please_enter_email"))
            return
        }
        if (!PlayerHolder.isValidEmail(email)) {
            showError(emailEditText, Strings.localized("wrong_email"))
            return
        }
        showLoader()
        // Touch stays disabled until one of the two callbacks below re-enables it.
        AppActions.activity?.touchEnabled = false
        val callback = weakCallback { showAutologinSentMessage(email) }
        // Every failure gets the same alert with an empty title; no error detail from the response
        // is shown.
        val errorCallback = weakCallback {
            removeLoader()
            AppActions.activity?.touchEnabled = true
            hideError()
            AbstractDecoder.showAlertDialog(
                "",
                Strings.localized("login_remember_password_check_email"),
                LoginWithoutPasswordFragment::class.simpleName,
            ) {}
        }
        // The body is a single-key object, {"email": address}, encoded with AppUtils.json.
        val body = JsonObject(mapOf(Pair("email", JsonPrimitive(email))))
        val apiClient = ApiClient(7)
        apiClient.post(
            "/users/auth/autologin",
            AppUtils.json.encodeToString(JsonObject.serializer(), body),
            ResponseBranch(callback, errorCallback, 2),
        )
    }
}
