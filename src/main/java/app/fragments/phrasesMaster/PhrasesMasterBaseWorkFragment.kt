/*
 * Runs a phrase-practice game screen that subclasses complete with their own work area. initUI
 * builds a scroll view and line container, then startDownload checks the pieces limit: if allowed,
 * it loads a new PracticeSession; if refused, it shows a shop popup; if it fails, it offers a
 * retry. Once loaded, showNextVideoPiece resets the layout, releases the previous player and asks
 * the session for the next phrase. Each piece then gets a phrase layout, a video player and a
 * dimmed overlay that the player-finished callback reveals. playerView and playerBlackView are
 * rebuilt per piece, while game is set once per successful load.
 */
package app.fragments.phrasesMaster

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.GameType
import app.evsator.PhraseMasterLoader
import app.evsator.PracticeSession
import app.evsator.SourceKind
import app.evsator.VideoPiece
import app.billing.AppContext
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.billing.LimitType
import app.fragments.BaseFragment
import app.layouts.ActionBarLayout
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.PlayerListener
import app.layouts.PhraseMasterLayout
import app.layouts.ScrollContainer
import app.layouts.SpacerView2
import app.layouts.VideoPlayerView
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.ShopPopup
import app.layouts.popups.TaskResultPopup
import com.puzzleenglish.main.R
import player.PlayerHolder
import localization.Strings
import app.callbacks2.AppTypography
import app.callbacks2.setCornerRadiusAndColor

/**
 * gameType is handed to a new PracticeSession on every download attempt, and subclasses must
 * implement showWorkArea to fill in the rest of each piece's screen.
 */
