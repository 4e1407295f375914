/*
 * Shows one knowledge item of a teacher lesson as a Compose screen. It builds two view models from
 * the argument bundle: one runs the question flow and the other loads the history of the user's
 * answers. showUI collects the work view model's screen flow, reloading that history and passing
 * each screen to ScreenInfoCollector. TeacherLessonWorkFragmentScreen stacks the question, the top
 * media, the clue and the answer input, then an action button and the answers feed once the button
 * has text. User input goes back through view model callbacks such as onFinish, updateUserAnswer
 * and onClickButton, and newInstance must supply the bundle that both factories read with
 * requireArguments and !!.
 */
package app.fragments.courses.teacher.work

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.puzzleenglish.main.R

import app.board.ImageRenderer

import localization.Strings

import theme.AppColors
import theme.FontType as AppFontWeight

import androidx.compose.ui.unit.sp
import android.os.Build
import android.support.v4.media.session.LessonActionButton
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.EvsaTor.KnowledgeProgressApi
import app.EvsaTor.TeacherLesson
import app.fragments.courses.teacher.BottomContentData
import app.fragments.courses.teacher.TeacherBaseWorkFragment
import app.fragments.courses.teacher.TopContentData
import app.fragments.courses.teacher.answers.AnswersFeed
import app.fragments.courses.teacher.answers.AnswersFeedHeaderMode
import app.fragments.courses.teacher.answers.AnswersHeader
import app.fragments.courses.teacher.answers.TeacherHistoryAnswersViewModel
import app.fragments.courses.teacher.answers.items.AnswerItem
import app.fragments.courses.teacher.work.layout.InDevLayout
import app.fragments.courses.teacher.work.layout.PEImageWithZoom
import app.fragments.courses.teacher.work.layout.QuestionClue
import app.fragments.courses.teacher.work.layout.QuestionLayout
import app.fragments.courses.teacher.work.screen.BigTextScreen
import app.fragments.courses.teacher.work.screen.BoardAndPuzzleAreaContent
import app.fragments.courses.teacher.work.screen.ButtonSelectorContent
import app.fragments.courses.teacher.work.screen.InputContent
import app.fragments.courses.teacher.work.screen.KidsImageItem
import app.fragments.courses.teacher.work.screen.PairContent
import app.fragments.courses.teacher.work.screen.PuzzleAreaContent
import audio.AudioButton
import com.google.android.gms.internal.measurement.PELazyColumn
import app.board.ImageInfo as ImageData
import kotlinx.coroutines.launch
import localization.localized
import app.evsator.ProgressBarType
import theme.CardBackground
import theme.CardBorder
import theme.horizontalPadding
import app.callbacks2.isTablet
import ui.LargeText
import modifiers.roundedBackground
import modifiers.roundedBorderBackground
import video.VideoPlayer

/** Done icon followed by the localized "correct" label. */
@Composable
private fun renderCorrectFeedback(
) {
    // The row puts a 16dp gap between the 24dp icon and the 24sp label and centres both vertically
    // so they line up.
    Row(
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ImageRenderer.Favorite.renderIcon(
            resId = R.drawable.ic_perevodilka_done,
            modifier = Modifier.size(24.dp),
        )
        ImageRenderer.Counter.renderText(
            text = Strings.getString("gramotey_correct"),
            fontSize = 24.sp,
            color = AppColors.success,
            fontWeight = AppFontWeight.Medium,
        )
    }
}

/**
 * Fragment for one knowledge item. The progress bar properties it overrides read live from the
 * work view model on each access, so they follow the question the view model is on.
 */
class TeacherLessonWorkFragment : TeacherBaseWorkFragment() {

