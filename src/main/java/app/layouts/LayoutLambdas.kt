package app.layouts

/**
 * Small callbacks of the layouts; [kind] selects which one runs.
 * Kind 18: a row of the time zone popup was tapped. Row 0 is the auto-detected zone (null id),
 * row i + 1 is the picker's zone i; the picker shows it and reports its id.
 */
class LayoutLambdas(val kind: Int, val target: Any?) : (Int) -> Unit? {
    override fun invoke(index: Int): Unit? {
        val picker = target as TimezonePickerView
        val zoneId: Int? = if (index == 0) null else picker.timezones[index - 1].zoneId
        picker.updateLabel(zoneId)
        picker.selectedCallback?.invoke(zoneId)
        return Unit
    }
}
