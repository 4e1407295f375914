package app.steps

import androidx.compose.runtime.MutableState
import com.google.android.gms.internal.measurement.zzfv

class IntOffsetLambda(
    val offsetX: Float,
    val offsetY: Float,
    val positionState: MutableState<androidx.compose.ui.geometry.Offset?>,
    val labelKeyState: MutableState<String?>,
    val sizeState: MutableState<androidx.compose.ui.geometry.Offset?>
) : Function1<androidx.compose.ui.unit.Density, androidx.compose.ui.unit.IntOffset> {
    /**
     * Throws NullPointerException if positionState or sizeState holds null.
     */
    override operator fun invoke(scope: androidx.compose.ui.unit.Density): androidx.compose.ui.unit.IntOffset {
        // positionState packs two floats as bits: x in the high 32 bits, y in the low 32. Each is
        // moved by scope.zza() times its offset.
        val x = ps.zza.zzag(
            Float.fromBits((positionState.value!!.zza shr 32).toInt()) - scope.zza() * offsetX)
        val y = ps.zza.zzag(
            Float.fromBits((positionState.value!!.zza and 0xffffffffL).toInt()) - scope.zza() * offsetY)
        labelKeyState.value = ts.zzu.zzaq("teacher_min_exam_level")

        // The result is packed the same way, with x high and y low.
        return u3.zzj(
            u3.zzj.zzd(
                zzfv.zzw(sizeState.value!!.zza),
                (x.toLong() shl 32) or (y.toLong() and 0xffffffffL)
            )
        )
    }

}
