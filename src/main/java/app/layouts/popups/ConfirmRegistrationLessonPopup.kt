package app.layouts.popups

import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.api.ApiClient
import app.billing.AppUtils
import app.callbacks6.ConfirmRegistrationLessonPopupClickListener
import app.callbacks6.ConfirmRegistrationLessonPopupSupplier
import app.clicks2.ViewClickDispatcher
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import app.evsator.PlanData
import app.fragments.plan.booking.model.LessonBookingStep
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.ValidatedEditText
import com.puzzleenglish.main.R
import constraints.ConstraintHelper
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The last step of the lesson booking (LessonBookingViewModel shows it once a slot is picked): the
 * booking's data ([LessonBookingStep.Confirm]: name, e-mail, phone, date) and a box for the
 * confirmation code (4 digits, as LessonBookingConfirmCodeData says).
 *
 * Under the box, two links ask for a new code (ConfirmRegistrationLessonPopupClickListener): again by
 * SMS, or by a call. The requests that check the code and register the lesson stand nowhere in the
 * tree; their answers come in through the statics below (ConfirmRegistrationLessonPopupFunction
 * kinds 0, 1 and 2): a wrong code is shown under the box, a failed registration calls
 * [errorCallback], a booked lesson calls [doneCallback]; both close it.
 */
class ConfirmRegistrationLessonPopup(data: LessonBookingStep.Confirm) : BasePopup(BasePopup.PopupType.CENTER, data) {

    var errorCallback: (() -> Unit)? = null
    var doneCallback: ((PlanData) -> Unit)? = null

