/*
 * Builds a bottom player bar for a Podcast or a Book and attaches it to the activity's
 * tertiaryContainer, pinned to that container's bottom. A MediaPlaybackController for the item
 * receives the bar's events, and its callback turns each PlaybackEvent into icon, progress and
 * title updates plus observer notifications. Positions and durations combine book data with the
 * player's own position. Progress is saved to Catalog or GenreCatalog by updateProgress. When an
 * audio file completes, playNextOrFinish either moves a book to its next file through
 * applyPlaybackSpeed or saves the item as finished. Without an activity container nothing is built
 * and player stays null, so every delegating member falls back to its default.
 */
package app.layouts

import android.graphics.Color
import android.text.TextUtils
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.Book
import app.evsator.BookAudio
import app.evsator.Catalog
import app.evsator.GenreCatalog
import app.evsator.Podcast
import app.billing.AppActions
import app.billing.ObserverRegistry
import app.callbacks2.AppTypography
import app.callbacks2.MediaPlaybackController
import player.PlayerHolder
import app.ui.util.AbstractDecoder
import com.puzzleenglish.main.R

class MiniPlayerView(data: Any) : LineContainerLayout(height = (AppTypography.dividerSpacing.value).toInt()) {
    constructor(book: Book) : this(book as Any)

    /**
     * Notified from the player callback: playObserver on onPlay, pauseObserver on onPause,
     * playbackObserver on every onProgress and playerReadyObserver on onReady.
     */
    val playObserver = ObserverRegistry()
    val pauseObserver = ObserverRegistry()
    val closeObserver = ObserverRegistry()
    val playbackObserver = ObserverRegistry()
    val playerReadyObserver = ObserverRegistry()

    var podcast: Podcast? = null
        private set
    var book: Book? = null
        private set
    var player: MediaPlaybackController? = null
        private set

    /**
     * Set by applyPlaybackSpeed. The book is reloaded into the player only when the section name
     * from currentAudio differs from this one.
     */
    var currentSection: BookAudio? = null

    init {
        // Data of any other type leaves both podcast and book null, so player also stays null.
        when (data) {
            is Podcast -> podcast = data
            is Book -> book = data
        }

        val root = AppActions.activity?.tertiaryContainer
        if (root != null) {
            elevation = 15f

            // Swallow clicks so they do not reach the views below the bar
            setOnClickListener { }
            root.addView(this)
            // The connection is applied after addView, because the cloned ConstraintSet must
            // already contain this view's id to constrain it.
            ConstraintSet().apply {
                clone(root)
                connect(id, ConstraintSet.BOTTOM, root.id, ConstraintSet.BOTTOM)
                applyTo(root)
            }

            val progressBar = HorizontalProgressBar(
                startColor = Color.parseColor("#DEDEDE"),
                endColor = Color.parseColor("#3E59B9")
            ).apply {
                setProgress(0)
            }
            addView(progressBar)

            val title = StyledTextView().apply {
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
                textSize = 14f
                setTextColor(Color.parseColor("#111111"))
            }
            addView(title)

            val playClick = LineContainerLayout(
                (AppTypography.dividerSpacing.value).toInt() - AppTypography.scaled(10)
            ).apply {
                setOnClickListener(ClickHandler(4, this@MiniPlayerView))
            }
            addView(playClick)

            val playIcon = CachedImageView(R.drawable.ic_player_bar_play, true).apply {
                setColorFilter(Color.parseColor("#100D3E"))
            }
            playClick.addView(playIcon)
            AbstractDecoder.constrainEndMargin(playClick, playIcon, AppTypography.scaled(12))
            AbstractDecoder.constrainBottomMargin(playClick, playIcon, 0)

            val closeClick = LineContainerLayout(
                (AppTypography.dividerSpacing.value).toInt() - AppTypography.scaled(10)
            ).apply {
                setOnClickListener { PlayerHolder.handleClick() }
            }
            addView(closeClick)

            val closeIcon = CachedImageView(R.drawable.ic_player_bar_close, true).apply {
                setColorFilter(Color.parseColor("#100D3E"))
            }
            closeClick.addView(closeIcon)
            AbstractDecoder.constrainStartMargin(closeClick, closeIcon, AppTypography.scaled(12))
            AbstractDecoder.constrainBottomMargin(closeClick, closeIcon, 0)

            applyConstraintScope(this) {
                progressBar.constrainAtBottomStartEnd(end = 0)
                closeClick.constrainHorizontally(start = 0)
                playClick.constrainHorizontally(end = 0)
                title.centerOnContainer()
            }

            // Only one of podcast or book can be set, since both come from the same data object.
            player = when {
                podcast != null -> MediaPlaybackController(podcast!!)
                book != null -> MediaPlaybackController(book!!)
                else -> null
            }
            player?.setCallback { events ->
                when (events) {
                    is PlaybackEvent.onPlay -> playIcon.setImageDrawable(
                        R.drawable.ic_popup_pause
                    )

                    is PlaybackEvent.onPause -> playIcon.setImageDrawable(
                        R.drawable.ic_player_bar_play
                    )

                    is PlaybackEvent.onProgress -> {
                        // A null or zero duration is skipped to avoid dividing by zero.
                        // Multiplying before dividing keeps integer precision: position 30000 of
                        // 120000 gives 3000000 / 120000 = 25.
                        if (events.durationMs != null && events.durationMs.toInt() != 0)
                            progressBar.setProgress(
                                (events.positionMs * 100L / events.durationMs).toInt()
                            )
                    }

                    is PlaybackEvent.onTitle -> title.text = events.value
                    is PlaybackEvent.onError -> {}
                    is PlaybackEvent.onCompleted -> {}
                    is PlaybackEvent.onReady -> playerReadyObserver.notifyObservers()
                }
                // The player screen and the reader follow playback; a pause keeps the position.
                when (events) {
                    is PlaybackEvent.onPlay -> playObserver.notifyObservers()
                    is PlaybackEvent.onPause -> {
                        pauseObserver.notifyObservers()
                        // A pause that leaves the player paused saves the current position, not
                        // the end.
                        if (player?.isPaused == true) updateProgress(false)
                    }
                    is PlaybackEvent.onProgress -> playbackObserver.notifyObservers()
                    is PlaybackEvent.onCompleted -> playNextOrFinish()
                    else -> {}
                }
            }

            // This is the initial text only; it is replaced when an onTitle event arrives.
            title.text = (podcast?.getPubDate() ?: book?.subtitle ?: "")
        }
    }

