/*
 * Holds app-wide sizes, device-state checks and font loaders as top-level members, and
 * AppTypography re-exposes them under the many names screens use, with JvmStatic and JvmName
 * giving Java callers static names. Sizes come from a base value multiplied by scaleFactor, and
 * typefaces are loaded from assets once and cached in the four vars. Lazy values are fixed at
 * their first read, while isLandscape and isLargeFont ask the current activity's configuration on
 * every read.
 */
package app.callbacks2

import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface

import app.billing.AppContext
import app.ui.util.AbstractDecoder
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Caches shared by the typeface getters; each stays null until its getter is first called with a
 * non-null context.
 */
var boldTypeface: Typeface? = null
var mediumTypeface: Typeface? = null
var regularTypeface: Typeface? = null
var monoTypeface: Typeface? = null

/**
 * Read once: a tablet scales every size by 1.5, anything else by 1.
 */
val scaleFactor by lazy { when {
    isTablet -> 1.5f
    isLandscape-> 1f
    else -> 1f
} }

/**
 * Fixed by the orientation at first read, 1 in landscape and 0.8 otherwise, and not updated when
 * the device rotates.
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
 * Computed once, when this file's top-level state is initialised, from whatever activity
 * AppContext holds at that moment.
 */
val isTablet = AbstractDecoder.getScreenSizeClass(AppContext.activity) == ScreenSizeClass.TABLET_SMALL
/**
 * True only when the system font scale exceeds 1; with no activity the scale falls back to 1, so
 * this is false.
 */
val isLargeFont: Boolean get() = (AppContext.activity?.resources?.configuration?.fontScale ?: 1f) > 1.0

// Spacing  functions
@JvmName("columnSpacingOf")
fun getColumnSpacing() = columnSpacing
/**
 * These JvmName attributes, like the one above, keep the functions from clashing on the JVM with
 * the getters of the same-named vals above.
 */
@JvmName("spacingSmallOf")
fun getSpacingSmall() = spacingSmall
@JvmName("spacingLargeOf")
fun getSpacingLarge() = spacingLarge

/**
 * The product is truncated toward zero: on a tablet 16 becomes 24, 12 becomes 18 and 8 becomes 12;
 * elsewhere values pass through unchanged.
 */
fun scaled(value: Int): Int {
    return (scaleFactor * value).toInt()
}

@JvmName("textScaleOf")
fun getTextScale() : Float {
    return textScale
}

/**
 * A null context returns the platform default and leaves the cache alone. Otherwise the first call
 * loads the asset and later calls return the cached typeface, whatever context they pass. The
 * other three getters follow the same pattern.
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

/**
 * The sizes above, under the names screens read them by. Margins and radii are scaled like every
 * other size.
 */
object AppTypography {
    @JvmStatic
    fun scaled(value: Int): Int = app.callbacks2.scaled(value)

    @JvmStatic
    fun getScaled(value: Int): Int = scaled(value)

    @JvmStatic
    fun dp(value: Int): Int = app.callbacks2.dp(value)

    /**
     * A member extension, so 12.dp works only inside this object or where the object is brought
     * into scope.
     */
    val Int.dp: Int get() = dp(this)

    @JvmStatic
    fun dpToPx(value: Int): Int = dp(value)

    @JvmStatic
    fun toPx(value: Int): Int = dp(value)

    /**
     * The JvmName on this getter avoids a JVM clash with the JvmStatic getColumnSpacing below; the
     * same holds for the other renamed getters.
     */
    @get:JvmName("columnSpacingValue")
    val columnSpacing: Int get() = app.callbacks2.columnSpacing

    fun columnSpacing(): Int = columnSpacing

    @JvmStatic
    fun getColumnSpacing(): Int = columnSpacing

    @get:JvmName("spacingSmallValue")
    val spacingSmall: Int get() = app.callbacks2.spacingSmall

    fun spacingSmall(): Int = spacingSmall

    @JvmStatic
    fun getSpacingSmall(): Int = spacingSmall

