/*
 * Builds and runs the sign-up screen: an e-mail field, a green register button, social buttons, a
 * link to the login screen and a terms label, stacked top to bottom with a ConstraintSet. Both the
 * register button and the keyboard Done action lead to startRegister, which checks the input,
 * shows a loader, turns off touches on the activity and calls AuthManager.createUser with three
 * callbacks. When the server asks for a check code, createCaptcha inserts a code field and a
 * CaptchaView between the e-mail field and the button by moving the button's top link. A non-null
 * captchaEditText marks that the code step is active, so its text is sent on later requests.
 */
package app.fragments.login

import android.graphics.Color
import android.text.InputType
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.AuthManager
import app.evsator.MentorScheduleApi
import app.evsator.OnboardingManager
import app.evsator.OnboardingResult
import app.layouts.ActivityWeightedView
import app.layouts.CaptchaView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.ValidatedEditText
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.onboarding.MasterOfEnglishPopupV2
import app.billing.AppActions
import app.billing.AppConstants
import app.billing.AppUtils
import constraints.constrainSize
import constraints.constrainStartAndEnd
import constraints.constrainTopToTop
import app.ui.util.AbstractDecoder.Companion.getConfig
import app.ui.util.AbstractDecoder.Companion.showAlertDialog
import localization.Strings
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import player.PlayerHolder

/**
 * initUI must run before any other method here, because enterButton is lateinit and both
 * constraint helpers dereference emailEditText with !!.
 */
class LoginRegisterFragment : BaseLoginFragment() {

    // Поле ввода проверочного кода (создаётся, когда сервер его требует)
    private var captchaEditText: ValidatedEditText? = null

    // Перезагрузка картинки проверочного кода
    private var autorefreshCaptcha: (() -> Unit)? = null

    // Кнопка регистрации
    private lateinit var enterButton: LineContainerLayout

