/*
 * Builds the shared parts of the login screens and adds each one to `layout` with its size and
 * horizontal constraints. The parts are input fields, rounded buttons, a row of round social
 * sign-in buttons, a terms label and a title. Callers still have to place each returned view
 * vertically. The error and focus helpers act on whatever fields are stored in `emailEditText` and
 * `passwordEditText`. A social button click shows a loader, turns off touch on the activity and
 * registers success and error callbacks on `AuthManager` before the provider flow starts. Those
 * callbacks remove the loader and turn touch back on.
 */
package app.fragments.login

import android.graphics.Color
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import app.evsator.AuthManager
import app.evsator.AuthProvider
import app.billing.AppActions
import app.billing.AppConstants
import app.billing.DeviceType
import app.billing.SharedState
import app.fragments.BaseFragment
import app.fragments.PEFragmentLayout
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.ValidatedEditText
import auth.VkAuthHelper
import com.puzzleenglish.main.R
import com.yandex.authsdk.YandexAuthLoginOptions
import kotlinx.coroutines.launch
import texts.lstring
import localization.Strings.openTermsLink as openTerms
import tracking.analytics
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.dp
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.AppTypography.sideMargin
import constraints.constrainBottomMargin
import constraints.centerInParent as constrainCenter
import constraints.constrainEndMargin
import constraints.constrainSize
import constraints.constrainStartAndEnd
import constraints.constrainStartMargin
import constraints.constrainTopToTop
import app.ui.util.AbstractDecoder.Companion.showAlertDialog
import vkauth.VkAuthCallbacks
import zalrolix.YandexSdkHolder

/**
 * Open base class. Its factory methods rely on `layout` and `tablet` from `BaseFragment`, so they
 * must be called only once `layout` exists, for example from `initUI` in a subclass.
 */
open class BaseLoginFragment : BaseFragment() {
    /**
     * Both fields may stay null. `hideError`, `showError`, `showActive` and `clearEditTextFocus`
     * then just skip the missing field.
     */
    var emailEditText: ValidatedEditText? = null
    var passwordEditText: ValidatedEditText? = null

    override val actionBarPanelColor: Int = Color.parseColor("#F3F7FC")
    override val actionBarPanelElevation: Float = 0f

    /**
     * Clears the error and focus borders of both fields. It is open, so subclasses can reset extra
     * state too.
     */
    open fun hideError() {
        emailEditText?.clearBorder()
        passwordEditText?.clearBorder()
    }

    /**
     * Clears both borders first, so only `edit` is marked when the alert with `text` appears. A
     * null `edit` still shows the alert. The trailing lambda passed to the dialog does nothing.
     */
    fun showError(edit: ValidatedEditText?, text: String) {
        hideError()
        edit?.setErrorBorder()
        showAlertDialog("", text, this::class.simpleName) {}
    }

    /**
     * Like `showError`, it resets both fields before marking one, so at most one field carries the
     * focus border.
     */
    fun showActive(edit: ValidatedEditText?) {
        hideError()
        edit?.setFocusBorder()
    }

    /**
     * The placeholder view below is 0 by 0, so it takes focus without taking space. Its background
     * matches the action bar panel colour.
     */
    override fun initUI() {
        (AppActions.activity)?.supportActionBar?.show()

        // Focusable placeholder that takes the focus when the edit texts lose it
        LineContainerLayout(0, 0).also {
            it.setFocusable(true)
            it.setFocusableInTouchMode(true)
            layout.addView(it)
        }
        layout.setBackgroundColor(Color.parseColor("#F3F7FC"))
        // A tap on an empty part of the screen drops focus from both fields. Taps on child views
        // are handled by those views.
        layout.setOnClickListener {
            clearEditTextFocus()
        }
    }

    /**
     * Drops focus from the fields when the fragment becomes inactive, so neither field stays
     * focused in the background.
     */
    override fun fragmentInactive() {
        super.fragmentInactive()
        clearEditTextFocus()
    }

    fun clearEditTextFocus() {
        emailEditText?.clearFocus()
        passwordEditText?.clearFocus()
    }

