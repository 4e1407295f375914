/*
 * A single Function1 whose behaviour is chosen by the kind given at construction. Most kinds only
 * cast the argument to StringState or String and return Unit, so an argument of the wrong type
 * throws ClassCastException. Kinds 1, 7 and 12 extract a topic title, a VideoPiece id as text, or
 * whether a TestPreview slug is "vocabulary" or "common". Kind 28 unpacks a FloatPairValue into an
 * AnimationVector2D. Every kind not listed packs a vector back into a FloatPairValue.
 */
package app.evsator

import app.billing.StringState
import geometry.FloatPairValue
import androidx.compose.animation.core.AnimationVector2D

/**
 * kind is fixed at construction. Values 0 to 28 each pick a branch, and any other value, negative
 * ones included, takes the final packing branch.
 */
class MappingFunction(val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(context: Any?): Any? {
        return when (kind) {
            0 -> {
                // The cast is the only effect: it throws if context is not a StringState, and
                // otherwise the call yields Unit.
                context as StringState
                Unit
            }

            1 ->
                (context as Topic).title

            2 -> {
                context as StringState
                Unit
            }

            3 -> {
                context as StringState
                Unit
            }

            4 -> {
                context as StringState
                Unit
            }

            5 -> {
                context as String
                Unit
            }

            6 -> {
                context as StringState
                Unit
            }

            7 ->
                (context as VideoPiece).id.toString()

            8 -> {
                context as StringState
                Unit
            }

            9 -> {
                context as StringState
                Unit
            }

            10 -> {
                context as StringState
                Unit
            }

            11 -> {
                context as StringState
                Unit
            }

            12 -> {
                val preview = context as TestPreview
                // Returns a Boolean. For example, slug "common" gives true and "grammar" gives
                // false.
                preview.slug == "vocabulary" || preview.slug == "common"
            }

            13 -> {
                context as StringState
                Unit
            }

            14 -> {
                context as StringState
                Unit
            }

            15 -> {
                context as StringState
                Unit
            }

            16 -> {
                context as StringState
                Unit
            }

            17 -> {
                context as StringState
                Unit
            }

            18 -> {
                context as StringState
                Unit
            }

            19 -> {
                context as StringState
                Unit
            }

            20 -> {
                context as StringState
                Unit
            }

            21 -> {
                context as StringState
                Unit
            }

            22 -> {
                context as StringState
                Unit
            }

            23 -> {
                context as StringState
                Unit
            }

            24 -> {
                context as StringState
                Unit
            }

            25 -> {
                context as StringState
                Unit
            }

            26 -> {
                context as StringState
                Unit
            }

            27 -> {
                context as StringState
                Unit
            }

            28 -> {
                // The high 32 bits are read as x and the low 32 bits as y, each taken as raw Float
                // bits.
                val offset = context as FloatPairValue
                val v = offset.packedValue
                // both halves equal to the packed NaN pattern mean the value is unspecified
                if ((v and 9223372034707292159L) != 9205357640488583168L) {
                    AnimationVector2D(Float.fromBits((v shr 32).toInt()),
                            Float.fromBits((offset.packedValue and 4294967295L).toInt()))
                } else {
                    // An unspecified value becomes a vector whose components are both NaN, rather
                    // than failing.
                    AnimationVector2D(Float.NaN, Float.NaN)
                }
            }
            else -> {
                context as AnimationVector2D
                val x = context.v1
                val y = context.v2
                // This is the reverse of kind 28: x's raw bits go into the high half and y's into
                // the low half. Masking y stops the sign extension of a negative Int from
                // overwriting the high half. Example: x = 1.0f and y = 0.0f give x's bits shifted
                // left 32 with a zero low half.
                FloatPairValue(x.toRawBits().toLong() shl 32 or (y.toRawBits().toLong() and 4294967295L))
            }
        }
    }
}
