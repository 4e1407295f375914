/*
 * Builds a full-screen promotional popup entirely in code, as a vertical scroll of stacked blocks
 * laid out with ConstraintSet. createContent makes each block through a private builder. Each
 * builder adds its root view to the given parent, adds its own children, then clones, edits and
 * applies its own ConstraintSet, and returns the root so the caller can chain it into the outer
 * layout. The sign-up button, every bonus card and both submit buttons open a request popup
 * through openRequestPopup, which closes this popup once a request has been sent. The only state
 * held across calls is the video player field, created in createVideoBlock and released and
 * cleared in closePopup.
 */
package app.layouts.popups.onboarding

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.ScrollContainer
import app.layouts.SessionState
import app.layouts.StyledTextView
import app.layouts.TextSpanSubstring
import app.layouts.VideoPlayerView2
import app.layouts.popups.BasePopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import arrangement.addAnimatedItems
import views.addItemsWithDefaults
import arrangement.attachTitle
import constraints.centerInParent
import constraints.constrainSize
import constraints.ConstraintHelper
import com.puzzleenglish.main.R
import app.billing.AppConstants
import styling.TextStyler
import app.layouts.LineContainerLayout
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.setCornerRadiusAndColor
import localization.Strings

/**
 * Screen-sized popup whose whole view tree is built in createContent. The player field is the only
 * mutable state, shared by the video block, the screen-off handler, back-press handling and
 * closePopup.
 */
class MasterOfEnglishPopupV2 : BasePopup(BasePopup.PopupType.SCREEN, null) {

    /**
     * Set once in createVideoBlock and set back to null in closePopup. Every later use goes
     * through ?. so it does nothing after the popup has closed.
     */
    private var player: VideoPlayerView2? = null

    /**
     * Lays out a fixed top-to-bottom column: top content, bonuses, submit button, promo card,
     * video. On tablets each block is a fixed-width centred column; on phones each block spans the
     * width minus column spacing on both sides.
     */
    override fun createContent(container: SessionState) {
        super.createContent(container)

        // The scroll container fills the popup and supplies the green backdrop behind every block.
        val scrollContainer = ScrollContainer().apply {
            setBackgroundColor(Color.parseColor("#FF1AAD60"))
        }
        container.addView(scrollContainer)

        // A height of -2, the value Android uses for WRAP_CONTENT, lets this content grow with its
        // stacked blocks so the ScrollContainer has something taller than itself to scroll.
        val scrollContent = SessionState(height = -2).apply {
            // Children may draw past this container's bounds, so edges such as the elevation
            // shadows of the bonus cards are not cut off here.
            clipChildren = false
        }
        scrollContainer.addView(scrollContent)

        val containerSet = ConstraintSet()
        // ConstraintSet.clone reads the container's current children, so the scroll container must
        // be added above before this clone.
        containerSet.clone(container)
        // connectAndGetId pins one side and returns the view's id, which this outer connect then
        // uses to pin the opposite side. With top and bottom both tied to the parent and
        // MATCH_CONSTRAINT height, the scroll container spans the popup's full height.
        containerSet.connect(
            ConstraintHelper.connectAndGetId(scrollContainer, containerSet, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP),
            ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
        )
        containerSet.constrainHeight(scrollContainer.id, ConstraintSet.MATCH_CONSTRAINT)
        containerSet.applyTo(container)

        // Added before any block, so the wave draws underneath the later children that share its
        // top-left area.
        val waveImage = ConstraintHelper.createImageView(R.drawable.img_welcom_offer_green_wave, false, null, 6, scrollContent)
        // Every block is built and added before contentSet is cloned. A child created after the
        // clone would get no constraints from this set.
        val topContent = createTopContent(scrollContent)
        val bonusesBlock = createBonusesBlock(scrollContent)
        val submitButton = createSubmitButton(scrollContent)
        val promoCard = createPromoCard(scrollContent)
        val videoBlock = createVideoBlock(scrollContent)
        // The list order only drives the width loop below. Vertical order comes from the explicit
        // TOP connections further down.
        val blocks = listOf(topContent, bonusesBlock, submitButton, promoCard, videoBlock)

        val contentSet = ConstraintSet().apply { clone(scrollContent) }
        for (block in blocks) {
            // Tablet example: each block is scaled(500) wide and centred with bias 0 margins. On a
            // phone the START/END margins come from getColumnSpacing and the width stretches
            // between them.
            if (AppConstants.IS_TABLET) {
                contentSet.constrainWidth(block.id, AppTypography.scaled(500))
                contentSet.centerHorizontally(block.id, 0)
            } else {
                contentSet.connect(block.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.getColumnSpacing())
                contentSet.connect(block.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getColumnSpacing())
                contentSet.constrainWidth(block.id, ConstraintSet.MATCH_CONSTRAINT)
            }
        }

        // The wave spans the full width at the very top and keeps its own aspect through
        // WRAP_CONTENT height. It has no bottom link, so it does not push the blocks down.
        contentSet.connect(
            ConstraintHelper.connectAndGetId(waveImage, contentSet, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START),
            ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END
        )
        contentSet.constrainWidth(
            ConstraintHelper.connectAndGetId(waveImage, contentSet, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP),
            ConstraintSet.MATCH_CONSTRAINT
        )
        contentSet.constrainHeight(waveImage.id, ConstraintSet.WRAP_CONTENT)

        // topContent has no TOP link in this set, so it sits at the top of scrollContent, and each
        // later block hangs below its predecessor. For example, bonuses sit scaled(74) below the
        // top content and the submit button scaled(20) below the bonuses.
        contentSet.connect(bonusesBlock.id, ConstraintSet.TOP, topContent.id, ConstraintSet.BOTTOM, AppTypography.scaled(74))
        contentSet.connect(submitButton.id, ConstraintSet.TOP, bonusesBlock.id, ConstraintSet.BOTTOM, AppTypography.scaled(20))
        contentSet.connect(promoCard.id, ConstraintSet.TOP, submitButton.id, ConstraintSet.BOTTOM, AppTypography.scaled(40))
        contentSet.connect(videoBlock.id, ConstraintSet.TOP, promoCard.id, ConstraintSet.BOTTOM, AppTypography.scaled(40))
        // Tying the last block's bottom to the parent gives the WRAP_CONTENT scroll content a
        // defined height. Without it the content could collapse and stop scrolling correctly.
        contentSet.connect(videoBlock.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(20))
        contentSet.applyTo(scrollContent)
    }

