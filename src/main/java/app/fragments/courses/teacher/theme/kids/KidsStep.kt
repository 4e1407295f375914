/*
 * Draws one step tile of a kids course screen: a gradient circle holding a row of three stars and
 * either a step label or the lock drawable, with a rounded title button beneath it. KidsStep is
 * the public entry point. It scales the whole column and routes taps to onClick. KidsCircleElement
 * and KidsButton take their colours from the same KidsAccentColor value. Inside the circle,
 * kidsRateIcon builds a cached star vector from the Int rating and the done flag, and
 * KidsTextWithShadow stacks the label twice to make a drop shadow. Most sizes switch between a
 * phone value and a tablet value, read from AppTypography.isTablet during composition.
 */
package app.fragments.courses.teacher.theme.kids

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.puzzleenglish.main.R

import components.KidsImage
import components.KidsText

import app.callbacks2.AppTypography
import design.KidsFontWeight
import design.KidsLightColor

import modifiers.labeledClickable
import modifiers.roundedBackground

/**
 * Circular badge for one step. number decides how many stars are filled and text is the label
 * shown while done is false. When done is true, the label is replaced by the lock drawable and the
 * stars use their other outline colour.
 */
@Composable
private fun KidsCircleElement(
            number: Int,
            text: String,
            done: Boolean,
            accent: KidsAccentColor,
) {
            // Gradient stops for each accent. Green has three stops and the others have two;
            // linearGradient spaces however many it gets evenly along its axis.
            val shields = when (accent) {
                        KidsAccentColor.Blue -> listOf(Color(0xFF7D7AFF), Color(0xFF3FC5E2))
                        KidsAccentColor.Purple -> listOf(Color(0xFFEC7AFF), Color(0xFF9B3FE2))
                        KidsAccentColor.Green -> listOf(Color(0xFFFFFA7A), Color(0xFFDCFF7A), Color(0xFF3FE294))
            }

            // Modifier order matters here. The clip comes first, so the gradient background and
            // the border are both drawn inside the circle. The gradient offsets are pixels, not
            // dp, running straight down from y 0 to y 125. Past 125 px the last colour is clamped,
            // so the gradient covers less of the badge on denser screens.
            Column(
                        modifier = Modifier
                                    .clip(CircleShape)
                                    .background(
                                                Brush.linearGradient(
                                                            colors = shields,
                                                            start = Offset(0f, 0f),
                                                            end = Offset(0f, 125f)
                                                )
                                    )
                                    .border(
                                                width = if (AppTypography.isTablet) 4.dp else 3.dp,
                                                color = KidsLightColor,
                                                shape = CircleShape
                                    )
                                    .size(if (AppTypography.isTablet) 110.dp else 78.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
            ) {
                        // kidsRateIcon remembers its vector for each combination of number, done
                        // and isTablet, so the painter only gets a new vector when one of those
                        // changes.
                        val painter = rememberVectorPainter(kidsRateIcon(number, done))

                        // A Canvas is used rather than an Image. The painter is drawn from the
                        // top-left of the padded area at its own intrinsic size, and is not fitted
                        // to the Canvas bounds.
                        Canvas(
                                    modifier = Modifier
                                                .width(if (AppTypography.isTablet) 88.dp else 62.dp)
                                                .height(if (AppTypography.isTablet) 48.dp else 34.dp)
                                                .padding(top = if (AppTypography.isTablet) 8.dp else 3.dp)
                        ) {
                                    with(painter) {
                                                // intrinsicSize is the vector's defaultWidth and
                                                // defaultHeight in pixels, so the stars keep the
                                                // phone or tablet size chosen in kidsRateIcon.
                                                draw(painter.intrinsicSize)
                                    }
                        }

                        // Takes all remaining column height, which keeps the stars at the top and
                        // pushes the lock or label down toward the bottom of the circle.
                        Spacer(modifier = Modifier.weight(1f))

                        // done decides what fills the lower half: the lock drawable with a 16dp
                        // gap below it, or the shadowed label with 8dp of bottom padding.
                        if (done) {
                                    KidsImage(
                                                R.drawable.ic_kids_lock,
                                                modifier = Modifier.height(if (AppTypography.isTablet) 40.dp else 28.dp)
                                    )
                                    // Holds the lock 16dp above the circle's bottom edge; without
                                    // it the weighted Spacer above would press the lock against
                                    // the border.
                                    Spacer(modifier = Modifier.height(16.dp))
                        } else {
                                    // KidsTextWithShadow also draws itself 8dp higher, so the
                                    // label sits higher than this padding alone suggests.
                                    KidsTextWithShadow(
                                                text = text,
                                                modifier = Modifier
                                                            .padding(
                                                                        bottom = 8.dp
                                                            )
                                    )
                        }
            }
}

/**
 * Public step tile: the circle badge above a button showing title. The String number becomes the
 * badge label and the Int stepNumber sets the star rating. color picks both the circle gradient
 * and the button colour.
 */
@Composable
fun KidsStep(
            title: String,
            number: String,
            stepNumber: Int,
            done: Boolean,
            color: KidsAccentColor,
            modifier: Modifier = Modifier,
            onClick: () -> Unit,
) {
            // Only portrait tablets shrink. For example, isTablet true and isLandscape false gives
            // shrink true and a scale of 0.85. Phones in either orientation and landscape tablets
            // keep a scale of 1.
            val shrink = AppTypography.isTablet && !AppTypography.isLandscape

            val scale = if (shrink) 0.85f else 1f

            // scale comes after fillMaxSize and only changes drawing, so the tile still takes the
            // full given space in layout while its content is drawn smaller around the centre. The
            // whole column, badge and button together, is one click target, with title passed as
            // its label.
            Column(
                        modifier = modifier
                                    .fillMaxSize()
                                    .scale(scale)
                                    .labeledClickable(title, false) { onClick() },
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
            ) {
                        // The arguments are positional: stepNumber goes to the rating and number
                        // goes to the label text.
                        KidsCircleElement(stepNumber, number, done, color)

                        // No modifier is passed here, so the button wraps its text up to the width
                        // cap set inside KidsButton.
                        KidsButton(
                                    text = title,
                                    color = color
                        )
            }
}


// Three stars: the left one is filled from rate 1, the middle from 2, the right from 3
@Composable
private fun kidsRateIcon(number: Int, done: Boolean): ImageVector {
            // Only the outline colour depends on done; the two fill brushes are fixed. The brushes
            // are recreated on every composition, but they are only read when the remember block
            // below runs again.
            val strokeColor = SolidColor(Color(if (done) 0xFFB2B2B2 else 0xFFE38A1C))
            val emptyFill = SolidColor(Color(0xFFFFFFFF))
            val filledFill = SolidColor(Color(0xFFFFED4A))
            // Read outside remember so it can serve as a key. Switching between phone and tablet
            // produces a new vector with the matching default size.
            val isTablet = AppTypography.isTablet

            // The keys cover every input the builder reads, because strokeColor comes from done
            // and the fills are constant. A cached vector therefore never shows an old fill or
            // outline.
            return remember(number, done, isTablet) {
                        // The viewport stays 88 by 49 units on both device classes and only the
                        // default size changes. On phones the same path coordinates are therefore
                        // scaled by 62/88, about 0.70, in width and by 34/49 in height.
                        ImageVector.Builder(
                                    name = "Group 2587",
                                    defaultWidth = if (isTablet) 88.dp else 62.dp,
                                    defaultHeight = if (isTablet) 49.dp else 34.dp,
                                    viewportWidth = 88.dp.value,
                                    viewportHeight = 49.dp.value
                        ).apply {
                                    // The three paths are built in the order centre, right, left.
                                    // Each fill uses a >= test, so a rating of 0 or any negative
                                    // value leaves all three stars white, and 3 or more fills all
                                    // of them.
                                    this.path(
                                                fill = if (number >= 2) filledFill else emptyFill,
                                                fillAlpha = 1f,
                                                stroke = strokeColor,
                                                strokeAlpha = 1f,
                                                strokeLineWidth = 1f,
                                                strokeLineCap = StrokeCap.Butt,
                                                strokeLineJoin = StrokeJoin.Miter,
                                                pathFillType = PathFillType.NonZero
                                    ) {
                                                // Centre star, the largest of the three, with
                                                // rounded tips; it spans roughly x 28.5 to 60 and y
                                                // 4 to 34 in viewport units.
                                                moveTo(43.1999f, 5.09527f)
                                                curveTo(43.5341f, 4.0669f, 44.989f, 4.0669f, 45.3231f, 5.0953f)
                                                lineTo(47.959f, 13.2076f)
                                                curveTo(48.2423f, 14.0795f, 49.0548f, 14.6698f, 49.9716f, 14.6698f)
                                                horizontalLineTo(58.5014f)
                                                curveTo(59.5827f, 14.6698f, 60.0323f, 16.0535f, 59.1575f, 16.6891f)
                                                lineTo(52.2568f, 21.7028f)
                                                curveTo(51.515f, 22.2417f, 51.2047f, 23.1969f, 51.488f, 24.0688f)
                                                lineTo(54.1238f, 32.1811f)
                                                curveTo(54.458f, 33.2095f, 53.2809f, 34.0647f, 52.4061f, 33.4291f)
                                                lineTo(45.5054f, 28.4154f)
                                                curveTo(44.7637f, 27.8765f, 43.7593f, 27.8765f, 43.0176f, 28.4154f)
                                                lineTo(36.1169f, 33.4291f)
                                                curveTo(35.2421f, 34.0647f, 34.065f, 33.2095f, 34.3992f, 32.1811f)
                                                lineTo(37.035f, 24.0688f)
                                                curveTo(37.3183f, 23.1969f, 37.008f, 22.2417f, 36.2663f, 21.7028f)
                                                lineTo(29.3655f, 16.6891f)
                                                curveTo(28.4907f, 16.0535f, 28.9403f, 14.6698f, 30.0217f, 14.6698f)
                                                horizontalLineTo(38.5514f)
                                                curveTo(39.4682f, 14.6698f, 40.2808f, 14.0795f, 40.5641f, 13.2076f)
                                                lineTo(43.1999f, 5.09527f)
                                                close()
                                    }
                                    .path(
                                                fill = if (number >= 3) filledFill else emptyFill,
                                                fillAlpha = 1f,
                                                stroke = strokeColor,
                                                strokeAlpha = 1f,
                                                strokeLineWidth = 1f,
                                                strokeLineCap = StrokeCap.Butt,
                                                strokeLineJoin = StrokeJoin.Miter,
                                                pathFillType = PathFillType.NonZero
                                    ) {
                                                // Right star, smaller and tilted, spanning roughly x
                                                // 58 to 80 and y 17 to 40, with the same stroke
                                                // settings as the centre star.
                                                moveTo(69.745f, 17.6034f)
                                                curveTo(70.326f, 16.6915f, 71.7346f, 17.0558f, 71.8006f, 18.1351f)
                                                lineTo(72.1407f, 23.696f)
                                                curveTo(72.1966f, 24.6111f, 72.8355f, 25.3861f, 73.7231f, 25.6156f)
                                                lineTo(79.1169f, 27.0106f)
                                                curveTo(80.1638f, 27.2814f, 80.2526f, 28.7336f, 79.2465f, 29.1299f)
                                                lineTo(74.0629f, 31.1717f)
                                                curveTo(73.2099f, 31.5077f, 72.6702f, 32.3548f, 72.7262f, 33.2699f)
                                                lineTo(73.0663f, 38.8308f)
                                                curveTo(73.1323f, 39.9101f, 71.7786f, 40.4433f, 71.0908f, 39.609f)
                                                lineTo(67.547f, 35.31f)
                                                curveTo(66.9639f, 34.6025f, 65.9915f, 34.3511f, 65.1385f, 34.6871f)
                                                lineTo(59.9548f, 36.7289f)
                                                curveTo(58.9488f, 37.1252f, 58.0233f, 36.0026f, 58.6043f, 35.0906f)
                                                lineTo(61.5978f, 30.3918f)
                                                curveTo(62.0904f, 29.6186f, 62.0291f, 28.6161f, 61.446f, 27.9087f)
                                                lineTo(57.9022f, 23.6097f)
                                                curveTo(57.2144f, 22.7753f, 57.9961f, 21.5483f, 59.043f, 21.819f)
                                                lineTo(64.4369f, 23.214f)
                                                curveTo(65.3245f, 23.4435f, 66.2589f, 23.0754f, 66.7515f, 22.3022f)
                                                lineTo(69.745f, 17.6034f)
                                                close()
                                    }
                                    .path(
                                                fill = if (number >= 1) filledFill else emptyFill,
                                                fillAlpha = 1f,
                                                stroke = strokeColor,
                                                strokeAlpha = 1f,
                                                strokeLineWidth = 1f,
                                                strokeLineCap = StrokeCap.Butt,
                                                strokeLineJoin = StrokeJoin.Miter,
                                                pathFillType = PathFillType.NonZero
                                    ) {
                                                // Left star, spanning roughly x 8 to 31 and y 17 to
                                                // 40; it is the last path built, so it is drawn over
                                                // anything before it.
                                                moveTo(16.3359f, 18.1702f)
                                                curveTo(16.3925f, 17.0903f, 17.7979f, 16.7138f, 18.3868f, 17.6206f)
                                                lineTo(21.4211f, 22.2931f)
                                                curveTo(21.9205f, 23.062f, 22.8581f, 23.422f, 23.7437f, 23.1847f)
                                                lineTo(29.1252f, 21.7427f)
                                                curveTo(30.1696f, 21.4629f, 30.962f, 22.683f, 30.2815f, 23.5234f)
                                                lineTo(26.7754f, 27.8531f)
                                                curveTo(26.1984f, 28.5656f, 26.1459f, 29.5686f, 26.6452f, 30.3375f)
                                                lineTo(29.6795f, 35.01f)
                                                curveTo(30.2685f, 35.9169f, 29.3529f, 37.0475f, 28.3434f, 36.66f)
                                                lineTo(23.1421f, 34.6634f)
                                                curveTo(22.2862f, 34.3349f, 21.3161f, 34.5948f, 20.7391f, 35.3073f)
                                                lineTo(17.2329f, 39.6371f)
                                                curveTo(16.5525f, 40.4774f, 15.1942f, 39.956f, 15.2508f, 38.8762f)
                                                lineTo(15.5423f, 33.3125f)
                                                curveTo(15.5903f, 32.3969f, 15.0433f, 31.5546f, 14.1874f, 31.2261f)
                                                lineTo(8.98614f, 29.2295f)
                                                curveTo(7.9766f, 28.842f, 8.0528f, 27.389f, 9.0973f, 27.1092f)
                                                lineTo(14.4787f, 25.6672f)
                                                curveTo(15.3643f, 25.4299f, 15.9964f, 24.6494f, 16.0443f, 23.7338f)
                                                lineTo(16.3359f, 18.1702f)
                                                close()
                                    }
                        }.build()
            }
}

/**
 * Makes a drop shadow by stacking two copies of the same text in a centred Box. The first copy, in
 * the shadow colour, is shifted 1dp right and 1dp down. The second copy is white and drawn on top
 * of it.
 */
@Composable
private fun KidsTextWithShadow(
            text: String,
            modifier: Modifier = Modifier,
) {
            val shadowColor = Color(0xFF494532)
            // Follows the same phone and tablet split as the circle: 32sp text in a 78dp circle,
            // 45sp in a 110dp one.
            val fontSize = if (AppTypography.isTablet) 45.sp else 32.sp

            // The -8dp offset moves the drawn label up without changing its layout slot, so the
            // Spacer and stars above it keep their positions.
            Box(
                        modifier = modifier
                                    .offset(0.dp, (-8).dp),
                        contentAlignment = Alignment.Center
            ) {

                        // This copy must come first. Box draws children in declaration order, so
                        // swapping the two would put the dark copy over the white one.
                        KidsText(
                                    text = text,
                                    modifier = Modifier.offset(1.dp, 1.dp),
                                    fontSize = fontSize,
                                    color = shadowColor,
                                    fontWeight = KidsFontWeight.Bold
                        )

                        KidsText(
                                    text = text,
                                    fontSize = fontSize,
                                    color = Color.White,
                                    fontWeight = KidsFontWeight.Bold
                        )
            }
}

/**
 * Rounded label button with a hard 2dp shadow. The coloured face is inset 2dp from the
 * bottom-right and the shadow layer is inset 2dp from the top-left, so the shadow shows as a 2dp
 * strip along the right and bottom edges.
 */
@Composable
fun KidsButton(
            text: String,
            color: KidsAccentColor,
            modifier: Modifier = Modifier,
) {

            // A flat button colour for each accent, chosen separately from the circle gradient.
            val buttonColor = when (color) {
                        KidsAccentColor.Blue -> Color(0xFF4ABEFF)
                        KidsAccentColor.Purple -> Color(0xFFE57CFF)
                        KidsAccentColor.Green -> Color(0xFF36CF7D)
            }

            // The same shade as the label shadow in KidsTextWithShadow.
            val frameColor = Color(0xFF494532)

            // The outer Box has no size of its own. It takes the size of the foreground Box,
            // because matchParentSize children are measured after the parent and do not set its
            // size.
            Box {

                        // Shadow shifted by 2dp under the button
                        Box(
                                    modifier = modifier
                                                .padding(start = 2.dp, top = 2.dp)
                                                .roundedBackground(5.dp, frameColor)
                                                .matchParentSize()
                        )

                        // The end and bottom padding leave the 2dp strip where the shadow shows.
                        // For example, a 100 by 40 dp outer box gives a 98 by 38 face at the
                        // top-left and a 98 by 38 shadow drawn at (2, 2).
                        Box(
                                    modifier = Modifier.padding(end = 2.dp, bottom = 2.dp)
                        ) {
                                    // wrapContentSize lets the face size itself to the text plus
                                    // padding: 6dp vertical and 16dp horizontal on phones, 10dp
                                    // and 22dp on tablets.
                                    Box(
                                                modifier = Modifier
                                                            .wrapContentSize()
                                                            .roundedBackground(5.dp, buttonColor)
                                                            .padding(
                                                                        vertical = if (AppTypography.isTablet) 10.dp else 6.dp,
                                                                        horizontal = if (AppTypography.isTablet) 22.dp else 16.dp
                                                            ),
                                                contentAlignment = Alignment.Center
                                    ) {
                                                // The width cap and two-line limit stop long titles
                                                // from widening the button. Text that needs more
                                                // than two lines at 124dp on phones or 200dp on
                                                // tablets is cut off with an ellipsis.
                                                KidsText(
                                                            text = text,
                                                            fontSize = if (AppTypography.isTablet) 20.sp else 16.sp,
                                                            fontWeight = KidsFontWeight.Medium,
                                                            color = KidsLightColor,
                                                            modifier = Modifier
                                                                        .widthIn(max = if (AppTypography.isTablet) 200.dp else 124.dp),
                                                            textAlign = TextAlign.Center,
                                                            overflow = TextOverflow.Ellipsis,
                                                            maxLines = 2
                                                )
                                    }
                        }
            }
}
