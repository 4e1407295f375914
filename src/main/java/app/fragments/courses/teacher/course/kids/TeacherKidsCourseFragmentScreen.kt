/*
 * Renders a scrolling screen for a children's course: a styled title and subtitle, then a FlowRow
 * of course cards whose count per row depends on device size. Each Card shows an image, title,
 * lesson count and a three-star KidsRate row, and is greyed out with a lock icon when the item is
 * locked. TeacherKidsCourseFragmentScreen creates a scroll state, a coroutine scope and a one-shot
 * showHint flag, and passes them through renderItemFlow to every card's position callback.
 * onItemPositioned uses them to animate the outer scroll toward an unfinished card once, after
 * layout reports that card's position. Card clicks report the item's list index, not the item.
 */
package app.fragments.courses.teacher.course.kids

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.fragments.courses.teacher.course.Item

import androidx.compose.foundation.gestures.animateScrollBy

import com.puzzleenglish.main.R

import components.Images
import components.TextPart
import components.Texts
import components.styledText

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import localization.localizedString

import modifiers.labeledClickable
import modifiers.roundedBackground

import localization.pluralize

import theme.AppColors
import theme.FontType as AppFontWeight
import theme.isLargeTablet
import app.callbacks2.isTablet
import theme.screenHorizontalPadding

/**
 * Draws one course card. The item's locked flag drives three things together: the title colour,
 * the lock icon before the lesson count, and the greyed stars. The whole column is the click
 * target.
 */
@Composable
private fun Card(
    item: Item,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .roundedBackground(12.dp, Color.White)
            .labeledClickable(item.title, false) { onClick() },
        horizontalAlignment = Alignment.Start
    ) {
        // The image spans the card width at a fixed 302 dp height; ContentScale.Crop fills that
        // box and cuts off whatever overflows, so the image's aspect ratio never changes the card
        // height.
        Images.cachedImage(
            item.imgUrl,
            item.imgId,
            item.imgCacheType,
            Modifier.fillMaxWidth().height(302.dp),
            ContentScale.Crop
        )
        Column(
            modifier = Modifier.padding(16.dp, 16.dp, 16.dp, 24.dp)
        ) {
            Texts.text(
                item.title,
                Modifier.padding(bottom = 16.dp),
                20.sp,
                if (item.locked) AppColors.secondary else AppColors.primary,
                AppFontWeight.Medium
            )

            HorizontalDivider()

            Row(
                modifier = Modifier.padding(top = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (item.locked) {
                    Images.icon(
                        R.drawable.ic_kids_lock,
                        Modifier.size(24.dp),
                        tint = AppColors.lockTint
                    )
                    Spacer(Modifier.padding(2.dp))
                }

                // In previews LocalInspectionMode is true and a fixed word replaces the pluralize
                // call; at runtime the word follows the count, so a count of 5 gives "5 " followed
                // by pluralize(5, "lessons_plural").
                Texts.text(
                    "${item.lessonsCount} " + if (LocalInspectionMode.current) "уроков" else pluralize(item.lessonsCount, "lessons_plural"),
                    Modifier.padding(horizontal = 0.dp, vertical = 0.dp),
                    18.sp,
                    AppColors.secondary
                )

                // The weighted spacer takes all remaining row width, pushing the stars to the
                // card's end edge however long the lesson text is.
                Spacer(Modifier.weight(1f))

                KidsRate(
                    rate = item.rate,
                    locked = item.locked
                )
            }
        }
    }
}

/**
 * Shows rate as three stars: star number it + 1 is filled when it is at most rate, so rate 2 fills
 * stars 1 and 2 and leaves star 3 empty; rate 0 or below fills none, and any rate above 3 fills
 * all three. When locked, every star uses the locked fill and a secondary outline regardless of
 * rate.
 */
@Composable
fun KidsRate(
    rate: Int,
    locked: Boolean,
) {
    val color = if (locked) AppColors.secondary else Color(0xFFE38A1C)
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        repeat(3) {
            // Each star gets its own painter; starIcon is remembered per colour pair, so a star's
            // vector is rebuilt only when its fill or outline colour changes.
            val painter = rememberVectorPainter(
                starIcon(
                    color1 = if (locked) AppColors.starLocked else if (it + 1 <= rate) Color(0xFFFFED4A) else AppColors.starEmpty,
                    color2 = color
                )
            )
            // The painter is drawn at its intrinsic size, taken from the vector's default size,
            // rather than scaled to the 24 dp canvas.
            Canvas(Modifier.size(24.dp)) {
                with(painter) {
                    draw(painter.intrinsicSize, 1f, null)
                }
            }
        }
    }
}

