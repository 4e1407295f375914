package localization

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.billing.AppActions
import app.billing.ViewIds
import app.evsator.LocalizationManager
import app.fragments.BaseFragment
import java.io.File
import java.net.URLEncoder

/**
 * The app's texts, its stored settings and its screen stack.
 *
 * Texts come from [LocalizationManager] by key. Settings live in one SharedPreferences file of
 * the running activity; while there is no activity, reads give their defaults and writes are
 * dropped. Screens are fragments in the main content container, tagged with the tab they belong
 * to ([ViewIds.defaultValue]); the newest fragment of the current tab is the one shown.
 */
object Strings {

    const val PREFERENCES_NAME = "app_preferences"

    /** The fragment in front, as the tab bar last set it. */
    @JvmStatic
    var currentFragment: Fragment? = null

    var currentScreen: Fragment?
        get() = currentFragment
        set(value) {
            currentFragment = value
        }

    // Texts
    // -----------------------------------------------------------------------------

    /** The text for [key] in the selected language, or the fallback language's. */
    @JvmStatic
    fun getString(key: String): String = LocalizationManager.instance.translate(key)

    @JvmStatic
    operator fun get(key: String): String = getString(key)

    @JvmStatic
    fun localized(key: String): String = getString(key)

    @JvmStatic
    fun localize(key: String): String = getString(key)

    @JvmStatic
    fun translate(key: String): String = getString(key)

    @JvmStatic
    fun text(key: String): String = getString(key)

    @JvmStatic
    fun getLocalized(key: String): String = getString(key)

    @JvmStatic
    fun resource(key: String): String = getString(key)

    /**
     * The word form for [count]. A plural text holds its forms separated by "|": three forms
     * follow the Russian rule (one, few, many), two the English one (one, other).
     */
    @JvmStatic
    fun plural(count: Int, key: String): String {
        val forms = getString(key).split("|")
        if (forms.size == 1) return forms[0]
        val n = Math.abs(count)
        if (forms.size == 2) return if (n == 1) forms[0] else forms[1]
        val mod10 = n % 10
        val mod100 = n % 100
        return when {
            mod10 == 1 && mod100 != 11 -> forms[0]
            mod10 in 2..4 && (mod100 < 12 || mod100 > 14) -> forms[1]
            else -> forms[2]
        }
    }

    @JvmStatic
    fun getPlural(count: Int, key: String): String = plural(count, key)

    @JvmStatic
    fun pluralize(count: Int, key: String): String = plural(count, key)

    @JvmStatic
    fun pluralized(count: Int, key: String): String = plural(count, key)

    @JvmStatic
    fun localizedPlural(count: Int, key: String): String = plural(count, key)

    @JvmStatic
    fun getPluralString(count: Int, key: String): String = plural(count, key)

    @JvmStatic
    fun getLocalizationManager(): LocalizationManager = LocalizationManager.instance

    @JvmStatic
    fun languageState(): LocalizationManager = LocalizationManager.instance

    /** The selected language, as LocalizationManager stored it. */
    @JvmStatic
    fun settings(): LanguageSettings = LanguageSettings()

    @JvmStatic
    fun getSettings(): LanguageSettings = settings()

    @JvmStatic
    fun instance(): LanguageSettings = settings()

    @JvmStatic
    fun getInstance(): LanguageSettings = settings()

    @JvmStatic
    fun current(): LanguageSettings = settings()

    @JvmStatic
    fun locale(): LanguageSettings = settings()

    @JvmStatic
    fun state(): LanguageSettings = settings()

    // Settings
    // -----------------------------------------------------------------------------

    /** The app's settings file, or null while there is no activity. */
    @JvmStatic
    fun preferences(): SharedPreferences? =
        AppActions.activity?.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getPreferences(): SharedPreferences? = preferences()

    @JvmStatic
    fun sharedPreferences(): SharedPreferences? = preferences()

    @JvmStatic
    fun getDefaults(): Strings = this

    /** Removes every stored setting. */
    fun clearAll() {
        preferences()?.edit()?.clear()?.apply()
    }

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        preferences()?.getBoolean(key, defaultValue) ?: defaultValue

    @JvmStatic
    fun getBooleanPref(key: String, defaultValue: Boolean): Boolean = getBoolean(key, defaultValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        preferences()?.edit()?.putBoolean(key, value)?.apply()
    }

    @JvmStatic
    fun setBoolean(key: String, value: Boolean) = putBoolean(key, value)

    /** The stored string for [key], or "" when there is none. */
    @JvmStatic
    fun loadPref(key: String): String = preferences()?.getString(key, "") ?: ""

    @JvmStatic
    fun setString(key: String, value: String) {
        preferences()?.edit()?.putString(key, value)?.apply()
    }

    // Files and requests
    // -----------------------------------------------------------------------------

    /** [path] inside the app's files folder; a full path (CacheManager's cacheDir + name) stays as it is. */
    @JvmStatic
    fun resolvePath(path: String): String {
        if (path.startsWith("/")) return path
        val filesDir = AppActions.activity?.applicationContext?.filesDir?.path ?: ""
        return File(filesDir, path).path
    }

