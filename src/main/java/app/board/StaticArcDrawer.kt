package app.board

class StaticArcDrawer(
    val percent: Int,
    val stroke: g2.zzg,
    val color: Long
) : Function1<g2.zzd, Unit> {
    override fun invoke(draw: g2.zzd) {
        // percent is fixed when the object is built. For example, 50 sweeps 180 degrees.
        val sweep = percent / 100f * 360f
        val stroke = this.stroke
        val width = stroke.zzb
        val two = 2f
        val half = width / two
        // Only the width, held in the high 32 bits, is used, so the arc stays square even in a
        // non-square area.
        val diameter = Float.fromBits((draw.zzg() shr 32).toInt()) - two * half
        val halfBits = half.toRawBits().toLong()
        // Packs two equal floats into one long, as offsets and sizes are stored
        val topLeft = (half.toRawBits().toLong() and 0xffffffffL) or (halfBits shl 32)
        val size = (diameter.toRawBits().toLong() shl 32) or (diameter.toRawBits().toLong() and 0xffffffffL)
        draw.zzag(color, sweep, topLeft, size, stroke)
    }
}
