package images

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import app.board.ImageInfo
import app.board.ImageRenderer

/** The kids course map's background, as TeacherThemeKidsScreen calls it. */
object KidsMapImages {
    /**
     * [firstImage] with [lastImage] drawn over it (a block's background and its path), [repeatCount]
     * times one under the other; the modifier's placed size is the map's size.
     */
    @Composable
    fun KidsMapBackground(firstImage: ImageInfo, lastImage: ImageInfo, repeatCount: Int, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Fit) {
        Column(modifier) {
            repeat(repeatCount) {
                Box(Modifier.fillMaxWidth().weight(1f)) {
                    ImageRenderer.Favorite.renderCard(firstImage, Modifier.matchParentSize(), contentScale, null, 0f)
                    ImageRenderer.Favorite.renderCard(lastImage, Modifier.matchParentSize(), contentScale, null, 0f)
                }
            }
        }
    }
}
