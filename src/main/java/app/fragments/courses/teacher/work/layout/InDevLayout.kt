/*
 * Shows one line of large primary-colored text, by default a fixed notice that this task type is
 * still in development, inset by the screen-dependent horizontal padding.
 */
package app.fragments.courses.teacher.work.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.board.ImageRenderer
import palette.TextColors
import theme.ColorResources

@Composable
fun InDevLayout(
    text: String = "Данный тип заданий пока в разработке"
) {
    // The top inset grows from 16dp to 20dp on large screens, and the bottom inset is zero.
    Box(
        modifier = Modifier
            .padding(
                start = ColorResources.horizontalPadding(),
                top = if (ColorResources.isLargeScreen()) 20.dp else 16.dp,
                end = ColorResources.horizontalPadding(),
                bottom = 0.dp
            )
    ) {
        ImageRenderer.Counter.renderText(text = text, fontSize = 24.sp, color = TextColors.primary)
    }
}
