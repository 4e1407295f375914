/*
 * Bundles a kids map's height, accent colour, image info and its list of points.
 */
package app.fragments.courses.teacher.theme.kids

import app.evsator.MapImageInfo

data class TeacherKidsMap(
    val height: Float,
    val color: KidsAccentColor,
    val kidsMapImageInfo: MapImageInfo,
    val points: List<KidsMapPoint>
)
