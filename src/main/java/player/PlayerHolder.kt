package player

import android.util.Base64
import android.util.Log
import android.util.Patterns
import android.view.ViewGroup
import app.billing.LimitType
import app.billing.UserTracking
import app.layouts.MiniPlayerView
import localization.Strings
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * What the whole app shares: the player bar, the limited content the user is in, the analytics
 * calls, and small helpers for keys, dates, e-mails and stored text. Several calls go by more
 * than one name; each name says which.
 */
object PlayerHolder {

    /** The player bar shown over the tabs for a podcast or a book; one at a time. */
    @JvmField
    var miniPlayer: MiniPlayerView? = null

    val playerBar: MiniPlayerView? get() = miniPlayer

    /** Keeps the listening progress, stops the player bar, takes it off the screen and tells its close observers. */
    @JvmStatic
    fun release() {
        val bar = miniPlayer ?: return
        miniPlayer = null
        bar.updateProgress(false)
        bar.player?.release()
        (bar.parent as? ViewGroup)?.removeView(bar)
        bar.closeObserver.notifyObservers()
    }

    /** [release], under the names the podcast screen and the bar's close tap use. */
    @JvmStatic
    fun clearPlayer() = release()

    @JvmStatic
    fun handleClick() = release()

    /** The limited content the user is in, set by each screen that shows such content. */
    @set:JvmName("assignLimitType")
    var limitType: LimitType? = null

    var mode: LimitType?
        get() = limitType
        set(value) { limitType = value }

    var playbackType: LimitType?
        get() = limitType
        set(value) { limitType = value }

    @JvmStatic
    fun setLimitType(type: LimitType) {
        limitType = type
    }

    /** [setLimitType], under the names other screens use. */
    @JvmStatic fun setType(type: LimitType) = setLimitType(type)
    @JvmStatic fun setScreen(type: LimitType) = setLimitType(type)
    @JvmStatic fun setLimit(type: LimitType) = setLimitType(type)
    @JvmStatic fun setSection(type: LimitType) = setLimitType(type)
    @JvmStatic fun updateLimit(type: LimitType) = setLimitType(type)
    @JvmStatic fun refreshLimit(type: LimitType) = setLimitType(type)
    @JvmStatic fun startLimit(type: LimitType) = setLimitType(type)
    @JvmStatic fun trackLimitScreen(type: LimitType) = setLimitType(type)
    @JvmStatic fun onScreenOpened(type: LimitType) = setLimitType(type)
    @JvmStatic fun notifyLimitType(type: LimitType) = setLimitType(type)

    /**
     * The limit check before a game or a new collection: premium users may always start; for the
     * others the server says whether free uses are left. [onError] runs when it can't answer.
     */
    @JvmStatic
    fun checkLimit(kind: app.evsator.SourceKind, onResult: (Boolean) -> Any?, onError: () -> Any?) {
        if (app.ui.util.AbstractDecoder.getConfig().userInfo.isPremium()) {
            onResult(true)
            return
        }
        app.api.ApiClient(7).get({ response: app.billing.StringState ->
            val root = if (response.value) app.billing.JsonCodec.parseJsonObject(response.body) else null
            val available = ((root as? kotlinx.serialization.json.JsonObject)?.get("available")
                as? kotlinx.serialization.json.JsonPrimitive)?.content?.toBooleanStrictOrNull()
            if (available != null) onResult(available) else onError()
        }, "/limits/" + kind.name.lowercase())
    }

    /** The product and the exercise the "limit_reached" event names for [type]. */
    @JvmStatic
    fun buildProductParams(type: LimitType): Pair<String, String> = Pair("premium", type.name.lowercase())

    /** A screen was shown. */
    @JvmStatic
    fun logScreen(screen: String) {
        UserTracking.trackEvent("page_visit", mapOf("screen" to screen))
    }

    /**
     * Something happened on [screen]: [element] is what was tapped or shown, [label] more about
     * it; [action] names the event ("click", "show") and [type] its kind ("action", "cancel").
     */
    @JvmStatic
    @JvmOverloads
    fun logEvent(screen: String?, element: String? = null, label: String? = null, action: String = "click", type: String? = null) {
        UserTracking.trackEvent(action, mapOf("screen" to screen, "element" to element, "label" to label, "type" to type))
    }

