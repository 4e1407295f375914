/*
 * Shows one knowledge item of a teacher lesson at a time: a video that can be switched to text, a
 * progress bar, and an action button that either continues or opens the work screen. The lesson
 * and an optional start index come from the arguments set by newInstance. initUI picks the first
 * index, and showKnowledge rebuilds the whole Compose screen for that index. currentKnowledgeIndex
 * and player are shared by showKnowledge, the progress bar, the options popup and the lifecycle
 * callbacks. The player is created inside a Compose view factory, paused when the fragment goes
 * inactive or a popup opens, and released before every rebuild and when the view is destroyed.
 */
package app.fragments.courses.teacher.video

import app.ui.util.AbstractDecoder
import android.os.Build
import android.support.v4.media.session.zzb
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.os.bundleOf
import app.EvsaTor.TeacherLesson
import app.fragments.BaseFragment
import app.fragments.courses.teacher.work.TeacherLessonWorkFragment
import app.layouts.ActionBarView
import app.layouts.ActionButtonView
import app.layouts.CachedImageView
import app.layouts.VideoPlayerView
import app.layouts.VideoPlayerView2
import app.layouts.popups.OptionsPopup
import app.layouts.popups.PopupManager
import app.layouts.popups.teacher.TeacherKnowledgePopup
import app.layouts.popups.teacher.TeacherStartExamPopup
import buttons.SwitchButton
import app.billing.AppActions
import app.billing.CacheManager
import app.billing.CacheType
import app.billing.AppUtils.decodeFromJson as decodeOrNull
import kotlinx.serialization.builtins.ListSerializer
import app.evsator.TeacherKnowledgeLocalProgress as KnowledgeProgress
import app.evsator.KnowledgeType as LessonType
import modifiers.topShadow
import app.steps.ChipDemos
import progress.StepsProgress
import widgets.AppText
import theme.AppColors
import theme.FontType as AppFontWeight
import app.callbacks2.isTablet
import localization.localized
import utils.openFragment
import views.applyStyle
import widgets.StyledText
import modifiers.roundedBackground
import modifiers.roundedBorder
import modifiers.surfaceBackground