    /** "a=1&b=2", each name and value URL-encoded. */
    @JvmStatic
    fun formUrlEncode(pairs: List<Pair<String, String>>): String =
        pairs.joinToString("&") { URLEncoder.encode(it.first, "UTF-8") + "=" + URLEncoder.encode(it.second, "UTF-8") }

    // Screens
    // -----------------------------------------------------------------------------

    /** The fragments of the current tab, oldest first. */
    private fun tabFragments(fragmentManager: FragmentManager): List<Fragment> =
        fragmentManager.fragments.filter { it.tag == ViewIds.defaultValue && it.id == ViewIds.contentViewId }

    /** The newest fragment of the current tab. */
    @JvmStatic
    fun findTopFragment(fragmentManager: FragmentManager): Fragment? = tabFragments(fragmentManager).lastOrNull()

    @JvmStatic
    fun topFragment(fragmentManager: FragmentManager): Fragment? = findTopFragment(fragmentManager)

    @JvmStatic
    fun ensureFragment(fragment: Fragment?) {
        currentFragment = fragment
    }

    /** Makes [fragment] the first screen of tab [tag]: every other fragment is hidden. */
    @JvmStatic
    fun showFragment(fragmentManager: FragmentManager, fragment: Fragment, tag: String) {
        val transaction = fragmentManager.beginTransaction()
        fragmentManager.fragments.forEach { transaction.hide(it) }
        transaction.add(ViewIds.contentViewId, fragment, tag)
        transaction.commitAllowingStateLoss()
        currentFragment = fragment
    }

    @JvmStatic
    fun replaceFragment(fragmentManager: FragmentManager, fragment: Fragment, tag: String) =
        showFragment(fragmentManager, fragment, tag)

    /**
     * Opens [fragment] over the current tab's top screen, which is hidden and told it went
     * inactive. [animated] and [mask] are accepted as callers pass them.
     */
    @JvmStatic
    @JvmOverloads
    fun showFragment(fragmentManager: FragmentManager, fragment: Fragment, animated: Boolean = true, mask: Int = 0) {
        val top = findTopFragment(fragmentManager)
        val transaction = fragmentManager.beginTransaction()
        if (top != null) transaction.hide(top)
        transaction.add(ViewIds.contentViewId, fragment, ViewIds.defaultValue)
        transaction.commitAllowingStateLoss()
        (top as? BaseFragment)?.fragmentInactive()
        currentFragment = fragment
    }

    /** Opens [fragment] in place of the current tab's top screen, which is closed. */
    @JvmStatic
    @JvmOverloads
    fun replaceFragment(fragmentManager: FragmentManager, fragment: Fragment, animated: Boolean = true, mask: Int = 0) =
        replaceBackFragment(fragmentManager, fragment, animated, mask)

    @JvmStatic
    @JvmOverloads
    fun openFragment(fragmentManager: FragmentManager, fragment: Fragment, animated: Boolean = true, mask: Int = 0) =
        showFragment(fragmentManager, fragment, animated, mask)

    /** Opens [fragment] over the top screen; with [disallowDuplicate], not when the top screen is of its class. */
    @JvmStatic
    @JvmOverloads
    fun addFragment(fragmentManager: FragmentManager, fragment: Fragment, disallowDuplicate: Boolean = false, mask: Int = 0) {
        if (!disallowDuplicate || findTopFragment(fragmentManager)?.javaClass != fragment.javaClass) showFragment(fragmentManager, fragment, true, mask)
    }

    @JvmStatic
    @JvmOverloads
    fun pushFragment(fragmentManager: FragmentManager, fragment: Fragment, animated: Boolean = true, mask: Int = 0) =
        showFragment(fragmentManager, fragment, animated, mask)

    @JvmStatic
    @JvmOverloads
    fun navigateTo(fragmentManager: FragmentManager, fragment: Fragment, animated: Boolean = true, mask: Int = 0) =
        showFragment(fragmentManager, fragment, animated, mask)

    @JvmStatic
    @JvmOverloads
    fun replaceFragmentWithMode(fragmentManager: FragmentManager, fragment: Fragment, animated: Boolean = true, mask: Int = 0) =
        showFragment(fragmentManager, fragment, animated, mask)

    /** Opens [fragment] in place of the current tab's top screen, which is closed. */
    @JvmStatic
    @JvmOverloads
    fun replaceBackFragment(fragmentManager: FragmentManager, fragment: Fragment, animated: Boolean = true, mask: Int = 0) {
        val top = findTopFragment(fragmentManager)
        val transaction = fragmentManager.beginTransaction()
        if (top != null) transaction.remove(top)
        transaction.add(ViewIds.contentViewId, fragment, ViewIds.defaultValue)
        transaction.commitAllowingStateLoss()
        currentFragment = fragment
    }

