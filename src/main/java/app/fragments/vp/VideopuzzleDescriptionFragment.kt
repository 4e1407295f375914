/*
 * Loads a video puzzle by its slug and shows it as a screen with a 16:9 video player, level and
 * accent info, a description, subtitles and a bottom action button that opens the work screen.
 * Control runs from initUI to startDownload to VideoPuzzleCatalog.loadBySlug and then to
 * onDownloadLoaded, which keeps the result only while the fragment is started and otherwise asks
 * onStart to load again. showContent builds every view from the stored videopuzzle, so it must be
 * set before any create method runs, since they read it with !!. The player listener then reveals
 * the screen when the player is ready, swaps info and description for subtitles on first play, and
 * updates the subtitle texts on each playback-time tick. Subtitles exist twice, inline and as a
 * fullscreen overlay, and setSubtitlesConstraints keeps both in step with the player's subtitle
 * and translation toggles.
 */
package app.fragments.vp

import android.graphics.Color
import android.text.util.Linkify
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import app.evsator.HintId
import app.evsator.Subtitle
import app.evsator.VideoPuzzleCatalog
import app.evsator.VideopuzzleDetail
import app.fragments.BaseFragment
import app.layouts.AccentFlagRow
import app.layouts.ActionBarLayout
import app.layouts.ActivityWeightedView
import app.layouts.CircularProgressView
import app.layouts.InfoBlock
import app.layouts.InteractiveTextView
import app.layouts.LabeledButtonView
import app.layouts.LevelBadge
import app.layouts.LineContainerLayout
import app.layouts.PlayerListener
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.VideoPlayerView2
import app.layouts.popups.HintPopup
import app.layouts.popups.OptionsPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.VideopuzzleDescriptionPopup
import content.languagesWithLevel
import content.parseLevel
import app.billing.ActivityHolder
import app.billing.CacheManager
import app.billing.AppConstants as Constants
import app.billing.ImageCacheType
import app.billing.LimitType
import core.stripHtml
import core.toHtml
import player.PlayerHolder
import app.callbacks2.ContentLinkMovementMethod
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.defaultCornerRadius
import app.callbacks2.defaultMargin
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor
import localization.localized
import localization.Strings.localizedPlural
import utils.pushFragment

/**
 * videopuzzleSlug is only passed to VideoPuzzleCatalog.loadBySlug; every other value shown on
 * screen comes from the loaded VideopuzzleDetail.
 */
class VideopuzzleDescriptionFragment(private val videopuzzleSlug: String): BaseFragment() {
    override val title = "videopuzzle".localized()

    override val optionsButtonEnabled = true

    override val tabBarVisible = false

    /**
     * Assigned in showContent; playerReady and buildHintSteps read it, and both can only run after
     * the player that showContent creates exists.
     */
    private lateinit var scrollView: ScrollContainer
    private var infoLayout: LineContainerLayout? = null
    private var playerView: VideoPlayerView2? = null
    private var descriptionLayout: LineContainerLayout? = null
    private var subtitlesLayout: LineContainerLayout? = null
    /**
     * Inline subtitle pair; stays null until createSubtitlesLayout runs, and while null, playback
     * ticks and setSubtitlesConstraints skip it.
     */
    private var enSub: InteractiveTextView? = null
    private var ruSub: StyledTextView? = null
    /**
     * Fullscreen overlay counterparts of the inline subtitle views, filled by
     * createFullscreenSubtitlesLayout and updated on the same ticks as the inline pair.
     */
    private var fullscreenSubtitlesLayout: LineContainerLayout? = null
    private var fullscreenEnSub: InteractiveTextView? = null
    private var fullscreenRuSub: StyledTextView? = null
    /**
     * Weighted spacers placed between the two subtitle lines; when both lines are visible, they
     * are laid out above and below the spacer.
     */
    private var subtitlesHGuideline: ActivityWeightedView? = null
    private var fullscreenSubtitlesHGuideline: ActivityWeightedView? = null
    /**
     * Assigned in showContent together with scrollView and hidden until playerReady.
     */
    private lateinit var bottomActionLayout: LabeledButtonView
    private var progressLayout: CircularProgressView? = null

