@file:JvmName("FloatPairValues")

package geometry

import androidx.compose.ui.geometry.Offset

/** A position or a move: two floats (x in the high half) packed in one Long, as Compose's [Offset] keeps them. */
typealias FloatPairValue = Offset

val Offset.packed: Long get() = packedValue

/** Offset arithmetic on packed values. */
fun Offset.Companion.plus(a: Long, b: Long): Long = (Offset(a) + Offset(b)).packedValue

fun Offset.Companion.difference(a: Long, b: Long): Long = (Offset(a) - Offset(b)).packedValue

fun Offset.Companion.combine(a: Offset, b: Long): Long = (a + Offset(b)).packedValue

/** For Java callers: the boxed offset of [packed]. */
fun box(packed: Long): Any = Offset(packed)