    /**
     * The factory ignores modelClass and always builds TeacherLessonWorkViewModel from the
     * fragment arguments. The unchecked cast holds only because this delegate asks for that type.
     */
    override val viewModel: TeacherLessonWorkViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // An explicit "arg_start_index" in the bundle wins. newInstance never sets it, so
                // fragments made there always take the fallback, which works out the index from
                // the saved progress of this knowledge item.
                val startIndex = getIntFromBundle("arg_start_index") ?: run {
                    // On API 33 and later the typed getParcelable overload is used and older
                    // versions use the deprecated one. The !! throws if "arg_knowledge" is
                    // missing.
                    val knowledge: TeacherLesson.Knowledge = (if (Build.VERSION.SDK_INT >= 33) {
                        requireArguments().getParcelable("arg_knowledge", TeacherLesson.Knowledge::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        requireArguments().getParcelable<TeacherLesson.Knowledge>("arg_knowledge")
                    })!!
                    val knowledgeId = knowledge.id
                    // A missing progress record counts as 0 answers. For example, with
                    // questionCount 10, ten stored answers make the branch below save progress and
                    // start at 0, while four stored answers resume at
                    // knowledge.currentQuestionIndex().
                    val answeredCount = KnowledgeProgressApi.findKnowledgeProgress(knowledgeId)?.answers?.size ?: 0
                    // Once every question has been answered the progress is reset and the lesson starts over
                    if (answeredCount >= knowledge.questionCount) {
                        // Saves progress under the lesson id, the knowledge id and the image url
                        // of this item before the index falls back to the first question.
                        KnowledgeProgressApi.saveKnowledgeProgress(knowledge.lessonId, knowledgeId, knowledge.imageUrl)
                        0
                    } else {
                        knowledge.currentQuestionIndex()
                    }
                }
                // Knowledge is read again because the earlier value is local to the run block that
                // only runs when no start index was given.
                val knowledge: TeacherLesson.Knowledge = (if (Build.VERSION.SDK_INT >= 33) {
                    requireArguments().getParcelable("arg_knowledge", TeacherLesson.Knowledge::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    requireArguments().getParcelable<TeacherLesson.Knowledge>("arg_knowledge")
                })!!
                // The lesson key is upper case, unlike the knowledge key, and must match what
                // newInstance writes.
                val lesson: TeacherLesson = (if (Build.VERSION.SDK_INT >= 33) {
                    requireArguments().getParcelable("ARG_LESSON", TeacherLesson::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    requireArguments().getParcelable<TeacherLesson>("ARG_LESSON")
                })!!
                // The fragment itself goes to the view model as the fourth argument, along with
                // the start index and both parcelables.
                return TeacherLessonWorkViewModel(startIndex, knowledge, lesson, this@TeacherLessonWorkFragment) as T
            }
        }
    }

