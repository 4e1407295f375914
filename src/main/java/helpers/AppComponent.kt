package helpers

import app.billing.AppActions

/** The app's parts the plan screen reads: its locale (right-to-left when the activity lays out so). */
object AppComponent {
    val locale = AppLocale
}

object AppLocale {
    /** Whether the activity's layout direction is right-to-left (MainActivity.isRtlLayout); false with no activity. */
    fun isRtl(): Boolean = AppActions.activity?.isRtlLayout() == true
}

fun appComponent(): AppComponent = AppComponent
