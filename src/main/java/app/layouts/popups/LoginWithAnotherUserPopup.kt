/*
 * Shows a centred popup where a numeric user id is typed, plus a button that sends that id to the
 * user-token endpoint. createContent builds the field and stores it in editText, so startLogin and
 * closePopup can clear its focus later. A tap reads the text, and startLogin locks touch before
 * sending the request. One of the handlers passed with the request shows an alert whose button
 * calls restartApp, which relaunches MainActivity and ends the process.
 */
package app.layouts.popups

import android.content.Intent
import android.graphics.Color
import android.text.InputType
import androidx.compose.foundation.lazy.layout.zzal
import androidx.constraintlayout.widget.ConstraintSet
import app.MainActivity
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.ValidatedEditText
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import app.billing.AppActions
import app.ui.util.AbstractDecoder.Companion.showAlertDialog
import app.api.ApiClient

class LoginWithAnotherUserPopup : BasePopup(BasePopup.PopupType.CENTER, null) {

    /**
     * Null until createContent assigns it on its last line, so every use goes through a safe call.
     */
    private var editText: ValidatedEditText? = null

    /**
     * A null id returns before touch is locked. Of the two blocks handed over with the request,
     * the first turns touch back on and shows a failure alert. The second drops focus from the
     * field and shows an alert whose button restarts the app.
     */
    private fun startLogin(userId: Long?) {
        if (userId == null) return
        val ac = AppActions.activity
        ac?.touchEnabled = false
        ApiClient(7).request(
            "/users/auth/user-token",
            listOf(Pair("user_id", userId.toString())),
            zzal(26,
                {
                    AppActions.activity?.touchEnabled = true
                    showAlertDialog("Ошибка", "Не получилось залогиниться", this::class.simpleName) {}
                },
                {
                    editText?.clearFocus()
                    showAlertDialog(
                        "Успех",
                        "Логин завершен. Перезапустите приложение или нажмите \u041e\u041a и приложение перезапустится",
                        LoginWithAnotherUserPopup::class.simpleName
                    ) {
                        restartApp()
                    }
                }
            )
        )
    }

    /**
     * The clear-task and new-task flags start MainActivity with an empty back stack. startActivity
     * is called before exit(0), so the launch is already requested when the process ends.
     */
    private fun restartApp() {
        val intent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        Runtime.getRuntime().exit(0)
    }

    override fun closePopup() {
        editText?.clearFocus()
        super.closePopup()
    }

    override val popupWidth get() = AppTypography.scaled(300)

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)
        container.setCornerRadiusAndColor(AppTypography.scaled(20), Color.WHITE)

        val editText = ValidatedEditText().apply {
            textSize = 16f
            maxLines = 1
            inputType = InputType.TYPE_CLASS_NUMBER
            hint = "userId"
            setPaddingRelative(AppTypography.columnSpacing, 0, AppTypography.columnSpacing, 0)
            setTextColor(Color.parseColor("#111111"))
            setHintTextColor(Color.parseColor("#878787"))
            setNeutralBorder()
        }.also { editText ->
            editText.requestFocusDelayed()
            // The popup window is made focusable only while the field has focus, so keyboard input
            // can reach it. update() makes the changed flag take effect on the window already
            // shown. Losing focus reverses both steps and restores the neutral border.
            editText.onFocusStartCallback = {
                popupWindow?.isFocusable = true
                popupWindow?.update()
                editText.requestFocusDelayed()
                editText.setFocusBorder()
            }
            editText.onFocusEndCallback = {
                popupWindow?.isFocusable = false
                popupWindow?.update()
                editText.setNeutralBorder()
            }
        }

        container.addView(editText)

        val labelBox = LabelBox(height = AppTypography.scaled(48)).apply {
            setTextStyle("Залогиниться", FontWeight.REGULAR, 20f)
            setColor(Color.parseColor("#3CBB5F"))
            setOnClickListener {
                // The text is read at click time. A null result from toLongOrNull leaves startLogin
                // with nothing to do.
                startLogin(editText.text?.toString()?.toLongOrNull())
            }
        }

        container.addView(labelBox)

        // Sides: 3 = top, 4 = bottom, 6 = start, 7 = end; target id 0 is the parent
        ConstraintSet().apply {
            clone(container)
            connect(editText.id, 6, 0, 6, AppTypography.scaled(24))
            connect(editText.id, 7, 0, 7, AppTypography.scaled(24))
            connect(editText.id, 3, 0, 3, AppTypography.scaled(24))
            // A width of 0 is match constraints, so the field spans the popup minus 24 scaled
            // units on each side. Its height is fixed at 48.
            constrainWidth(editText.id, 0)
            constrainHeight(editText.id, AppTypography.scaled(48))
            connect(labelBox.id, 6, editText.id, 6)
            connect(labelBox.id, 7, editText.id, 7)
            // The button sits 24 below the field and 24 above the parent's bottom, which sets the
            // popup's height. Sharing the field's start and end gives both the same width.
            connect(labelBox.id, 3, editText.id, 4, AppTypography.scaled(24))
            connect(labelBox.id, 4, 0, 4, AppTypography.scaled(24))
            constrainWidth(labelBox.id, 0)
            applyTo(container)
        }

        this@LoginWithAnotherUserPopup.editText = editText
    }
}
