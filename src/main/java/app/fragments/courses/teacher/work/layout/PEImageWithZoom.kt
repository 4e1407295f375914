/*
 * Renders an image card at a fixed size that depends on the screen, cropped to fill it, on a
 * rounded background, with a small search icon in its bottom-end corner as a zoom hint. Tapping
 * the card shows no ripple and asks the shared popup manager to show an ImageZoomPopup for the
 * same ImageInfo.
 */
package app.fragments.courses.teacher.work.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.layouts.popups.ImageZoomPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import com.puzzleenglish.main.R
import app.board.ImageInfo
import app.board.ImageRenderer
import modifiers.clickableNoRipple
import modifiers.roundedBackground
import theme.AppColors
import theme.ColorResources

@Composable
fun PEImageWithZoom(
    imageInfo: ImageInfo,
    cornerRadius: Dp = if (ColorResources.isLargeScreen()) 12.dp else 6.dp,
    width: Dp = if (ColorResources.isLargeScreen()) 386.dp else 196.dp,
    height: Dp = if (ColorResources.isLargeScreen()) 210.dp else 106.dp
) {
    // Box stacks its children in order, so the icon drawn second sits above the image rather than
    // under it.
    Box {
        ImageRenderer.Favorite.renderCard(
            imageInfo,
            Modifier
                .width(width)
                .height(height)
                .roundedBackground(cornerRadius, AppColors.imageBackground)
                .clickableNoRipple("", false) {
                    PopupManager_getInstance().showPopup(ImageZoomPopup(imageInfo))
                },
            ContentScale.Crop,
            null,
            0f
        )
        // Zoom hint icon in the bottom end corner of the image
        Box(modifier = Modifier.align(Alignment.BottomEnd).padding(end = 4.dp, bottom = 4.dp)) {
            ImageRenderer.Favorite.renderIcon(
                resId = R.drawable.ic_search,
                modifier = Modifier.size(20.dp),
            )
        }
    }
}
