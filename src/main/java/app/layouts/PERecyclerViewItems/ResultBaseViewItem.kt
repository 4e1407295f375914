/*
 * Builds a result card for a recycler list: a thin coloured bar for correct or wrong, a text
 * column and a media block (audio, image or video), laid out with ConstraintSet. Wide layouts
 * place the media at the top right with the text beside it, and narrow ones stack the media above
 * the text. Subclasses supply both content containers and the correct flag, and initUI creates
 * them and then ties everything together. The media helpers add their container to the given
 * parent, then clone the parent's constraints, set only that child and apply them back. One video
 * player is kept per item: it is released when a new one is built or the item leaves the list, and
 * paused when the item is detached.
 */
package app.layouts.PERecyclerViewItems

import android.graphics.Color
import app.audio.AudioPlayerManager
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.constraintlayout.widget.ConstraintSet.WRAP_CONTENT
import app.layouts.CachedImageView
import app.layouts.DividerView
import app.layouts.InteractiveTextView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.SpacerView2
import app.layouts.SpanDimens
import app.layouts.StyledTextView
import app.layouts.VideoPlayerView
import audio.AudioButton
import com.puzzleenglish.main.R
import app.billing.DeviceInfo
import app.billing.ImageCacheType
import app.billing.TimeFormat
import app.billing.AppUtils.formatTime
import app.ui.util.AbstractDecoder
import app.quiz.TextLayoutData
import app.callbacks2.cornerRadius as backgroundCornerRadius
import app.callbacks2.getColumnSpacing
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor

/**
 * Abstract list item whose subclasses decide the text content, the non-text content and whether
 * the result counts as correct; the shared helpers build and constrain the pieces.
 */
