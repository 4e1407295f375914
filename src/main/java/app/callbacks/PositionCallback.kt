package app.callbacks

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot

/** Stores where the laid-out node sits in the window into [position] ([kind] 8: the chip label's place). */
class PositionCallback(val position: MutableState<Offset>, val kind: Int) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        position.value = coordinates.positionInRoot()
    }
}