    /**
     * Null until a load is accepted while the fragment is at least started.
     */
    private var videopuzzle: VideopuzzleDetail? = null
    /** Set when a load ended while the screen was not started (its result dropped); onStart loads again. */
    private var reloadOnStart = false
    /**
     * Last subtitle written to the views, so playback ticks that fall inside the same subtitle do
     * not reset the text each time.
     */
    private var currentSubtitle: Subtitle? = null

    /**
     * Shows the no-connection state and passes startDownload as the retry action, so a retry shows
     * the loader and requests the slug again.
     */
    private fun downloadError() {
        showNoConnection(::startDownload)
    }

    /**
     * A null videopuzzle counts as 0. For example, 45 shows the ring with 45, while 0 resets it
     * and makes it INVISIBLE, which keeps its layout space.
     */
    private fun updateProgress() {
        val progress = videopuzzle?.progress() ?: 0
        if (progress > 0) {
            progressLayout?.setProgress(progress)
            progressLayout?.visibility = View.VISIBLE
        } else {
            progressLayout?.setProgress(0)
            progressLayout?.visibility = View.INVISIBLE
        }
    }

    /**
     * The hint steps are built lazily through buildHintSteps, which pauses the player first; the
     * completion callback is empty.
     */
    private fun initHint() {
        showHint(HintId.VP, ::buildHintSteps, {})
    }

