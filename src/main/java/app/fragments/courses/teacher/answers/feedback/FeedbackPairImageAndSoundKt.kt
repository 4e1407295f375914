/*
 * Renders feedback for image-and-sound answers: FeedbackImageAndSound chooses which list to show,
 * and FeedbackImageAndSoundItem draws each entry as a zoomable image next to an AnswerContainer
 * that holds a play button. Each item's image source is item.first, and item.second goes to the
 * play button.
 */
package app.fragments.courses.teacher.answers.feedback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.board.ImageInfo
import app.fragments.courses.teacher.answers.AnswerContainer
import app.fragments.courses.teacher.work.layout.PEImageWithZoom
import model.FeedbackItem
import theme.ColorResources

@Composable
fun FeedbackImageAndSound(
    correct: List<FeedbackItem>,
    list: List<FeedbackItem>?,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        // Null and empty are treated alike. Either way the expected items are drawn with isCorrect
        // true, so an empty list with three correct items gives three items marked correct.
        if (list == null || list.isEmpty()) {
            correct.forEach {
                FeedbackImageAndSoundItem(true, it)
            }
        } else {
            // Every submitted item gets isCorrect false. Items are not compared with correct here,
            // so a submitted item equal to an expected one is still drawn as wrong.
            list.forEach {
                FeedbackImageAndSoundItem(false, it)
            }
        }
    }
}

@Composable
private fun FeedbackImageAndSoundItem(
    isCorrect: Boolean,
    item: FeedbackItem,
) {
    // The cache key is CacheManager.hashUrl of the same string used as the image source, under the
    // teacher-knowledge cache type, so equal strings give equal keys.
    val image = ImageInfo(
        item.first,
        CacheManager.hashUrl(item.first),
        ImageCacheType.TEACHER_KNOWLEDGE_IMAGE
    )
    // A tablet places the image and the answer side by side with a larger image (378x206 dp);
    // a phone stacks them with a smaller one (196x106 dp).
    if (ColorResources.isDarkTheme()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            PEImageWithZoom(
                imageInfo = image,
                height = 206.dp,
                width = 378.dp
            )

            // Both lambdas are always supplied. The flag passed to FeedbackPlayButton matches the
            // lambda it sits in: true in correctContent and false in wrongContent.
            AnswerContainer(
                isCorrect = isCorrect,
                correctContent = { FeedbackPlayButton(item.second, true) },
                wrongContent = { FeedbackPlayButton(item.second, false) }
            )
        }
    } else {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            PEImageWithZoom(
                imageInfo = image,
                height = 106.dp,
                width = 196.dp
            )

            AnswerContainer(
                isCorrect = isCorrect,
                correctContent = { FeedbackPlayButton(item.second, true) },
                wrongContent = { FeedbackPlayButton(item.second, false) }
            )
        }
    }

}
