package extensions

/** OK/Cancel dialog with [title] and [subtitle]; [clazz] names the screen in the dialog's logged events. */
fun showConfirmDialog(
    title: String,
    subtitle: String,
    clazz: String?,
    onPositive: (() -> Unit)?,
    onNegative: (() -> Unit)?
) = common.showConfirmDialog(title, subtitle, clazz, onPositive, onNegative)
