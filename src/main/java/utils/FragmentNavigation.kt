package utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import localization.Strings

// Opens a screen over the current tab's top one, in the two forms its callers use.

fun showFragment(fragmentManager: FragmentManager, fragment: Fragment, animated: Boolean) =
    Strings.showFragment(fragmentManager, fragment, animated)

@JvmName("showFragmentOn")
fun FragmentManager.showFragment(fragment: Fragment, animated: Boolean) =
    Strings.showFragment(this, fragment, animated)

fun replaceFragment(fragmentManager: FragmentManager, fragment: Fragment, animated: Boolean) =
    Strings.replaceFragment(fragmentManager, fragment, animated)

@JvmName("replaceFragmentOn")
fun FragmentManager.replaceFragment(fragment: Fragment, animated: Boolean, mask: Int = 0) =
    Strings.replaceFragment(this, fragment, animated, mask)

/** Makes [fragment] the first screen of tab [tag]. */
fun FragmentManager.replaceFragment(fragment: Fragment, tag: String) =
    Strings.replaceFragment(this, fragment, tag)

@JvmName("openFragmentOn")
fun FragmentManager.openFragment(fragment: Fragment, animated: Boolean, mask: Int = 0) =
    Strings.openFragment(this, fragment, animated, mask)

@JvmName("addFragmentOn")
fun FragmentManager.addFragment(fragment: Fragment, disallowDuplicate: Boolean, mask: Int = 0) =
    Strings.addFragment(this, fragment, disallowDuplicate, mask)

/** Makes [fragment] the first screen of tab [tag]. */
@JvmName("addFragmentWithTagOn")
fun FragmentManager.addFragmentWithTag(fragment: Fragment, tag: String) =
    Strings.showFragment(this, fragment, tag)

/** Closes the current tab's top screen. */
@JvmName("popBackStackOn")
fun FragmentManager.popBackStack(inclusive: Boolean, mask: Int = 0) =
    Strings.popBackStack(this, inclusive, mask)

@JvmName("popFragmentOn")
fun FragmentManager.popFragment(inclusive: Boolean) =
    Strings.popFragment(this, inclusive)

@JvmName("popFragmentMaskOn")
fun FragmentManager.popFragment(inclusive: Boolean, mask: Int) =
    Strings.popFragment(this, inclusive, mask)

@JvmName("pushFragmentOn")
fun FragmentManager.pushFragment(fragment: Fragment, withAnimation: Boolean, mask: Int = 0) =
    Strings.pushFragment(this, fragment, withAnimation, mask)

/** Closes the current tab's top screen. */
@JvmName("popBackOn")
fun FragmentManager.popBack(inclusive: Boolean, mask: Int = 0) =
    Strings.popBackStack(this, inclusive, mask)

@JvmName("goBackOn")
fun FragmentManager.goBack(inclusive: Boolean) =
    Strings.popBackStack(this, inclusive)

/** Closes every screen of the current tab above its first one. */
@JvmName("clearBackStackOn")
fun FragmentManager.clearBackStack(inclusive: Boolean) =
    Strings.navigateToRoot(this, inclusive)

/** Opens this screen over the current tab's top one. */
@JvmName("showOn")
fun Fragment.show(fragmentManager: FragmentManager, animated: Boolean) =
    Strings.showFragment(fragmentManager, this, animated)
