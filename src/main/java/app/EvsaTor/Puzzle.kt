package app.evsator

/**
 * The secondary constructor checks seenMask against 3, the bits for elements 0 and 1.
 */
@kt.zzg
data class Puzzle(
    val index: Int,
    val value: String
) {
    // Deserialization constructor: both elements are required, a missing one fails.
    constructor(seenMask: Int, index: Int, value: String?) : this(
        index,
        if (3 != (seenMask and 3)) ot.zzby.zza(seenMask, 3, PuzzleSerializer.zze()) else value!!
    )

    companion object
}