    /**
     * Creates a single-line field and adds it to `layout`. On tablets the field is 343dp wide and
     * gets only a top constraint. On phones the width is 0, so it stretches between the side
     * margins. The height is 48dp in both cases.
     */
    fun createEditText(inputType: Int, placeholder: String): ValidatedEditText {
        return ValidatedEditText().also {
            it.textSize = 16f
            it.maxLines = 1
            it.inputType = inputType
            it.setHint(placeholder)
            it.setPaddingRelative(sideMargin, 0, sideMargin, 0)
            it.setTextColor(Color.parseColor("#111111"))
            it.setHintTextColor(Color.parseColor("#878787"))
            layout.addView(it)

            if (tablet) {
                layout.constrainTopToTop(it)
                layout.constrainSize(it, 343.dp, 48.dp)
            } else {
                layout.constrainStartAndEnd(it, sideMargin, sideMargin)
                layout.constrainSize(it, 0, 48.dp)
            }

            // The eye toggle is added only when the caller passes exactly
            // `TYPE_TEXT_VARIATION_PASSWORD`. Any other value, including that variation already
            // combined with a class flag, gives a plain field.
            if (inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD){
                it.transformationMethod = PasswordTransformationMethod()
                // A variation flag needs an input class to take effect, so it is combined with
                // `TYPE_CLASS_TEXT` here after the equality check above.
                it.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                val editText = it
                // The icon shown also tells whether the password is currently hidden
                var eyeIcon = R.drawable.ic_eye_open
                val passImg = CachedImageView(eyeIcon).also { image ->
                    image.layoutParams =
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    image.setOnClickListener {
                        // The selection is saved before the transformation method changes and
                        // restored after it, so the cursor stays where the user left it.
                        val selectionStart: Int = editText.selectionStart
                        val selectionEnd: Int = editText.selectionEnd

                        // `ic_eye_open` means the text is masked right now. Tapping it removes the
                        // transformation to reveal the text and switches to `ic_eye_close`.
                        // Tapping again masks the text and switches back.
                        if (eyeIcon == R.drawable.ic_eye_open) {
                            eyeIcon = R.drawable.ic_eye_close
                            editText.transformationMethod = null
                        } else if (eyeIcon == R.drawable.ic_eye_close) {
                            eyeIcon = R.drawable.ic_eye_open
                            editText.transformationMethod =
                                PasswordTransformationMethod()
                        }

                        editText.setSelection(selectionStart, selectionEnd)
                        image.setImageDrawable(eyeIcon)
                    }
                    layout.addView(image)
                }

                // Pin the eye icon to the end of the field, vertically centered on it
                val fragmentLayout: PEFragmentLayout? = layout
                if (fragmentLayout != null) {
                    // The clone copies the current constraints of every child. Only the icon's
                    // constraints are added before `applyTo` writes the whole set back. The icon
                    // sits 6dp inside the field's end edge, centred vertically with bias 0.5.
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(fragmentLayout)
                    constraintSet.connect(passImg.id, ConstraintSet.END, editText.id, ConstraintSet.END, 6.dp)
                    constraintSet.centerVertically(passImg.id, editText.id, ConstraintSet.TOP, 0,
                        editText.id, ConstraintSet.BOTTOM, 0, 0.5f)
                    constraintSet.applyTo(fragmentLayout)
                }

                // The end padding is the icon width plus 12dp: 6dp for the icon's margin and 6dp
                // of gap. This keeps typed text from running under the icon.
                it.setPaddingRelative(sideMargin, 0,
                    passImg.drawable.intrinsicWidth + 12.dp, 0)
            }
        }
    }

    /**
     * Creates a 48dp-tall button that calls `callback` on each click. It always gets a top
     * constraint. Its width is 343dp on tablets and stretches between the side margins on phones.
     */
    fun createRoundedCornerButton(text: String, roundedColor: Int, textColor: Int, callback: () -> Unit): LabelBox {
        return LabelBox().also{

            it.setTextStyle(text, FontWeight.REGULAR, 20f)
            it.setTextColor(textColor)
            it.setColor(roundedColor)
            it.setOnClickListener {
                callback()
            }
            layout.addView(it)

            layout.constrainTopToTop(it)

            if (tablet) {
                layout.constrainSize(it, 343.dp, 48.dp)
            } else {
                layout.constrainStartAndEnd(it, sideMargin, sideMargin)
                layout.constrainSize(it, 0, 48.dp)
            }

            // `also` is inline, so this `return` leaves `createRoundedCornerButton` itself with
            // the button.
            return it
        }
    }

