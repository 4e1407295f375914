package uikit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/**
 * The drawing pieces the teacher test finish screen calls (its one caller): a row of stars and a
 * centred text line.
 */
object UiKit {

    object ImageRenderer {
        /**
         * [maxCount] stars of [size] dp, the first [count] filled. The colours are the tree's star
         * colours (ZeroRatingBar); the gap between stars is a pick. [style] has one value (Ark) and
         * changes nothing here.
         */
        @Composable
        fun Lock(count: Int, maxCount: Int, @Suppress("UNUSED_PARAMETER") style: ImageStyle, size: Int) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                repeat(maxCount) { index ->
                    Icon(
                        Icons.Filled.Star,
                        contentDescription = null,
                        modifier = Modifier.size(size.dp),
                        tint = if (index < count) Color(0xFFFDA729) else Color(0xFFDEDEDE)
                    )
                }
            }
        }
    }

    object TextRenderer {
        /** One line of [text] in [fontSize] and [fontType], centred (a pick: the screen centres its column). */
        @Composable
        fun Counter(text: String, modifier: Modifier = Modifier, fontSize: TextUnit, fontType: FontWeight) {
            app.board.ImageRenderer.Counter.renderText(
                text = text,
                modifier = modifier,
                fontSize = fontSize,
                fontWeight = fontType,
                textAlign = TextAlign.Center
            )
        }
    }
}
