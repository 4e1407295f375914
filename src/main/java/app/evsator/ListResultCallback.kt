/*
 * Stores a list result on a Preferences target and then signals onUpdate. Mode 0 puts it in
 * entries; any other mode puts it in shortcuts.
 */
package app.evsator

import app.dispatch.LambdaDispatcher2

class ListResultCallback(val target: Preferences, val onUpdate: LambdaDispatcher2, val mode: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // A non-list value throws here before anything is stored.
        val list = value as List<*>
        // Mode 0 fills the entries, any other mode the shortcuts
        when (mode) {
            0 -> {
                target.entries = list
                onUpdate()
            }
            else -> {
                target.shortcuts = list
                onUpdate()
            }
        }
    }
}
