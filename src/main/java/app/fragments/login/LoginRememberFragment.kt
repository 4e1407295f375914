/*
 * Builds a password-recovery screen with a title, an e-mail field and a send button, and posts the
 * entered address to a recovery endpoint. Sending starts from the button or from finishing input
 * in a field. startRemember checks the input, shows a loader, disables touch on the main activity
 * and hands three callbacks to the response handler. When the response asks for a captcha,
 * createCaptcha adds a code field and an image above the button the first time, and on later
 * requests only reloads the image and clears the field. Once created, the captcha field stays and
 * its text goes with every later request.
 */
package app.fragments.login

import android.graphics.Color
import android.text.InputType

import androidx.constraintlayout.widget.ConstraintSet

import app.layouts.AppBlankView
import app.layouts.CaptchaView
import app.layouts.RoundedCornerButton
import app.layouts.ValidatedEditText

import app.evsator.StatusResponseCallback as RecoveryResponseHandler

import app.billing.AppUtils.json as appJson
import app.billing.AppActions.mainActivity
import app.billing.AppUtils.trimWordEdges

import app.ui.util.AbstractDecoder.Companion.showAlertDialog

import player.PlayerHolder.isValidEmail
import player.PlayerHolder.logEvent
import player.PlayerHolder.logScreen

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

import localization.Strings

import app.api.ApiClient

import app.callbacks2.AppTypography

class LoginRememberFragment : BaseLoginFragment() {

  /** Поле ввода проверочного кода */
  private var captchaEditText: ValidatedEditText? = null

  /** Callback для запроса новой captcha каринки */
  private var autorefreshCaptcha: (() -> Unit)? = null

  /**
   * Assigned in initUI; createCaptcha reads its id, so initUI must run before any captcha is
   * requested.
   */
  private lateinit var enterButton: RoundedCornerButton

  private fun createCaptcha(message: String) {
    // капча уже есть - обновляем картинку и очищаем поле
    if (captchaEditText != null) {
      autorefreshCaptcha?.invoke()
      captchaEditText?.setText("")
      // The server message is shown only on repeat requests; on first creation the new field and
      // image appear without a dialog.
      showAlertDialog("", message, LoginRememberFragment::class.simpleName, onOk = {})
      return
    }

    // The caps flag asks the keyboard to type capital letters for the code.
    val template = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
    captchaEditText = createEditText(template, "Введите проверочный код")

    // подсветить активное поле
    captchaEditText?.onFocusStartCallback = { showActive(captchaEditText) }

    // убрать цвет рамки
    captchaEditText?.onFocusEndCallback = {
      captchaEditText?.clearBorder()
    }

    // по завершении ввода попробовать отправить запрос
    captchaEditText?.onDoneCallback = {
      onEditboxDone()
    }

    val captcha = CaptchaView(AppTypography.scaled(50))
    layout.addView(captcha)

    // Only the button's top link is cleared and re-linked, giving the chain e-mail field, code
    // field, captcha image, button; everything above keeps the links set in initUI.
    layout?.let { fragmentLayout ->
      val constraintSet = ConstraintSet()
      constraintSet.clone(fragmentLayout)
      constraintSet.clear(enterButton.id, ConstraintSet.TOP)
      constraintSet.connect(captchaEditText!!.id, ConstraintSet.TOP, emailEditText!!.id, ConstraintSet.BOTTOM,
        AppTypography.getColumnSpacing())
      constraintSet.connect(captcha.id, ConstraintSet.START, captchaEditText!!.id, ConstraintSet.START)
      constraintSet.connect(captcha.id, ConstraintSet.END, captchaEditText!!.id, ConstraintSet.END)
      constraintSet.connect(captcha.id, ConstraintSet.TOP, captchaEditText!!.id, ConstraintSet.BOTTOM,
        AppTypography.getColumnSpacing())
      constraintSet.constrainWidth(captcha.id, ConstraintSet.MATCH_CONSTRAINT)

      // ДОЛЖНЫ БЫТЬ ПОСЛЕ КАПЧИ
      constraintSet.connect(enterButton.id, ConstraintSet.TOP, captcha.id, ConstraintSet.BOTTOM, AppTypography.scaled(20))
      constraintSet.applyTo(fragmentLayout)
    }

    // The lambda captures this image view, so every later call reloads the same image rather than
    // adding another.
    autorefreshCaptcha = {
      captcha.loadCaptcha()
    }
  }

