package sound

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.fragments.courses.teacher.answers.feedback.ImageButton
import localization.localizedString
import modifiers.id
import modifiers.semanticClickable
import player.MediaPlayerHolder
import player.PlayerBinding
import theme.ThemeColors

/**
 * A "listen" button for the sound at [path] on the shared player: a tap plays it, or stops it while
 * it plays; [onPlayingChanged] hears each change. A null [fontSize] is 18 sp.
 */
@Composable
fun MediaPlayerRow(path: String, fontSize: TextUnit? = null, onPlayingChanged: ((Boolean) -> Unit)? = null) {
    val isPlaying = remember { mutableStateOf(false) }
    val binding = remember(path) { PlayerBinding(path, MediaPlayerHolder, isPlaying) }
    LaunchedEffect(binding) { binding.bind() }
    LaunchedEffect(isPlaying.value) { onPlayingChanged?.invoke(isPlaying.value) }
    val title = localizedString("listen", "Прослушать")
    ImageButton(
        title = title,
        pic = fontSize ?: 18.sp,
        modifier = Modifier.id(padding = 6.dp, backColor = if (isPlaying.value) ThemeColors.Gray3 else ThemeColors.Neutral)
            .semanticClickable(title, true) {
                if (isPlaying.value) MediaPlayerHolder.stop(isPlaying) else binding.play()
            }
    )
}
