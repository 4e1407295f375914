/*
 * Draws a kids course map with a road and one tappable step per lesson laid over a background
 * image. The background's onPlaced stores its measured size in totalSize. A LaunchedEffect keyed
 * on that size rebuilds the list of step composables, and each step is offset to the map point at
 * its lesson's index. The road and steps are drawn only after a positive width is known. Tapping a
 * step replaces the current fragment with the teacher lesson screen.
 */
package app.fragments.courses.teacher.theme.kids

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import app.billing.AppActions
import app.fragments.courses.teacher.lesson.TeacherLessonFragment
import images.KidsMapImages
import app.evsator.CourseBlock
import modifiers.screenPadding
import theme.BackgroundColor
import app.callbacks2.isLandscape
import app.callbacks2.isTablet
import androidx.compose.ui.layout.ContentScale
import utils.replaceFragment
import kotlin.math.roundToInt

@Composable
fun TeacherThemeKidsScreen(info: TeacherThemeKidsScreenInfo) {
    var totalSize by remember { mutableStateOf(Size.Zero) }
    // Holds one composable per lesson, rebuilt whenever the measured size changes.
    val pathItem = remember { mutableStateListOf<@Composable () -> Unit>() }
    val kidsMap = rememberKidsMap(info.mapNumber, info.kidsMapInfo)
    val pointPositions = getPointPosition(kidsMap, totalSize)
    val density = LocalDensity.current.density
    // Keyed on totalSize, so it reruns after every size change and each step lambda captures the
    // point positions computed for that size.
    LaunchedEffect(totalSize) {
        if (totalSize.width > 0f) {
            // Cleared first so a resize replaces the steps instead of adding a second set.
            pathItem.clear()
            info.lessons.forEachIndexed { i, lesson ->
                pathItem.add {
                    // Indexed by lesson position, so there must be at least as many points as
                    // lessons.
                    val pointPosition = pointPositions[i]
                    // Starts at 0.dp, so a step is drawn unshifted until its first placement
                    // reports a width.
                    var size by remember { mutableStateOf(0.dp) }
                    KidsStep(title = lesson.lesson_name,
                        number = lesson.num,
                        stepNumber = lesson.progress?.roundToInt() ?: 0,
                        done = !lesson.isAvailable(),
                        color = kidsMap.color,
                        modifier = Modifier.Companion
                            .onPlaced {
                                // A quarter of the placed width in dp; for example, 200 px at
                                // density 2 gives 25 dp, which shifts the step left of its point.
                                size = (it.size.width / density / 4).dp
                            }
                            .offset(pointPosition.x - size, pointPosition.y)) {
                        AppActions.activity?.supportFragmentManager?.replaceFragment(
                            TeacherLessonFragment.Companion.newInstance(lesson), true)
                    }
                }
            }
        }
    }
    Box(modifier = Modifier.Companion.fillMaxSize().background(BackgroundColor, RectangleShape).screenPadding()) {
        val imageInfo = kidsMap.kidsMapImageInfo
        // Maps 5 and 7 only match the parent size on tablets outside landscape
        val isSpecialTabletMap = if (info.mapNumber == 5 || info.mapNumber == 7) isTablet else false
        val matchParent = if (isSpecialTabletMap) !isLandscape else false
        KidsMapImages.KidsMapBackground(firstImage = imageInfo.firstImage,
            lastImage = imageInfo.lastImage,
            repeatCount = imageInfo.repeatCount,
            modifier = (if (matchParent) Modifier.Companion.matchParentSize() else Modifier.Companion.fillMaxSize())
                .onPlaced {
                    // Writing this state triggers recomposition and restarts the effect above.
                    totalSize = it.size.toSize()
                },
            contentScale = ContentScale.Crop)
        // Skips the road and steps while the size is still Size.Zero.
        if (totalSize.width > 0f) {
            KidsRoad(path = getPointPath(kidsMap, totalSize),
                color = kidsMap.color,
                modifier = Modifier.Companion.fillMaxSize())
            pathItem.forEach {
                it()
            }
        }
    }
}

@Composable
fun CourseBlock.toTeacherThemeKidsScreenInfo(): TeacherThemeKidsScreenInfo {
    // The map number is one-based, so block index 0 maps to map 1.
    return TeacherThemeKidsScreenInfo(index + 1, title, lessons, buildImages())
}
