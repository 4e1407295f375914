/*
 * Runs a video puzzle exercise: the video plays one phrase at a time, and the learner rebuilds
 * each phrase by tapping its word pieces in order. The detail comes from the constructor or is
 * loaded by slug. A player is then created, and once it reports ready the UI is built and the
 * first hint sequence runs. Playback time is watched so the video stops at each phrase's end.
 * currentIndex and currentPieceIndex drive the board, the puzzle area, the progress bar and the
 * saved stats. The lateinit views exist only after showUI, so hint and tap handlers depend on
 * playerReady having run first.
 */
package app.fragments.vp

import android.graphics.Color
import android.support.v4.media.session.zzb
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.HintId
import app.evsator.LessonHints
import app.evsator.VideoPuzzleCatalog
import app.evsator.VideoPuzzleEntry
import app.evsator.VideopuzzleDetail
import app.evsator.VideopuzzleStats
import app.fragments.BaseFragment
import app.layouts.ActionBarLayout
import app.layouts.BoardRole
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.PlayerListener
import app.layouts.PuzzleTapResult
import app.layouts.PuzzleWordsLayout
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.layouts.SubtitleControlsView
import app.layouts.VideoPlayerView
import app.layouts.popups.HintPopup
import app.layouts.popups.OptionsPopup
import app.layouts.popups.PopupManager
import app.layouts.popups.TaskResultPopup
import com.puzzleenglish.main.R
import app.billing.ActivityHolder
import app.billing.AppConstants
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.audio.AudioPlayerManager
import app.billing.CacheType
import app.billing.JsonCodec
import app.billing.LimitType
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import constraints.constrainSize
import constraints.constrainStartAndEnd
import constraints.constrainTopAndBottom
import constraints.constrainTopMargin
import app.api.ApiClient
import player.PlayerHolder
import app.callbacks2.AppTypography
import views.overlayCopy
import app.callbacks2.setCornerRadiusAndColor
import localization.Strings

/**
 * Acts as the delegate of the VideoPlayerView it creates, so readiness, playback time and load
 * errors arrive through the PlayerListener overrides below.
 */
