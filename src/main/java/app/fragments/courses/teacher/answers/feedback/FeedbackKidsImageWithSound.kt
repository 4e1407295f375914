/*
 * Renders feedback for image-with-sound answers as a vertical list with 20 dp spacing, one entry
 * per Triple, where the first element is the image URL and the second the sound URL. The public
 * function chooses one list and never mixes them, passing a fixed isCorrect flag into a private
 * item composable. Each item checks isTabletScreen and wraps a KidsImageItem in an
 * AnswerContainer, inside a Row on tablets and a Column otherwise. The Triple's third value is not
 * read anywhere here.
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
import app.fragments.courses.teacher.answers.AnswerContainer
import app.fragments.courses.teacher.work.screen.KidsImageItem
import app.billing.ImageCacheType
import theme.isTabletScreen

/**
 * Feedback renderer for KIDS - IMAGE_WITH_SOUND.
 *
 * Shows the correct items when there are no wrong ones, otherwise the wrong ones,
 * each item in its own [AnswerContainer].
 */
@Composable
fun FeedbackKidsImageWithSound(
    correct: List<Triple<String, String, Boolean?>>,
    wrong: List<Triple<String, String, Boolean?>>?,
) {
    // isNullOrEmpty treats null and an empty list alike. For example, wrong = emptyList() with
    // three correct items renders those three as correct.
    val wrongIsEmpty = wrong.isNullOrEmpty()
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(20.dp)
    ) {
        if (wrongIsEmpty) {
            correct.forEach { item ->
                FeedbackKidsImageWithSoundItem(
                    isCorrect = true,
                    item = item,
                )
            }
        } else {
            // The safe call is still needed because the compiler cannot smart-cast wrong to
            // non-null through the local wrongIsEmpty flag, even though this branch only runs when
            // wrong holds items.
            wrong?.forEach { item ->
                FeedbackKidsImageWithSoundItem(
                    isCorrect = false,
                    item = item,
                )
            }
        }
    }
}

/**
 * Both content lambdas build the same KidsImageItem from item.first and item.second, with the
 * fourth argument passed positionally as null. That leaves isCorrect as the only input that
 * differs between correct and wrong items.
 */
@Composable
private fun FeedbackKidsImageWithSoundItem(
    isCorrect: Boolean,
    item: Triple<String, String, Boolean?>,
) {
    // Only the wrapping layout depends on this check. The AnswerContainer content is identical in
    // both branches.
    val isTablet = isTabletScreen()
    if (isTablet) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AnswerContainer(
                isCorrect = isCorrect,
                correctContent = {
                    KidsImageItem(
                        imageUrl = item.first,
                        imgCacheType = ImageCacheType.TEACHER_KNOWLEDGE_IMAGE,
                        soundUrl = item.second,
                        null,
                    )
                },
                wrongContent = {
                    KidsImageItem(
                        imageUrl = item.first,
                        imgCacheType = ImageCacheType.TEACHER_KNOWLEDGE_IMAGE,
                        soundUrl = item.second,
                        null,
                    )
                }
            )
        }
    } else {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(20.dp)
        ) {
            AnswerContainer(
                isCorrect = isCorrect,
                correctContent = {
                    KidsImageItem(
                        imageUrl = item.first,
                        imgCacheType = ImageCacheType.TEACHER_KNOWLEDGE_IMAGE,
                        soundUrl = item.second,
                        null,
                    )
                },
                wrongContent = {
                    KidsImageItem(
                        imageUrl = item.first,
                        imgCacheType = ImageCacheType.TEACHER_KNOWLEDGE_IMAGE,
                        soundUrl = item.second,
                        null,
                    )
                }
            )
        }
    }
}
