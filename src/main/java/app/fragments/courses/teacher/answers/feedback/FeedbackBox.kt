package app.fragments.courses.teacher.answers.feedback

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** One answer text in [textColor]. */
@Composable
fun FeedbackBox(text: String, textColor: Color) {
    FeedbackText(text, textColor)
}

/** The given answers (text, isRight), one a line, in [textColor] on a rounded [backColor] box. */
@Composable
fun FeedbackBox(texts: List<Pair<String, Boolean>>, textColor: Color, backColor: Color) {
    Column(
        modifier = Modifier.background(backColor, RoundedCornerShape(8.dp)).padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        texts.forEach { FeedbackText(it.first, textColor) }
    }
}
