/*
 * Collects top-level helpers for view backgrounds, elevation, pixel sizes and screen names, plus
 * routines that make the gms package the app's notification delegate on Android 10 and later.
 * initializeProxyNotifications reads the manifest flag and hands it to
 * setNotificationDelegateEnabled, which records in the messaging preferences that setup ran, so
 * later calls skip it; isProxyNotificationEnabled reads the delegate back. Most background helpers
 * build a new GradientDrawable and replace the view's background, so any earlier background is
 * lost. The short functions near the end mostly forward to the ones above, converting Int
 * arguments to Float and giving Java callers distinct names.
 */
package app.callbacks2

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.BlendMode
import android.graphics.Insets
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Binder
import android.os.Build
import android.os.Trace
import android.util.Log
import android.view.View
import app.callbacks2.AppTypography

import androidx.annotation.ColorInt
import android.graphics.BlendModeColorFilter

import app.fragments.PEFragmentLayout
import app.layouts.LineContainerLayout
import app.layouts.SpanDimens
import app.layouts.StyledTextView
import app.layouts.popups.BasePopup

import com.google.android.gms.common.util.PlatformVersion

import com.google.android.gms.tasks.Tasks
import app.billing.AppActions
import com.google.android.gms.tasks.TaskCompletionSource
import app.ui.util.AbstractDecoder

/**
 * Acts only when the caller's uid is the app's own; otherwise it logs and returns without touching
 * the preferences or the delegate. The finally block completes the task on every path, including
 * that early return and any exception.
 */
fun setNotificationDelegateEnabled(context: Context, enabled: Boolean, completion: TaskCompletionSource<Void>) {
    try {
        if (Binder.getCallingUid() != context.applicationInfo.uid) {
            Log.e(
                "FirebaseMessaging",
                "error configuring notification delegate for package " + context.packageName
            )
            return
        }
        // The flag is written before the delegate changes, so initializeProxyNotifications will
        // not run again even if a later step throws.
        val editor = AbstractDecoder.getFirebaseMessagingPrefs(context).edit()
        editor.putBoolean("proxy_notification_initialized", true)
        editor.apply()
        val notificationManager = context.getSystemService(NotificationManager::class.java)!!
        // Disabling clears the delegate only when it is currently the gms package, so a delegate
        // set to any other package is left as it is.
        if (enabled) {
            notificationManager.setNotificationDelegate("com.google.android.gms")
        } else if ("com.google.android.gms" == notificationManager.getNotificationDelegate()) {
            notificationManager.setNotificationDelegate(null)
        }
    } finally {
        completion.setResult(null)
    }
}

fun tintDrawable(
    drawable: Drawable,
    @ColorInt color: Int
) {
    // Both branches use SRC_IN, so the drawable keeps its alpha shape and takes the given color;
    // API 29 and later use BlendModeColorFilter, older versions use the deprecated PorterDuff
    // overload.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        drawable.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_IN)
    } else {
        @Suppress("DEPRECATION")
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}

fun View.removeElevation() {
    elevation = 0f
}

fun View.addElevation() {
    // Elevation is in pixels, so this is 3 px whatever the screen density.
    elevation = 3f
}

/**
 * Walks up the parent chain and returns the simple class name of the first popup
 * or of the fragment hosted by the first fragment layout, or null if none is found.
 */
fun View.hostScreenName(): String? {
    // Starts from the direct parent, so the receiver itself is never matched; recursion ends at
    // the first parent that is not a View, such as the view root, giving null.
    val parentView = parent as? View
    if (parentView != null) {
        if (parentView is BasePopup) {
            return parentView::class.simpleName
        }
        if (parentView is PEFragmentLayout) {
            return parentView.fragment::class.simpleName
        }
        return parentView.hostScreenName()
    }
    return null
}

