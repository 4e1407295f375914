package audio

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.audio.AudioPlayerManager
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.fragments.courses.teacher.answers.feedback.ImageButton
import modifiers.id
import modifiers.labeledClickable
import theme.ThemeColors

/**
 * A "listen" button for [url]: a tap plays it (or stops it while [isPlaying]) and reports the new
 * state through [onClick]; the end of the sound reports false.
 */
@Composable
fun AudioButton(url: String, title: String, isPlaying: Boolean, onClick: (Boolean) -> Unit, textSize: TextUnit) {
    ImageButton(
        title = title,
        pic = textSize,
        modifier = Modifier.id(padding = 10.dp, backColor = if (isPlaying) ThemeColors.Gray3 else ThemeColors.Neutral)
            .labeledClickable(title, true) {
                if (isPlaying) {
                    AudioPlayerManager.stop()
                    onClick(false)
                } else {
                    AudioPlayerManager.play(url, CacheManager.hashUrl(url), ImageCacheType.SIMPLE_AUDIO, { onClick(false) })
                    onClick(true)
                }
            }
    )
}
