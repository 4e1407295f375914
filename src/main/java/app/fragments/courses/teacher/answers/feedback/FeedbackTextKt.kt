package app.fragments.courses.teacher.answers.feedback

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.board.ImageRenderer
import theme.FontWeights
import units.TextSizes
import typography.TextAlignment

/**
 * Renders text at a fixed 16 sp medium weight; only the color varies per call.
 */
@Composable
fun FeedbackText(text: String, textContentColor: Color) { ImageRenderer.Counter.renderText(text = text, fontSize = TextSizes.fromSp(16), color = textContentColor, fontWeight = FontWeights.Medium, textAlign = TextAlignment(3)) }
