/*
 * Static accessor returning the instance from PopupManager.Companion.getInstance().
 */
package app.layouts.popups;

public abstract class PopupManagerKt {
    public static final PopupManager PopupManager_getInstance() {
        return PopupManager.Companion.getInstance();
    }
}
