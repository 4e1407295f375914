/*
 * Keeps a stack of open popups, shows each in its own full-screen PopupWindow over the current
 * activity, and removes it again on dismissal. The newest popup is the list's last element, and
 * that is the one back handling acts on. Each open, single close and bulk dismiss notifies the
 * matching observer registry.
 */
package app.layouts.popups

import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import app.billing.AppActions
import app.billing.ObserverRegistry

class PopupManager {

    /**
     * Kept in show order: showPopup appends, so last() is the topmost popup.
     */
    val popups = mutableListOf<BasePopup>()

    val popupOpenedObserver = ObserverRegistry()
    val popupClosedObserver = ObserverRegistry()

    private var canCreatePopup = true

    companion object {
        val instance = PopupManager()

        /** [instance], as the screens that call it as a function name it. */
        @JvmStatic
        @JvmName("sharedInstance")
        fun getInstance(): PopupManager = instance
    }

    /**
     * Returns true whenever a popup exists, even if the top one only handled back itself; false
     * means no popup took the press.
     */
    fun closeLastPopup(): Boolean {
        if (popups.isNotEmpty()) {
            val last = popups.last()
            if (last.closeableByBackButton) {
                popups.remove(last)
                last.closePopup()
                popupClosedObserver.notifyObservers()
            } else {
                last.onBackPressed()
            }
            return true
        }
        return false
    }

    fun closePopup(popup: BasePopup?) {
        popup?.let {
            // Removes and notifies even if this popup was never shown through this manager.
            popups.remove(it)
            it.popupWindow?.dismiss()
            popupClosedObserver.notifyObservers()
        }
    }

    fun dismissAllPopups() {
        popups.forEach {
            it.popupWindow?.dismiss()
        }
        popups.clear()

        // Notifies once per call, even when the list was already empty.
        popupClosedObserver.notifyObservers()
    }

    fun orientationChanged() {
        popups.forEach {
            it.update()
        }
    }

    fun showPopup(popup: BasePopup, closeableByBackButton: Boolean = true) {
        if (!canCreatePopup) return
        val view = AppActions.activity?.window?.decorView ?: return

        // MATCH_PARENT in both directions makes the window cover the whole screen.
        val popupWindow = PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        popupWindow.animationStyle = android.R.style.Animation
        // Not focusable, so the window does not take key focus from the activity.
        popupWindow.isFocusable = false

        // Consumes touches while the activity has touch input disabled
        popupWindow.setTouchInterceptor { _, _ -> !(AppActions.activity?.touchEnabled ?: true) }

        popupWindow.contentView = popup
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)

        // Stored on the popup so closePopup and dismissAllPopups can dismiss its window later.
        popup.popupWindow = popupWindow
        popup.closeableByBackButton = closeableByBackButton

        // Added only after the window is shown; either early return above leaves the list and
        // observers untouched.
        popups.add(popup)
        popupOpenedObserver.notifyObservers()
    }
}
