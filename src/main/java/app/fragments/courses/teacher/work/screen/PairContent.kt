package app.fragments.courses.teacher.work.screen

import app.audio.AudioPlayerManager
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color
import app.layouts.PuzzleTapResult
import app.layouts.PuzzleWordsLayout
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel
import app.layouts.AnswerButton
import app.layouts.ButtonSelector
import app.billing.CacheManager
import app.billing.ImageCacheType
import com.puzzleenglish.main.R
import app.board.ImageInfo
import app.board.ImageRenderer
import app.board.PairBoardList
import app.board.PairBoardRow
import state.PairStyle
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import selectors.ImageSelector
import selectors.KidsSelector
import sound.MediaPlayerRow
import theme.AppColors
import app.callbacks2.isTablet
import modifiers.labeledClickable
import modifiers.roundedBackground
import modifiers.roundedBorder
import utils.runAfterLayout

@Composable
private fun ButtonSelectorViewContent(
    target: String,
    variants: List<String>,
    examMode: Boolean,
    onDone: () -> Unit,
    onWrong: (String) -> Unit,
    onCorrect: (String) -> Unit
) {
    var correctText by remember { mutableStateOf(target) }

    LaunchedEffect(target) {
        correctText = target
    }

    fun update(view: ButtonSelector) {
        // Clear existing buttons
        val btns = view.buttons
        // Views are removed before the list is cleared; clearing first would lose the references
        // needed to detach them.
        btns.forEach { view.removeView(it.first) }
        btns.clear()
        // Re-read here because update also runs from recomposition, where the target may have
        // changed.
        correctText = target

        variants.forEach { v ->
            view.addButton(v, v) {
                fun onButtonSelectorButClick(button: AnswerButton, answer: String) {
                    // Earlier marks are reset first so only the latest click shows as wrong.
                    view.resetButtons()

                    // Case-insensitive, so "Apple" matches the target "apple".
                    val isCorrect = answer.lowercase() == correctText.lowercase()

                    // Outside exam mode a wrong answer only marks the button and lets the user retry
                    if (!isCorrect && !examMode) {
                        onWrong(answer)
                        view.markWrong(button, true)
                    } else {
                        // Reached on a correct answer, or on any answer in exam mode; either way
                        // the buttons lock and the selector reports it is done.
                        view.disableButtons()
                        view.setAnswerButtonCorrect(button)
                        if (!isCorrect) {
                            onWrong(answer)
                        } else {
                            onCorrect(answer)
                        }
                        onDone()
                    }

                }
                onButtonSelectorButClick(it as AnswerButton, v)

            }

        }

        // Runs once the selector has laid out its buttons
        var laidOutSelector: ButtonSelector? = null
        runAfterLayout(view) { laidOutSelector = view }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {

        // Создаём один View (ButtonSelector) — не на каждый рендер
        AndroidView(
            factory = { context ->
                ButtonSelector(context, 1).apply {
                    // Filled in the factory so buttons exist on the first frame; update then
                    // rebuilds them on later recompositions, which is why the old ones are cleared
                    // first.
                    update(this)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            update = ::update
        )

    }
}

/**
 * The pair board's puzzle area: the
 * [variants] as the app's puzzle pieces ([PuzzleWordsLayout]); a tap on the piece that is [target]
 * (case-insensitive) is right. As the board's button selector does it: outside [examMode] a wrong
 * tap is reported through [onWrong] and the user tries again; a right tap (or any tap in exam
 * mode) locks the pieces until the target changes, adds the piece to [selectedVariants], reports
 * [onCorrect] or [onWrong], then [onDone].
 * Picks (marked, not readable from the one caller): with [singleVariant] a used piece leaves the
 * area, and once every piece is used [onAllUsed] is called. What [flag2], [flag4] and [onExtra]
 * do can't be read (the caller passes false, false and null): they are not used; taps only
 * ([dragMode] is not read).
 */
@Composable
private fun PuzzleSelectorContent(
    target: String,
    variants: List<String>,
    modifier: Modifier?,
    examMode: Boolean,
    @Suppress("UNUSED_PARAMETER") flag2: Boolean,
    @Suppress("UNUSED_PARAMETER") dragMode: Boolean,
    @Suppress("UNUSED_PARAMETER") flag4: Boolean,
    singleVariant: Boolean,
    selectedVariants: MutableList<String>,
    onDone: () -> Unit,
    onWrong: (String) -> Unit,
    onCorrect: (String) -> Unit,
    onAllUsed: () -> Unit,
    @Suppress("UNUSED_PARAMETER") onExtra: ((String) -> Unit)?
) {
    val currentTarget by rememberUpdatedState(target)
    val locked = remember(target) { mutableStateOf(false) }
    val pieces = if (singleVariant) variants.filter { it !in selectedVariants } else variants

    AndroidView(
        factory = { context -> PuzzleWordsLayout(context = context) },
        modifier = (modifier ?: Modifier)
            .fillMaxWidth()
            .wrapContentHeight(),
        update = { view ->
            view.setPuzzleTapCallback { _, text ->
                val isCorrect = text.lowercase() == currentTarget.lowercase()
                if (locked.value) {
                    PuzzleTapResult(false, false, null)
                } else if (!isCorrect && !examMode) {
                    onWrong(text)
                    PuzzleTapResult(false, false, null)
                } else {
                    locked.value = true
                    selectedVariants.add(text)
                    if (isCorrect) onCorrect(text) else onWrong(text)
                    onDone()
                    if (singleVariant && variants.all { it in selectedVariants }) onAllUsed()
                    PuzzleTapResult(isCorrect, true, null)
                }
            }
            // Rebuilt only when the pieces change: setData shuffles them anew.
            if (view.data != pieces) view.setData(pieces)
        }
    )
}

/**
 * The pair board's sound answers:
 * one play button for each sound in [variants]; a tap plays the sound and chooses it, right when
 * it is [target]. As ImageSelector does it: outside [examMode] a wrong choice is marked and
 * reported through [onWrong] and the user tries again; a right choice (or any in exam mode) locks
 * the buttons, reports [onCorrect] or [onWrong], then [onDone]. Taps only ([dragMode] is not read).
 * Pick: 56 dp buttons with a 32 dp sound icon and a 2 dp frame (no sizes stand in the tree).
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun SoundSelectorContent(
    target: String,
    variants: List<String>,
    examMode: Boolean,
    @Suppress("UNUSED_PARAMETER") dragMode: Boolean,
    onDone: () -> Unit,
    onWrong: (String) -> Unit,
    onCorrect: (String) -> Unit
) {
    val wrong = remember(target) { mutableStateListOf<String>() }
    val chosen = remember(target) { mutableStateOf<String?>(null) }
    FlowRow(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        variants.forEach { sound ->
            val frame = when (sound) {
                chosen.value -> AppColors.positive
                in wrong -> AppColors.negative
                else -> Color.Transparent
            }
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .border(2.dp, frame, RoundedCornerShape(8.dp))
                    .labeledClickable(null, chosen.value == null) {
                        if (chosen.value != null) return@labeledClickable
                        AudioPlayerManager.play(sound, CacheManager.hashUrl(sound), ImageCacheType.SIMPLE_AUDIO, {})
                        val isCorrect = sound.lowercase() == target.lowercase()
                        if (!isCorrect && !examMode) {
                            wrong.clear()
                            wrong.add(sound)
                            onWrong(sound)
                        } else {
                            chosen.value = sound
                            if (isCorrect) onCorrect(sound) else onWrong(sound)
                            onDone()
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                ImageRenderer.renderIcon(R.drawable.ic_play_sound, Modifier.size(32.dp))
            }
        }
    }
}

@Composable
private fun ImageItem(
    imageUrl: String,
    soundUrl: String,
    cacheType: ImageCacheType,
    modifier: Modifier = Modifier,
    isEnabled: Boolean = false,
    onClick: ((ImageInfo) -> Unit)?
) {
    val cornerRadius = if (isTablet) 12.dp else 6.dp
    val imageInfo = ImageInfo(imageUrl, soundUrl, cacheType)
    // Width depends on the screen size; enabled items are square
    val width = if (isTablet) 270.dp else 164.dp
    // Enabled items are square: 270×270 dp on tablets, 164×164 dp on phones; others are 270×147 or
    // 164×89 dp.
    val height = if (isEnabled) width else if (isTablet) 147.dp else 89.dp

    Box(
        modifier = modifier
    ) {
        ImageRenderer.renderCard(
            imageInfo,
            Modifier
                .width(width)
                .height(height)
                .roundedBackground(cornerRadius, AppColors.imageBackground)
                .labeledClickable("", false) { onClick?.invoke(imageInfo) },
            if (isEnabled) ContentScale.Fit else ContentScale.Crop,
            null,
            0f
        )
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 4.dp, bottom = 4.dp)
        ) {
            ImageRenderer.renderIcon(R.drawable.ic_search, Modifier.size(20.dp))
        }
    }
}

@Composable
fun KidsImageItem(
    imageUrl: String,
    imgCacheType: ImageCacheType,
    soundUrl: String,
    onClick: ((ImageInfo) -> Unit)?
) {
    Box {
        ImageItem(
            imageUrl = imageUrl,
            soundUrl = CacheManager.cacheFileName(imageUrl),
            cacheType = imgCacheType,
            modifier = Modifier.roundedBorder(10.dp, AppColors.imageBackground, 1.dp, AppColors.imageBorder),
            isEnabled = true,
            onClick = onClick
        )

        // The player is shown only when there is a sound to play.
        if (soundUrl.length > 0) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 4.dp, bottom = 4.dp)
            ) {
                MediaPlayerRow(
                    path = soundUrl,
                    fontSize = (if (isTablet) 24 else 18).sp
                )
            }
        }
    }
}

@Composable
fun PairContent(
    info: TeacherLessonWorkViewModel.PairContent,
    playingUrl: String,
    examMode: Boolean,
    onFinish: (List<Triple<String, Boolean, String?>>, Boolean) -> Unit,
    enabled: Boolean = true
) {
    // Indices of board items that already have an answer; the board is complete once this matches
    // the item count.
    val answerFinished = remember { mutableStateListOf<Int>() }
    // A plain set, not snapshot state, so adding to it never triggers recomposition; it is only
    // read when the exercise completes.
    val mistakenElements = remember { mutableSetOf<Int>() }
    val focusedBoard = remember { mutableStateListOf<PairBoardRow>() }
    // Keyed by board index: the chosen answer, whether it was right, and an optional extra string
    // from the kids selector.
    val element_puzzle = remember { SnapshotStateMap<Int, Triple<String, Boolean, String?>>() }

    val targetState = remember { mutableStateOf("") }
    var targetText by targetState
    val indexState = remember { mutableIntStateOf(0) }
    var currentIndex by indexState
    var showArea by remember { mutableStateOf(true) }
    var isCompleted by remember { mutableStateOf(false) }
    var playingSoundUrl by remember { mutableStateOf("") }
    // Local copy of enabled, kept in sync by the effect below.
    var isEnabled by remember { mutableStateOf(enabled) }
    var soundMode by remember { mutableStateOf(false) }
    val selectedVariants = remember { mutableStateListOf<String>() }
    val tablet = isTablet
    val finishedState = remember { mutableStateOf(false) }
    var finished by finishedState
    var showAllVariants by remember { mutableStateOf(info.showAllVariantsAlways) }
    // The board's rows, one a board item, built once: a row's question side sets the answer
    // area's target while the row is current.
    val style = PairStyle(AppColors.imageBorder, AppColors.accent, AppColors.positive, AppColors.negative)
    if (focusedBoard.isEmpty()) focusedBoard.addAll(pairBoardRows(info.boardItems, style, tablet, mistakenElements, targetState, indexState, finishedState))

    // Finish sound of the board item whose text matches the answer at the given index
    fun getSoundUrl(index: Int): String =
        (info.boardItems as? List<TeacherLessonWorkViewModel.PairItem.SoundAndText>)
            ?.firstOrNull { it.text == element_puzzle[index]?.first }
            ?.finishSoundUrl ?: ""

    LaunchedEffect(playingUrl) {
        playingSoundUrl = playingUrl
    }
    LaunchedEffect(enabled) {
        isEnabled = enabled
    }

    // Marks board items that already have an answer
    LaunchedEffect(true) {
        info.boardItems.forEachIndexed { index, item ->
            val userAnswer = when (item) {
                is TeacherLessonWorkViewModel.PairItem.ImageAndSound -> item.userAnswer
                is TeacherLessonWorkViewModel.PairItem.ImageAndText -> item.userAnswer
                is TeacherLessonWorkViewModel.PairItem.SoundAndImage -> item.userAnswer
                is TeacherLessonWorkViewModel.PairItem.SoundAndText -> item.userAnswer
                is TeacherLessonWorkViewModel.PairItem.TextAndText -> item.userAnswer
                is TeacherLessonWorkViewModel.PairItem.KidsImageWithSound -> item.userAnswer
            }
            if (userAnswer != null) {
                answerFinished.add(index)
            }
        }
        // A board already finished earlier opens without the answer area, and the finish block
        // below does not fire again.
        if (info.finished) {
            finished = true
            showArea = false
        }
    }

    // Prepares the board: sound mode and the first unanswered item
    LaunchedEffect(Unit) {
        soundMode = info.boardItems.all { it is TeacherLessonWorkViewModel.PairItem.SoundAndText }
        // Relies on the effect declared above having filled answerFinished first. With answers at
        // 0 and 1 of three items this gives 2; when every item is answered, or the board is empty,
        // it falls back to 0.
        currentIndex = info.boardItems.indices.firstOrNull { it !in answerFinished } ?: 0
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(if (isTablet) 50.dp else 40.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        PairBoardList(
            focusedBoard,
            null,
            info.autofocus,
            0f,
            { index: Int -> currentIndex = index },
            answerFinished.toList(),
            { index: Int -> answerFinished.add(index) },
            showAllVariants
        )

        if (showArea) {

            // Здесь приводим PairAreaContent к нужному типу и рисуем
            when (info.areaContent) {
                is TeacherLessonWorkViewModel.PairAreaContent.Puzzle -> {
                    PuzzleSelectorContent(
                        targetText,
                        info.areaContent.variants,
                        null,
                        examMode,
                        false,
                        info.dragMode,
                        false,
                        info.singleVariant,
                        selectedVariants,
                        {
                            answerFinished.add(currentIndex)
                            if (soundMode) {
                                AudioPlayerManager.play(getSoundUrl(currentIndex), CacheManager.hashUrl(getSoundUrl(currentIndex)), ImageCacheType.SIMPLE_AUDIO, {})
                            }
                        },
                        { it: String ->
                            mistakenElements.add(currentIndex)
                            // Wrong answers are recorded against the current item; a later correct
                            // answer replaces the triple.
                            element_puzzle[currentIndex] = Triple(it, false, null)
                        },
                        { it: String ->
                            element_puzzle[currentIndex] = Triple(it, true, null)
                        },
                        {
                            // Setting isCompleted ends the exercise even when answerFinished does
                            // not yet hold every item.
                            if (info.showAllVariantsFinished) {
                                showAllVariants = true
                            }
                            isCompleted = true
                        },
                        null
                    )
                }

                is TeacherLessonWorkViewModel.PairAreaContent.ButtonSelector -> {

                    ButtonSelectorViewContent(
                        target = targetText,
                        variants = info.areaContent.variants,
                        examMode = examMode,
                        onDone = {
                            answerFinished.add(currentIndex)
                            isCompleted = true
                        },
                        onWrong = {
                            mistakenElements.add(currentIndex)
                            element_puzzle[currentIndex] = Triple(it, false, null)
                        },
                        onCorrect = {
                            element_puzzle[currentIndex] = Triple(it, true, null)
                        },
                    )
                }

                is TeacherLessonWorkViewModel.PairAreaContent.SoundSelector -> {
                    SoundSelectorContent(
                        targetText,
                        info.areaContent.variants,
                        examMode,
                        info.dragMode,
                        { answerFinished.add(currentIndex) },
                        { it: String ->
                            mistakenElements.add(currentIndex)
                            element_puzzle[currentIndex] = Triple(it, false, null)
                        },
                        { it: String ->
                            element_puzzle[currentIndex] = Triple(it, true, null)
                        }
                    )
                }

                is TeacherLessonWorkViewModel.PairAreaContent.ImageSelector -> {
                    ImageSelector(
                        targetText,
                        info.areaContent.variants,
                        examMode,
                        info.dragMode,
                        { answerFinished.add(currentIndex) },
                        { it: String ->
                            mistakenElements.add(currentIndex)
                            element_puzzle[currentIndex] = Triple(it, false, null)
                        },
                        { it: String ->
                            element_puzzle[currentIndex] = Triple(it, true, null)
                        }
                    )
                }

                is TeacherLessonWorkViewModel.PairAreaContent.KidsImageSelector -> {
                    KidsSelector(
                        targetText,
                        (info.areaContent as TeacherLessonWorkViewModel.PairAreaContent.KidsImageSelector).variantsWithSound,
                        examMode,
                        info.dragMode,
                        { answerFinished.add(currentIndex) },
                        { s1: String, s2: String? ->
                            mistakenElements.add(currentIndex)
                            element_puzzle[currentIndex] = Triple(s1, false, s2)
                        },
                        { s1: String, s2: String? ->
                            element_puzzle[currentIndex] = Triple(s1, true, s2)
                        }
                    )
                }
            }
        }

        // Evaluated on every recomposition, so the finished flag below is what keeps onFinish to a
        // single call.
        if (answerFinished.size == info.boardItems.size || isCompleted) {
            val mistake: Boolean
            // In sound mode the mistake comes from comparing the recorded answers against the
            // expected texts, not from the wrong-answer callbacks.
            if (soundMode) {
                isCompleted = true
                val correctTexts = info.boardItems.mapNotNull { item ->
                    if (item is TeacherLessonWorkViewModel.PairItem.SoundAndText) item.correctText else null
                }
                // An answer counts as a mistake when its text is not among the expected texts, ignoring case;
                // with correct texts ["cat", "dog"], a recorded answer "cow" gives true. With no
                // expected texts there is never a mistake.
                mistake = correctTexts.isNotEmpty() &&
                    element_puzzle.values.any { answer -> correctTexts.none { it.equals(answer.first, ignoreCase = true) } }
            } else {
                // An index stays in mistakenElements even if a later correct answer overwrites its
                // entry, so any earlier wrong try still reports a mistake.
                mistake = mistakenElements.isNotEmpty()
            }
            showArea = false
            if (!finished) {
                onFinish(element_puzzle.values.toList(), mistake)
                finished = true
                // Also stored on info, so a board recreated from the same content starts out
                // finished (see the first effect).
                info.finished = true
            }
        }

    }
}

/**
 * The pair board's rows for [items]: each row's question side and answer side (see
 * [PairBoardContents]). The answer sides read [mistakes] (the rows with a wrong try) and, once the
 * exercise is [finished], show every answer.
 */
private fun pairBoardRows(
    items: List<TeacherLessonWorkViewModel.PairItem>,
    style: PairStyle,
    tablet: Boolean,
    mistakes: Set<Int>,
    targetState: MutableState<String>,
    indexState: MutableIntState,
    finished: MutableState<Boolean>
): List<PairBoardRow> = items.mapIndexed { index, item ->
    val (start, end) = when (item) {
        is TeacherLessonWorkViewModel.PairItem.SoundAndText -> Pair(
            pairSoundStart(index, item.correctText, item.soundUrl, targetState, indexState),
            PairSoundContentRenderer(item, style, index, tablet, mistakes, finished, targetState, indexState)
        )
        is TeacherLessonWorkViewModel.PairItem.ImageAndText -> Pair(
            PairContentRenderer(item, index, targetState, indexState, 1),
            PairSoundContentRenderer(tablet, mistakes, index, style, item, finished, targetState, indexState, 1)
        )
        is TeacherLessonWorkViewModel.PairItem.TextAndText -> Pair(
            PairContentRenderer(item, index, targetState, indexState, 2),
            PairSoundContentRenderer(tablet, mistakes, index, style, item, finished, targetState, indexState, 2)
        )
        is TeacherLessonWorkViewModel.PairItem.SoundAndImage -> Pair(
            pairSoundStart(index, item.correctImgUrl, item.soundUrl, targetState, indexState),
            PairContentItem(tablet, style, item, index)
        )
        is TeacherLessonWorkViewModel.PairItem.KidsImageWithSound -> Pair(
            PairContentRenderer(item, index, targetState, indexState, 0),
            PairContentItem(item, tablet, style, index)
        )
        is TeacherLessonWorkViewModel.PairItem.ImageAndSound -> Pair(
            PairContentRenderer(item, index, targetState, indexState, 3),
            pairSoundEnd(style, tablet, index, mistakes, item.soundUrl, finished)
        )
    }
    PairBoardRow(index, start as @Composable (Any?, Any?, Any?, Any?) -> Unit, end as @Composable (Any?, Any?, Any?, Any?) -> Unit)
}

private fun pairSoundStart(index: Int, target: String, soundUrl: String, targetState: MutableState<String>, indexState: MutableIntState): @Composable (Any?, Any?, Any?, Any?) -> Unit =
    { isCurrent, onSelect, _, _ -> PairRowStart(index, target, targetState, indexState, isCurrent as Boolean, onSelect as () -> Unit, null, null, soundUrl) }

private fun pairSoundEnd(style: PairStyle, tablet: Boolean, index: Int, mistakes: Set<Int>, soundUrl: String, finished: MutableState<Boolean>): @Composable (Any?, Any?, Any?, Any?) -> Unit =
    { isCurrent, _, isActive, _ -> PairRowEnd(style, tablet, index in mistakes, isCurrent as Boolean, isActive as Boolean || finished.value, null, null, soundUrl) }

/**
 * The question side of a pair board row: its [image] (a tap zooms it), [text] and sound (playing it
 * selects the row). While the row is current, the answer area's target is the row's [target].
 */
@Composable
fun PairRowStart(index: Int, target: String, targetState: MutableState<String>, indexState: MutableIntState, isCurrent: Boolean, onSelect: () -> Unit, text: String?, image: ImageInfo?, soundUrl: String?) {
    LaunchedEffect(isCurrent, target) {
        if (isCurrent) {
            targetState.value = target
            indexState.intValue = index
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        if (image != null) ImageItem(image.url, image.id, image.cacheType, onClick = PairContentMapper() as (ImageInfo) -> Unit)
        if (soundUrl != null) MediaPlayerRow(soundUrl, onPlayingChanged = ToggleCallback(0, onSelect) as (Boolean) -> Unit)
        if (text != null) Text(text, fontSize = (if (isTablet) 20 else 16).sp, color = AppColors.primary)
    }
}

/**
 * The answer side of a pair board row: an empty slot, framed while the answer area fills it, until
 * the row is [shown] (answered, all answers shown, or the exercise over); then its answer ([text],
 * [image] or sound), framed wrong when the row had a wrong try, else right.
 */
@Composable
fun PairRowEnd(style: PairStyle, tablet: Boolean, wrong: Boolean, isCurrent: Boolean, shown: Boolean, text: String?, image: ImageInfo?, soundUrl: String?) {
    val frame = when {
        !shown -> if (isCurrent) style.current else style.empty
        wrong -> style.wrong
        else -> style.right
    }
    Box(
        Modifier.widthIn(min = 90.dp).heightIn(min = 54.dp).border(2.dp, frame, RoundedCornerShape(6.dp)).padding(8.dp),
        contentAlignment = Alignment.Center
    ) {
        if (shown) {
            if (image != null) ImageItem(image.url, image.id, image.cacheType, onClick = PairContentMapper() as (ImageInfo) -> Unit)
            if (soundUrl != null) MediaPlayerRow(soundUrl)
            if (text != null) Text(text, fontSize = (if (tablet) 20 else 16).sp, color = AppColors.primary)
        }
    }
}