    /**
     * Second view model built from the same knowledge argument. It supplies the answer items, the
     * hide-correct flag, reload and onHideCorrect used by the screen below.
     */
    private val userAnswersViewModel: TeacherHistoryAnswersViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val knowledge: TeacherLesson.Knowledge = (if (Build.VERSION.SDK_INT >= 33) {
                    requireArguments().getParcelable("arg_knowledge", TeacherLesson.Knowledge::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    requireArguments().getParcelable<TeacherLesson.Knowledge>("arg_knowledge")
                })!!
                return TeacherHistoryAnswersViewModel(knowledge) as T
            }
        }
    }

    /**
     * Picks the answer widget from the subtype of BottomContentData. A null value shows
     * InDevLayout instead of an answer area.
     */
    @Composable
    private fun BottomContent(contentData: BottomContentData?) {
        if (contentData != null) {
            // The playing url is collected once here and passed to the BigText and pair widgets,
            // so they recompose when playback moves to another url.
            val playingUrl by viewModel.isPlayingUrl.collectAsState()
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                // The gap above the answer area is 20dp on tablets and 16dp on phones.
                Spacer(modifier = Modifier.height(if (isTablet) 20.dp else 16.dp))
                when (contentData) {
                    is BottomContentData.BigText -> {
                        // Text and input state come from view model flows, and each edit goes to
                        // updateUserAnswer, so the field shows whatever the view model holds
                        // rather than its own local state.
                        BigTextScreen(
                            contentData.info,
                            playingUrl,
                            viewModel.examMode,
                            onFinish = viewModel::onFinish,
                            state = viewModel.inputState.collectAsState().value,
                            onViewInit = ::initEditText,
                            text = viewModel.inputText.collectAsState().value,
                            onTextChanged = { viewModel.updateUserAnswer(it) },
                        )
                    }

                    is BottomContentData.Input -> {
                        // Same text and state wiring as BigText, but no finish callback or playing
                        // url is passed.
                        InputContent(
                            viewModel.inputText.collectAsState().value,
                            viewModel.inputState.collectAsState().value,
                            onTextChanged = viewModel::updateUserAnswer,
                            onViewInit = ::initEditText
                        )
                    }

                    is BottomContentData.ButtonSelector -> {
                        // The puzzles flag chooses between the puzzle area, which takes onFinish
                        // directly, and the plain button selector.
                        if (contentData.puzzles) {
                            PuzzleAreaContent(
                                contentData,
                                viewModel.examMode,
                                onAnswerButtonClicked = viewModel::onFinish,
                                onAnswerFinished = ::initWorkBoard
                            )
                        } else {
                            // The selector reports a single answer, so it is wrapped in a one-item
                            // list because onFinish takes a list together with the correctness
                            // flag.
                            ButtonSelectorContent(
                                contentData,
                                viewModel.examMode,
                                onFinish = { answer, isCorrect ->
                                    viewModel.onFinish(listOf(answer), isCorrect)
                                },
                                onCreated = ::initWorkBoard
                            )
                        }
                    }

                    is BottomContentData.SoundSelector -> {
                        // SoundSelector, PhraseLink, PhraseImgLink, Listening and SelectSound all
                        // render PairContent with the same arguments and a final false. They
                        // differ only in the info they carry.
                        PairContent(
                            contentData.info,
                            playingUrl,
                            viewModel.examMode,
                            onFinish = viewModel::onFinish,
                            false
                        )
                    }

                    is BottomContentData.PhraseLink -> {
                        PairContent(
                            contentData.info,
                            playingUrl,
                            viewModel.examMode,
                            onFinish = viewModel::onFinish,
                            false
                        )
                    }

                    is BottomContentData.PhraseImgLink -> {
                        PairContent(
                            contentData.info,
                            playingUrl,
                            viewModel.examMode,
                            onFinish = viewModel::onFinish,
                            false
                        )
                    }

                    is BottomContentData.Listening -> {
                        PairContent(
                            contentData.info,
                            playingUrl,
                            viewModel.examMode,
                            onFinish = viewModel::onFinish,
                            false
                        )
                    }

                    is BottomContentData.SelectSound -> {
                        PairContent(
                            contentData.info,
                            playingUrl,
                            viewModel.examMode,
                            onFinish = viewModel::onFinish,
                            false
                        )
                    }

                    is BottomContentData.Puzzle -> {
                        // Puzzle and SelectText share the board layout, which gets initWorkBoard
                        // as its last callback.
                        BoardAndPuzzleAreaContent(
                            contentData.info,
                            viewModel.examMode,
                            viewModel::onFinish,
                            ::initWorkBoard
                        )
                    }

                    is BottomContentData.SelectText -> {
                        BoardAndPuzzleAreaContent(
                            contentData.info,
                            viewModel.examMode,
                            viewModel::onFinish,
                            ::initWorkBoard
                        )
                    }
                }
            }
        } else InDevLayout()
    }

    /**
     * Lays out the whole screen for one ScreenInfo inside TeacherLayoutWithProgress.
     */
    @Composable
    fun TeacherLessonWorkFragmentScreen(lessonInfo: TeacherLessonWorkViewModel.ScreenInfo) {
        val buttonState by viewModel.buttonState.collectAsState()
        val hideCorrectAnswers by userAnswersViewModel.hideCorrect
            .collectAsState()
        val userAnswersK by userAnswersViewModel.items
            .collectAsState()
        // The effect restarts whenever buttonState changes. When the new state has button text,
        // the answer history is reloaded, so the feed below the button is refreshed.
        LaunchedEffect(key1 = buttonState) {
            if (buttonState.text.isNotEmpty()) {
                userAnswersViewModel.reload()
            }
        }
        TeacherLayoutWithProgress {
            // PELazyColumn gets the modifier, a null argument, the question block, the button
            // block and a trailing lambda that adds lazy list items for the answers feed.
            PELazyColumn(
                Modifier.fillMaxWidth(),
                null,
                {
                    // Horizontal padding comes from horizontalPadding(), and the vertical padding
                    // is 20dp on tablets and 16dp on phones.
                    Column(
                        modifier = Modifier.padding(
                            start = horizontalPadding(),
                            end = horizontalPadding(),
                            top = if (isTablet) 20.dp else 16.dp,
                            bottom = if (isTablet) 20.dp else 16.dp
                        )
                    ) {
                        // The order of the stack is question, top media, clue, then the answer
                        // area.
                        QuestionLayout(
                            lessonInfo.questionInfo,
                        )
                        TopContent(lessonInfo.topContentData)

                        QuestionClue(lessonInfo.clue)
                        BottomContent(lessonInfo.bottomContentData)
                    }
                },
                {
                    // An empty button text means no button. The same check hides the answers feed
                    // below.
                    if (buttonState.text.isNotEmpty()) {
                        // The button calls onClickButton, uses the enabled flag from buttonState,
                        // and shows a check icon only when showCorrectLbl is set.
                        LessonActionButton(
                            buttonState.text,
                            viewModel::onClickButton,
                            null,
                            buttonState.enabled,
                            false,
                            0L,
                            if (!buttonState.showCorrectLbl) null else {
                                { Icon(imageVector = Icons.Default.Check, contentDescription = null) }
                            }
                        )
                    }
                }
            ) {
                // The feed gets the collected answer items, the hide-correct flag and the toggle
                // callback of the history view model.
                UserAnswerFeed(
                    buttonState.text.isNotEmpty(),
                    userAnswersK.toList(),
                    hideCorrectAnswers,
                    userAnswersViewModel::onHideCorrect
                )
            }
        }

    }

    /**
     * Draws the prompt media above the clue. A null value draws nothing, unlike the bottom area,
     * which falls back to InDevLayout.
     */
    @Composable
    private fun TopContent(contentData: TopContentData?) {
        if (contentData != null) {
            // The corner radius is 12dp on tablets and 6dp on phones and is shared by the text
            // card and the video frame.
            val cornerRadius = if (isTablet) 12.dp else 6.dp
            // A single playing flag drives both the audio button and the video player.
            val isPlaying by viewModel.isPlayingTopContent.collectAsState()
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = if (isTablet) 30.dp else 20.dp),
                horizontalAlignment = Alignment.Start
            ) {
                when (contentData) {
                    is TopContentData.Text -> {
                        // The text card uses 40dp vertical padding on tablets and 20dp on phones,
                        // 20dp horizontal padding, and a text size of 34 or 28.
                        val verticalPadding = if (isTablet) 40.dp else 20.dp
                        Box(
                            modifier = Modifier.roundedBorderBackground(cornerRadius, CardBackground, 1.dp, CardBorder),
                            contentAlignment = Alignment.Center
                        ) {
                            LargeText(
                                contentData.text,
                                if (isTablet) 34f else 28f,
                                Modifier.padding(20.dp, verticalPadding, 20.dp, verticalPadding)
                            )
                        }
                    }

                    is TopContentData.Audio -> {
                        // Each playback event sends the item url and the button's value to
                        // onPlayMedia, which is the same route the video position updates take.
                        AudioButton(
                            contentData.url,
                            localized("listen"),
                            isPlaying,
                            { viewModel.onPlayMedia(contentData.url, it) },
                            if (isTablet) 24.sp else 18.sp
                        )
                    }

                    is TopContentData.Image -> {
                        // The url, id and cache type are repacked into ImageData, which is the
                        // imported alias of ImageInfo, for the zoomable image.
                        PEImageWithZoom(
                            ImageData(
                                url = contentData.url,
                                id = contentData.id,
                                cacheType = contentData.cacheType
                            )
                        )
                    }

                    is TopContentData.Video -> {
                        // The video box is 487 by 330dp on tablets and 244 by 165dp on phones. It
                        // is not muted or looped, and initVideoPlayer receives the duration once
                        // it is ready.
                        VideoPlayer(
                            contentData.url,
                            Modifier
                                .width(if (isTablet) 487.dp else 244.dp)
                                .height(if (isTablet) 330.dp else 165.dp)
                                .roundedBackground(cornerRadius, CardBackground),
                            isPlaying = isPlaying,
                            isMuted = false,
                            isLooping = false,
                            onDurationReady = ::initVideoPlayer,
                            onPositionUpdate = { viewModel.onPlayMedia(contentData.url, it) }
                        )
                    }

                    is TopContentData.KidsImage -> {
                        // The kids image gets its url, cache type and sound url, with null as the
                        // last argument.
                        KidsImageItem(
                            contentData.url,
                            contentData.cacheType,
                            contentData.soundUrl,
                            null
                        )
                    }
                }
            }
        }
    }


    companion object {
        /**
         * Builds the only argument bundle shown, with the knowledge item and the lesson under the
         * keys the two factories read. Without it, requireArguments throws when a view model is
         * first created.
         */
        fun newInstance(knowledge: TeacherLesson.Knowledge, lesson: TeacherLesson):
                TeacherLessonWorkFragment {
            val fragment = TeacherLessonWorkFragment()

            val args = bundleOf (
                Pair("arg_knowledge", knowledge),
                Pair("ARG_LESSON", lesson)
            )

            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Adds the answers feed to the lazy list: a header item, then the items added by AnswersFeed.
     * Nothing is added while showFeed is false.
     */
    private fun LazyListScope.UserAnswerFeed(
        showFeed: Boolean,
        userAnswers: List<AnswerItem>,
        hideCorrectAnswers: Boolean,
        onHideCorrectToggled: (show : Boolean) -> Unit) {

        if (showFeed) {
            // The fixed key and content type let the lazy list keep the header as the same item
            // across recompositions.
            item(key = "AnswersHeaderItem", contentType = { "FeedHeader" }) {
                AnswersHeader(
                    AnswersFeedHeaderMode.Feed,
                    Modifier.padding(
                        start = horizontalPadding(),
                        end = horizontalPadding(),
                        top = 20.dp,
                        bottom = if (isTablet) 30.dp else 20.dp
                    ),
                    hideCorrectAnswers,
                    // The toggle for correct answers is offered only in exam mode
                    onHideCompletedChange = if (progressBarType != ProgressBarType.EXAM) null else onHideCorrectToggled
                )
            }
            // AnswersFeed adds its own items for the user's answers after the header.
            AnswersFeed(userAnswers)
        }
    }

    /**
     * Getters, not stored values, so each read returns the view model's current count, index, type
     * and test items.
     */
    override val progressBarCount: Int get() {
        return viewModel.progressBarCount
    }

    override val progressBarIndex: Int get() {
        return viewModel.progressBarIndex
    }

    override val progressBarType: ProgressBarType get() {
        return viewModel.progressBarType
    }

    override val progressBarTestItems: List<Boolean?> get() {
        return viewModel.progressBarTestItems
    }

    /**
     * Starts two collectors of the same screen flow on lifecycleScope, which cancels both when the
     * fragment's lifecycle is destroyed.
     */
    override fun showUI() {
        // The first collector reloads the answer history on every new screen, so the feed matches
        // the current question.
        lifecycleScope.launch {
            viewModel.screen.collect {
                userAnswersViewModel.reload()
            }
        }
        // Each screen the view model sets is drawn (ScreenInfoCollector), the finish screens after the last one.
        lifecycleScope.launch {
            viewModel.screen.collect(ScreenInfoCollector(this@TeacherLessonWorkFragment))
        }
    }
}
