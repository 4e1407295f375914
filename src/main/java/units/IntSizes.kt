package units

import androidx.compose.ui.unit.IntSize

/** A layout size as ContinuationDispatcher's drag layer reads it: Compose's [IntSize] (zzac keeps one in a state). */
typealias InterpolationInput = IntSize

/** The size packed as Compose packs it: width in the high 32 bits, height in the low 32 bits. */
val IntSize.packed: Long get() = (width.toLong() shl 32) or (height.toLong() and 0xFFFFFFFFL)

/** Whether two packed sizes are equal. */
fun IntSize.Companion.isSame(a: Long, b: Long): Boolean = a == b
