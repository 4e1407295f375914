/*
 * Shows the introduction screen for one translation exercise, loaded by its slug: a cover image
 * with a progress ring, a row with the level and phrase count, and a description card, all above a
 * bottom action button. initUI starts the load with a loader shown. On success the companion's
 * onTranslateLoaded stores the exercise, builds the views and then starts the hint tour. On
 * failure a no-connection screen appears, and its retry loads again. The stored exercise is shared
 * by every builder, and each builder dereferences it with !!, so none of them may run before it is
 * set. The button pushes TranslateWorkFragment with the same exercise.
 */
package app.fragments.tr

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.GrammarContentSource
import app.evsator.HintId
import app.evsator.TranslateExercise
import app.billing.AppActions
import app.billing.AppConstants
import app.billing.AppUtils
import app.billing.ImageCacheType
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadius
import app.callbacks2.setCornerRadiusAndColor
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
import app.layouts.TextSpannableSubstring
import app.layouts.popups.HintPopup
import app.layouts.popups.OptionsPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import constraints.ConstraintHelper
import content.ContentRepository
import localization.Strings
import styling.TextStyler

class TranslateDescriptionFragment(private val translateSlug: String) : BaseFragment() {

    /**
     * Null until the load succeeds. onOptionsPressed checks it for null, while the view builders
     * assume it is already set.
     */
    private var translate: TranslateExercise? = null
    /**
     * Created in downloadCompleted. buildHintSteps reads it, so the hint tour may start only after
     * the views are built, which is the order onTranslateLoaded keeps.
     */
    private lateinit var bottomActionLayout: LabeledButtonView
    /**
     * Ring drawn across the bottom edge of the cover image. createProgressLayout creates it, and
     * it stays visible only while progress is above zero.
     */
    private var progressLayout: CircularProgressView? = null

    companion object {

        private fun onTranslateLoaded(
            fragment: TranslateDescriptionFragment,
            translate: TranslateExercise
        ) {
            // The order matters. translate must be set before downloadCompleted, which reads it
            // with !!. downloadCompleted must run before initHint, whose steps use
            // bottomActionLayout.
            fragment.removeLoader()
            fragment.translate = translate
            fragment.downloadCompleted()
            fragment.initHint()
        }

        private fun openTranslateWork(fragment: TranslateDescriptionFragment) {
            // Pushes the work screen with the exercise already loaded here. That screen's
            // startDownload uses a non-null exercise as given and does not load it again by slug.
            Strings.pushFragment(
                fragment.requireActivity().supportFragmentManager,
                TranslateWorkFragment(
                    fragment.translate!!
                ),
                true,
                1
            )
        }

        private fun retryDownload(fragment: TranslateDescriptionFragment) {
            fragment.startDownload()
        }

        /**
         * Same cleanup as the success path, then the retry screen. Its retry re-enters
         * startDownload, which shows the loader again.
         */
        private fun onDownloadFailed(fragment: TranslateDescriptionFragment) {
            fragment.removeLoader()
            fragment.downloadError()
        }

        /**
         * The first step has no target view. The second highlights the bottom action: only its
         * inner button on tablets, and the whole bar on phones.
         */
        private fun buildHintSteps(fragment: TranslateDescriptionFragment): List<HintPopup.Step> {
            return listOf(
                HintPopup.Step(),
                HintPopup.Step(
                    fragment.bottomActionLayout,
                    if (fragment.tablet) listOf(fragment.bottomActionLayout.button) else listOf(fragment.bottomActionLayout)
                )
            )
        }
    }

    /**
     * Adds a rounded, center-cropped cover to layout, loaded through loadCachedData with the
     * thumbnail URL, the title and the translate-image cache type. Its width is set later, in
     * downloadCompleted.
     */
    private fun createImageView(layout: LineContainerLayout): CachedImageView {
        val imageView = CachedImageView()
        imageView.loadCachedData(
            translate!!.scaledThumbnailUrl,
            translate!!.title,
            ImageCacheType.TRANSLATE_IMAGE
        )
        imageView.setCornerRadius(AppTypography.scaled(12))
        imageView.clipToOutline = true
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        layout.addView(imageView)

        val set = ConstraintSet()
        set.clone(layout)
        // ConstraintSet.PARENT_ID and MATCH_CONSTRAINT are both 0, so this makes the height
        // match-constraint and lets the ratio derive it from the width. For example, a 686 px wide
        // image gets 686 × 130 / 343 = 260 px.
        set.constrainHeight(imageView.id, ConstraintSet.PARENT_ID)
        set.setDimensionRatio(imageView.id, "343:130")
        set.applyTo(layout)
        return imageView
    }

