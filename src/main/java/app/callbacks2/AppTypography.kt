package app.callbacks2

import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface

import app.billing.AppContext
import app.ui.util.AbstractDecoder

var boldTypeface: Typeface? = null
var mediumTypeface: Typeface? = null
var regularTypeface: Typeface? = null
var monoTypeface: Typeface? = null

val scaleFactor by lazy { when {
    isTablet -> 1.5f
    isLandscape-> 1f
    else -> 1f
} }

/**
 * Lazy, so the orientation seen at first read stays fixed after rotation, unlike the isLandscape
 * getter.
 */
val textScale by lazy { if (isLandscape) 1f else 0.8f }

// Spacing vars
// -----------------------------------------------------------------------------
val columnSpacing by lazy { if (isTablet) 24 else 14 }
val dividerSpacing by lazy {  1 }
val spacingSmall by lazy { 8 }
val spacingLarge by lazy { 16 }

val isLandscape get() = AppContext.activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
/**
 * Evaluated once at file initialisation, using whatever activity AppContext holds at that moment.
 */
val isTablet = AbstractDecoder.getScreenSizeClass(AppContext.activity) == ScreenSizeClass.TABLET_SMALL
/**
 * Without an activity the scale defaults to 1, which counts as not large.
 */
val isLargeFont: Boolean get() = (AppContext.activity?.resources?.configuration?.fontScale ?: 1f) > 1.0

// Spacing  functions
fun getColumnSpacing() = columnSpacing
fun getSpacingSmall() = spacingSmall
fun getSpacingLarge() = spacingLarge

fun scaled(value: Int): Int {
    // Truncates toward zero: on a tablet, scaled(5) gives 7, not 7.5.
    return (scaleFactor * value).toInt()
}

fun getTextScale() : Float {
    return textScale
}

/**
 * A null context returns the platform default without caching, so a later call with a context
 * still loads and caches the asset.
 */
fun getRubikBold(context: Context?): Typeface {
    return context?.let {
        boldTypeface ?: Typeface.createFromAsset(it.assets, "fonts/rubik_bold.ttf").also {
            boldTypeface = it
        }
    } ?: Typeface.DEFAULT_BOLD
}

fun getRubikMedium(context: Context?): Typeface {
    return context?.let {
        mediumTypeface ?: Typeface.createFromAsset(it.assets, "fonts/rubik_medium.ttf").also {
            mediumTypeface = it
        }
    } ?: Typeface.DEFAULT
}

fun getMonoFont(context: Context?): Typeface {
    return context?.let {
        monoTypeface ?: Typeface.createFromAsset(it.assets, "fonts/IBMPlexMono-Medium.ttf").also {
            monoTypeface = it
        }
    } ?: Typeface.DEFAULT
}

fun getRubikRegular(context: Context?): Typeface {
    return context?.let {
        regularTypeface ?: Typeface.createFromAsset(it.assets, "fonts/rubik_regular.ttf").also {
            regularTypeface = it
        }
    } ?: Typeface.DEFAULT
}
