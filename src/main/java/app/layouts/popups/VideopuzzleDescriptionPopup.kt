/*
 * Builds the detail popup for a Videopuzzle: a header row with a difficulty badge, a
 * flag-and-count group and an info block, and below it a centred title and a linked HTML
 * description. createContent calls createInfoLayout and then createDescriptionLayout; each adds
 * its own LineContainerLayout to the container before the constraints are cloned, and
 * createContent then stacks them top to bottom. DeviceInfo.isTablet controls the layout
 * throughout. Tablets get a centred popup with all corners rounded, 40 dp margins, a close button
 * and a header packed to the left. Phones get a bottom sheet with only the top corners rounded and
 * a header spread across the width.
 */
package app.layouts.popups

import android.graphics.Color
import android.text.util.Linkify
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.VideopuzzleDetail as Videopuzzle
import app.layouts.AccentFlagRow
import app.layouts.CachedImageView
import app.layouts.InfoBlock
import app.layouts.LevelBadge
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import com.puzzleenglish.main.R
import app.billing.DeviceInfo
import app.billing.AppUtils.stripHtml
import core.toHtml
import content.ContentRepository.findLevel as resolveDifficulty
import content.ContentRepository.accentsFor as resolveLanguageFlags
import localization.pluralize
import app.callbacks2.ContentLinkMovementMethod
import app.callbacks2.FontWeight
import app.callbacks2.cornerRadius
import app.callbacks2.defaultMargin
import app.callbacks2.dp
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setTopCornerRadii

/**
 * Tablets show the popup centred and phones show it as a bottom sheet; the same flag picks the
 * corner style and margins in createContent.
 */
