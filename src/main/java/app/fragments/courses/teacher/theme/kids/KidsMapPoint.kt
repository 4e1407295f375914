/*
 * Groups three MapLine values for one map point: phone, portrait tablet and landscape tablet.
 */
package app.fragments.courses.teacher.theme.kids

data class KidsMapPoint(
    val phoneLine: MapLine,
    val tabletLinePortrait: MapLine,
    val tabletLineLandscape: MapLine
)
