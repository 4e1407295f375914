/*
 * Builds the contact step of a booking form: name, e-mail and phone inputs, each followed by an
 * error label, then a timezone picker and, when showTimeShift is set, two clock labels. The
 * constructor values prefill the inputs and decide which error labels show at the start. When an
 * input gains focus, its callback switches the borders and hides that input's error. After a delay
 * it registers one global layout listener, which clears all focus once the soft keypad is gone.
 * While the view is attached, a main-looper handler refreshes the clocks every second; detaching
 * stops the handler and removes the listener.
 */
package app.fragments.plan.booking.components

import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.View
import android.view.ViewTreeObserver
import app.layouts.LineContainerLayout
import app.layouts.PhoneNumberInputLayout
import app.layouts.StyledTextView
import app.layouts.TextSpan
import app.layouts.TimezonePickerView
import app.layouts.ValidatedEditText
import app.billing.AppContext
import app.billing.Region2
import views.addItemsWithDefaults
import constraints.constrainHorizontally
import constraints.constrainSize
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import constraints.ConstraintHelper
import java.text.SimpleDateFormat
import java.time.ZoneId
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * restartTimer reads timezone as a whole number of hours from UTC, so 3 becomes +03:00 and -3
 * becomes -03:00.
 */
class SecondStepContentLayout(
    private val name: String,
    private val nameHint: String,
    private val errorName: String?,
    private val email: String,
    private val emailError: String?,
    private val phone: String,
    private val phoneRegion: Region2,
    private val phoneError: String?,
    private val timezone: Int,
    private val showTimeShift: Boolean,
) : LineContainerLayout(height = -2) {

    var nameEditBox: ValidatedEditText? = null
    private var nameErrorLbl: StyledTextView? = null
    var emailEditBox: ValidatedEditText? = null
    private var emailErrorLbl: StyledTextView? = null
    var phoneEditBox: PhoneNumberInputLayout? = null
    private var phoneErrorLbl: StyledTextView? = null
    var timeZoneSelector: TimezonePickerView? = null
    /**
     * treeListener is non-null from addObserver until removeObserver, and the null check in
     * addObserver keeps it to one registration.
     */
    private var treeListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private var currentTimeLbl: StyledTextView? = null
    private var moscowTimeLbl: StyledTextView? = null
    /**
     * restartTimer sets handler and updater together, and stopTimer clears them together.
     */
    private var handler: Handler? = null
    private var updater: Runnable? = null

    init {
        setBackgroundColor(Color.parseColor("#F3F7FC"))
        initUi()
    }

    /**
     * This runs when the phone region selector opens, and it leaves the phone field's own focus
     * alone.
     */
    private fun clearFocusAction() {
        nameEditBox?.clearFocus()
        emailEditBox?.clearFocus()
    }

    /**
     * Stopping any running loop first means two calls (createClockLayout, then onAttachedToWindow)
     * still leave a single refresh loop.
     */
    private fun restartTimer() {
        stopTimer()
        // A negative value already carries its minus sign, so only positive values get "+"
        // prepended; 0 becomes "+0", which is UTC.
        val userZone: TimeZone = if (timezone < 0) {
            TimeZone.getTimeZone(ZoneId.of(timezone.toString()))
        } else {
            TimeZone.getTimeZone(ZoneId.of("+$timezone"))
        }

        val userTimeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        userTimeFormat.setTimeZone(userZone)
        val moscowTimeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        moscowTimeFormat.setTimeZone(TimeZone.getTimeZone("Europe/Moscow"))
        handler = Handler(Looper.getMainLooper())
        updater = object : Runnable {
            override fun run() {
                // A single Date is read per pass, so both labels show the same instant in their
                // two zones.
                val date = Date()
                val currentTimeString = userTimeFormat.format(date)
                val moscowTimeString = moscowTimeFormat.format(date)
                currentTimeLbl?.setSpannableText(
                    listOf(
                        TextSpan(
                            "Ваше текущее время",
                            FontSpan(FontWeight.REGULAR, 14),
                            Color.parseColor("#878787")
                        ),
                        TextSpan(
                            " ($currentTimeString)",
                            FontSpan(FontWeight.REGULAR, 14),
                            null
                        )
                    )
                )
                moscowTimeLbl?.setSpannableText(
                    listOf(
                        TextSpan(
                            "Московское время",
                            FontSpan(FontWeight.REGULAR, 14),
                            Color.parseColor("#878787")
                        ),
                        TextSpan(
                            " ($moscowTimeString)",
                            FontSpan(FontWeight.REGULAR, 14),
                            null
                        )
                    )
                )
                // The repost goes through the field, so once stopTimer has nulled handler, a pass
                // that is already running schedules no further one.
                handler?.postDelayed(this, 1000L)
            }
        }
        // The first pass is posted at once, so the labels are filled without waiting a second.
        handler?.post(updater!!)
    }

    private fun stopTimer() {
        if (updater != null) {
            // The pending pass is removed before the references are dropped; otherwise it could
            // still run once more.
            handler?.removeCallbacks(updater!!)
        }
        handler = null
        updater = null
    }

    /**
     * Each focus-start handler follows the same order: highlight its own border, neutralise the
     * others, hide its own error, and then arm the keypad listener later.
     */
    private fun onNameFocusStart() {
        nameEditBox?.setFocusBorder()
        emailEditBox?.setNeutralBorder()
        phoneEditBox?.editText?.setNeutralBorder()
        nameEditBox?.requestFocusDelayed()
        nameErrorLbl?.visibility = View.GONE
        // The listener is added only after 300 ms, so a layout pass that runs before the keypad
        // has opened does not read as "keypad hidden" and clear the new focus at once.
        nameEditBox?.postDelayed({
            addObserver()
        }, 300L)
    }

    private fun onEmailFocusStart() {
        emailEditBox?.setFocusBorder()
        nameEditBox?.setNeutralBorder()
        phoneEditBox?.editText?.setNeutralBorder()
        emailEditBox?.requestFocusDelayed()
        emailErrorLbl?.visibility = View.GONE
        emailEditBox?.postDelayed({
            addObserver()
        }, 300L)
    }

    private fun onEmailDone() {
        phoneEditBox?.editText?.requestFocusDelayed()
    }

    /**
     * This handler repeats the border and error handling of the others, but it requests no focus
     * itself.
     */
    private fun onPhoneFocusStart() {
        phoneEditBox?.editText?.setFocusBorder()
        nameEditBox?.setNeutralBorder()
        emailEditBox?.setNeutralBorder()
        phoneErrorLbl?.visibility = View.GONE
        emailEditBox?.postDelayed({
            addObserver()
        }, 300L)
    }

    private fun addObserver() {
        if (treeListener == null) {
            treeListener = ViewTreeObserver.OnGlobalLayoutListener {
                val r = Rect()
                rootView.getWindowVisibleDisplayFrame(r)
                val screenHeight = rootView.height

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                val keypadHeight = screenHeight - r.bottom

                // Keypad hidden: drop the focus and stop listening.
                if (keypadHeight < screenHeight * 0.15) {
                    clearAllFocus()
                    removeObserver()
                }
            }
            // The listener is attached to the activity's mainLayout, not to this view. If the
            // activity or its layout is null, nothing is registered, yet treeListener stays set,
            // so later calls do not retry until removeObserver runs.
            AppContext.activity?.mainLayout?.viewTreeObserver?.addOnGlobalLayoutListener(
                treeListener
            )
        }
    }

    private fun removeObserver() {
        AppContext.activity?.mainLayout?.viewTreeObserver
            ?.removeOnGlobalLayoutListener(treeListener)
        treeListener = null
    }

    /**
     * Being public, this lets callers drop focus from all three inputs; it also unregisters the
     * keypad listener.
     */
    fun clearAllFocus() {
        nameEditBox?.clearFocus()
        emailEditBox?.clearFocus()
        phoneEditBox?.editText?.clearFocus()
        removeObserver()
    }

    /**
     * Each view is created and added in display order, and the error states from the constructor
     * are applied last.
     */
    private fun initUi() {
        nameEditBox = createEditBox(nameHint, InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
        nameEditBox?.setOnDoneCallback {
            focusEmail()
        }
        nameEditBox?.setOnFocusStartCallback {
            onNameFocusStart()
        }
        nameEditBox?.setText(name)
        nameErrorLbl = createErrorLabel()
        emailEditBox = createEditBox("E-mail", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        emailEditBox?.setText(email)
        emailEditBox?.setOnFocusStartCallback {
            onEmailFocusStart()
        }
        emailEditBox?.setOnDoneCallback {
            onEmailDone()
        }

        emailErrorLbl = createErrorLabel()
        phoneEditBox = PhoneNumberInputLayout(
            AppTypography.scaled(48),
            phoneRegion,
            phone,
        )
        phoneEditBox?.editText?.setText(phone)
        phoneEditBox?.editText?.setNeutralBorder()
        phoneEditBox?.keepBorder = true
        phoneEditBox?.regionSelectorOpenedCallback = {
            clearFocusAction()
        }
        addView(phoneEditBox)
        phoneEditBox?.onFocusStartCallback = {
            onPhoneFocusStart()
        }
        phoneErrorLbl = createErrorLabel()
        timeZoneSelector = TimezonePickerView(timezone)
        // This calls the layout's own clearFocus, not clearAllFocus, so the keypad listener stays
        // registered.
        timeZoneSelector!!.setSelectorPopupOpenedCallback {
            clearFocus()
        }
        addView(timeZoneSelector)

        var clockLayout: LineContainerLayout? = null
        if(showTimeShift) {
            clockLayout = createClockLayout(this)
        }
        // When showTimeShift is false, clockLayout is null and filterNotNull drops it.
        val viewWithoutErrors = listOf(
            nameEditBox, nameErrorLbl, emailEditBox, emailErrorLbl,
            phoneEditBox, phoneErrorLbl, timeZoneSelector, clockLayout,
        )

        viewWithoutErrors.filterNotNull().addItemsWithDefaults(
            this,
            sideMargin = AppTypography.scaled(4),
            spacing = AppTypography.scaled(10),
        )

        // Any non-null error marks the field's border and shows the text; null keeps the label
        // hidden, as createErrorLabel left it.
        if (errorName != null) {
            nameEditBox?.setErrorBorder()
            nameErrorLbl?.visibility = View.VISIBLE
            nameErrorLbl?.text = errorName
        } else {
            nameErrorLbl?.visibility = View.GONE
        }
        if (emailError != null) {
            emailEditBox?.setErrorBorder()
            emailErrorLbl?.visibility = View.VISIBLE
            emailErrorLbl?.text = emailError
        } else {
            emailErrorLbl?.visibility = View.GONE
        }
        if (phoneError != null) {
            phoneEditBox?.editText?.setErrorBorder()
            phoneErrorLbl?.visibility = View.VISIBLE
            phoneErrorLbl?.text = phoneError
        } else {
            phoneErrorLbl?.visibility = View.GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The timer is restarted on every attach, because onDetachedFromWindow stops it.
        if (showTimeShift) {
            restartTimer()
        }
    }

    override fun onDetachedFromWindow() {
        // Without these steps, the listener on mainLayout and the one-second reposts would keep
        // running after this view leaves the window.
        removeObserver()
        stopTimer()
        super.onDetachedFromWindow()
    }

    /**
     * This adds the clock row to column and the two labels to the row. It already starts the loop,
     * and onAttachedToWindow later replaces that loop with a fresh one.
     */
    private fun createClockLayout(column: LineContainerLayout): LineContainerLayout {
        val clockLayout = LineContainerLayout(height = -2)
        column.addView(clockLayout)
        currentTimeLbl = createTimeLabel(clockLayout)
        moscowTimeLbl = createTimeLabel(clockLayout)
        // The Moscow label is listed first, ahead of the user's own time.
        listOf(moscowTimeLbl, currentTimeLbl).filterNotNull().addItemsWithDefaults(
            clockLayout,
            sideMargin = AppTypography.scaled(6)
        )
        restartTimer()
        return clockLayout
    }

    private fun createTimeLabel(parent: LineContainerLayout): StyledTextView {
        val spansTime = ConstraintHelper.createLabel(
            2
        )
        parent.addView(spansTime)
        return spansTime
    }

    /**
     * Each box is added to this layout with a height of 48 scaled units, and it returns to the
     * neutral border whenever it loses focus.
     */
    private fun createEditBox(hint: String, iType: Int): ValidatedEditText {
        val editBox = ValidatedEditText()
        editBox.setTextSize(16f)
        editBox.maxLines = 1
        editBox.inputType = iType
        editBox.hint = hint
        editBox.setPaddingRelative(
            AppTypography.columnSpacing,
            0,
            AppTypography.columnSpacing,
            0
        )
        editBox.setTextColor(Color.parseColor("#111111"))
        editBox.setHintTextColor(Color.parseColor("#878787"))
        editBox.setNeutralBorder()
        editBox.setOnFocusEndCallback {
            editBox.setNeutralBorder()
        }
        addView(editBox)
        constrainHorizontally(editBox, 0)
        constrainSize(editBox, 0, AppTypography.scaled(48))
        return editBox
    }

    /**
     * The Done action on the name field moves focus straight to e-mail, while e-mail's Done moves
     * to the phone through a delayed request.
     */
    private fun focusEmail() {
        emailEditBox?.requestFocus()
    }

    /**
     * Labels start hidden; initUi shows the ones that have an error.
     */
    private fun createErrorLabel(): StyledTextView {
        val label = ConstraintHelper.createErrorLabel(12F)
        label.visibility = View.GONE
        label.setTextColor(Color.parseColor("#E34034"))
        addView(label)
        return label
    }
}
