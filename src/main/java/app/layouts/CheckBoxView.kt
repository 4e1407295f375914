/*
 * Builds a 48-scaled checkbox tinted with the given color int and gives it a fresh view id. The
 * activity must exist at construction. isChecked is cleared before the listener is attached, so
 * init fires no change. Because of that, the drawable picked at the end is always ic_check_off.
 */
package app.layouts

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import com.puzzleenglish.main.R
import app.callbacks2.AppTypography
import app.billing.AppActions

class CheckBoxView(checkedColorHex: Int) : AppCompatCheckBox(
    AppActions.activity!!, null, R.attr.checkboxStyle
) {

    @JvmField
    var checkBoxCallback: ((Boolean) -> Unit)? = null

    /** Sets [checkBoxCallback] from a dispatcher that takes the checked state (ConstraintSetApplier). */
    @JvmName("setCheckBoxCallbackFn")
    fun setCheckBoxCallback(callback: (Any?) -> Any?) {
        // Wraps a generic one-argument function as the checked-state callback and discards its
        // result.
        checkBoxCallback = { checked -> callback(checked) }
    }
    @JvmField
    var canTriggerCheckboxCallback: Boolean = true

    init {
        layoutParams = ViewGroup.LayoutParams(
            AppTypography.scaled(48),
            AppTypography.scaled(48)
        )
        id = View.generateViewId()

        this.isChecked = false
        buttonTintList = ColorStateList.valueOf(checkedColorHex)
        isEnabled = true

        setOnCheckedChangeListener(CheckBoxCheckedListener(this))

        setButtonDrawable(if (isChecked) R.drawable.ic_check_on else R.drawable.ic_check_off)
    }
}