    /**
     * For a book, pageCount is counted as seconds, so 3600 gives 3600000 ms. Otherwise the
     * player's duration is used, with negative values clamped to 0, and 0 is returned when there
     * is no player.
     */
    val durationMs: Long get() {
        return book?.pageCount?.toLong()?.times(1000L) ?: player?.getDuration()?.coerceAtLeast(0L) ?: 0L
    }

    val localPositionMs: Long get() = player?.getPosition() ?: 0L

    // Time of the book's sections before the current one plus the position inside it
    val positionMs: Long get() {
        // getElapsedTime(section, false) is taken as seconds. For example, 120 s of earlier
        // sections plus a player position of 5000 ms gives 125000 ms.
        val accumulatedMs = book?.let { it.getElapsedTime(it.currentAudio()?.first, false).toLong() * 1000L } ?: 0L
        return accumulatedMs + (player?.getPosition() ?: 0L)
    }

    fun setSpeed(speed: Float) {
        player?.setSpeed(speed)
    }

    val speed: Float get() {
        return player?.getSpeed() ?: 1f
    }

    fun pause() {
        player?.pause()
    }

    fun play() {
        player?.play()
    }

    fun resume() = play()

    /**
     * For a book, the value is stored in playbackTime, and book.currentAudio() then yields the
     * section and the offset within it. The book is reloaded and played only when the section name
     * changes. For a podcast, the value is passed straight to seekTo.
     */
    fun applyPlaybackSpeed(playbackSpeed: Float) {
        if (book != null) {
            val book = book!!
            book.playbackTime = playbackSpeed
            val currentAudioPair = book.currentAudio()
            if (currentAudioPair != null) {
                val section = currentAudioPair.first
                if (section.name != currentSection?.name) {
                    currentSection = section
                    player?.loadBook(book)
                    player?.play()
                }
                // The seek runs on every call, including right after a reload, so playback starts
                // at the offset.
                player?.seekTo(currentAudioPair.second.toFloat())
            }
        } else {
            player?.seekTo(playbackSpeed)
        }
    }

    /** The audio file ended: a book goes on with its next file; at the end the item is kept as finished. */
    private fun playNextOrFinish() {
        // next is getElapsedTime(current section, true). If it is below the same value for the
        // last entry in bookAudios, it becomes the new playbackTime through applyPlaybackSpeed.
        // Otherwise, and always for a podcast, the item is saved as finished.
        val book = this.book
        val next = book?.currentAudio()?.first?.let { book.getElapsedTime(it, true) }
        if (book != null && next != null && next < book.getElapsedTime(book.bookAudios.lastOrNull(), true)) {
            applyPlaybackSpeed(next)
        } else {
            updateProgress(true)
        }
    }

    /**
     * With toEnd the saved position equals the full length. For a podcast, durationMs 90500 saves
     * 90.5 of 90.5. For a book, pageCount is used, which matches durationMs. Only one branch runs,
     * since podcast and book are never both set.
     */
    fun updateProgress(toEnd: Boolean) {
        podcast?.let { podcast ->
            val durationSec = durationMs / 1000F
            val positionSec = if(toEnd) durationSec else positionMs / 1000F
            Catalog.getDefaultCatalog().updateProgress(podcast, positionSec, durationSec)
        }
        book?.let { book ->
            val positionSec = if(toEnd) book.pageCount.toFloat() else positionMs / 1000F
            if (!toEnd) player?.getPosition()
            GenreCatalog.getAll().saveBookProgress(book, positionSec)
        }
    }

}
