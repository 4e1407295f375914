package core

import app.billing.ViewIds

/** How a screen replaces the current one; DEFAULT is the tab tag PersonalPlanSettingsPopup passes (ViewIds.defaultValue). */
object ScreenTransition {
    val DEFAULT: String get() = ViewIds.defaultValue
}
