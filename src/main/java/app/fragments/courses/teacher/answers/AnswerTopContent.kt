/*
 * Renders the upper part of an answer (image, text, video, audio or kids image), chosen by the
 * subtype of TopContentData. It also cleans up playback when it leaves the screen. The video
 * branch hands its player view back through a callback, and the audio branch reports its play
 * state. Both go into remembered state that the dispose handler reads.
 */
package app.fragments.courses.teacher.answers

import app.audio.AudioPlayerManager
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.fragments.courses.teacher.TopContentData
import app.fragments.courses.teacher.work.layout.PEImageWithZoom
import app.fragments.courses.teacher.work.screen.KidsImageItem
import app.layouts.VideoPlayerView
import sound.MediaPlayerRow
import theme.VideoBackgroundColor
import app.callbacks2.isLandscape
import ui.KyperText
import modifiers.roundedBackground
import video.VideoPlayer
import app.board.ImageInfo

// ✅ ВЕРХНЯЯ ЧАСТЬ (Картинка/Текст/Видео/Аудио)
@Composable
fun AnswerTopContent(
    data: TopContentData?,
) {
    // Set only by the video branch, so for other content types it stays null and the release below
    // does nothing.
    var playerView by remember { mutableStateOf<VideoPlayerView?>(null) }
    var isPlaying by remember { mutableStateOf(false) }

    // The constant key means the effect is not restarted on recomposition. onDispose runs once,
    // when this composable leaves composition, and reads the latest state values at that moment.
    DisposableEffect(true) {
        onDispose {
            playerView?.release()
            playerView = null
            // isPlaying is set only by the audio callback, so the sound is stopped only when that
            // audio reported playing at disposal.
            if (isPlaying) {
                // звук ещё играл при уходе с экрана
                AudioPlayerManager.stop()
            }
        }
    }
    // Null data renders nothing, but the dispose handler above is still registered.
    data?.let {
        // Landscape sizes are about twice the portrait ones, for example a 487×330 dp video versus
        // 244×165 dp. topPad is used only for the video background.
        val topPad = if (isLandscape) 12 else 6
        val textSizeSp = if (isLandscape) 22f else 20f
        val videoWidth = if (isLandscape) 487 else 244
        val videoHeight = if (isLandscape) 330 else 165

        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.Start
        ) {
            when (it) {
                is TopContentData.Image -> {
                    PEImageWithZoom(
                        ImageInfo(it.url, it.id, it.cacheType)
                    )
                }

                is TopContentData.Text -> {
                    KyperText(
                        it.text, textSizeSp
                    )
                }

                is TopContentData.Video -> {
                    // With autoPlay off, the video waits for the user to start it. The created
                    // view is stored so that disposal can release it.
                    VideoPlayer(
                        url = it.url,
                        modifier = Modifier
                            .width(videoWidth.dp)
                            .height(videoHeight.dp)
                            .roundedBackground(topPad.dp, VideoBackgroundColor),
                        autoPlay = false,
                        looping = false,
                        onPlayerCreated = {
                            playerView = it
                        },
                        onError = null
                    )
                }

                is TopContentData.Audio -> {
                    // Передаём колбэк для отслеживания isPlaying
                    MediaPlayerRow(
                        it.url,
                        null
                    ) { playing ->
                        isPlaying = playing
                    }
                }

                is TopContentData.KidsImage -> {
                    // Unlike the audio branch, no play-state callback is passed here. So this
                    // composable's dispose handler does not stop sound started by this item.
                    KidsImageItem(
                        it.url,
                        it.cacheType,
                        it.soundUrl,
                        null
                    )
                }
            }
        }
    }
}