    // Строит экран регистрации: поле e-mail, кнопка регистрации,
    // соцкнопки, ссылка на вход и пользовательское соглашение
    override fun initUI() {
        // Runs the base setup before any view is added to layout here.
        super.initUI()

        // The same screen label is passed to createTermsLabel below and to logEvent in
        // startRegister.
        PlayerHolder.logScreen("05.02 auth: зарегистрироваться")

        // Added first so it can anchor the stack: the title is connected below this spacer's
        // bottom.
        val weightSpacer = ActivityWeightedView(0.025f)
        layout.addView(weightSpacer)

        // Заголовок регистрации и описание под ним
        val registerTitleLabel = createTitleLabel(Strings.localize("login_register_create_profile"), 24f)
        // createDescriptionLabel adds the label to layout and sets its width itself; only its top
        // link comes from applyInitUiConstraints.
        val descriptionLabel = createDescriptionLabel()

        // emailEditText is assigned here and later dereferenced with !! in both constraint
        // helpers, so they work only after this line has run.
        emailEditText = createEditText(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, "E-mail")

        // Связываем callbacks
        emailEditText?.onFocusStartCallback = { showActive(emailEditText) }
        emailEditText?.onFocusEndCallback = { emailEditText?.clearBorder() }
        // Done does not start registration directly; onEditboxDone first checks that the required
        // fields are filled.
        emailEditText?.onDoneCallback = { onEditboxDone() }

        // Кнопка "Регистрация" — зелёная плашка
        enterButton = createRoundedCornerButton(
            Strings.localize("login_register"), Color.parseColor("#3CBB5F"), Color.WHITE, { startRegister() }
        )

        // The returned container is placed 30 scaled units below the register button.
        val socialContainer = createSocialButtons()

        // Ссылка на вход
        val enterExistLabel = createAccountExistLabel()

        // The result is not kept, and applyInitUiConstraints does not position this label.
        createTermsLabel("05.02 auth: зарегистрироваться", "03 условия пользовательского соглашения")

        // Расставляем блоки по экрану
        val rootLayout = layout
        // Cloning keeps the width and side constraints the helpers already set on the views, so
        // only the vertical chain is added before applyTo writes everything back.
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootLayout)
        applyInitUiConstraints(
            constraintSet, registerTitleLabel, weightSpacer, descriptionLabel, socialContainer, enterExistLabel
        )
        constraintSet.applyTo(rootLayout)
    }

    // Описание под заголовком: на планшете фиксированной ширины, иначе с боковыми отступами
    private fun createDescriptionLabel(): StyledTextView {
        val descriptionLabel = StyledTextView(Strings.localize("login_register_title"))
        descriptionLabel.setTextColor(Color.parseColor("#111111"))
        descriptionLabel.textAlignment = View.TEXT_ALIGNMENT_CENTER
        descriptionLabel.textSize = 16f

        layout.addView(descriptionLabel)
        // On a tablet the label gets a fixed scaled width of 343. On a phone, width 0 (match
        // constraint) stretches it between the sides with 24 scaled units on each side. A height
        // of -2 is wrap content in both cases.
        if (AppConstants.IS_TABLET) {
            constrainTopToTop(layout, descriptionLabel)
            constrainSize(layout, descriptionLabel, AppTypography.scaled(343), -2)
            return descriptionLabel
        }
        constrainStartAndEnd(layout, descriptionLabel, AppTypography.scaled(24), AppTypography.scaled(24))
        constrainSize(layout, descriptionLabel, 0, -2)

        return descriptionLabel
    }

    // Ссылка на экран входа для тех, у кого уже есть профиль
    private fun createAccountExistLabel(): StyledTextView {
        val font = FontSpan(FontWeight.REGULAR, 16)
        val enterExistLabel = StyledTextView()
        // The first span gets a trailing space so it does not run into the second, blue span.
        enterExistLabel.setSpannableText(
            listOf(
                TextSpannableSubstring(
                    text = Strings.localize("profile_exist").let { "$it " },
                    fontSpan = font,
                    color = Color.parseColor("#111111")
                ),
                TextSpannableSubstring(
                    text = Strings.localize("profile_login"),
                    fontSpan = font,
                    color = Color.parseColor("#3E59B9")
                )
            )
        )
        enterExistLabel.textAlignment = View.TEXT_ALIGNMENT_CENTER
        enterExistLabel.setOnClickListener {
            // A tap switches to LoginSocialFragment through Strings.openFragment.
            Strings.openFragment(requireActivity().supportFragmentManager, LoginSocialFragment(), true, 1)
        }
        layout.addView(enterExistLabel)
        // initUI later replaces this top link by connecting the label below the social buttons.
        constrainTopToTop(layout, enterExistLabel)
        return enterExistLabel
    }

    override fun hideError() {
        // The code field's border is cleared too; the e-mail-used and captcha callbacks call this
        // before they show a dialog or the code field.
        super.hideError()
        captchaEditText?.clearBorder()
    }

    // Регистрация запускается, когда e-mail введён и код (если поле показано) не пуст
    private fun onEditboxDone() {
        // This does not trim the text; startRegister trims it and checks it again.
        val isEmailEntered = emailEditText?.text.toString().isNotEmpty()
        val captchaText = captchaEditText?.text?.toString()
        // A null captchaText means the code field was never created, so it counts as filled. If
        // the field is shown but empty, nothing happens until the user types a code.
        val isCaptchaEntered = captchaText == null || captchaText.isNotEmpty()
        if (isEmailEntered && isCaptchaEntered) {
            startRegister()
        }
    }

    // Запуск регистрации: проверка полей и запрос создания профиля через weakCallback-и
    private fun startRegister() {
        PlayerHolder.logEvent("05.02 auth: зарегистрироваться", "02 создать профиль")
        // Focus is cleared on both fields so their highlight borders go away before any error is
        // shown.
        clearEditTextFocus()

        captchaEditText?.clearFocus()

        // Собираем введённые данные
        val email = AppUtils.trimWordEdges(emailEditText?.text.toString())
        val captchaText = captchaEditText?.text?.toString()

        // The checks run in this order: empty e-mail, invalid e-mail, empty code. Each one marks
        // its field and returns before the loader appears.
        if (email.isEmpty()) {
            showError(emailEditText, Strings.localize("please_enter_email"))
            return

        } else if (!PlayerHolder.isEmailValid(email)) {
            showError(emailEditText, Strings.localize("wrong_email"))
            return
        }

        // captchaText stays null until a code field exists, so the first request sends null as the
        // code.
        if (captchaText != null && captchaText.isEmpty()) {
            showError(captchaEditText, "Введите проверочный код")
            return
        }

        // A null state gives false.
        val onboardingState = OnboardingManager.defaultInstance.state as OnboardingResult?
        val facebookEnabledInFirebase = onboardingState?.isBeginnerDefault ?: false

        // Лоадер и блокировка касаний
        showLoader()
        // Each of the three callbacks passed to createUser turns touches back on, either directly
        // or through the lesson-loading callbacks.
        AppActions.activity?.touchEnabled = false

        // The callbacks are wrapped by weakCallback. The first receives isCreated, the second
        // handles an e-mail that is already taken, and the third receives a message when a code is
        // required.
        AuthManager.createUser(
            email, captchaText,
            weakCallback { isCreated: Boolean ->
                if (isCreated) {
                    // Профиль создан — загружаем уроки, затем открываем приложение
                    MentorScheduleApi.loadLessons(
                        this,
                        weakCallback { _: Any ->
                            removeLoader()
                            val mainActivity = AppActions.activity
                            mainActivity?.touchEnabled = true
                            mainActivity?.showLoggedInContent()
                            // The onboarding popup appears only when isListedCountry returns true,
                            // after the logged-in content is shown.
                            if (MentorScheduleApi.isListedCountry()) {
                                if (facebookEnabledInFirebase && getConfig().flags.isEnabled()) {
                                    PopupManager_getInstance().showPopup(MasterOfEnglishPopupV2())
                                } else {
                                    PopupManager_getInstance().showPopup(MasterOfEnglishPopupV2())
                                }
                            }
                        },
                        weakCallback { _: String? ->
                            removeLoader()
                            val mainActivity = AppActions.activity
                            mainActivity?.touchEnabled = true
                            mainActivity?.showLoggedInContent()
                            // The failure path of loadLessons still ends in the logged-in content
                            // and the same popup check, so a lesson load error does not keep the
                            // user on this screen.
                            if (MentorScheduleApi.isListedCountry()) {
                                if (facebookEnabledInFirebase && getConfig().flags.isEnabled()) {
                                    PopupManager_getInstance().showPopup(MasterOfEnglishPopupV2())
                                } else {
                                    PopupManager_getInstance().showPopup(MasterOfEnglishPopupV2())
                                }
                            }
                        },
                        // preloadedData only reaches the error callback above, which ignores it.
                        null
                    )
                } else {
                    // When isCreated is false, the logged-in content is shown without loading
                    // lessons.
                    removeLoader()
                    val mainActivity = AppActions.activity
                    mainActivity?.touchEnabled = true
                    mainActivity?.showLoggedInContent()
                }
            },
            weakCallback {
                // E-mail уже занят
                removeLoader()
                AppActions.activity?.touchEnabled = true
                // Field highlights are cleared before the alert, so no stale error border stays
                // under the dialog.
                hideError()
                showAlertDialog("", Strings.localize("login_register_email_used"),
                    LoginRegisterFragment::class.simpleName) {}
            },
            weakCallback { message: String ->
                // Сервер требует проверочный код
                removeLoader()
                AppActions.activity?.touchEnabled = true
                hideError()
                // On the first request the message is not shown, because createCaptcha only builds
                // the field then. On later requests it appears in a dialog.
                createCaptcha(message)
            },
            null, null, null, null, null
        )
    }

    // Показывает поле ввода проверочного кода с картинкой;
    // если поле уже есть — обновляет картинку и показывает сообщение
    private fun createCaptcha(message: String) {

        // Если поле уже создано — перезагружаем картинку и очищаем ввод
        if (captchaEditText != null) {
            // The field already exists, so no second field is added: the picture is reloaded, the
            // old input is cleared and the server message is shown.
            autorefreshCaptcha?.invoke()
            captchaEditText?.setText("")
            showAlertDialog("", message, LoginRegisterFragment::class.simpleName) {}
            return
        }

        captchaEditText = createEditText(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, "Введите проверочный код")
        captchaEditText?.onFocusStartCallback = { showActive(captchaEditText) }
        captchaEditText?.onFocusEndCallback = { captchaEditText?.clearBorder() }
        // Done on the code field goes through the same emptiness check as the e-mail field.
        captchaEditText?.onDoneCallback = { onEditboxDone() }

        val captchaView = CaptchaView(AppTypography.scaled(50))
        layout.addView(captchaView)

        // Распределяем блоки по экрану
        val rootLayout = layout
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootLayout)
        // This needs enterButton and emailEditText to be set already, so it works only after
        // initUI.
        applyCaptchaConstraints(constraintSet, captchaView)
        constraintSet.applyTo(rootLayout)

        // This is stored for the next code request, which reloads the picture through it instead
        // of rebuilding the field.
        autorefreshCaptcha = { captchaView.loadCaptcha() }
    }

    // Поле кода под e-mail, картинка кода под полем, кнопка регистрации под картинкой
    private fun applyCaptchaConstraints(constraintSet: ConstraintSet, captchaView: CaptchaView) {
        // The button's old top link to the e-mail field is removed first. The chain then becomes
        // e-mail, code field (default spacing), picture (default spacing), button (20 scaled
        // units).
        constraintSet.clear(enterButton.id, ConstraintSet.TOP)
        constraintSet.connect(
            captchaEditText!!.id, ConstraintSet.TOP, emailEditText!!.id, ConstraintSet.BOTTOM,
            AppTypography.defaultSpacing()
        )
        constraintSet.connect(captchaView.id, ConstraintSet.START, captchaEditText!!.id, ConstraintSet.START)
        constraintSet.connect(captchaView.id, ConstraintSet.END, captchaEditText!!.id, ConstraintSet.END)
        constraintSet.connect(
            captchaView.id, ConstraintSet.TOP, captchaEditText!!.id, ConstraintSet.BOTTOM,
            AppTypography.defaultSpacing()
        )
        // With start and end tied to the code field, match constraint makes the picture exactly as
        // wide as that field.
        constraintSet.constrainWidth(captchaView.id, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.connect(
            enterButton.id, ConstraintSet.TOP, captchaView.id, ConstraintSet.BOTTOM, AppTypography.scaled(20)
        )
    }

    // Блоки экрана регистрации идут сверху вниз друг под другом
    private fun applyInitUiConstraints(
        constraintSet: ConstraintSet,
        titleLabel: StyledTextView, weightedSpacer: ActivityWeightedView,
        descriptionLabel: StyledTextView,
        socialButtons: LineContainerLayout,
        accountExistLabel: StyledTextView
    ) {
        // The chain runs: spacer, title (no gap), description (default spacing), e-mail (30),
        // button (20), social buttons (30), login link (40), all in scaled units.
        constraintSet.connect(titleLabel.id, ConstraintSet.TOP, weightedSpacer.id, ConstraintSet.BOTTOM)
        constraintSet.connect(
            descriptionLabel.id, ConstraintSet.TOP, titleLabel.id, ConstraintSet.BOTTOM,
            AppTypography.defaultSpacing()
        )
        constraintSet.connect(
            emailEditText!!.id, ConstraintSet.TOP, descriptionLabel.id, ConstraintSet.BOTTOM,
            AppTypography.scaled(30)
        )
        // createCaptcha clears this link and re-anchors the button below the code picture.
        constraintSet.connect(
            enterButton.id, ConstraintSet.TOP, emailEditText!!.id, ConstraintSet.BOTTOM, AppTypography.scaled(20)
        )
        constraintSet.connect(
            socialButtons.id, ConstraintSet.TOP, enterButton.id, ConstraintSet.BOTTOM, AppTypography.scaled(30)
        )
        constraintSet.connect(
            accountExistLabel.id, ConstraintSet.TOP, socialButtons.id, ConstraintSet.BOTTOM,
            AppTypography.scaled(40)
        )
    }
}