fun initializeProxyNotifications(context: Context) {
    // Runs only until the preferences flag is set, which setNotificationDelegateEnabled does once
    // its uid check passes.
    if (!AbstractDecoder.getFirebaseMessagingPrefs(context).getBoolean("proxy_notification_initialized", false)) {
        // Delegation defaults to true unless the manifest meta-data key is present; a missing
        // package manager, application info or meta-data bundle, or an unknown package, also
        // yields true.
        val enabled: Boolean = try {
            val applicationContext = context.applicationContext
            val packageManager = applicationContext.packageManager
            if (packageManager != null) {
                val applicationInfo = packageManager.getApplicationInfo(
                    applicationContext.packageName,
                    PackageManager.GET_META_DATA
                )
                if (applicationInfo != null) {
                    val metaData = applicationInfo.metaData
                    if (metaData != null
                        && metaData.containsKey("firebase_messaging_notification_delegation_enabled")
                    ) {
                        applicationInfo.metaData.getBoolean("firebase_messaging_notification_delegation_enabled")
                    } else {
                        true
                    }
                } else {
                    true
                }
            } else {
                true
            }
        } catch (e: PackageManager.NameNotFoundException) {
            true
        }
        // Before Android 10 nothing is changed and the flag stays unset, so every later call
        // repeats the manifest read.
        if (!PlatformVersion.isAtLeastQ()) {
            Tasks.forResult(null)
        } else {
            val completion = TaskCompletionSource<Void>()
            // run() executes the runnable on the calling thread, so the delegate is already
            // updated when this function returns.
            Runnable { setNotificationDelegateEnabled(context, enabled, completion) }.run()
        }
    }
}

fun isTraceEnabled(): Boolean {
    return Trace.isEnabled()
}

/**
 * Before Android 10 this returns false on every path and logs only when debug logging is on for
 * the tag. From Android 10 it is true only when the uid check passes and the delegate equals the
 * gms package.
 */
fun isProxyNotificationEnabled(context: Context): Boolean {
    if (!PlatformVersion.isAtLeastQ()) {
        if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d("FirebaseMessaging", "Platform doesn't support proxying.")
            return false
        }
    } else {
        if (Binder.getCallingUid() != context.applicationInfo.uid) {
            Log.e(
                "FirebaseMessaging",
                "error retrieving notification delegate for package " + context.packageName
            )
            return false
        }
        if ("com.google.android.gms" ==
            context.getSystemService(NotificationManager::class.java)!!.getNotificationDelegate()
        ) {
            if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                Log.d("FirebaseMessaging", "GMS core is set for proxying")
            }
            return true
        }
    }
    return false
}

fun insetsOf(left: Int, top: Int, right: Int, bottom: Int): Insets {
    return Insets.of(left, top, right, bottom)
}

fun LineContainerLayout.setGradientBackground(
    orientation: GradientDrawable.Orientation,
    colors: IntArray,
    radius: Float?,
) {
    val drawable = GradientDrawable(
        orientation,
        colors
    )
    // radius must be non-null; the !! throws for null before the background is replaced.
    drawable.cornerRadius = radius!!
    background = drawable
}

/**
 * radiusDp goes unchanged into cornerRadius, which GradientDrawable reads as pixels; color 0 gives
 * a transparent fill.
 */
fun View.setCornerRadius(radiusDp: Float) {
    setCornerRadiusAndColor(radiusDp, 0)
}

fun View.setCornerRadiusAndColor(radius: Float, color: Int) {
    val drawable = GradientDrawable()
    drawable.cornerRadius = radius
    drawable.setColor(color)
    background = drawable
}

/**
 * Rounds only the listed corners; start and end are swapped when the main activity is right-to-left.
 */
