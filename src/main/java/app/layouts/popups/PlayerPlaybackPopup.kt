/*
 * Builds a full-screen player popup for whatever podcast or book the shared mini player currently
 * holds. createContent stacks four sections (top actions, cover poster, playback controls, bottom
 * actions) and constrains them so the poster takes whatever height is left. The control section
 * subscribes the popup to the mini player's ready, progress, play, pause and close observers, and
 * closePopup removes those same five subscriptions. Seeking, skipping and marker jumps pass a
 * position in seconds to the mini player's applyPlaybackSpeed. A label cycles playback speed
 * through a fixed preset list.
 */
package app.layouts.popups

import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.updateLayoutParams
import app.fragments.reader.ReaderFragment
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.buttons.PlayItem
import com.puzzleenglish.main.R
import app.billing.AppConstants
import app.billing.ImageCacheType
import app.billing.TimeFormat
import app.billing.AppActions.activity
import app.billing.AppUtils.formatTime
import app.billing.AppUtils.stripHtml
import constraints.applyConstraints
import constraints.constrainTopAndBottom
import app.evsator.HintId
import player.PlayerHolder.miniPlayer as miniPlayerView
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import constraints.addTextView
import app.callbacks2.setCornerRadius
import localization.Strings
import utils.addFragment

class PlayerPlaybackPopup : BasePopup(BasePopup.PopupType.SCREEN, null) {
    /**
     * Assigned in createControlLayout; updatePlayButtonState and initHint read it, so both must
     * run after that method.
     */
    private lateinit var playButton: PlayItem
    /**
     * Assigned in createControlLayout before its first updateSpeed call, which writes this label's
     * text; initHint also copies it into a hint view.
     */
    private lateinit var speedLbl: StyledTextView

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)

        // Lets children draw past the container's bounds instead of being cut at its edges.
        container.clipChildren = false
        val topActionLayout = createTopActionLayout(container)
        val posterLayout = createPosterLayout(container)
        val controlLayout = createControlLayout(container)
        val bottomLayout = createBottomLayout(container)

        // The clone happens after all four sections are added, so the set holds entries for every
        // child it connects below.
        val cs = ConstraintSet()
        cs.clone(container)
        cs.connect(topActionLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        cs.connect(
            posterLayout.id,
            ConstraintSet.TOP,
            topActionLayout.id,
            ConstraintSet.BOTTOM,
            AppTypography.scaled(24)
        )
        cs.connect(posterLayout.id, ConstraintSet.BOTTOM, controlLayout.id, ConstraintSet.TOP)
        // A height of 0 means match constraints: the poster stretches between the top actions and
        // the controls and absorbs whatever vertical space is left.
        cs.constrainHeight(posterLayout.id, 0)

        // Together with the bottom section pinned 24 above the parent bottom, this anchors the
        // controls from below; only the poster changes size with screen height.
        cs.connect(
            controlLayout.id,
            ConstraintSet.BOTTOM,
            bottomLayout.id,
            ConstraintSet.TOP,
            AppTypography.scaled(40)
        )
        // This has a visible effect mainly on tablets, where the control layout has a fixed width
        // of scaled(576) rather than matching the parent.
        cs.centerHorizontally(controlLayout.id, 0)
        cs.connect(
            bottomLayout.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            AppTypography.scaled(24)
        )
        cs.applyTo(container)

        // Runs last, once every view it points at exists; initHint itself waits a further 200 ms
        // before showing anything.
        initHint(controlLayout)
    }

    private fun createTopActionLayout(container: LineContainerLayout): LineContainerLayout {
        // Both buttons are scaled(64) wide and as tall as the bar. Close is pinned to the start
        // edge and more to the end edge.
        val buttonWidth = AppTypography.scaled(64)
        val defaultHeight = AppTypography.scaled(44)

        val topActionLayout = LineContainerLayout(height = defaultHeight)
        container.addView(topActionLayout)

        val closeButton = LineContainerLayout(buttonWidth, defaultHeight)
        closeButton.setOnClickListener { closePopup() }
        topActionLayout.addView(closeButton)
        val closeItem = CachedImageView(R.drawable.ic_hide, true)
        closeButton.addView(closeItem)
        closeButton.constrainTopAndBottom(closeItem)

        val moreButton = LineContainerLayout(buttonWidth, defaultHeight)
        moreButton.setOnClickListener {
            // A podcast takes priority over a book. If the player or both items are null, the tap
            // does nothing.
            miniPlayerView?.let { player ->
                val baseItem = when {
                    player.podcast != null -> player.podcast
                    player.book != null -> player.book
                    else -> null
                }
                if (baseItem != null) {
                    val optionsPopup = OptionsPopup(
                        data = baseItem,
                        view = if (AppConstants.IS_TABLET) moreButton else null
                    )
                    // When the options popup opens an outer fragment, this player popup is closed
                    // as well.
                    optionsPopup.outerFragmentOpenedCallback = { closePopup() }
                    PopupManager_getInstance().showPopup(optionsPopup)
                }
            }
        }
        topActionLayout.addView(moreButton)
        val moreBtnIcon = CachedImageView(R.drawable.ic_more_vert, true)
        moreButton.addView(moreBtnIcon)
        moreButton.constrainTopAndBottom(moreBtnIcon)

        val cs = ConstraintSet()
        cs.clone(topActionLayout)
        cs.connect(closeButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        cs.connect(closeButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        cs.connect(moreButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        cs.connect(moreButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        cs.applyTo(topActionLayout)
        return topActionLayout
    }

    private fun createPosterLayout(container: LineContainerLayout): LineContainerLayout {
        val posterLayout = LineContainerLayout()
        container.addView(posterLayout)

        val coverIv = CachedImageView()
        coverIv.setCornerRadius(AppTypography.scaled(8))
        coverIv.scaleType = ImageView.ScaleType.CENTER_CROP
        coverIv.clipToOutline = true
        posterLayout.addView(coverIv)

        val moreInfoLbl = StyledTextView().apply { textAlignment = View.TEXT_ALIGNMENT_CENTER }
        moreInfoLbl.textSize = 14f
        moreInfoLbl.setTextColor(Color.parseColor("#878787"))
        posterLayout.addView(moreInfoLbl)
        val titleLbl =
            StyledTextView(font = FontWeight.MEDIUM).apply {
                textSize = 18f
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                setTextColor(Color.parseColor("#111111"))
            }
        posterLayout.addView(titleLbl)

        // Stays 1:1 when the player holds neither item; in that case the cover gets no image and
        // both labels stay empty.
        var ratio = "1:1"
        when {
            miniPlayerView?.podcast != null -> {
                // Podcast covers are cached under postId, book covers under the book title, each
                // with its own ImageCacheType.
                coverIv.loadCachedData(
                    miniPlayerView!!.podcast!!.getCoverUrl(),
                    miniPlayerView!!.podcast!!.postId,
                    ImageCacheType.PODCAST_IMAGE
                )
                // For a podcast the grey upper label shows sourceUrl and the larger lower label
                // shows publishedAt with HTML stripped.
                moreInfoLbl.text = miniPlayerView?.podcast?.sourceUrl
                titleLbl.text = miniPlayerView?.podcast?.publishedAt?.let { stripHtml(it) }
                ratio = "1:1"
            }

            miniPlayerView?.book != null -> {
                coverIv.loadCachedData(
                    miniPlayerView!!.book!!.scaledCoverUrl,
                    miniPlayerView!!.book!!.title,
                    ImageCacheType.BOOK_IMAGE
                )
                // For a book the upper label shows the value of the first chapter, or nothing when
                // there are no chapters.
                moreInfoLbl.text = miniPlayerView?.book?.chapters?.firstOrNull()?.value
                titleLbl.text = miniPlayerView?.book?.subtitle
                // Width-to-height 2:3, so a cover 300 px wide would be 450 px tall.
                ratio = "2:3"
            }
        }

        val cs = ConstraintSet()
        cs.clone(posterLayout)

        // On tablets both labels get a fixed width of scaled(576) and are centered, and the cover
        // is limited to the same maximum width.
        if (AppConstants.IS_TABLET) {
            cs.centerHorizontally(moreInfoLbl.id, 0)
            cs.constrainWidth(moreInfoLbl.id, AppTypography.scaled(576))
            cs.centerHorizontally(titleLbl.id, 0)
            cs.constrainWidth(titleLbl.id, AppTypography.scaled(576))
            cs.getConstraint(coverIv.id).layout.widthMax = AppTypography.scaled(576)
        } else {
            // On phones each label spans the parent with scaled(24) side margins, and a width of 0
            // lets it fill that span.
            cs.connect(
                moreInfoLbl.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START, AppTypography.scaled(24)
            )
            cs.connect(
                moreInfoLbl.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END, AppTypography.scaled(24)
            )
            cs.constrainWidth(moreInfoLbl.id, 0)
            cs.connect(titleLbl.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(24))
            cs.connect(
                titleLbl.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END, AppTypography.scaled(24)
            )
            cs.constrainWidth(titleLbl.id, 0)
        }
        // Vertical chain: the cover runs from the parent top to 24 above the upper label, that
        // label sits 14 above the title, and the title sits on the parent bottom. Because both
        // labels wrap their content, the cover gets the leftover height.
        cs.connect(coverIv.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        cs.connect(
            coverIv.id,
            ConstraintSet.BOTTOM,
            moreInfoLbl.id,
            ConstraintSet.TOP,
            AppTypography.scaled(24)
        )
        cs.connect(coverIv.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.getColumnSpacing())
        cs.connect(coverIv.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getColumnSpacing())
        // With width and height both 0 and a dimension ratio, the cover takes the largest size
        // with that ratio that fits its constraints. For example, a 300×500 space with 1:1 gives a
        // 300×300 cover.
        cs.constrainWidth(coverIv.id, 0)
        cs.constrainHeight(coverIv.id, 0)
        cs.setDimensionRatio(coverIv.id, ratio)
        cs.centerHorizontally(coverIv.id, 0)

        cs.connect(
            moreInfoLbl.id,
            ConstraintSet.BOTTOM,
            titleLbl.id,
            ConstraintSet.TOP,
            AppTypography.scaled(14)
        )
        cs.constrainHeight(moreInfoLbl.id, ConstraintSet.WRAP_CONTENT)
        cs.connect(titleLbl.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        cs.constrainHeight(titleLbl.id, ConstraintSet.WRAP_CONTENT)
        cs.applyTo(posterLayout)
        return posterLayout
    }

    private fun createControlLayout(container: LineContainerLayout): LineContainerLayout {
        val controlLayout = LineContainerLayout(
            if (AppConstants.IS_TABLET) AppTypography.scaled(576) else ViewGroup.LayoutParams.MATCH_PARENT,
            ConstraintSet.WRAP_CONTENT
        )
        container.addView(controlLayout)

        // Both time labels show "00:00" until setStartValues and the observers fill them.
        val currentTimeLbl = StyledTextView("00:00", FontWeight.MEDIUM)
        currentTimeLbl.textSize = 12f
        currentTimeLbl.setTextColor(Color.parseColor("#878787"))
        controlLayout.addView(currentTimeLbl)
        val duration = StyledTextView("00:00", FontWeight.MEDIUM).apply { textSize = 12f }
        duration.setTextColor(Color.parseColor("#878787"))
        controlLayout.addView(duration)

        // Shared by the seek listener and the playback observer. It is false while the user drags
        // the thumb, so playback updates do not pull the thumb away from the finger.
        var updatePositionInsideObserver = true
        val progressBar = SeekBar(activity).also {
            it.isClickable = true
            it.isFocusable = true
            it.id = View.generateViewId()
            // SRC_IN replaces the drawable colors with the given color while keeping the
            // drawable's shape.
            it.progressDrawable?.setColorFilter(Color.parseColor("#3E59B9"), PorterDuff.Mode.SRC_IN)
            it.thumb?.setColorFilter(Color.parseColor("#3E59B9"), PorterDuff.Mode.SRC_IN)
        }
        progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Fires for both user drags and programmatic progress updates. Progress is in
            // milliseconds, so 75000 shows as 75.0 seconds in the chosen format.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                currentTimeLbl.text = formatTime(progress / 1000F, this@PlayerPlaybackPopup.getTimeFormat())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                updatePositionInsideObserver = false
            }

            // Seeking happens only on release: the bar's millisecond progress is divided by 1000
            // and passed to applyPlaybackSpeed, then observer updates resume.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                updatePositionInsideObserver = true
                miniPlayerView?.applyPlaybackSpeed(progressBar.progress / 1000F)
            }
        })
        controlLayout.addView(progressBar)
        // Sets the bar's max before any progress event arrives, so later positions are not clamped
        // to the default max.
        setStartValues(duration, this, progressBar)

        // Taps cycle through the list in its order: 1 → 1.25 → 1.5 → 0.5 → 0.75 → back to 1.
        val speedPresets = listOf(1F, 1.25F, 1.5F, 0.5F, 0.75F)
        // index before the current speed, so the first updateSpeed call selects it
        var nextSpeedPreset = speedPresets.indexOfFirst {
            // Uses an exact Float comparison. A speed not in the list, or a null player, makes
            // indexOfFirst return -1, so the stored index starts at -2.
            it == miniPlayerView?.speed
        } - 1

        speedLbl =
            StyledTextView(font = FontWeight.REGULAR).apply {
                textSize = 14f
            }
        speedLbl.setTextColor(Color.parseColor("#C1C8D8"))
        // The returned index is written back into the captured variable, so each tap continues
        // from the last preset.
        speedLbl.setOnClickListener { nextSpeedPreset = updateSpeed(nextSpeedPreset, speedPresets, this) }
        controlLayout.addView(speedLbl)
        // From a preset index this selects the current speed and writes the label. When the stored
        // index is -2, updateSpeed returns -1; getOrNull(-1) gives null, so no text or speed is
        // set until the first tap selects index 0.
        nextSpeedPreset = updateSpeed(nextSpeedPreset, speedPresets, this)

        playButton =
            PlayItem(AppTypography.scaled(80), null, null, null, 14).apply {
                // Reads isPlaying at tap time. The icon is not changed here; it changes when the
                // play or pause observer fires.
                onClickCallback = {
                    val isPlaying = miniPlayerView?.player?.isPlaying == true
                    if (isPlaying) miniPlayerView?.pause() else miniPlayerView?.play()
                }
            }
        controlLayout.addView(playButton)
        updatePlayButtonState(this)

        // All five subscriptions are keyed by this popup, which is how closePopup removes them.
        // When the player becomes ready, duration, bar max, position and button state are read
        // again.
        miniPlayerView?.playerReadyObserver?.addObserver(this) {
            setStartValues(duration, this, progressBar)
            updatePlayButtonState(this)
        }
        miniPlayerView?.playbackObserver?.addObserver(this) {
            // Position is truncated to Int milliseconds and falls back to 0 without a player.
            val progress = miniPlayerView?.positionMs?.toInt() ?: 0
            // Skipped while the user is dragging the thumb.
            if (updatePositionInsideObserver) {
                progressBar.progress = progress
                currentTimeLbl.text =
                    formatTime(progress / 1000F, this@PlayerPlaybackPopup.getTimeFormat())
            }
        }
        miniPlayerView?.playObserver?.addObserver(this) { updatePlayButtonState(this) }
        miniPlayerView?.pauseObserver?.addObserver(this) { updatePlayButtonState(this) }
        // If the mini player closes, this popup closes with it, which also unsubscribes it.
        miniPlayerView?.closeObserver?.addObserver(this) { closePopup() }

        val backwardButton = CachedImageView(R.drawable.ic_backward_10_seconds, true).also {
            it.setColorFilter(Color.parseColor("#3E59B9"))
            it.setOnClickListener { _ ->
                val progress = miniPlayerView?.positionMs ?: 0L
                // Moves back 10000 ms and clamps at the start. For example, 6500 gives -3500, so
                // 0F is passed; 25000 gives 15.0.
                val newProgress = progress - 10000 //10s
                if (newProgress < 0) {
                    miniPlayerView?.applyPlaybackSpeed(0F)
                } else {
                    miniPlayerView?.applyPlaybackSpeed(newProgress / 1000F)
                }
            }
            controlLayout.addView(it)
        }
        val forwardButton = CachedImageView(R.drawable.ic_forward_10_seconds, true).also {
            it.setColorFilter(Color.parseColor("#3E59B9"))
            it.setOnClickListener { _ ->
                val progress = miniPlayerView?.positionMs ?: 0L
                val fullDuration = miniPlayerView?.durationMs ?: 0L
                val newProgress = progress + 10000 //10s
                // A skip that reaches or passes the end goes to 0F, starts playback and forces a
                // progress update. For example, 95000 of 100000 gives 105000, which takes this
                // branch. With no known duration, fullDuration is 0, so every forward tap takes
                // this branch.
                if (newProgress >= fullDuration) {
                    miniPlayerView?.applyPlaybackSpeed(0F)
                    miniPlayerView?.play()
                    miniPlayerView?.updateProgress(true)
                } else {
                    miniPlayerView?.applyPlaybackSpeed(newProgress / 1000F)
                }
            }
            controlLayout.addView(it)
        }

        var prevButton: CachedImageView? = null
        var nextButton: CachedImageView? = null
        val viewsToChain = mutableListOf<Int>()
        // Picks the views for the horizontal button row: three for a podcast, and for a book two
        // extra marker buttons placed either side of play.
        when {
            (miniPlayerView?.podcast != null) -> {
                viewsToChain.add(backwardButton.id)
                viewsToChain.add(playButton.id)
                viewsToChain.add(forwardButton.id)
            }
            (miniPlayerView?.book != null) -> {
                prevButton = CachedImageView(R.drawable.ic_prev, true).also {
                    it.setColorFilter(Color.parseColor("#3E59B9"))
                    it.setOnClickListener { _ ->
                        val curBookMarker = miniPlayerView?.book?.findMarkerAt(
                            (miniPlayerView?.positionMs ?: 0L).div(1000L).toFloat()
                        )
                        // Finds the current marker's index by matching titles, and so takes the
                        // first marker with that title. It then steps one index back; with no
                        // match, or at the first marker, the result is null.
                        val prevBookMarker = miniPlayerView?.book?.markers?.indexOfFirst {
                            it.title == curBookMarker?.title
                        }?.let {
                            if (it == -1)
                                null
                            else
                                miniPlayerView?.book?.markers?.getOrNull(it - 1)
                        }
                        // With no previous marker the value passed is 0f.
                        miniPlayerView?.applyPlaybackSpeed(prevBookMarker?.rating ?: 0f)
                    }
                    controlLayout.addView(it)
                }
                nextButton = CachedImageView(R.drawable.ic_next, true).also {
                    it.setColorFilter(Color.parseColor("#3E59B9"))
                    it.setOnClickListener { _ ->
                        val curBookMarker = miniPlayerView?.book?.findMarkerAt(
                            (miniPlayerView?.positionMs ?: 0L).div(1000L).toFloat()
                        )
                        // With no next marker the tap does nothing.
                        val nextBookMarker = miniPlayerView?.book?.nextMarker(curBookMarker)
                        if (nextBookMarker != null)
                            miniPlayerView?.applyPlaybackSpeed(nextBookMarker.rating)
                    }
                    controlLayout.addView(it)
                }
                viewsToChain.add(backwardButton.id)
                viewsToChain.add(prevButton.id)
                viewsToChain.add(playButton.id)
                viewsToChain.add(nextButton.id)
                viewsToChain.add(forwardButton.id)
            }
        }


        val cs = ConstraintSet()
        cs.clone(controlLayout)

        // The bar is inset scaled(80) on each side, and the time labels are centered in those
        // gaps.
        cs.connect(progressBar.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(80))
        cs.connect(progressBar.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(80))
        cs.connect(progressBar.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(40))
        cs.constrainWidth(progressBar.id, 0)

        // A bias of 0.5 between the parent start and the bar start centers the current-time label
        // in the left gap; the next line aligns it vertically with the bar.
        cs.center(currentTimeLbl.id, ConstraintSet.PARENT_ID, ConstraintSet.START, 0, progressBar.id, ConstraintSet.START, 0, 0.5f)
        cs.center(currentTimeLbl.id, progressBar.id, ConstraintSet.TOP, 0, progressBar.id, ConstraintSet.BOTTOM, 0, 0.5f)
        cs.center(duration.id, progressBar.id, ConstraintSet.END, 0, ConstraintSet.PARENT_ID, ConstraintSet.END, 0, 0.5f)
        cs.center(duration.id, progressBar.id, ConstraintSet.TOP, 0, progressBar.id, ConstraintSet.BOTTOM, 0, 0.5f)

        cs.connect(speedLbl.id, ConstraintSet.TOP, progressBar.id, ConstraintSet.BOTTOM, AppTypography.scaled(24))
        cs.centerHorizontally(speedLbl.id, 0)

        // Only the vertical position is set here; the horizontal position comes from the chain
        // below.
        cs.connect(playButton.id, ConstraintSet.TOP, speedLbl.id, ConstraintSet.BOTTOM, AppTypography.scaled(24))

        // The side arguments 1 and 2 are ConstraintSet's LEFT and RIGHT constants. CHAIN_PACKED
        // keeps the buttons together as a group centered in the parent.
        cs.createHorizontalChain(
            ConstraintSet.PARENT_ID, 1,
            ConstraintSet.PARENT_ID, 2,
            viewsToChain.toIntArray(), null,
            ConstraintSet.CHAIN_PACKED
        )
        // Each neighbouring pair ends up scaled(20) apart, because each side adds 10 and the outer
        // edges get 0. With three views: first END 10; middle START 10 and END 10; last START 10.
        viewsToChain.forEachIndexed { index, viewId ->
            cs.setMargin(
                viewId,
                ConstraintSet.END,
                if (index < viewsToChain.lastIndex) AppTypography.scaled(10) else 0
            )
            cs.setMargin(
                viewId,
                ConstraintSet.START,
                if (index > 0) AppTypography.scaled(10) else 0
            )
        }

        // The smaller side buttons are centered vertically on the play button rather than
        // top-aligned with it.
        cs.center(backwardButton.id, playButton.id, ConstraintSet.TOP, 0, playButton.id, ConstraintSet.BOTTOM, 0, 0.5f)
        cs.center(forwardButton.id, playButton.id, ConstraintSet.TOP, 0, playButton.id, ConstraintSet.BOTTOM, 0, 0.5f)
        prevButton?.let {
            cs.center(it.id, playButton.id, ConstraintSet.TOP, 0, playButton.id, ConstraintSet.BOTTOM, 0, 0.5f)
        }
        nextButton?.let {
            cs.center(it.id, playButton.id, ConstraintSet.TOP, 0, playButton.id, ConstraintSet.BOTTOM, 0, 0.5f)
        }

        cs.applyTo(controlLayout)
        return controlLayout
    }

    private fun createBottomLayout(container: LineContainerLayout): LineContainerLayout {
        val bottomActionLayout = LineContainerLayout(height = ConstraintSet.WRAP_CONTENT)
        container.addView(bottomActionLayout)
        val bottomActionLayoutButtons = LineContainerLayout(ConstraintSet.WRAP_CONTENT, ConstraintSet.WRAP_CONTENT)
        bottomActionLayout.addView(bottomActionLayoutButtons)
        // The buttons sit in their own wrap-content layout inside a full-width row.
        bottomActionLayout.constrainTopAndBottom(bottomActionLayoutButtons)

        // The open-text button is always created; the branches below decide its visibility, click
        // action and placement.
        val openTextBtn = createButton(bottomActionLayoutButtons, R.drawable.ic_open_text, Strings["open_text"])

        if (miniPlayerView?.podcast != null) {
            // INVISIBLE rather than GONE, so a podcast without sentences still keeps the button's
            // space in the layout.
            openTextBtn.visibility = if (miniPlayerView?.podcast?.getAllSentences()?.isNotEmpty() == true)
                View.VISIBLE
            else
                View.INVISIBLE
            bottomActionLayoutButtons.constrainTopAndBottom(openTextBtn)
            openTextBtn.setOnClickListener {
                // The !! expects the player to still hold a podcast when the button is tapped. The
                // reader is opened before this popup closes.
                openReader(miniPlayerView?.podcast!!)
                closePopup()
            }
        } else if (miniPlayerView?.book != null) {
            openTextBtn.setOnClickListener {
                openReader(miniPlayerView?.book!!)
                closePopup()
            }
            // A contents button is added only for books with markers, placed scaled(60) after the
            // open-text button. Without markers, open-text is the only button.
            if (miniPlayerView?.book?.markers?.isNotEmpty() == true) {
                val contents = createButton(bottomActionLayoutButtons, R.drawable.ic_annotation, Strings["contents"])
                contents.setOnClickListener {
                    // Opens the book's annotation popup on top of this one; this popup stays open.
                    PopupManager_getInstance().showPopup(BookAnnotationPopup(miniPlayerView?.book!!))
                }

                val cs = ConstraintSet()
                cs.clone(bottomActionLayoutButtons)
                cs.connect(openTextBtn.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                cs.centerVertically(openTextBtn.id, 0)
                cs.connect(contents.id, ConstraintSet.START, openTextBtn.id, ConstraintSet.END, AppTypography.scaled(60))
                cs.connect(contents.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                cs.centerVertically(contents.id, 0)
                cs.applyTo(bottomActionLayoutButtons)
            } else {
                bottomActionLayoutButtons.constrainTopAndBottom(openTextBtn)
            }
        }
        return bottomActionLayout
    }

    private fun createButton(
        container: LineContainerLayout,
        @DrawableRes icon: Int,
        text: String
    ): LineContainerLayout {
        // Returns a wrap-content row of icon then text, both tinted the same color and vertically
        // centered, with the column spacing between them.
        val button = LineContainerLayout(ConstraintSet.WRAP_CONTENT, ConstraintSet.WRAP_CONTENT)
        container.addView(button)
        val buttonImage = CachedImageView(icon, true)
        buttonImage.setColorFilter(Color.parseColor("#3E59B9"))
        button.addView(buttonImage)

        val buttonText = StyledTextView(text).apply { textSize = 16f }
        buttonText.setTextColor(Color.parseColor("#3E59B9"))
        button.addView(buttonText)

        val cs = ConstraintSet()
        cs.clone(button)
        cs.connect(buttonImage.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        cs.centerVertically(buttonImage.id, 0)
        cs.connect(
            buttonText.id,
            ConstraintSet.START,
            buttonImage.id,
            ConstraintSet.END,
            AppTypography.getColumnSpacing()
        )
        cs.centerVertically(buttonText.id, 0)
        cs.applyTo(button)
        return button
    }

    private fun openReader(title: Any) {
        // A new ReaderFragment is added only when the activity's fragment manager has none, so a
        // repeated tap never stacks a second reader. The argument is either a podcast or a book.
        val currentReader = activity?.supportFragmentManager?.fragments?.firstOrNull {
            it is ReaderFragment
        }
        if (currentReader == null)
            activity?.supportFragmentManager
                ?.addFragment(
                    ReaderFragment(title),
                    true
                )
    }

    private fun setStartValues(
        duration: StyledTextView,
        popup: PlayerPlaybackPopup,
        progressBar: SeekBar
    ) {
        val newDuration = miniPlayerView?.durationMs
        // The label's format comes from getTimeFormat, which reads the same duration, so it
        // matches the values the observer writes later.
        duration.text = formatTime((newDuration ?: 0L) / 1000F, popup.getTimeFormat())
        progressBar.also {
            // The duration in milliseconds becomes the SeekBar max. Without a duration the max
            // falls back to 100. It is set first, as the bar clamps the progress to its max.
            it.max = newDuration?.toInt() ?: 100
            it.progress = miniPlayerView?.positionMs?.toInt() ?: 0
        }
    }

    private fun updatePlayButtonState(popup: PlayerPlaybackPopup) {
        val isPlaying = miniPlayerView?.player?.isPlaying == true
        // compact is set from the same isPlaying check that chooses the pause or play icon.
        popup.playButton.compact = isPlaying
        if (isPlaying) {
            popup.playButton.imageView.setImageDrawable(R.drawable.ic_player_bar_pause)
        } else {
            popup.playButton.imageView.setImageDrawable(R.drawable.ic_player_bar_play)
        }
        // The width is reset to scaled(120) on every call.
        popup.playButton.updateLayoutParams { width = AppTypography.scaled(120) }
    }

    private fun updateSpeed(
        previousSpeed: Int,
        speeds: List<Float>,
        popup: PlayerPlaybackPopup
    ): Int {
        // Moves to the next index and wraps at the end: index 4 (0.75) becomes 0 (1.0). The caller
        // must store the return value, because this method keeps no index of its own.
        val newSpeed =
            if (previousSpeed + 1 >= speeds.size) 0 else previousSpeed + 1 //loop speeds
        val speedPreset = speeds.getOrNull(newSpeed)
        if (speedPreset != null) {
            // Float formatting puts ".0" on whole values: a preset of 1 shows as "x1.0" and 1.25
            // as "x1.25".
            popup.speedLbl.text = "${Strings["player_speed"]} x$speedPreset"
            miniPlayerView?.setSpeed(speedPreset)
        }
        return newSpeed
    }

    private fun initHint(controlLayout: LineContainerLayout) {
        var wordSnippet: StyledTextView? = null
        // Waits 200 ms before asking for the PLAYER hint.
        postDelayed({
            // The first lambda starts playback, adds a copy of the speed label to the control
            // layout and returns two steps: the play button, then that copy. The second lambda
            // removes the copy and pauses.
            showHint(HintId.PLAYER, {
                miniPlayerView?.play()
                wordSnippet = speedLbl.addTextView(controlLayout)
                listOf(
                    HintPopup.Step(playButton, listOf(playButton)),
                    HintPopup.Step(wordSnippet!!, listOf(wordSnippet!!)),
                )
            }, {
                wordSnippet?.let { controlLayout.removeView(it) }
                wordSnippet = null
                miniPlayerView?.pause()
            })
        }, 200)
    }

    fun getTimeFormat(): TimeFormat {
        // Whole seconds come from integer division. Only a duration above 3600 s uses hours:
        // 3600999 ms gives 3600 and MIN_SEC, while 3601000 gives HOUR_MIN_SEC.
        val durationSeconds = (miniPlayerView?.durationMs ?: 0L) / 1000
        return if (durationSeconds > 60 * 60) TimeFormat.HOUR_MIN_SEC else TimeFormat.MIN_SEC
    }

    private fun setTimeFormat(timeFormat: TimeFormat) {}

    override fun closePopup() {
        // After the base close, the five observers registered in createControlLayout are removed,
        // so the player no longer calls into this popup.
        super.closePopup()
        miniPlayerView?.playerReadyObserver?.removeObserver(this)
        miniPlayerView?.playbackObserver?.removeObserver(this)
        miniPlayerView?.playObserver?.removeObserver(this)
        miniPlayerView?.pauseObserver?.removeObserver(this)
        miniPlayerView?.closeObserver?.removeObserver(this)
    }

    companion object {
        /**
         * The playback observer of createControlLayout in the form PlaybackProgressObserver calls:
         * unless the user is dragging (progressRef false), the bar and time label follow playback.
         */
        @JvmStatic
        fun syncProgress(progressRef: kotlin.jvm.internal.Ref.BooleanRef, seekBar: SeekBar, textView: StyledTextView, popup: PlayerPlaybackPopup) {
            // Uses the same millisecond truncation and 0 fallback as the playback observer in
            // createControlLayout.
            val progress = miniPlayerView?.positionMs?.toInt() ?: 0
            if (progressRef.element) {
                seekBar.progress = progress
                textView.text = formatTime(progress / 1000F, popup.getTimeFormat())
            }
        }

        /** A tap on the speed option moves [speedIndex] to the next of [speeds] and applies it. */
        @JvmStatic
        fun onPlaybackOptionClick(speedIndex: kotlin.jvm.internal.Ref.IntRef, speeds: List<*>, popup: PlayerPlaybackPopup, view: View) {
            // The list is cast to List<Float> without a check, so its elements must be Floats for
            // updateSpeed to work.
            @Suppress("UNCHECKED_CAST")
            speedIndex.element = popup.updateSpeed(speedIndex.element, speeds as List<Float>, popup)
        }
    }
}