    private var codeBox: ValidatedEditText? = null
    private var errorLabel: StyledTextView? = null

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)
        val confirm = data as LessonBookingStep.Confirm
        container.setCornerRadiusAndColor(AppTypography.scaled(12), Color.WHITE)
        container.clipToOutline = true

        val closeView = CachedImageView(R.drawable.ic_close_pe)
        closeView.setColorFilter(Color.parseColor("#B2B2B2"))
        closeView.setOnClickListener(ViewClickDispatcher(22, this))
        container.addView(closeView)

        // The booking's data, one line each; the phone with its region's dialing code.
        val rows = listOf(
            confirm.name,
            confirm.email,
            "+" + confirm.region.regionDigitCode + " " + confirm.phone,
            confirm.date
        ).filter { it.isNotEmpty() }.map { text ->
            StyledTextView(text, FontWeight.REGULAR).apply {
                textSize = 16f
                setTextColor(Color.parseColor("#111111"))
                container.addView(this)
            }
        }

        val box = ValidatedEditText().apply {
            setTextSize(16f)
            maxLines = 1
            inputType = InputType.TYPE_CLASS_NUMBER
            filters = arrayOf(InputFilter.LengthFilter(4))
            setPaddingRelative(AppTypography.columnSpacing, 0, AppTypography.columnSpacing, 0)
            setTextColor(Color.parseColor("#111111"))
            setNeutralBorder()
            // The window takes the keyboard only while the box has focus, as in the other popups.
            val digits = arrayListOf<Any>(this)
            onFocusStartCallback = ConfirmRegistrationLessonPopupSupplier(this@ConfirmRegistrationLessonPopup, this, digits, 0) as () -> Unit
            onFocusEndCallback = ConfirmRegistrationLessonPopupSupplier(this@ConfirmRegistrationLessonPopup, this, digits, 1) as () -> Unit
            setOnClickListener(ViewClickDispatcher(23, this))
            onTextChanged = {
                setNeutralBorder()
                errorLabel?.text = ""
            }
        }
        codeBox = box
        container.addView(box)

        val error = StyledTextView("").apply {
            textSize = 14f
            setTextColor(Color.parseColor("#FF5B5B"))
        }
        errorLabel = error
        container.addView(error)

        // A new code to the booking's phone: kind 0 again by SMS, kind 1 by a call.
        val codeLinks = listOf("Прислать код ещё раз", "Получить код звонком").mapIndexed { kind, text ->
            StyledTextView(text, FontWeight.MEDIUM).apply {
                textSize = 14f
                setTextColor(Color.parseColor("#3F8AE0"))
                setOnClickListener(ConfirmRegistrationLessonPopupClickListener(this@ConfirmRegistrationLessonPopup, confirm, kind))
                container.addView(this)
            }
        }

        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        with(constraintSet) {
            connect(closeView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(10))
            connect(closeView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(10))
            constrainHeight(ConstraintHelper.constrainWidth(closeView, 28, closeView.id, this), AppTypography.scaled(28))

            var previousId = closeView.id
            for (view in rows + listOf(box, error) + codeLinks) {
                connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(16))
                connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(16))
                connect(view.id, ConstraintSet.TOP, previousId, ConstraintSet.BOTTOM, AppTypography.scaled(8))
                constrainWidth(view.id, 0)
                previousId = view.id
            }
            constrainHeight(box.id, AppTypography.scaled(48))
            connect(codeLinks.last().id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(24))
        }
        constraintSet.applyTo(container)
    }

    /**
     * Fixed width scaled from 310, as the other centred popups.
     */
    override val popupWidth: Int get() = AppTypography.scaled(310)

    companion object {
        @JvmStatic
        fun onCloseClicked(popup: ConfirmRegistrationLessonPopup, view: View) {
            popup.closePopup()
        }

        /** A tap on the code box puts the cursor in it and brings the keyboard. */
        @JvmStatic
        fun onCodeBoxClicked(box: ValidatedEditText, view: View) {
            box.focusField()
            box.showKeyboard()
        }

        @JvmStatic
        fun onNewCodeClicked(popup: ConfirmRegistrationLessonPopup, registration: LessonBookingStep.Confirm, view: View) =
            requestCode(popup, registration, "sms")

        @JvmStatic
        fun onNewCodeTypeClick(popup: ConfirmRegistrationLessonPopup, registration: LessonBookingStep.Confirm, view: View) =
            requestCode(popup, registration, "call")

        /**
         * POST /mentors/student/schedule/lessons/code (a path the code names nowhere, see README) with
         * the phone as bookLesson sends it (dialing code and digits) and the way ([type]): the old code
         * is cleared from the box, a failed request is shown under it.
         */
        private fun requestCode(popup: ConfirmRegistrationLessonPopup, registration: LessonBookingStep.Confirm, type: String) {
            val body = JsonObject(mapOf(
                "phone" to JsonPrimitive(registration.region.regionDigitCode + registration.phone.filter { it.isDigit() }),
                "type" to JsonPrimitive(type)
            ))
            ApiClient(7).postJsonDefault<Boolean>("/mentors/student/schedule/lessons/code", AppUtils.json.encodeToString(JsonObject.serializer(), body)) { sent ->
                popup.codeBox?.setText("")
                if (!sent) onCheckCodeError(popup, "Не удалось отправить код")
            }
        }

        /** The code box got focus: the window takes the keyboard ([digits]: the box's views). */
        @JvmStatic
        fun onCodeInputFocused(popup: ConfirmRegistrationLessonPopup, box: ValidatedEditText, digits: ArrayList<*>): Any {
            popup.popupWindow?.isFocusable = true
            popup.popupWindow?.update()
            return Unit
        }

        @JvmStatic
        fun onCodeInputUnfocused(popup: ConfirmRegistrationLessonPopup, box: ValidatedEditText, digits: ArrayList<*>): Any {
            popup.popupWindow?.isFocusable = false
            popup.popupWindow?.update()
            return Unit
        }

        /** The code was not accepted: the message goes under the code box. */
        @JvmStatic
        fun onCheckCodeError(popup: ConfirmRegistrationLessonPopup, message: String?): Any {
            popup.codeBox?.setErrorBorder()
            popup.errorLabel?.text = message ?: ""
            return Unit
        }

        /** The registration failed after the code: the caller shows its error screen. */
        @JvmStatic
        fun onConfirmCodeFailed(popup: ConfirmRegistrationLessonPopup, message: String?): Any {
            popup.errorCallback?.invoke()
            popup.closePopup()
            return Unit
        }

        /** The lesson is booked: the caller shows the final step with it. */
        @JvmStatic
        fun onCheckCodeSucceeded(popup: ConfirmRegistrationLessonPopup, plan: PlanData): Any {
            popup.doneCallback?.invoke(plan)
            popup.closePopup()
            return Unit
        }
    }
}