    /** [logEvent] for a dialog. */
    @JvmStatic
    fun logDialogEvent(message: String?, element: String?, label: String?, action: String, type: String?) =
        logEvent(message, element, label, action, type)

    /** A tap on a view labelled [label] on [screen]. */
    @JvmStatic
    fun logClick(label: String?, screen: String?) = logEvent(screen, label)

    @JvmStatic
    fun trackTap(label: String?, screen: String?) = logClick(label, screen)

    @JvmStatic
    fun trackEvent(label: String?, screen: String?) = logClick(label, screen)

    /** A debug line in the log. */
    @JvmStatic
    fun log(tag: String?, message: String?) {
        Log.d(tag, message.orEmpty())
    }

    /** Analytics parameters with the empty ones left out and every key a String. */
    @JvmStatic
    fun normalizeParams(params: Map<*, *>?): Map<String, Any> {
        val result = LinkedHashMap<String, Any>()
        params?.forEach { (key, value) -> if (key != null && value != null) result[key.toString()] = value }
        return result
    }

    @JvmStatic
    fun getPlayerData(params: Map<*, *>?): Map<String, Any> = normalizeParams(params)

    /** A fixed-length key for [text]: for preference keys and cached file names. */
    @JvmStatic
    fun hash(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /** [hash], under the names other callers use. */
    @JvmStatic fun toHash(text: String) = hash(text)
    @JvmStatic fun hashKey(text: String) = hash(text)
    @JvmStatic fun keyOf(text: String) = hash(text)
    @JvmStatic fun prefKey(text: String) = hash(text)
    @JvmStatic fun loadAudioUrl(text: String) = hash(text)

    /** Text as it is stored: Base64 of its UTF-8 bytes. */
    @JvmStatic
    fun encodeBase64(text: String): String = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)

    /** The text [encodeBase64] stored; "" when [text] is not Base64. */
    @JvmStatic
    fun decodeBase64(text: String): String = try {
        String(Base64.decode(text, Base64.NO_WRAP))
    } catch (e: IllegalArgumentException) {
        ""
    }

    @JvmStatic fun encode(text: String) = encodeBase64(text)
    @JvmStatic fun prepareForStorage(text: String) = encodeBase64(text)
    @JvmStatic fun decode(text: String) = decodeBase64(text)
    @JvmStatic fun asString(text: String) = decodeBase64(text)

    @JvmStatic
    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    @JvmStatic
    fun isEmailValid(email: String) = isValidEmail(email)

    private fun dateFormat(pattern: String, utc: Boolean) =
        SimpleDateFormat(pattern, Locale(Strings.settings().selectedLanguage.code)).also {
            if (utc) it.timeZone = TimeZone.getTimeZone("UTC")
        }

    /** [seconds] since 1970 written with [pattern], in UTC or in the device's time zone. */
    @JvmStatic
    fun formatDate(seconds: Number, pattern: String, utc: Boolean): String =
        dateFormat(pattern, utc).format(Date((seconds.toDouble() * 1000).toLong()))

    @JvmStatic
    fun formatDate(date: String, fromPattern: String, toPattern: String) = convertDateFormat(date, fromPattern, toPattern)

    /** Seconds since 1970 of [date] read with [pattern]; 0 when it does not match. */
    @JvmStatic
    fun parseDate(date: String, pattern: String): Long =
        try {
            (dateFormat(pattern, false).parse(date)?.time ?: 0L) / 1000L
        } catch (e: java.text.ParseException) {
            0L
        }

    /** [date] read with [fromPattern] and written with [toPattern]; "" when it does not match. */
    @JvmStatic
    fun convertDateFormat(date: String, fromPattern: String, toPattern: String): String =
        try {
            dateFormat(fromPattern, false).parse(date)?.let { dateFormat(toPattern, false).format(it) } ?: ""
        } catch (e: java.text.ParseException) {
            ""
        }
}