class VideopuzzleWorkFragment(
    videopuzzle: VideopuzzleDetail
) : BaseFragment(), PlayerListener {

    /**
     * Title and message for the exit confirmation, looked up by key from Strings when the fragment
     * is constructed.
     */
    override val closeTitle: String = Strings.getString("exit_task_title")
    override val closeMessage: String = Strings.getString("exit_task_subtitle")

    override val progressEnabled: Boolean = true

    /**
     * Kept apart from the nullable detail so that startDownload can always fetch the detail again
     * by slug.
     */
    private val videopuzzleSlug: String = videopuzzle.slug
    /**
     * Holds the detail passed in or the one delivered by VideoPuzzleCatalog; most methods below
     * read it with !! and expect it to be set once downloadCompleted has run.
     */
    private var videopuzzle: VideopuzzleDetail? = videopuzzle

    /**
     * Index into getPhrases() of the phrase being solved; after the last phrase is finished and
     * continue is pressed, it equals the phrase count.
     */
    private var currentIndex: Int = 0
    /**
     * Number of pieces of the current phrase placed correctly so far; it is also the index of the
     * label expected next, and reaching normalizedLabels.size means the phrase is done.
     */
    private var currentPieceIndex: Int = 0

    /**
     * The player is created in downloadCompleted and set back to null on a load error; the overlay
     * is created in showUI, so both are null before the player is ready.
     */
    private var playerView        : VideoPlayerView?          = null
    private var playerBlackView   : LineContainerLayout?      = null
    /**
     * These four are lateinit and assigned only in showUI; touching them before playerReady would
     * throw.
     */
    private lateinit var dictationBtn   : LineContainerLayout
    private lateinit var dictationImg   : CachedImageView
    private lateinit var workBoard      : SubtitleControlsView
    private lateinit var puzzleArea     : PuzzleWordsLayout

    /**
     * Formats a playback rate for the speed button with a comma separator, e.g. 0.75f becomes
     * "0.75x" and then "0,75x".
     */
    private fun speedText(speed: Float?): String =
        "${speed}x".replace(".", ",", true)

    override var tabBarVisible: Boolean = false

    override fun initUI() {
        // Sets the player's limit type before anything is loaded, then starts the load sequence.
        PlayerHolder.setType(LimitType.VIDEOPUZZLE)
        startDownload()
    }

    override val optionsButtonEnabled: Boolean = true

    override val closeButtonEnabled: Boolean = true

    override fun onOptionsPressed() {
        super.onOptionsPressed()
        // Does nothing while the detail is still null; on tablets the popup also receives the
        // custom action bar's optionsBack view, and on phones it receives null.
        videopuzzle?.let { popup ->
            val optionsButton = if (AppConstants.IS_TABLET) {
                (ActivityHolder.activity?.supportActionBar?.customView as? ActionBarLayout)?.optionsBack
            } else null
            PopupManager.getInstance().showPopup(OptionsPopup(popup, optionsButton))
        }
    }


    private fun startDownload() {
        // The loader shown here is removed either in the error callback or in showUI once the
        // player reports ready.
        showLoader()
        val detail = videopuzzle
        // A detail supplied through the constructor skips the network. So does a retry after a
        // player load error, since videopuzzle stays set.
        if (detail != null) { downloadCompleted(); return }
        // Both callbacks are wrapped by weakCallback; on failure the loader is removed and a
        // no-connection screen offers a retry.
        VideoPuzzleCatalog.loadBySlug(
            videopuzzleSlug,
            weakCallback { video: VideopuzzleDetail -> onVideopuzzleLoaded(video) },
            weakCallback {
                removeLoader()
                downloadError()
            }
        )
    }

    private fun onVideopuzzleLoaded(video: VideopuzzleDetail) {
        videopuzzle = video
        downloadCompleted()
    }

    private fun downloadCompleted() {
        updateNavigationTitle()
        // postId is the cache key for the downloaded video file.
        val postId   = videopuzzle!!.postId
        playerView   = VideoPlayerView().apply { delegate = this@VideopuzzleWorkFragment }
        val cacheMgr = CacheManager

        // Hidden until playerReady calls showUI, so a partly loaded player is not shown.
        playerView?.visibility = View.INVISIBLE
        // When the video file is cached for this postId, the player loads it from the local path.
        if (cacheMgr.isCached(postId, CacheType.VIDEOPUZZLE_VIDEO)) {
            playerView?.loadSource(cacheMgr.getPath(postId, CacheType.VIDEOPUZZLE_VIDEO), videopuzzle!!.subtitleUrl)
        } else {
            playerView?.loadSource(videopuzzle!!.subtitleUrl, null)
        }
        layout.addView(playerView)

        val savedLevel = videopuzzle?.stats?.level
        val phrases    = videopuzzle?.getPhrases().orEmpty()
        // Resumes after the last finished phrase. With 5 phrases, a saved level of 2 gives index
        // 3, a level of 4 (the last phrase) wraps to 0, and missing stats also give 0.
        currentIndex   = savedLevel?.let { if (it < phrases.size - 1) it + 1 else 0 } ?: 0

        val index = currentIndex
        // Index 0 starts at the beginning of the video; any other index seeks to that phrase's
        // start time.
        if (index > 0) {
            getStartEndTimeByIndex(index)?.let { (start, _) -> playerView?.seekTo(start.toFloat()) }
        }
        // Playback starts only while the fragment is active; otherwise fragmentActiveAgain resumes
        // it later.
        if (active) playerView?.resume()
        updateProgressPanel()
    }

    private fun downloadError() {
        // The retry re-runs startDownload, which goes straight to downloadCompleted when the
        // detail is already loaded.
        showNoConnection { startDownload() }
    }

    override fun onDestroyView() {
        // Releases the player before the base class tears down the view.
        playerView?.release()
        super.onDestroyView()
    }


    /**
     * Returns null for a missing detail or an index outside the phrase list; callers then skip
     * seeking or checking.
     */
    private fun getStartEndTimeByIndex(index: Int): Pair<Number, Number>? {
        val lines = videopuzzle?.getPhrases() ?: return null
        if (index !in lines.indices) return null
        val line = lines[index]
        return Pair(line.startTime, line.endTime)
    }


    override fun playerReady() {
        // showUI must run before initHint, since the hint steps read views that showUI creates.
        showUI()
        initHint(1)
    }

    // Stops at the end of the current phrase and rewinds to its start.
    override fun playerPlaybackTime(time: Float) {
        // Example: for a phrase from 3.0 to 5.5 s, a reported time of 5.6 pauses, seeks back to
        // 3.0 and shows the dim overlay, whose rotate button resumes play. When no range exists,
        // e.g. after the last phrase, the time is ignored.
        val range = getStartEndTimeByIndex(currentIndex) ?: return
        if (time > range.second.toFloat()) {
            playerView?.pause()
            playerView?.seekTo(range.first.toFloat())
            playerBlackView?.visibility = View.VISIBLE
        }
    }


    override fun fragmentInactive() {
        super.fragmentInactive()
        // Pauses whenever this fragment becomes inactive.
        playerView?.pause()
    }

    override fun fragmentActiveAgain() {
        super.fragmentActiveAgain()
        // Playback resumes only if the dim overlay is hidden, meaning no phrase end or word popup
        // has dimmed the video. The first entry in the popup manager's list must also not be a
        // HintPopup, so coming back under an open hint leaves the video paused.
        val topPopup = PopupManager.getInstance().popups.firstOrNull()
        val isHint   = topPopup is HintPopup
        if (playerBlackView?.visibility == View.INVISIBLE && !isHint) playerView?.resume()
    }

    override fun playerPause()               {}
    override fun playerPlay()                {}
    override fun playerPlaybackFinished()    {}

    override fun updateProgressPanel() {
        super.updateProgressPanel()
        val detail = videopuzzle
        if (detail != null && detail.getPhrases().isNotEmpty()) {
            val index = currentIndex
            // The bounds check covers currentIndex equal to the phrase count after the final
            // continue.
            if (index >= 0 && index < detail.getPhrases().size) {
                val phrase = videopuzzle!!.getPhrases()[currentIndex]
                // Counts the current phrase as finished once all its pieces are placed. For
                // example, index 2 of 5 with every piece placed gives (2 + 1) / 5 * 100 = 60
                // percent, and gives 40 before that.
                val finishedPhrase = if (currentPieceIndex >= phrase.normalizedLabels.size) 1 else 0
                val progress = ((currentIndex + finishedPhrase).toFloat() / detail.getPhrases().size * 100f).toInt()
                (ActivityHolder.activity?.supportActionBar?.customView as? ActionBarLayout)?.setProgress(progress)
            }
        }
    }

    private fun showUI() {
        removeLoader()
        playerView?.visibility = View.VISIBLE

        // Semi-transparent black layer over the video, shown when a phrase ends or a word popup
        // opens; it starts invisible.
        playerBlackView = LineContainerLayout().apply {
            setBackgroundColor(Color.BLACK)
            alpha      = 0.7f
            visibility = View.INVISIBLE
        }
        playerView?.addView(playerBlackView!!)

        val resetButton = CachedImageView(R.drawable.ic_rotate).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Tapping the rotate icon hides the layer and resumes play. Since playerPlaybackTime
            // already seeked back to the phrase start, this replays the phrase.
            setOnClickListener {
                playerBlackView?.visibility = View.INVISIBLE
                playerView?.resume()
            }
        }
        playerBlackView?.addView(resetButton)
        constrainTopAndBottom(playerBlackView, resetButton)

        val indentPx = AppTypography.scaled(40)
        val speedContainer = LineContainerLayout().also {
            it.setCornerRadiusAndColor(indentPx.toFloat(), Color.parseColor("#80000000"))
            layout.addView(it)
        }

        val speedBtn = StyledTextView(text = speedText(playerView?.speed)).apply {
            textSize = 12f
            setTextColor(Color.parseColor("#DEDEDE"))
        }
        speedContainer.addView(speedBtn)
        speedContainer.setOnClickListener {
            val cur      = playerView?.speed ?: 1f
            // Each tap steps the rate from 1 to 0.75 to 0.5 and back to 1; any other current rate
            // resets to 1.
            val newSpeed = when (cur) { 1f -> 0.75f; 0.75f -> 0.5f; else -> 1f }
            playerView?.speed = newSpeed
            speedBtn.setText(speedText(newSpeed))
        }
        constrainSize(layout, speedContainer, indentPx, indentPx)
        constrainTopAndBottom(speedContainer, speedBtn)

        // Headphone button that plays the current phrase's pronunciation audio through
        // speakCurrentText.
        dictationBtn = LineContainerLayout().apply {
            setCornerRadiusAndColor(indentPx.toFloat(), Color.parseColor("#80000000"))
            setOnClickListener { speakCurrentText() }
            layout.addView(this)
        }
        dictationImg = CachedImageView(R.drawable.ic_headphones).also { dictationBtn.addView(it) }
        constrainSize(layout, dictationBtn, indentPx, indentPx)
        constrainTopAndBottom(dictationBtn, dictationImg)

        val bottomInsetPx = AppTypography.scaled(14)
        constrainSize(dictationBtn, dictationImg, bottomInsetPx, bottomInsetPx)

        // The continue button is built here but added to the layout later, once its color and
        // click handler are set; it stays invisible until a phrase is complete.
        val nextTaskButton = LineContainerLayout()
        val nextTaskLabel = StyledTextView(text = Strings.getString("continue")).apply {
            textSize = 20f
            setTextColor(Color.WHITE)
        }
        nextTaskButton.addView(nextTaskLabel)

        val scroll = ScrollContainer()
        layout.addView(scroll)

        val contentLayout = LineContainerLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        scroll.addView(contentLayout)

        // Shared by the two board callbacks so the resume callback knows whether the video was
        // playing when a word popup opened.
        val isWordsPopupOpened = Ref.BooleanRef()
        workBoard = SubtitleControlsView(BoardRole.VP)
        workBoard.setData(videopuzzle!!.getPhrases()[currentIndex])
        workBoard.setWordPopupOpenedCallback { pauseAndShowBlackView(isWordsPopupOpened) }
        workBoard.setPlayerResumeCallback { resumeAndHideBlackView(isWordsPopupOpened) }
        contentLayout.addView(workBoard)

        puzzleArea = PuzzleWordsLayout()
        puzzleArea.setData(videopuzzle!!.getPhrases()[currentIndex])
        // Each tap on a piece goes to checkPieceAnswer, along with the scroll container and
        // continue button it needs to update.
        puzzleArea.setPuzzleTapCallback { pieceIndex, pieceText ->
            checkPieceAnswer(pieceIndex, scroll, nextTaskButton, nextTaskLabel, pieceText)
        }
        contentLayout.addView(puzzleArea)

        val isTabletLayout = AppConstants.IS_TABLET
        val columnSpacing = if (isTabletLayout) 0 else AppTypography.getColumnSpacing()
        val verticalSpacing = AppTypography.scaled(24)
        constrainStartAndEnd(contentLayout, workBoard, columnSpacing, columnSpacing)
        constrainStartAndEnd(contentLayout, puzzleArea, columnSpacing, columnSpacing)
        constrainTopMargin(contentLayout, workBoard, if (isTabletLayout) 0 else verticalSpacing)

        // Stacks the puzzle area under the board and pins it to the content's bottom, so the
        // scroll content height follows both views.
        ConstraintSet().apply {
            clone(contentLayout)
            connect(puzzleArea.id, ConstraintSet.TOP, workBoard.id, ConstraintSet.BOTTOM, AppTypography.getColumnSpacing())
            connect(puzzleArea.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, verticalSpacing)
            applyTo(contentLayout)
        }

        nextTaskButton.setCornerRadiusAndColor(AppTypography.getTextScale(), Color.parseColor("#3CBB5F"))
        nextTaskButton.visibility = View.INVISIBLE
        nextTaskButton.setOnClickListener { onNextTaskClicked(nextTaskButton, isTabletLayout) }
        layout.addView(nextTaskButton)
        constrainTopAndBottom(nextTaskButton, nextTaskLabel)

        if (isTabletLayout) {
            playerView?.setCornerRadiusAndColor(AppTypography.getTextScale(), Color.WHITE)
            playerView?.clipToOutline = true
        }

        // On tablets the player, scroll area and button get fixed widths and are centered
        // horizontally. On phones the player and scroll area stretch edge to edge, and the button
        // is inset by the column spacing.
        layout?.let { root ->
            ConstraintSet().apply {
                clone(root)
                if (isTabletLayout) {
                    constrainWidth(playerView!!.id, AppTypography.scaled(430))
                    centerHorizontally(playerView!!.id, ConstraintSet.PARENT_ID)
                    connect(playerView!!.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(24))

                    constrainWidth(scroll.id, AppTypography.scaled(576))
                    centerHorizontally(scroll.id, ConstraintSet.PARENT_ID)
                    connect(scroll.id, ConstraintSet.TOP, playerView!!.id, ConstraintSet.BOTTOM, AppTypography.getColumnSpacing())

                    constrainWidth(nextTaskButton.id, AppTypography.scaled(236))
                    centerHorizontally(nextTaskButton.id, ConstraintSet.PARENT_ID)
                } else {
                    connect(playerView!!.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                    connect(playerView!!.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    constrainWidth(playerView!!.id, ConstraintSet.MATCH_CONSTRAINT)
                    connect(playerView!!.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)

                    connect(scroll.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                    connect(scroll.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    connect(scroll.id, ConstraintSet.TOP, playerView!!.id, ConstraintSet.BOTTOM)

                    connect(nextTaskButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.getColumnSpacing())
                    connect(nextTaskButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getColumnSpacing())
                }
                // Height comes from width through the 16:9 ratio, so a player 360 px wide is about
                // 202 px tall.
                constrainHeight(playerView!!.id, ConstraintSet.MATCH_CONSTRAINT)
                setDimensionRatio(playerView!!.id, "16:9")

                // The speed control sits in the player's top end corner and the dictation button
                // in its top start corner, both inset by the column spacing.
                connect(speedContainer.id, ConstraintSet.END, playerView!!.id, ConstraintSet.END, AppTypography.getColumnSpacing())
                connect(speedContainer.id, ConstraintSet.TOP, playerView!!.id, ConstraintSet.TOP, AppTypography.getColumnSpacing())

                connect(dictationBtn.id, ConstraintSet.START, playerView!!.id, ConstraintSet.START, AppTypography.getColumnSpacing())
                connect(dictationBtn.id, ConstraintSet.TOP, playerView!!.id, ConstraintSet.TOP, AppTypography.getColumnSpacing())

                // The scroll area fills the space from below the player to the bottom of the
                // parent, and the 48-unit continue button overlays its lower edge.
                connect(scroll.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                constrainHeight(scroll.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(nextTaskButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.getColumnSpacing())
                constrainHeight(nextTaskButton.id, AppTypography.scaled(48))
                applyTo(root)
            }
        }
    }

    override fun playerLoadError() {
        // Clears the field before releasing, so no later call reaches the old player. It then
        // offers a retry through startDownload, which builds a new player for the same detail.
        val tmp = playerView
        playerView = null
        if (tmp != null) { layout.removeView(tmp); tmp.release() }
        showNoConnection { startDownload() }
    }


    private fun initHint(hintPart: Int) {
        // One holder is shared by the build and clear lambdas, so the overlay copy created while
        // building can be removed when the hint closes.
        val tooltip = Ref.ObjectRef<View>()
        if (hintPart == 1) {
            // Part 1 covers steps 1 to 4 of six in total; its extra callback dismisses the part 2
            // hint id in LessonHints.
            showHint(
                HintId.VP_WORK_PART_1,
                { buildPart1Steps(tooltip) },
                { clearPart1Hint(tooltip) },
                { markPart2HintShown() },
                stepsCount = 6
            )
        } else {
            // Part 2 is requested 200 ms after each completed phrase and numbers its two steps
            // from 5, continuing part 1's count.
            showHint(
                HintId.VP_WORK_PART_2,
                { buildPart2Steps(tooltip) },
                { clearPart2Hint(tooltip) },
                stepNumber = 5,
                stepsCount = 6
            )
        }
    }

    private fun markPart2HintShown() {
        LessonHints.dismissHint(HintId.VP_WORK_PART_2)
    }

    private fun buildPart1Steps(tooltip: Ref.ObjectRef<View>): List<HintPopup.Step> {
        // Pauses the video and clicks the board's subtitle state label before copying it, so the
        // copy reflects the label after that click.
        playerView?.pause()
        workBoard.subsStateLbl.callOnClick()
        // The copy is drawn on the board with a light background and kept in the holder for
        // clearPart1Hint.
        tooltip.element = workBoard.subsStateLbl.overlayCopy(workBoard, 0, 0, Color.parseColor("#F3F7FC"), false)
        // Four highlighted targets in order: the player, the dictation button with its icon, the
        // label copy, and the puzzle area with its pieces.
        return listOf(
            HintPopup.Step(playerView, listOf(playerView)),
            HintPopup.Step(dictationBtn, listOf(dictationBtn, dictationImg)),
            HintPopup.Step(tooltip.element, listOf(tooltip.element)),
            HintPopup.Step(puzzleArea, puzzleArea.puzzles)
        )
    }

    private fun clearPart1Hint(tooltip: Ref.ObjectRef<View>) {
        tooltip.element?.let { workBoard.removeView(it) }
        tooltip.element = null
        // Resumes the video that buildPart1Steps paused.
        playerView?.resume()
    }

    private fun buildPart2Steps(tooltip: Ref.ObjectRef<View>): List<HintPopup.Step> {
        val dictionaryBtn = workBoard.phraseToDictionaryBtn
        tooltip.element = workBoard.commentsLbl?.let {
            it.overlayCopy(workBoard, 0, 0, Color.parseColor("#F3F7FC"), false)
        }
        // The third Step argument carries whether the dictionary button is visible and whether a
        // comments label exists, for these two optional steps.
        return listOf(
            HintPopup.Step(dictionaryBtn, listOf(dictionaryBtn), dictionaryBtn?.visibility == View.VISIBLE),
            HintPopup.Step(tooltip.element, listOf(tooltip.element), workBoard.commentsLbl != null)
        )
    }

    private fun clearPart2Hint(tooltip: Ref.ObjectRef<View>) {
        tooltip.element?.let { workBoard.removeView(it) }
        tooltip.element = null
    }

    private fun speakCurrentText() {
        // Does nothing when the index is out of range or the phrase has no pronunciation text; the
        // hash of the text serves as the audio cache key.
        val phrase = videopuzzle?.getPhrases()?.getOrNull(currentIndex) ?: return
        val text   = phrase.pronunciation ?: return
        AudioPlayerManager.play(text, CacheManager.hashUrl(text), ImageCacheType.SIMPLE_AUDIO, {})
    }

    private fun checkPieceAnswer(
        pieceIndex   : Int?,
        scroll       : ScrollContainer,
        nextTaskBtn  : LineContainerLayout,
        nextTaskLbl  : StyledTextView,
        enteredText  : String
    ): PuzzleTapResult {
        val phrase          = videopuzzle!!.getPhrases()[currentIndex]
        // Labels are matched by their index field rather than by list position; when no label has
        // currentPieceIndex, the expected text is empty.
        val expectedText    = phrase.normalizedLabels.find { it.index == currentPieceIndex }?.value?.lowercase() ?: ""
        val typedText       = enteredText.lowercase()
        // A tap counts when it hits the expected piece index, or when the lowercased text equals
        // the expected label, so "The" is accepted where "the" is expected.
        val typedIsCorrect  = (pieceIndex != null && pieceIndex == currentPieceIndex) || typedText.equals(expectedText)

        if (typedIsCorrect) {
            // The board is given the new count and redrawn so it shows the placed piece.
            currentPieceIndex ++
            workBoard.currentPieceIndex = currentPieceIndex
            workBoard.updateText()
        }

        // Read before any views change; on an unfinished phrase it becomes the scroll flag
        // returned to the puzzle layout.
        val needsScroll = !scroll.allItemsFullVisible
        var shouldScrollDown = true

        if (currentPieceIndex >= phrase.normalizedLabels.size) {
            nextTaskBtn.visibility = View.VISIBLE
            // Compares with the last phrase so the button reads end_game instead of continue on
            // the final phrase.
            if (videopuzzle!!.getPhrases().last() == phrase) nextTaskLbl.text = Strings.getString("end_game")

            // Store the finished phrase index in the catalog, in the cached detail and on the server.
            val catalog    = VideoPuzzleCatalog
            val postId     = videopuzzle!!.postId
            val entryIndex = currentIndex
            val cacheType  = catalog.repository
            (catalog.items as List<VideoPuzzleEntry>).firstOrNull { it.postId == postId }?.let { entry ->
                val stats = VideopuzzleStats()
                entry.stats = stats
                // level stores the index of the finished phrase, which downloadCompleted later
                // turns into the next phrase to open.
                stats.level = entryIndex
                // Finishing index 2 of 5 phrases gives (2 + 1) / 5 * 100 = 60. The result is
                // capped at 100, and it is 0 when the phrase count is zero.
                stats.percent = if (entry.phrasesCount > 0) {
                    minOf(((entryIndex + 1).toFloat() / entry.phrasesCount * 100f).toInt(), 100)
                } else 0
                catalog.launchLoad(listOf(entry))
            }
            // The same stats are written into the cached JSON detail, which is decoded and
            // re-encoded with the catalog's serializer; nothing is written when the cache entry
            // does not decode.
            val cached = JsonCodec.decode(CacheManager.readJson(postId, cacheType), catalog.serializer)
            if (cached != null) {
                val stats = VideopuzzleStats()
                cached.stats = stats
                stats.level = entryIndex
                stats.percent = if (cached.phrasesCount > 0) {
                    minOf(((entryIndex + 1).toFloat() / cached.phrasesCount * 100f).toInt(), 100)
                } else 0
                JsonCodec.encode(catalog.serializer, cached)?.let { CacheManager.writeJson(cacheType, it, postId) }
            }
            // After the local copies are updated, observers are notified and the finished index is
            // posted to the server as pieceIndex.
            val body = JsonObject(mapOf("pieceIndex" to JsonPrimitive(entryIndex)))
            catalog.secondaryCache.notifyObservers()
            ApiClient().post(app.evsator.SubmitAnswersAction(postId, body, 1), "/process/videopuzzles/$postId/restart")

            // updateProgressPanel now counts this phrase as finished, and the part 2 hint is
            // scheduled 200 ms later.
            updateProgressPanel()
            layout.postDelayed({ initHint(2) }, 200L)
        } else {
            shouldScrollDown = needsScroll
        }

        // The scroll flag is true for a completed phrase, and otherwise says whether some items
        // were not fully visible; the third field is always null.
        return PuzzleTapResult(typedIsCorrect, shouldScrollDown, null)
    }

    private fun onNextTaskClicked(nextTaskBtn: LineContainerLayout, isTablet: Boolean) {
        // Advancing resets the piece counter; reaching the phrase count ends the task instead of
        // loading another phrase.
        currentIndex ++
        currentPieceIndex = 0

        if (currentIndex >= videopuzzle!!.getPhrases().size) {
            playerView?.pause()
            val result = TaskResultPopup(videopuzzle!!, false)
            // Closing the result popup pops one fragment off the activity's stack through
            // Strings.popFragments.
            result.setCloseCallback {
                Strings.popFragments(requireActivity().supportFragmentManager, isTablet, 1)
            }
            PopupManager.getInstance().showPopup(result)
            return
        }

        nextTaskBtn.visibility = View.INVISIBLE
        // Both views get the new phrase, the dim layer is hidden, and playback jumps to the phrase
        // start; if no range exists, the views update but the video stays where it is.
        puzzleArea.setData(videopuzzle!!.getPhrases()[currentIndex])
        workBoard.setData(videopuzzle!!.getPhrases()[currentIndex])
        playerBlackView?.visibility = View.INVISIBLE

        val (startTime, _) = getStartEndTimeByIndex(currentIndex) ?: return
        playerView?.seekTo(startTime.toFloat())
        playerView?.resume()
    }

    // Pauses the video while a word popup is open, remembering whether it was playing.
    private fun pauseAndShowBlackView(isWordsPopupOpened: Ref.BooleanRef) {
        // If the player is null, false is stored, so the later resume callback does nothing.
        isWordsPopupOpened.element = playerView?.player?.isPlaying ?: false
        playerView?.pause()
        playerBlackView?.visibility = View.VISIBLE
    }

    private fun resumeAndHideBlackView(isWordsPopupOpened: Ref.BooleanRef) {
        // Resumes only if the video was playing when the popup opened; a video already stopped at
        // a phrase end keeps its overlay.
        if (isWordsPopupOpened.element) {
            playerView?.resume()
            playerBlackView?.visibility = View.INVISIBLE
        }
    }
}
