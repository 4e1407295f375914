/*
 * Builds a phone number row from an edit text and a tappable region selector that shows a flag, a
 * down arrow and the dialing code. The constructor parses the given number down to its national
 * digits and wires the edit text's focus, text and done events through CallbackInvoker2 objects
 * bound to this layout. It also attaches an ActionClickListener3 that opens the region popup. The
 * public callback fields start as null for the owner to set.
 */
package app.layouts

import android.graphics.Color
import android.text.InputType
import app.billing.AppActions
import app.billing.Region2
import app.callbacks2.AppTypography
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.puzzleenglish.main.R
import constraints.applyConstraints
import constraints.constrainHorizontally
import constraints.constrainSize
import constraints.constrainTopAndBottomMargins

/** A phone-number input: region selector (flag, arrow and dialing code) and an edit text. */
class PhoneNumberInputLayout(height: Int, currentRegion: Region2, phoneNumber: String) : LineContainerLayout(height = height) {
    @JvmField
    var onFocusStartCallback: (() -> Unit)? = null
    @JvmField
    var onFocusEndCallback: (() -> Unit)? = null
    @JvmField
    var onTextChanged: (() -> Unit)? = null
    @JvmField
    var onDoneCallback: (() -> Unit)? = null
    /**
     * Invoked by ActionClickListener3 when the selector is tapped, before the region popup is
     * shown.
     */
    var regionSelectorOpenedCallback: (() -> Unit)? = null
    /**
     * The setter is renamed on the JVM because the explicit setRegionSelectedCallback below would
     * otherwise share its JVM signature.
     */
    @set:JvmName("assignRegionSelectedCallback")
    var regionSelectedCallback: (() -> Unit)? = null
    fun setRegionSelectedCallback(value: (() -> Unit)?) { regionSelectedCallback = value }
    @JvmField
    var keepBorder = false

    @JvmField
    val editText: ValidatedEditText

    init {
        // Takes the national number of the first match found in the given text.
        val phoneString: String = try {
            val phoneUtil = PhoneNumberUtil.getInstance()
            // With a null default region, findNumbers only recognises numbers written in
            // international form with a leading plus. A bare local number therefore leaves the
            // field empty. For a match, the country code is dropped and only nationalNumber is
            // kept.
            val match = phoneUtil.findNumbers(phoneNumber, null).firstOrNull()
            val number = match?.number()
            if (number != null) number.nationalNumber.toString() else ""
        } catch (exception: NumberParseException) {
            ""
        }
        editText = ValidatedEditText().apply {
            this.setText(phoneString)
            this.setTextSize(16f)
            this.maxLines = 1
            this.inputType = InputType.TYPE_CLASS_PHONE
            this.hint = ""
            this.setPaddingRelative(AppTypography.columnSpacing, 0, AppTypography.columnSpacing, 0)
            this.setTextColor(Color.parseColor("#111111"))
            this.setHintTextColor(Color.parseColor("#878787"))
            // The CallbackInvoker2 objects get indexes 0 to 3, in the order focus start, focus
            // end, text changed and done.
            this.setOnFocusStartCallback(CallbackInvoker2(this@PhoneNumberInputLayout, 0))
            this.setOnFocusEndCallback(CallbackInvoker2(this@PhoneNumberInputLayout, 1))
            this.setOnTextChanged(CallbackInvoker2(this@PhoneNumberInputLayout, 2))
            this.setOnDoneCallback(CallbackInvoker2(this@PhoneNumberInputLayout, 3))
        }
        // The edit text is added before the region selector. Later children draw on top, so the
        // selector stays above the field.
        addView(editText)
        constrainHorizontally(editText, 0, 12)
        constrainTopAndBottomMargins(editText, 0, 0)
        constrainSize(editText, 0, 0)

        val regionSelectorLayout = LineContainerLayout(-2)
        addView(regionSelectorLayout)

        applyConstraints(androidx.compose.foundation.lazy.layout.zzal(9, regionSelectorLayout, this))

        // A region code such as "GB" gives the asset path webp/flags/gb.webp.
        val flagImageLayout = CachedImageView(currentRegion.regionCode.lowercase()
            .let { "webp/flags/$it.webp" })

        regionSelectorLayout.addView(flagImageLayout)

        val flagDropdownImageLayout = CachedImageView(R.drawable.ic_flag_selector_arrow_down, true)
        flagDropdownImageLayout.setColorFilter(Color.parseColor("#4E4E4E"))

        regionSelectorLayout.addView(flagDropdownImageLayout)

        // A regionDigitCode of 44 is shown as "+44".
        val regionCode = "+" + currentRegion.regionDigitCode
        val regionCodeLayout = StyledTextView(regionCode)

        regionCodeLayout.apply {
            this.setTextSize(16f)
            this.setTextColor(Color.parseColor("#111111"))
        }

        regionSelectorLayout.addView(regionCodeLayout)

        regionSelectorLayout.setOnClickListener(ActionClickListener3(this, flagImageLayout,
            currentRegion, regionCodeLayout, regionSelectorLayout, 0
        ))

        regionSelectorLayout.applyConstraints(ConstraintSetApplier2(flagImageLayout,
            flagDropdownImageLayout, regionCodeLayout))

        // Posting defers PaddingUpdater to a later turn of the UI thread's queue, after init has
        // returned.
        post(PaddingUpdater(this, regionSelectorLayout, 0))
    }
}