  private fun onEditboxDone() {
    // Despite its name, this checks the e-mail field; empty text means no request is attempted.
    val passOk = emailEditText?.text.toString().length > 0
    // поле капчи может отсутствовать - тогда она не требуется
    val captcha = captchaEditText?.text?.toString()
    // With no captcha field the text is null and captchaOk is true; with an empty field it is
    // false and nothing is sent.
    val captchaOk = captcha == null || captcha.length > 0

    if (passOk && captchaOk) {
      startRemember()
    }
  }

  private fun startRemember() {
    logEvent("11 восстановить пароль", "02 выслать пароль")
    clearEditTextFocus()
    captchaEditText?.clearFocus()

    val mail = trimWordEdges(emailEditText?.text.toString())
    val captcha = captchaEditText?.text?.toString()

    // Checks run in order: empty address, bad format, empty code; the first failing one marks its
    // field and no request is made.
    when {
      mail.isEmpty() -> {
        showError(emailEditText, Strings.localized("please_enter_email"))
      }
      !isValidEmail(mail) -> {
        showError(emailEditText, Strings.localized("wrong_email"))
      }
      // Comparing with true makes a null captcha, meaning no field yet, skip this branch.
      captcha?.isEmpty() == true -> {
        showError(captchaEditText, "Введите проверочный код")
      }
      else -> {
        showLoader()
        // Touch stays disabled until one of the three callbacks below re-enables it.
        mainActivity?.touchEnabled = false

        val callback = weakCallback {
          removeLoader()
          mainActivity?.touchEnabled = true

          showAlertDialog(
            Strings.localized("login_remember_password_email_send_title"),
            Strings.localized("login_remember_password_email_send"),
            LoginRememberFragment::class.simpleName,
            onOk = {})
        }
        val errorCallback = weakCallback {
          removeLoader()
          mainActivity?.touchEnabled = true
          hideError()
          showAlertDialog("",
            Strings.localized("login_remember_password_check_email"),
            LoginRememberFragment::class.simpleName,
            onOk = {})
        }
        // Receives the message text, which createCaptcha shows only if a captcha already exists.
        val needCaptchaCallback = weakCallback { rnMessage: String ->
          removeLoader()
          mainActivity?.touchEnabled = true
          hideError()
          createCaptcha(rnMessage)
        }

        // The captcha key is added only once the field exists, so the first request carries only
        // the e-mail.
        val params = arrayListOf("email" to JsonPrimitive(mail))
        if (captcha != null) {
          params.add("captcha" to JsonPrimitive(captcha))
        }
        val body = JsonObject(params.toMap())
        // The callbacks are passed in the order need-captcha, success, error.
        ApiClient(7).post(
          "/users/auth/recovery/request",
          appJson.encodeToString(JsonObject.serializer(), body),
          RecoveryResponseHandler(needCaptchaCallback, callback, errorCallback, 0))
      }
    }
  }

  /**
   * Сбрасывает состояние полей на исходное
   */
  override fun hideError() {
    // The base class resets the e-mail field; the captcha border is cleared here because only this
    // class knows that field.
    super.hideError()
    captchaEditText?.clearBorder()
  }

  override fun initUI() {
    super.initUI()

    logScreen("11 восстановить пароль")

    // An empty spacer at the top; the title is anchored to its bottom.
    val blank = AppBlankView(0.025f)
    layout.addView(blank)

    // надпись
    val title = createTitleLabel(Strings.localized("login_remember_password"), 24f)

    // кнопка отправки
    enterButton = createRoundedCornerButton(
      Strings.localized("login_remember_password_send"),
      Color.parseColor("#3CBB5F"),
      Color.WHITE,
      { startRemember() })


    // ввод почты
    emailEditText = createEditText(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, "E-mail")

    // подсветить активное поле
    emailEditText?.onFocusStartCallback = { showActive(emailEditText) }

    // убрать цвет рамки
    emailEditText?.onFocusEndCallback = {
      emailEditText?.clearBorder()
    }

    // по завершении ввода попробовать отправить запрос
    emailEditText?.onDoneCallback = {
      onEditboxDone()
    }


    // Initial vertical chain: spacer, title, e-mail field, button; createCaptcha later moves the
    // button below the captcha.
    layout?.let { fragmentLayout ->
      val constraintSet = ConstraintSet()
      constraintSet.clone(fragmentLayout)
      constraintSet.connect(title.id, ConstraintSet.TOP, blank.id, ConstraintSet.BOTTOM)
      constraintSet.connect(emailEditText!!.id, ConstraintSet.TOP, title.id, ConstraintSet.BOTTOM,
        AppTypography.scaled(30))
      constraintSet.connect(enterButton.id, ConstraintSet.TOP, emailEditText!!.id, ConstraintSet.BOTTOM,
        AppTypography.scaled(20))
      constraintSet.applyTo(fragmentLayout)
    }

  }


}
