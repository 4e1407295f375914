/*
 * Displays one podcast's detail screen, loaded by slug, with a cover image, an info row, text
 * blocks, a progress ring and a bottom listen button. initUI starts the load behind a loader. On
 * success the podcast is stored, downloadCompleted builds the whole layout and the hint is
 * offered; on failure a no-connection view retries the load. The nullable podcast field is the
 * shared state, and most builders dereference it with !!, so they run only after a successful
 * load. Observers on the secondary cache and on the mini player's closeObserver use this fragment
 * as owner, and onDestroyView removes both.
 */
package app.fragments.podcasts

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.evsator.PodcastFeed
import app.evsator.HintId
import app.evsator.Podcast
import app.billing.ActivityHolder
import app.billing.AppConstants
import app.billing.AppUtils
import app.billing.ImageCacheType
import app.billing.LimitType
import app.billing.TimeFormat
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadius
import app.callbacks2.setCornerRadiusAndColor
import app.fragments.BaseFragment
import app.layouts.AccentFlagRow
import app.layouts.ActionBarLayout
import app.layouts.CachedImageView
import app.layouts.CircularProgressView
import app.layouts.InfoBlock
import app.layouts.LabeledButtonView
import app.layouts.LevelBadge
import app.layouts.LineContainerLayout
import app.layouts.MiniPlayerView
import app.layouts.ScrollContainer
import app.layouts.SpacerView
import app.layouts.StyledTextView
import app.layouts.popups.HintPopup
import app.layouts.popups.OptionsPopup
import app.layouts.popups.PlayerPlaybackPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import com.puzzleenglish.main.R
import content.ContentRepository
import localization.Strings
import player.PlayerHolder
import constraints.constrainSize

/**
 * podcastSlug serves both as the content key and inside the request path passed to
 * PodcastFeed.loadContent.
 */
class PodcastDescriptionFragment(private val podcastSlug: String) : BaseFragment() {
    /**
     * Stays null until the success callback in startDownload assigns it, and every later builder
     * depends on that assignment.
     */
    private var podcast: Podcast? = null
    /**
     * Assigned only in downloadCompleted; onListenPressed, buildHintSteps and the closeObserver
     * callbacks read it after that point.
     */
    private lateinit var bottomActionLayout: LabeledButtonView
    override val title: String = Strings.get("podcast_title")
    override val optionsButtonEnabled: Boolean = true
    override val tabBarVisible: Boolean = false

    /**
     * Null until downloadCompleted creates the ring, so earlier updateProgress calls from the
     * cache observer do nothing.
     */
    private var progressLayout: CircularProgressView? = null

    override fun initUI() {
        PlayerHolder.setSection(LimitType.PODCASTS)
        // Registered with this fragment as owner so onDestroyView can remove it by the same key.
        PodcastFeed.secondaryCache.addObserver(this, weakCallback { updateProgress() })
        startDownload()
    }