class VideopuzzleDescriptionPopup(videopuzzle: Videopuzzle) : BasePopup(if (DeviceInfo.isTablet) BasePopup.PopupType.CENTER else BasePopup.PopupType.BOTTOM, videopuzzle) {

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)
        data as Videopuzzle

        val isTablet = DeviceInfo.isTablet
        if (isTablet)
            container.setCornerRadiusAndColor(cornerRadius() * 2, Color.WHITE)
        else
            container.setTopCornerRadii(cornerRadius() * 2, Color.WHITE)

        // Both helpers add their layouts to the container themselves, which has to happen before
        // clone(container) below so that the ConstraintSet knows their ids.
        val infoTag = createInfoLayout(container, data)
        val description = createDescriptionLayout(container, data)

        ConstraintSet().apply {
            clone(container)
            connect(infoTag.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, if (DeviceInfo.isTablet) dp(40) else defaultMargin())
            connect(infoTag.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, if (DeviceInfo.isTablet) dp(40) else defaultMargin())
            // On tablets the header has 40 dp on the sides and top; on phones it has defaultMargin
            // at the sides and 32 dp above.
            connect(infoTag.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, if (DeviceInfo.isTablet) dp(40) else dp(32))
            constrainWidth(infoTag.id, 0)

            connect(description.id, ConstraintSet.START, infoTag.id, ConstraintSet.START)
            connect(description.id, ConstraintSet.END, infoTag.id, ConstraintSet.END)
            connect(description.id, ConstraintSet.TOP, infoTag.id, ConstraintSet.BOTTOM, dp(24))
            // This completes the vertical sequence from top to bottom: header, a 24 dp gap, the
            // description, then 40 dp on tablets or 32 dp on phones.
            connect(description.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, if (DeviceInfo.isTablet) dp(40) else dp(32))
            constrainWidth(description.id, 0)
            applyTo(container)
        }

        // The close button is added after the first constraint pass, so a second ConstraintSet is
        // cloned to include it; phones get no close button.
        if (isTablet) {
            val closeButton = CachedImageView(R.drawable.ic_close_pe)
            closeButton.setColorFilter(Color.parseColor("#B3B3B3"))
            closeButton.setOnClickListener { closePopup() }
            container.addView(closeButton)

            ConstraintSet().apply {
                clone(container)
                connect(closeButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, defaultMargin())
                connect(closeButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, defaultMargin())
                constrainWidth(closeButton.id, dp(24))
                constrainHeight(closeButton.id, dp(24))
                applyTo(container)
            }
        }
    }

    private fun createInfoLayout(container: LineContainerLayout, detail: Videopuzzle): LineContainerLayout {
        val layout = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        container.addView(layout)

        // Only the second element of the pair that resolveDifficulty returns for detail.views is
        // used, as the badge value.
        val difficulty = resolveDifficulty(detail.views).second
        val fontWeight = FontWeight.BOLD
        val levelBadge = LevelBadge(difficulty)
        layout.addView(levelBadge)

        val countLayout = createInfoLayout_createAccentLayout(layout, detail)

        val infoBlock = InfoBlock(20f, dp(36), detail)
        layout.addView(infoBlock)

        val isTablet = DeviceInfo.isTablet
        // On tablets the three header views are placed left to right with 20 dp gaps, and each is
        // centred vertically in the row.
        if (isTablet) {
            ConstraintSet().apply {
                clone(layout)
                connect(levelBadge.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                centerVertically(levelBadge.id, 0)
                connect(countLayout.id, ConstraintSet.START, levelBadge.id, ConstraintSet.END, dp(20))
                centerVertically(countLayout.id, 0)
                connect(infoBlock.id, ConstraintSet.START, countLayout.id, ConstraintSet.END, dp(20))
                centerVertically(infoBlock.id, 0)
                applyTo(layout)
            }
        } else {
            // On phones the views form a horizontal chain from the parent's left (1) to its right
            // (2) with style 1, spread inside: the badge sits at the left edge, the info block at
            // the right, and the accent group has equal space on either side.
            val ids = intArrayOf(levelBadge.id, countLayout.id, infoBlock.id)
            ConstraintSet().apply {
                clone(layout)
                createHorizontalChain(0, 1, 0, 2, ids, null, 1)
                for (id in ids) {
                    centerVertically(id, 0)
                }
                applyTo(layout)
            }
        }

        if (!isTablet) {
            levelBadge.refreshLabel()
        }
        return layout
    }

    private fun createInfoLayout_createAccentLayout(container: LineContainerLayout, detail: Videopuzzle): LineContainerLayout {
        val layout = LineContainerLayout(width = ViewGroup.LayoutParams.WRAP_CONTENT, height = ViewGroup.LayoutParams.WRAP_CONTENT)
        container.addView(layout)

        // A one-element list is passed, using "uk" when publishedDate is null, so
        // resolveLanguageFlags always receives one entry.
        val flagRow = AccentFlagRow(resolveLanguageFlags(listOf(detail.publishedDate ?: "uk")))
        layout.addView(flagRow)

        val phraseCount = detail.comments
        // The label is the count followed by whatever pluralize returns for it; for example, 12
        // gives "12 " followed by that word.
        val pluralKey = pluralize(phraseCount, "phrases_plural")
        val countView = StyledTextView("$phraseCount $pluralKey")
        countView.textSize = 20f
        countView.setTextColor(Color.parseColor("#111111"))
        layout.addView(countView)

        ConstraintSet().apply {
            clone(layout)
            connect(flagRow.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            centerVertically(flagRow.id, 0)
            connect(countView.id, ConstraintSet.START, flagRow.id, ConstraintSet.END, dp(8))
            // With both ends attached and a wrap width inside a parent that also wraps its width,
            // the count text sits right after the flags with an 8 dp gap.
            connect(countView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            centerVertically(countView.id, 0)
            constrainWidth(countView.id, ViewGroup.LayoutParams.WRAP_CONTENT)
            constrainHeight(countView.id, ViewGroup.LayoutParams.WRAP_CONTENT)
            applyTo(layout)
        }
        return layout
    }

    private fun createDescriptionLayout(container: LineContainerLayout, detail: Videopuzzle): LineContainerLayout {
        val layout = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        container.addView(layout)

        // The title shows detail.description with stripHtml applied twice, while the body below
        // renders detail.description2 as HTML.
        val titleView = StyledTextView(stripHtml(stripHtml(detail.description)), FontWeight.MEDIUM)
        titleView.textSize = 20f
        titleView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        titleView.setTextColor(Color.parseColor("#111111"))
        layout.addView(titleView)

        val descriptionView = StyledTextView()
        descriptionView.setHtmlString(detail.description2.toHtml())
        descriptionView.textSize = 16f
        descriptionView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        descriptionView.setTextColor(Color.parseColor("#111111"))
        // Linkify marks web URLs found in the rendered text; the movement method is set
        // afterwards, so ContentLinkMovementMethod handles link taps rather than any handler
        // Linkify installs.
        Linkify.addLinks(descriptionView, Linkify.WEB_URLS)
        descriptionView.movementMethod = ContentLinkMovementMethod
        layout.addView(descriptionView)

        ConstraintSet().apply {
            clone(layout)
            connect(titleView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(titleView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(titleView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constrainWidth(titleView.id, 0)
            constrainHeight(titleView.id, ViewGroup.LayoutParams.WRAP_CONTENT)
            connect(descriptionView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(descriptionView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            // The body sits defaultMargin below the title and is pinned to the bottom, so the
            // layout's wrapped height covers both views.
            connect(descriptionView.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM, defaultMargin())
            connect(descriptionView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constrainWidth(descriptionView.id, 0)
            constrainHeight(descriptionView.id, ViewGroup.LayoutParams.WRAP_CONTENT)
            applyTo(layout)
        }
        return layout
    }

    /**
     * The width is 450 dp on both tablets and phones.
     */
    override val popupWidth: Int get() {
        return dp(450)
    }
}
