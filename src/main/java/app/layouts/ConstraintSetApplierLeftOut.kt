package app.layouts

import config.AppConfig
import models.PickerOptions

/**
 * Branches of ConstraintSetApplier that no app code creates (KIND_OPTION_PICKER (18) is created nowhere, and OptionPicker stands nowhere; the other kinds stay); kept aside, not built: see README.
 */
private class ConstraintSetApplierLeftOut(
    val kind: Int,
    val payload: Any?,
) {
    private fun leftOutKinds(b: Any?): Any? = when (kind) {
        KIND_OPTION_PICKER -> { // OptionPicker selection
            val picker = payload as OptionPicker
            val position = b as Int
            // position 0 stands for the default value, the rest map to options
            if (position == 0) {
                val onSelected = picker.onSelected
                if (onSelected != null) {
                    PickerOptions.all
                    // Position 0 reports the current config value but clears the selection, so no
                    // option is shown as chosen.
                    onSelected.invoke(AppConfig.current().value)
                }
                picker.setSelected(null)
            } else {
                // Positions after 0 are shifted by one, so position 3 selects options[2].
                val value = picker.options[position - 1].value
                picker.onSelected?.invoke(value)
                picker.setSelected(value)
            }
            Unit
        }


        else -> Unit
    }

    companion object {
        const val KIND_OPTION_PICKER = 18
    }
}