    override fun onDestroyView() {
        // Both registrations are dropped here so neither observer calls back into views that are
        // being torn down.
        PodcastFeed.secondaryCache.removeObserver(this)
        PlayerHolder.miniPlayer?.closeObserver?.removeObserver(this)
        super.onDestroyView()
    }
    override fun onOptionsPressed() {
        super.onOptionsPressed()
        // Until the podcast has loaded, pressing options shows nothing.
        podcast?.let {
            // On tablets the popup gets the custom action bar's optionsBack; on phones, or if the
            // custom view is not an ActionBarLayout, it gets null.
            val backContainer = if (tablet) {
                (ActivityHolder.activity?.supportActionBar?.customView as? ActionBarLayout)?.optionsBack
            } else null
            PopupManager_getInstance().showPopup(OptionsPopup(it, backContainer))
        }
    }
    /**
     * The view is added to the container before the ConstraintSet is cloned, so the clone includes
     * it. With height MATCH_CONSTRAINT plus a ratio, height follows width: 560 px wide at 2:1
     * gives 280 px, and 320 px wide at 16:9 gives 180 px.
     */
    private fun createImageView(container: LineContainerLayout): CachedImageView = CachedImageView().also {iv ->
        CachedImageView.loadCachedData(
            iv, podcast!!.coverUrl, podcast!!.postId, ImageCacheType.PODCAST_IMAGE, 24
        )
        iv.setCornerRadius(AppTypography.textScale)
        iv.clipToOutline = true
        container.addView(iv)
        val ratio = if(tablet) {
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            "2:1"
        } else "16:9"
        ConstraintSet().apply {
            clone(container)
            constrainHeight(iv.id, ConstraintSet.MATCH_CONSTRAINT)
            setDimensionRatio(iv.id, ratio)
        }.applyTo(container)
    }
    /**
     * Builds a wrap-content row holding the info block, accent flags, level badge, clock icon and
     * duration text, then constrains them differently for tablets and phones.
     */
    private fun createInfoLayout(container: LineContainerLayout): LineContainerLayout =
        LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT).also {cont ->
        container.addView(cont)
        val spacing = 20f
        val iconHeight = AppTypography.scaled(36)
        val infoBlock = InfoBlock(spacing, iconHeight, podcast!!).apply {
            cont.addView(this)
        }
        // accentsFor receives a one-element list built from shareUrl, with "uk" used when shareUrl
        // is null.
        val ifr = AccentFlagRow(ContentRepository.accentsFor(listOf(podcast!!.shareUrl ?: "uk"))).also {row ->
            cont.addView(row)
        }
        // Only the second element of the pair returned by findLevel is used for the badge.
        val lvl = ContentRepository.findLevel(podcast!!.viewCount).second
        val pilView = LevelBadge(lvl).apply {
            cont.addView(this)
        }
        val clock = CachedImageView(R.drawable.ic_clock).apply {
            setColorFilter(Color.parseColor("#3E59B9"))
            cont.addView(this)
        }
        val margin = AppTypography.scaled(30)
        // The clock icon is fixed to a square of scaled(30) on each side.
        constrainSize(cont, clock, margin, margin)
        // Hours are only shown for episodes longer than an hour
        val format = if(podcast!!.durationSeconds <= 60*60) TimeFormat.MIN_SEC else TimeFormat.HOUR_MIN_SEC
        // With the threshold above, a 3600-second episode uses MIN_SEC and a 3601-second episode
        // uses HOUR_MIN_SEC.
        val timeText = AppUtils.formatTime(podcast?.durationSeconds ?: 0f, format)
        val timeView = StyledTextView(timeText).also {sv ->
            sv.textSize = 20f
            sv.setTextColor(Color.parseColor("#3E59B9"))
            cont.addView(sv)
        }
        ConstraintSet().apply {
            clone(cont)
            // Tablet: a single vertically centred row, with clock and time at the start and, from
            // the end backwards, the info block, the accents 10 away and the badge 14 further.
            // Phone: clock and time on the top line; below them the badge at the start and the
            // info block at the end, with the accents between them.
            if(AppConstants.IS_TABLET) {
                connect(infoBlock.id, END, PARENT_ID, END)
                centerVertically(infoBlock.id, PARENT_ID)
                connect(ifr.id, END, infoBlock.id, START, AppTypography.scaled(10))
                centerVertically(ifr.id, PARENT_ID)
                connect(pilView.id, END, ifr.id, START, AppTypography.scaled(14))
                centerVertically(pilView.id, PARENT_ID)
                connect(clock.id, START, PARENT_ID, START)
                centerVertically(clock.id, PARENT_ID)
                connect(timeView.id, START, clock.id, END, AppTypography.scaled(8))
                centerVertically(timeView.id, PARENT_ID)
            } else {
                connect(clock.id, START, PARENT_ID, START)
                connect(clock.id, TOP, PARENT_ID, TOP)
                connect(timeView.id, START, clock.id, END, AppTypography.scaled(6))
                connect(timeView.id, TOP, clock.id, TOP)
                connect(timeView.id, BOTTOM, clock.id, BOTTOM)
                connect(pilView.id, START, PARENT_ID, START)
                connect(pilView.id, TOP, clock.id, BOTTOM, AppTypography.scaled(12))
                connect(infoBlock.id, END, PARENT_ID, END)
                connect(infoBlock.id, TOP, pilView.id, TOP)
                connect(infoBlock.id, BOTTOM, pilView.id, BOTTOM)
                connect(ifr.id, END, infoBlock.id, START, AppTypography.scaled(10))
                connect(ifr.id, START, pilView.id, END, AppTypography.scaled(10))
                connect(ifr.id, TOP, infoBlock.id, TOP)
                connect(ifr.id, BOTTOM, infoBlock.id, BOTTOM)
            }
        }.applyTo(cont)
    }

    /**
     * Both callbacks remove the loader first. On success the podcast is stored before
     * downloadCompleted, which dereferences it, and the hint runs after the layout because its
     * steps need bottomActionLayout.
     */
    private fun startDownload() {
        showLoader()
        PodcastFeed.loadContent(podcastSlug, "/content/podcasts/$podcastSlug",
            weakCallback { loaded: Podcast ->
                removeLoader()
                podcast = loaded
                downloadCompleted()
                initHint()
            },
            weakCallback {
                removeLoader()
                downloadError()
            }
        )
    }

    /**
     * A null podcast counts as 0 progress. Any positive percent shows the ring; otherwise the ring
     * resets to 0 and becomes INVISIBLE, which keeps its space in the layout.
     */
    private fun updateProgress() {
        val prg = podcast?.progressPercent ?: 0
        if(prg > 0) {
            progressLayout?.apply {
                setProgress(prg)
                visibility = View.VISIBLE
            }
        } else {
            progressLayout?.apply {
                setProgress(0)
                visibility = View.INVISIBLE
            }
        }
    }

    private fun downloadError() {
        // The retry goes back through startDownload, so the loader is shown again and both
        // callbacks are re-registered.
        showNoConnection { startDownload() }
    }
    private fun downloadCompleted() {
        // The scroll container takes the space from the top of the parent down to the top of the
        // listen button, and the button is pinned to the parent's bottom.
        ScrollContainer().also {scl ->
            layout.addView(scl)
            val scc = LineContainerLayout(height = ViewGroup.LayoutParams.MATCH_PARENT).also {lc ->
                scl.addView(lc)
            }
            bottomActionLayout = LabeledButtonView(Strings.get("podcast_listen")).also {bl ->
                bl.buttonTapCallback = { onListenPressed() }
            }
            layout.addView(bottomActionLayout)
            // The listen button stays hidden while this podcast is already in the mini player
            if(PlayerHolder.miniPlayer?.podcast?.postId == podcast?.postId) {
                bottomActionLayout.visibility = View.GONE
                PlayerHolder.miniPlayer?.closeObserver?.addObserver(this) {
                    bottomActionLayout.visibility = View.VISIBLE
                }
            }
            layout?.let {fl ->
                ConstraintSet().apply {
                    clone(fl)
                    connect(scl.id, TOP, PARENT_ID, TOP)
                    connect(scl.id, BOTTOM, bottomActionLayout.id, TOP)
                    constrainHeight(scl.id, ConstraintSet.MATCH_CONSTRAINT)
                    connect(bottomActionLayout.id, BOTTOM, PARENT_ID, BOTTOM)
                }.applyTo(fl)
            }
            // Every later child anchors its START and END to the image, so all widths follow it:
            // scaled(560) centred on tablets, or full width minus columnSpacing on each side on
            // phones.
            val iv = createImageView(scc)
            val ifr = createInfoLayout(scc)
            // The heading text is taken from podcast.publishedAt after HTML tags are stripped.
            val titleView = StyledTextView(AppUtils.stripHtml(podcast!!.publishedAt), FontWeight.MEDIUM).also {sv ->
                sv.textSize = 20f
                sv.setTextColor(Color.parseColor("#111111"))
                scc.addView(sv)
            }
            val sourceView = StyledTextView(podcast!!.sourceUrl.orEmpty(), FontWeight.MEDIUM).also {sv ->
                sv.textSize = 16f
                // On tablets the source label wraps its content with horizontal bias 0, so it sits
                // at the start; on phones it spans the full width with centred text.
                sv.textAlignment = if(tablet) View.TEXT_ALIGNMENT_VIEW_START else View.TEXT_ALIGNMENT_CENTER
                sv.setTextColor(Color.parseColor("#878787"))
                sv.setCornerRadiusAndColor(AppTypography.textScale, Color.parseColor("#F0F0F0"))
                AppTypography.scaled(4).let {padY ->
                    sv.setPadding(AppTypography.columnSpacing, padY, AppTypography.columnSpacing, padY)
                }
                scc.addView(sv)
            }
            // A null anywhere in the translations chain yields an empty string. Tags are stripped
            // before entities are unescaped.
            val descriptionView = StyledTextView(
                AppUtils.unescapeHtml(AppUtils.stripHtml(podcast!!.translations?.meta_block?.show?.strTitle ?: ""))
            ).also {sv ->
                sv.textSize = 16f
                sv.setTextColor(Color.parseColor("#111111"))
                scc.addView(sv)
            }
            val spacer = SpacerView(verticalConstraint = AppTypography.columnSpacing).also {sp ->
                scc.addView(sp)
            }
            ConstraintSet().apply {
                clone(scc)
                // The vertical chain is image, then info row 24 below, title 20 below, source 12
                // below, description columnSpacing below, then the spacer.
                connect(iv.id, TOP, PARENT_ID, TOP, AppTypography.scaled(20))
                if(tablet) {
                    centerHorizontally(iv.id, PARENT_ID)
                    constrainWidth(iv.id, AppTypography.scaled(560))
                } else {
                    connect(iv.id, START, PARENT_ID, START, AppTypography.columnSpacing)
                    connect(iv.id, END, PARENT_ID, END, AppTypography.columnSpacing)
                    constrainWidth(iv.id, ConstraintSet.MATCH_CONSTRAINT)
                }
                connect(ifr.id, START, iv.id, START)
                connect(ifr.id, END, iv.id, END)
                connect(ifr.id, TOP, iv.id, BOTTOM, AppTypography.scaled(24))
                constrainWidth(ifr.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(titleView.id, START, iv.id, START)
                connect(titleView.id, END, iv.id, END)
                connect(titleView.id, TOP, ifr.id, BOTTOM, AppTypography.scaled(20))
                constrainWidth(titleView.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(titleView.id, ViewGroup.LayoutParams.WRAP_CONTENT)
                connect(sourceView.id, START, iv.id, START)
                connect(sourceView.id, END, iv.id, END)
                connect(sourceView.id, TOP, titleView.id, BOTTOM, AppTypography.scaled(12))
                constrainHeight(sourceView.id, ViewGroup.LayoutParams.WRAP_CONTENT)
                if(tablet) {
                    setHorizontalBias(sourceView.id, 0f)
                    constrainWidth(sourceView.id, ViewGroup.LayoutParams.WRAP_CONTENT)
                } else {
                    constrainWidth(sourceView.id, ConstraintSet.MATCH_CONSTRAINT)
                }
                connect(descriptionView.id, START, iv.id, START)
                connect(descriptionView.id, END, iv.id, END)
                connect(descriptionView.id, TOP, sourceView.id, BOTTOM, AppTypography.columnSpacing)
                constrainWidth(descriptionView.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(descriptionView.id, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The spacer sits under the description and gives the scroll content a
                // columnSpacing bottom margin.
                connect(spacer.id, TOP, descriptionView.id, BOTTOM)
            }.applyTo(scc)
            // The ring starts at 0 and INVISIBLE; updateProgress at the end of this method decides
            // whether to show it.
            progressLayout = CircularProgressView(AppTypography.scaled(54)).also {cpv ->
                cpv.setProgress(0)
                cpv.setTextSize(16f)
                cpv.markComplete()
                cpv.visibility = View.INVISIBLE
                scc.addView(cpv)
            }
            ConstraintSet().apply {
                clone(scc)
                // Connecting both TOP and BOTTOM to the image's bottom edge centres the ring on
                // that edge. Its end inset is 54 on tablets and 24 on phones.
                connect(progressLayout!!.id, END, iv.id, END, AppTypography.scaled(if(tablet) 54 else 24))
                connect(progressLayout!!.id, TOP, iv.id, BOTTOM)
                connect(progressLayout!!.id, BOTTOM, iv.id, BOTTOM)
            }.applyTo(scc)
            // Shows the stored progress right away instead of waiting for the next cache
            // notification.
            updateProgress()
        }
    }

    /**
     * Clears the current player, installs a mini player for this podcast, opens the playback popup
     * and hides the button. Removing before adding keeps only one closeObserver registration for
     * this fragment, and that registration shows the button again on close.
     */
    private fun onListenPressed() {
        val current = podcast!!
        PlayerHolder.clearPlayer()
        PlayerHolder.miniPlayer = MiniPlayerView(current)
        PopupManager_getInstance().showPopup(PlayerPlaybackPopup())
        bottomActionLayout.visibility = View.GONE
        PlayerHolder.miniPlayer?.closeObserver?.removeObserver(this)
        PlayerHolder.miniPlayer?.closeObserver?.addObserver(this) {
            bottomActionLayout.visibility = View.VISIBLE
        }
    }
    /**
     * The first step takes no arguments. The second targets bottomActionLayout and highlights its
     * inner button on tablets or the whole view on phones.
     */
    private fun buildHintSteps(): List<HintPopup.Step> {
        return listOf(
            HintPopup.Step(), HintPopup.Step(bottomActionLayout, listOf(
            if(tablet) bottomActionLayout.button else bottomActionLayout))
        )
    }
    private fun initHint() {
        // Called only from the success path after downloadCompleted, so the step builder can read
        // bottomActionLayout.
        showHint(HintId.PD, { buildHintSteps() })
    }
}
