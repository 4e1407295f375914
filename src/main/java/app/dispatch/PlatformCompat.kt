/*
 * Exposes single Android framework calls as static methods, so Java and Kotlin callers reach them
 * through one object that holds no state. Most members forward directly to the framework getter or
 * setter on the argument. The non-trivial paths are the text classification helpers and the
 * signing-certificate digests. getSignatureDigests reads the package's certificates, choosing the
 * API by SDK level, and hashes each one with sha1Of. getSignatureHexDigests turns those digests
 * into hex strings and collapses any failure into null.
 */
package app.dispatch

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Rect
import android.graphics.drawable.Icon
import android.icu.text.DecimalFormatSymbols
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.PrecomputedText
import android.view.DisplayCutout
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewStructure
import android.view.textclassifier.TextClassification
import android.view.textclassifier.TextClassificationContext
import android.view.textclassifier.TextClassificationManager
import android.view.textclassifier.TextClassifier
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import compat.PackageInfoLoader
import text.StringFormatter
import textfield.TextFieldType
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.Executor

object PlatformCompat {
    /**
     * The handler's messages are asynchronous, so they are not held back by synchronization
     * barriers on the looper. createAsync below is identical.
     */
    @JvmStatic
    fun createAsyncHandler(looper: Looper): Handler =
        Handler.createAsync(looper)

    @JvmStatic
    fun createAsync(looper: Looper): Handler =
        Handler.createAsync(looper)

    /**
     * Tasks given to this executor run on the context's main thread.
     */
    @JvmStatic
    fun getMainExecutor(context: Context): Executor =
        context.mainExecutor

    @JvmStatic
    fun getDigitStrings(formatSymbols: DecimalFormatSymbols): Array<String> =
        formatSymbols.digitStrings

    @JvmStatic
    fun createTextClassifier(context: Context, contextType: TextFieldType): TextClassifier {
        val textClassificationManager =
            context.getSystemService(TextClassificationManager::class.java)
        val appCompatTextContext = when (contextType) {
            TextFieldType.textView -> "textview"
            TextFieldType.editText -> "edittext"
            else -> throw NoWhenBranchMatchedException()
        }
        return textClassificationManager.createTextClassificationSession(
            TextClassificationContext.Builder(context.packageName, appCompatTextContext).build(),
        )
    }

    @JvmStatic
    fun addClassificationMenuItem(
        menu: Menu,
        itemId: Int,
        context: Context,
        classification: TextClassification,
        actionIndex: Int,
    ) {
        if (actionIndex < 0) {
            val item = menu.add(
                android.R.id.textAssist,
                android.R.id.textAssist,
                itemId,
                classification.label,
            )
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            val icon = classification.icon
            item.setIcon(icon)
            item.setOnMenuItemClickListener(MenuItemClickDispatcher(1, context, classification))
        } else {
            // Only index 0 gets the textAssist item id, is always shown and always gets an icon.
            // For example, index 2 gets Menu.NONE, goes to the overflow, and shows an icon only if
            // shouldShowIcon is true.
            val isPrimaryAction = actionIndex == 0
            val remoteAction = classification.actions[actionIndex]
            val item = menu.add(
                android.R.id.textAssist,
                if (isPrimaryAction) android.R.id.textAssist else Menu.NONE,
                itemId,
                remoteAction.title,
            )
            item.setShowAsAction(
                if (isPrimaryAction) MenuItem.SHOW_AS_ACTION_ALWAYS else MenuItem.SHOW_AS_ACTION_NEVER,
            )
            if (isPrimaryAction || remoteAction.shouldShowIcon()) {
                item.setIcon(remoteAction.icon.loadDrawable(context))
            }
            item.setOnMenuItemClickListener(RemoteActionClickListener(remoteAction))
        }
    }