    /**
     * Builds one row inside a new line container added to layout. The row holds the level badge,
     * the phrase count and the info block. The level is the second element of what
     * ContentRepository.findLevel returns for pageCount.
     */
    private fun createInfoLayout(layout: LineContainerLayout): LineContainerLayout {
        val container = ConstraintHelper.addLineContainer(0, ConstraintSet.WRAP_CONTENT, null, 5, layout)
        val level =  ContentRepository.findLevel(translate!!.pageCount).second

        val levelBadge = LevelBadge(level)
        // The badge label is refreshed only when AppConstants.IS_TABLET is false.
        if (!AppConstants.IS_TABLET) {
            levelBadge.refreshLabel()
        }
        container.addView(levelBadge)

        val phrases = translate!!.wordCount

        // The count followed by its plural word. For example, 12 gives "12 " followed by
        // Strings.plural(12, "phrases_plural").
        val phrasesText = StyledTextView(phrases.toString() + " " + Strings.plural(phrases, "phrases_plural"))
        phrasesText.setTextSize(20f)
        phrasesText.setTextColor(Color.parseColor("#111111"))
        container.addView(phrasesText)

        val infoBlock = InfoBlock(20f, AppTypography.scaled(36), translate!!)
        container.addView(infoBlock)

        // On tablets the three views sit left to right from the start edge, 20 and 12 scaled px
        // apart, each centered vertically in the row. The method then returns before the phone
        // layout.
        if (tablet) {
            val set1 = ConstraintSet()
            set1.clone(container)

            set1.connect(levelBadge.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            set1.centerVertically(levelBadge.id, ConstraintSet.PARENT_ID)

            set1.connect(phrasesText.id, ConstraintSet.START, levelBadge.id, ConstraintSet.END, AppTypography.scaled(20))
            set1.centerVertically(phrasesText.id, ConstraintSet.PARENT_ID)

            set1.connect(infoBlock.id, ConstraintSet.START, phrasesText.id, ConstraintSet.END, AppTypography.scaled(12))
            set1.centerVertically(infoBlock.id, ConstraintSet.PARENT_ID)
            set1.applyTo(container)
            return container
        }

        val views = intArrayOf(levelBadge.id, phrasesText.id, infoBlock.id)

        val set1 = ConstraintSet()
        set1.clone(container)
        // The integer arguments are ConstraintSet's PARENT_ID, LEFT, PARENT_ID, RIGHT and
        // CHAIN_SPREAD_INSIDE. So the badge touches the left edge, the info block touches the
        // right edge, and the phrase count sits in the spread between them.
        set1.createHorizontalChain(0, 1, 0, 2, views, null, 1)

        // Only the badge is tied to the top. The other two are centered between its top and bottom
        // with bias 0.5, so the row's height follows the badge.
        set1.connect(levelBadge.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(10))

        set1.center(
            phrasesText.id,
            levelBadge.id, ConstraintSet.TOP, 0,
            levelBadge.id, ConstraintSet.BOTTOM, 0, 0.5f
        )
        set1.center(
            infoBlock.id,
            levelBadge.id, ConstraintSet.TOP, 0,
            levelBadge.id,
            ConstraintSet.BOTTOM,
            0, 0.5f
        )

        set1.applyTo(container)

        return container
    }

    /**
     * The local layout shadows the parameter: it is a new line container added into the passed
     * one, and every view below goes into that new container.
     */
    private fun createDescriptionLayout(layout: LineContainerLayout): LineContainerLayout {
        val layout = ConstraintHelper.addLineContainer(0, ConstraintSet.WRAP_CONTENT, null, 5, layout)
        // The title text is the exercise's language field with HTML stripped, at size 34 on
        // tablets and 20 on phones.
        val title = StyledTextView(AppUtils.stripHtml(translate!!.language), FontWeight.MEDIUM)
        title.setTextSize(if (tablet) 34f else 20f)
        title.setTextColor(Color.parseColor("#111111"))
        layout.addView(title)

        val description = StyledTextView()
        description.setPaddingRelative(
            AppTypography.scaled(20),
            AppTypography.scaled(20),
            AppTypography.scaled(20),
            AppTypography.scaled(20)
        )
        description.setTextSize(if (tablet) 18f else 16f)
        description.setCornerRadiusAndColor(AppTypography.getTextScale(), Color.parseColor("#F3F7FC"))
        description.setTextColor(Color.parseColor("#111111"))

        // Two spans in one text: a localized heading on its own line in medium weight, then title2
        // in regular weight, both at the card's text size.
        description.setSpannableText(listOf(
            TextSpannableSubstring("${Strings.localized("translate_text_title")}\n",
                FontSpan(FontWeight.MEDIUM, if (tablet) 18 else 16)),
            TextSpannableSubstring(translate!!.title2,
                FontSpan(FontWeight.REGULAR, if (tablet) 18 else 16))
        ))

        layout.addView(description)

        val set = ConstraintSet()
        set.clone(layout)

        // The id returned by connectAndGetId is used as the view for the outer connect, which
        // gives the view both start and end edges on the parent.
        set.connect(
            ConstraintHelper.connectAndGetId(ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, set, title),
            ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END
        )
        TextStyler.constrainSizeById(
            ConstraintHelper.connectAndGetId(ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, set, title),
            0, ConstraintSet.WRAP_CONTENT, set, title
        )

        set.connect(
            ConstraintHelper.connectAndGetId(ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, set, description),
            ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END
        )
        set.connect(
            description.id,
            ConstraintSet.TOP,
            title.id,
            ConstraintSet.BOTTOM,
            AppTypography.columnSpacing
        )
        // Tying the card's bottom to the container with a 40 scaled px margin makes the
        // wrap-content container grow to include the card.
        set.connect(
            description.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            AppTypography.scaled(40)
        )
        ConstraintHelper.constrainSize(
            0,
            ConstraintSet.WRAP_CONTENT,
            set,
            description
        )

        set.applyTo(layout)

        return layout
    }

    /**
     * Loading starts every time the UI is initialized. The views are built only from the load
     * callback.
     */
    override fun initUI() {
        startDownload()
    }

    override val title: String = Strings.localized("translate_title")

    /**
     * Starts the ring at 0, marked complete and invisible. updateProgress then shows it only if
     * the loaded exercise has progress. The ring is added to the content later, in
     * downloadCompleted.
     */
    private fun createProgressLayout() {
        progressLayout = CircularProgressView(AppTypography.scaled(64)).apply {
            setProgress(0)
        }
        progressLayout?.setTextSize(16f)
        progressLayout?.markComplete()
        progressLayout?.setVisibility(View.INVISIBLE)
        updateProgress()
    }

    /**
     * Builds the whole screen: a scroll area above the bottom button, and inside it the image,
     * info row and description stacked top to bottom, with the progress ring laid over the image.
     */
    private fun downloadCompleted() {
        val container = ScrollContainer()
        layout.addView(container)

        val content = LineContainerLayout(height = ConstraintSet.WRAP_CONTENT)
        container.addView(content)

        // For example, 0 gives the start label, 100 the repeat label, and 45 or any other value
        // the continue label.
        val buttonText = when (translate!!.progressPercent) {
            0 -> Strings.localized("start_task")
            100 -> Strings.localized("test_repeat")
            else -> Strings.localized("continue_exercise")
        }

        bottomActionLayout = LabeledButtonView(buttonText).apply {
            setButtonTapCallback {
                openTranslateWork(this@TranslateDescriptionFragment)
            }
        }
        layout.addView(bottomActionLayout)

        layout?.let { layout ->
            val set = ConstraintSet()
            set.clone(layout)

            set.connect(
                ConstraintHelper.connectAndGetId(container, set, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP),
                ConstraintSet.BOTTOM, bottomActionLayout.id, ConstraintSet.TOP
            )
            // PARENT_ID equals MATCH_CONSTRAINT, so the scroll area takes exactly the height
            // between the top and the button.
            set.constrainHeight(container.id, ConstraintSet.PARENT_ID)
            set.connect(
                bottomActionLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
            )
            set.applyTo(layout)
        }

        createProgressLayout()
        val imageView = createImageView(content)
        val infoLayout = createInfoLayout(content)
        val description = createDescriptionLayout(content)

        var set = ConstraintSet()
        set.clone(content)
        // Tablets get a centered image with a fixed scaled width of 560. Phones stretch it between
        // columnSpacing margins with a match-constraint width.
        if (tablet) {
            set.connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(20))
            set.centerHorizontally(imageView.id, ConstraintSet.PARENT_ID)
            set.constrainWidth(imageView.id, AppTypography.scaled(560))
        } else {
            set.connect(imageView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.columnSpacing)
            set.connect(imageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.columnSpacing)
            set.connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(20))
            set.constrainWidth(imageView.id, ConstraintSet.PARENT_ID)
        }
        // The info row and the description reuse the image's start and end edges, so they line up
        // with it in both layouts.
        set.connect(infoLayout.id, ConstraintSet.START, imageView.id, ConstraintSet.START)
        set.connect(infoLayout.id, ConstraintSet.END, imageView.id, ConstraintSet.END)
        set.connect(infoLayout.id, ConstraintSet.TOP, imageView.id, ConstraintSet.BOTTOM, AppTypography.scaled(30))
        set.constrainWidth(infoLayout.id, ConstraintSet.PARENT_ID)