    /**
     * Returns the header column: logo and phone row, a close action, the headline, the sign-up
     * button and a large round image. A tablet-only link moves the image below the sign-up button.
     */
    private fun createTopContent(container: SessionState): SessionState {
        val content: SessionState = LineContainerLayout(0, -2, null, 5)
        container.addView(content)

        // Despite the variable name, this is a pill labelled as a call to start studying whose
        // click simply dismisses the popup.
        val closeButton = LabelBox(height = AppTypography.scaled(44)).apply {
            setTextStyle("Начать заниматься", FontWeight.REGULAR, 18f)
            setCornerRadiusAndColor(AppTypography.scaled(30).toFloat(), Color.parseColor("#29FFFFFF"))
            setOnClickListener { closePopup() }
        }
        content.addView(closeButton)

        val image = ConstraintHelper.createImageView(R.drawable.img_welcome_offer_round, false, null, 6, content)
        val headerLayout = createHeaderBlock(content)
        val titleBlock = createTitleBlock(content)
        val signUpButton = createSignUpButton(content)

        // This list order, not the order of the addView calls, is what addItemsWithDefaults
        // receives for arranging the column with column spacing.
        val items = listOf<View>(headerLayout, closeButton, titleBlock, signUpButton, image)
        addItemsWithDefaults(items, content, spacing = AppTypography.getColumnSpacing())

        val set = ConstraintSet().apply { clone(content) }
        // All items first get full-width START/END links. A later connect on the same side
        // replaces the earlier one, which is how the close button is narrowed below.
        for (view in items) {
            set.connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            set.connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            set.constrainWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
        }
        set.connect(headerLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.getColumnSpacing())
        // Re-anchoring to the header's edges with scaled(42) on both sides insets the close button
        // from the header width instead of the parent width.
        set.connect(closeButton.id, ConstraintSet.START, headerLayout.id, ConstraintSet.START, AppTypography.scaled(42))
        set.connect(closeButton.id, ConstraintSet.END, headerLayout.id, ConstraintSet.END, AppTypography.scaled(42))

        // Only tablets override the image's top link, putting it scaled(34) below the sign-up
        // button. Phones keep whatever vertical placement addItemsWithDefaults set.
        if (AppConstants.IS_TABLET) {
            set.connect(image.id, ConstraintSet.TOP, signUpButton.id, ConstraintSet.BOTTOM, AppTypography.scaled(34))
        }

        // ConstraintHelper.constrainWidth returns the image id, which then receives a fixed height
        // of scaled(240).
        set.constrainHeight(ConstraintHelper.constrainWidth(image, 240, image.id, set), AppTypography.scaled(240))
        set.applyTo(content)
        return content
    }

