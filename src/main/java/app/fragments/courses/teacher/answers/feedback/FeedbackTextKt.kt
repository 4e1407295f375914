/*
 * Shows a feedback string as centred, medium-weight 16sp text in the given colour by passing it to
 * ImageRenderer.Counter.renderText.
 */
package app.fragments.courses.teacher.answers.feedback

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.board.ImageRenderer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.style.TextAlign

@Composable
fun FeedbackText(text: String, textColor: Color) { ImageRenderer.Counter.renderText(text = text, fontSize = 16.sp, color = textColor, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center) }
