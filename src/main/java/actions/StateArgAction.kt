package actions

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot

/** Stores where the laid-out node sits in the window into [state] ([kind] 9: the selected chip's marker). */
class StateArgAction(val state: MutableState<Any?>, val kind: Int) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        state.value = coordinates.positionInRoot()
    }
}
