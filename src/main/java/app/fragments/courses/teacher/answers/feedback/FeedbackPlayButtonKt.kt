/*
 * Draws a play button for one audio url, colored by whether the answer was correct. Two states,
 * isPlaying and isStoped, are handed to the shared MediaPlayerHolder, a PlayerBinding and
 * MediaPlayerCoroutine, which update them. The background is recomputed from those states on every
 * recomposition. A tap stops playback when playing and otherwise starts the bound player.
 */
package app.fragments.courses.teacher.answers.feedback

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import localization.localizedString
import modifiers.id
import modifiers.semanticClickable
import player.MediaPlayerCoroutine
import player.MediaPlayerHolder
import player.PlayerBinding
import theme.ThemeColors
import theme.isBigScreen

@Composable
fun FeedbackPlayButton(url: String, isCorrect: Boolean?) {
    // A null correctness gives the neutral text color and a gray background.
    val textColor = when (isCorrect) {
        true -> ThemeColors.Green
        false -> ThemeColors.Red
        else -> ThemeColors.Neutral
    }
    val backColor = when (isCorrect) {
        true -> Color(0xFFDEF5E7)
        false -> Color(0xFFFFE3E5)
        else -> ThemeColors.Gray
    }

    val itemSize = when (isBigScreen()) {
        true -> 20.sp
        false -> 18.sp
    }

    val txtPlay = localizedString("listen", "Прослушать")

    val isPlaying = remember { mutableStateOf(false) }
    // Starts true, so the first background is textColor; in this file only a play tap sets it to
    // false.
    val isStoped = remember { mutableStateOf(true) }

    // MediaPlayerHolder is used as a single object, so every button shares the same holder.
    val mediaPlayer = MediaPlayerHolder
    // Keyed on url: a new url builds a new binding, which restarts the LaunchedEffect(player) bind
    // below.
    val player = remember(url) { PlayerBinding(url, mediaPlayer, isPlaying) }
    val onStop = { mediaPlayer.stop(isPlaying) }

    // The listening effects have constant keys, so each starts once when the button enters composition
    // and is cancelled when it leaves; the bind effect restarts when the player binding changes.
    LaunchedEffect(false) {
        MediaPlayerCoroutine.listenPlaying(playing = isPlaying, stoped = isStoped)
    }

    LaunchedEffect(player) {
        player.bind()
    }

    LaunchedEffect(true) {
        MediaPlayerCoroutine.bind(play = isStoped)
    }

    // Picks the background. For example, right after a tap isStoped is false and isPlaying is
    // still false, so Gray3 shows until isPlaying turns true and backColor takes over.
    val drawable = when {
        isPlaying.value -> backColor
        isStoped.value -> textColor
        else -> ThemeColors.Gray3
    }

    ImageButton(
        title = txtPlay,
        pic = itemSize,
        modifier = Modifier.id(padding = 6.dp, backColor = drawable)
            .semanticClickable(txtPlay, isStoped.value) {
                // isStoped is cleared before play is called, so the button leaves the stopped
                // color at once.
                if (isPlaying.value) {
                    onStop()
                } else {
                    isStoped.value = false
                    player.play()
                }
            }
    )
}
