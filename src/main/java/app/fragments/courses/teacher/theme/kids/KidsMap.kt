/*
 * Lays out the paths and markers of the teacher kids map. rememberKidsMap builds twelve fixed
 * maps, each with a height and a list of points, and every point carries a separate line for
 * phones, tablets in portrait and tablets in landscape. rememberKidsMapSize turns a map into the
 * size of the space its lines are written in: a width that depends on device class and
 * orientation, plus the map's own height. A LaunchedEffect sets that size after the first
 * composition. getPointPath and getPointPosition both scale each chosen line proportionally into
 * the drawing box minus 24 dp, one as cubic curves and the other as dp offsets of each line's
 * start. Both pick the line set from the same isTablet and isLandscape flags, so the curves and
 * the markers stay aligned.
 */
package app.fragments.courses.teacher.theme.kids

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import app.evsator.MapImageInfo
import app.callbacks2.isLandscape
import app.callbacks2.isTablet

// Builds the path through all map points, scaled from map units to the given box size.
@Composable
fun getPointPath(map: TeacherKidsMap, boxSize: Size): Path {
    // Gives the size of the coordinate space the lines are written in. Its width is 375, 995 or
    // 1400 and its height is map.height. Reading this delegated State during composition
    // subscribes this composable, so the state write in rememberKidsMapSize recomposes it with the
    // real size.
    val mapSize by rememberKidsMapSize(map)
    // Pixels per dp. In this function it is used only to turn the 24 dp padding into pixels.
    val density = LocalDensity.current.density
    // Half of the point marker size, so the path runs through the marker centres
    val pointOffset = (if (isTablet) 110f else 78f) / 2f
    // The State is read straight away in this composition, so currentBoxSize here is the boxSize
    // value that was just passed in.
    val currentBoxSize by rememberUpdatedState(boxSize)
    // The 24 dp is taken off once per axis, not once per side, and no offset is added back. Scaled
    // points therefore fall between 0 and (box − padding). For example, a 1080 px wide box at
    // density 3 loses 72 px and leaves 1008 px.
    val padding = 24 * density
    val mapHeight = mapSize.height
    // These two values are the divisors in every coordinate below. A line coordinate equal to
    // mapWidth lands on the right edge of the padded box, and one equal to mapHeight lands on its
    // bottom edge.
    val mapWidth = mapSize.width
    val boxHeight = currentBoxSize.height - padding
    val boxWidth = currentBoxSize.width - padding

    // A new Path is allocated on every call and is not remembered. It collects one contour per map
    // point.
    val path = Path()
    // With an empty point list, no contour is added and close() acts on an empty path, so an empty
    // Path is returned.
    for (point in map.points) {
        // The tablet check comes first, so phones ignore orientation and always use phoneLine.
        // This choice has to match the one in getPointPosition, or the curves and markers would
        // use different coordinate sets.
        val line = when {
            isTablet && isLandscape -> point.tabletLineLandscape
            isTablet -> point.tabletLinePortrait
            else -> point.phoneLine
        }
        // Pixels per one percent of the padded width. It is the same on every iteration.
        val scaleX = boxWidth / 100f
        // The formula reduces to (x1 + pointOffset) / mapWidth × boxWidth. On a phone with x1 =
        // 150, offset 39, mapWidth 375 and boxWidth 1008: 189 / 375 = 0.504, and 0.504 × 1008 ≈
        // 508 px. On the first pass mapWidth is 0, so the inner division gives 0 and 100f / 0
        // gives infinity. The coordinates stay non-finite until the size arrives.
        val startX = 100f / (mapWidth / (line.x1 + pointOffset)) * scaleX
        val scaleY = boxHeight / 100f
        // Vertical counterpart of the x mapping, dividing by the map height. For example, y1 = 185
        // plus 39 on a 1350-tall phone map gives 224 / 1350 ≈ 0.166. Against a 1928 px padded
        // height that is about 320 px.
        val startY = 100f / (mapHeight / (line.y1 + pointOffset)) * scaleY
        // The control point gets the same half-marker offset as the start and end, so the whole
        // curve shifts together. Negative control values in the tables map to the left of the
        // box's 0 edge.
        val controlX = 100f / (mapWidth / (line.x2 + pointOffset)) * scaleX
        val controlY = 100f / (mapHeight / (line.y2 + pointOffset)) * scaleY
        // The end point is scaled the same way. In most table entries it equals the next point's
        // start, so consecutive contours meet at the same spot.
        val endX = 100f / (mapWidth / (line.x3 + pointOffset)) * scaleX
        val endY = 100f / (mapHeight / (line.y3 + pointOffset)) * scaleY
        // moveTo starts a separate contour for each point. The segments look joined only because
        // the data makes one line's end match the next line's start; the path itself does not
        // connect them.
        path.moveTo(startX, startY)
        // The first control point is the start itself, so only (x2, y2) bends the segment toward
        // the end. When a point's three coordinates are identical, as in the last point of most
        // tables, the curve collapses to a single spot.
        path.cubicTo(startX, startY, controlX, controlY, endX, endY)
    }
    // close() acts only on the current, last contour, drawing a line from its end back to its
    // start. For a collapsed last point nothing visible is added, and the earlier contours stay
    // open.
    path.close()
    // The path is in pixels of the box passed in. It is valid only while boxSize and the map size
    // stay as they were in this composition.
    return path
}