    /**
     * Closes the current tab's top screen and shows the one below it, which is told it is active
     * again. The tab's first screen is never closed.
     */
    @JvmStatic
    @JvmOverloads
    fun popBackStack(fragmentManager: FragmentManager, inclusive: Boolean = true, mask: Int = 0) {
        val fragments = tabFragments(fragmentManager)
        if (fragments.size < 2) return
        val top = fragments.last()
        val below = fragments[fragments.size - 2]
        val transaction = fragmentManager.beginTransaction()
        transaction.remove(top)
        transaction.show(below)
        transaction.commitAllowingStateLoss()
        currentFragment = below
        (below as? BaseFragment)?.fragmentActiveAgain()
    }

    @JvmStatic
    @JvmOverloads
    fun popFragments(fragmentManager: FragmentManager, inclusive: Boolean = true, mask: Int = 0) =
        popBackStack(fragmentManager, inclusive, mask)

    @JvmStatic
    @JvmOverloads
    fun popFragment(fragmentManager: FragmentManager, inclusive: Boolean = true, mask: Int = 0) =
        popBackStack(fragmentManager, inclusive, mask)

    @JvmStatic
    @JvmOverloads
    fun closeFragment(fragmentManager: FragmentManager, inclusive: Boolean = true, mask: Int = 0) =
        popBackStack(fragmentManager, inclusive, mask)

    @JvmStatic
    @JvmOverloads
    fun closeScreen(fragmentManager: FragmentManager, inclusive: Boolean = true, mask: Int = 0) =
        popBackStack(fragmentManager, inclusive, mask)

    @JvmStatic
    @JvmOverloads
    fun navigateBack(fragmentManager: FragmentManager, inclusive: Boolean = true, mask: Int = 0) =
        popBackStack(fragmentManager, inclusive, mask)

    @JvmStatic
    @JvmOverloads
    fun openScreen(fragmentManager: FragmentManager, inclusive: Boolean = true, mask: Int = 0) =
        popBackStack(fragmentManager, inclusive, mask)

    /** Closes every screen of the current tab above its first one. */
    @JvmStatic
    @JvmOverloads
    fun navigateToRoot(fragmentManager: FragmentManager, inclusive: Boolean = true, mask: Int = 0) {
        while (tabFragments(fragmentManager).size > 1) {
            val before = tabFragments(fragmentManager).size
            popBackStack(fragmentManager, inclusive, mask)
            fragmentManager.executePendingTransactions()
            if (tabFragments(fragmentManager).size >= before) break
        }
    }

    /**
     * For the back button: closes the top screen and returns false, or returns true when the tab
     * shows only its first screen and the app should leave.
     */
    @JvmStatic
    @JvmOverloads
    fun shouldExitApp(fragmentManager: FragmentManager, inclusive: Boolean = true, mask: Int = 0): Boolean {
        if (tabFragments(fragmentManager).size < 2) return true
        popBackStack(fragmentManager, inclusive, mask)
        return false
    }

    // Contacts and documents
    // -----------------------------------------------------------------------------

    const val WHATSAPP_URL = "https://wa.me/message/support"
    const val TELEGRAM_URL = "https://t.me/support"
    const val SUPPORT_PHONE = "tel:+70000000000"
    const val TERMS_URL = "https://learning.example/terms"

    private fun openUri(uri: String) {
        val activity = AppActions.activity ?: return
        try {
            activity.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)))
        } catch (e: android.content.ActivityNotFoundException) {
        }
    }

    @JvmStatic
    fun openWhatsApp() = openUri(WHATSAPP_URL)

    @JvmStatic
    fun openWhatsapp() = openWhatsApp()

    @JvmStatic
    fun onWhatsAppSelected() = openWhatsApp()

    @JvmStatic
    fun trackWhatsappClick() = openWhatsApp()

    @JvmStatic
    fun openTelegram() = openUri(TELEGRAM_URL)

    @JvmStatic
    fun onTelegramSelected() = openTelegram()

    @JvmStatic
    fun trackTelegramClick() = openTelegram()

    @JvmStatic
    fun callManager() = openUri(SUPPORT_PHONE)

    @JvmStatic
    fun callSupportPhone() = openUri(SUPPORT_PHONE)

    @JvmStatic
    fun openSupport() = openWhatsApp()

    @JvmStatic
    fun openTermsLink() = openUri(TERMS_URL)

    @JvmStatic
    fun openTermsAndPolicy() = openTermsLink()

    @JvmStatic
    fun showUserAgreement() = openTermsLink()
}

/** The selected language code ("ru", "ar", "es", "pt"), under the names callers read it by. */
class LanguageSettings {
    val language: LanguageCode
        get() = LanguageCode(Strings.loadPref(LocalizationManager.instance.selectedLanguageKey))
    val selectedLanguage: LanguageCode get() = language
    val locale: LanguageCode get() = language
    val holder: LanguageCode get() = language
}

class LanguageCode(val value: String) {
    val code: String get() = value
    val second: String get() = value
    val languageCode: String get() = value
}
