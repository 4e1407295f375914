/*
 * Provides a base for teacher lesson work screens in which subclasses supply the progress bar's
 * type, index, count and test items, and the base draws the matching bar. The bar appears above
 * the screen content when the screen is not large, and becomes action bar content when `tablet` is
 * true. Subclasses register an edit text, a subtitle board and a video player through the init
 * methods. The base then pauses, unfocuses or releases these when the screen goes inactive, is
 * reset or loses its view.
 */
package app.fragments.courses.teacher

import app.billing.AppActions
import app.audio.AudioPlayerManager
import app.billing.CacheManager
import app.billing.ImageCacheType
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.evsator.ProgressBarType
import app.fragments.BaseFragmentVM
import app.fragments.courses.teacher.work.TeacherLessonWorkEventListener
import app.layouts.ActionBarLayout
import app.layouts.SubtitleControlsView
import app.layouts.ValidatedEditText
import app.layouts.VideoPlayerView2
import app.board.ImageRenderer
import modifiers.clickableNoRipple
import modifiers.elevatedBackground
import androidx.compose.ui.unit.sp
import app.steps.ChipDemos
import app.steps.Step
import app.steps.StepsBar
import theme.ColorPalette
import theme.LocalInActionBar
import theme.LocalScreenName
import theme.isLargeScreen

abstract class TeacherBaseWorkFragment : BaseFragmentVM(), TeacherLessonWorkEventListener {

    /**
     * These stay null until a subclass registers them, and each cleanup step skips whichever one
     * was never set.
     */
    private var editText: ValidatedEditText? = null
    private var workBoard: SubtitleControlsView? = null
    private var player: VideoPlayerView2? = null

    abstract val progressBarType: ProgressBarType

    abstract val progressBarIndex: Int

    abstract val progressBarCount: Int

    /**
     * Only the TEST and EXAM bar kinds read this list; the LESSON kind ignores it.
     */
    abstract val progressBarTestItems: List<Boolean?>

    /**
     * Playback is paused here, not released, so the same player can resume later; releaseMedia is
     * what drops it.
     */
    override fun fragmentInactive() {
        super.fragmentInactive()
        AudioPlayerManager.stop()
        editText?.clearFocus()
        player?.pause()
    }

    @Composable
    internal fun ProgressBar(modifier: Modifier = Modifier) {
        when (progressBarType) {
            ProgressBarType.LESSON -> {
                // Steps before `index` count as passed. For example, with index 2 and count 4,
                // steps 0 and 1 get primary fill and primary lines, while steps 2 and 3 keep the
                // step color.
                val index = progressBarIndex
                val count = progressBarCount
                val dotSize = if (isLargeScreen) 24f else 20f
                val offset = (0 until count).mapTo(ArrayList()) { i ->
                    val passed = i < index
                    val fillColor = if (passed) ColorPalette.primary else StepsBar.STEP_COLOR
                    val borderColor = if (passed) ColorPalette.background else ColorPalette.primary
                    val lineColor = if (i + 1 <= index) ColorPalette.primary else StepsBar.STEP_COLOR
                    Step(
                        lineColor,
                        indicator = { StepsBar.StepDot(i, count, fillColor, borderColor, passed, dotSize, {}, {}) },
                    )
                }
                StepsBar.drawSteps(offset, modifier)
            }
            ProgressBarType.TEST -> {
                // The second argument is 75% of the item count, truncated: 10 items give 7, and 5
                // items give 3.
                ChipDemos.primary.showChips(progressBarTestItems, (progressBarTestItems.size * 0.75f).toInt(), modifier)
            }
            ProgressBarType.EXAM -> {
                ChipDemos.tertiary.showChipRow(progressBarTestItems, modifier)
            }
        }

    }

    @Composable
    fun TeacherLayoutWithProgress(
        content: @Composable ColumnScope.() -> Unit,
    ) {
        // Tapping anywhere in the layout that nothing else handles drops focus from the registered
        // edit text.
        Column(
            Modifier
                .fillMaxSize()
                .background(ColorPalette.background)
                .clickableNoRipple("", false) { editText?.clearFocus() }
        ) {
            val padding = Modifier
                .elevatedBackground(0, Color.White)
                .padding(16.dp, 10.dp, 16.dp, 10.dp)
            // On large screens the inline bar is skipped.
            if (!isLargeScreen) {
                ProgressBar(padding)
            }
//            Fragment layout starts below
            content()
        }
    }

    override fun initUI() {
        // The tablet bar is installed before the base setup runs.
        initTabletProgressBar()
        super.initUI()
    }

    fun initEditText(editText: ValidatedEditText) {
        this.editText = editText
    }

    fun initTabletProgressBar() {
        // When `tablet` is false, composeProgress and the action bar are left untouched.
        if (!tablet) return

        // This is captured outside the composable, so the action bar gets the concrete subclass's
        // name.
        val fragmentName = javaClass.simpleName
        val progressContent: @Composable (Int) -> Unit = { _ ->
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                ImageRenderer.Empty.showTitle(
                    title,
                    Modifier.padding(end = 30.dp),
                    17.sp,
                    ColorPalette.textColor
                )
                ProgressBar()
            }
        }
        composeProgress = progressContent
        // The action bar shows the same progress content with the screen's locals provided
        val actionBar = (AppActions.currentActivity?.supportActionBar?.customView as? ActionBarLayout)
        actionBar?.setComposeContent { index: Int ->
            CompositionLocalProvider(
                LocalInActionBar provides true,
                LocalScreenName provides fragmentName
            ) {
                progressContent(index)
            }
        }

        // Runs after composeProgress is assigned, so the refresh sees the new content.
        updateProgressPanel()
    }

    fun initVideoPlayer(player: VideoPlayerView2){
        this.player = player
    }

    fun initWorkBoard(view: SubtitleControlsView) {
        workBoard = view
        // Opening a word popup pauses the video.
        view.setWordPopupOpenedCallback {
            player?.pause()
        }
        workBoard?.setPlayerResumeCallback {
            // Resumes only when playback has advanced past 0, so a player that never started, or
            // no player at all, is not resumed.
            if ((player?.position ?: 0L) > 0L) {
                player?.resume()
            }
        }
    }

    private fun releaseMedia() {
        AudioPlayerManager.stop()

        player?.release()
        // Clearing the field makes later pause and resume calls no-ops.
        player = null
    }

    override fun onDestroyView() {
        releaseMedia()
        super.onDestroyView()
    }

    /**
     * Unlike onDestroyView, this also forgets the edit text and board and does not call the base
     * implementation.
     */
    override fun resetUI() {
        releaseMedia()

        editText = null
        workBoard = null
    }

    override fun pausePlayer() {
        player?.pause()
    }

    override fun playSound(url: String, onFinish: () -> Any?) {
        // The cache key is the hashed URL, so repeated URLs map to the same cached audio.
        AudioPlayerManager.play(url, CacheManager.hashUrl(url), ImageCacheType.SIMPLE_AUDIO, onFinish)
    }
}