/**
 * showHint, scrollState and scope are created once here and shared by every card, so the
 * auto-scroll in onItemPositioned happens at most once while this screen stays in composition, and
 * it moves the same scroll state the Column uses.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TeacherKidsCourseFragmentScreen(
    items: List<Item>,
    onItemClick: (Int) -> Unit,
) {
    val showHint = remember { mutableStateOf(true) }
    val scrollState = rememberScrollState()
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .background(AppColors.background)
    ) {
        // Title and subtitle form one styled text; the leading blank lines of the subtitle part
        // separate the two inside a single text block. Both font sizes are larger on tablets.
        val text = styledText(
            TextPart(
                text = localizedString("teacher_kids_course_title", "Курс английского для детей"),
                weight = AppFontWeight.Regular,
                fontSize = if (isTablet) 34.sp else 24.sp
            ),
            TextPart(
                text = "\n\n" + localizedString(
                    "teacher_kids_course_subtitle",
                    "Курс предназначен специально для детей до 8 лет с нулевым знанием в изучении английского языка"
                ),
                fontSize = if (isTablet) 20.sp else 16.sp
            )
        )
        Texts.richText(
            text,
            Modifier.padding(
                horizontal = if (isTablet) screenHorizontalPadding() else 24.dp,
                vertical = if (isTablet) 30.dp else 24.dp
            )
        )

        // Cards per row: 3 on large tablets, 2 on other tablets, 1 on phones. Rows are centred,
        // with 20 dp gaps both ways.
        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = screenHorizontalPadding(),
                    end = screenHorizontalPadding(),
                    bottom = if (isTablet) 30.dp else 24.dp
                ),
            horizontalArrangement = Arrangement.spacedBy(20.dp, Alignment.CenterHorizontally),
            verticalArrangement = Arrangement.spacedBy(20.dp, Alignment.CenterVertically),
            maxItemsInEachRow = if (isTablet && isLargeTablet()) 3 else if (isTablet) 2 else 1,
            content = {
                renderItemFlow(items, scope, scrollState, onItemClick, showHint)
            }
        )
    }
}

/**
 * Tablet cards are capped at 360 or 300 dp wide; on phones Dp.Unspecified sets no cap, so the card
 * fills the width. The click lambda captures the list index, which is what onItemClick receives.
 */
@Composable
private fun renderItemFlow(items: List<Item>, scope: CoroutineScope, scrollState: ScrollState, onItemClick: (Int) -> Unit, showHint: MutableState<Boolean>) {
    items.forEachIndexed { index, unit ->
        val maxWidth = if (isTablet && isLargeTablet()) 360.dp else if (isTablet) 300.dp else Dp.Unspecified
        Card(
            item = unit,
            modifier = Modifier
                .widthIn(max = maxWidth)
                .onGloballyPositioned {
                    // onGloballyPositioned runs after every layout that moves the card, scrolling
                    // included, so onItemPositioned depends on showHint to act only once.
                    onItemPositioned(unit, index, scope, showHint, scrollState, it)
                },
            onClick = { onItemClick(index) }
        )
    }
}

// Scrolls once to the first unfinished item, unless it is the first one
fun onItemPositioned(unit: Item, index: Int, scope: CoroutineScope, showHint: MutableState<Boolean>, scrollState: ScrollState, layoutCoordinates: LayoutCoordinates) {
    // Cards with progress 100 or more never touch showHint, so they never use up the one-shot
    // scroll.
    if (unit.progress < 100) {
        if (showHint.value) {
            // The flag is cleared before the index check, so an unfinished card at index 0 also
            // uses up the scroll and no later card will trigger one.
            showHint.value = false

            if (index > 0) {
                // The card's position in the root is on screen and already reflects the current
                // scroll value. For example, a card at root y 900 gives
                // 900 - 10 = 890.
                val y = layoutCoordinates.positionInRoot().y.toInt()
                // animateScrollBy suspends while it animates, so it runs in the composition's
                // coroutine scope and not in the layout callback. ScrollState keeps its value
                // between 0 and its maximum, so a card near the bottom scrolls only as far as the
                // content allows.
                scope.launch {
                    scrollState.animateScrollBy((y - 10).toFloat())
                }
            }
        }
    }
}

/**
 * Builds a star outline whose viewport matches its default 25 by 24 dp size, so path coordinates
 * map one to one onto dp. color1 fills the shape and color2 strokes it about 1.2 units wide. The
 * remember call is keyed on both colours and caches the built vector per colour pair.
 */
@Composable
private fun starIcon(
    color1: Color,
    color2: Color
): ImageVector = remember(color1, color2) {
    ImageVector.Builder(
        name = "Star 3",
        defaultWidth = 25.dp,
        defaultHeight = 24.dp,
        viewportWidth = 25f,
        viewportHeight = 24f
    ).apply {
        path(
            fill = SolidColor(color1),
            stroke = SolidColor(color2),
            strokeLineWidth = 1.20033f
        ) {
            // The path runs clockwise from the top point through ten straight edges, with short
            // curves rounding each of the five tips and five inner corners, and close() joins it
            // back to the start.
            moveTo(11.2687f, 1.68661f)
            curveTo(11.5723f, 0.7522f, 12.8942f, 0.7522f, 13.1978f, 1.6866f)
            lineTo(14.9174f, 6.97906f)
            curveTo(15.2139f, 7.8915f, 16.0641f, 8.5092f, 17.0235f, 8.5092f)
            lineTo(22.5883f, 8.50925f)
            curveTo(23.5708f, 8.5092f, 23.9793f, 9.7665f, 23.1844f, 10.3439f)
            lineTo(18.6824f, 13.6148f)
            curveTo(17.9063f, 14.1787f, 17.5815f, 15.1783f, 17.8779f, 16.0907f)
            lineTo(19.5976f, 21.3832f)
            curveTo(19.9012f, 22.3176f, 18.8317f, 23.0945f, 18.0369f, 22.5171f)
            lineTo(13.5349f, 19.2462f)
            curveTo(12.7587f, 18.6822f, 11.7077f, 18.6822f, 10.9316f, 19.2462f)
            lineTo(6.42954f, 22.5171f)
            curveTo(5.6347f, 23.0945f, 4.5653f, 22.3176f, 4.8689f, 21.3832f)
            lineTo(6.5885f, 16.0907f)
            curveTo(6.885f, 15.1783f, 6.5602f, 14.1787f, 5.784f, 13.6148f)
            lineTo(1.282f, 10.3439f)
            curveTo(0.4872f, 9.7664f, 0.8957f, 8.5092f, 1.8781f, 8.5092f)
            lineTo(7.44293f, 8.50925f)
            curveTo(8.4023f, 8.5092f, 9.2526f, 7.8915f, 9.5491f, 6.9791f)
            lineTo(11.2687f, 1.68661f)
            close()
        }
    }.build()
}
