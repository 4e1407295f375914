/*
 * Builds a full-screen word card popup. It either fetches the word from DictionaryRepository using
 * request data, showing a loader meanwhile, or renders a word passed in directly. showContent
 * stacks a bordered card (image, word, transcription, sound controls, translations), an optional
 * part-of-speech block, a filter bar and a content area whose sections (other translations on wide
 * layouts, video examples, word forms) are shown one at a time. Each piece is created, added to
 * its parent, then positioned by cloning the parent's ConstraintSet, connecting sides and applying
 * it back. A playing player bar is paused on open and resumed on close.
 */
package app.layouts.popups.words

import android.graphics.Color
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import app.EvsaTor.DictionaryRepository
import app.layouts.CarouselView
import app.layouts.FilterBarView
import app.layouts.LabelView
import app.layouts.LabeledButtonView
import app.layouts.LanguageLabel
import app.layouts.LanguageLabelsView
import app.layouts.LayoutContainer
import app.layouts.LoaderAnimationView
import app.layouts.PERecyclerViewItems.VideoExampleViewItem
import app.layouts.PercentGuideline
import app.layouts.RecyclerItem
import app.layouts.RemoteImageView
import app.layouts.ScrollContainer
import app.layouts.WordProgressView
import app.layouts.popups.BasePopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import com.puzzleenglish.main.R
import app.billing.DeviceInfo
import app.billing.CacheManager as ImageCache
import app.billing.ImageCacheType as ImageType
import app.quiz.HighlightedWordData as VideoExampleModel
import kotlinx.serialization.json.jsonPrimitive
import localization.Strings
import models.AppConfig
import app.evsator.DictionaryFullWord
import models.PartOfSpeech
import models.englishName
import models.russianName
import models.values
import models.text
import models.WordForm
import app.evsator.DictionaryFullWordRequestData as WordRequestData
import player.PlayerHolder
import app.buttons.SoundButton
import app.buttons.TurtleItem
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import ui.ViewStyling
import app.callbacks2.ViewUtils
import views.ViewBuilders

class WordMaxiPopup : BasePopup {
    /**
     * Assigned in createContent and read by updateBottomActionLayout, applyStatusConstraints and
     * applyCreateContentConstraints, so those must run after it. The repository observer can fire
     * earlier, but updateBottomActionLayout returns before touching this field until showContent
     * has set currentWord.
     */
    private lateinit var bottomActionLayout: LabeledButtonView
    /**
     * The progress view shown over the hidden "to dictionary" button, if any.
     */
    private var progressView: WordProgressView? = null
    /**
     * Set by closePopup so that a fetch result arriving after the popup was closed does not remove
     * a loader or build content.
     */
    private var closeInitiated = false
    /**
     * The word last passed to showContent. updateBottomActionLayout and the rotation rebuild in
     * orientationChanged both read it, and both do nothing while it is null.
     */
    private var currentWord: DictionaryFullWord? = null
    /**
     * Non-null only while the loader is on screen; showLoader checks it so a second call does not
     * add another loader.
     */
    private var loaderView: LoaderAnimationView? = null
    /**
     * Set in createContent when the player bar was playing, or from outside through
     * setNeedResumePlayer. closePopup resumes the bar once and clears the flag.
     */
    private var needResumePlayerBar = false
    /**
     * Run once by closePopup and then cleared, so closing twice does not run it again.
     */
    private var playerResumeCallback: (() -> Unit)? = null
    /**
     * Inner container placed inside the ScrollContainer. All word content is built into it, and
     * orientationChanged empties and refills it.
     */
    private var scrollContainer: LayoutContainer? = null

    /**
     * Tags attached to each content section in showContent. The filter listener matches the
     * selected tag against these to decide which section stays visible.
     */
    enum class FilterType {
        ADDITIONAL_TRANSLATIONS,
        EXAMPLES,
        FORMS
    }

    /**
     * Used when the word still has to be loaded; createContent sees the request data and starts a
     * fetch.
     */
    constructor(requestData: WordRequestData) : super(BasePopup.PopupType.SCREEN, requestData)

    /**
     * Used when the full word is already at hand; createContent renders it directly without a
     * loader.
     */
    constructor(dictionaryFullWord: DictionaryFullWord) : super(BasePopup.PopupType.SCREEN, dictionaryFullWord)

    /**
     * Returns a container listing the word's parts of speech with their translations. If the word
     * has none, the container is still returned, empty, so callers can place it or use it as a
     * filter section either way.
     */
    private fun createAdditionalTranslationsLayout(word: DictionaryFullWord, parent: LayoutContainer): LayoutContainer {
        val isTablet = tabletMode()
        val margin = AppTypography.sideMargin()

        // The container is added to the parent before the set is cloned and applied, because
        // ConstraintSet.applyTo only updates views that are already children of the layout.
        val container = LayoutContainer(height = -2).also(parent::addView)
        ConstraintSet().apply {
            clone(parent)
            // Only start, end and width are set here; the vertical position comes from
            // applyContentConstraints on phones, while on tablets the section sits inside the
            // content area.
            applyContainerConstraints(container, margin, this)
            applyTo(parent)
        }

        val wordInner = word.wordInner
        val partsOfSpeech = wordInner.partsOfSpeech
        if (!partsOfSpeech.isNullOrEmpty()) {
            val rows = partsOfSpeech
                .map { part -> createPartOfSpeechLayout(container, isTablet, part) }
                .map { it.id }
                .toIntArray()

            // Wide layouts put the parts of speech in side-by-side columns. Phones stack them
            // under a header, since there the section is shown outside the filter bar, whose
            // button would otherwise carry the same "other_word_examples" title.
            if (isTablet) {
                ConstraintSet().apply {
                    clone(container)
                    applyChainConstraints(rows, this)
                    applyTo(container)
                }
            } else {
                val header = LabelView(Strings.localized("other_word_examples"), FontWeight.MEDIUM).apply {
                    textSize = 18f
                    setTextColor(Color.parseColor("#111111"))
                }
                container.addView(header)

                ConstraintSet().apply {
                    clone(container)
                    applyExamplesHeaderConstraints(header, rows, this)
                    applyTo(container)
                }
            }
        }

        return container
    }

