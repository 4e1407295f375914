/*
 * Renders one exercise screen of a teacher lesson, with the layout picked from the variant of
 * BigTextContent it receives: translation with pair matching, translation or listening with free
 * text input, or listening with pair matching. Free-text variants are fully hoisted: the caller
 * owns the text, the input state and the editor callbacks, and this code only passes them on to
 * InputContent. Pair-matching variants share a saved correct flag, which is set when PairContent
 * finishes and is passed back to it. Voice buttons toggle the shared VoicePlayer. A saved
 * activeSoundUrl, updated from playingUrl, decides which voice counts as playing and, in
 * Listening, which voice starts by itself.
 */
package app.fragments.courses.teacher.work.screen

import app.layouts.ValidatedEditText
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel
import audio.VoicePlayer
import app.fragments.courses.teacher.answers.feedback.ImageButton
import app.board.ImageRenderer
import localization.localizedString
import modifiers.labeledClickable
import modifiers.roundedBackground
import theme.Black
import theme.Blue
import theme.BlueLight
import theme.Red
import theme.FontType as TextWeight
import app.callbacks2.isLandscape

@Composable
fun BigTextScreen(
    info: TeacherLessonWorkViewModel.BigTextContent,
    playingUrl: String,
    enabled: Boolean,
    onFinish: (List<Triple<String, Boolean, String?>>, Boolean) -> Unit,
    state: TeacherLessonWorkViewModel.InputState?,
    onViewInit: (ValidatedEditText) -> Unit,
    text: String,
    onTextChanged: (String) -> Unit
) {
    // Saved across recreation so a finished pair exercise stays marked as finished; this code only
    // ever sets it to true.
    var correct by rememberSaveable { mutableStateOf(false) }
    var activeSoundUrl by rememberSaveable { mutableStateOf("") }
    // Counts the playingUrl values seen since this composable entered composition, starting at -1
    // so the first run of the effect below yields 0. It uses plain remember, so after recreation
    // it restarts at -1 while activeSoundUrl keeps its saved value.
    var launched by remember { mutableIntStateOf(-1) }
    LaunchedEffect(playingUrl) {
        activeSoundUrl = playingUrl
        // Example: if the first playingUrl is blank, launched goes from -1 to 0 and the next line
        // lifts it to 1, which lets the Listening branch pick its own voice. If the first value is
        // not blank, launched stays at 0 and that value becomes the active sound.
        launched++
        if (playingUrl.isBlank() && launched == 0) launched = 1
    }
    // The same value sets the vertical gap between the column's children.
    val extraPadding = if (isLandscape) 20.dp else 16.dp
    Column(
        verticalArrangement = Arrangement.spacedBy(extraPadding),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        when (info) {
            is TeacherLessonWorkViewModel.BigTextContent.TranslateSelect -> {
                if (info.voiceUrl != null) {
                    val voiceUrl = info.voiceUrl
                    // True only when the active sound, taken from the caller's playingUrl, equals
                    // this voice.
                    val isPlayingVoice = info.voiceUrl == activeSoundUrl
                    // Because autoPlay is fixed to false, the effect below never plays, so
                    // playback in this branch starts only from the button.
                    val autoPlay = false
                    val listenTitle = localizedString("listen", "Прослушать")
                    val textSize = if (isLandscape) 24.sp else 18.sp
                    var isPlaying by remember { mutableStateOf(false) }
                    var isEnabled by remember { mutableStateOf(true) }
                    val play: () -> Unit = {
                        VoicePlayer.play(voiceUrl)
                        isPlaying = true
                    }
                    val stop: () -> Unit = {
                        VoicePlayer.stop()
                        isPlaying = false
                    }
                    // Keyed on isPlayingVoice, so the button's playing look resyncs each time this
                    // voice becomes, or stops being, the active sound. A manual play or stop holds
                    // until the next such change.
                    LaunchedEffect(isPlayingVoice) {
                        isPlaying = isPlayingVoice && isEnabled
                    }
                    LaunchedEffect(autoPlay) {
                        if (autoPlay) play()
                    }
                    LaunchedEffect(true) {
                        isEnabled = true
                    }
                    ImageButton(
                        listenTitle,
                        textSize,
                        Modifier
                            .roundedBackground(6, if (isPlaying) BlueLight else if (!isEnabled) Red else Blue)
                            .labeledClickable(listenTitle, isEnabled) {
                                if (isEnabled) {
                                    // A click while playing stops the shared VoicePlayer;
                                    // otherwise it starts this voice.
                                    if (isPlaying) stop() else play()
                                }
                            }
                    )
                }
                TextInfo(info.translateInfo)
                // onFinish is wrapped so correct turns true before the caller hears the result,
                // and PairContent gets it back as correct on the next recomposition.
                PairContent(
                    content = info.pairContent,
                    playingUrl = playingUrl,
                    enabled = enabled,
                    onFinish = { userAnswer, isPerfect ->
                        correct = true
                        onFinish(userAnswer, isPerfect)
                    },
                    correct = correct
                )
            }
            is TeacherLessonWorkViewModel.BigTextContent.TranslateText -> {
                TextInfo(info.translateInfo)
                InputHint(info.hint)
                // The text shown comes from the caller. Edits leave through onTextChanged and
                // appear only once the caller passes the new text back.
                InputContent(
                    text = text,
                    state = state,
                    onViewInit = onViewInit,
                    onTextChanged = onTextChanged
                )
            }
            is TeacherLessonWorkViewModel.BigTextContent.ListeningText -> {
                // Unlike the other voice branches there is no null check here, so the listen
                // button is always shown.
                val voiceUrl = info.voiceUrl
                // Because this is constant false, the effect below runs once on entry and clears
                // isPlaying, and activeSoundUrl has no effect on this branch.
                val isPlayingVoice = false
                val autoPlay = false
                val listenTitle = localizedString("listen", "Прослушать")
                val textSize = if (isLandscape) 24.sp else 18.sp
                var isPlaying by remember { mutableStateOf(false) }
                var isEnabled by remember { mutableStateOf(true) }
                val play: () -> Unit = {
                    VoicePlayer.play(voiceUrl)
                    isPlaying = true
                }
                val stop: () -> Unit = {
                    VoicePlayer.stop()
                    isPlaying = false
                }
                LaunchedEffect(isPlayingVoice) {
                    isPlaying = isPlayingVoice && isEnabled
                }
                LaunchedEffect(autoPlay) {
                    if (autoPlay) play()
                }
                LaunchedEffect(true) {
                    isEnabled = true
                }
                ImageButton(
                    listenTitle,
                    textSize,
                    Modifier
                        .roundedBackground(6, if (isPlaying) BlueLight else if (!isEnabled) Red else Blue)
                        .labeledClickable(listenTitle, isEnabled) {
                            if (isEnabled) {
                                if (isPlaying) stop() else play()
                            }
                        }
                )
                InputHint(info.hint)
                InputContent(
                    text = text,
                    state = state,
                    onViewInit = onViewInit,
                    onTextChanged = onTextChanged
                )
            }
            is TeacherLessonWorkViewModel.BigTextContent.Listening -> {
                if (info.voiceUrl != null) {
                    // First launch without a playing sound: make this voice the active one
                    if (activeSoundUrl.isBlank() && launched == 1) {
                        activeSoundUrl = info.voiceUrl
                    }
                    val isPlayingVoice = info.voiceUrl == activeSoundUrl
                    val voiceUrl = info.voiceUrl
                    // Tied to isPlayingVoice, so the voice plays by itself whenever it becomes the
                    // active sound. The effect restarts on each change of this key but plays only
                    // when the key is true.
                    val autoPlay = isPlayingVoice
                    val listenTitle = localizedString("listen", "Прослушать")
                    val textSize = if (isLandscape) 24.sp else 18.sp
                    var isPlaying by remember { mutableStateOf(false) }
                    var isEnabled by remember { mutableStateOf(true) }
                    val play: () -> Unit = {
                        VoicePlayer.play(voiceUrl)
                        isPlaying = true
                    }
                    val stop: () -> Unit = {
                        VoicePlayer.stop()
                        isPlaying = false
                    }
                    LaunchedEffect(isPlayingVoice) {
                        isPlaying = isPlayingVoice && isEnabled
                    }
                    LaunchedEffect(autoPlay) {
                        if (autoPlay) play()
                    }
                    LaunchedEffect(true) {
                        isEnabled = true
                    }
                    ImageButton(
                        listenTitle,
                        textSize,
                        Modifier
                            .roundedBackground(6, if (isPlaying) BlueLight else if (!isEnabled) Red else Blue)
                            .labeledClickable(listenTitle, isEnabled) {
                                if (isEnabled) {
                                    if (isPlaying) stop() else play()
                                }
                            }
                    )
                }
                // Wrapped the same way as in TranslateSelect, and both branches share the one
                // correct flag.
                PairContent(
                    content = info.pairContent,
                    playingUrl = playingUrl,
                    enabled = enabled,
                    onFinish = { userAnswer, isPerfect ->
                        correct = true
                        onFinish(userAnswer, isPerfect)
                    },
                    correct = correct
                )
            }
        }
    }
}

/**
 * Renders the hint through ImageRenderer.Counter.renderText at medium weight, 20sp in landscape
 * and 18sp otherwise. A null hint renders nothing.
 */
@Composable
private fun InputHint(hint: String?) {
    if (hint != null) {
        ImageRenderer.Counter.renderText(
            text = hint,
            fontSize = if (isLandscape) 20.sp else 18.sp,
            color = Black,
            fontWeight = TextWeight.Medium
        )
    }
}

/**
 * Renders the translation info as italic black text, 20sp in landscape and 18sp otherwise. A null
 * value renders nothing.
 */
@Composable
private fun TextInfo(info: String?) {
    if (info != null) {
        Text(
            text = info,
            color = Black,
            fontSize = if (isLandscape) 20.sp else 18.sp,
            fontStyle = FontStyle.Italic,
            fontWeight = FontWeight.Normal
        )
    }
}
