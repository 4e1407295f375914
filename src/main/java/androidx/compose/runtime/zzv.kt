/*
 * Applies one of three behaviours to a stored target, chosen by the kind number fixed at
 * construction. Kind 7 handles a drag step: it consumes the pointer change and adds the drag delta
 * to the offset held in the holder's drag state. Kind 8 composes the turtle icon with the stored
 * modifier. Every other kind searches text for the stored characters.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package androidx.compose.runtime

import androidx.compose.ui.input.pointer.PointerInputChange as PlaybackEvent
import kotlin.jvm.functions.Function2
import geometry.FloatPairValue
import geometry.packed
import geometry.plus
import app.board.StateHolder
import kotlin.Pair as JsonPair
import androidx.compose.ui.Modifier
import app.compose.sound.SoundIconsKt

class zzv: Function2<Any?, Any?, Any?> {
    /**
     * Selects the branch in invoke; only 7 and 8 are special, all other values take the character
     * search.
     */
    val zza_2: Int
    val zzb_2: Any?

    constructor(target: Any?, ignored: Int, kind: Int) {
        this.zza_2 = kind
        this.zzb_2 = target
    }

    constructor(kind: Int, target: Any?) {
        this.zza_2 = kind
        this.zzb_2 = target
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (zza_2) {
            7 -> {
                val pointerInput: StateHolder = zzb_2 as StateHolder
                val change: PlaybackEvent = p1 as PlaybackEvent
                val delta: FloatPairValue = p2 as FloatPairValue
                // Consuming marks the change as handled, so other pointer handlers see it as
                // already used.
                change.consume()
                val offset: Long = ((pointerInput.dragState as MutableState<Any?>).value as FloatPairValue).packed
                // Unpack the delta's two floats and pack them again before adding them to the offset
                val deltaX: Float = Float.fromBits((delta.packed shr 32).toInt())
                val deltaY: Float = Float.fromBits((delta.packed and 0xFFFFFFFFL).toInt())
                val sum: Long = FloatPairValue.plus(
                    offset,
                    (deltaX.toRawBits().toLong() shl 32) or (deltaY.toRawBits().toLong() and 0xFFFFFFFFL)
                )
                (pointerInput.dragState as MutableState<Any?>).value = FloatPairValue(sum)
                return Unit
            }
            8 -> {
                val modifier: Modifier = zzb_2 as Modifier
                val composer: Composer = p1 as Composer
                SoundIconsKt.turtleIcon(modifier, composer, updateChangedFlags(1))
                return Unit
            }
            else -> return (p1 as CharSequence).indexOfAny(zzb_2 as CharArray, p2 as Int, false).takeIf {
                it >= 0
            }?.let {
                JsonPair(
                    it,
                    1
                )
            }
        }
    }
}