// Positions of the map points in dp, scaled from map units to the given box size.
@Composable
fun getPointPosition(map: TeacherKidsMap, boxSize: Size): List<DpOffset> {
    // This uses the same size state as getPointPath, so the markers and curves switch together
    // when the effect in rememberKidsMapSize sets the width and height.
    val mapSize by rememberKidsMapSize(map)
    // Here density is used twice: once to turn the padding into pixels, and once to turn the final
    // pixel positions back into dp.
    val density = LocalDensity.current.density
    // As in getPointPath, the State is read immediately, so it holds the boxSize of this
    // composition.
    val currentBoxSize by rememberUpdatedState(boxSize)
    val padding = 24 * density
    val mapHeight = mapSize.height
    val mapWidth = mapSize.width
    // Same 24 dp reduction per axis as the path, so positions and curves share one scaled area.
    val boxHeight = currentBoxSize.height - padding
    val boxWidth = currentBoxSize.width - padding

    // Produces exactly one offset per map point, in the same order, including the final point
    // whose line collapses to one spot. Callers can index markers and points together.
    return map.points.map { point ->
        val line = when {
            // The line set is chosen with the same branch order as getPointPath. This keeps each
            // marker on the curve that belongs to it.
            isTablet && isLandscape -> point.tabletLineLandscape
            isTablet -> point.tabletLinePortrait
            else -> point.phoneLine
        }
        // The formula reduces to x1 / mapWidth × boxWidth / density, without pointOffset, so it
        // gives the spot the path shifts by half a marker. Example: x1 = 150, mapWidth 375,
        // boxWidth 1008 px, density 3. That gives 0.4 × 1008 = 403.2 px, which is 134.4 dp.
        val x = boxWidth / 100f * (100f / (mapWidth / line.x1)) / density
        // Only the start coordinates (x1, y1) of each line are used here; the control and end
        // points matter only to the path. A mapHeight of 0 on the first pass makes this value
        // non-finite as well.
        val y = boxHeight / 100f * (100f / (mapHeight / line.y1)) / density
        // The values are already divided by density, so wrapping them with .dp gives the correct
        // dp offset inside the padded box.
        DpOffset(x.dp, y.dp)
    }
}

/**
 * Returns one of twelve fixed maps, chosen by mapStyleId. All twelve share the given mapInfo, and
 * the accent colour cycles Blue, Purple, Green. mapStyleId must be between 0 and 11; any other
 * value makes the list lookup throw IndexOutOfBoundsException.
 */
