/*
 * Builds the screen that describes one grammar exercise: it loads the exercise by slug, then lays
 * out a scrolling page with an optional video, a row of facts about the exercise, the title with
 * its HTML description, and a bottom button that opens the exercise itself. initUI starts
 * startDownload, which shows a loader and asks LessonCatalog for the lesson. A success is applied
 * only while the fragment is resumed, and then downloadCompleted builds the page and initHint
 * runs. playerView and progressLayout are shared between the builders: whether playerView is null
 * decides the arrangement of the page and where the progress ring is placed.
 */
package app.fragments.ex

import android.graphics.Color
import android.text.util.Linkify
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import app.evsator.Exercise3
import app.evsator.HintId
import app.evsator.LessonCatalog
import app.evsator.Level2
import app.fragments.BaseFragment
import app.layouts.ActionBarLayout
import app.layouts.CachedImageView
import app.layouts.CircularProgressView
import app.layouts.InfoBlock
import app.layouts.LabeledButtonView
import app.layouts.LevelBadge
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.layouts.VideoPlayerView2
import app.layouts.popups.HintPopup
import app.layouts.popups.OptionsPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import com.puzzleenglish.main.R
import styling.TextStyler
import content.ContentRepository
import app.billing.ActivityHolder
import app.billing.CacheManager
import flags.FeatureFlags
import app.billing.ImageCacheType
import app.billing.LimitType
import core.TextTransforms
import constraints.ConstraintHelper
import player.PlayerHolder
import localization.Strings
import app.callbacks2.ContentLinkMovementMethod
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor

class ExerciseDescriptionFragment(
    private val exerciseSlug: String
) : BaseFragment() {

    /**
     * Presses of the options button are handled by onOptionsPressed, which shows an options popup
     * once the exercise is loaded.
     */
    override val optionsButtonEnabled = true

    /**
     * Stays null when the exercise has no video source, and later builders read null as "no video"
     * to pick their arrangement.
     */
    private var playerView: VideoPlayerView2? = null
    /**
     * Created only when the exercise has phrases, so the hint step that points at it may receive
     * null.
     */
    private var bottomActionLayout: LabeledButtonView? = null
    /**
     * Has no parent until it is placed: inside the info row when there is no video, otherwise on
     * the player's bottom edge.
     */
    private var progressLayout: CircularProgressView? = null

    /**
     * Null until a successful load is applied, so every method that uses exercise!! must run only
     * after downloadCompleted has started.
     */
    private var exercise: Exercise3? = null
    /** Set when a load ended while the screen was not resumed (its result dropped); onResume loads again. */
    private var reloadOnResume = false

    override val tabBarVisible: Boolean
        get() = false

    /**
     * Resolved once, when the fragment is constructed.
     */
    override val title: String = Strings.localized("personal_plan_do_grammar")

    /**
     * Creates the player only for a non-empty source id and leaves playerView null otherwise. Its
     * width and top are set later, by downloadCompleted.
     */
    private fun createVideoLayout(parentView: LineContainerLayout) {
        // A null sourceId is treated like an empty one, so both skip the video.
        val videoId = exercise!!.sourceId ?: ""
        if (videoId.isEmpty()) return

        val id = exercise!!.id
        playerView = VideoPlayerView2(false, 22)

        // Prefer the cached copy of the video when it has been downloaded
        if (CacheManager.isCached(id, ImageCacheType.EXERCISE_VIDEO))
            playerView?.loadSource(CacheManager.getPath(id, ImageCacheType.EXERCISE_VIDEO), videoId)
        else playerView?.loadSource(videoId, null)

        // On tablets the player gets rounded corners, and clipToOutline clips the video to that
        // outline so the picture does not show past the corners.
        if (tablet) {
            playerView?.let { setCornerRadiusAndColor(it, AppTypography.cornerRadius(), Color.WHITE) }
            playerView?.clipToOutline = true
        }

        parentView.addView(playerView)
        // Hides the progress ring while the player controls are visible. When the controls hide,
        // updateProgress shows the ring again, but only if progress is above zero.
        playerView?.setControlVisibilityCallback { visible ->
            if (visible) {
                progressLayout?.visibility = View.INVISIBLE
            } else {
                updateProgress()
            }
        }

        // The clone must come after addView so that the player's id is part of the set. A height
        // of MATCH_CONSTRAINT with a 16:9 ratio makes the height follow the width: a width of
        // 320dp gives a height of 180dp.
        val set = ConstraintSet()
        set.clone(parentView)
        set.constrainHeight(playerView!!.id, ConstraintSet.MATCH_CONSTRAINT)
        set.setDimensionRatio(playerView!!.id, "16:9")
        set.applyTo(parentView)
        playerView?.resume()
    }

    /**
     * Builds the row of facts, with the clock and duration, the level badge, the phrase count and
     * the info block. There are four arrangements, chosen by the tablet flag and by whether a
     * video exists. It needs progressLayout to exist already whenever playerView is null.
     */
    private fun createInfoLayout(parentView: LineContainerLayout): LineContainerLayout {
        val constraintLayout = ConstraintHelper.addLineContainer(0, -2, null, 5, parentView)

        val clockLayout = createClockLayout(constraintLayout)

        // The cast throws if the second value of the pair is not a Level2.
        val level = ContentRepository.findLevel(exercise!!.difficulty).second as Level2
        val levelLabel = LevelBadge(level)
        if (!tablet) levelLabel.refreshLabel()
        constraintLayout.addView(levelLabel)

        val phrasesCount = exercise!!.phrasesCount
        val phrasesText = Strings.plural(phrasesCount, "phrases_plural")
        // With zero phrases the label is empty but is still added, because the constraints below
        // refer to its id. With 12 phrases it reads "12 " followed by the plural form chosen for
        // 12.
        val phrasesLabel = StyledTextView(if (phrasesCount > 0) "$phrasesCount $phrasesText" else "", null, null, 6)
        phrasesLabel.setTextSize(20f)
        phrasesLabel.setTextColor(Color.parseColor("#111111"))
        constraintLayout.addView(phrasesLabel)

        val infoBlock = InfoBlock(20f, AppTypography.dp(36), exercise!!)
        constraintLayout.addView(infoBlock)

        // Without a video the progress ring belongs to this row. With a video, downloadCompleted
        // attaches it to the player instead.
        if (playerView == null) {
            constraintLayout.addView(progressLayout)
        }

        if (tablet) {
            val set = ConstraintSet().apply { clone(constraintLayout) }
            if (playerView != null) {
                set.centerVertically(ConstraintHelper.connectAndGetId(clockLayout, set, ConstraintSet.START, 0, ConstraintSet.START), ConstraintSet.PARENT_ID)
                set.connect(levelLabel.id, ConstraintSet.START, clockLayout.id, ConstraintSet.END, AppTypography.dp(12))
                set.centerVertically(levelLabel.id, ConstraintSet.PARENT_ID)
                set.connect(phrasesLabel.id, ConstraintSet.START, levelLabel.id, ConstraintSet.END, AppTypography.dp(20))
                set.centerVertically(phrasesLabel.id, ConstraintSet.PARENT_ID)
                set.connect(infoBlock.id, ConstraintSet.START, phrasesLabel.id, ConstraintSet.END, AppTypography.dp(12))
                set.centerVertically(infoBlock.id, ConstraintSet.PARENT_ID)
            } else {
                val clockId = ConstraintHelper.connectAndGetId(clockLayout, set, ConstraintSet.START, 0, ConstraintSet.START)
                // Centres the clock vertically on the ring's top and bottom edges, with a bias of
                // 0.5.
                set.center(clockId, progressLayout!!.id, ConstraintSet.TOP, 0,
                    progressLayout!!.id, ConstraintSet.BOTTOM, 0, 0.5f)
                set.connect(progressLayout!!.id, ConstraintSet.START, clockLayout.id, ConstraintSet.END, AppTypography.dp(20))
                set.connect(progressLayout!!.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                set.connect(levelLabel.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                set.connect(levelLabel.id, ConstraintSet.TOP, clockLayout.id, ConstraintSet.BOTTOM, AppTypography.dp(24))
                set.connect(phrasesLabel.id, ConstraintSet.START, levelLabel.id, ConstraintSet.END, AppTypography.dp(20))
                set.center(phrasesLabel.id, levelLabel.id, ConstraintSet.TOP, 0, levelLabel.id, ConstraintSet.BOTTOM, 0, 0.5f)
                set.connect(infoBlock.id, ConstraintSet.START, phrasesLabel.id, ConstraintSet.END, AppTypography.dp(12))
                set.center(infoBlock.id, levelLabel.id, ConstraintSet.TOP, 0, levelLabel.id, ConstraintSet.BOTTOM, 0, 0.5f)
            }
            set.applyTo(constraintLayout)
        } else {
            // On a phone the clock starts the first line, with the ring at the end of that line
            // when there is no video. The level, phrases and info block are chained across a
            // second line.
            val idList = intArrayOf(levelLabel.id, phrasesLabel.id, infoBlock.id)
            val set = ConstraintSet().apply { clone(constraintLayout) }
            set.connect(clockLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            if (playerView != null) {
                set.connect(clockLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            } else {
                set.connect(progressLayout!!.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                set.connect(progressLayout!!.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                set.center(clockLayout.id, progressLayout!!.id, ConstraintSet.TOP, 0,
                    progressLayout!!.id, ConstraintSet.BOTTOM, 0, 0.5f)
            }
            set.createHorizontalChain(0, 1, 0, 2, idList, null, 1)
            // The level sits 12dp below the clock, and the phrase label and info block are centred
            // vertically on the level.
            set.connect(levelLabel.id, ConstraintSet.TOP, clockLayout.id, ConstraintSet.BOTTOM, AppTypography.dp(12))
            set.center(phrasesLabel.id, levelLabel.id, ConstraintSet.TOP, 0, levelLabel.id, ConstraintSet.BOTTOM, 0, 0.5f)
            set.center(infoBlock.id, levelLabel.id, ConstraintSet.TOP, 0, levelLabel.id, ConstraintSet.BOTTOM, 0, 0.5f)
            set.applyTo(constraintLayout)
        }

        return constraintLayout
    }

    /**
     * Builds the duration block: a clock icon tinted the same blue as the text, and a label such
     * as "15 " followed by the plural form chosen for 15.
     */
    private fun createClockLayout(parentView: LineContainerLayout): LineContainerLayout {
        val constraintLayout = ConstraintHelper.addLineContainer(-2, -2, null, 4, parentView)
        val clockImageView = CachedImageView(R.drawable.ic_clock, false, null, 6)
        clockImageView.setColorFilter(Color.parseColor("#3E59B9"))
        constraintLayout.addView(clockImageView)

        val minutes = exercise!!.durationMinutes
        val timeText = Strings.plural(minutes, "minutes_plural")
        val timeLabel = StyledTextView("$minutes $timeText", null, null, 6)
        val set =
            ConstraintHelper.styleText(timeLabel, 20f, "#3E59B9", constraintLayout, timeLabel)

        // The set returned by styleText is cloned again from the container, so it holds every view
        // that has been added so far before the constraints below are laid on it.
        set.clone(constraintLayout)
        set.centerVertically(ConstraintHelper.connectAndGetId(clockImageView, set, ConstraintSet.START, 0, ConstraintSet.START), ConstraintSet.PARENT_ID)
        set.connect(
            ConstraintHelper.constrainHeightDp(30, ConstraintHelper.constrainWidth(clockImageView, 30, clockImageView.id, set),
                set, timeLabel),
            ConstraintSet.START, clockImageView.id, ConstraintSet.END, AppTypography.dp(8))
        set.constrainWidth(ConstraintHelper.connectAndGetId(ConstraintSet.END, 0, ConstraintSet.END, set, timeLabel),
            ConstraintSet.WRAP_CONTENT)
        set.constrainHeight(timeLabel.id, ConstraintSet.WRAP_CONTENT)
        set.centerVertically(timeLabel.id, ConstraintSet.PARENT_ID)

        set.applyTo(constraintLayout)

        return constraintLayout
    }

    /**
     * Stacks the title above the HTML body. Both are stretched between the container's start and
     * end.
     */
    private fun createDescriptionLayout(parentView: LineContainerLayout): LineContainerLayout {
        val constraintLayout = ConstraintHelper.addLineContainer(0, -2, null, 5, parentView)

        val titleLabel = StyledTextView(TextTransforms.prepareTitle(exercise!!.title), FontWeight.MEDIUM, null, 4)
        titleLabel.setTextSize(if (tablet) 34f else 20f)
        titleLabel.setTextColor(Color.parseColor("#111111"))
        constraintLayout.addView(titleLabel)

        // The body is passed through prepareHtml. Linkify must run after setHtmlString because it
        // adds web-URL links to the text already set, and ContentLinkMovementMethod is what makes
        // those links respond to taps.
        val htmlLabel = ConstraintHelper.createStyledText(null, null, null, 7, 16f)
        htmlLabel.setTextColor(Color.parseColor("#111111"))
        htmlLabel.setHtmlString(TextTransforms.prepareHtml(exercise!!.htmlString))
        Linkify.addLinks(htmlLabel, Linkify.WEB_URLS)
        htmlLabel.movementMethod = ContentLinkMovementMethod
        constraintLayout.addView(htmlLabel)

        val set = ConstraintSet()
        set.clone(constraintLayout)
        set.connect(ConstraintHelper.connectAndGetId(ConstraintSet.START, 0, ConstraintSet.START, set, titleLabel),
            ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        TextStyler.constrainLabelSize(
            ConstraintHelper.connectAndGetId(ConstraintSet.TOP, 0, ConstraintSet.TOP, set, titleLabel), 0, -2, set, titleLabel)
        set.connect(ConstraintHelper.connectAndGetId(ConstraintSet.START, 0, ConstraintSet.START, set, htmlLabel),
            ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        // The body sits 24dp below the title.
        set.connect(htmlLabel.id, ConstraintSet.TOP, titleLabel.id, ConstraintSet.BOTTOM, AppTypography.dp(24))
        ConstraintHelper.constrainSize(0, -2, set, htmlLabel)

        set.applyTo(constraintLayout)

        return constraintLayout
    }

    /**
     * Sets the limit type before the load begins.
     */
    override fun initUI() {
        PlayerHolder.setLimitType(LimitType.GRAMMAR)
        startDownload()
    }

    /**
     * Does nothing until the exercise is loaded. On tablets the popup also gets the options view
     * of the custom action bar, and it gets null there if that bar is not an ActionBarLayout.
     */
    override fun onOptionsPressed() {
        super.onOptionsPressed()
        val exercise = exercise
        if (exercise != null) {
            val optionsBack = if (tablet) {
                val actionBarView = ActivityHolder.activity?.supportActionBar?.customView
                (actionBarView as? ActionBarLayout)?.optionsBack
            } else null
            val popup = OptionsPopup(exercise, optionsBack)
            PopupManager_getInstance().showPopup(popup)
        }
    }

    /**
     * Builds the whole page after a successful load. The bottom button appears only when the
     * exercise has phrases, and only then is the scroll container constrained to end at the
     * button's top.
     */
    private fun downloadCompleted() {
        val scrollContainerView = ScrollContainer(0, 3)
        layout.addView(scrollContainerView)

        val containerLayout = LineContainerLayout(0, -2, null, 5)
        scrollContainerView.addView(containerLayout)
        if (exercise!!.phrasesCount > 0) {
            // For example, 0 gives "start", 100 gives "repeat", and 37 or any other value gives
            // "continue".
            val buttonText = when (exercise!!.progressPercent) {
                0    -> Strings.localized("start_exercise")
                100  -> Strings.localized("grammar_repeat")
                else -> Strings.localized("continue_exercise")
            }
            bottomActionLayout = LabeledButtonView(null, 6, buttonText, null)
            bottomActionLayout?.setButtonTapCallback {
                // The exercise is read when the button is tapped, not when the button is built.
                val nextFragment = ExerciseWorkFragment(exercise!!)
                Strings.pushFragment(requireActivity().supportFragmentManager, nextFragment, true, 1)
            }
            layout.addView(bottomActionLayout)
            // Copied to a local value so the null check holds for the whole block.
            val parent = layout
            if (parent != null) {
                val set = ConstraintSet()
                set.clone(parent)
                val scrollContainerId = ConstraintHelper.connectAndGetId(scrollContainerView, set,
                    ConstraintSet.TOP, 0, ConstraintSet.TOP)
                set.connect(scrollContainerId, ConstraintSet.BOTTOM, bottomActionLayout!!.id, ConstraintSet.TOP)
                set.constrainHeight(scrollContainerView.id, ConstraintSet.MATCH_CONSTRAINT)
                set.connect(bottomActionLayout!!.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                set.applyTo(parent)
            }
        }

        // The order matters: the progress ring must exist before createInfoLayout may add it, and
        // createVideoLayout must run first so that createInfoLayout sees whether a player exists.
        createProgressLayout()
        createVideoLayout(containerLayout)
        val infoLayout = createInfoLayout(containerLayout)
        val descriptionLayout = createDescriptionLayout(containerLayout)

        val set = ConstraintSet()
        set.clone(containerLayout)

        val videoId = playerView?.id
        // On tablets the video and the info row are each 560dp wide and centred. On phones the
        // video spans the full width, and the info row spans the width minus the side padding.
        if (tablet) {
            if (videoId != null) {
                set.connect(videoId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.dp(20))
                set.centerHorizontally(videoId, ConstraintSet.PARENT_ID)
                set.constrainWidth(videoId, AppTypography.dp(560))
            }
            set.constrainWidth(infoLayout.id, AppTypography.dp(560))
            set.centerHorizontally(infoLayout.id, ConstraintSet.PARENT_ID)
        } else {
            if (videoId != null) {
                set.connect(videoId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                set.connect(videoId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                set.connect(videoId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                set.constrainWidth(videoId, ConstraintSet.MATCH_CONSTRAINT)
            }
            set.connect(infoLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START,
                AppTypography.sidePadding())
            set.connect(infoLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END,
                AppTypography.sidePadding())
            set.constrainWidth(infoLayout.id, ConstraintSet.MATCH_CONSTRAINT)
        }

        // The info row starts 30dp below the video, or 30dp below the top when there is no video.
        if (videoId != null) {
            set.connect(infoLayout.id, ConstraintSet.TOP, videoId, ConstraintSet.BOTTOM, AppTypography.dp(30))
        } else {
            set.connect(infoLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.dp(30))
        }

        // The description takes the info row's edges and sits 20dp below it, with 40dp kept at the
        // bottom. A vertical bias of 0 keeps it at the top when the container is taller than the
        // content.
        set.connect(descriptionLayout.id, ConstraintSet.START, infoLayout.id, ConstraintSet.START)
        set.connect(descriptionLayout.id, ConstraintSet.END, infoLayout.id, ConstraintSet.END)
        set.connect(descriptionLayout.id, ConstraintSet.TOP, infoLayout.id, ConstraintSet.BOTTOM, AppTypography.dp(20))
        set.connect(descriptionLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
            AppTypography.dp(40))
        set.setVerticalBias(descriptionLayout.id, 0f)
        set.constrainWidth(descriptionLayout.id, ConstraintSet.MATCH_CONSTRAINT)
        set.applyTo(containerLayout)

        // With a video the progress indicator sits on the player's bottom edge
        if (playerView != null) {
            containerLayout.addView(progressLayout)
            val updateSet = ConstraintSet()
            updateSet.clone(containerLayout)
            updateSet.connect(progressLayout!!.id, ConstraintSet.END, playerView!!.id, ConstraintSet.END,
                AppTypography.dp(if (tablet) 30 else 20))
            // Joining the ring's top and bottom both to the player's bottom centres the ring on
            // that edge, so half of the ring overlaps the video. It sits 20dp in from the player's
            // end, or 30dp on tablets.
            updateSet.connect(progressLayout!!.id, ConstraintSet.BOTTOM, playerView!!.id, ConstraintSet.BOTTOM)
            updateSet.connect(progressLayout!!.id, ConstraintSet.TOP, playerView!!.id, ConstraintSet.BOTTOM)
            updateSet.applyTo(containerLayout)
        }
    }

    /**
     * The retry goes through startDownload, which shows the loader again.
     */
    private fun downloadError() {
        showNoConnection { startDownload() }
    }

    /**
     * Pauses the video for the hint sequence, and the last callback resumes it. The steps are
     * built in a lambda that reads the current fields. The video step gets an empty target list
     * when there is no player. On tablets the button step highlights the inner button, and on
     * phones it highlights the whole bottom layout.
     */
    private fun initHint() {
        playerView?.pause()

        showHint(HintId.EX, {
            val playerView = playerView
            val bottomActionLayout = bottomActionLayout
            listOf(
                HintPopup.Step(),
                HintPopup.Step(playerView,
                    if (playerView != null) listOf(playerView) else emptyList()
                ),
                HintPopup.Step(bottomActionLayout,
                    listOf(if (tablet) {
                        bottomActionLayout?.button
                    } else bottomActionLayout)
                )
            )
        }, { playerView?.resume() })
    }

    /**
     * For example, 40 shows the ring at 40. A value of 0, or no loaded exercise, resets the ring
     * to 0 and hides it.
     */
    private fun updateProgress() {
        val progress = exercise?.progressPercent ?: 0
        if (progress > 0) {
            progressLayout?.setProgress(progress)
            progressLayout?.visibility = View.VISIBLE
        } else {
            progressLayout?.setProgress(0)
            progressLayout?.visibility = View.INVISIBLE
        }
    }

    /**
     * Both callbacks remove the loader. A failure shows the no-connection state, and its retry
     * calls back into this method.
     */
    private fun startDownload() {
        showLoader()
        LessonCatalog.loadLesson(exerciseSlug, weakCallback<Exercise3> {
            // The result is applied only while the fragment is resumed; a result that arrives in
            // any other state is dropped, the loader stays, and onResume loads it again.
            if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                removeLoader()
                exercise = it
                downloadCompleted()
                // The "start" event is sent after the page is built, and onDestroyView sends the
                // matching "finish" event.
                LessonCatalog.sendVideoEvent("start", exercise?.id)
                initHint()
            } else reloadOnResume = true
        }, weakCallback {
            removeLoader()
            downloadError()
        })
    }

    /**
     * The flag is cleared before the reload so that a result dropped again can set it once more.
     */
    override fun onResume() {
        super.onResume()
        if (reloadOnResume) {
            reloadOnResume = false
            startDownload()
        }
    }

    /**
     * The player is released and the "finish" event is sent before the base class tears down the
     * view.
     */
    override fun onDestroyView() {
        playerView?.release()
        LessonCatalog.sendVideoEvent("finish", exercise?.id)
        super.onDestroyView()
    }

    /**
     * With a player the ring is 64dp with 16f text, and without one it is 42dp with 12f text. It
     * starts invisible, and updateProgress decides whether it shows.
     */
    private fun createProgressLayout() {
        val size: Int
        val textSize: Float
        if (playerView != null) {
            size = AppTypography.dp(64)
            textSize = 16f
        } else {
            size = AppTypography.dp(42)
            textSize = 12f
        }

        progressLayout = CircularProgressView(size)
        progressLayout?.setProgress(0)
        progressLayout?.setTextSize(textSize)
        progressLayout?.markComplete()
        progressLayout?.visibility = View.INVISIBLE
        updateProgress()
    }

    /**
     * Pauses the video whenever the base class reports that the fragment is inactive.
     */
    override fun fragmentInactive() {
        super.fragmentInactive()
        playerView?.pause()
    }

    /**
     * While the player is fullscreen, back only hides the controls and is consumed. In every other
     * case it goes to the default handling.
     */
    override fun onBackPressed() {
        if (playerView?.fullscreen == true) {
            playerView?.hideControls()
            return
        }
        super.onBackPressed()
    }
}
