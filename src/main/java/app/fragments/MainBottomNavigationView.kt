/*
 * Bottom tab bar with five fixed tabs, whose order matches the tags "1" to "5". Selecting a tab
 * restyles every title and stores the tab's tag in ViewIds.defaultValue. It then either shows the
 * existing fragments with that tag and hides all others, or creates the tab's start fragment
 * through Strings.replaceFragment when none exists. setSelectedMenuItemByTag drives the same path
 * from code, and updateProfileIcon swaps the last icon for premium users.
 */
package app.fragments

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.ViewGroup
import app.fragments.courses.teacher.courses.TeacherCoursesListFragment
import com.puzzleenglish.main.R
import app.ui.util.AbstractDecoder
import app.billing.AppContext
import app.billing.ViewIds
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import listeners.InsetsListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import localization.Strings

class MainBottomNavigationView(context: Context) : BottomNavigationView(context) {
    private val selectedColor: Int
    private val unselectedColor: Int
    private val item1: MenuItem
    private val item2: MenuItem
    private val item3: MenuItem
    private val item4: MenuItem
    private val item5: MenuItem
    /**
     * Holds the five items in menu order. It must be filled before setSelectedMenuItem or
     * updateProfileIcon run, since both iterate it.
     */
    private val items: List<MenuItem>

