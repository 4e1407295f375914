package app.fragments.courses.teacher.theme

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.billing.ImageCacheType
import app.board.ImageInfo
import app.board.ImageRenderer

/** The theme screen's palette (picked from the app's colours: no values stand in the tree). */
object AbstractEditTextInputLayout {
    val colorMainVoid = Color(0xFFF3F7FC)
    val colorMainMedium = Color(0xFF3CBB5F)
    val colorMainForeground = Color(0xFF3E59B9)
    val colorMainLight = Color(0xFF878787)
    val colorMainSecondary = Color(0xFF878787)
}

/** Wraps a header block; [style] is unused (null at every call). */
@Composable
fun ThemedView(style: Any?, content: @Composable () -> Unit) {
    Box { content() }
}

/** The cached image of [url] (stored under [assetsId] in [cacheMode]) scaled by [scaleType]. */
@Composable
fun GlideImage(url: String, assetsId: String, cacheMode: ImageCacheType, modifier: Modifier = Modifier, scaleType: ContentScale = ContentScale.Fit) {
    ImageRenderer.Favorite.renderCard(ImageInfo(url, assetsId, cacheMode), modifier, scaleType, null, 0f)
}

/** Three stars, the first [rating] of them filled (yellow), the rest grey. */
@Composable
fun ZeroRatingBar(rating: Int, modifier: Modifier = Modifier) {
    Row(modifier) {
        repeat(3) { index ->
            Icon(Icons.Filled.Star, contentDescription = null, modifier = Modifier.size(16.dp), tint = if (index < rating) Color(0xFFFDA729) else Color(0xFFDEDEDE))
        }
    }
}
