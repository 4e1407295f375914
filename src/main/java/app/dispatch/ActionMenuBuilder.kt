/*
 * Builds an Android options menu from a MenuData list fetched from a supplier on each call. Action
 * entries become clickable items, classification entries become platform items on API 28 and
 * later, and separators mark group boundaries.
 */
package app.dispatch

import android.os.Build
import android.view.Menu
import android.view.View
import menu.ActionEntry
import menu.ClassificationEntry
import menu.MenuData
import menu.SeparatorEntry

class ActionMenuBuilder(
    val host: ToolbarHost,
    val itemsSupplier: MenuDataSupplier,
    val fallbackSupplier: MenuDataSupplier,
    val anchorView: View,
) {
    /**
     * Fills [menu] from the supplied menu data; returns false when there is none.
     */
    fun populateMenu(menu: Menu): Boolean {
        val items = (itemsSupplier.invoke() as MenuData?) ?: return false
        menu.clear()
        var groupId = 1
        var itemId = 1
        // Item ids count up from 1 across action and classification items, and each separator
        // starts a new group, so [action, separator, action] yields group 1 id 1, then group 2 id
        // 2.
        for (entry in items.entries as List<*>) {
            when (entry) {
                is ActionEntry -> {
                    val added = menu.add(groupId, itemId, itemId, entry.title)
                    added.setShowAsAction(2)
                    added.setOnMenuItemClickListener(MenuItemClickDispatcher(0, entry, this))
                    itemId++
                }
                is ClassificationEntry -> {
                    // Below API 28 the entry is skipped and uses no id.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        PlatformCompat.addClassificationMenuItem(
                            menu, itemId++, anchorView.context,
                            entry.classification, entry.rank
                        )
                    }
                }
                is SeparatorEntry -> groupId++
            }
        }
        return true
    }

}
