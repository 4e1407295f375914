/*
 * Collects activity-bound helpers in one singleton: clipboard copy, image picking, settings and
 * browser launches, runtime permission requests and logging. Every method that needs a screen
 * reads the shared activity field, which must be assigned first; while it is null those methods do
 * nothing. Image picking and permission requests only hand work to the activity's launchers or the
 * system, so their answers arrive later through other code. Permission requests also store in
 * AppStorage which permission has already been asked for, and that flag changes what the next call
 * does.
 */
package app.billing

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.ext.SdkExtensions
import android.util.Patterns
import androidx.activity.result.PickVisualMediaRequest
import androidx.core.app.ActivityCompat
import app.MainActivity
import picker.ImageInput
import picker.NonImageInput
import picker.PickerInput
import localization.Strings as AppStorage

object AppActions {
    @JvmField var activity: MainActivity? = null
    @JvmField var resultCallback: ((Any) -> Unit)? = null
    @JvmField var errorCallback: ((Any) -> Unit)? = null
    var pickerCallback: ((Any) -> Unit)? = null

    fun copyToClipboard(text: String) {
        // Nothing happens when activity is null or the clipboard service is not a
        // ClipboardManager; the text goes in as a plain-text clip with a fixed label.
        activity?.let { activity ->
            val clipboardManager =
                activity.getSystemService("clipboard") as? ClipboardManager
            val clipData = ClipData.newPlainText("pe_clipboard_label", text)
            clipboardManager?.setPrimaryClip(clipData)
        }
    }

    // Uses the system photo picker where available, else a plain image content request
    fun pickImage(
        onResult: (Any) -> Unit,
    ) {
        // onResult is only stored in pickerCallback and never called here; a later call overwrites
        // it.
        pickerCallback = onResult
        if (isPhotoPickerSupported()) {
            activity?.firstResultLauncher?.launch(PickVisualMediaRequest.Builder().setMediaType(androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageOnly).build())
        } else {
            activity?.secondResultLauncher?.launch("image/*")
        }
    }

    /**
     * The when has no else branch, so each new PickerInput subtype needs its own branch here; null
     * means no MIME filter.
     */
    fun mimeTypeFor(input: PickerInput): String? {
        return when (input) {
            is ImageInput -> "image/*"
            is NonImageInput -> null
        }
    }

    fun checkNotNullString(string: String) {
        return
    }

    fun isPhotoPickerSupported(): Boolean {
        // True on API 33 and up, or on API 30 to 32 when the R SDK extension level is at least 2;
        // canUsePhotoPicker applies the same test.
        return (Build.VERSION.SDK_INT >= 33
                || (Build.VERSION.SDK_INT >= 30
                && SdkExtensions.getExtensionVersion(30) >= 2))
    }

    fun canUsePhotoPicker(): Boolean {
        return (Build.VERSION.SDK_INT >= 33
                || (Build.VERSION.SDK_INT >= 30
                && SdkExtensions.getExtensionVersion(30) >= 2))
    }

    fun openAppSettings() {
        activity?.let { activity ->
            val intent = Intent("android.intent.action.OPEN_DOCUMENT")
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            // The package URI points the settings screen at this app's own details page; the
            // action set above replaces the one given to the constructor.
            val uri = Uri.fromParts("package", activity.packageName, null)
            intent.data = uri
            activity.startActivity(intent)
        }
    }

    fun openInBrowser(url: String) {
        // Text that Patterns.WEB_URL rejects is dropped silently, and a missing browser app is
        // swallowed by the catch below.
        if (!Patterns.WEB_URL.matcher(url).matches()) return
        try {
            activity?.let { activity ->
                val intent = Intent.makeMainSelectorActivity(
                    "android.intent.action.MAIN", "android.intent.category.APP_BROWSER"
                )
                // The selector limits resolution to apps in the browser category, while the data
                // carries the URL to open.
                intent.setData(Uri.parse(url))
                activity.startActivity(intent)
            }
        } catch (e: ActivityNotFoundException) {
            return
        }
    }

    fun requestPermissions(
        permissions: Array<String>,
        requestCode: Int,
        onGranted: (Boolean) -> Unit,
        onDenied: () -> Any?,
    ) {
        // Example with two permissions, one granted: the map gives [true, false], so the request
        // path runs. The first time, onDenied runs before the system dialog appears and a flag
        // keyed by the last permission's name is stored; later calls that still find a missing
        // permission open app settings and call neither callback. An empty array maps to nothing,
        // so onGranted(true) runs.
        activity?.let { activity ->
            val isPermissionGranted = permissions.map {
                val permission =
                    androidx.core.content.ContextCompat.checkSelfPermission(activity, it)
                permission == PackageManager.PERMISSION_GRANTED
            }
            if (isPermissionGranted.any { granted -> !granted }) {
                val permission = permissions.last()
                // Asked once already: send the user to the app settings instead
                val wasRequested = AppStorage.getBoolean(permission, false)
                if (wasRequested) {
                    openAppSettings()
                } else {
                    onDenied()
                    ActivityCompat.requestPermissions(activity, permissions, requestCode)
                    AppStorage.putBoolean(permission, true)
                }
                return
            }
            onGranted(true)
        }
    }

    fun requestNotificationPermission(callback: (Boolean) -> Unit) {
        // Below API 33 notifications need no runtime permission, so the callback gets true at
        // once, even with no activity.
        if (Build.VERSION.SDK_INT >= 33) {
            requestPermissions(
                arrayOf("android.permission.POST_NOTIFICATIONS"),
                101,
                callback,
                CallbackInvoker(callback, 0x0)
            )
        } else {
            return callback(true)
        }
    }

    /** The same activity, under the names other callers use. */
    val mainActivity: MainActivity? get() = activity
    val current: MainActivity? get() = activity
    val currentActivity: MainActivity? get() = activity
    val instance: MainActivity? get() = activity
    /** The sound player FlagWordsLayout calls (playSounds). */
    val audio: app.audio.SoundSequence get() = app.audio.SoundSequence

    /** Asks for the notification permission; the answer comes back through requestCode 101. */
    fun requestPushPermission(callback: (Boolean) -> Unit) = requestNotificationPermission(callback)

    fun log(message: String) {
        android.util.Log.d("AppActions", message)
    }

    fun logError(message: String) {
        android.util.Log.e("AppActions", message)
    }
}
