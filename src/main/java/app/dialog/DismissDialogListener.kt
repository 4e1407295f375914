/*
 * Click listener that dismisses its dialog on every click, whatever the variant value holds.
 */
package app.dialog

import android.view.View
import androidx.appcompat.app.AlertDialog

class DismissDialogListener(@JvmField val dialog: AlertDialog, @JvmField val variant: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (variant) {
            0 -> dialog.dismiss()
            else -> dialog.dismiss()
        }
    }
}