abstract class PhrasesMasterBaseWorkFragment(
    private val gameType: GameType
) : BaseFragment(), PlayerListener {

    /**
     * Null until a download completes; showVideoPiece and showTaskResultPopup dereference it with
     * !!, so they may only run after downloadCompleted.
     */
    var game: PracticeSession? = null
        private set
    lateinit var container: LineContainerLayout
        private set
    /**
     * Holds the player for the current piece only; showNextVideoPiece releases and nulls it before
     * building the next one, and onDestroyView releases it.
     */
    var playerView: VideoPlayerView? = null
        private set
    /**
     * Overlay that lies over the player; fragmentActiveAgain reads its visibility to decide
     * whether playback should resume.
     */
    private var playerBlackView: LineContainerLayout? = null
    lateinit var scrollView: ScrollContainer
        private set

    override val closeButtonEnabled: Boolean = true

    override val closeTitle: String = Strings.localized("exit_game_title")

    override val closeMessage: String = Strings.localized("exit_game_subtitle")

    override val tabBarVisible: Boolean = false

    override val progressEnabled: Boolean = true

    /**
     * The pieces limit is updated and refreshed before any view is built, so the check in
     * startDownload runs against current values.
     */
    override fun initUI() {
        PlayerHolder.updateLimit(LimitType.PIECES)

        PlayerHolder.refreshLimit(LimitType.PIECES)

        scrollView = ScrollContainer()
        layout.addView(scrollView)

        container = LineContainerLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Lets children of the container draw outside its bounds.
        container.clipChildren = false
        scrollView.addView(container)

        startDownload()
    }

    /**
     * The loader shown here is removed on every outcome: a completed load, a load error, a refused
     * limit and a failed limit check.
     */
    private fun startDownload() {
        showLoader()

        PlayerHolder.checkLimit(SourceKind.PHRASES_MASTER, weakCallback<Boolean> { success ->
            if (success) {
                val gameType = this.gameType

                val completedCallback = weakCallback<PracticeSession> { game ->
                    removeLoader()

                    this.downloadCompleted(game)
                }

                val errorCallback = weakCallback {
                    removeLoader()

                    downloadError()
                }

                // A fresh session is created on each attempt, so a retry after an error or a
                // purchase never reuses a half-filled one. The same instance is passed to
                // completedCallback once loadPhrases succeeds.
                val newGame = PracticeSession(gameType)
                PhraseMasterLoader.loadPhrases(
                    newGame,
                    { completedCallback(newGame) },
                    errorCallback
                )
            } else {
                removeLoader()

                // Limit refused: buying runs startDownload again from the limit check, and
                // cancelling closes this fragment. If no activity is available, nothing is closed.
                PopupManager_getInstance().showPopup(ShopPopup(LimitType.PIECES).also { popup ->
                    popup.setBuyCallback {
                        startDownload()
                    }
                    popup.setCancelCallback {
                        AppContext.activity?.supportFragmentManager?.let { fragmentManager ->
                            Strings.closeFragment(
                                fragmentManager,
                                true
                            )
                        }
                    }
                })
            }
        }, weakCallback {
            // The limit check itself failed: this is handled like a load error, and the default
            // retry runs the whole download again.
            removeLoader()

            downloadError()
        })
    }

    /**
     * Must run after playerView is assigned, because the overlay is added as its child; with a
     * null player the overlay is built but never attached. The two buttons sit on either side of a
     * middle spacer, each columnSpacing away from it.
     */
    private fun createPlayerBlackView() {
        val view = LineContainerLayout().also {
            playerBlackView = it
        }

        view.setBackgroundColor(Color.BLACK)
        view.alpha = 0.7f
        view.visibility = View.INVISIBLE
        playerView?.addView(view)

        val midView = SpacerView2(0.5f)
        view.addView(midView)

        // Hides the overlay and resumes playback at normal speed.
        val rotateView = CachedImageView(R.drawable.ic_rotate, true).also { v ->
            v.setOnClickListener {
                playerBlackView?.visibility = View.INVISIBLE
                playerView?.speed = 1f
                playerView?.resume()
            }
        }
        view.addView(rotateView)

        // Same as the rotate button, but playback resumes at half speed.
        val turtleView =
            CachedImageView(R.drawable.ic_turtle).also { v ->
                v.layoutParams = ViewGroup.LayoutParams(AppTypography.scaled(36), AppTypography.scaled(36))
                v.setOnClickListener {
                    playerBlackView?.visibility = View.INVISIBLE
                    playerView?.speed = 0.5f
                    playerView?.resume()
                }
            }
        view.addView(turtleView)

        ConstraintSet().apply {
            clone(view)

            connect(
                rotateView.id,
                ConstraintSet.END,
                midView.id,
                ConstraintSet.START,
                AppTypography.columnSpacing
            )
            centerVertically(rotateView.id, ConstraintSet.PARENT_ID)

            connect(
                turtleView.id,
                ConstraintSet.START,
                midView.id,
                ConstraintSet.END,
                AppTypography.columnSpacing
            )
            centerVertically(turtleView.id, ConstraintSet.PARENT_ID)

            applyTo(view)
        }
    }

    /**
     * Nothing is set unless the action bar's custom view is an ActionBarLayout.
     */
    override fun updateProgressPanel() {
        super.updateProgressPanel()

        val actionBarLayout = AppContext.activity?.supportActionBar?.customView as? ActionBarLayout
        if (actionBarLayout != null) {
            val game = game
            var progress = 0
            // Progress stays 0 with no game, no pieces or a negative index.
            if (game != null && game.pieces.isNotEmpty()) {
                val index = game.currentIndex
                if (index >= 0) {
                    val currentPiece = game.currentPiece
                    // Share of 20 pieces, the current one counted once it is completed
                    val percent =
                        ((index + if (currentPiece != null && currentPiece.isCompleted()) 1 else 0) / 20f * 100f).toInt()
                    progress = percent.coerceIn(0, 100)
                }
            }
            actionBarLayout.progress = progress
        }
    }

    /**
     * The game is stored before the first piece is requested, because showNextVideoPiece reads it.
     */
    private fun downloadCompleted(game: PracticeSession) {
        this.game = game

        showNextVideoPiece()
    }

    /**
     * callback is the retry action for the no-connection screen; without one, the retry restarts
     * the whole download.
     */
    private fun downloadError(callback: (() -> Unit)? = null) {
        if (callback != null) {
            showNoConnection(callback)
        } else {
            showNoConnection { startDownload() }
        }
    }

    /**
     * The scroll view is re-constrained to fill the parent on every call, and the progress bar is
     * refreshed first so it reflects the piece just finished.
     */
    fun showNextVideoPiece() {
        updateProgressPanel()

        layout.let { layout ->
            ConstraintSet().apply {
                clone(layout)

                clear(scrollView.id)

                connect(
                    scrollView.id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START
                )
                connect(
                    scrollView.id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END
                )
                connect(
                    scrollView.id,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP
                )
                connect(
                    scrollView.id,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM
                )
                constrainWidth(scrollView.id, ConstraintSet.MATCH_CONSTRAINT)

                constrainHeight(scrollView.id, ConstraintSet.MATCH_CONSTRAINT)

                applyTo(layout)
            }
        }

        // The old player is released before its view is removed and the reference cleared, so it
        // is not left holding resources once it is off screen.
        playerView?.release()
        container.removeAllViews()
        playerView = null
        playerBlackView = null

        // Without a game, nothing is selected and the container stays empty.
        game?.let { game ->
            val errorCallback = weakCallback {
                removeLoader()

                // An error here retries only the next-piece step, not the whole download.
                downloadError {
                    showNextVideoPiece()
                }
            }

            game.selectPhrase(
                errorCallback,
                weakCallback<VideoPiece?> { videoPiece ->
                    if (videoPiece != null) {
                        removeLoader()

                        showVideoPiece(videoPiece)
                    } else {
                        showLoader()
                    }
                }
            )
        }
    }

    /**
     * Order matters here: phrase layout, then player, then overlay (which needs playerView), then
     * constraints, then the subclass work area, and finally resume.
     */
    open fun showVideoPiece(videoPiece: VideoPiece) {
        val phraseLayout = PhraseMasterLayout(game!!)
        container.addView(phraseLayout)

        playerView = VideoPlayerView().apply {
            // On phones the player also gets resize mode 2.
            setCornerRadiusAndColor(AppTypography.textScale, -1)
            clipToOutline = true
            delegate = this@PhrasesMasterBaseWorkFragment
            loadSource(
                source = CacheManager.getPath(videoPiece.id.toString(), ImageCacheType.PHRASES_MASTER_VIDEO_PIECE),
                playlistItemId = null
            )
            if (!tablet) {
                setResizeMode(2)
            }
        }
        container.addView(playerView)

        createPlayerBlackView()

        container.let { container ->
            ConstraintSet().apply {
                clone(container)

                // On tablets, the phrase strip (38 tall, 24 from the top) spans the player's
                // width. The player sits 20 below it at a fixed width of 430, with its height
                // taken from 16:9, so a width of 430 gives a height of about 242.
                if (tablet) {
                    connect(
                        phraseLayout.id,
                        ConstraintSet.START,
                        playerView!!.id,
                        ConstraintSet.START
                    )
                    connect(
                        phraseLayout.id,
                        ConstraintSet.END,
                        playerView!!.id,
                        ConstraintSet.END
                    )
                    connect(
                        phraseLayout.id,
                        ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP,
                        AppTypography.scaled(24)
                    )
                    constrainWidth(phraseLayout.id, ConstraintSet.MATCH_CONSTRAINT)

                    constrainHeight(phraseLayout.id, AppTypography.scaled(38))

                    connect(
                        playerView!!.id,
                        ConstraintSet.TOP,
                        phraseLayout.id,
                        ConstraintSet.BOTTOM,
                        AppTypography.scaled(20)
                    )
                    centerHorizontally(playerView!!.id, ConstraintSet.MATCH_CONSTRAINT)

                    constrainWidth(playerView!!.id, AppTypography.scaled(430))

                    constrainHeight(playerView!!.id, ConstraintSet.MATCH_CONSTRAINT)

                    setDimensionRatio(playerView!!.id, "16:9")
                } else {
                    // On phones, the phrase layout is a column 48 wide and 200 tall at the left,
                    // 20 in and 12 down. The player fills the space to its right with a 12 gap and
                    // a 20 right margin; its top and bottom are tied to the column, so it is also
                    // 200 tall.
                    connect(
                        phraseLayout.id,
                        ConstraintSet.START,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.START,
                        AppTypography.scaled(20)
                    )
                    connect(
                        phraseLayout.id,
                        ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP,
                        AppTypography.scaled(12)
                    )
                    constrainWidth(
                        phraseLayout.id,
                        AppTypography.scaled(48)
                    )
                    constrainHeight(
                        phraseLayout.id,
                        AppTypography.scaled(200)
                    )

                    connect(
                        playerView!!.id,
                        ConstraintSet.START,
                        phraseLayout.id,
                        ConstraintSet.END,
                        AppTypography.scaled(12)
                    )
                    connect(
                        playerView!!.id,
                        ConstraintSet.END,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.END,
                        AppTypography.scaled(20)
                    )
                    connect(
                        playerView!!.id,
                        ConstraintSet.TOP,
                        phraseLayout.id,
                        ConstraintSet.TOP
                    )
                    connect(
                        playerView!!.id,
                        ConstraintSet.BOTTOM,
                        phraseLayout.id,
                        ConstraintSet.BOTTOM
                    )
                    constrainWidth(
                        playerView!!.id,
                        ConstraintSet.MATCH_CONSTRAINT
                    )
                    constrainHeight(playerView!!.id, ConstraintSet.MATCH_CONSTRAINT)
                }

                applyTo(container)
            }
        }

        // Called after both views are constrained, so the subclass can position its views relative
        // to them.
        showWorkArea(videoPiece)

        playerView?.resume()
    }

    abstract fun showWorkArea(videoPiece: VideoPiece)

    /**
     * Requires a loaded game. Closing the popup closes this fragment.
     */
    fun showTaskResultPopup() {
        val popup = TaskResultPopup(game!!, true)

        popup.setCloseCallback {
            val fragmentManager = requireActivity().supportFragmentManager
            Strings.closeFragment(
                fragmentManager,
                tablet
            )
        }

        popup.setLabelCallback {
            // The close callback is detached before the rating pager for this game is opened.
            popup.setCloseCallback(null)

            val fragmentManager = requireActivity().supportFragmentManager
            Strings.openFragment(
                fragmentManager,
                PhrasesMasterRatingViewPagerFragment(game!!),
                tablet
            )
        }

        PopupManager_getInstance().showPopup(popup)
    }

    /**
     * Of the player callbacks, only playerPlaybackFinished does anything.
     */
    override fun playerReady() {

    }

    override fun playerPlay() {

    }

    override fun playerPause() {

    }

    override fun playerPlaybackFinished() {
        // Shows the overlay, so the user picks normal or slow speed to continue.
        playerBlackView?.visibility = View.VISIBLE
    }

    override fun playerPlaybackTime(time: Float) {

    }

    override fun playerLoadError() {

    }

    override fun fragmentActiveAgain() {
        super.fragmentActiveAgain()

        // Resumes only while the overlay is hidden, so a finished piece waiting for a speed choice
        // stays paused. With no overlay at all, null does not equal INVISIBLE and nothing resumes.
        if (playerBlackView?.visibility == View.INVISIBLE) {
            playerView?.resume()
        }
    }

    override fun fragmentInactive() {
        super.fragmentInactive()

        // Pauses playback whenever the fragment becomes inactive; fragmentActiveAgain decides
        // whether to resume it.
        playerView?.pause()
    }

    override fun onDestroyView() {
        // The player is released before the base class tears down the views.
        playerView?.release()

        super.onDestroyView()
    }
}
