package components

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import app.billing.ImageCacheType
import app.fragments.courses.teacher.theme.GlideImage

/**
 * Images of the kids course screen (TeacherKidsCourseFragmentScreen), under the names it calls: each
 * hands on to the one composable of the tree that draws it (GlideImage, PEIcon).
 */
object Images {
    /** The cached image of [url] (stored under [id] in [cacheType]). */
    @Composable
    fun cachedImage(url: String, id: String, cacheType: ImageCacheType, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Fit) {
        GlideImage(url, id, cacheType, modifier, contentScale)
    }

    /** A drawable icon in [tint]. */
    @Composable
    fun icon(@DrawableRes id: Int, modifier: Modifier = Modifier, tint: Color) {
        PEIcon(id, modifier, tint)
    }
}