class TeacherLessonVideoFragment : BaseFragment() {
    /**
     * Read once, on first access, from the arguments; on API 33 and above the typed getParcelable
     * overload is used, below it the deprecated one, and a missing lesson makes the non-null
     * assertion throw.
     */
    private val lesson: TeacherLesson by lazy {
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            requireArguments().getParcelable(ARG_LESSON, TeacherLesson::class.java)
        } else {
            @Suppress("DEPRECATION")
            requireArguments().getParcelable<TeacherLesson>(ARG_LESSON)
        }
        parcelable!!
    }
    /**
     * Stays null when only newInstance(lesson) was used, in which case initUI falls back to its
     * own choice of index.
     */
    private val startIndex: Int? by lazy {
        getIntFromBundle(ARG_START_INDEX)
    }
    override val tabBarVisible = false
    override val optionsButtonEnabled = true
    override val title: String by lazy {
        // Built once from the lesson, e.g. sortOrder 3 and lessonName "Past" give the localized
        // prefix followed by " 3. Past"; it is reused as the tablet action bar heading.
        localized("personal_plan_do_grammar") + " " + lesson.sortOrder + ". " + lesson.lessonName
    }

    /**
     * Index into lesson.knowledges of the item on screen; it changes only inside showKnowledge,
     * after the index has been checked to exist.
     */
    private var currentKnowledgeIndex = 0
    /**
     * Assigned by the video view factory in Content and cleared by releasePlayer, so it is null
     * between a rebuild and the next factory run.
     */
    private var player: VideoPlayerView? = null

    override fun initUI() {
        // Takes the first knowledge whose id equals lesson.passingScore, else the first one; with
        // an empty knowledges list first() throws, so the lesson must hold at least one item.
        val selectedKnowledge = lesson.knowledges.firstOrNull { it.id == lesson.passingScore }
            ?: lesson.knowledges.first()
        val selectedIndex = lesson.knowledges.indexOf(selectedKnowledge)
        // An explicit start index from the arguments wins over the computed one.
        showKnowledge(startIndex ?: selectedIndex)
    }

    override fun fragmentInactive() {
        super.fragmentInactive()
        // Only pauses; the player keeps its source so it can be resumed with play().
        player?.pause()
    }

    override fun onDestroyView() {
        // Released before super so the player is gone before the base class tears the view down.
        releasePlayer()
        super.onDestroyView()
    }

    private fun releasePlayer() {
        player?.release()
        player = null
    }

    private fun showKnowledge(index: Int) {
        // Out-of-range indices, such as "continue" on the last item, do nothing because getOrNull
        // returns null and the block is skipped.
        lesson.knowledges.getOrNull(index)?.let { knowledge ->
            currentKnowledgeIndex = index

            // The old player must be released before the screen is rebuilt, because the new
            // factory run overwrites the player field and the old one could no longer be reached.
            releasePlayer()

            // On tablets the progress bar sits in the action bar next to the title, so it is
            // rebuilt there for the new index as well.
            if (tablet) {
                initComposeProgressBar(screenName = "TeacherLessonVideoFragment") {
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        AppText.Text(
                            title,
                            Modifier.padding(end = 30.dp),
                            17.sp,
                            AppColors.textPrimary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        ProgressBar()
                    }
                }
                updateProgressPanel()
            }

            // Old Compose content is removed first so the new screen does not stack on top of it.
            layout.removeAllViews()

            initComposeScreen(parentView = layout, screenName = "TeacherLessonVideoFragment") {
                TeacherLessonVideoFragmentScreen(knowledge)
            }
        }
    }

    @Composable
    fun ProgressBar(
        modifier: Modifier = Modifier,
    ) {
        // LESSON-kind lessons show a clickable step bar; any other kind shows answer chips for the
        // current item.
        if (lesson.lessonInfo?.kind == LessonType.LESSON) {
            StepsProgress(
                currentIndex = currentKnowledgeIndex,
                count = lesson.knowledges.size,
                modifier = modifier,
                onStepClick = { index ->
                    val knowledge = lesson.knowledges.getOrNull(index)
                    if (knowledge != null) {
                        val testRight = AbstractDecoder.getConfig().user.hasFullAccess()
                        // A step can be opened only if it comes before the current one, or if the
                        // user has full access; tapping a later step does nothing otherwise.
                        if (index < currentKnowledgeIndex || testRight) {
                            // The video is paused while the popup covers it; picking an item in
                            // the popup jumps to it through showKnowledge.
                            player?.pause()
                            val popup = TeacherKnowledgePopup(knowledge)
                            popup.knowledgeClickCallback = { selectedKnowledge ->
                                showKnowledge(lesson.knowledges.indexOf(selectedKnowledge))
                            }
                            PopupManager.instance.showPopup(popup)
                        }
                    }
                },
                onStepLongClick = { index -> showKnowledge(index) },
                stepSize = if (isTablet) 24.dp else 20.dp
            )
        } else {
            // Saved progress is read from the cache and decoded into a list, and the entry for the
            // current knowledge id is taken; if the decode yields null or no entry matches, every
            // answer below stays null.
            val knowledge = lesson.knowledges.getOrNull(currentKnowledgeIndex)
            val knowledgeFinished = knowledge?.let { current ->
                decodeOrNull(
                    CacheManager.getString("", CacheType.TEACHER_KNOWLEDGES_PROGRESS),
                    ListSerializer(KnowledgeProgress.serializer())
                )?.firstOrNull { it.knowledgeId == current.id }
            }
            val questionsCount = knowledge?.questionCount ?: 0
            // An answer counts as failed when it was not suitable; unanswered ones stay null
            val answers = List(questionsCount) { answerIndex ->
                knowledgeFinished?.answers?.getOrNull(answerIndex)?.correct?.let { !it }
            }
            // The second argument is three quarters of the question count, rounded down toward
            // zero: 8 questions give 6, 3 give 2 and 0 give 0.
            ChipDemos.primary.showChips(answers, (answers.size * 0.75f).toInt(), modifier)
        }
    }

    @Composable
    fun TeacherLessonVideoFragmentScreen(
        knowledge: TeacherLesson.Knowledge
    ) {
        val actionTitle: String
        val onClick: () -> Unit
        // Order matters: an item without questions always gets "continue", even when it is a
        // sub-exam or part of an exam lesson.
        when {
            knowledge.questionCount == 0 -> {
                actionTitle = localized("continue")
                // Moving past the last item is absorbed by showKnowledge's getOrNull check.
                onClick = { showKnowledge(currentKnowledgeIndex + 1) }
            }
            // An item is treated as an exam when it is a sub-exam itself or when the whole lesson
            // is an exam.
            knowledge.type == LessonType.SUB_EXAM || lesson.lessonInfo?.kind == LessonType.EXAM -> {
                actionTitle = localized("start_exam")
                onClick = {
                    val finishedKnowledge = decodeOrNull(
                        CacheManager.getString("", CacheType.TEACHER_KNOWLEDGES_PROGRESS),
                        ListSerializer(KnowledgeProgress.serializer())
                    )?.firstOrNull { it.knowledgeId == knowledge.id }
                    val errorAllowed = finishedKnowledge?.answers?.getOrNull(0)?.correct
                    if (errorAllowed != null) {
                        val popup = TeacherStartExamPopup(knowledge)
                        popup.setCloseCallback {
                            requireActivity().supportFragmentManager.openFragment(
                                TeacherLessonWorkFragment.newInstance(knowledge, lesson), true, 1
                            )
                        }
                        PopupManager.instance.showPopup(popup)
                    } else {
                        requireActivity().supportFragmentManager.openFragment(
                            TeacherLessonWorkFragment.newInstance(knowledge, lesson), true, 1
                        )
                    }
                }
            }
            else -> {
                actionTitle = localized("teacher_start_training")
                onClick = {
                    requireActivity().supportFragmentManager.openFragment(
                        TeacherLessonWorkFragment.newInstance(knowledge, lesson), true, 1
                    )
                }
            }
        }

        Column(
            modifier = Modifier
                .background(AppColors.background)
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // On tablets the progress bar is shown in the action bar instead
            if (!isTablet) {
                ProgressBar(modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp))
            }

            Column(
                modifier = Modifier.fillMaxWidth().weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Content(knowledge)
            }

            // The button view is built once, with the title and callback of this composition; a
            // different knowledge item gets a brand-new screen from showKnowledge, so it is never
            // reused with stale values.
            AndroidView(
                factory = {
                    val button = ActionButtonView(it, 2, actionTitle, null)
                    button.buttonTapCallback = onClick
                    applyStyle(button)
                    button
                },
                modifier = Modifier.fillMaxWidth().topShadow(15.dp)
            )
        }
    }

    @Composable
    private fun Content(knowledge: TeacherLesson.Knowledge) {
        // Remembered per screen and reset whenever showKnowledge rebuilds it; playbackTime is
        // driven by the player callback, and each change recomposes the texts with new alpha
        // values.
        var isVideoMode by remember { mutableStateOf(true) }
        var playbackTime by remember { mutableFloatStateOf(0f) }
        var headingAlpha by remember { mutableFloatStateOf(0.25f) }
        var descriptionAlpha by remember { mutableFloatStateOf(0.25f) }
        var noteAlpha by remember { mutableFloatStateOf(0.25f) }
        var imageAlpha by remember { mutableFloatStateOf(0.25f) }

        // In video mode, parts whose show time has not been reached yet are dimmed
        fun calcAlpha(showTime: Float) = if (playbackTime >= showTime || !isVideoMode) 1f else 0.25f

        // On tablets the content is a fixed 487 dp column with no side padding; on phones it spans
        // the full width with 16 dp padding.
        val horizontalPadding = if (isTablet) 0.dp else 16.dp
        val contentWidth = if (isTablet) 487.dp else Dp.Unspecified
        val videoHeight = if (isTablet) 330.dp else 256.dp

        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            if (isTablet) {
                Spacer(Modifier.height(30.dp))
            }
            Box(
                if (isTablet) {
                    Modifier.width(contentWidth).height(videoHeight).roundedBackground(12.dp, AppColors.background)
                } else {
                    Modifier.fillMaxWidth().height(videoHeight)
                }
            ) {
                // The video area is never removed in text mode, only made fully transparent
                // through alpha, and the title overlay below is drawn on top of it.
                zzb.zzd(Modifier.fillMaxSize().alpha(if (isVideoMode) 1f else 0f)) { modifier ->
                    AndroidView(
                        factory = { context ->
                            player = VideoPlayerView2(false, true, false, false, context).apply {
                                autoHideTime = 3000L
                            }
                            player?.playerPlaybackTimeCallback = { time -> playbackTime = time }
                            player?.loadSource(knowledge.videoUrl, null)
                            player?.setResizeMode(0)
                            player?.play()
                            player!!
                        },
                        modifier = modifier
                    )
                }
                // In text mode the knowledge title is shown over the transparent video area on a
                // surface background.
                if (!isVideoMode) {
                    Column(Modifier.fillMaxSize().surfaceBackground()) {
                        AppText.Text(
                            knowledge.title,
                            Modifier.padding(start = horizontalPadding, top = 32.dp, end = horizontalPadding),
                            18.sp,
                            fontWeight = AppFontWeight.Medium
                        )
                    }
                }
            }
            Spacer(Modifier.height(12.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each switch button also drives the player: returning to video resumes playback,
                // and opening the text pauses it.
                SwitchButton(
                    text = localized("video"),
                    modifier = Modifier.height(40.dp).width(109.dp).roundedBorder(6.dp, AppColors.background),
                    fontSize = 14.sp,
                    textColor = if (isVideoMode) AppColors.background else AppColors.textPrimary,
                    onClick = {
                        isVideoMode = true
                        player?.play()
                    },
                    backgroundColor = if (isVideoMode) AppColors.accent else AppColors.background
                )
                SwitchButton(
                    text = localized("open_text"),
                    modifier = Modifier.height(40.dp).width(109.dp).roundedBorder(6.dp, AppColors.background),
                    fontSize = 14.sp,
                    textColor = if (!isVideoMode) AppColors.background else AppColors.textPrimary,
                    onClick = {
                        isVideoMode = false
                        player?.pause()
                    },
                    backgroundColor = if (!isVideoMode) AppColors.accent else AppColors.background
                )
            }
            Column(
                modifier = if (isTablet) {
                    Modifier.surfaceBackground().width(contentWidth).fillMaxHeight()
                        .padding(start = horizontalPadding, top = 30.dp, end = horizontalPadding)
                } else {
                    Modifier.surfaceBackground().fillMaxWidth().fillMaxHeight()
                        .padding(start = horizontalPadding, top = 30.dp, end = horizontalPadding)
                }
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(20.dp)) {
                    if (knowledge.lessonNameText.isNotEmpty()) {
                        // Each part is recomputed from its own show time on every recomposition;
                        // e.g. at playbackTime 4 with a show time of 5, video mode gives 0.25,
                        // while text mode always gives 1.
                        headingAlpha = calcAlpha(knowledge.boardText3AppearSec)
                        StyledText(knowledge.lessonNameText, 24f, Modifier.alpha(headingAlpha))
                    }
                    if (knowledge.description.isNotEmpty()) {
                        descriptionAlpha = calcAlpha(knowledge.descriptionShowTime)
                        StyledText(
                            knowledge.description,
                            16f,
                            Modifier.alpha(descriptionAlpha),
                            AppFontWeight.Regular
                        )
                    }
                    if (knowledge.grammarText.isNotEmpty()) {
                        noteAlpha = calcAlpha(knowledge.boardText2AppearSec)
                        StyledText(knowledge.grammarText, 14f, Modifier.alpha(noteAlpha), AppFontWeight.Regular)
                    }
                }
                // The image is shown only when a file name is set; it is cached under the
                // knowledge id as its key and dimmed by the same show-time rule as the texts.
                if (knowledge.boardImgFilename.isNotEmpty()) {
                    imageAlpha = calcAlpha(knowledge.imageShowTime)
                    Spacer(Modifier.height(12.dp))
                    AndroidView(
                        factory = { context ->
                            val imageView = CachedImageView(context, false)
                            imageView.loadImage(
                                knowledge.boardImgFilename,
                                knowledge.id.toString(),
                                CacheType.TEACHER_KNOWLEDGE_IMAGE
                            )
                            imageView
                        },
                        modifier = Modifier.width(210.dp).height(146.dp).alpha(imageAlpha)
                    )
                }
                Spacer(Modifier.height(20.dp))
            }
        }
    }

    override fun onOptionsPressed() {
        super.onOptionsPressed()
        // Nothing happens if the current index has no knowledge item.
        lesson.knowledges.getOrNull(currentKnowledgeIndex)?.let { knowledge ->
            val optionsBack = if (tablet) {
                (AppActions.activity?.supportActionBar?.customView as? ActionBarView)?.optionsBack
            } else {
                null
            }
            val popup = OptionsPopup(knowledge, optionsBack)
            // Choosing "repeat" in the popup restarts the lesson from its first item.
            popup.teacherLessonRepeatCallback = { showKnowledge(0) }
            PopupManager.instance.showPopup(popup)
        }
    }

    companion object {

        private const val ARG_LESSON = "arg_lesson"
        private const val ARG_START_INDEX = "arg_start_index"

        /**
         * Without a start index, initUI decides which item opens first.
         */
        fun newInstance(lesson: TeacherLesson) = TeacherLessonVideoFragment().also { fragment ->
            fragment.arguments = bundleOf(ARG_LESSON to lesson)
        }

        /**
         * tappedIndex is stored as the start index and overrides initUI's own choice; an index
         * outside the list leaves the screen unbuilt, because showKnowledge ignores it.
         */
        fun newInstance(tappedIndex: Int, lesson: TeacherLesson) = TeacherLessonVideoFragment().apply {
            arguments = bundleOf(
                ARG_START_INDEX to tappedIndex,
                ARG_LESSON to lesson
            )
        }
    }
}