    /**
     * Builds the bordered top card and lays it out with the phone or tablet helper. Views are
     * added first, and the constraint set is applied once at the end, after every child exists in
     * the card.
     */
    private fun createCardLayout(word: DictionaryFullWord, parent: LayoutContainer): LayoutContainer {
        val isTablet = tabletMode()
        val cornerRadius = AppTypography.dp(12)

        val card = LayoutContainer(height = -2)
        ViewStyling.setRoundedBorder(card, cornerRadius, -1, AppTypography.dp(1), Color.parseColor("#DEDEDE"))
        ViewStyling.applyCardStyle(card)
        parent.addView(card)

        var cardImage: RemoteImageView? = null
        val imageUrl = word.imageUrl
        // The image appears only when the word has an image URL; otherwise cardImage stays null
        // and both constraint helpers fall back to anchoring to the card itself.
        if (imageUrl != null) {
            val imageKey = ImageCache.cacheKey(imageUrl)
            cardImage = RemoteImageView().apply {
                loadImage(imageUrl, imageKey, ImageType.SIMPLE_IMAGE)
                clipToOutline = true
                outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View?, outline: Outline?) {
                        view?.let {
                            // Round only the corners that touch the card border
                            val radius = cornerRadius - AppTypography.dp(1)
                            // On tablets the image sits at the card's end, so the outline begins
                            // radius pixels before the view's left edge; this pushes the left
                            // corners out of bounds and only the right corners are rounded. On
                            // phones the outline extends radius pixels below the bottom, so only
                            // the top corners are rounded.
                            if (isTablet) {
                                outline?.setRoundRect(-radius, 0, it.width, it.height, radius.toFloat())
                            } else {
                                outline?.setRoundRect(0, 0, it.width, it.height + radius, radius.toFloat())
                            }
                        }
                    }
                }
            }
            card.addView(cardImage)
        }

        var attentionTextView: LabelView? = null
        val wordInner = word.wordInner

        // The word text uses 34sp on wide layouts and 24sp on phones; both helpers let it fill the
        // space left of the turtle button.
        val wordTextView = LabelView(word.getDisplayWord(), FontWeight.MEDIUM).apply {
            textSize = if (isTablet) 34f else 24f
            setTextColor(Color.parseColor("#3E59B9"))
            card.addView(this)
        }

        val phoneticTextView = LabelView(word.getSound()).apply {
            textSize = if (isTablet) 20f else 18f
            setTextColor(Color.parseColor("#111111"))
            card.addView(this)
        }

        // The turtle button and the sound button both get the translation list; the helpers place
        // the turtle button just before the sound button, with their tops aligned.
        val turtleButton = TurtleItem(null).apply {
            setUrls(word.getTranslationList())
            card.addView(this)
        }

        val soundButton = SoundButton(word.getTranslationList()).also {
            card.addView(it)
        }

        // Each pair from getTranslationsByLanguage becomes one LanguageLabel, with the first
        // element as its first argument and the second element as its second.
        val yandexLanguages = word.getTranslationsByLanguage()
            .map { LanguageLabel(it.first, it.second, null) }
        val yandexTextView = LanguageLabelsView(yandexLanguages, 16f)
        card.addView(yandexTextView)

        val examplesTextView = LabelView(word.getExpression()).apply {
            textSize = 14f
            setTextColor(Color.parseColor("#878787"))
        }
        card.addView(examplesTextView)

        // Both helpers only add connections to this cloned set; nothing changes on screen until
        // applyTo runs below.
        ConstraintSet().apply {
            clone(card)
            if (isTablet) {
                applyCardConstraintsTablet(
                    attentionTextView,
                    wordTextView,
                    soundButton,
                    cardImage,
                    turtleButton,
                    phoneticTextView,
                    yandexTextView,
                    examplesTextView,
                    this
                )
            } else {
                applyCardConstraintsPhone(
                    cardImage,
                    attentionTextView,
                    wordTextView,
                    soundButton,
                    turtleButton,
                    phoneticTextView,
                    yandexTextView,
                    examplesTextView,
                    this
                )
            }
            applyTo(card)
        }

        return card
    }

    /**
     * Phone card layout, top to bottom: full-width image, word row with the turtle and sound
     * buttons, transcription, translations, expression. In connect calls, side 3 is top, 4 bottom,
     * 6 start and 7 end, and id 0 is the parent. A size of 0 means match constraints and -2 means
     * wrap content.
     */
    private fun applyCardConstraintsPhone(
        cardImage: RemoteImageView?,
        attentionTextView: LabelView?,
        wordTextView: LabelView,
        soundButton: SoundButton,
        turtleButton: TurtleItem,
        phoneticTextView: LabelView,
        yandexTextView: LanguageLabelsView,
        examplesTextView: LabelView,
        constraintSetBuilder: ConstraintSet
    ) {
        // The image spans the card minus 1dp on each side, and its height comes from the 343:257
        // ratio, so a 343px-wide image is 257px tall.
        cardImage?.also {
            constraintSetBuilder.connect(it.id, 6, 0, 6, AppTypography.dp(1))
            constraintSetBuilder.connect(it.id, 7, 0, 7, AppTypography.dp(1))
            constraintSetBuilder.connect(it.id, 3, 0, 3, AppTypography.dp(1))
            constraintSetBuilder.constrainWidth(it.id, 0)
            constraintSetBuilder.constrainHeight(it.id, 0)
            constraintSetBuilder.setDimensionRatio(it.id, "343:257")
        }

        attentionTextView?.also {
            constraintSetBuilder.connect(it.id, 6, wordTextView.id, 6)
            constraintSetBuilder.connect(it.id, 7, wordTextView.id, 7)
            cardImage?.let { image ->
                constraintSetBuilder.connect(it.id, 3, image.id, 4, AppTypography.defaultMargin())
            } ?: constraintSetBuilder.connect(it.id, 3, 0, 3, AppTypography.defaultMargin())
            constraintSetBuilder.constrainWidth(it.id, 0)
            constraintSetBuilder.constrainHeight(it.id, -2)
            constraintSetBuilder.connect(soundButton.id, 3, it.id, 4, AppTypography.dp(6))
            constraintSetBuilder.connect(wordTextView.id, 3, it.id, 4, AppTypography.dp(2))
        } ?: run {
            // Without the optional top label, the word and sound button sit below the image, or
            // below the card top when there is no image. The sound button uses a fixed 20dp
            // offset, while the word text uses the default margin.
            cardImage?.let { image ->
                constraintSetBuilder.connect(soundButton.id, 3, image.id, 4, AppTypography.dp(20))
                constraintSetBuilder.connect(wordTextView.id, 3, image.id, 4, AppTypography.defaultMargin())
            } ?: run {
                constraintSetBuilder.connect(soundButton.id, 3, 0, 3, AppTypography.dp(20))
                constraintSetBuilder.connect(wordTextView.id, 3, 0, 3, AppTypography.defaultMargin())
            }
        }

        // The horizontal row is built from the end: sound button at the card end, turtle button
        // 8dp before it, and the word text filling the width from the card start to the turtle
        // button.
        constraintSetBuilder.connect(soundButton.id, 7, 0, 7, AppTypography.defaultMargin())
        constraintSetBuilder.connect(turtleButton.id, 7, soundButton.id, 6, AppTypography.dp(8))
        constraintSetBuilder.connect(turtleButton.id, 3, soundButton.id, 3)
        constraintSetBuilder.connect(wordTextView.id, 6, 0, 6, AppTypography.defaultMargin())
        constraintSetBuilder.connect(wordTextView.id, 7, turtleButton.id, 6, AppTypography.dp(8))
        constraintSetBuilder.constrainWidth(wordTextView.id, 0)
        constraintSetBuilder.constrainHeight(wordTextView.id, -2)
        constraintSetBuilder.connect(phoneticTextView.id, 6, wordTextView.id, 6)
        constraintSetBuilder.connect(phoneticTextView.id, 7, wordTextView.id, 7)
        constraintSetBuilder.connect(phoneticTextView.id, 3, wordTextView.id, 4, AppTypography.dp(2))
        constraintSetBuilder.constrainWidth(phoneticTextView.id, 0)
        constraintSetBuilder.constrainHeight(phoneticTextView.id, -2)
        constraintSetBuilder.connect(yandexTextView.id, 6, 0, 6, AppTypography.defaultMargin())
        constraintSetBuilder.connect(yandexTextView.id, 7, 0, 7, AppTypography.defaultMargin())
        constraintSetBuilder.connect(yandexTextView.id, 3, phoneticTextView.id, 4, AppTypography.defaultMargin())
        constraintSetBuilder.connect(examplesTextView.id, 6, 0, 6, AppTypography.defaultMargin())
        constraintSetBuilder.connect(examplesTextView.id, 7, 0, 7, AppTypography.defaultMargin())
        constraintSetBuilder.connect(examplesTextView.id, 3, yandexTextView.id, 4, AppTypography.defaultMargin())
        // Anchoring the last text to the card bottom with 24dp is what gives the card its height.
        constraintSetBuilder.connect(examplesTextView.id, 4, 0, 4, AppTypography.dp(24))
        constraintSetBuilder.constrainWidth(examplesTextView.id, 0)
        constraintSetBuilder.constrainHeight(examplesTextView.id, -2)
    }

    /**
     * Tablet card layout: a text column on the start side and, when present, an image filling the
     * full card height on the end side. The word row and everything below it are bounded by the
     * sound button, which stops at the image.
     */
    private fun applyCardConstraintsTablet(
        attentionTextView: LabelView?,
        wordTextView: LabelView,
        soundButton: SoundButton,
        cardImage: RemoteImageView?,
        turtleButton: TurtleItem,
        phoneticTextView: LabelView,
        yandexTextView: LanguageLabelsView,
        examplesTextView: LabelView,
        constraintSetBuilder: ConstraintSet
    ) {
        attentionTextView?.also {
            constraintSetBuilder.connect(it.id, 6, wordTextView.id, 6)
            constraintSetBuilder.connect(it.id, 7, wordTextView.id, 7)
            constraintSetBuilder.connect(it.id, 3, 0, 3, AppTypography.dp(14))
            constraintSetBuilder.constrainWidth(it.id, 0)
            constraintSetBuilder.constrainHeight(it.id, -2)
            constraintSetBuilder.connect(soundButton.id, 3, it.id, 4, AppTypography.dp(8))
            constraintSetBuilder.connect(wordTextView.id, 3, it.id, 4, AppTypography.dp(2))
        } ?: run {
            constraintSetBuilder.connect(soundButton.id, 3, 0, 3, AppTypography.dp(20))
            constraintSetBuilder.connect(wordTextView.id, 3, 0, 3, AppTypography.dp(14))
        }

        // With an image, the sound button ends at the image's start edge so the controls stay left
        // of the picture; without one, it ends at the card edge.
        cardImage?.also {
            constraintSetBuilder.connect(soundButton.id, 7, it.id, 6, AppTypography.defaultMargin())
        } ?: constraintSetBuilder.connect(soundButton.id, 7, 0, 7, AppTypography.defaultMargin())

        constraintSetBuilder.connect(turtleButton.id, 7, soundButton.id, 6, AppTypography.dp(12))
        constraintSetBuilder.connect(turtleButton.id, 3, soundButton.id, 3)
        constraintSetBuilder.connect(wordTextView.id, 6, 0, 6, AppTypography.dp(30))
        constraintSetBuilder.connect(wordTextView.id, 7, turtleButton.id, 6, AppTypography.defaultMargin())
        constraintSetBuilder.constrainWidth(wordTextView.id, 0)
        constraintSetBuilder.constrainHeight(wordTextView.id, -2)
        constraintSetBuilder.connect(phoneticTextView.id, 6, wordTextView.id, 6)
        constraintSetBuilder.connect(phoneticTextView.id, 7, wordTextView.id, 7)
        constraintSetBuilder.connect(phoneticTextView.id, 3, wordTextView.id, 4, AppTypography.dp(2))
        constraintSetBuilder.constrainWidth(phoneticTextView.id, 0)
        constraintSetBuilder.constrainHeight(phoneticTextView.id, -2)
        // Translations and the expression text span from the word's start to the sound button's
        // end, so they stay clear of the image too.
        constraintSetBuilder.connect(yandexTextView.id, 6, wordTextView.id, 6)
        constraintSetBuilder.connect(yandexTextView.id, 7, soundButton.id, 7)
        constraintSetBuilder.connect(yandexTextView.id, 3, phoneticTextView.id, 4, AppTypography.defaultMargin())
        constraintSetBuilder.constrainWidth(yandexTextView.id, 0)
        constraintSetBuilder.connect(examplesTextView.id, 6, wordTextView.id, 6)
        constraintSetBuilder.connect(examplesTextView.id, 7, yandexTextView.id, 7)
        constraintSetBuilder.connect(examplesTextView.id, 3, yandexTextView.id, 4, AppTypography.defaultMargin())
        constraintSetBuilder.connect(examplesTextView.id, 4, 0, 4, AppTypography.dp(20))
        constraintSetBuilder.constrainWidth(examplesTextView.id, 0)
        constraintSetBuilder.constrainHeight(examplesTextView.id, -2)
        // The image takes 35% of the card width, and a horizontal bias of 1.0 pushes it to the
        // end; for example, a 600px card gives a 210px-wide image flush right, stretched between
        // the 1dp top and bottom insets.
        cardImage?.also { image ->
            constraintSetBuilder.connect(image.id, 6, 0, 6, AppTypography.dp(1))
            constraintSetBuilder.connect(image.id, 7, 0, 7, AppTypography.dp(1))
            constraintSetBuilder.connect(image.id, 3, 0, 3, AppTypography.dp(1))
            constraintSetBuilder.connect(image.id, 4, 0, 4, AppTypography.dp(1))
            constraintSetBuilder.constrainWidth(image.id, 0)
            constraintSetBuilder.constrainHeight(image.id, 0)
            constraintSetBuilder.constrainPercentWidth(image.id, 0.35f)
            constraintSetBuilder.setHorizontalBias(image.id, 1.0f)
        }
    }

    /**
     * Returns a container holding a carousel of video examples, or an empty container when
     * getSentencesLimited gives nothing.
     */
    private fun createExamplesLayout(word: DictionaryFullWord, parent: LayoutContainer): LayoutContainer {
        val isTablet = tabletMode()
        val margin = AppTypography.sideMargin()

        val container = LayoutContainer(height = -2).also(parent::addView)

        val examples = word.getSentencesLimited()
        if (!examples.isNullOrEmpty()) {
            val carousel = CarouselView().apply {
                (pager.getChildAt(0) as? RecyclerView)?.overScrollMode = 2

                setItems(
                    examples.map { item ->
                        RecyclerItem(
                            VideoExampleViewItem::class.java.name,
                            VideoExampleModel(
                                "${AppConfig.environment.getBaseUrl()}/video_pieces/mp4/${item.videoId}/${item.pieceIndex}_360px.mp4",
                                "${AppConfig.environment.getBaseUrl()}/video_pieces/mp4/${item.videoId}/${item.pieceIndex}.jpg",
                                item.sentence,
                                item.sentenceTranslation,
                                word.getWordText(),
                                word.getSound()
                            ),
                            { }
                        )
                    }
                )
            }.also(container::addView)

            // Tablets get a fixed 462dp-wide carousel with a 430:358 ratio, so about 385dp tall.
            // Phones keep the carousel's own width and take the height from a 375:415 ratio.
            if (isTablet) {
                ConstraintSet().apply {
                    clone(container)
                    applyExamplesConstraintsTablet(carousel, margin, this)
                    applyTo(container)
                }
            } else {
                ConstraintSet().apply {
                    clone(container)
                    applyExamplesConstraintsPhone(carousel, this)
                    applyTo(container)
                }
            }
        }

        return container
    }

    /**
     * Builds one row of the word forms table: the title on the left half and the comma-joined
     * values on the right half, split by a 50% guideline.
     */
    private fun createFormLayout(
        parent: LayoutContainer,
        form: WordForm,
        isFirst: Boolean,
        isLast: Boolean
    ): LayoutContainer {
        val container = LayoutContainer(height = -2).also(parent::addView)

        val divider = PercentGuideline(0.5f).also(container::addView)

        val titleTextView = LabelView(form.title).apply {
            textSize = 16f
            setTextColor(Color.parseColor("#878787"))
            container.addView(this)
        }

        val formValues = mutableListOf<String>()
        // Every entry of the forms JSON object must be a JSON primitive, because jsonPrimitive
        // throws for objects and arrays. For example, two entries with values "went" and "gone"
        // are shown as "went, gone".
        form.forms?.let { formNode ->
            for ((_, node) in formNode) {
                formValues.add(node.jsonPrimitive.content)
            }
        }
        val valuesTextView = LabelView(formValues.joinToString(", ")).apply {
            textSize = 16f
            setTextColor(Color.parseColor("#111111"))
            container.addView(this)
        }

        // Only rows above the last one get a bottom line, so the lines separate rows without
        // doubling the card's own border.
        if (!isLast) {
            container.addBottomLine(Color.parseColor("#DEDEDE"))
        }

        ConstraintSet().apply {
            clone(container)
            applyFormLayoutConstraints(
                titleTextView,
                divider,
                isFirst,
                isLast,
                valuesTextView,
                this
            )
            applyTo(container)
        }

        return container
    }

    /**
     * Returns null when the word has no forms, which makes showContent skip the forms filter
     * entirely instead of showing an empty bordered card.
     */
    private fun createFormsLayout(word: DictionaryFullWord, parent: LayoutContainer): LayoutContainer? {
        val isTablet = tabletMode()
        val margin = AppTypography.sideMargin()

        val forms = word.examples
        if (forms.isNullOrEmpty()) return null

        val container = LayoutContainer(height = -2)
        ViewStyling.setRoundedBorder(container, AppTypography.cornerRadius(), -1, AppTypography.dp(1), Color.parseColor("#DEDEDE"))
        ViewStyling.applyCardStyle(container)
        parent.addView(container)

        ConstraintSet().apply {
            clone(parent)
            applyFormsContainerConstraints(container, margin, isTablet, this)
            applyTo(parent)
        }

        // isFirst and isLast are decided by comparing each form to the list's first and last
        // entries; they choose the outer versus inner margins and whether a divider line is drawn.
        val rows = forms.map { form ->
            createFormLayout(
                container,
                form,
                form == forms.first(),
                form == forms.last()
            )
        }.map { it.id }
            .toIntArray()

        // A single row is left without vertical constraints and so sits at the top of the wrapping
        // card. Two or more rows are chained from the card top (side 3) to its bottom (side 4)
        // with no weights and chain style 0, which is spread.
        if (rows.size > 1) {
            ConstraintSet().apply {
                clone(container)
                createVerticalChain(0, 3, 0, 4, rows, null, 0)
                applyTo(container)
            }
        }

        return container
    }

    /**
     * Builds the 44dp title bar: a 64dp-wide tap area at the start that closes the popup, with the
     * title centered across the whole bar.
     */
    private fun createTopLayout(parent: LayoutContainer): LayoutContainer {
        val closeButtonSize = AppTypography.dp(64)
        val topHeight = AppTypography.dp(44)

        val topLayout = LayoutContainer(height = topHeight).also(parent::addView)

        val closeButtonLayout = LayoutContainer(closeButtonSize, topHeight).apply {
            setOnClickListener { closePopup() }
            topLayout.addView(this)
        }

        ViewUtils.centerChild(
            closeButtonLayout,
            ViewBuilders.addIcon(R.drawable.ic_close_navigation_panel, true, null, 4, closeButtonLayout)
        )

        val titleTextView = LabelView(Strings.localized("word_info_card")).apply {
            textSize = 17f
            setTextColor(Color.parseColor("#111111"))
            topLayout.addView(this)
        }

        ConstraintSet().apply {
            clone(topLayout)
            applyTopLayoutConstraints(closeButtonLayout, titleTextView, this)
            applyTo(topLayout)
        }

        topLayout.addBottomLine(Color.parseColor("#DEDEDE"))

        return topLayout
    }

    /**
     * currentWord must be set before updateBottomActionLayout, which returns early on null. The
     * bottom button only becomes visible here, so it stays hidden while a fetch is still loading.
     */
    private fun showContent(word: DictionaryFullWord, parent: LayoutContainer) {
        currentWord = word
        updateBottomActionLayout()
        bottomActionLayout.visibility = View.VISIBLE

        val isTablet = tabletMode()
        val margin = AppTypography.sideMargin()
        val cardMargin = if (isTablet) AppTypography.dp(20) else AppTypography.defaultMargin()

        val card = createCardLayout(word, parent)

        // On phones the part-of-speech block sits directly under the card. On wide layouts it
        // becomes the first filter section inside content instead.
        val additionalTranslations = if (!isTablet) {
            createAdditionalTranslationsLayout(word, parent)
        } else null

        val content = LayoutContainer(height = -2).also(parent::addView)

        // Each entry pairs a section layout with its filter bar label and FilterType. The order of
        // this list sets the button order, and the first entry is the section visible at start.
        val filters = mutableListOf<Pair<LayoutContainer, Pair<String, FilterType>>>()

        if (isTablet) {
            val translationsLayout = createAdditionalTranslationsLayout(word, content)
            val examplesLayout = createExamplesLayout(word, content)
            val formsLayout = createFormsLayout(word, content)
            filters.add(Pair(translationsLayout, Pair(Strings.localized("other_word_examples"), FilterType.ADDITIONAL_TRANSLATIONS)))
            filters.add(Pair(examplesLayout, Pair(Strings.localized("usage_examples"), FilterType.EXAMPLES)))
            if (formsLayout != null) {
                filters.add(Pair(formsLayout, Pair(Strings.localized("word_forms"), FilterType.FORMS)))
            }
        } else {
            val examplesLayout = createExamplesLayout(word, content)
            val formsLayout = createFormsLayout(word, content)
            filters.add(Pair(examplesLayout, Pair(Strings.localized("usage_examples"), FilterType.EXAMPLES)))
            if (formsLayout != null) {
                filters.add(Pair(formsLayout, Pair(Strings.localized("word_forms"), FilterType.FORMS)))
            }
        }

        // Only the first section is shown until another filter is chosen
        filters
            .filterIndexed { index, _ -> index > 0 }
            .forEach { (layout) -> layout.visibility = View.GONE }

        // The filter bar receives only the label and type pairs; the layouts stay in filters so
        // the listener can switch their visibility.
        val filterBar = FilterBarView(
            margin,
            filters.map { it.second },
            true
        ).apply {
            // The first element of the selection is read as a FilterType. The section with that
            // type is made visible and every other section is set to GONE, so exactly one section
            // shows.
            setOnChangeFilterListener { selected ->
                val type = selected.first() as FilterType
                for ((layout, filter) in filters) {
                    layout.visibility = if (filter.second == type) View.VISIBLE else View.GONE
                }
            }
            // On phones with two or three filter buttons, the buttons are stretched once the
            // buttons container has been laid out and their widths are known.
            if (filters.size > 1 && !tabletMode() && listBtnFilters.size <= 3) {
                val filterBarView = this
                ViewUtils.doAfterLayout(buttonsContainer) { filterBarView.stretchButtons() }
            }
        }
        parent.addView(filterBar)

        ConstraintSet().apply {
            clone(parent)
            applyContentConstraints(
                card,
                margin,
                cardMargin,
                additionalTranslations,
                filterBar,
                content,
                this
            )
            applyTo(parent)
        }
    }

    /**
     * Shows either the "to dictionary" button or a progress view, based on whether the repository
     * already holds the word. The observer calls this repeatedly, so any previous progress view is
     * removed first, which keeps views from stacking.
     */
    private fun updateBottomActionLayout() {
        val word = currentWord ?: return

        val isWordSavedInDictionary = DictionaryRepository.containsWord(word.getWordText())

        progressView?.let { bottomActionLayout.removeView(it) }
        progressView = null
        if (isWordSavedInDictionary) {
            // INVISIBLE keeps the button's space, and applyStatusConstraints sizes the progress
            // view to exactly the button's bounds, so the bottom bar keeps its height.
            bottomActionLayout.button.visibility = View.INVISIBLE
            val statusView = WordProgressView(20.0f, AppTypography.dp(24))
            // The second argument is true only when the word's postId is not zero.
            statusView.updateState(word.maxLength, word.postId != 0L)
            bottomActionLayout.addView(statusView)
            progressView = statusView

            ConstraintSet().apply {
                clone(bottomActionLayout)
                applyStatusConstraints(statusView, this)
                applyTo(bottomActionLayout)
            }
        } else {
            bottomActionLayout.button.visibility = View.VISIBLE
            // Tapping the button opens AddWordPopup for the current word. Once the repository
            // changes, the observer calls this method again and the progress view replaces the
            // button.
            bottomActionLayout.setButtonTapCallback {
                PopupManager_getInstance().showPopup(AddWordPopup(word))
            }
        }
    }

    /**
     * Stacks the scroll content vertically: card at the top with cardMargin, which is 20dp on
     * tablets and the default margin on phones. The filter bar sits 36dp + 34dp below the card
     * when the phone block is present, or the default margin below otherwise. Content follows 10dp
     * lower, and its 24dp bottom margin sets the scrollable height.
     */
    private fun applyContentConstraints(
        card: LayoutContainer,
        margin: Int,
        cardMargin: Int,
        additionalTranslations: LayoutContainer?,
        filterBar: FilterBarView,
        content: LayoutContainer,
        constraintSetBuilder: ConstraintSet
    ) {
        constraintSetBuilder.connect(card.id, 6, 0, 6, margin)
        constraintSetBuilder.connect(card.id, 7, 0, 7, margin)
        constraintSetBuilder.connect(card.id, 3, 0, 3, cardMargin)
        constraintSetBuilder.constrainWidth(card.id, 0)
        additionalTranslations?.let { layout ->
            constraintSetBuilder.connect(layout.id, 3, card.id, 4, AppTypography.dp(36))
            constraintSetBuilder.connect(filterBar.id, 3, layout.id, 4, AppTypography.dp(34))
        } ?: constraintSetBuilder.connect(filterBar.id, 3, card.id, 4, AppTypography.defaultMargin())
        constraintSetBuilder.connect(content.id, 3, filterBar.id, 4, AppTypography.dp(10))
        constraintSetBuilder.connect(content.id, 4, 0, 4, AppTypography.dp(24))
    }

    private fun applyContainerConstraints(
        container: LayoutContainer,
        margin: Int,
        constraintSetBuilder: ConstraintSet
    ) {
        constraintSetBuilder.connect(container.id, 6, 0, 6, margin)
        constraintSetBuilder.connect(container.id, 7, 0, 7, margin)
        constraintSetBuilder.constrainWidth(container.id, 0)
    }

    /**
     * Phone carousels set only the height here; with height 0 the 375:415 ratio derives it from
     * the width.
     */
    private fun applyExamplesConstraintsPhone(carousel: CarouselView, constraintSetBuilder: ConstraintSet) {
        constraintSetBuilder.constrainHeight(carousel.id, 0)
        constraintSetBuilder.setDimensionRatio(carousel.id, "375:415")
    }

    /**
     * The carousel's start margin is the side margin minus the default margin, for example 40px −
     * 16px = 24px, so it begins further out than the other sections.
     */
    private fun applyExamplesConstraintsTablet(carousel: CarouselView, margin: Int, constraintSetBuilder: ConstraintSet) {
        constraintSetBuilder.connect(carousel.id, 6, 0, 6, margin - AppTypography.defaultMargin())
        constraintSetBuilder.constrainWidth(carousel.id, AppTypography.dp(462))
        constraintSetBuilder.constrainHeight(carousel.id, 0)
        constraintSetBuilder.setDimensionRatio(carousel.id, "430:358")
    }

    /**
     * Tablets use a fixed 343dp column aligned to the start margin; phones stretch the card
     * between both side margins.
     */
    private fun applyFormsContainerConstraints(
        container: LayoutContainer,
        margin: Int,
        isTablet: Boolean,
        constraintSetBuilder: ConstraintSet
    ) {
        constraintSetBuilder.connect(container.id, 6, 0, 6, margin)
        if (isTablet) {
            constraintSetBuilder.constrainWidth(container.id, AppTypography.dp(343))
        } else {
            constraintSetBuilder.connect(container.id, 7, 0, 7, margin)
            constraintSetBuilder.constrainWidth(container.id, 0)
        }
    }

    /**
     * The label spans the full width at the top, and the values sit below it with an 8dp start
     * indent on phones or the default margin on tablets. Tying the values to the bottom lets the
     * container wrap both texts.
     */
    private fun applyPartOfSpeechConstraints(
        labelTextView: LabelView,
        valuesTextView: LabelView,
        isTablet: Boolean,
        constraintSetBuilder: ConstraintSet
    ) {
        constraintSetBuilder.connect(labelTextView.id, 6, 0, 6)
        constraintSetBuilder.connect(labelTextView.id, 7, 0, 7)
        constraintSetBuilder.connect(labelTextView.id, 3, 0, 3)
        constraintSetBuilder.constrainWidth(labelTextView.id, 0)
        constraintSetBuilder.constrainHeight(labelTextView.id, -2)
        constraintSetBuilder.connect(valuesTextView.id, 6, 0, 6, if (isTablet) AppTypography.defaultMargin() else AppTypography.dp(8))
        constraintSetBuilder.connect(valuesTextView.id, 7, 0, 7)
        constraintSetBuilder.connect(valuesTextView.id, 3, labelTextView.id, 4, if (isTablet) AppTypography.defaultMargin() else AppTypography.dp(10))
        constraintSetBuilder.connect(valuesTextView.id, 4, 0, 4)
        constraintSetBuilder.constrainWidth(valuesTextView.id, 0)
        constraintSetBuilder.constrainHeight(valuesTextView.id, -2)
    }

    /**
     * Each column takes 22.5% of the width, and constrainedWidth keeps wrapped text inside that
     * limit. Every column after the first starts 50dp after the previous one's end, so three
     * columns use 67.5% of the width plus 100dp of gaps. The first column has no start link and
     * sits at the start.
     */
    private fun applyChainConstraints(partIds: IntArray, constraintSetBuilder: ConstraintSet) {
        // Place the part-of-speech columns side by side
        partIds.forEachIndexed { index, id ->
            constraintSetBuilder.getConstraint(id).layout.constrainedWidth = true
            constraintSetBuilder.constrainPercentWidth(id, 0.225f)
            if (id != partIds.first()) {
                constraintSetBuilder.connect(id, 6, partIds[index - 1], 7, AppTypography.dp(50))
            }
        }
    }

    /**
     * The header sits at the top. Two or more parts are chained from the header's bottom to the
     * container's bottom, while a single part is simply attached under the header. Every part then
     * gets the default top margin.
     */
    private fun applyExamplesHeaderConstraints(
        headerTextView: LabelView,
        partIds: IntArray,
        constraintSetBuilder: ConstraintSet
    ) {
        constraintSetBuilder.connect(headerTextView.id, 6, 0, 6)
        constraintSetBuilder.connect(headerTextView.id, 7, 0, 7)
        constraintSetBuilder.connect(headerTextView.id, 3, 0, 3)
        constraintSetBuilder.constrainWidth(headerTextView.id, 0)
        constraintSetBuilder.constrainHeight(headerTextView.id, -2)
        if (partIds.size > 1) {
            constraintSetBuilder.createVerticalChain(headerTextView.id, 4, 0, 4, partIds, null, 0)
        } else {
            constraintSetBuilder.connect(partIds.first(), 3, headerTextView.id, 4)
        }
        partIds.forEach { id ->
            constraintSetBuilder.setMargin(id, 3, AppTypography.defaultMargin())
        }
    }

    /**
     * The progress view is pinned to all four sides of the hidden button with zero sizes, so it
     * takes exactly the button's bounds.
     */
    private fun applyStatusConstraints(statusView: WordProgressView, constraintSetBuilder: ConstraintSet) {
        constraintSetBuilder.connect(statusView.id, 6, bottomActionLayout.button.id, 6)
        constraintSetBuilder.connect(statusView.id, 7, bottomActionLayout.button.id, 7)
        constraintSetBuilder.connect(statusView.id, 3, bottomActionLayout.button.id, 3)
        constraintSetBuilder.connect(statusView.id, 4, bottomActionLayout.button.id, 4)
        constraintSetBuilder.constrainWidth(statusView.id, 0)
        constraintSetBuilder.constrainHeight(statusView.id, 0)
    }

    private fun applyTopLayoutConstraints(
        closeButtonLayout: LayoutContainer,
        titleTextView: LabelView,
        constraintSetBuilder: ConstraintSet
    ) {
        constraintSetBuilder.connect(closeButtonLayout.id, 6, 0, 6)
        constraintSetBuilder.connect(closeButtonLayout.id, 3, 0, 3)
        constraintSetBuilder.centerHorizontally(titleTextView.id, 0)
        constraintSetBuilder.centerVertically(titleTextView.id, 0)
    }

    /**
     * The title runs from 24dp after the start to 20dp before the guideline, and the values run
     * from the guideline to 24dp before the end. The first and last rows use the default margin on
     * their outer side and 12dp elsewhere. A vertical bias of 0 keeps the shorter column at the
     * top.
     */
    private fun applyFormLayoutConstraints(
        titleTextView: LabelView,
        divider: PercentGuideline,
        isFirst: Boolean,
        isLast: Boolean,
        valuesTextView: LabelView,
        constraintSetBuilder: ConstraintSet
    ) {
        constraintSetBuilder.connect(titleTextView.id, 6, 0, 6, AppTypography.dp(24))
        constraintSetBuilder.connect(titleTextView.id, 7, divider.id, 6, AppTypography.dp(20))
        constraintSetBuilder.connect(titleTextView.id, 3, 0, 3, if (isFirst) AppTypography.defaultMargin() else AppTypography.dp(12))
        constraintSetBuilder.connect(titleTextView.id, 4, 0, 4, if (isLast) AppTypography.defaultMargin() else AppTypography.dp(12))
        constraintSetBuilder.setVerticalBias(titleTextView.id, 0f)
        constraintSetBuilder.constrainWidth(titleTextView.id, 0)
        constraintSetBuilder.constrainHeight(titleTextView.id, -2)
        constraintSetBuilder.connect(valuesTextView.id, 6, divider.id, 7)
        constraintSetBuilder.connect(valuesTextView.id, 7, 0, 7, AppTypography.dp(24))
        constraintSetBuilder.connect(valuesTextView.id, 3, 0, 3, if (isFirst) AppTypography.defaultMargin() else AppTypography.dp(12))
        constraintSetBuilder.connect(valuesTextView.id, 4, 0, 4, if (isLast) AppTypography.defaultMargin() else AppTypography.dp(12))
        constraintSetBuilder.setVerticalBias(valuesTextView.id, 0f)
        constraintSetBuilder.constrainWidth(valuesTextView.id, 0)
        constraintSetBuilder.constrainHeight(valuesTextView.id, -2)
    }

    /**
     * The label uses the Russian part-of-speech name when the language setting is "ru" and the
     * English name otherwise. Values go one per line on tablets and comma-separated on phones.
     */
    private fun createPartOfSpeechLayout(parent: LayoutContainer, isTablet: Boolean, part: PartOfSpeech): LayoutContainer {
        val container = LayoutContainer(height = -2).also(parent::addView)

        val labelTextView = LabelView(
            if (Strings.getSettings().language.value == "ru") part.russianName else part.englishName
        ).apply {
            textSize = 16f
            setTextColor(Color.parseColor("#878787"))
        }
        container.addView(labelTextView)

        val values = part.values.map { it.text }
        val valuesTextView = LabelView(values.joinToString(if (isTablet) "\n" else ", ")).apply {
            textSize = 16f
            setTextColor(Color.parseColor("#111111"))
            container.addView(this)
        }

        ConstraintSet().apply {
            clone(container)
            applyPartOfSpeechConstraints(
                labelTextView,
                valuesTextView,
                isTablet,
                this
            )
            applyTo(container)
        }

        return container
    }

    /**
     * After the base close, the player bar resumes only if this popup paused it or was told to.
     * closeInitiated makes a fetch that finishes later skip showContent.
     */
    override fun closePopup() {
        super.closePopup()

        if (needResumePlayerBar) {
            needResumePlayerBar = false
            PlayerHolder.playerBar?.resume()
        }

        playerResumeCallback?.invoke()
        playerResumeCallback = null
        closeInitiated = true
        removeLoader()
    }

    /**
     * The player bar is paused before anything is built, and the flag records that closePopup must
     * resume it. The layout is then wired: top bar, scroll area and bottom action bar.
     */
    override fun createContent(container: LayoutContainer) {
        if (PlayerHolder.playerBar?.player?.isPlaying == true) {
            needResumePlayerBar = true
            PlayerHolder.playerBar?.pause()
        }
        super.createContent(container)

        val topLayout = createTopLayout(container)
        val scrollView = ScrollContainer().also(container::addView)
        // clipChildren is off so children can draw past the content bounds.
        scrollContainer = LayoutContainer(height = -2).apply { clipChildren = false }
        scrollView.addView(scrollContainer)

        bottomActionLayout = LabeledButtonView(null, 6, Strings.localized("to_dictionary"), null)
            .apply {
                visibility = View.INVISIBLE
            }
        container.addView(bottomActionLayout)

        ConstraintSet().apply {
            clone(container)
            applyCreateContentConstraints(
                topLayout,
                scrollView,
                this
            )
            applyTo(container)
        }

        // data may hold request data, a full word, or neither; with neither, only the empty frame
        // and hidden bottom bar are shown.
        val requestData = data as? WordRequestData
        val dictionaryWord = data as? DictionaryFullWord

        if (requestData != null) {
            showLoader()
            // Both callbacks go through weakCallback before being handed to the repository. A
            // failed fetch closes the popup.
            val onResult: (DictionaryFullWord) -> Unit = { result ->
                if (!closeInitiated) {
                    removeLoader()
                    // scrollContainer was assigned earlier in createContent, before the fetch
                    // began.
                    showContent(result, scrollContainer!!)
                }
            }
            val onError: () -> Unit = { closePopup() }
            DictionaryRepository.fetchBalloon(
                requestData,
                weakCallback(onResult),
                weakCallback(onError)
            )
            // Returning here keeps the direct-word branch below from running for request data.
            return
        }

        if (dictionaryWord != null) {
            showContent(dictionaryWord, scrollContainer!!)
        }
    }

    /**
     * A scroll height of 0 with top and bottom links makes the scroll area fill exactly the space
     * between the title bar and the bottom action bar.
     */
    private fun applyCreateContentConstraints(
        topLayout: LayoutContainer,
        scrollView: ScrollContainer,
        constraintSetBuilder: ConstraintSet
    ) {
        constraintSetBuilder.connect(topLayout.id, 3, 0, 3)
        constraintSetBuilder.connect(scrollView.id, 3, topLayout.id, 4)
        constraintSetBuilder.connect(scrollView.id, 4, bottomActionLayout.id, 3)
        constraintSetBuilder.constrainHeight(scrollView.id, 0)
        constraintSetBuilder.connect(bottomActionLayout.id, 4, 0, 4)
    }

    /**
     * Exposes the callback that closePopup will run; it is null again after the popup has closed.
     */
    fun getPlayerResumeCallback(): (() -> Unit)? {
        return playerResumeCallback
    }

    /**
     * The observer lives only while the popup is attached: added here and removed in
     * onDetachedFromWindow. Each repository state change re-runs updateBottomActionLayout, so
     * adding the word elsewhere swaps the button for progress.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val onStateChanged: () -> Unit = { updateBottomActionLayout() }
        DictionaryRepository.stateLock.addObserver(this, weakCallback(onStateChanged))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DictionaryRepository.stateLock.removeObserver(this)
    }

    override fun orientationChanged() {
        super.orientationChanged()
        // tabletMode() also depends on AppTypography.isWideScreen(), so a phone can switch layouts when
        // rotated. Devices with IS_TABLET always take the tablet layout and need no rebuild.
        if (!DeviceInfo.IS_TABLET && scrollContainer != null && currentWord != null) {
            // The rebuild clears every view in the scroll content and runs showContent again with
            // the current word, which also refreshes the bottom bar and re-reads tabletMode.
            scrollContainer?.removeAllViews()
            showContent(currentWord!!, scrollContainer!!)
        }
    }

    /**
     * Removes the loader from the popup container and clears the reference; with no loader shown,
     * it only sets the field to null again.
     */
    override fun removeLoader() {
        loaderView?.also { view: LoaderAnimationView ->
            container?.removeView(view)
        }
        loaderView = null
    }

    fun setNeedResumePlayer(needResumePlayerBar: Boolean) {
        this.needResumePlayerBar = needResumePlayerBar
    }

    fun setPlayerResumeCallback(playerResumeCallback: (() -> Unit)?) {
        this.playerResumeCallback = playerResumeCallback
    }

    /**
     * Adds a single loader centered in the popup container and starts its animation; later calls
     * do nothing while a loader is already shown.
     */
    override fun showLoader() {
        if (loaderView == null) {
            loaderView = LoaderAnimationView()
            container?.addView(loaderView)
            container?.let { layout ->
                ConstraintSet().apply {
                    clone(layout)
                    applyLoaderConstraints(this)
                    applyTo(layout)
                }
            }
            loaderView?.playAnimation()
        }
    }

    /**
     * loaderView is dereferenced with !!, so this must only be called from showLoader after the
     * loader has been created.
     */
    private fun applyLoaderConstraints(constraintSetBuilder: ConstraintSet) {
        constraintSetBuilder.centerHorizontally(loaderView!!.id, 0)
        constraintSetBuilder.centerVertically(loaderView!!.id, 0)
    }

    /**
     * True on tablet devices or on wide screens. Every builder calls it at build time, so after a
     * rotation a phone may get the other layout.
     */
    private fun tabletMode(): Boolean {
        return DeviceInfo.IS_TABLET || AppTypography.isWideScreen()
    }
}
