package selectors

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.audio.AudioPlayerManager
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.board.ImageInfo
import app.board.ImageRenderer
import modifiers.labeledClickable
import theme.AppColors

/**
 * The pair board's image answers: a tap on the image [target] is right. As the button selector of
 * the same board does it: outside [examMode] a wrong tap is marked and reported through [onWrong]
 * and the user tries again; a right tap (or any tap in exam mode) locks the images, reports
 * [onCorrect] or [onWrong], then [onDone]. Taps only ([dragMode] is not read).
 */
@Composable
fun ImageSelector(
    target: String,
    variants: List<String>,
    examMode: Boolean,
    @Suppress("UNUSED_PARAMETER") dragMode: Boolean,
    onDone: () -> Unit,
    onWrong: (String) -> Unit,
    onCorrect: (String) -> Unit
) {
    KidsSelector(target, variants.map { it to null }, examMode, dragMode, onDone, { image, _ -> onWrong(image) }, { image, _ -> onCorrect(image) })
}

/** [ImageSelector] for images with a sound each: a tap also plays the image's sound, and both are reported. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun KidsSelector(
    target: String,
    variants: List<Pair<String, String?>>,
    examMode: Boolean,
    @Suppress("UNUSED_PARAMETER") dragMode: Boolean,
    onDone: () -> Unit,
    onWrong: (String, String?) -> Unit,
    onCorrect: (String, String?) -> Unit
) {
    val wrong = remember(target) { mutableStateListOf<String>() }
    val chosen = remember(target) { mutableStateOf<String?>(null) }
    FlowRow(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        variants.forEach { (image, sound) ->
            val frame = when (image) {
                chosen.value -> AppColors.positive
                in wrong -> AppColors.negative
                else -> Color.Transparent
            }
            ImageRenderer.Favorite.renderCard(
                ImageInfo(image, CacheManager.hashUrl(image), ImageCacheType.TEACHER_KNOWLEDGE_IMAGE),
                Modifier.size(100.dp).border(2.dp, frame, RoundedCornerShape(8.dp))
                    .labeledClickable(null, chosen.value == null) {
                        if (chosen.value != null) return@labeledClickable
                        if (sound != null) AudioPlayerManager.play(sound, CacheManager.hashUrl(sound), ImageCacheType.SIMPLE_AUDIO, {})
                        val isCorrect = image.lowercase() == target.lowercase()
                        if (!isCorrect && !examMode) {
                            wrong.clear()
                            wrong.add(image)
                            onWrong(image, sound)
                        } else {
                            chosen.value = image
                            if (isCorrect) onCorrect(image, sound) else onWrong(image, sound)
                            onDone()
                        }
                    },
                ContentScale.Crop,
                null,
                8f
            )
        }
    }
}