        set.connect(description.id, ConstraintSet.START, infoLayout.id, ConstraintSet.START)
        set.connect(description.id, ConstraintSet.END, infoLayout.id, ConstraintSet.END)
        set.connect(description.id, ConstraintSet.TOP, infoLayout.id, ConstraintSet.BOTTOM, AppTypography.scaled(20))
        set.constrainWidth(description.id, ConstraintSet.PARENT_ID)
        set.applyTo(content)

        // The ring is added after the first set is applied, so a fresh clone is needed to give it
        // constraints.
        content.addView(progressLayout)
        set = ConstraintSet()
        set.clone(content)
        set.connect(
            progressLayout!!.id,
            ConstraintSet.END,
            imageView.id,
            ConstraintSet.END,
            AppTypography.scaled(if (tablet) 30 else 20)
        )
        // Top and bottom both go to the image's bottom, which centers the ring on that edge so it
        // straddles the image. Its end is inset from the image's end by 30 scaled px on tablets
        // and 20 on phones.
        set.connect(progressLayout!!.id, ConstraintSet.BOTTOM, imageView.id, ConstraintSet.BOTTOM)
        set.connect(progressLayout!!.id, ConstraintSet.TOP, imageView.id, ConstraintSet.BOTTOM)
        set.applyTo(content)
    }

    private fun downloadError() {
        showNoConnection {
            retryDownload(this)
        }
    }

    private fun initHint() {
        showHint(HintId.TR, {
            buildHintSteps(this)
        })
    }

    /**
     * Both callbacks are wrapped with weakCallback. The success callback casts the loaded value to
     * TranslateExercise.
     */
    private fun startDownload(){
        showLoader()
        GrammarContentSource.loadWriting(
            translateSlug,
            weakCallback { loaded: Any? -> onTranslateLoaded(this, loaded as TranslateExercise) },
            weakCallback{ onDownloadFailed(this) }
        )
    }

    /**
     * For example, 40 sets the ring to 40 and shows it. A null exercise or 0 resets the ring to 0
     * and makes it INVISIBLE, which keeps its space in the layout.
     */
    private fun updateProgress() {
        val progress = translate?.progressPercent ?: 0
        if (progress > 0) {
            progressLayout?.setProgress(progress)
            progressLayout?.setVisibility(View.VISIBLE)
        } else {
            progressLayout?.setProgress(0)
            progressLayout?.setVisibility(View.INVISIBLE)
        }
    }

    override val optionsButtonEnabled: Boolean = true

    override var tabBarVisible: Boolean = false

    override fun onOptionsPressed() {
        super.onOptionsPressed()
        // No popup before the exercise has loaded, since OptionsPopup is built from it.
        if (translate == null) return
        // On tablets the popup is anchored to optionsBack of the custom action bar when that bar
        // is an ActionBarLayout. Otherwise the anchor is null.
        val optionsAnchor = when {
            tablet -> {
            AppActions.activity?.supportActionBar?.customView
                ?.let { actionBar ->
                    (actionBar as? ActionBarLayout)?.optionsBack
                }
            }

            else -> null
        }
        PopupManager_getInstance().showPopup(OptionsPopup(translate!!, optionsAnchor))
    }
}
