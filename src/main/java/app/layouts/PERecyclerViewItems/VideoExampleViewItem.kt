/*
 * Shows a video example card: a player with a cached thumbnail and a tinted play overlay, above an
 * English sentence and its translation with the given words highlighted. The first click on the
 * play button loads the video source; every click hides the overlay and resumes playback. The
 * overlay is shown again when playback finishes or the item is detached. The player is released
 * and cleared when the item leaves the list or the list leaves the window. After layout, the text
 * is trimmed line by line until it fits inside the card's bottom padding.
 */
package app.layouts.PERecyclerViewItems

import android.graphics.Color
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.CachedImageView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.SpacerView2
import app.layouts.StyledTextView
import app.layouts.VideoPlayerView
import app.billing.AppConstants
import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.setStrokeBackground
import com.puzzleenglish.main.R
import constraints.centerInParent
import kotlin.jvm.internal.Ref
import app.quiz.HighlightedWordData

@Keep
class VideoExampleViewItem(
    data: Any, tapCallback: Any, parent: LineContainerLayout, recyclerView: ItemRecyclerView?
) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {
    /**
     * Nullable because it is released and set to null on removal. Later uses go through ?. except
     * in the layout helper.
     */
    private var playerView: VideoPlayerView? = null
    /**
     * Puts the player at the top with a fixed aspect ratio per device type, and the text below it
     * with 24 scaled padding on each side. Text width 0 stretches between its side constraints and
     * height -2 wraps content. A vertical bias of 0 keeps shorter text at the top of the space
     * left.
     */
    private fun applyLayoutConstraints(
        item: VideoExampleViewItem,
        textView: StyledTextView,
        constraints: ConstraintSet
    ) {
        constraints.connect(item.playerView!!.getId(), 3, 0, 3)
        constraints.constrainHeight(item.playerView!!.getId(), 0)
        constraints.setDimensionRatio(
            item.playerView!!.getId(),
            if (AppConstants.IS_TABLET) "430:171" else "331:180"
        )
        constraints.connect(textView.getId(), 6, 0, 6, AppTypography.scaled(24))
        constraints.connect(textView.getId(), 7, 0, 7, AppTypography.scaled(24))
        constraints.connect(textView.getId(), 3, item.playerView!!.getId(), 4, AppTypography.scaled(24))
        constraints.connect(textView.getId(), 4, 0, 4, AppTypography.scaled(24))
        constraints.constrainWidth(textView.getId(), 0)
        constraints.constrainHeight(textView.getId(), -2)
        constraints.setVerticalBias(textView.getId(), 0.0f)
    }

    private fun playVideo(
        overlay: LineContainerLayout,
        item: VideoExampleViewItem,
        sourceLoaded: Ref.BooleanRef
    ) {
        // Only the first click loads the source; later clicks just hide the overlay and resume.
        initPlayerSource(sourceLoaded, item, overlay)
        overlay.setVisibility(View.INVISIBLE)
        item.playerView?.resume()
    }

    private fun initPlayerSource(
        source: Ref.BooleanRef,
        item: VideoExampleViewItem,
        overlay: LineContainerLayout
    ) {
        // The shared flag limits loading to once per item. It is set before loading, so a repeated
        // click cannot start a second load.
        if (!source.element) {
            source.element = true
            item.playerView?.loadSource((item.data as HighlightedWordData).videoUrl, null)
            // Keeps the overlay above whatever the player holds after loading, so it can be shown
            // again over the video.
            overlay.bringToFront()
        }
    }

    private fun removeFromPlayer(
        item: VideoExampleViewItem,
        thumb: CachedImageView
    ) {
        // Runs when the player reports ready, so the thumbnail covers the player only until then.
        item.playerView?.removeView(thumb)
    }

    override fun initUI() {
        super.initUI()
        val data = data as HighlightedWordData
        setClipToOutline(true)
        setStrokeBackground(
            AppTypography.getTextScale(), -1, AppTypography.scaled(1), Color.parseColor("#DEDEDE")
        )
        addElevation()
        val player = VideoPlayerView()
        playerView = player
        addView(player)
        val thumbnail = CachedImageView()
        val imageUrl = data.imageUrl
        CachedImageView.loadCachedData(
            thumbnail,
            imageUrl,
            CacheManager.hashUrl(data.imageUrl),
            ImageCacheType.SIMPLE_IMAGE,
            24,
        )
        playerView?.addView(thumbnail)
        val overlay = LineContainerLayout()
        overlay.setBackgroundColor(Color.parseColor("#80000000"))
        playerView?.addView(overlay)
        // Once the player is ready the thumbnail is removed; once playback ends the overlay
        // returns so the video can be replayed.
        playerView?.playerReadyCallback = { removeFromPlayer(this, thumbnail) }
        playerView?.playerPlaybackFinishedCallback = { showContainer(overlay) }
        overlay.addView(SpacerView2(0.5f))
        // Shared by every click on this item's play button to remember whether the source has been
        // loaded.
        val sourceLoaded = Ref.BooleanRef()
        val playButton = CachedImageView(R.drawable.ic_play, true)
        playButton.setOnClickListener { view -> playVideoOnClick(overlay, this, sourceLoaded, view) }
        overlay.addView(playButton)
        overlay.centerInParent(playButton)
        val englishText = AppUtils.unescapeHtml(data.textEn)
        val translationText = AppUtils.unescapeHtml(data.textRu)
        // Span offsets come from the joined string. For example, an English text of length 8 and a
        // translation of length 5 give English 0 until 8, the newline at 8, and the translation 9
        // until 14, the full length.
        val fullText = englishText + "\n" + translationText
        val englishLength = englishText.length
        val translationEnd = englishLength + 1 + translationText.length
        val spannable = SpannableString(fullText)
        spannable.setSpan(ForegroundColorSpan(Color.parseColor("#111111")), 0, englishLength, 0)
        spannable.setSpan(ForegroundColorSpan(Color.parseColor("#878787")), englishLength + 1, translationEnd, 0)
        spannable.setSpan(FontSpan(FontWeight.MEDIUM, 20), 0, englishLength, 0)
        spannable.setSpan(FontSpan(FontWeight.REGULAR, 16), englishLength + 1, translationEnd, 0)
        // Each highlighted word is searched in the whole joined string, so a match may land in
        // either line. An empty word is skipped.
        if (data.highlightedWordEn.length > 0) {
            val ranges = AppUtils.indexesOf(fullText, data.highlightedWordEn).flatMap { index ->
                val start = index.toInt()
                listOf(Pair(start, data.highlightedWordEn.length + start))
            }
            for (range in ranges) {
                // Ranges outside the text are skipped, so a negative index or a match running past
                // the end never reaches setSpan.
                if (range.first >= 0 && range.second <= spannable.length) {
                    spannable.setSpan(
                        ForegroundColorSpan(Color.parseColor("#3E59B9")),
                        range.first,
                        range.second,
                        0
                    )
                }
            }
        }
        if (data.highlightedWordRu.length > 0) {
            val ranges = AppUtils.indexesOf(fullText, data.highlightedWordRu).flatMap { index ->
                val start = index.toInt()
                listOf(Pair(start, data.highlightedWordRu.length + start))
            }
            for (range in ranges) {
                if (range.first >= 0 && range.second <= spannable.length) {
                    spannable.setSpan(
                        ForegroundColorSpan(Color.parseColor("#3E59B9")),
                        range.first,
                        range.second,
                        0
                    )
                }
            }
        }
        val textView = StyledTextView()
        textView.setEllipsize(TextUtils.TruncateAt.END)
        textView.setText(spannable)
        addView(textView)
        // Trimming waits for a layout pass; see trimLinesToFit.
        calcLinesCount(
            textView,
            this,
        )
        val constraints = ConstraintSet()
        constraints.clone(this)
        applyLayoutConstraints(this, textView, constraints)
        constraints.applyTo(this)
    }

    override fun itemDetached() {
        super.itemDetached()
        playerView?.pause()
        // Pausing and then firing the finished callback shows the overlay again, so a reattached
        // item shows its play button.
        playerView?.playerPlaybackFinishedCallback?.invoke()
    }

    override fun itemRemovedFromRecyclerView() {
        super.itemRemovedFromRecyclerView()
        // Clearing the field turns later ?. calls on the player into no-ops.
        playerView?.release()
        playerView = null
    }

    override fun recyclerViewDetachedFromWindow() {
        super.recyclerViewDetachedFromWindow()
        // Repeats the cleanup done on removal; if it already ran, playerView is null and nothing
        // happens.
        playerView?.release()
        playerView = null
    }

    companion object {
        // Drops one line at a time until the text fits above the bottom padding.
        fun trimLinesToFit(
            textView: StyledTextView,
            item: VideoExampleViewItem,
        ) {
            // Compares the text's bottom with the item's bottom minus 24 scaled padding. Each pass
            // sets max lines to one fewer than currently laid out and posts another check, so
            // trimming spans several layout passes, e.g. 5 lines become 4, then 3, until the
            // bottom fits.
            if (textView.getBottom() > item.getBottom() - AppTypography.scaled(24)) {
                textView.setMaxLines(textView.getLineCount() - 1)
                calcLinesCount(
                    textView,
                    item,
                )
            }
        }

        private fun showContainer(overlay: LineContainerLayout) {
            overlay.setVisibility(View.VISIBLE)
        }

        @JvmStatic
        fun playVideoOnClick(
            overlay: LineContainerLayout,
            item: VideoExampleViewItem,
            sourceLoaded: Ref.BooleanRef,
            view: View
        ) {
            // Static entry point for the click listener; it passes the item both as receiver and
            // as argument because playVideo takes the item as a parameter.
            item.playVideo(overlay, item, sourceLoaded)
        }

        private fun calcLinesCount(
            textView: StyledTextView,
            item: VideoExampleViewItem,
        ) {
            // Posting defers the check until the view has been laid out, so getBottom and
            // getLineCount return measured values.
            textView.post { trimLinesToFit(textView, item) }
        }
    }
}