    init {
        // Reads the bottom navigation style from the theme with no attribute set, so only theme
        // and default-style values apply. The styled attributes are recycled right after the reads
        // below.
        val obtainStyledAttributes = com.google.android.material.internal.ThemeEnforcement.obtainTintedStyledAttributes(
            context, null, R.styleable.BottomNavigationView, R.attr.bottomNavigationStyle, R.style.Widget_Design_BottomNavigationView
        )
        val typedArray = obtainStyledAttributes.wrappedTypeArray
        isItemHorizontalTranslationEnabled = typedArray.getBoolean(2, true)
        if (typedArray.hasValue(0)) {
            minimumHeight = typedArray.getDimensionPixelSize(0, 0)
        }
        obtainStyledAttributes.recycle()
        com.google.android.material.internal.ViewUtils.doOnApplyWindowInsets(this, InsetsListener(21))
        val status1Color = Color.parseColor("#3E59B9")
        selectedColor = status1Color
        val status2Color = Color.parseColor("#B2C0D2")
        val stateList = status2Color
        unselectedColor = stateList
        // Menu items appear in the order they are added, and showFragment maps them to the tags
        // "1" to "5" in this same order.
        item1 = addMenuItem(Strings.localize("personal_plan"), R.drawable.ic_tabbar_personal_plan)
        item2 = addMenuItem(Strings.localize("words"), R.drawable.ic_tabbar_words)
        item3 = addMenuItem(Strings.localize("teacher_title"), R.drawable.ic_tabbar_courses)
        item4 = addMenuItem(Strings.localize("tasks"), R.drawable.ic_tabbar_education)
        item5 = addMenuItem(Strings.localize("profile_title"), R.drawable.ic_tabbar_profile)
        setId(MainBottomNavigationViewKt.getTAB_BAR_LAYOUT_ID())
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val textView = this
        textView.setBackgroundColor(Color.WHITE)
        labelVisibilityMode = LABEL_VISIBILITY_LABELED
        // The checked state is listed first because a ColorStateList uses the first state set that
        // matches. A checked icon gets selectedColor and any other icon gets unselectedColor.
        val selectedItemIconTintStateList = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked)),
            intArrayOf(selectedColor, unselectedColor)
        )
        itemIconTintList = selectedItemIconTintStateList
        items = listOf(item1, item2, item3, item4, item5)
        // This runs after items is assigned; moving it above that line would iterate an unset
        // list. It only styles the first title as selected and does not call showFragment, so no
        // fragment is shown from the constructor.
        setSelectedMenuItem(item1)
        // The bar calls this listener before it checks the new item. So inside showFragment,
        // isChecked is true only for a tab that was already selected, and returning true lets the
        // bar mark the item.
        setOnItemSelectedListener { menuItem ->
            setSelectedMenuItem(menuItem)
            showFragment(menuItem)
            true
        }
        updateProfileIcon()
    }

    private fun addMenuItem(title: String, iconId: Int): MenuItem {
        val spannableString = SpannableString(title)
        val rubikRegular = AppTypography.getRubikRegular(AppContext.activity)
        spannableString.setSpan(FontSpan(rubikRegular), 0, title.length, 0)
        val menuItem = menu.add(spannableString)
        menuItem.setIcon(iconId)
        menuItem.tooltipText = spannableString
        return menuItem
    }

    private fun setSelectedMenuItem(selectedMenuItem: MenuItem) {
        // Copies each current spanned title and adds color and weight spans. For example, picking
        // item2 gives it selectedColor at medium weight, while the other four get unselectedColor
        // at regular weight.
        items.forEach { menuItem ->
            val spannableString = SpannableString(menuItem.title)
            val selected: Boolean = selectedMenuItem === menuItem
            val color: Int = if (selected) selectedColor else unselectedColor
            val weight: FontWeight = if (selected) FontWeight.MEDIUM else FontWeight.REGULAR
            spannableString.setSpan(ForegroundColorSpan(color), 0, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            spannableString.setSpan(FontSpan(weight, 10), 0, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            menuItem.title = spannableString
        }
    }

    private fun showFragment(selectedMenuItem: MenuItem) {
        // Stores the item's tag in ViewIds.defaultValue, which is shared state read below. An item
        // outside the five leaves the previous tag in place.
        when (selectedMenuItem) {
            item1 -> {
                ViewIds.defaultValue = "1"
            }
            item2 -> {
                ViewIds.defaultValue = "2"
            }
            item3 -> {
                ViewIds.defaultValue = "3"
            }
            item4 -> {
                ViewIds.defaultValue = "4"
            }
            item5 -> {
                ViewIds.defaultValue = "5"
            }
            else -> {
            }
        }
        val fragmentManager = AppContext.activity!!.supportFragmentManager
        val tag = ViewIds.defaultValue
        // Fragments are matched by tag, so one tab can own several fragments with the same tag.
        // Finding none means this tab has no fragment yet.
        val fragment = fragmentManager.fragments.firstOrNull { item -> item.tag == tag }
        if (fragment != null) {
            // setSelectedMenuItemByTag checks the item before calling here, so it always takes
            // this branch when the tab already has fragments. Each remove, hide and show below
            // runs in its own transaction.
            if (selectedMenuItem.isChecked) {
                // Reselecting the current tab: drop the extra fragments of this tab and show its first one
                val tag = ViewIds.defaultValue
                Strings.currentFragment = null
                val fragment = fragmentManager.fragments.firstOrNull { it.tag == tag }
                Strings.ensureFragment(fragment)
                if (fragment != null) {
                    fragmentManager.fragments.filter { it.tag == tag }.forEach { f ->
                        if (f !== fragment) {
                            val transaction = fragmentManager.beginTransaction()
                            transaction.remove(f)
                            transaction.commitAllowingStateLoss()
                        }
                    }
                    fragmentManager.fragments.filter { it.tag != tag }.forEach { f ->
                        val hideTransaction = fragmentManager.beginTransaction()
                        hideTransaction.hide(f)
                        hideTransaction.commitAllowingStateLoss()
                    }
                    val transaction = fragmentManager.beginTransaction()
                    transaction.show(fragment)
                    transaction.commitAllowingStateLoss()
                }
            } else {
                Strings.currentFragment = null
                // Shows the last fragment in the manager's list that has this tag. last cannot
                // fail here, because the lookup above found at least one match.
                val fragment = fragmentManager.fragments.last { it.tag == tag }
                Strings.ensureFragment(fragment)
                // Every fragment of any other tab is hidden. commitAllowingStateLoss commits even
                // after the activity state has been saved, instead of throwing.
                fragmentManager.fragments.forEach { f ->
                    if (f === fragment) {
                        val transaction = fragmentManager.beginTransaction()
                        transaction.show(f)
                        transaction.commitAllowingStateLoss()
                    } else {
                        val transaction = fragmentManager.beginTransaction()
                        transaction.hide(f)
                        transaction.commitAllowingStateLoss()
                    }
                }
            }
        } else {
            // No fragment exists for this tab yet, so a fresh start fragment is passed with the
            // tab tag. The lookup above matches on that tag on later selections.
            when (ViewIds.defaultValue) {
                "1" -> {
                    val activity = AppContext.activity
                    val fragmentManager = activity!!.supportFragmentManager
                    // The PersonalPlanStartFragment factory chooses which plan screen to create
                    // from the user's plan type.
                    Strings.replaceFragment(fragmentManager, PersonalPlanStartFragment(), ViewIds.defaultValue)
                }
                "2" -> {
                    val activity = AppContext.activity
                    val fragmentManager = activity!!.supportFragmentManager
                    Strings.replaceFragment(fragmentManager, WordsStartFragment(), ViewIds.defaultValue)
                }
                "3" -> {
                    val activity = AppContext.activity
                    val fragmentManager = activity!!.supportFragmentManager
                    Strings.replaceFragment(fragmentManager, TeacherCoursesListFragment(), ViewIds.defaultValue)
                }
                "4" -> {
                    val activity = AppContext.activity
                    val fragmentManager = activity!!.supportFragmentManager
                    Strings.replaceFragment(fragmentManager, ProductsFragment(), ViewIds.defaultValue)
                }
                "5" -> {
                    val activity = AppContext.activity
                    val fragmentManager = activity!!.supportFragmentManager
                    Strings.replaceFragment(fragmentManager, ProfileFragment(), ViewIds.defaultValue)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Unknown tags return without any change. The item is checked before showFragment runs, so
     * showFragment sees isChecked as true.
     */
    fun setSelectedMenuItemByTag(tag: String) {
        val selectedMenuItem = when (tag) {
            "1" -> item1
            "2" -> item2
            "3" -> item3
            "4" -> item4
            "5" -> item5
            else -> return
        }

        selectedMenuItem.setChecked(true)
        setSelectedMenuItem(selectedMenuItem)
        showFragment(selectedMenuItem)
    }

    fun updateProfileIcon() {
        // Only switches the last tab to the premium icon. Nothing here restores the regular icon
        // when isPremium is false.
        val isPremium = AbstractDecoder.getConfig().user.isPremium()
        if (!isPremium) return

        items.lastOrNull()?.setIcon(R.drawable.ic_tabbar_profile_premium)
    }
}
