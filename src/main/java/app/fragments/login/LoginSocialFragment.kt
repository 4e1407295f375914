/*
 * Runs the email-and-password login screen. It builds the title, fields, buttons and labels, then
 * places them in one ConstraintSet pass. It checks the input and posts the credentials to
 * /users/auth. When the server asks for a captcha, it inserts a code field and an image view above
 * the login button, and later attempts send the typed code too. Whether captchaEditText is null is
 * the state that decides if a captcha is required, sent and checked on Done.
 */
package app.fragments.login

import android.graphics.Color
import android.text.InputType
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import player.PlayerHolder
import app.evsator.StatusResponseCallback
import app.layouts.CaptchaView
import app.layouts.LabelBox
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.ValidatedEditText
import app.billing.AppContext
import app.billing.AppUtils
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import app.api.ApiClient
import localization.Strings
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.ui.util.AbstractDecoder
import widgets.createLabel

/**
 * Views are added to layout by their create methods first; initUI then ties them together. So any
 * new view must be created before the ConstraintSet clone, or the clone will not include it.
 */
class LoginSocialFragment : BaseLoginFragment() {

    private lateinit var loginWithPasswordButton: LabelBox
    private lateinit var loginWithoutPasswordButton: LabelBox
    /**
     * Stays null until the first need-captcha response. Once set, startLogin refuses an empty
     * answer and adds it to the request, and onEditboxDone waits for it to be filled.
     */
    private var captchaEditText: ValidatedEditText? = null
    /**
     * Assigned only at the end of the first createCaptcha, capturing that call's CaptchaView.
     * Later need-captcha responses call it to load a new image.
     */
    private var autorefreshCaptcha: (() -> Unit)? = null

    override fun initUI() {
        super.initUI()
        PlayerHolder.logScreen("05.01 auth: создайте аккаунт")
        PlayerHolder.logScreen("10 вход по почте")

        val layout = layout

        val loginEmailTitleTextView = createTitleLabel(Strings.localize("login_email_enter"), 24f)
        emailEditText = createEmailEditText()
        passwordEditText = createPasswordEditText()
        loginWithPasswordButton = createLoginWithPasswordButton()
        loginWithoutPasswordButton = createLoginWithoutPasswordButton()
        val rememberLabel = createRememberLabel()
        val socialButtons = createSocialButtons()
        val registerTextView = createRegisterLabel()
        createTermsLabel("10 вход по почте", "04 условия пользовательского соглашения")

        if (layout != null) {
            val skconstr = ConstraintSet()
            skconstr.clone(layout)

            // Everything above the no-password button hangs from it bottom-to-top, and everything
            // below hangs top-to-bottom. Moving that one button moves the whole form.
            skconstr.connect(loginEmailTitleTextView.id, ConstraintSet.BOTTOM, emailEditText?.id!!, ConstraintSet.TOP, AppTypography.scaled(30))
            skconstr.connect(emailEditText?.id!!, ConstraintSet.BOTTOM, passwordEditText?.id!!, ConstraintSet.TOP, AppTypography.getColumnSpacing())
            skconstr.connect(passwordEditText?.id!!, ConstraintSet.BOTTOM, loginWithPasswordButton.id, ConstraintSet.TOP, AppTypography.scaled(30))
            skconstr.connect(loginWithPasswordButton.id, ConstraintSet.BOTTOM, loginWithoutPasswordButton.id, ConstraintSet.TOP, AppTypography.scaled(12))
            // The only vertical anchor to the parent, with top and bottom tied to it at the
            // default 0.5 bias.
            skconstr.centerVertically(loginWithoutPasswordButton.id, ConstraintSet.PARENT_ID)
            skconstr.connect(rememberLabel.id, ConstraintSet.TOP, loginWithoutPasswordButton.id, ConstraintSet.BOTTOM, AppTypography.getColumnSpacing())
            skconstr.connect(socialButtons.id, ConstraintSet.TOP, rememberLabel.id, ConstraintSet.BOTTOM, AppTypography.scaled(30))
            skconstr.connect(registerTextView.id, ConstraintSet.TOP, socialButtons.id, ConstraintSet.BOTTOM, AppTypography.scaled(40))
            skconstr.applyTo(layout)
        }
    }

