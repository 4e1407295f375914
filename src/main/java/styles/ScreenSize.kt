package styles

import app.billing.AppActions.mainActivity
import app.callbacks2.ScreenSizeClass
import app.ui.util.AbstractDecoder.Companion.getScreenSizeClass

/** A phone under 4.5 inches, the same test WordsmanWorkFragment.isSmallPhone makes. */
val isSmallScreen: Boolean
    get() = getScreenSizeClass(mainActivity) == ScreenSizeClass.PHONE_LESS_THAN_4_5