    @get:JvmName("spacingLargeValue")
    val spacingLarge: Int get() = app.callbacks2.spacingLarge

    @JvmStatic
    fun getSpacingLarge(): Int = spacingLarge

    /**
     * Wraps the current value in a new, already initialised Lazy on each read.
     */
    val dividerSpacing: Lazy<Int> get() = lazyOf(app.callbacks2.dividerSpacing)

    @get:JvmName("textScaleValue")
    val textScale: Float get() = app.callbacks2.textScale

    @JvmStatic
    fun getTextScale(): Float = textScale

    val isTablet: Boolean get() = app.callbacks2.isTablet

    @get:JvmName("isLandscapeValue")
    val isLandscape: Boolean get() = app.callbacks2.isLandscape

    fun isLandscape(): Boolean = isLandscape

    @JvmStatic
    fun getIsLandscape(): Boolean = isLandscape

    @get:JvmName("isLargeFontValue")
    val isLargeFont: Boolean get() = app.callbacks2.isLargeFont

    fun isLargeFont(): Boolean = isLargeFont

    val sideMargin: Int get() = scaled(16)

    fun sideMargin(): Int = sideMargin

    /** The side margin of tablet lists: 40 against the usual 16. */
    fun largeSideMargin(): Int = scaled(40)

    val defaultSpacing: Int get() = scaled(16)

    fun defaultSpacing(): Int = defaultSpacing

    val innerMargin: Int get() = scaled(12)

    fun innerMargin(): Int = innerMargin

    val outerMargin: Int get() = scaled(16)

    val screenMarginsAndSpacing: Int get() = scaled(16)

    val inputPadding: Int get() = scaled(12)

    fun horizontalMargin(): Int = scaled(16)

    fun defaultMargin(): Int = scaled(16)

    @JvmStatic
    fun getDefaultMargin(): Int = defaultMargin()

    @JvmStatic
    fun getDefaultPadding(): Int = scaled(12)

    fun itemSpacing(): Int = scaled(8)

    fun cardContentInset(): Int = scaled(16)

    fun screenInset(): Int = scaled(16)

    /**
     * The radius is scaled and then widened to Float, so 8 gives 12f on a tablet.
     */
    val CORNER_RADIUS: Float get() = scaled(8).toFloat()

    @get:JvmName("cornerRadiusValue")
    val cornerRadius: Float get() = CORNER_RADIUS

    val cornerRadiusUnit: Float get() = CORNER_RADIUS

    @JvmStatic
    fun getCornerRadius(): Float = CORNER_RADIUS

    @JvmStatic
    fun getRubikBold(context: Context?): Typeface = app.callbacks2.getRubikBold(context)

    @JvmStatic
    fun getRubikMedium(context: Context?): Typeface = app.callbacks2.getRubikMedium(context)

    @JvmStatic
    fun getRubikRegular(context: Context?): Typeface = app.callbacks2.getRubikRegular(context)

    @JvmStatic
    fun getMonoFont(context: Context?): Typeface = app.callbacks2.getMonoFont(context)

    /** The size the scaled margins start from. */
    const val BASE_SIZE: Int = 16

    fun spacingLarge(): Int = spacingLarge

    fun textScale(): Float = textScale

    fun cornerRadius(): Float = app.callbacks2.cornerRadius()

    fun defaultCornerRadius(): Float = app.callbacks2.defaultCornerRadius()

    fun horizontalInset(): Int = columnSpacing

    fun sidePadding(): Int = sideMargin

    /** Text size in scale-independent pixels, for Compose text. */
    fun textSize(value: Int): TextUnit = value.sp

    /** The screen's side margin: a filter bar's leading space, a word row's inset. */
    fun screenWidth(): Int = spacingLarge

    /** Wide enough for the tablet layouts: a landscape screen. */
    fun isWideScreen(): Boolean = isLandscape
}

/**
 * Top-level forwarder to dp, for callers outside AppTypography.
 */
fun dpToPx(value: Int): Int = dp(value)