fun View.setCornerRadiiForTabs(radius: Float, color: Int, corners: List<ConstraintSide>) {
    // Without a current activity the layout counts as left-to-right.
    val isRtl = AppActions.activity?.isRtlLayout() ?: false
    // Each corner gets radius when its side appears anywhere in corners, else 0; duplicates in the
    // list change nothing.
    val topStart = if (corners.firstOrNull { it == ConstraintSide.TOP_START } != null) radius else 0f
    val topEnd = if (corners.firstOrNull { it == ConstraintSide.TOP_END } != null) radius else 0f
    val bottomEnd = if (corners.firstOrNull { it == ConstraintSide.BOTTOM_END } != null) radius else 0f
    val bottomStart = if (corners.firstOrNull { it == ConstraintSide.BOTTOM_START } != null) radius else 0f
    val drawable = GradientDrawable()
    // setCornerRadii takes x,y pairs for top-left, top-right, bottom-right and bottom-left. In
    // right-to-left layouts start is on the right, so corners [TOP_START] with radius 8 rounds the
    // top-left corner in LTR and the top-right in RTL.
    if (isRtl) {
        drawable.setCornerRadii(
            floatArrayOf(topEnd, topEnd, topStart, topStart, bottomStart, bottomStart, bottomEnd, bottomEnd)
        )
    } else {
        drawable.setCornerRadii(
            floatArrayOf(topStart, topStart, topEnd, topEnd, bottomEnd, bottomEnd, bottomStart, bottomStart)
        )
    }
    drawable.setColor(color)
    background = drawable
}

fun View.setTopCornerRadii(topRadiusDp: Float, color: Int) {
    setCornerRadiiForTabs(topRadiusDp, color, listOf(
        ConstraintSide.TOP_START,
        ConstraintSide.TOP_END
    ))
}

/**
 * strokeWidth is passed to setStroke as pixels, and the stroke follows the same corner radius as
 * the fill.
 */
fun View.setStrokeBackground(cornerRadius: Float, backgroundColor: Int, strokeWidth: Int, strokeColor: Int) {
    val drawable = GradientDrawable().apply {
        this.cornerRadius = cornerRadius
        setColor(backgroundColor)
        setStroke(strokeWidth, strokeColor)
    }
    background = drawable
}

/**
 * Creates a rounded copy of this text view, adds it to [container] and positions it there.
 * Each set bit of [defaultsMask] makes the matching argument fall back to its default.
 */
fun StyledTextView.overlayCopy(
    container: LineContainerLayout?,
    horizontalPadding: Int,
    offset: Int,
    backgroundColor: Int,
    animate: Boolean,
    defaultsMask: Int,
): StyledTextView {
    // Bits 2, 0x10, 0x20, 0x40 and 0x80 are checked; bit 0x80 has no matching argument and only
    // picks alpha 0 instead of 1. Example: mask 0x12 gives padding dp(16) and offset 0, while
    // backgroundColor and animate are used as passed.
    val padding = if ((defaultsMask and 2) != 0) AppTypography.dp(16) else horizontalPadding
    val verticalPadding = AppTypography.dp(11)
    val startOffset = if ((defaultsMask and 0x10) != 0) 0 else offset
    val color = if ((defaultsMask and 0x20) != 0) -1 else backgroundColor
    val shouldAnimate = if ((defaultsMask and 0x40) != 0) true else animate
    val alpha = if ((defaultsMask and 0x80) != 0) 0f else 1f
    val copy = StyledTextView()
    copy.text = text
    copy.textAlignment = 2
    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching the pixel value textSize returns, so the copy
    // gets the same text size.
    copy.setTextSize(0, textSize)
    copy.setTextColor(currentTextColor)
    copy.setPaddingRelative(padding, verticalPadding, padding, verticalPadding)
    copy.setCornerRadiusAndColor(AppTypography.defaultCornerRadius(), color)
    // With a null container the copy is not attached, but applyConstraints is still called with
    // that null container.
    if (container != null) {
        container.addView(copy)
    }
    // The negative of the vertical padding beyond EDGE_PADDING, moving the copy up; if
    // verticalPadding were 33 px and EDGE_PADDING 9, topOffset would be -24.
    val topOffset = 0 - (verticalPadding - SpanDimens.EDGE_PADDING)
    AbstractDecoder.applyConstraints(
        container,
        PairConstraintLambda(copy, this, padding, startOffset, topOffset, shouldAnimate, alpha)
    )
    return copy
}

