package app.board

class ArcDrawer(
    val percentState: androidx.compose.runtime.State<*>,
    val stroke: g2.zzg,
    val color: Long
) : Function1<g2.zzd, Unit> {
    /**
     * The sweep is the state's percent of a full turn: 25 gives 90 degrees, and values over 100
     * sweep past a full circle.
     */
    override fun invoke(draw: g2.zzd) {
        val sweep = (percentState.value as Number).toFloat() / 100 * 360f
        val stroke = this.stroke
        val width = stroke.zzb
        val two = 2f
        val half = width / two
        // Insets by half the stroke on each side so the stroke stays inside. Width 100 with stroke
        // 8 gives diameter 92 at offset 4.
        val diameter = Float.fromBits((draw.zzg() shr 32).toInt()) - two * half
        val halfBits = half.toRawBits().toLong()
        // Packs two equal floats into one long, as offsets and sizes are stored
        val topLeft = (half.toRawBits().toLong() and 0xffffffffL) or (halfBits shl 32)
        val size = (diameter.toRawBits().toLong() shl 32) or (diameter.toRawBits().toLong() and 0xffffffffL)
        draw.zzag(color, sweep, topLeft, size, stroke)
    }
}