    /**
     * Returns a row with the white logo pinned to the start and a phone block pinned to the end.
     * The phone icon floats just before that block.
     */
    private fun createHeaderBlock(container: SessionState): SessionState {
        val header: SessionState = LineContainerLayout(0, -2, null, 5)
        container.addView(header)

        val logo = ConstraintHelper.createImageView(R.drawable.ic_logo_icon_white, true, null, 4, header)
        val phoneIcon = ConstraintHelper.createImageView(R.drawable.ic_phone, false, null, 6, header)

        // The inner block holds a small caption above the phone number, both right-aligned. The
        // number's bottom link gives the wrapping block its height.
        val phoneBlock: SessionState = LineContainerLayout(-2, -2, null, 4)
        header.addView(phoneBlock)

        val title = ConstraintHelper.createStyledText("Звонок бесплатный", null, null, 6, 12f)
        title.setTextColor(Color.WHITE)
        phoneBlock.addView(title)

        val phone = ConstraintHelper.createStyledText("8 800 000 00 00", null, null, 6, 18f)
        phone.setTextColor(Color.WHITE)
        // Tapping the number delegates to Strings.callSupportPhone. The caption above it has no
        // click handler.
        phone.setOnClickListener { Strings.callSupportPhone() }
        phoneBlock.addView(phone)

        // The phone block gets its own set before the header set is built, so its internal layout
        // is fixed independently of where the header places it.
        val phoneSet = ConstraintSet()
        phoneSet.clone(phoneBlock)
        phoneSet.connect(
            ConstraintHelper.connectAndGetId(ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, phoneSet, title),
            ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP
        )
        phoneSet.connect(
            ConstraintHelper.connectAndGetId(ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, phoneSet, phone),
            ConstraintSet.TOP, title.id, ConstraintSet.BOTTOM
        )
        phoneSet.connect(phone.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        phoneSet.applyTo(phoneBlock)

        val headerSet = ConstraintSet()
        headerSet.clone(header)
        // The logo's top and bottom both go to the parent, and so do the phone block's further
        // down. The header therefore wraps the taller of the two, and the shorter one is centred
        // vertically.
        headerSet.connect(
            ConstraintHelper.connectAndGetId(logo, headerSet, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START),
            ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP
        )
        headerSet.connect(logo.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        // The icon sits scaled(12) before the phone block's start and is centred on the block by
        // matching its top and bottom. Its height is scaled(21) on the id returned by
        // constrainWidth.
        headerSet.connect(phoneIcon.id, ConstraintSet.END, phoneBlock.id, ConstraintSet.START, AppTypography.scaled(12))
        headerSet.connect(phoneIcon.id, ConstraintSet.TOP, phoneBlock.id, ConstraintSet.TOP)
        headerSet.connect(phoneIcon.id, ConstraintSet.BOTTOM, phoneBlock.id, ConstraintSet.BOTTOM)
        headerSet.constrainHeight(ConstraintHelper.constrainWidth(phoneIcon, 21, phoneIcon.id, headerSet), AppTypography.scaled(21))
        headerSet.connect(phoneBlock.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        headerSet.connect(
            ConstraintHelper.connectAndGetId(phoneBlock, headerSet, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP),
            ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
        )
        headerSet.applyTo(header)
        return header
    }

    /**
     * Returns two centred lines of white text: a smaller lead-in and a large bold headline
     * scaled(8) below it.
     */
    private fun createTitleBlock(container: SessionState): SessionState {
        val titleBlock: SessionState = LineContainerLayout(0, -2, null, 5)
        container.addView(titleBlock)

        val titleText = ConstraintHelper.createStyledText("Не упустите УЛЬТРА ВЫГОДНОЕ\n предложение:", null, null, 6, 18f)
        titleText.textAlignment = View.TEXT_ALIGNMENT_CENTER
        titleText.setTextColor(Color.WHITE)
        titleBlock.addView(titleText)

        val title = StyledTextView("Безлимитный английский НАВСЕГДА", FontWeight.BOLD)
        title.setTextSize(38f)
        title.textAlignment = View.TEXT_ALIGNMENT_CENTER
        title.setTextColor(Color.WHITE)
        titleBlock.addView(title)

        val set = ConstraintSet()
        set.clone(titleBlock)
        // Both texts are pinned START and END to the parent so TEXT_ALIGNMENT_CENTER centres them
        // across the block rather than within a wrapped width.
        set.connect(
            ConstraintHelper.connectAndGetId(ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, set, titleText),
            ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END
        )
        set.connect(titleText.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(
            ConstraintHelper.connectAndGetId(ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, set, title),
            ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END
        )
        set.connect(title.id, ConstraintSet.TOP, titleText.id, ConstraintSet.BOTTOM, AppTypography.scaled(8))
        set.applyTo(titleBlock)
        return titleBlock
    }

    /**
     * Returns a white pill, scaled(50) tall, with a centred label and a round arrow badge at the
     * end. The whole pill opens the request popup.
     */
    private fun createSignUpButton(container: SessionState): SessionState {
        val button = SessionState(height = AppTypography.scaled(50))
        button.setCornerRadiusAndColor(AppTypography.scaled(35).toFloat(), Color.WHITE)
        button.setOnClickListener { openRequestPopup() }
        container.addView(button)

        val titleText = StyledTextView("Записаться на вводный урок", FontWeight.MEDIUM)
        TextStyler.createStyledText(16f, View.TEXT_ALIGNMENT_CENTER, titleText, "#111111")
        button.addView(titleText)

        val buttonArrowContainer = SessionState(AppTypography.scaled(37), AppTypography.scaled(37))
        buttonArrowContainer.setCornerRadiusAndColor(AppTypography.scaled(27).toFloat(), Color.parseColor("#5F69EA"))
        button.addView(buttonArrowContainer)

        // The arrow icon is centred in its scaled(37) badge at scaled(20) square, so it keeps an
        // even ring of badge colour around it.
        val icon = ConstraintHelper.createImageView(R.drawable.ic_arrow_catalog_right, false, null, 6, buttonArrowContainer)
        centerInParent(buttonArrowContainer, icon)
        val iconSize = AppTypography.scaled(20)
        constrainSize(buttonArrowContainer, icon, iconSize, iconSize)

        val set = ConstraintSet()
        set.clone(button)
        // In ConstraintSet, 0 is PARENT_ID and 6 is START. The label is therefore centred with
        // bias 0.5 between the parent start plus scaled(12) and the arrow badge's start, so it
        // stays visually centred in the space left of the badge.
        set.centerHorizontallyRtl(titleText.id, 0, 6, AppTypography.scaled(12), buttonArrowContainer.id, 6, 0, 0.5f)
        set.centerVertically(titleText.id, 0)
        // The badge sits scaled(20) from the end and is centred vertically, matching the label's
        // vertical centring.
        set.connect(buttonArrowContainer.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(20))
        set.centerVertically(buttonArrowContainer.id, 0)
        set.applyTo(button)
        return button
    }

    /**
     * Returns a rounded blue card: a bold three-line heading, two check rows, the large white
     * submit variant, and decorative images in the lower half.
     */
    private fun createPromoCard(container: SessionState): SessionState {
        val card = SessionState(height = -2)
        // clipToOutline together with the rounded background clips the wave and card decorations
        // to the rounded corners.
        card.clipToOutline = true
        card.setCornerRadiusAndColor(AppTypography.scaled(20).toFloat(), Color.parseColor("#1E389C"))
        container.addView(card)

        // The wave is added first among the card's children, so it draws behind the text, rows and
        // button added after it.
        val decorationBg = ConstraintHelper.createImageView(R.drawable.img_welcome_offer_blue_wave, false, null, 6, card)
        val decorationContent = ConstraintHelper.createImageView(R.drawable.img_welcome_offer_card, false, null, 6, card)

        // A rotated, tinted, half-transparent image used as decoration beside the first check row.
        val imageView = CachedImageView(R.drawable.img_me_01).apply {
            rotation = 30.0f
            setColorFilter(Color.parseColor("#80DEF5E5"))
            alpha = 0.5f
        }
        card.addView(imageView)

        val tv = StyledTextView("При покупке \nтарифа в течение \n24 часов:", FontWeight.BOLD)
        tv.setTextSize(28f)
        tv.textAlignment = View.TEXT_ALIGNMENT_CENTER
        tv.setTextColor(Color.WHITE)
        tv.setLineSpacing(AppTypography.scaled(8).toFloat(), 1f)
        card.addView(tv)

        // Each call builds one check row and adds it to the card. The rows are then aligned to the
        // heading's edges below.
        val discountLayout = addItem(card, "скидка 15%")
        val descrLayout = addItem(card, "4 дополнительных занятия с преподавателем")

        // showWave = true picks the white-on-blue-text styling so the button stands out on the
        // blue card.
        val submitButtonBig = createSubmitButton(card, true)

        val set = ConstraintSet().apply { clone(card) }
        // The heading is inset scaled(20) on each side and scaled(40) from the top. Its width
        // stretches, so the explicit line breaks in the text decide the line layout.
        set.connect(tv.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(20))
        set.connect(tv.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(20))
        set.connect(tv.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(40))
        set.constrainWidth(tv.id, ConstraintSet.MATCH_CONSTRAINT)
        set.constrainHeight(tv.id, ConstraintSet.WRAP_CONTENT)

        set.connect(discountLayout.id, ConstraintSet.START, tv.id, ConstraintSet.START)
        set.connect(discountLayout.id, ConstraintSet.END, tv.id, ConstraintSet.END)
        set.connect(discountLayout.id, ConstraintSet.TOP, tv.id, ConstraintSet.BOTTOM, AppTypography.scaled(30))
        set.constrainWidth(discountLayout.id, ConstraintSet.MATCH_CONSTRAINT)

        set.connect(descrLayout.id, ConstraintSet.START, tv.id, ConstraintSet.START)
        set.connect(descrLayout.id, ConstraintSet.END, tv.id, ConstraintSet.END)
        set.connect(descrLayout.id, ConstraintSet.TOP, discountLayout.id, ConstraintSet.BOTTOM, AppTypography.scaled(12))
        set.constrainWidth(descrLayout.id, ConstraintSet.MATCH_CONSTRAINT)

        set.connect(submitButtonBig.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(20))
        set.connect(submitButtonBig.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(20))
        set.connect(submitButtonBig.id, ConstraintSet.TOP, descrLayout.id, ConstraintSet.BOTTOM, AppTypography.scaled(40))

        // The decoration spans from the heading top to the first row's bottom, with a fixed size
        // of scaled(108) for height. Vertical bias 1.0 pushes it down to the row's bottom edge
        // whenever that span is taller than the image.
        set.connect(imageView.id, ConstraintSet.TOP, tv.id, ConstraintSet.TOP)
        set.connect(imageView.id, ConstraintSet.BOTTOM, discountLayout.id, ConstraintSet.BOTTOM)
        set.connect(imageView.id, ConstraintSet.END, discountLayout.id, ConstraintSet.END, AppTypography.scaled(12))
        set.constrainHeight(ConstraintHelper.constrainWidth(imageView, 108, imageView.id, set), AppTypography.scaled(108))
        set.setVerticalBias(imageView.id, 1.0f)

        set.connect(
            ConstraintHelper.connectAndGetId(decorationContent, set, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START),
            ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END
        )
        // This image's bottom link at scaled(20) is what ends the WRAP_CONTENT card. Its top at
        // scaled(72) below the submit button leaves room for the background wave to show.
        set.connect(decorationContent.id, ConstraintSet.TOP, submitButtonBig.id, ConstraintSet.BOTTOM, AppTypography.scaled(72))
        set.connect(decorationContent.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(20))
        set.constrainHeight(ConstraintHelper.constrainWidth(decorationContent, 285, decorationContent.id, set), AppTypography.scaled(256))

        // The background wave stretches across the full width and runs from scaled(8) below the
        // submit button's top down to the card bottom, so the button overlaps its top edge.
        set.connect(decorationBg.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(
            ConstraintHelper.connectAndGetId(decorationBg, set, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END),
            ConstraintSet.TOP, submitButtonBig.id, ConstraintSet.TOP, AppTypography.scaled(8)
        )
        set.constrainWidth(
            ConstraintHelper.connectAndGetId(decorationBg, set, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM),
            ConstraintSet.MATCH_CONSTRAINT
        )
        set.constrainHeight(decorationBg.id, ConstraintSet.MATCH_CONSTRAINT)
        set.applyTo(card)
        return card
    }

    /**
     * Returns one row: a round green badge with a plus icon, and a white label starting scaled(10)
     * after it. The label takes the remaining width up to the row's end.
     */
    private fun addItem(container: SessionState, text: String): SessionState {
        val item: SessionState = LineContainerLayout(0, -2, null, 5)
        container.addView(item)

        val check = SessionState(AppTypography.scaled(24), AppTypography.scaled(24))
        // A radius of 360 on a scaled(24) square exceeds half its side, which is meant to render
        // the badge as a circle.
        check.setCornerRadiusAndColor(360f, Color.parseColor("#3CBB5F"))
        item.addView(check)

        val icon = ConstraintHelper.createImageView(R.drawable.pe_ic_plus, true, null, 4, check)
        centerInParent(check, icon)
        val iconSize = AppTypography.scaled(16)
        constrainSize(check, icon, iconSize, iconSize)

        val label = StyledTextView(text, FontWeight.MEDIUM)
        label.setTextSize(18f)
        label.setTextColor(Color.WHITE)
        item.addView(label)

        val set = ConstraintSet()
        set.clone(item)
        set.connect(label.id, ConstraintSet.START, check.id, ConstraintSet.END, AppTypography.scaled(10))
        set.connect(
            ConstraintHelper.connectAndGetId(ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, set, label),
            ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP
        )
        // The label's bottom link gives the row its height. The 0 and -2 passed on are
        // ConstraintSet's MATCH_CONSTRAINT and WRAP_CONTENT values, so the label stretches
        // horizontally and wraps its text vertically.
        TextStyler.constrainSize(
            ConstraintHelper.connectAndGetId(ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, set, label),
            0, -2, set, label
        )
        set.applyTo(item)
        return item
    }

    /**
     * Returns a titled list of four bonus cards. Each card combines a coloured image tile with
     * text built from a regular span followed by a bold span.
     */
    private fun createBonusesBlock(container: SessionState): SessionState {
        val block: SessionState = LineContainerLayout(0, -2, null, 5)
        container.addView(block)

        val titleText = StyledTextView("Чем это выгодно:", FontWeight.BOLD)
        ConstraintHelper.styleText(titleText, 35f, "#111111", block, titleText)
        attachTitle(block, titleText, AppTypography.scaled(8))

        // Both spans use size 18 and differ only in weight, so every card's text keeps one size
        // and highlights its tail.
        val regular = FontSpan(FontWeight.REGULAR, 18)
        val bold = FontSpan(FontWeight.BOLD, 18)

        val platform = addBonusItem(
            block, Color.parseColor("#5F69EA"), R.drawable.img_welcome_offer_01,
            listOf(TextSpanSubstring("Платформа Lingo\nSpark", regular, null), TextSpanSubstring(" НАВСЕГДА", bold, null))
        )
        val block64 = addBonusItem(
            block, Color.parseColor("#C0D2FF"), R.drawable.img_welcome_offer_02,
            listOf(TextSpanSubstring("Курс из 64 уроков\nс ", regular, null), TextSpanSubstring("преподавателем", bold, null))
        )
        val movies = addBonusItem(
            block, Color.parseColor("#323435"), R.drawable.ic_puzzle_movies_logo,
            listOf(TextSpanSubstring("Фильмы и сериалы на английском\nязыке ", regular, null), TextSpanSubstring("без ограничений", bold, null))
        )
        val test = addBonusItem(
            block, Color.parseColor("#1AAD60"), R.drawable.img_welcome_offer_03,
            listOf(TextSpanSubstring("Оксфордский тест с \n", regular, null), TextSpanSubstring("МЕЖДУНАРОДНЫМ ДИПЛОМОМ ", bold, null))
        )

        val items = listOf(platform, block64, movies, test)
        // Tablets arrange the cards with addAnimatedItems below the title using scaled(20) gaps,
        // then return early so the phone path never rearranges the same views.
        if (AppConstants.IS_TABLET) {
            addAnimatedItems(items, block, titleText.id, AppTypography.scaled(20), AppTypography.scaled(20), 0, 0)
            return block
        }
        // On phones the cards are stacked under the title with scaled(20) spacing.
        addItemsWithDefaults(items, block, anchorId = titleText.id, spacing = AppTypography.scaled(20))
        return block
    }

    /**
     * Returns a white elevated card with a coloured tile holding the image, and the spanned text
     * below the tile. Tapping anywhere on the card opens the request popup.
     */
    private fun addBonusItem(container: SessionState, bgColor: Int, image: Int, text: List<TextSpanSubstring>): SessionState {
        val item = SessionState(height = -2)
        item.clipToOutline = true
        item.setCornerRadiusAndColor(AppTypography.scaled(6).toFloat(), Color.WHITE)
        item.addElevation()
        item.setOnClickListener { openRequestPopup() }
        container.addView(item)

        // The tile is a fixed scaled(93) by scaled(58) box. Its image is centred horizontally and
        // inset scaled(14) from top and bottom, keeping its own size through WRAP_CONTENT.
        val imageContainer = SessionState(AppTypography.scaled(93), AppTypography.scaled(58))
        imageContainer.setCornerRadiusAndColor(AppTypography.getTextScale().toFloat(), bgColor)
        item.addView(imageContainer)

        val imageView = ConstraintHelper.createImageView(image, false, null, 6, imageContainer)
        val imageSet = ConstraintSet()
        imageSet.clone(imageContainer)
        imageSet.connect(
            ConstraintHelper.connectAndGetId(imageView, imageSet, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START),
            ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END
        )
        imageSet.connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(14))
        imageSet.connect(imageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(14))
        imageSet.constrainWidth(imageView.id, ConstraintSet.WRAP_CONTENT)
        imageSet.constrainHeight(imageView.id, ConstraintSet.WRAP_CONTENT)
        imageSet.applyTo(imageContainer)

        val tvLayout = StyledTextView()
        tvLayout.setSpannableText(text)
        item.addView(tvLayout)

        val set = ConstraintSet()
        set.clone(item)
        set.connect(imageContainer.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(20))
        set.connect(imageContainer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(16))
        set.connect(tvLayout.id, ConstraintSet.START, imageContainer.id, ConstraintSet.START)
        // The text starts at the tile's start edge, scaled(8) below it. Its bottom link of
        // scaled(20) gives the wrapping card its height.
        set.connect(tvLayout.id, ConstraintSet.TOP, imageContainer.id, ConstraintSet.BOTTOM, AppTypography.scaled(8))
        set.connect(tvLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(20))
        set.applyTo(item)
        return item
    }

    /**
     * Builds the "leave a request" button in two variants. The default is a blue pill scaled(80)
     * tall with radius scaled(100) and white text. With showWave it is white, scaled(74) tall,
     * radius scaled(51), with blue text and a translucent icon backing.
     */
    private fun createSubmitButton(container: SessionState, showWave: Boolean = false): SessionState {
        val blueColor = Color.parseColor("#1E389C")
        val blockHeight = AppTypography.scaled(if (showWave) 74 else 80)
        val cornerRadius = AppTypography.scaled(if (showWave) 51 else 100).toFloat()
        val blockBgColor = if (showWave) Color.WHITE else blueColor
        val contentColor = if (showWave) blueColor else Color.WHITE
        val iconBgColor = if (showWave) Color.parseColor("#80C0D2FF") else Color.WHITE

        val button = SessionState(height = blockHeight)
        button.clipToOutline = true
        button.setCornerRadiusAndColor(cornerRadius, blockBgColor)
        button.setOnClickListener { openRequestPopup() }
        container.addView(button)

        val title = StyledTextView("Оставить заявку", FontWeight.BOLD)
        title.setTextSize(22f)
        title.textAlignment = View.TEXT_ALIGNMENT_CENTER
        title.setTextColor(contentColor)
        button.addView(title)

        val arrowWrapper = SessionState(AppTypography.scaled(54), AppTypography.scaled(54))
        arrowWrapper.setCornerRadiusAndColor(360f, iconBgColor)
        button.addView(arrowWrapper)

        val arrow = CachedImageView(R.drawable.ic_arrow_catalog_right)
        // The arrow is tinted blue in both variants. On the default blue button it sits on a white
        // disc, so it stays visible.
        arrow.setColorFilter(blueColor)
        arrowWrapper.addView(arrow)
        centerInParent(arrowWrapper, arrow)
        val arrowSize = AppTypography.scaled(38)
        constrainSize(arrowWrapper, arrow, arrowSize, arrowSize)

        val set = ConstraintSet()
        set.clone(button)
        // This uses the same centring as the sign-up button, with scaled(30) spacing from the
        // start and the arrow disc's start as the right bound. The label is therefore centred in
        // the space before the disc.
        set.centerHorizontallyRtl(title.id, 0, 6, AppTypography.scaled(30), arrowWrapper.id, 6, 0, 0.5f)
        set.centerVertically(title.id, 0)
        set.connect(arrowWrapper.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(30))
        set.centerVertically(arrowWrapper.id, 0)
        set.applyTo(button)
        return button
    }

    /**
     * Every call creates a fresh request popup and shows it through the PopupManager singleton.
     * This popup stays open underneath until the request-sent callback closes it.
     */
    private fun openRequestPopup() {
        val popup = WelcomeOfferRequestPopup()
        popup.requestSendedCallback = {
            closePopup()
        }
        PopupManager_getInstance().showPopup(popup)
    }

    /**
     * Returns a block holding the video player, which is also stored in the player field. The
     * player's height follows its width at a 282:159 ratio.
     */
    private fun createVideoBlock(container: SessionState): SessionState {
        val block: SessionState = LineContainerLayout(0, -2, null, 5)
        container.addView(block)

        VideoPlayerView2(false)
            .also { player = it }
            .loadSource("https://cdn1.media.example/assets/video/about_2024.mp4", null)
        // The player is paused immediately after setup, so it does not start playing on its own
        // when the popup opens.
        player?.enterFullscreen(this)
        player?.pause()
        player?.setCornerRadiusAndColor(AppTypography.scaled(14).toFloat(), Color.TRANSPARENT)
        player?.clipToOutline = true
        // While the player is fullscreen the callback gets true, and back-button closing is turned
        // off. Leaving fullscreen turns it back on.
        player?.setFullscreenCallback {
            setCloseableByBackButton(!it)
        }
        block.addView(player)

        val set = ConstraintSet()
        set.clone(block)
        set.connect(player!!.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(player!!.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        // With START/END pinned and MATCH_CONSTRAINT height, the ratio derives height from width.
        // For example, a 564 px wide player gets 318 px of height.
        set.setDimensionRatio(player!!.id, "282:159")
        set.constrainHeight(player!!.id, ConstraintSet.MATCH_CONSTRAINT)
        set.applyTo(block)

        // When the screen turns off, playback is paused. After closePopup the field is null, so
        // this handler does nothing.
        addScreenOffReceiver {
            player?.pause()
        }
        return block
    }

    /**
     * The base class closes the popup first. The player is then released through both release
     * calls and the field is cleared, so later callbacks that use ?. stop acting on it.
     */
    override fun closePopup() {
        super.closePopup()
        player?.release()
        player?.release2()
        player = null
    }

    /**
     * Only hides the player's controls and does not call super, so the base class back handling
     * does not run from this override.
     */
    override fun onBackPressed() {
        player?.hideControls()
    }

    private companion object
}