@Composable
fun rememberKidsMap(
    mapStyleId: Int,
    mapInfo: MapImageInfo
): TeacherKidsMap {
    // The flag is read once into a local so that the heights below and the remember key come from
    // the same value. When the flag changes, a different height is picked.
    val tablet = isTablet
    // Each map's height is in the same units as its lines: a phone value and a larger tablet
    // value. Each point's MapLine supplies a start (x1, y1), one curve control (x2, y2) and an end
    // (x3, y3). getPointPath and getPointPosition read them in those roles. The last point of each
    // map usually repeats one coordinate three times so it can serve as the final marker.
    val kidsMaps = listOf(
        TeacherKidsMap(
            height = if (tablet) 1998f else 1350f,
            KidsAccentColor.Blue,
            mapInfo,
            points = listOf(
                KidsMapPoint(
                    phoneLine = MapLine(150f, 185f, 250f, 300f, 235f, 360f),
                    tabletLinePortrait = MapLine(440f, 343f, 600f, 400f, 681f, 618f),
                    tabletLineLandscape = MapLine(665f, 350f, 900f, 360f, 990f, 618f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(235f, 360f, 250f, 400f, 75f, 483f),
                    tabletLinePortrait = MapLine(681f, 618f, 750f, 850f, 520f, 877f),
                    tabletLineLandscape = MapLine(990f, 618f, 900f, 900f, 668f, 877f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(75f, 483f, 75f, 600f, 174f, 609f),
                    tabletLinePortrait = MapLine(520f, 877f, 650f, 850f, 191f, 1090f),
                    tabletLineLandscape = MapLine(668f, 877f, 400f, 900f, 350f, 1111f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(174f, 609f, 300f, 700f, 75f, 748f),
                    tabletLinePortrait = MapLine(191f, 1090f, 0f, 1251f, 520f, 1249f),
                    tabletLineLandscape = MapLine(350f, 1111f, 500f, 1300f, 663f, 1249f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(75f, 748f, -40f, 748f, 158f, 874f),
                    tabletLinePortrait = MapLine(520f, 1249f, 700f, 1450f, 639f, 1499f),
                    tabletLineLandscape = MapLine(663f, 1249f, 800f, 1300f, 776f, 1499f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(158f, 874f, 300f, 1100f, 133f, 1200f),
                    tabletLinePortrait = MapLine(639f, 1499f, 800f, 1600f, 355f, 1771f),
                    tabletLineLandscape = MapLine(776f, 1499f, 776f, 1499f, 671f, 1771f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(133f, 1200f, 133f, 1200f, 133f, 1200f),
                    tabletLinePortrait = MapLine(355f, 1771f, 355f, 1771f, 355f, 1771f),
                    tabletLineLandscape = MapLine(671f, 1771f, 671f, 1771f, 671f, 1771f)
                )
            )
        ),
        TeacherKidsMap(
            height = if (tablet) 2346f else 1641f,
            KidsAccentColor.Purple,
            mapInfo,
            points = listOf(
                KidsMapPoint(
                    phoneLine = MapLine(118f, 114f, 150f, 100f, 252f, 251f),
                    tabletLinePortrait = MapLine(291f, 214f, 200f, 500f, 446f, 478f),
                    tabletLineLandscape = MapLine(494f, 198f, 513f, 322f, 669f, 478f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(252f, 251f, 150f, 200f, 60f, 340f),
                    tabletLinePortrait = MapLine(446f, 478f, 700f, 400f, 721f, 622f),
                    tabletLineLandscape = MapLine(669f, 478f, 500f, 400f, 944f, 622f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(60f, 340f, 80f, 400f, 252f, 463f),
                    tabletLinePortrait = MapLine(721f, 622f, 650f, 800f, 425f, 819f),
                    tabletLineLandscape = MapLine(944f, 622f, 1100f, 800f, 920f, 819f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(252f, 463f, 100f, 500f, 60f, 572f),
                    tabletLinePortrait = MapLine(425f, 819f, 100f, 850f, 180f, 957f),
                    tabletLineLandscape = MapLine(920f, 819f, 500f, 700f, 273f, 895f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(60f, 572f, 100f, 700f, 252f, 668f),
                    tabletLinePortrait = MapLine(180f, 957f, 100f, 1100f, 422f, 1067f),
                    tabletLineLandscape = MapLine(273f, 895f, 200f, 1000f, 429f, 1195f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(252f, 668f, 200f, 750f, 60f, 800f),
                    tabletLinePortrait = MapLine(422f, 1067f, 550f, 1100f, 540f, 1284f),
                    tabletLineLandscape = MapLine(429f, 1195f, 600f, 1300f, 754f, 1284f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(60f, 800f, 100f, 900f, 252f, 926f),
                    tabletLinePortrait = MapLine(540f, 1284f, 600f, 1600f, 736f, 1522f),
                    tabletLineLandscape = MapLine(754f, 1284f, 1200f, 1300f, 1189f, 1522f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(252f, 926f, 100f, 1000f, 60f, 1060f),
                    tabletLinePortrait = MapLine(736f, 1522f, 700f, 1622f, 361f, 1559f),
                    tabletLineLandscape = MapLine(1189f, 1522f, 1200f, 1700f, 815f, 1559f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(60f, 1060f, 120f, 1000f, 252f, 1195f),
                    tabletLinePortrait = MapLine(361f, 1559f, 100f, 1600f, 164f, 1809f),
                    tabletLineLandscape = MapLine(815f, 1559f, 400f, 1500f, 372f, 1809f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(252f, 1195f, 100f, 1200f, 60f, 1320f),
                    tabletLinePortrait = MapLine(164f, 1809f, 150f, 1850f, 394f, 2014f),
                    tabletLineLandscape = MapLine(372f, 1809f, 450f, 2000f, 617f, 2014f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(60f, 1320f, -100f, 1500f, 252f, 1468f),
                    tabletLinePortrait = MapLine(394f, 2014f, 350f, 2000f, 654f, 2105f),
                    tabletLineLandscape = MapLine(617f, 2014f, 500f, 2000f, 850f, 2105f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(252f, 1468f, 242f, 1468f, 252f, 1468f),
                    tabletLinePortrait = MapLine(654f, 2105f, 746f, 2100f, 654f, 2105f),
                    tabletLineLandscape = MapLine(877f, 2105f, 877f, 2105f, 877f, 2105f)
                )
            )
        ),
        TeacherKidsMap(
            height = if (tablet) 1887f else 1420f,
            KidsAccentColor.Green,
            mapInfo,
            points = listOf(
                KidsMapPoint(
                    phoneLine = MapLine(133f, 180f, 250f, 200f, 237f, 351f),
                    tabletLinePortrait = MapLine(335f, 155f, 300f, 200f, 214f, 392f),
                    tabletLineLandscape = MapLine(477f, 168f, 300f, 200f, 256f, 373f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(237f, 351f, 100f, 400f, 58f , 340f),
                    tabletLinePortrait = MapLine(214f, 392f, 200f, 550f, 276f, 671f),
                    tabletLineLandscape = MapLine(256f, 373f, 300f, 550f, 481f, 562f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(58f, 340f, 50f, 500f, 242f, 542f),
                    tabletLinePortrait = MapLine(276f, 671f, 350f, 750f, 586f, 767f),
                    tabletLineLandscape = MapLine(481f, 562f, 850f, 850f, 845f, 634f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(242f, 542f, 242f, 650f, 58f, 646f),
                    tabletLinePortrait = MapLine(586f, 767f, 800f, 900f, 689f, 999f),
                    tabletLineLandscape = MapLine(845f, 634f, 900f, 800f, 1074f, 822f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(58f, 646f, 100f, 750f, 219f, 780f),
                    tabletLinePortrait = MapLine(689f, 999f, 400f, 900f, 338f, 1035f),
                    tabletLineLandscape = MapLine(1074f, 822f, 1300f, 900f, 926f, 1061f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(219f, 780f, 200f, 900f, 58f, 889f),
                    tabletLinePortrait = MapLine(338f, 1035f, 500f, 1300f, 660f, 1255f),
                    tabletLineLandscape = MapLine(926f, 1061f, 800f, 1200f, 731f, 1268f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(58f, 889f, 150f, 1000f, 176f, 1071f),
                    tabletLinePortrait = MapLine(660f, 1255f, 800f, 1400f, 605f, 1564f),
                    tabletLineLandscape = MapLine(731f, 1268f, 700f, 1400f, 511f, 1400f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(176f, 1071f, 0f, 1200f, 97f, 1241f),
                    tabletLinePortrait = MapLine(605f, 1564f, 400f, 1700f, 227f, 1648f),
                    tabletLineLandscape = MapLine(511f, 1400f, 200f, 1500f, 383f, 1667f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(97f, 1241f, 97f, 1241f, 97f, 1241f),
                    tabletLinePortrait = MapLine(227f, 1648f, 383f, 1667f, 227f, 1648f),
                    tabletLineLandscape = MapLine(383f, 1667f, 383f, 1667f, 383f, 1667f)
                )
            )
        ),
        TeacherKidsMap(
            height = if (tablet) 1825f else 1036f,
            KidsAccentColor.Blue,
            mapInfo,
            points = listOf(
                KidsMapPoint(
                    phoneLine = MapLine(150f, 200f, 150f, 200f, 235f, 347f),
                    tabletLinePortrait = MapLine(438f, 308f, 650f, 400f, 733f, 545f),
                    tabletLineLandscape = MapLine(659f, 308f, 800f, 300f, 954f, 542f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(235f, 347f, 250f, 500f, 74f, 485f),
                    tabletLinePortrait = MapLine(733f, 545f, 800f, 800f, 630f, 822f),
                    tabletLineLandscape = MapLine(954f, 542f, 1000f, 800f, 851f, 822f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(74f, 485f, 50f, 650f, 230f, 611f),
                    tabletLinePortrait = MapLine(630f, 822f, 750f, 800f, 307f, 981f),
                    tabletLineLandscape = MapLine(851f, 822f, 851f, 900f, 528f, 981f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(230f, 611f, 250f, 750f, 67f, 750f),
                    tabletLinePortrait = MapLine(307f, 981f, 150f, 1200f, 476f, 1215f),
                    tabletLineLandscape = MapLine(528f, 981f, 350f, 1100f, 700f, 1215f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(67f, 750f, 50f, 950f, 218f, 876f),
                    tabletLinePortrait = MapLine(476f, 1215f, 800f, 1600f, 260f, 1501f),
                    tabletLineLandscape = MapLine(700f, 1215f, 900f, 1600f, 449f, 1501f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(218f, 876f, 218f, 876f, 218f, 876f),
                    tabletLinePortrait = MapLine(260f, 1501f, 260f, 1501f, 260f, 1501f),
                    tabletLineLandscape = MapLine(449f, 1501f, 449f, 1501f, 449f, 1501f)
                )
            )
        ),
        TeacherKidsMap(
            height = if (tablet) 1992f else 1437f,
            KidsAccentColor.Purple,
            mapInfo,
            points = listOf(
                KidsMapPoint(
                    phoneLine = MapLine(118f, 114f, 120f, 100f, 230f, 255f),
                    tabletLinePortrait = MapLine(550f, 191f, 300f, 400f, 316f, 420f),
                    tabletLineLandscape = MapLine(772f, 191f, 450f, 300f, 538f, 420f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(230f, 255f, 100f, 200f, 60f, 330f),
                    tabletLinePortrait = MapLine(316f, 420f, 100f, 600f, 519f, 740f),
                    tabletLineLandscape = MapLine(538f, 420f, 800f, 500f, 981f, 740f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(60f, 330f, 150f, 300f, 250f, 500f),
                    tabletLinePortrait = MapLine(519f, 740f, 600f, 800f, 141f, 880f),
                    tabletLineLandscape = MapLine(981f, 740f, 400f, 700f, 396f, 880f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(250f, 500f, 300f, 600f, 45f, 572f),
                    tabletLinePortrait = MapLine(141f, 880f, 200f, 1000f, 435f, 1003f),
                    tabletLineLandscape = MapLine(396f, 880f, 200f, 900f, 657f, 1003f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(45f, 572f, 0f, 700f, 250f, 686f),
                    tabletLinePortrait = MapLine(435f, 1003f, 600f, 1000f, 703f, 1135f),
                    tabletLineLandscape = MapLine(657f, 1003f, 800f, 1000f, 925f, 1135f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(250f, 686f, 400f, 800f, 250f, 900f),
                    tabletLinePortrait = MapLine(703f, 1135f, 750f, 1200f, 679f, 1386f),
                    tabletLineLandscape = MapLine(925f, 1135f, 1050f, 1200f, 1036f, 1355f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(250f, 900f, 52f, 1000f, 100f, 984f),
                    tabletLinePortrait = MapLine(679f, 1386f, 650f, 1500f, 598f, 1600f),
                    tabletLineLandscape = MapLine(1036f, 1355f, 1000f, 1500f, 820f, 1600f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(100f, 984f, 100f, 1100f, 143f, 1228f),
                    tabletLinePortrait = MapLine(598f, 1600f, 600f, 1700f, 274f, 1726f),
                    tabletLineLandscape = MapLine(820f, 1600f, 845f, 1591f, 496f, 1726f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(143f, 1228f, 143f, 1228f, 143f, 1228f),
                    tabletLinePortrait = MapLine(274f, 1726f, 274f, 1726f, 274f, 1740f),
                    tabletLineLandscape = MapLine(496f, 1726f, 496f, 1726f, 496f, 1726f)
                )
            )
        ),
        TeacherKidsMap(
            height = if (tablet) 1128f else 802f,
            KidsAccentColor.Green,
            mapInfo,
            points = listOf(
                KidsMapPoint(
                    phoneLine = MapLine(133f, 180f, 104f, 180f, 237f, 338f),
                    tabletLinePortrait = MapLine(235f, 196f, 0f, 400f, 234f, 499f),
                    tabletLineLandscape = MapLine(348f, 196f, 200f, 400f, 410f, 485f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(237f, 338f, 0f, 330f, 60f, 404f),
                    tabletLinePortrait = MapLine(234f, 499f, 400f, 450f, 565f, 535f),
                    tabletLineLandscape = MapLine(410f, 485f, 800f, 400f, 800f, 543f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(60f, 404f, 200f, 400f, 239f, 542f),
                    tabletLinePortrait = MapLine(565f, 535f, 800f, 600f, 235f, 832f),
                    tabletLineLandscape = MapLine(800f, 543f, 500f, 800f, 605f, 832f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(239f, 542f, 0f, 500f, 46f, 560f),
                    tabletLinePortrait = MapLine(235f, 832f, 100f, 1000f, 653f, 906f),
                    tabletLineLandscape = MapLine(605f, 832f, 605f, 1100f, 1061f, 906f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(46f, 560f, 46f, 560f, 46f, 560f),
                    tabletLinePortrait = MapLine(653f, 906f, 653f, 906f, 653f, 906f),
                    tabletLineLandscape = MapLine(1061f, 906f, 1061f, 906f, 1061f, 906f)
                )
            )
        ),
        TeacherKidsMap(
            height = if (tablet) 1825f else 1231f,
            KidsAccentColor.Blue,
            mapInfo,
            points = listOf(
                KidsMapPoint(
                    phoneLine = MapLine(175f, 187f, 250f, 200f, 234f, 358f),
                    tabletLinePortrait = MapLine(437f, 308f, 300f, 500f, 476f, 636f),
                    tabletLineLandscape = MapLine(658f, 308f, 600f, 500f, 747f, 648f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(234f, 358f, 200f, 400f, 92f, 483f),
                    tabletLinePortrait = MapLine(476f, 636f, 650f, 650f, 668f, 913f),
                    tabletLineLandscape = MapLine(747f, 648f, 1050f, 650f, 994f, 807f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(92f, 483f, 0f, 600f, 239f, 616f),
                    tabletLinePortrait = MapLine(668f, 913f, 300f, 750f, 177f, 829f),
                    tabletLineLandscape = MapLine(994f, 807f, 500f, 750f, 517f, 854f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(239f, 616f, 300f, 600f, 81f, 730f),
                    tabletLinePortrait = MapLine(177f, 829f, 0f, 1000f, 303f, 1126f),
                    tabletLineLandscape = MapLine(517f, 854f, 400f, 950f, 600f, 1099f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(81f, 730f, 0f, 830f, 217f, 897f),
                    tabletLinePortrait = MapLine(303f, 1126f, 600f, 1099f, 673f, 1318f),
                    tabletLineLandscape = MapLine(600f, 1099f, 600f, 1100f, 804f, 1312f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(217f, 897f, 200f, 1000f, 113f, 1061f),
                    tabletLinePortrait = MapLine(673f, 1318f, 600f, 1600f, 339f, 1536f),
                    tabletLineLandscape = MapLine(804f, 1312f, 800f, 1600f, 560f, 1526f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(113f, 1061f, 113f, 1061f, 113f, 1061f),
                    tabletLinePortrait = MapLine(339f, 1536f, 339f, 1536f, 339f, 1536f),
                    tabletLineLandscape = MapLine(560f, 1526f, 560f, 1526f, 560f, 1526f)
                )
            )
        ),
        TeacherKidsMap(
            height = if (tablet) 1467f else 1082f,
            KidsAccentColor.Purple,
            mapInfo,
            points = listOf(
                KidsMapPoint(
                    phoneLine = MapLine(157f, 187f, 260f, 400f, 230f, 358f),
                    tabletLinePortrait = MapLine(394f, 288f, 750f, 400f, 681f, 498f),
                    tabletLineLandscape = MapLine(695f, 296f, 1100f, 350f, 995f, 542f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(230f, 358f, 200f, 380f, 74f, 483f),
                    tabletLinePortrait = MapLine(681f, 498f, 750f, 500f, 426f, 621f),
                    tabletLineLandscape = MapLine(995f, 542f, 1100f, 600f, 646f, 621f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(74f, 483f, -100f, 700f, 232f, 629f),
                    tabletLinePortrait = MapLine(426f, 621f, 200f, 750f, 200f, 747f),
                    tabletLineLandscape = MapLine(646f, 621f, 300f, 600f, 330f, 770f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(232f, 629f, 350f, 650f, 80f, 730f),
                    tabletLinePortrait = MapLine(200f, 747f, 0f, 850f, 265f, 978f),
                    tabletLineLandscape = MapLine(330f, 770f, 330f, 770f, 527f, 995f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(80f, 730f, -80f, 800f, 193f, 897f),
                    tabletLinePortrait = MapLine(265f, 978f, 500f, 1100f, 512f, 1209f),
                    tabletLineLandscape = MapLine(527f, 995f, 527f, 995f, 690f, 1209f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(193f, 897f, 193f, 897f, 193f, 897f),
                    tabletLinePortrait = MapLine(512f, 1209f, 512f, 1209f, 512f, 1209f),
                    tabletLineLandscape = MapLine(690f, 1209f, 690f, 1209f, 690f, 1209f)
                )
            )
        ),
        TeacherKidsMap(
            height = if (tablet) 1758f else 1245f,
            KidsAccentColor.Green,
            mapInfo,
            points = listOf(
                KidsMapPoint(
                    phoneLine = MapLine(132f, 169f, 200f, 200f, 250f, 302f),
                    tabletLinePortrait = MapLine(441f, 241f, 200f, 300f, 163f, 414f),
                    tabletLineLandscape = MapLine(658f, 241f, 400f, 200f, 267f, 414f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(250f, 302f, 50f, 250f, 50f, 404f),
                    tabletLinePortrait = MapLine(163f, 414f, 100f, 600f, 273f, 683f),
                    tabletLineLandscape = MapLine(267f, 414f, 150f, 600f, 493f, 683f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(50f, 404f, 0f, 450f, 239f, 544f),
                    tabletLinePortrait = MapLine(273f, 683f, 400f, 1000f, 673f, 693f),
                    tabletLineLandscape = MapLine(493f, 683f, 650f, 1000f, 893f, 639f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(239f, 544f, 200f, 700f, 40f, 660f),
                    tabletLinePortrait = MapLine(673f, 693f, 850f, 750f, 715f, 934f),
                    tabletLineLandscape = MapLine(893f, 639f, 1100f, 700f, 1064f, 934f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(40f, 660f, 150f, 700f, 230f, 767f),
                    tabletLinePortrait = MapLine(715f, 934f, 800f, 800f, 618f, 1169f),
                    tabletLineLandscape = MapLine(1064f, 934f, 1000f, 1200f, 836f, 1169f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(230f, 767f, 150f, 800f, 108f, 908f),
                    tabletLinePortrait = MapLine(618f, 1169f, 350f, 1100f, 308f, 1193f),
                    tabletLineLandscape = MapLine(836f, 1169f, 700f, 1100f, 528f, 1193f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(108f, 908f, 100f, 900f, 172f, 1078f),
                    tabletLinePortrait = MapLine(308f, 1193f, 200f, 1300f, 374f, 1465f),
                    tabletLineLandscape = MapLine(528f, 1193f, 400f, 1300f, 594f, 1465f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(172f, 1078f, 172f, 1078f, 172f, 1078f),
                    tabletLinePortrait = MapLine(374f, 1465f, 374f, 1465f, 374f, 1465f),
                    tabletLineLandscape = MapLine(594f, 1465f, 594f, 1465f, 594f, 1465f)
                )
            )
        ),
        TeacherKidsMap(
            height = if (tablet) 1758f else 1378f,
            KidsAccentColor.Blue,
            mapInfo,
            points = listOf(
                KidsMapPoint(
                    phoneLine = MapLine(212f, 142f, 400f, 230f, 67f, 283f),
                    tabletLinePortrait = MapLine(650f, 325f, 500f, 250f, 271f, 395f),
                    tabletLineLandscape = MapLine(870f, 325f, 600f, 200f, 491f, 395f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(67f, 283f, -100f, 350f, 228f, 409f),
                    tabletLinePortrait = MapLine(271f, 395f, 200f, 450f, 199f, 647f),
                    tabletLineLandscape = MapLine(491f, 395f, 400f, 450f, 351f, 647f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(228f, 409f, 200f, 400f, 87f, 541f),
                    tabletLinePortrait = MapLine(199f, 647f, 600f, 650f, 534f, 821f),
                    tabletLineLandscape = MapLine(351f, 647f, 800f, 600f, 754f, 821f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(87f, 541f, 150f, 600f, 215f, 687f),
                    tabletLinePortrait = MapLine(534f, 821f, 750f, 800f, 236f, 1001f),
                    tabletLineLandscape = MapLine(754f, 821f, 300f, 800f, 370f, 1001f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(215f, 687f, 400f, 900f, 58f, 851f),
                    tabletLinePortrait = MapLine(236f, 1001f, 100f, 1200f, 300f, 1246f),
                    tabletLineLandscape = MapLine(370f, 1001f, 380f, 1000f, 520f, 1246f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(58f, 851f, -100f, 850f, 138f, 1006f),
                    tabletLinePortrait = MapLine(300f, 1246f, 520f, 1246f, 653f, 1139f),
                    tabletLineLandscape = MapLine(520f, 1246f, 600f, 1400f, 926f, 1136f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(138f, 1006f, 200f, 1000f, 163f, 1212f),
                    tabletLinePortrait = MapLine(653f, 1139f, 900f, 1600f, 405f, 1498f),
                    tabletLineLandscape = MapLine(926f, 1136f, 1200f, 1600f, 625f, 1498f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(163f, 1212f, 163f, 1212f, 163f, 1212f),
                    tabletLinePortrait = MapLine(405f, 1498f, 405f, 1498f, 405f, 1498f),
                    tabletLineLandscape = MapLine(625f, 1498f, 625f, 1498f, 625f, 1498f)
                )
            )
        ),
        TeacherKidsMap(
            height = if (tablet) 1928f else 1387f,
            KidsAccentColor.Purple,
            mapInfo,
            points = listOf(
                KidsMapPoint(
                    phoneLine = MapLine(210f, 136f, 250f, 300f, 85f, 273f),
                    tabletLinePortrait = MapLine(330f, 209f, 400f, 200f, 196f, 503f),
                    tabletLineLandscape = MapLine(553f, 209f, 400f, 200f, 303f, 464f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(85f, 273f, -150f, 350f, 225f, 410f),
                    tabletLinePortrait = MapLine(196f, 503f, 200f, 700f, 376f, 691f),
                    tabletLineLandscape = MapLine(303f, 464f, 200f, 900f, 599f, 691f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(225f, 410f, 250f, 450f, 89f, 552f),
                    tabletLinePortrait = MapLine(376f, 691f, 650f, 850f, 662f, 982f),
                    tabletLineLandscape = MapLine(599f, 691f, 800f, 500f, 995f, 982f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(89f, 552f, -50f, 600f, 206f, 694f),
                    tabletLinePortrait = MapLine(662f, 982f, 800f, 1100f, 669f, 1278f),
                    tabletLineLandscape = MapLine(995f, 982f, 1000f, 1300f, 892f, 1278f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(206f, 694f, 100f, 750f, 61f, 922f),
                    tabletLinePortrait = MapLine(669f, 1278f, 400f, 1400f, 220f, 1195f),
                    tabletLineLandscape = MapLine(892f, 1278f, 600f, 1000f, 450f, 1196f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(61f, 922f, 100f, 1000f, 184f, 1045f),
                    tabletLinePortrait = MapLine(220f, 1195f, 0f, 1224f, 220f, 1553f),
                    tabletLineLandscape = MapLine(450f, 1196f, 380f, 1200f, 443f, 1553f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(184f, 1045f, 184f, 1045f, 150f, 1220f),
                    tabletLinePortrait = MapLine(220f, 1553f, 400f, 1800f, 535f, 1708f),
                    tabletLineLandscape = MapLine(443f, 1553f, 430f, 1800f, 758f, 1708f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(150f, 1220f, 150f, 1220f, 150f, 1220f),
                    tabletLinePortrait = MapLine(535f, 1708f, 535f, 1708f, 535f, 1708f),
                    tabletLineLandscape = MapLine(758f, 1708f, 758f, 1708f, 758f, 1708f)
                )
            )
        ),
        TeacherKidsMap(
            height = if (tablet) 2425f else 1612f,
            KidsAccentColor.Green,
            mapInfo,
            points = listOf(
                KidsMapPoint(
                    phoneLine = MapLine(136f, 169f, 200f, 200f, 230f, 310f),
                    tabletLinePortrait = MapLine(404f, 231f, 606f, 250f, 596f, 415f),
                    tabletLineLandscape = MapLine(626f, 231f, 800f, 200f, 815f, 415f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(230f, 310f, 250f, 400f, 65f, 392f),
                    tabletLinePortrait = MapLine(596f, 415f, 650f, 500f, 427f, 602f),
                    tabletLineLandscape = MapLine(815f, 415f, 600f, 450f, 649f, 602f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(65f, 392f, 50f, 450f, 226f, 519f),
                    tabletLinePortrait = MapLine(427f, 602f, 400f, 800f, 715f, 720f),
                    tabletLineLandscape = MapLine(649f, 602f, 800f, 750f, 937f, 720f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(226f, 519f, 450f, 600f, 66f, 633f),
                    tabletLinePortrait = MapLine(715f, 720f, 700f, 900f, 525f, 852f),
                    tabletLineLandscape = MapLine(937f, 720f, 1000f, 800f, 747f, 852f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(66f, 633f, 150f, 750f, 230f, 747f),
                    tabletLinePortrait = MapLine(525f, 852f, 750f, 850f, 293f, 968f),
                    tabletLineLandscape = MapLine(747f, 850f, 800f, 852f, 501f, 968f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(230f, 747f, 250f, 800f, 58f, 889f),
                    tabletLinePortrait = MapLine(293f, 968f, 800f, 1100f, 671f, 1171f),
                    tabletLineLandscape = MapLine(501f, 968f, 300f, 1000f, 286f, 1129f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(58f, 889f, 150f, 1000f, 230f, 1018f),
                    tabletLinePortrait = MapLine(671f, 1171f, 280f, 1200f, 300f, 1355f),
                    tabletLineLandscape = MapLine(286f, 1129f, 200f, 1200f, 522f, 1355f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(230f, 1018f, 100f, 1050f, 77f, 1120f),
                    tabletLinePortrait = MapLine(300f, 1355f, 300f, 1500f, 478f, 1782f),
                    tabletLineLandscape = MapLine(522f, 1355f, 500f, 1400f, 698f, 1605f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(77f, 1120f, 200f, 1200f, 228f, 1202f),
                    tabletLinePortrait = MapLine(478f, 1782f, 500f, 1800f, 665f, 1782f),
                    tabletLineLandscape = MapLine(698f, 1605f, 600f, 1800f, 1081f, 1696f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(228f, 1202f, 250f, 1300f, 189f, 1334f),
                    tabletLinePortrait = MapLine(665f, 1782f, 900f, 1950f, 602f, 1986f),
                    tabletLineLandscape = MapLine(1081f, 1696f, 1200f, 2000f, 824f, 1986f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(189f, 1334f, 189f, 1334f, 69f, 1466f),
                    tabletLinePortrait = MapLine(602f, 1986f, 600f, 2050f, 293f, 2102f),
                    tabletLineLandscape = MapLine(824f, 1986f, 850f, 2100f, 409f, 2112f)
                ),
                KidsMapPoint(
                    phoneLine = MapLine(69f, 1466f, 69f, 1466f, 69f, 1466f),
                    tabletLinePortrait = MapLine(293f, 2102f, 293f, 2102f, 293f, 2102f),
                    tabletLineLandscape = MapLine(409f, 2112f, 409f, 2112f, 409f, 2112f)
                )
            )
        )
    )

    // remember keeps the chosen map across recompositions and picks again when mapStyleId,
    // mapInfo or tablet changes. The list above is rebuilt on every recomposition.
    return remember(mapStyleId, mapInfo, tablet) {
        // Plain list indexing. The result is remembered until one of the three keys changes, so a
        // rebuilt list with equal contents does not replace the stored map within those keys.
        kidsMaps[mapStyleId]
    }
}

/**
 * Produces the size of the space a map's lines are written in: a fixed width per device class and
 * orientation, plus the map's own height. Both scaling functions divide line coordinates by this
 * size, so it must match the units used in the MapLine tables.
 */
@Composable
private fun rememberKidsMapSize(
    map: TeacherKidsMap
): State<Size> {
    // The configuration object is used as an effect key. A rotation or screen-size change provides
    // a new configuration, which restarts the effect below.
    val configuration = LocalConfiguration.current

    // If a different map is passed later, the effect below reruns and picks up its height.
    var size by remember { mutableStateOf(Size.Zero) }

    // The effect runs after composition, so callers see Size.Zero on the first pass. It is keyed
    // on configuration and map, so a rotation reruns it and switches the width.
    LaunchedEffect(configuration, map) {
        // The mask keeps only the screen-size bits. >= LARGE counts both large and xlarge screens
        // as tablets. This check is made here on its own, apart from the isTablet calls that
        // pick the line set.
        val isTablet = (configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
            Configuration.SCREENLAYOUT_SIZE_LARGE
        // Only ORIENTATION_LANDSCAPE counts as landscape; every other orientation value falls
        // through to the portrait widths.
        val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // This is the reference width the table coordinates are scaled against. For example, on a
        // tablet in portrait, x = 995 lands at the right edge of the padded box and x = 497.5 at
        // its middle. Tablet landscape lines reach about 1200, so they stay inside 1400.
        val boxWidth = when {
            isTablet && isLandscape -> 1400f
            isTablet -> 995f
            else -> 375f
        }

        // This writes the state read during composition, which recomposes the callers of
        // getPointPath and getPointPosition. mutableStateOf compares values structurally by
        // default, so writing an equal Size again does not trigger recomposition.
        size = Size(
            width = boxWidth,
            height = map.height
        )
    }
    // Reading size here, during composition, is what ties the callers to later writes. The
    // returned State holds the latest value, and callers read it through property delegation.
    return rememberUpdatedState(size)
}
