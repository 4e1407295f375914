package app.fragments.courses.teacher.theme.kids

/**
 * One point's curve on the kids map, in map units: the start (where the marker goes), the curve's
 * control point and the end.
 */
data class MapLine(
    val x1: Float,
    val y1: Float,
    val x2: Float,
    val y2: Float,
    val x3: Float,
    val y3: Float
)
