package app.steps

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.round
import localization.Strings

class LabelOffset(
    val offsetX: Float,
    val offsetY: Float,
    val positionState: MutableState<androidx.compose.ui.geometry.Offset>,
    val labelKeyState: MutableState<String>,
    val sizeState: MutableState<androidx.compose.ui.geometry.Offset>
) : Function1<androidx.compose.ui.unit.Density, androidx.compose.ui.unit.IntOffset> {
    /**
     * Also sets the label's text: the key teacher_min_exam_level.
     */
    override operator fun invoke(scope: androidx.compose.ui.unit.Density): androidx.compose.ui.unit.IntOffset {
        // positionState packs two floats as bits: x in the high 32 bits, y in the low 32. Each is
        // moved by scope.density times its offset.
        val x = Math.round(
            Float.fromBits((positionState.value.packedValue shr 32).toInt()) - scope.density * offsetX)
        val y = Math.round(
            Float.fromBits((positionState.value.packedValue and 0xffffffffL).toInt()) - scope.density * offsetY)
        labelKeyState.value = Strings.getString("teacher_min_exam_level")

        // The label is moved to the anchor: the anchor less the label's moved position.
        return (
            (
                sizeState.value.round() -
                androidx.compose.ui.unit.IntOffset(x, y)
            )
        )
    }

}
