package app.dispatch

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

/**
 * A one-argument callback that writes what it receives into [state]. Kind 4 is an
 * onGloballyPositioned callback and stores the laid-out size; every other kind stores the value as
 * it comes (kind 6: the local path of a cached image).
 */
class StateCallback(val state: MutableState<*>, val kind: Int) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        @Suppress("UNCHECKED_CAST")
        val target = state as MutableState<Any?>
        target.value = if (kind == 4) (p1 as LayoutCoordinates).size else p1
    }
}