    /**
     * Sizes the row to fit its cards exactly: each card is `s` wide with `space` between cards.
     * For example, with three cards the width is 3 × 48dp + 2 × sideMargin; Huawei has two cards,
     * giving 2 × 48dp + sideMargin.
     */
    fun createSocialButtons(): LineContainerLayout {
        val s = 48.dp
        val space = sideMargin
        val specificStore = AppConstants.STORE
        val cardsNumber = if ((specificStore == DeviceType.HUAWEI)) 2 else 3
        val width = cardsNumber * s + (cardsNumber - 1) * space

        val row = LineContainerLayout(width, s)
        row.setBackgroundColor(Color.parseColor("#F3F7FC"))

        layout.addView(row)
        // The first card is pinned to the row's start and the last to its end. Because the row
        // width fits the cards exactly, the gaps come out at `space`. The middle Google card gets
        // only a top constraint. Any other store leaves the row empty.
        when (specificStore) {
            DeviceType.GOOGLE, DeviceType.RUSTORE -> {
                val vkCardView =
                    createSocialButton(s, row, this, AuthProvider.VK)

                val googleCardView = createSocialButton(s, row, this, AuthProvider.GOOGLE)

                val yandexCardView = createSocialButton(s, row, this, AuthProvider.YANDEX)

                row.constrainStartMargin(vkCardView, 0)
                row.constrainTopToTop(googleCardView)
                row.constrainEndMargin(yandexCardView, 0)
            }
            DeviceType.HUAWEI -> {
                val vkCardView =
                    createSocialButton(s, row, this, AuthProvider.VK)

                val yandexCardView = createSocialButton(s, row, this, AuthProvider.YANDEX)

                row.constrainStartMargin(vkCardView, 0)
                row.constrainEndMargin(yandexCardView, 0)
            }
            else -> {}
        }

        layout.constrainTopToTop(row)
        return row
    }

    /**
     * Creates a circular card for `authProvider` and adds it to `row`. A click calls
     * `onSocialButtonClick` on `context`. Providers without a case here get image id 0 and colour
     * 0.
     */
    private fun createSocialButton(cardH: Int, row: LineContainerLayout, context: BaseLoginFragment, authProvider: AuthProvider): LineContainerLayout {
        val imageId: Int
        val color: Int
        when (authProvider) {
            AuthProvider.FACEBOOK -> {
                imageId = R.drawable.ic_facebook
                color = Color.parseColor("#4B6D93")
            }
            AuthProvider.VK -> {
                imageId = R.drawable.ic_vk
                color = Color.parseColor("#3C5A96")
            }
            AuthProvider.GOOGLE -> {
                imageId = R.drawable.ic_google
                color = Color.parseColor("#4688F1")
            }
            AuthProvider.YANDEX -> {
                imageId = R.drawable.ic_yandex
                color = Color.WHITE
            }
            else -> {
                imageId = 0
                color = 0
            }
        }
        val cardView = LineContainerLayout(cardH, cardH)
        // The corner radius is half the side, which turns the square card into a circle. For
        // example, 48dp gives a 24dp radius.
        cardView.setCornerRadiusAndColor(cardH.toFloat() / 2f, color)
        cardView.setOnClickListener {
            context.onSocialButtonClick(authProvider)
        }
        row.addView(cardView)

        val cardImageView = CachedImageView(imageId).also {
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            cardView.addView(it)

        }

        // The icon is centred in the card.
        cardView.constrainCenter(cardImageView)
         return cardView
    }

