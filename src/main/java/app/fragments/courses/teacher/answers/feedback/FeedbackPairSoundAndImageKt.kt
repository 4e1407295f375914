/*
 * Renders sound-and-image feedback inside one AnswerContainer. toItems turns FeedbackItems into
 * PairBoardRows for FeedbackPair, and EmptyBox stands in for any image slot without a source.
 */
package app.fragments.courses.teacher.answers.feedback

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.board.ImageInfo
import app.board.PairBoardRow
import app.fragments.courses.teacher.answers.AnswerContainer
import app.fragments.courses.teacher.work.layout.PEImageWithZoom
import model.FeedbackItem
import theme.Borders
import theme.ColorResources
import modifiers.styledBorder

@Composable
fun FeedbackSoundAndImage(
    correct: List<FeedbackItem>,
    list: List<FeedbackItem>?,
) {
    // A null or empty list counts as correct and the rows come from correct. A null list falls
    // back to an empty list in wrongContent, which FeedbackPair draws as nothing.
    AnswerContainer(
        isCorrect = list == null || list.isEmpty(),
        correctContent = {
            FeedbackPair(items = correct.toItems())
        },

        wrongContent = {
            FeedbackPair(items = list?.toItems() ?: emptyList())
        }
    )
}

/**
 * Each row's index is its list position. The start slot plays item.first with item.third, and the
 * end slot shows item.second as an image, or EmptyBox when item.second is empty. The four slot
 * parameters are ignored.
 */
@Composable
private fun List<FeedbackItem>.toItems() = mapIndexed { i, item ->
    PairBoardRow(
        index = i,

        startContent = { _, _, _, _ ->
            FeedbackPlayButton(item.first, item.third)
        },

        endContent = { _, _, _, _ ->
            if (item.second.isNotEmpty()) {
                val image = ImageInfo(
                    item.second,
                    CacheManager.hashUrl(item.second),
                    ImageCacheType.TEACHER_KNOWLEDGE_IMAGE
                )

                PEImageWithZoom(image)
            } else {
                EmptyBox()
            }
        },

        transferEndContent = !ColorResources.isDarkTheme()
    )
}

@Composable
private fun EmptyBox() {
    val color = Color(0xFFC3D2E6)

    // When isDarkTheme is true the box is a fixed 106 dp wide; otherwise it is at least 90 dp wide
    // and can grow. Both are 54 dp high.
    val box = if (ColorResources.isDarkTheme()) {
        Modifier.width(106.dp).height(54.dp)
    } else {
        Modifier.widthIn(min = 90.dp).height(54.dp)
    }
    Box(
        modifier = box.styledBorder(6.dp, Borders.standard, 1.dp, color)
    )
}