/**
 * Extensions compile to static methods that take the receiver first, so View.addElevation and this
 * function would share the JVM signature addElevation(View); the JvmName keeps them apart, and the
 * same holds for removeElevationFrom.
 */
@JvmName("addElevationTo")
fun addElevation(view: View) = view.addElevation()

@JvmName("removeElevationFrom")
fun removeElevation(view: View) = view.removeElevation()

fun View.setCornerRadiusAndColor(radius: Int, color: Int) = setCornerRadiusAndColor(radius.toFloat(), color)

/**
 * The Float and Int overloads can share one JVM name because their parameter types differ.
 */
@JvmName("setCornerRadiusAndColorOf")
fun setCornerRadiusAndColor(view: View, cornerRadius: Float, color: Int) = view.setCornerRadiusAndColor(cornerRadius, color)

@JvmName("setCornerRadiusAndColorOf")
fun setCornerRadiusAndColor(view: View, cornerRadius: Int, color: Int) = view.setCornerRadiusAndColor(cornerRadius.toFloat(), color)

fun View.setTopCornerRadii(topRadiusDp: Int, color: Int) = setTopCornerRadii(topRadiusDp.toFloat(), color)

@JvmName("setTopCornerRadiiOf")
fun setTopCornerRadii(view: View, topRadiusDp: Float, color: Int) = view.setTopCornerRadii(topRadiusDp, color)

@JvmName("setTopCornerRadiiOf")
fun setTopCornerRadii(view: View, topRadiusDp: Int, color: Int) = view.setTopCornerRadii(topRadiusDp.toFloat(), color)

fun View.setStrokeBackground(cornerRadius: Int, backgroundColor: Int, strokeWidth: Int, strokeColor: Int) =
    setStrokeBackground(cornerRadius.toFloat(), backgroundColor, strokeWidth, strokeColor)

@JvmName("setStrokeBackgroundOf")
fun setStrokeBackground(view: View, cornerRadius: Float, backgroundColor: Int, strokeWidth: Int, strokeColor: Int) =
    view.setStrokeBackground(cornerRadius, backgroundColor, strokeWidth, strokeColor)

/** The default corner radius of cards and fields: the same value as the text scale. */
fun cornerRadius(): Float = textScale

fun defaultCornerRadius(): Float = cornerRadius()

/** Pixels from density-independent pixels, by the system display density. */
fun dp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Truncates rather than rounds: at density 2.625, 11.dp is 28.875, giving 28.
 */
val Int.dp: Int get() = dp(this)

/**
 * The top-level dp(Int) and this extension would both compile to a static dp(int), hence the
 * different JVM name.
 */
@JvmName("dpOf")
fun Int.dp(): Int = dp(this)

fun Int.dpToPx(): Int = dp(this)

/** The same value as scaled(this): larger on tablets. */
val Int.scaled: Int get() = scaled(this)

fun Int.scaled(): Int = scaled(this)

@JvmName("setCornerRadiusOf")
fun setCornerRadius(view: View, radiusDp: Float) = view.setCornerRadius(radiusDp)

fun View.setCornerRadius(radiusDp: Int) = setCornerRadius(radiusDp.toFloat())

@JvmName("setCornerRadiusOf")
fun setCornerRadius(view: View, radiusDp: Int) = view.setCornerRadius(radiusDp.toFloat())

@JvmName("setCornerRadiiForTabsOf")
fun setCornerRadiiForTabs(view: View, radius: Float, color: Int, corners: List<ConstraintSide>) =
    view.setCornerRadiiForTabs(radius, color, corners)

/** The corner radius of cards and panels, read as a value. */
val cornerRadius: Float get() = cornerRadius()

val defaultCornerRadius: Float get() = defaultCornerRadius()

/** The margin between a screen's edge and its content. */
val defaultMargin: Int get() = AppTypography.defaultMargin()

fun defaultMargin(): Int = defaultMargin

fun View.getParentScreenName(): String? = hostScreenName()

@JvmName("parentScreenNameOf")
fun getParentScreenName(view: View): String? = view.hostScreenName()