    /**
     * NameNotFoundException from an unknown package propagates. The digests come back in the same
     * order as the certificates.
     */
    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class, NoSuchAlgorithmException::class)
    fun getSignatureDigests(pm: PackageManager, packageName: String?): ArrayList<ByteArray> = if (Build.VERSION.SDK_INT >= 28) {
        val signing = PackageInfoLoader.getPackageInfo(
            pm, packageName,
            PackageManager.GET_SIGNING_CERTIFICATES
        ).signingInfo
        // With several signers the current APK signers are used. With one signer the certificate
        // history is used, which can include earlier certificates from key rotation.
        val hasMultipleSigners = signing.hasMultipleSigners()
        val invoke = if (hasMultipleSigners) signing.apkContentsSigners
        else signing.signingCertificateHistory

        val listOfByte = ArrayList<ByteArray>(invoke.count())
        invoke.forEach {
            listOfByte += sha1Of(it!!)
        }
        listOfByte
    } else {
        val packageInfo = PackageInfoLoader.getPackageInfo(
            pm, packageName, PackageManager.GET_SIGNATURES
        )
        // Throws NullPointerException if the package info carries no signatures array.
        val signatures = packageInfo.signatures!!
        val listOfByte = ArrayList<ByteArray>(signatures.count())
        signatures.forEach {
            listOfByte += sha1Of(it!!)
        }
        listOfByte
    }

    @JvmStatic
    fun getSignatureHexDigests(pm: PackageManager, packageName: String?): ArrayList<String>? = try {
        val listOfByteArray = getSignatureDigests(pm, packageName)
        val invoke = ArrayList<String>(listOfByteArray.count())
        listOfByteArray.forEach {
            invoke.add(
                String.format(
                    StringFormatter.surround(it.size shl 1, "%0", "X"), BigInteger(1, it)
                )
            )
        }

        invoke
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun getIconType(icon: Any): Int =
        (icon as Icon).type

    @JvmStatic
    fun getIconUri(icon: Any): Uri =
        (icon as Icon).uri

    @JvmStatic
    fun getIconResPackage(icon: Any): String =
        (icon as Icon).resPackage

    @JvmStatic
    fun getIconResId(icon: Any): Int =
        (icon as Icon).resId

    @JvmStatic
    fun getCutoutSafeInsetRight(displayCutout: DisplayCutout): Int =
        displayCutout.safeInsetRight

    @JvmStatic
    fun getBoundingRects(displayCutout: DisplayCutout): List<Rect> =
        displayCutout.boundingRects

    @JvmStatic
    fun getCutoutSafeInsetLeft(displayCutout: DisplayCutout): Int =
        displayCutout.safeInsetLeft

    @JvmStatic
    fun getCutoutSafeInsetTop(displayCutout: DisplayCutout): Int =
        displayCutout.safeInsetTop

    @JvmStatic
    fun getCutoutSafeInsetBottom(displayCutout: DisplayCutout): Int =
        displayCutout.safeInsetBottom

    @JvmStatic
    fun setFirstBaselineToTopHeight(textView: TextView, desiredValue: Int) {
        textView.setFirstBaselineToTopHeight(desiredValue)
    }

    @JvmStatic
    fun setOutlineSpotShadowColor(view: View, color: Int) {
        view.setOutlineSpotShadowColor(color)
    }

    @JvmStatic
    fun setOutlineAmbientShadowColor(view: View, color: Int) {
        view.setOutlineAmbientShadowColor(color)
    }

    @JvmStatic
    fun setMaxTextLength(structure: ViewStructure, characters: Int) {
        structure.setMaxTextLength(characters)
    }

    @JvmStatic
    fun getTextMetricsParams(actionBarCoordinator: AppCompatTextView): PrecomputedText.Params {
        return actionBarCoordinator.textMetricsParams
    }

    @JvmStatic
    fun resetPivot(view: View) {
        // Restores the default pivot, the center of the view.
        view.resetPivot()
    }

    @JvmStatic
    fun getVersionCode(packageInfo: PackageInfo): Long {
        // The long version code includes versionCodeMajor in its upper 32 bits.
        return packageInfo.longVersionCode
    }

    @JvmStatic
    @Throws(NoSuchAlgorithmException::class)
    fun sha1Of(signature: Signature): ByteArray =
        MessageDigest.getInstance("SHA").let { md ->
            md.update(signature.toByteArray())
            md.digest()
        }
}