    /**
     * The checks run in a fixed order, and the first failure shows its error and returns before
     * any request. Only the email is passed through trimWordEdges; the password is sent exactly as
     * typed.
     */
    private fun startLogin() {
        PlayerHolder.logEvent("10 вход по почте", "02 войти")
        PlayerHolder.logEvent("05.01 auth: создайте аккаунт", "02 войти")
        clearEditTextFocus()
        val email = AppUtils.trimWordEdges(emailEditText?.text.toString())
        val password = passwordEditText?.text.toString()
        // Null means no captcha has been requested yet. An empty string means the field exists but
        // is blank, which is rejected just below.
        val captchaAnswer = captchaEditText?.text?.toString()
        if (email.isEmpty()) {
            showError(emailEditText, Strings.localize("please_enter_email"))
            return
        }
        if (!PlayerHolder.isValidEmail(email)) {
            showError(emailEditText, Strings.localize("wrong_email"))
            return
        }
        if (password.isEmpty()) {
            showError(passwordEditText, Strings.localize("login_email_enter_password"))
            return
        }

        if (captchaAnswer != null) {
            if (captchaAnswer.isEmpty()) {
                showError(captchaEditText, "Введите проверочный код")
                return
            }
        }

        showLoader()
        // Touch stays off for the whole request. Each of the three callbacks below removes the
        // loader and turns touch back on.
        AppContext.activity?.touchEnabled = false
        val callback = weakCallback {
            removeLoader()
            AppContext.activity?.touchEnabled = true
            AppContext.activity?.showLoggedInContent()
        }
        // On failure, the server's reason is not shown; a fixed user-not-found message is always
        // shown instead.
        val errorCallback = weakCallback {
            removeLoader()
            AppContext.activity?.touchEnabled = true
            hideError()
            AbstractDecoder.showAlertDialog(
                "", Strings.localize("login_email_user_not_exist"),
                LoginSocialFragment::class.simpleName, {})
        }
        // Receives the server's message text and passes it to createCaptcha, which either builds
        // the captcha UI or refreshes it.
        val needCaptchaCallback = weakCallback { message: String ->
            removeLoader()
            AppContext.activity?.touchEnabled = true
            hideError()
            createCaptcha(message)
        }

        // The captcha answer is only sent once the server has asked for it
        val params = arrayListOf(
            Pair("email", JsonPrimitive(email)),
            Pair("password", JsonPrimitive(password))
        )
        if (captchaAnswer != null) {
            params.add(Pair("captcha", JsonPrimitive(captchaAnswer)))
        }
        // For example, after a captcha request the body holds three keys: email, password and
        // captcha.
        val body = JsonObject(params.toMap())
        // The callbacks are passed in the order need-captcha, success, error.
        ApiClient(7).post(
            "/users/auth",
            AppUtils.json.encodeToString(JsonObject.serializer(), body),
            StatusResponseCallback(needCaptchaCallback, callback, errorCallback, 1)
        )
    }

    /**
     * On first use this builds the field and image and rewires the layout, but does not show the
     * message. On later calls it only reloads the image, clears the old answer and shows the
     * message in a dialog.
     */
    private fun createCaptcha(message: String) {
        if (captchaEditText != null) {
            autorefreshCaptcha?.invoke()
            captchaEditText?.setText("")

            AbstractDecoder.showAlertDialog("", message, LoginSocialFragment::class.simpleName, {})
            return
        }


        captchaEditText = createEditText(
            InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS,
            "Введите проверочный код"
        )

        // Same focus and Done wiring as the password field, so Done here can also start a login.
        captchaEditText?.onFocusStartCallback = { showActive(captchaEditText) }

        captchaEditText?.onFocusEndCallback = { captchaEditText?.clearBorder() }

        captchaEditText?.onDoneCallback = { onEditboxDone() }

        val captchaView = CaptchaView(AppTypography.scaled(50))
        layout.addView(captchaView)

        layout.let { l ->
            val skconstr = ConstraintSet()
            skconstr.clone(l)
            // The password's bottom link to the login button is removed so the chain becomes
            // password, captcha field, captcha image, login button.
            skconstr.clear(passwordEditText?.id!!, ConstraintSet.BOTTOM)
            // A top margin on a vertically centred view shrinks the space above it. With an 80
            // margin, the button's centre, and so the whole chain hanging from it, moves down by
            // half of that, 40 scaled units, making room for the new rows.
            skconstr.setMargin(loginWithoutPasswordButton.id, ConstraintSet.TOP, AppTypography.scaled(80))
            skconstr.connect(
                captchaEditText?.id!!,
                ConstraintSet.BOTTOM,
                captchaView.id,
                ConstraintSet.TOP,
                AppTypography.getColumnSpacing()
            )
            skconstr.connect(
                passwordEditText?.id!!,
                ConstraintSet.BOTTOM,
                captchaEditText?.id!!,
                ConstraintSet.TOP,
                AppTypography.getColumnSpacing()
            )
            skconstr.connect(captchaView.id, ConstraintSet.START, captchaEditText?.id!!, ConstraintSet.START)
            skconstr.connect(captchaView.id, ConstraintSet.END, captchaEditText?.id!!, ConstraintSet.END)
            skconstr.connect(
                captchaView.id,
                ConstraintSet.BOTTOM,
                loginWithPasswordButton.id,
                ConstraintSet.TOP,
                AppTypography.scaled(20)
            )
            // With start and end tied to the captcha field, MATCH_CONSTRAINT makes the image
            // exactly as wide as that field.
            skconstr.constrainWidth(captchaView.id, ConstraintSet.MATCH_CONSTRAINT)
            skconstr.applyTo(l)
        }

        this.autorefreshCaptcha = {
            captchaView.loadCaptcha()
        }
    }

