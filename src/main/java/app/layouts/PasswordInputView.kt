/*
 * Builds a password field that fills this layout, with an eye button overlaid near its end edge.
 * The button's ClickHandler2 of kind 0 receives this view, a Ref.IntRef holding the current icon
 * and the button itself, and it toggles masking through editText. The field starts masked with the
 * open-eye icon. Its end padding is widened once the button's drawable width is known.
 */
package app.layouts

import android.graphics.Color
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import com.puzzleenglish.main.R
import kotlin.jvm.internal.Ref
import app.callbacks2.AppTypography
import constraints.constrainHorizontally
import constraints.constrainSize
import constraints.constrainTopAndBottomMargins

/**
 * Поле [ValidatedEditText] для пароля с кнопкой показать/скрыть пароль (глаз).
 */
class PasswordInputView2(inputHeight: Int, hint: String) : LineContainerLayout(height = inputHeight) {

    private val passwordField = ValidatedEditText()

    /**
     * Exposed read-only so ClickHandler2 can change masking and selection on the private field.
     */
    val editText get() = passwordField

    init {

        passwordField.apply {
            textSize = 16f
            maxLines = 1
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            this.hint = hint
            transformationMethod = PasswordTransformationMethod()
            setPaddingRelative(AppTypography.getColumnSpacing(), 0, AppTypography.getColumnSpacing(), 0)
            setTextColor(Color.parseColor("#111111"))
            setHintTextColor(Color.parseColor("#878787"))
            setNeutralBorder()
            // The border switches to the focus style while focused and back to neutral afterwards.
            onFocusStartCallback = { setFocusBorder() }
            onFocusEndCallback = { setNeutralBorder() }
        }

        addView(passwordField)
        constrainHorizontally(this, passwordField, 0, 12)
        constrainTopAndBottomMargins(this, passwordField, 0, 0)
        constrainSize(this, passwordField, 0, 0)


        // The icon ref is shared with the click handler and must start in step with the masked
        // field set above, so the first click unmasks the text.
        var visibilityIconRef = Ref.IntRef()
        visibilityIconRef.element = R.drawable.ic_eye_open

        val visibilityButton = CachedImageView(visibilityIconRef.element)
        visibilityButton.apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setOnClickListener(ClickHandler2(this@PasswordInputView2, visibilityIconRef, visibilityButton, 0))
        }

        this.addView(visibilityButton)

        val constraintSet = ConstraintSet()
        // Cloned after both children are added, so the set includes them and keeps the constraints
        // already placed on the field.
        constraintSet.clone(this)
        val visibilityButtonId = visibilityButton.id
        // The button's end sits scaled(6) inside the field's end. The center call with bias 0.5
        // places it midway between the field's top and bottom.
        constraintSet.connect(visibilityButtonId, ConstraintSet.END, passwordField.id, ConstraintSet.END, AppTypography.scaled(6))
        // Кнопка привязана к верхней и нижней границе поля ввода.
        constraintSet.center(
            visibilityButtonId, passwordField.id, ConstraintSet.TOP, 0,
            passwordField.id, ConstraintSet.BOTTOM, 0, 0.5f
        )
        constraintSet.applyTo(this)

        // Правый отступ оставляет место под кнопку-глаз.
        passwordField.apply {
            // Replaces the padding set earlier. An end padding of scaled(12) plus the icon width
            // keeps text from running under the button.
            setPaddingRelative(
                AppTypography.getColumnSpacing(), 0,
                AppTypography.scaled(12) + visibilityButton.drawable.intrinsicWidth, 0
            )
        }

    }
}