    /**
     * Creates a label in two spans: the first part in grey followed by a space, then the second
     * part in blue. A click logs `actionLegacy` under `analyticsScreenLegacy` and then opens the
     * terms.
     */
    fun createTermsLabel(analyticsScreenLegacy: String, actionLegacy: String): StyledTextView {
        val termsFont = FontSpan(FontWeight.REGULAR, 14)
        val termsOfUse = StyledTextView().also {
            it.setSpannableText(listOf(
                TextSpannableSubstring("${"terms_of_use_part1".lstring} ", termsFont,
                    Color.parseColor("#878787")),
                TextSpannableSubstring("terms_of_use_part2".lstring, termsFont,
                    Color.parseColor("#3E59B9"), false)
            ))
            it.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
            it.setOnClickListener {
                analyticsScreenLegacy.analytics(actionLegacy)
                openTerms()
            }
            layout.addView(it)
        }

        // The bottom margin is 32dp on tablets and `sideMargin` on phones. The width is 343dp on
        // tablets and stretches between the side margins on phones, with the height wrapping the
        // text.
        layout.constrainBottomMargin(termsOfUse, if (tablet) 32.dp else sideMargin)
        if (tablet) {
            layout.constrainTopToTop(termsOfUse)
            layout.constrainSize(termsOfUse, 343.dp, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            layout.constrainStartAndEnd(termsOfUse, sideMargin, sideMargin)
            layout.constrainSize(termsOfUse, 0, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        return termsOfUse
    }



    /**
     * The callbacks are stored on `AuthManager` before any provider flow starts, so a result can
     * always find them. FACEBOOK and APPLE only log an analytics event here.
     */
    private fun BaseLoginFragment.onSocialButtonClick(authProvider: AuthProvider) {
        showLoader()
        AppActions.activity?.let {
            it.touchEnabled = false
        }
        val successCallback = this@onSocialButtonClick.weakCallback { onSocialAuthSuccess() }
        val errorCallback = this@onSocialButtonClick.weakCallback { onSocialAuthDismissed() }
        AuthManager.apply {
            this.successCallback = successCallback
            this.errorCallback = errorCallback
        }
        when (authProvider) {
            AuthProvider.FACEBOOK -> {
                "05.01 auth: создайте аккаунт".analytics("03 фейсбук авторизация")
            }
            AuthProvider.VK -> {
                "05.01 auth: создайте аккаунт".analytics("04 вконтакте авторизация")
                AppActions.activity?.let {
                    val vkAuthHelper = VkAuthHelper(it)
                    val vkAuthCallback = VkAuthCallbacks.vkAuthCallback
                    val onVkAuthFinished = {}
                    // VK sign-in runs in a coroutine tied to the activity's lifecycle. Its result
                    // goes to `VkAuthCallbacks.vkAuthCallback`, and the finish lambda does
                    // nothing.
                    it.lifecycleScope.launch {
                        vkAuthHelper.auth(vkAuthCallback, onVkAuthFinished)
                    }
                }
            }
            AuthProvider.GOOGLE -> {
                "05.01 auth: создайте аккаунт".analytics("05 гугл авторизация")
                AppActions.activity?.let {
                    // The Google sign-in result comes back to the activity under request code
                    // 2348.
                    it.startActivityForResult(
                        SharedState.googleSignInClient.signInIntent,
                        2348
                    )
                }
            }
            AuthProvider.APPLE -> {
                "05.01 auth: создайте аккаунт".analytics("06 эппл авторизация")
            }
            AuthProvider.YANDEX -> {
                "05.01 auth: создайте аккаунт".analytics("08 яндекс авторизация")
                // If the Yandex launcher is null, the safe call skips the launch.
                with(YandexSdkHolder.launcher) {
                    this?.launch(YandexAuthLoginOptions())
                }
            }

        }
    }

    /**
     * Undoes what `onSocialButtonClick` set up: removes the loader and turns touch back on. It
     * then asks the activity to show logged-in content.
     */
    private fun onSocialAuthSuccess() {
        removeLoader()
        val mainActivity = AppActions.activity
        mainActivity?.let {
            it.touchEnabled = true
        }
        mainActivity?.showLoggedInContent()
    }

    /**
     * Does the same cleanup as the success path but does not navigate anywhere.
     */
    private fun onSocialAuthDismissed() {
        removeLoader()
        AppActions.activity?.let {
            it.touchEnabled = true
        }
    }

    /**
     * Creates a centred title in medium weight. It is stretched between 24dp side margins,
     * top-constrained, and its height wraps the text.
     */
    fun createTitleLabel(text: String, textSize: Float): StyledTextView {
        return StyledTextView(text, FontWeight.MEDIUM).also {
            it.setTextColor(Color.parseColor("#111111"))
            it.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
            it.textSize = textSize
            layout.addView(it)

            layout.constrainStartAndEnd(it, 24.dp, 24.dp)
            layout.constrainTopToTop(it)
            layout.constrainSize(it, 0, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
