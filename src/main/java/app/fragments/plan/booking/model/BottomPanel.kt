/*
 * Holds the state and action for the booking screen's bottom bar. Default shows a disabled next
 * button with localized text, hides the back button and bottom text, and does nothing on next.
 */
package app.fragments.plan.booking.model

import localization.Strings

data class BottomPanel(
    val nextText: String,
    val nextEnabled: Boolean,
    val showBackButton: Boolean,
    val showBottomText: Boolean,
    val onNext: () -> Unit,
) {
    companion object {
        val Default = BottomPanel(
            nextText = Strings.localized("next_step"),
            nextEnabled = false,
            showBackButton = false,
            showBottomText = false,
            onNext = { }
        )
    }
}