    /**
     * Triggered by Done on the password or captcha field only; nothing shows errors here. If any
     * field is blank, nothing happens. A whitespace-only email passes this check, and startLogin
     * then reports it as empty after trimming.
     */
    private fun onEditboxDone() {
        val emailFilled = emailEditText?.text.toString().isNotEmpty()
        val passFilled = passwordEditText?.text.toString().isNotEmpty()
        val captchaAnswer = captchaEditText?.text?.toString()
        // With no captcha field, the captcha counts as filled, so only email and password matter.
        val captchaFilled: Boolean = if (captchaAnswer != null) {
            captchaAnswer.isNotEmpty()
        } else {
            true
        }

        if (emailFilled && passFilled && captchaFilled) {
            startLogin()
        }
    }

    /**
     * Uses the same two colours as the password button in reverse order, and opens the
     * passwordless login screen.
     */
    private fun createLoginWithoutPasswordButton(): LabelBox {
        return createRoundedCornerButton(
            Strings.localize("login_without_password"),
            Color.WHITE,
            Color.parseColor("#3CBB5F")
        ) {
            Strings.openFragment(
                requireActivity().supportFragmentManager,
                LoginWithoutPasswordFragment(), true
            )
        }
    }

    private fun createLoginWithPasswordButton(): LabelBox {
        return createRoundedCornerButton(
            Strings.localize("login_start_enter"),
            Color.parseColor("#3CBB5F"),
            Color.WHITE
        ) {
            startLogin()
        }
    }

    /**
     * The newline ends the first span, so the register link sits on its own line under the
     * question. Both spans share one font.
     */
    private fun createRegisterLabel(): StyledTextView {
        val font = FontSpan(FontWeight.REGULAR, 16)
        val c = createLabel(textSize = 16f)

        c.setSpannableText(
            listOf(
                TextSpannableSubstring(
                    Strings.localize("no_account") + "\n",
                    font,
                    Color.parseColor("#111111")
                ),
                TextSpannableSubstring(
                    Strings.localize("do_register"),
                    font,
                    Color.parseColor("#3E59B9")
                )
            )
        )
        c.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        c.setOnClickListener {
            PlayerHolder.logEvent(
                "05.01 auth: создайте аккаунт",
                "01 зарегистрироваться"
            )
            // Pushes the registration screen instead of opening it the way the other two buttons
            // do.
            Strings.pushFragment(
                requireActivity().supportFragmentManager,
                LoginRegisterFragment(), true, 1
            )
        }

        layout.addView(c)

        // Its top is later reconnected below the social buttons by initUI.
        AbstractDecoder.constrainTopToTop(layout, c)

        return c
    }

    private fun createRememberLabel(): StyledTextView {
        val rememberLabel = StyledTextView(Strings.localize("login_email_remember_password"))
        rememberLabel.setTextSize(16f)
        rememberLabel.setTextColor(Color.parseColor("#878787"))
        // Clears any shown error before leaving for the password-reminder screen.
        rememberLabel.setOnClickListener {
            PlayerHolder.logEvent(
                "10 вход по почте",
                "03 забыли пароль?"
            )
            hideError()
            Strings.openFragment(
                requireActivity().supportFragmentManager,
                LoginRememberFragment(), true
            )
        }


        layout.addView(rememberLabel)

        AbstractDecoder.constrainTopToTop(layout, rememberLabel)

        return rememberLabel
    }

    private fun createPasswordEditText(): ValidatedEditText {
        val passwordEditText = createEditText(
            InputType.TYPE_TEXT_VARIATION_PASSWORD,
            Strings.localize("login_email_password")
        )

        passwordEditText.onFocusStartCallback = { showActive(passwordEditText) }

        passwordEditText.onFocusEndCallback = { passwordEditText.clearBorder() }

        passwordEditText.onDoneCallback = { onEditboxDone() }

        return passwordEditText
    }

    private fun createEmailEditText(): ValidatedEditText {
        val emailEditText = createEditText(
            InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            "E-mail"
        )

        // Unlike the password field, no Done callback is set here, so Done on email never starts a
        // login.
        emailEditText.onFocusStartCallback = { showActive(emailEditText) }

        emailEditText.onFocusEndCallback = { emailEditText.clearBorder() }

        return emailEditText
    }

    /**
     * Also clears the captcha field's border when that field exists. While it is null, only the
     * base behaviour runs.
     */
    override fun hideError() {
        super.hideError()
        captchaEditText?.clearBorder()
    }
}