@Keep
abstract class ResultBaseViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout,
    recyclerView: ItemRecyclerView
) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {

    /**
     * Current video player, or null; createVideoPlayer replaces it and the lifecycle overrides
     * pause or release it.
     */
    private var playerView: VideoPlayerView? = null

    /**
     * Tints the given parent container and makes this item span its full width while wrapping its
     * height.
     */
    init {
        parent.setBackgroundColor(Color.parseColor("#F3F7FC"))
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /** The forms with this item as the parent, as TestResultViewItem calls them. */
    fun createAudioContent(audioUrl: String): LineContainerLayout = createAudioContent(this, audioUrl)

    fun createImageContent(imageUrl: String, imageId: String, imageCacheType: ImageCacheType): LineContainerLayout =
        createImageContent(this, imageUrl, imageId, imageCacheType)

    fun createComplexTextLayout(textLayouts: List<LineContainerLayout>): LineContainerLayout =
        createComplexTextLayout(this, textLayouts)

    /**
     * Adds an AudioButton for the URL inside a new container on the parent. In the wide layout the
     * container is 30% of the parent's width with a 16:9 height. In the narrow layout it stretches
     * edge to edge and the button sits 24 scaled below its top and 36 above its bottom.
     */
    fun createAudioContent(
        parent: LineContainerLayout,
        audioUrl: String
    ): LineContainerLayout {
        // Read once so the button placement and the container sizing use the same layout mode.
        val isWideLayout = DeviceInfo.isWideLayout
        val audioContainer = LineContainerLayout()
        parent.addView(audioContainer)

        val audioView = AudioButton()
        audioView.url = audioUrl
        audioContainer.addView(audioView)

        if (isWideLayout) {
            AbstractDecoder.centerInParent(audioContainer, audioView)
        } else {
            val constraints = ConstraintSet()
            constraints.clone(audioContainer)
            constraints.connect(audioView.id, TOP, PARENT_ID, TOP, 24.scaled())
            constraints.connect(audioView.id, BOTTOM, PARENT_ID, BOTTOM, 36.scaled())
            constraints.centerHorizontally(audioView.id, PARENT_ID)
            constraints.applyTo(audioContainer)
        }

        // Cloning after addView makes sure the new container is among the parent's children that
        // the set copies and applies.
        val builder = ConstraintSet()
        builder.clone(parent)
        if (isWideLayout) {
            // Wide layout: the audio block takes 30% of the width.
            builder.constrainWidth(audioContainer.id, MATCH_CONSTRAINT)
            builder.constrainPercentWidth(audioContainer.id, 0.3f)
            // The height follows the width through the ratio, for example a 300 px wide block
            // becomes about 169 px tall.
            builder.constrainHeight(audioContainer.id, MATCH_CONSTRAINT)
            builder.setDimensionRatio(audioContainer.id, "16:9")
        } else {
            builder.connect(audioContainer.id, START, PARENT_ID, START)
            builder.connect(audioContainer.id, END, PARENT_ID, END)
            builder.constrainWidth(audioContainer.id, MATCH_CONSTRAINT)
        }
        builder.applyTo(parent)

        return audioContainer
    }

    /**
     * Stacks the given text layouts in a new wrap-content container on the parent, with 24 scaled
     * above the first block and below the last. An empty list makes first() throw.
     */
    fun createComplexTextLayout(
        parent: LineContainerLayout,
        textLayouts: List<LineContainerLayout>
    ): LineContainerLayout {
        val isWideLayout = DeviceInfo.isWideLayout
        val prevTextContainer = LineContainerLayout(height = WRAP_CONTENT)
        parent.addView(prevTextContainer)

        val textViewIds = ArrayList<Int>()
        for (line in textLayouts) {
            textViewIds.addAll(listOf(line.id))
        }

        for (textView in textLayouts) {
            prevTextContainer.addView(textView)
        }

        // Gap between neighbouring blocks: 12 scaled in the wide layout and 16 in the narrow one.
        val spacing = (if (isWideLayout) 12 else 16).scaled()

        val builder = ConstraintSet()
        builder.clone(prevTextContainer)

        if (textViewIds.size > 1) {
            // Vertical chain of all text blocks.
            builder.createVerticalChain(PARENT_ID, TOP, PARENT_ID, 4, textViewIds.toIntArray(), null, 0)

            // Inner blocks get the spacing on both sides, so with three narrow blocks each joint
            // gets 16 bottom plus 16 top scaled, while the outer edges keep 24.
            textViewIds.forEachIndexed { index, id ->
                builder.setMargin(id, TOP, if (index == 0) 24.scaled() else spacing)
                builder.setMargin(id, BOTTOM, if (index == textViewIds.lastIndex) 24.scaled() else spacing)
            }
        } else {
            builder.connect(textViewIds.first(), TOP, PARENT_ID, TOP, 24.scaled())
            builder.connect(textViewIds.first(), BOTTOM, PARENT_ID, BOTTOM, 24.scaled())
        }

        builder.applyTo(prevTextContainer)

        // Dividers between text blocks only in the narrow layout.
        if (!isWideLayout) {
            // Runs once per adjacent pair, so three blocks give indices 0 and 1 and two dividers,
            // and a single block runs no iterations.
            for (index in 0..(textViewIds.size - 2)) {
                val startId = textViewIds.getOrNull(index)
                val endId = textViewIds.getOrNull(index + 1)

                if (startId == null || endId == null) continue

                val divider = DividerView()
                prevTextContainer.addView(divider)

                // A fresh clone per divider includes the divider just added, which an earlier set
                // would not know about.
                val dividerConstraints = ConstraintSet()
                dividerConstraints.clone(prevTextContainer)
                // Place the divider between the bottom of one block and the top of the next.
                dividerConstraints.center(divider.id, startId, BOTTOM, 0, endId, TOP, 0, 0.5f)
                dividerConstraints.applyTo(prevTextContainer)
            }
        }

        return prevTextContainer
    }

    /**
     * Adds a cached image inside a new container on the parent. The height is always 16:9 of the
     * width, and the width is 30% of the parent when wide or edge to edge when narrow.
     */
    fun createImageContent(
        parent: LineContainerLayout,
        imageUrl: String,
        imageId: String,
        imageCacheType: ImageCacheType
    ): LineContainerLayout {
        val isWideLayout = DeviceInfo.isWideLayout
        val imageContainer = LineContainerLayout()
        if (isWideLayout) {
            // With clipToOutline the image is cut to the rounded white background in the wide
            // layout.
            imageContainer.setCornerRadiusAndColor(backgroundCornerRadius(), Color.WHITE)
            imageContainer.clipToOutline = true
        }
        parent.addView(imageContainer)

        val image = CachedImageView()
        image.loadCachedData(imageUrl, imageId, imageCacheType)
        imageContainer.addView(image)

        val builder = ConstraintSet()
        builder.clone(parent)

        if (isWideLayout) {
            builder.constrainWidth(imageContainer.id, MATCH_CONSTRAINT)
            builder.constrainPercentWidth(imageContainer.id, 0.3f)
        } else {
            builder.connect(imageContainer.id, START, PARENT_ID, START)
            builder.connect(imageContainer.id, END, PARENT_ID, END)
            builder.constrainWidth(imageContainer.id, MATCH_CONSTRAINT)
        }
        builder.constrainHeight(imageContainer.id, MATCH_CONSTRAINT)
        builder.setDimensionRatio(imageContainer.id, "16:9")
        builder.applyTo(parent)

        return imageContainer
    }

    abstract fun createNonTextContentLayout(): LineContainerLayout

    abstract fun createTextContentLayout(): LineContainerLayout

    /**
     * Builds a wrap-content column of text lines that is not attached to any parent; the caller
     * adds it. Each entry gives one disabled InteractiveTextView with its font, size, colour and
     * spans, plus an optional grey "n." counter. An empty list makes first() throw.
     */
    fun createTextLayout(
        strings: List<TextLayoutData>,
        textPadding: Int
    ): LineContainerLayout {
        val textContainer = LineContainerLayout(height = WRAP_CONTENT)
        val textViewIds = ArrayList<Int>()

        for (data in strings) {
            val text = data.string
            val textColor = data.color
            val textFontType = data.fontType
            val textFontSize = data.textSize
            val lineSpans = data.ranges
            val lineNumber = data.counter

            var lineCounterView: StyledTextView? = null

            if (lineNumber != null) {
                val counterView = StyledTextView("$lineNumber.")
                lineCounterView = counterView
                counterView.textSize = 16f
                counterView.setTextColor(Color.parseColor("#878787"))
                textContainer.addView(counterView)
            }

            val textView = InteractiveTextView("")
            textView.setFont(textFontType)
            textView.setTextSize(textFontSize)
            textView.setTextColor(textColor)
            textView.isEnabled = false
            textView.setSpannedText(text, lineSpans ?: emptyList())

            textContainer.addView(textView)
            textViewIds.add(textView.id)

            // Each line clones the container again so the views added for this entry are included.
            val builder = ConstraintSet()
            builder.clone(textContainer)

            // The 40 scaled start margin leaves a left column where the counter is placed.
            builder.connect(textView.id, START, PARENT_ID, START, 40.scaled())
            builder.connect(textView.id, END, PARENT_ID, END, getColumnSpacing())
            builder.constrainWidth(textView.id, MATCH_CONSTRAINT)
            builder.constrainHeight(textView.id, WRAP_CONTENT)

            if (lineCounterView != null) {
                // The line number sits to the left of the text, aligned with its first line.
                builder.connect(lineCounterView.id, TOP, textView.id, TOP, SpanDimens.HAIRLINE_WIDTH * 2)
                // The counter's end sits 8 scaled minus twice EDGE_PADDING before the text's
                // start, and its top is two hairlines below the text's top.
                builder.connect(
                    lineCounterView.id,
                    END,
                    textView.id,
                    START,
                    8.scaled() - SpanDimens.EDGE_PADDING * 2
                )
            }

            builder.applyTo(textContainer)
        }

        val builder = ConstraintSet()
        builder.clone(textContainer)

        // Each joint gets half of textPadding on both sides, so 20 gives 10 plus 10 between lines,
        // while an odd 15 gives 7 plus 7. The outer edges get 0. strings.lastIndex matches the
        // last id because each entry adds exactly one id.
        if (textViewIds.size > 1) {
            builder.createVerticalChain(PARENT_ID, TOP, PARENT_ID, 4, textViewIds.toIntArray(), null, 0)

            textViewIds.forEachIndexed { index, id ->
                builder.setMargin(id, TOP, if (index == 0) 0 else (textPadding / 2))
                builder.setMargin(id, BOTTOM, if (index == strings.lastIndex) 0 else (textPadding / 2))
            }
        } else {
            builder.connect(textViewIds.first(), TOP, PARENT_ID, TOP)
            builder.connect(textViewIds.first(), BOTTOM, PARENT_ID, BOTTOM)
        }

        builder.applyTo(textContainer)

        return textContainer
    }

    /**
     * Builds a 16:9 video block on the parent. It shows a poster, a half-transparent overlay with
     * a play button, an optional half-speed button and an optional duration badge. The source is
     * loaded on the first play, and the returned view is also kept in playerView.
     */
    fun createVideoPlayer(
        parent: LineContainerLayout,
        videoSource: String,
        imageUrl: String,
        imageId: String,
        imageCacheType: ImageCacheType,
        isTurtleSlow: Boolean,
        videoDuration: Float? = null
    ): VideoPlayerView {
        val isWideLayout = DeviceInfo.isWideLayout
        // Releasing the old player first means only one player per item is held at a time.
        playerView?.release()
        playerView = null

        playerView = VideoPlayerView()
        // Tapping the video pauses it, and the pause callback then brings the overlay back.
        playerView?.setOnClickListener {
            playerView?.pause()
        }
        if (isWideLayout) {
            playerView?.setCornerRadiusAndColor(backgroundCornerRadius(), Color.WHITE)
            playerView?.clipToOutline = true
        }
        parent.addView(playerView)

        val posterImage = CachedImageView()
        posterImage.loadCachedData(imageUrl, imageId, imageCacheType)
        playerView?.addView(posterImage)

        val overlayContainer = LineContainerLayout()
        overlayContainer.setBackgroundColor(Color.parseColor("#80000000"))
        playerView?.addView(overlayContainer)

        var durationContainer: LineContainerLayout? = null

        // The badge is 75 scaled wide and shows a 16 scaled clock icon with 10 scaled padding.
        // Next to the icon sits the duration, formatted with the SEC_MSEC time format.
        if (videoDuration != null) {
            val container = LineContainerLayout(75.scaled(), WRAP_CONTENT)
            durationContainer = container
            container.setCornerRadiusAndColor(12.scaled(), Color.parseColor("#80000000"))
            overlayContainer.addView(container)

            val durationIconImageView = CachedImageView(R.drawable.ic_clock)
            durationIconImageView.setColorFilter(Color.parseColor("#DEDEDE"))
            container.addView(durationIconImageView)

            val durationText = StyledTextView(formatTime(videoDuration, TimeFormat.SEC_MSEC))
            durationText.textSize = 12f
            durationText.setTextColor(Color.parseColor("#DEDEDE"))
            container.addView(durationText)

            val builder = ConstraintSet()
            builder.clone(container)
            builder.connect(durationIconImageView.id, START, PARENT_ID, START, 10.scaled())
            builder.connect(durationIconImageView.id, TOP, PARENT_ID, TOP, 10.scaled())
            builder.connect(durationIconImageView.id, BOTTOM, PARENT_ID, BOTTOM, 10.scaled())
            builder.constrainWidth(durationIconImageView.id, 16.scaled())
            builder.constrainHeight(durationIconImageView.id, 16.scaled())
            builder.connect(durationText.id, START, durationIconImageView.id, END, 6.scaled())
            builder.centerVertically(durationText.id, durationIconImageView.id)
            builder.constrainWidth(durationText.id, WRAP_CONTENT)
            builder.constrainHeight(durationText.id, WRAP_CONTENT)
            builder.applyTo(container)
        }

        // The poster is removed once the player is ready.
        playerView?.playerReadyCallback = {
            playerView?.removeView(posterImage)
        }

        // Both finishing and pausing show the overlay again so its play buttons can be reached.
        playerView?.playerPlaybackFinishedCallback = {
            overlayContainer.visibility = View.VISIBLE
        }

        playerView?.playerPauseCallback = {
            overlayContainer.visibility = View.VISIBLE
        }

        // The play buttons are placed on either side of this spacer when both are shown.
        val spacer = SpacerView2(0.5f)
        overlayContainer.addView(spacer)

        // Guards loadSource so only the first tap loads the video, and later taps just resume it.
        var videoHasBeenSet = false

        fun playerViewInitSource() {
            if (!videoHasBeenSet) {
                videoHasBeenSet = true
                playerView?.loadSource(videoSource, null)
                // Show video controls after player view is initialised.
                overlayContainer.bringToFront()
            }
        }

        // Shared by both buttons: it loads the source if needed, hides the overlay, sets the speed
        // and resumes playback, so the turtle button plays at 0.5.
        fun playVideo(speed: Float) {
            playerViewInitSource()
            overlayContainer.visibility = View.INVISIBLE
            playerView?.speed = speed
            playerView?.resume()
        }

        val normalSpeed = CachedImageView(R.drawable.ic_play, true)

        normalSpeed.setOnClickListener {
            playVideo(1f)
        }

        overlayContainer.addView(normalSpeed)

        var halfSpeed: CachedImageView? = null

        if (isTurtleSlow) {
            val turtleButton = CachedImageView(R.drawable.ic_turtle)
            halfSpeed = turtleButton
            turtleButton.layoutParams = ViewGroup.LayoutParams(24.scaled(), 24.scaled())
            turtleButton.setOnClickListener {
                playVideo(0.5f)
            }
            overlayContainer.addView(turtleButton)
        }

        val overlayContainerConstraints = ConstraintSet()
        overlayContainerConstraints.clone(overlayContainer)

        // With two buttons, each sits 12 scaled from the spacer on its own side; otherwise the
        // single play button is centred.
        if (halfSpeed != null) {
            overlayContainerConstraints.connect(normalSpeed.id, END, spacer.id, START, 12.scaled())
            overlayContainerConstraints.centerVertically(normalSpeed.id, PARENT_ID)
            overlayContainerConstraints.connect(halfSpeed.id, START, spacer.id, END, 12.scaled())
            overlayContainerConstraints.centerVertically(halfSpeed.id, PARENT_ID)
        } else {
            overlayContainerConstraints.centerHorizontally(normalSpeed.id, PARENT_ID)
            overlayContainerConstraints.centerVertically(normalSpeed.id, PARENT_ID)
        }

        // The duration badge goes in the top-right corner, inset by the column spacing.
        if (durationContainer != null) {
            overlayContainerConstraints.connect(durationContainer.id, END, PARENT_ID, END, getColumnSpacing())
            overlayContainerConstraints.connect(durationContainer.id, TOP, PARENT_ID, TOP, getColumnSpacing())
        }

        overlayContainerConstraints.applyTo(overlayContainer)

        // The player uses the same sizing as the image block: 30% of the width when wide or full
        // width when narrow, always at 16:9.
        val parentConstraints = ConstraintSet()
        parentConstraints.clone(parent)
        if (isWideLayout) {
            parentConstraints.constrainWidth(playerView!!.id, MATCH_CONSTRAINT)
            parentConstraints.constrainPercentWidth(playerView!!.id, 0.3f)
        } else {
            parentConstraints.connect(playerView!!.id, START, PARENT_ID, START)
            parentConstraints.connect(playerView!!.id, END, PARENT_ID, END)
            parentConstraints.constrainWidth(playerView!!.id, MATCH_CONSTRAINT)
        }
        parentConstraints.constrainHeight(playerView!!.id, MATCH_CONSTRAINT)
        parentConstraints.setDimensionRatio(playerView!!.id, "16:9")
        parentConstraints.applyTo(parent)

        return playerView!!
    }

    /**
     * Creates the text content before the bar and the media so the subclass container is already
     * added when the shared constraints are set. The card is clipped to a white rounded
     * background.
     */
    override fun initUI() {
        super.initUI()
        val isWideLayout = DeviceInfo.isWideLayout
        setClipToOutline(true)
        setCornerRadiusAndColor(backgroundCornerRadius(), Color.WHITE)
        val textContainer = createTextContentLayout()

        // Zero height plus top and bottom connections stretch the 4 scaled bar over the card's
        // full height, green when correct and red otherwise.
        val resultIndicatorView = LineContainerLayout(4.scaled(), 0)
        resultIndicatorView.setBackgroundColor(Color.parseColor(if (isResultCorrect()) "#3CBB5F" else "#E34034"))
        addView(resultIndicatorView)

        val nonTextContainer = createNonTextContentLayout()

        var spacer: LineContainerLayout? = null
        // In the wide layout a transparent 20 scaled spacer is pinned below the media block, which
        // leaves room under it.
        if (isWideLayout) {
            val spacerView = LineContainerLayout(height = 20.scaled())
            spacer = spacerView
            spacerView.setBackgroundColor(Color.TRANSPARENT)
            addView(spacerView)
        }

        val builder = ConstraintSet()
        builder.clone(this)
        builder.connect(resultIndicatorView.id, START, PARENT_ID, START)
        builder.connect(resultIndicatorView.id, TOP, PARENT_ID, TOP)
        builder.connect(resultIndicatorView.id, BOTTOM, PARENT_ID, BOTTOM)
        // The media goes 20 scaled in from the top-right corner, and the text fills from the
        // card's start to the media's start.
        if (isWideLayout) {
            // Wide layout: non-text content on the right, text to its left.
            builder.connect(nonTextContainer.id, END, PARENT_ID, END, 20.scaled())
            builder.connect(nonTextContainer.id, TOP, PARENT_ID, TOP, 20.scaled())
            if (spacer != null) {
                builder.connect(spacer.id, TOP, nonTextContainer.id, BOTTOM)
            }
            builder.connect(textContainer.id, START, PARENT_ID, START)
            builder.connect(textContainer.id, END, nonTextContainer.id, START)
            builder.connect(textContainer.id, TOP, PARENT_ID, TOP)
            builder.constrainWidth(textContainer.id, MATCH_CONSTRAINT)
            builder.constrainHeight(textContainer.id, WRAP_CONTENT)
        } else {
            // Narrow: the media block is at the top and the text column hangs from its bottom.
            builder.connect(nonTextContainer.id, TOP, PARENT_ID, TOP)
            builder.connect(textContainer.id, TOP, nonTextContainer.id, BOTTOM)
        }
        builder.applyTo(this)
    }

    abstract fun isResultCorrect(): Boolean

    /**
     * Stops shared audio and pauses the video. The finished callback is invoked so the overlay and
     * play buttons show again, while the player itself is kept.
     */
    override fun itemDetached() {
        super.itemDetached()
        AudioPlayerManager.stop()
        playerView?.pause()
        playerView?.playerPlaybackFinishedCallback?.invoke()
    }

    /**
     * Leaving the list frees the player and drops the reference, so a later createVideoPlayer
     * starts fresh.
     */
    override fun itemRemovedFromRecyclerView() {
        super.itemRemovedFromRecyclerView()
        AudioPlayerManager.stop()
        playerView?.release()
        playerView = null
    }

    /**
     * When the whole list leaves the window, the player is released as well.
     */
    override fun recyclerViewDetachedFromWindow() {
        super.recyclerViewDetachedFromWindow()
        playerView?.release()
        playerView = null
    }
}