    /**
     * When the player is in fullscreen, back calls hideControls on it instead of leaving the
     * fragment.
     */
    override fun onBackPressed() {
        val controller = playerView
        if (controller != null && controller.fullscreen) {
            controller.hideControls()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The player screen is set to LimitType.VIDEOPUZZLE before the download starts.
     */
    override fun initUI() {
        PlayerHolder.setScreen(LimitType.VIDEOPUZZLE)
        startDownload()
    }

    /**
     * Playback is paused whenever the fragment goes inactive, so the video does not keep playing
     * behind another screen.
     */
    override fun fragmentInactive() {
        super.fragmentInactive()
        playerView?.pause()
    }

    /**
     * Builds the overlay for fullscreen playback: a subtitle strip that stays GONE until playback
     * starts, sitting on top of a transparent spacer pinned to the bottom. The fullscreen fields
     * must be assigned before the final setSubtitlesConstraints call, because that method does
     * nothing while any of them is null.
     */
    private fun createFullscreenSubtitlesLayout(): LineContainerLayout {
        val layout = LineContainerLayout()
        val subLayout = LineContainerLayout(
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            visibility = View.GONE
            setBackgroundColor(Color.parseColor("#80000000"))
        }.also {
            fullscreenSubtitlesLayout = it
            layout.addView(it)
        }

        InteractiveTextView("").apply {
            textSize = 20f
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            setTextColor(Color.WHITE)
            // A popup opened from a subtitle word pauses the player, and the resume callback
            // continues it afterwards.
            popupOpenedCallback = { pausePlayerForFullscreenSubtitles() }
            playerResumeCallback = { resumePlayerForFullscreenSubtitles() }
        }.also {
            fullscreenEnSub = it
            subLayout.addView(it)
        }

        StyledTextView("").apply {
            textSize = 14f
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            setTextColor(Color.parseColor("#89BFF1"))
        }.also {
            fullscreenRuSub = it
            subLayout.addView(it)
        }

        ActivityWeightedView(0.5f).also {
            fullscreenSubtitlesHGuideline = it
            subLayout.addView(it)
        }

        // Transparent area below the subtitles that keeps them above the player controls
        val contentLayout = LineContainerLayout(
            height = (if (tablet) 110 else 62).scaled()
        ).apply {
            setBackgroundColor(Color.TRANSPARENT)
        }.also {
            layout.addView(it)
        }

        // Pins the spacer to the overlay's bottom and stacks the subtitle strip directly on the
        // spacer's top, so the strip's height follows its text.
        with(ConstraintSet()) {
            clone(layout)
            connect(contentLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(subLayout.id, ConstraintSet.BOTTOM, contentLayout.id, ConstraintSet.TOP)
            applyTo(layout)
        }

        // Both toggles start checked, so the overlay is first laid out with both lines visible.
        setSubtitlesConstraints(true, true, true)

        return layout
    }

    /**
     * Creates the player, attaches the fullscreen overlay, wires the listener and toggles, loads
     * the video from the cache or the network, and fixes the player's aspect ratio. It reads
     * videopuzzle with !!, so it must only run after a load has been accepted.
     */
    private fun createVideoPlayer(layout: LineContainerLayout) {
        // Current states of the subtitles and translation toggles of the player
        var subsChecked = true
        var translateChecked = true

        VideoPlayerView2().also {
            playerView = it

            val controlsLayout = createFullscreenSubtitlesLayout()
            // If the player exposes a fullscreen container, the overlay is added to it; otherwise
            // the overlay becomes the player's fullscreenContent.
            it.fullscreenContainer?.addView(controlsLayout) ?: run {
                it.fullscreenContent = controlsLayout
            }

            it.controlVisibilityCallback = this::onControlVisibilityChanged
            // Each toggle stores its new value and re-lays out both the inline and fullscreen
            // subtitles, so the two sets never disagree about which lines are shown.
            it.subsCheckCallback = { value ->
                subsChecked = value
                setSubtitlesConstraints(value, translateChecked, false)
                setSubtitlesConstraints(subsChecked, translateChecked, true)
            }
            it.translateCheckCallback = { value ->
                translateChecked = value
                setSubtitlesConstraints(subsChecked, value, false)
                setSubtitlesConstraints(subsChecked, translateChecked, true)
            }

            it.delegate = object: PlayerListener {
                override fun playerLoadError() {

                }

                // Content and the bottom button have been INVISIBLE since showContent; they appear
                // and the loader is removed only once the player can play. The hint starts here
                // because its second step targets the now-visible button.
                override fun playerReady() {
                    removeLoader()
                    scrollView.visibility = View.VISIBLE
                    bottomActionLayout.visibility = View.VISIBLE
                    initHint()
                }

                // From the first play on, the subtitles replace the info and description blocks in
                // the same place below the player.
                override fun playerPlay() {
                    infoLayout?.visibility = View.GONE
                    descriptionLayout?.visibility = View.GONE
                    subtitlesLayout?.visibility = View.VISIBLE
                    fullscreenSubtitlesLayout?.visibility = View.VISIBLE

                    // The label is created only while it is null, so repeated play events do not
                    // rebuild it or stack tap callbacks.
                    if (bottomActionLayout.label == null) {
                        bottomActionLayout.showLabel("")
                        bottomActionLayout.label?.spannableText = TextSpannableSubstring(
                            "open_description".localized(),
                            FontSpan(FontWeight.REGULAR, 16),
                            Color.parseColor("#3E59B9"),
                            null
                        )
                        // Opens the description popup. The playing state is captured before
                        // pausing, because after the pause it would always read false.
                        bottomActionLayout.labelTapCallback = {
                            videopuzzle?.let { videopuzzle ->
                                // Playback is resumed after the popup closes only if it was running before
                                val wasPlaying = playerView?.player?.isPlaying ?: false
                                playerView?.pause()
                                val popup = VideopuzzleDescriptionPopup(videopuzzle)
                                popup.closeCallback = {
                                    if (wasPlaying) {
                                        playerView?.resume()
                                    }
                                }
                                PopupManager_getInstance().showPopup(popup)
                            }
                        }
                    }
                }

                override fun playerPause() {

                }

                // Finds the first subtitle in list order with startTime < time <= endTime. For
                // example, a subtitle from 2.0 to 4.5 does not match at 2.0 but matches at 4.5. In
                // a gap with no match, the previous text stays on screen.
                override fun playerPlaybackTime(time: Float) {
                    videopuzzle?.let { videopuzzle ->
                        val subtitle = videopuzzle.subtitles().firstOrNull {
                            it.startTime < time && (it.endTime >= time)
                        }

                        if (subtitle != null) {
                            val translation = subtitle.translation

                            // Both the inline and fullscreen views are written together, and only
                            // when the subtitle changes.
                            if (currentSubtitle != subtitle) {
                                enSub?.setSubtitleData(subtitle)
                                ruSub?.text = translation
                                fullscreenEnSub?.setSubtitleData(subtitle)
                                fullscreenRuSub?.text = translation
                                currentSubtitle = subtitle
                            }
                        }
                    }
                }

                override fun playerPlaybackFinished() {

                }
            }
            layout.addView(it)

            val videoUid = videopuzzle!!.uid
            val videoUrl = videopuzzle!!.videoUrl

            // A cached video loads from its local path with the URL as the second argument;
            // otherwise it streams from the URL with null.
            if (CacheManager.isCached(videoUid, ImageCacheType.VIDEOPUZZLE_VIDEO)) {
                it.loadSource(CacheManager.getPath(videoUid, ImageCacheType.VIDEOPUZZLE_VIDEO), videoUrl)
            } else {
                it.loadSource(videoUrl, null)
            }

            // A height of MATCH_CONSTRAINT with a 16:9 ratio derives the height from the width.
            // For example, a width of 560 scaled gives a height of 315 scaled.
            with(ConstraintSet()) {
                clone(layout)
                constrainHeight(it.id, ConstraintSet.MATCH_CONSTRAINT)
                setDimensionRatio(it.id, "16:9")
                applyTo(layout)
            }

            // On tablets the player is rounded and clipped to its outline so the video follows the
            // corners.
            if (tablet) {
                it.setCornerRadiusAndColor(defaultCornerRadius(), -1)
                it.clipToOutline = true
            }
        }
    }

    /**
     * The loader stays up until onDownloadFailed removes it or, after a successful load, until
     * playerReady does.
     */
    private fun startDownload() {
        showLoader()
        VideoPuzzleCatalog.loadBySlug(videopuzzleSlug, weakCallback(::onDownloadLoaded), weakCallback(::onDownloadFailed))
    }

    /**
     * Builds the inline subtitles, GONE until the first play. It mirrors the fullscreen overlay
     * with dark text and a smaller translation line, then lays out both lines as visible.
     */
    private fun createSubtitlesLayout(layout: LineContainerLayout) {
        LineContainerLayout().apply {
            visibility = View.GONE
        }.also {
            subtitlesLayout = it
            layout.addView(it)
        }

        InteractiveTextView("").apply {
            textSize = 20f
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            setTextColor(Color.parseColor("#111111"))
            popupOpenedCallback = { pausePlayerForSubtitles() }
            playerResumeCallback = { resumePlayerForSubtitles() }
        }.also {
            enSub = it
            subtitlesLayout?.addView(it)
        }

        StyledTextView("").apply {
            textSize = 16f
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            setTextColor(Color.parseColor("#878787"))
        }.also {
            ruSub = it
            subtitlesLayout?.addView(it)
        }

        ActivityWeightedView(0.5f).also {
            subtitlesHGuideline = it
            subtitlesLayout?.addView(it)
        }

        setSubtitlesConstraints(true, true, false)
    }

    /**
     * Builds a row of accent flags followed by the phrase count with its localized plural. When
     * levelCodes is null, the single code "uk" is used.
     */
    private fun createAccentLayout(layout: LineContainerLayout) = LineContainerLayout(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).also { container ->
        layout.addView(container)

        val accentLayout = AccentFlagRow(listOf(videopuzzle!!.levelCodes ?: "uk").languagesWithLevel()).also {
            container.addView(it)
        }

        val numberOfPhrases = videopuzzle!!.numberOfPhrases
        StyledTextView(numberOfPhrases.toString() + " " + localizedPlural(numberOfPhrases, "phrases_plural")).apply {
            textSize = 20f
            setTextColor(Color.parseColor("#111111"))
            container.addView(this)
        }.also {
            with(ConstraintSet()) {
                clone(container)
                connect(accentLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                centerVertically(accentLayout.id, ConstraintSet.PARENT_ID)
                connect(it.id, ConstraintSet.START, accentLayout.id, ConstraintSet.END, 8.scaled())
                connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                centerVertically(it.id, ConstraintSet.PARENT_ID)
                constrainWidth(it.id, ConstraintSet.WRAP_CONTENT)
                constrainHeight(it.id, ConstraintSet.WRAP_CONTENT)
                applyTo(container)
            }
        }
    }

    /**
     * Builds the row with the level badge, accent row and info block. Tablets pack them from the
     * start edge with gaps of 20 scaled; phones spread them across the width with a chain.
     */
    private fun createInfoLayout(layout: LineContainerLayout): LineContainerLayout {
        val info = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT).also {
            layout.addView(it)
        }

        val level = LevelBadge(parseLevel(videopuzzle!!.languageLevel).second).also {
            info.addView(it)
        }

        val accentLayout = createAccentLayout(info)

        val infoBlock = InfoBlock(20f, 36.scaled(), videopuzzle!!).also {
            info.addView(it)
        }

        if (tablet) {
            with(ConstraintSet()) {
                clone(info)
                connect(level.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                centerVertically(level.id, ConstraintSet.PARENT_ID)
                connect(accentLayout.id, ConstraintSet.START, level.id, ConstraintSet.END, 20.scaled())
                centerVertically(accentLayout.id, ConstraintSet.PARENT_ID)
                connect(infoBlock.id, ConstraintSet.START, accentLayout.id, ConstraintSet.END, 20.scaled())
                centerVertically(infoBlock.id, ConstraintSet.PARENT_ID)
                applyTo(info)
            }
        } else {
            val ids = intArrayOf(level.id, accentLayout.id, infoBlock.id)

            with(ConstraintSet()) {
                clone(info)
                // Chain from the parent's left to the parent's right with style 1 (spread inside):
                // the first and last views touch the edges and the middle view sits between them.
                createHorizontalChain(0, 1, 0, 2, ids, null, 1)
                ids.forEach { id ->
                    centerVertically(id, ConstraintSet.PARENT_ID)
                }
                applyTo(info)
            }
        }

        // This checks Constants.IS_TABLET, not the tablet property used above.
        if (!Constants.IS_TABLET) {
            level.refreshLabel()
        }

        return info
    }

    /**
     * Builds the title and the description text. The title has its HTML stripped in two passes,
     * and description2 is rendered as HTML with web URLs linkified and made tappable through
     * ContentLinkMovementMethod.
     */
    private fun createDescriptionLayout(layout: LineContainerLayout): LineContainerLayout {
        val description = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT).also {
            layout.addView(it)
        }

        val title = StyledTextView(videopuzzle!!.name.stripHtml().stripHtml(), FontWeight.MEDIUM).apply {
            textSize = if (tablet) 34f else 20f
            setTextColor(Color.parseColor("#111111"))
        }.also { description.addView(it) }

        val paragraphs = StyledTextView().apply {
            setHtmlString(videopuzzle!!.description2.toHtml())
            textSize = if (tablet) 18f else 16f
            setTextColor(Color.parseColor("#111111"))
            Linkify.addLinks(this, Linkify.WEB_URLS)
            movementMethod = ContentLinkMovementMethod
        }.also { description.addView(it) }

        // The title spans the width at the top, and the paragraphs follow below with defaultMargin
        // and 40 scaled of bottom space, so the scroll content ends with padding.
        with(ConstraintSet()) {
            clone(description)
            connect(title.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(title.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(title.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constrainWidth(title.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(title.id, ConstraintSet.WRAP_CONTENT)
            connect(paragraphs.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(paragraphs.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(paragraphs.id, ConstraintSet.TOP, title.id, ConstraintSet.BOTTOM, defaultMargin())
            connect(paragraphs.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 40.scaled())
            constrainWidth(paragraphs.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(paragraphs.id, ConstraintSet.WRAP_CONTENT)
            applyTo(description)
        }

        return description
    }

    /**
     * Builds the whole screen once a load is accepted. The order matters: the scroll view and
     * button first, then the progress ring and player, then the info, description and subtitles,
     * which each read videopuzzle and are then constrained against the player.
     */
    private fun showContent() {
        ScrollContainer().also {
            scrollView = it
            it.visibility = View.INVISIBLE
            layout.addView(it)
        }

        val content = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT).also {
            scrollView.addView(it)
        }

        // For example, progress 0 gives start_task, 100 gives test_repeat, and 37 gives
        // continue_exercise.
        val buttonTitle = when (videopuzzle!!.progress()) {
            0 -> "start_task".localized()
            100 -> "test_repeat".localized()
            else -> "continue_exercise".localized()
        }

        LabeledButtonView(
            buttonText = buttonTitle
        ).also {
            bottomActionLayout = it
            it.visibility = View.INVISIBLE
            it.buttonTapCallback = { resumeVideopuzzleWork() }
            layout.addView(it)
        }

        // The scroll view fills the space between the top of the screen and the bottom button.
        layout?.let {
            with(ConstraintSet()) {
                clone(it)
                connect(scrollView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(scrollView.id, ConstraintSet.BOTTOM, bottomActionLayout.id, ConstraintSet.TOP)
                constrainHeight(scrollView.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(bottomActionLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                applyTo(it)
            }
        }

        createProgressLayout()
        createVideoPlayer(content)

        infoLayout = createInfoLayout(content)
        descriptionLayout = createDescriptionLayout(content)
        createSubtitlesLayout(content)

        with(ConstraintSet()) {
            clone(content)
            val playerId = playerView!!.id
            val infoId = infoLayout!!.id
            val subtitlesId = subtitlesLayout!!.id

            // Tablets use a centered player 560 scaled wide, 20 scaled from the top, and the info
            // and subtitles align to its edges; phones use a full-width player with margins on the
            // blocks below it.
            if (tablet) {
                connect(playerId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 20.scaled())
                centerHorizontally(playerId, ConstraintSet.PARENT_ID)
                constrainWidth(playerId, 560.scaled())
                connect(infoId, ConstraintSet.START, playerId, ConstraintSet.START)
                connect(infoId, ConstraintSet.END, playerId, ConstraintSet.END)
                connect(subtitlesId, ConstraintSet.START, playerId, ConstraintSet.START)
                connect(subtitlesId, ConstraintSet.END, playerId, ConstraintSet.END)
            } else {
                connect(playerId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(playerId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                connect(playerId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                constrainWidth(playerId, ConstraintSet.MATCH_CONSTRAINT)
                connect(infoId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, defaultMargin())
                connect(infoId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, defaultMargin())
                connect(subtitlesId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, defaultMargin())
                connect(subtitlesId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, defaultMargin())
            }

            connect(infoId, ConstraintSet.TOP, playerId, ConstraintSet.BOTTOM, 30.scaled())
            constrainWidth(infoId, ConstraintSet.MATCH_CONSTRAINT)
            val descriptionId = descriptionLayout!!.id
            connect(descriptionId, ConstraintSet.START, infoId, ConstraintSet.START)
            connect(descriptionId, ConstraintSet.END, infoId, ConstraintSet.END)
            connect(descriptionId, ConstraintSet.TOP, infoId, ConstraintSet.BOTTOM, 20.scaled())
            constrainWidth(descriptionId, ConstraintSet.MATCH_CONSTRAINT)
            // The subtitles share the player's bottom anchor with the info block; only one of the
            // two is visible at a time, switched in playerPlay.
            connect(subtitlesId, ConstraintSet.TOP, playerId, ConstraintSet.BOTTOM)
            connect(subtitlesId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constrainWidth(subtitlesId, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(subtitlesId, ConstraintSet.MATCH_CONSTRAINT)
            // The subtitle area stretches to the content's bottom but is never shorter than 250
            // scaled.
            getConstraint(subtitlesId).layout.heightMin = 250.scaled()
            applyTo(content)
        }

        // The ring is added only after the first constraint pass, so it is placed in a separate
        // pass.
        content.addView(progressLayout)

        with(ConstraintSet()) {
            clone(content)
            val progressId = progressLayout!!.id
            val playerId = playerView!!.id
            // Both the top and bottom of the ring are tied to the player's bottom edge, which
            // centers the ring on that edge.
            connect(progressId, ConstraintSet.END, playerId, ConstraintSet.END, (if (tablet) 30 else 20).scaled())
            connect(progressId, ConstraintSet.BOTTOM, playerId, ConstraintSet.BOTTOM)
            connect(progressId, ConstraintSet.TOP, playerId, ConstraintSet.BOTTOM)
            applyTo(content)
        }

        progressLayout?.visibility = View.INVISIBLE

        // The player is paused right after creation, so nothing plays before the user starts it.
        playerView?.pause()
    }

    /**
     * Creates a 64 scaled ring, marks it complete and applies the current progress. It does not
     * add the ring to a parent; showContent does that later.
     */
    private fun createProgressLayout() {
        val size = 64.scaled()

        CircularProgressView(size).also {
            progressLayout = it
            it.setProgress(0)
            it.setTextSize(16f)
            it.markComplete()
            it.visibility = View.INVISIBLE
        }

        updateProgress()
    }

    /**
     * A result that arrives while the fragment is not at least started is dropped, the loader stays,
     * and onStart loads it again.
     */
    private fun onDownloadLoaded(videopuzzle: VideopuzzleDetail) {
        // A result is accepted only while the fragment is at least started; otherwise the flag
        // makes onStart load it again.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            this.videopuzzle = videopuzzle
            VideoPuzzleCatalog.sendProgressEvent("start", videopuzzle.uid)
            showContent()
        } else reloadOnStart = true
    }

    /**
     * A reload is started only once per dropped result, because the flag is cleared before
     * startDownload runs.
     */
    override fun onStart() {
        super.onStart()
        if (reloadOnStart) {
            reloadOnStart = false
            startDownload()
        }
    }

    /**
     * The loader is removed before the retry state is shown, so the two never overlap.
     */
    private fun onDownloadFailed() {
        removeLoader()
        downloadError()
    }

    /**
     * Opens the work screen for the loaded puzzle; videopuzzle is set because the button exists
     * only after showContent.
     */
    private fun resumeVideopuzzleWork() {
        requireActivity().supportFragmentManager.pushFragment(
            VideopuzzleWorkFragment(videopuzzle!!),
            true,
            1
        )
    }

    /**
     * Two steps: an intro with no target, then a step anchored on the bottom action layout that
     * highlights its button on tablets and the whole layout on phones.
     */
    private fun buildHintSteps(): List<HintPopup.Step> {
        playerView?.pause()

        val introStep = HintPopup.Step()
        val buttonLayout = bottomActionLayout
        val targetView = if (tablet) buttonLayout.button else buttonLayout
        val steps = listOf(introStep, HintPopup.Step(buttonLayout, listOf(targetView)))

        return steps
    }

    /**
     * The options popup opens only after a load. On tablets it also receives the action bar's
     * optionsBack when the custom view is an ActionBarLayout; otherwise it receives null.
     */
    override fun onOptionsPressed() {
        super.onOptionsPressed()

        videopuzzle?.let {
            val backButton = if (tablet) {
                (ActivityHolder.activity?.supportActionBar?.customView as? ActionBarLayout)?.optionsBack
            } else {
                null
            }
            PopupManager_getInstance().showPopup(OptionsPopup(it, backButton))
        }
    }

    /**
     * The ring is hidden while the player controls are shown, so the two do not overlap; when the
     * controls hide, updateProgress shows the ring again only if progress is above 0.
     */
    private fun onControlVisibilityChanged(control: Boolean) {
        if (control) {
            progressLayout?.visibility = View.INVISIBLE
        } else {
            updateProgress()
        }
    }

    /**
     * Picks the inline or fullscreen set of views, clears the constraints of both lines and
     * rebuilds them for the requested visibility. If any line or guideline is null, nothing
     * happens; if only the container is null, just the visibilities are set.
     */
    private fun setSubtitlesConstraints(enVisible: Boolean, ruVisible: Boolean, fullscreen: Boolean) {
        val en = if (fullscreen) fullscreenEnSub else enSub
        val ru = if (fullscreen) fullscreenRuSub else ruSub
        val guidline = if (fullscreen) fullscreenSubtitlesHGuideline else subtitlesHGuideline
        val container = if (fullscreen) fullscreenSubtitlesLayout else subtitlesLayout
        // Edge spacing is 4 scaled inline and 8 scaled in fullscreen.
        val spacing = if (!fullscreen) 4.scaled() else 8.scaled()
        val enVisibility = if (enVisible) View.VISIBLE else View.INVISIBLE
        val ruVisibility = if (ruVisible) View.VISIBLE else View.INVISIBLE

        if (en != null && ru != null && guidline != null) {
            if (container != null) {
                with(ConstraintSet()) {
                    clone(container)
                    clear(en.id)
                    clear(ru.id)
                    listOf(en.id, ru.id).forEach {
                        connect(it, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                        connect(it, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                        constrainWidth(it, ConstraintSet.MATCH_CONSTRAINT)
                        constrainHeight(it, ConstraintSet.WRAP_CONTENT)
                    }

                    // In fullscreen the strip wraps its content, so the visible lines are pinned
                    // to its top and bottom; with neither line visible, the strip becomes GONE.
                    if (fullscreen) {
                        if (enVisible && ruVisible) {
                            connect(en.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, spacing)
                            connect(ru.id, ConstraintSet.TOP, guidline.id, ConstraintSet.BOTTOM, 4.scaled())
                            connect(ru.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, spacing)
                        } else if (enVisible) {
                            connect(en.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, spacing)
                            connect(en.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, spacing)
                        } else if (ruVisible) {
                            connect(ru.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, spacing)
                            connect(ru.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, spacing)
                        }

                        container.visibility = if (enVisible || ruVisible) View.VISIBLE else View.GONE
                    } else {
                        // Inline, two lines sit on either side of the guideline, and a single
                        // visible line is centered vertically in the area.
                        if (enVisible && ruVisible) {
                            connect(en.id, ConstraintSet.BOTTOM, guidline.id, ConstraintSet.TOP, spacing)
                            connect(ru.id, ConstraintSet.TOP, guidline.id, ConstraintSet.BOTTOM, spacing)
                        } else if (enVisible) {
                            centerVertically(en.id, ConstraintSet.PARENT_ID)
                        } else if (ruVisible) {
                            centerVertically(ru.id, ConstraintSet.PARENT_ID)
                        }
                    }

                    applyTo(container)
                }
            }

            // Hidden lines become INVISIBLE, not GONE, so they keep their views for the constraint
            // rules above.
            en.visibility = enVisibility
            ru.visibility = ruVisibility
        }
    }

    /**
     * The inline and fullscreen pause and resume wrappers all act on the same player.
     */
    private fun pausePlayerForSubtitles() {
        playerView?.pause()
    }

    private fun pausePlayerForFullscreenSubtitles() {
        playerView?.pause()
    }

    private fun resumePlayerForSubtitles() {
        playerView?.resume()
    }

    private fun resumePlayerForFullscreenSubtitles() {
        playerView?.resume()
    }

    /**
     * Both release methods are called before the finish event, which sends a null uid if no load
     * was ever accepted.
     */
    override fun onDestroyView() {
        playerView?.release()
        playerView?.release2()
        VideoPuzzleCatalog.sendProgressEvent("finish", videopuzzle?.uid)
        super.onDestroyView()
    }
}
