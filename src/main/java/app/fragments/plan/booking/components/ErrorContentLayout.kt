/*
 * Builds a booking error screen: a content column with an illustration, a title, a description, a
 * retry text button and a footer holding info text and two messenger icons. The constructor builds
 * the column through createContent, which builds the footer through createBottomLayout, and then
 * places the column inside this layout. Each builder first adds its views to the parent and only
 * then clones, edits and applies a ConstraintSet, because applyTo only affects views that are
 * already children. AppConstants.IS_TABLET changes font sizes and gaps, and on tablets it also
 * fixes the column's width. A tap on retry is passed to reloadCallback.
 */
package app.fragments.plan.booking.components

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.LineContainerLayout
import app.layouts.SpacerView2
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import com.puzzleenglish.main.R
import app.billing.AppActions
import app.billing.AppConstants
import constraints.ConstraintHelper
import styling.TextStyler
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import localization.Strings

class ErrorContentLayout : LineContainerLayout() {

    /**
     * createContent has already added the column to this layout, so clone picks it up and applyTo
     * can position it.
     */
    init {
        val container = createContent()

        // Apply layout constraints logic
        val set = ConstraintSet()
        set.clone(this)

        // The arguments 3 and 4 are ConstraintSet.TOP and ConstraintSet.BOTTOM. With a bias of
        // 0.5f, the column is centred vertically between equal top and bottom margins.
        if (AppConstants.IS_TABLET) {
            set.centerVertically(
                container.id,
                ConstraintSet.PARENT_ID, 3, AppTypography.scaled(40),
                ConstraintSet.PARENT_ID, 4, AppTypography.scaled(40),
                0.5f
            )
            set.centerHorizontally(container.id, ConstraintSet.PARENT_ID)
            // On tablets the column gets a fixed scaled width of 576 and is centred horizontally.
            // On phones no width or horizontal constraint is set here.
            set.constrainWidth(container.id, AppTypography.scaled(576))
        } else {
            set.centerVertically(
                container.id,
                ConstraintSet.PARENT_ID, 3, AppTypography.getColumnSpacing(),
                ConstraintSet.PARENT_ID, 4, AppTypography.getColumnSpacing(),
                0.5f
            )
        }

        set.applyTo(this)
    }

    private fun createContent(): LineContainerLayout {
        // Its height is WRAP_CONTENT, so it only measures correctly when the vertical chain ending
        // at the footer is pinned to the parent's bottom.
        val contentLayout = LineContainerLayout(height = ConstraintSet.WRAP_CONTENT)
        addView(contentLayout)

        val heroImg = ConstraintHelper.createImageView(R.drawable.img_no_connection, true, null, 4, contentLayout)

        // The title, description and retry texts are fixed literals. Only the footer text comes
        // from Strings.localized.
        val titleTv = StyledTextView("Произошла ошибка!", FontWeight.MEDIUM)
        val fontSize = if (AppConstants.IS_TABLET) 34f else 24f
        TextStyler.styleText(fontSize, 4, titleTv, "#111111")
        contentLayout.addView(titleTv)

        // Описание
        val descriptionTv = StyledTextView(
            text = "Не удалось записаться на урок. Пожалуйста, перезагрузите страницу или обратитесь к менеджеру за помощью."
        )
        val descriptionSize = if (AppConstants.IS_TABLET) 18f else 14f
        TextStyler.styleText(descriptionSize, 4, descriptionTv, "#878787")
        contentLayout.addView(descriptionTv)

        // Кнопка "Повторить"
        val actionBtn = StyledTextView(
            text = "Повторить"
        )
        val actionSize = if (AppConstants.IS_TABLET) 18f else 16f
        actionBtn.setTextSize(actionSize)
        actionBtn.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        actionBtn.setTextColor(Color.parseColor("#3E59B9"))
        // reloadCallback is read when the tap happens, not when the listener is created, so the
        // callback can be set after construction. While it is null, a tap does nothing.
        actionBtn.setOnClickListener { reloadCallback?.invoke() }
        contentLayout.addView(actionBtn)

        // Блок с текстом и кнопками Telegram / WhatsApp
        val bottomTools = createBottomLayout(contentLayout)

        // The clone is taken after every child, including the footer, has been added, so the
        // cloned set covers all of them.
        val constraints = ConstraintSet().apply { clone(contentLayout) }

        // The illustration is pinned to the parent's top and centred horizontally. It is the head
        // of the vertical stack.
        constraints.centerHorizontally(ConstraintHelper.connectAndGetId(heroImg, constraints, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP), ConstraintSet.PARENT_ID)

        // The title's start and end, inset by the large spacing, set the horizontal bounds. The
        // description, retry button and footer all pin their edges to the title, so they share its
        // width.
        constraints.connect(titleTv.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.getSpacingLarge())
        constraints.connect(titleTv.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getSpacingLarge())
        // Vertical gaps between the items, as tablet/phone values: image to title 56/36, title to
        // description 16/10, description to button 90/50, button to footer 90/50.
        constraints.connect(
            titleTv.id, ConstraintSet.TOP, heroImg.id, ConstraintSet.BOTTOM,
            AppTypography.scaled(if (AppConstants.IS_TABLET) 56 else 36)
        )

        val tvChain = ConstraintHelper.constrainSizeAndGetId(titleTv, constraints, 0, ConstraintSet.WRAP_CONTENT, descriptionTv)
        // The id returned by the helper gets its start pinned to the title's start. This ties the
        // description's horizontal placement to the title.
        constraints.connect(tvChain, ConstraintSet.START, titleTv.id, ConstraintSet.START)

        constraints.connect(descriptionTv.id, ConstraintSet.END, titleTv.id, ConstraintSet.END)
        constraints.connect(
            descriptionTv.id, ConstraintSet.TOP, titleTv.id, ConstraintSet.BOTTOM,
            AppTypography.scaled(if (AppConstants.IS_TABLET) 16 else 10)
        )

        val tvChain2 = ConstraintHelper.constrainSizeAndGetId(descriptionTv, constraints, 0, ConstraintSet.WRAP_CONTENT, actionBtn)
        constraints.connect(tvChain2, ConstraintSet.START, titleTv.id, ConstraintSet.START)

        constraints.connect(actionBtn.id, ConstraintSet.END, titleTv.id, ConstraintSet.END)
        constraints.connect(
            actionBtn.id, ConstraintSet.TOP, descriptionTv.id, ConstraintSet.BOTTOM,
            if (AppConstants.IS_TABLET) AppTypography.scaled(90) else AppTypography.scaled(50)
        )
        // MATCH_CONSTRAINT stretches the button between its start and end anchors, so its centred
        // text sits in the middle of the title's span.
        constraints.constrainWidth(actionBtn.id, ConstraintSet.MATCH_CONSTRAINT)
        constraints.constrainHeight(actionBtn.id, ConstraintSet.WRAP_CONTENT)

        constraints.connect(bottomTools.id, ConstraintSet.START, titleTv.id, ConstraintSet.START)
        constraints.connect(bottomTools.id, ConstraintSet.END, titleTv.id, ConstraintSet.END)
        constraints.connect(
            bottomTools.id, ConstraintSet.TOP, actionBtn.id, ConstraintSet.BOTTOM,
            if (AppConstants.IS_TABLET) AppTypography.scaled(90) else AppTypography.scaled(50)
        )
        // The helper pins the footer's bottom to the parent's bottom, which closes the vertical
        // chain. The returned id is then stretched to fill its start and end anchors.
        constraints.constrainWidth(ConstraintHelper.connectAndGetId(bottomTools, constraints, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM), ConstraintSet.MATCH_CONSTRAINT)

        constraints.applyTo(contentLayout)
        return contentLayout
    }

    /**
     * Builds the footer, adds it to parent and constrains only its own children. The caller is
     * responsible for placing the footer itself.
     */
    private fun createBottomLayout(parent: LineContainerLayout): LineContainerLayout {
        val bottomLayout = LineContainerLayout(
            height = ConstraintSet.WRAP_CONTENT
        )
        parent.addView(bottomLayout)

        val infoTv = StyledTextView()
        // The first span ends with a newline, so part1 (regular weight) and part2 (medium weight,
        // in the link colour) show as two lines, both at size 14.
        infoTv.setSpannableText(
            listOf(
                TextSpannableSubstring(
                    Strings.localized("mentor_questions_number_part1") + "\n",
                    FontSpan(FontWeight.REGULAR, 14),
                    Color.parseColor("#111111")
                ),
                TextSpannableSubstring(
                    Strings.localized("mentor_questions_number_part2"),
                    FontSpan(FontWeight.MEDIUM, 14),
                    Color.parseColor("#3E59B9")
                )
            )
        )
        infoTv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        bottomLayout.addView(infoTv)

        val rightSpacer = SpacerView2(weightNum = 0.5f)
        bottomLayout.addView(rightSpacer)

        // Each icon is created as a child of bottomLayout, so it exists before the clone below.
        fun createImage(resId: Int) = ConstraintHelper.createImageView(resId, true, null, 4, bottomLayout)

        val telegramIcon = createImage(R.drawable.ic_telegram)
        val whatsappIcon = createImage(R.drawable.ic_whatsapp)

        // Each icon opens its messenger and then pops the back stack. If there is no activity or
        // fragment manager, the pop is skipped and only the messenger opens.
        telegramIcon.setOnClickListener {
            Strings.openTelegram()
            AppActions.activity?.supportFragmentManager?.let { Strings.popBackStack(it, true, 1) }
        }
        whatsappIcon.setOnClickListener {
            Strings.openWhatsapp()
            AppActions.activity?.supportFragmentManager?.let { Strings.popBackStack(it, true, 1) }
        }

        val iconGather = AppConstants.IS_TABLET
        // On tablets, marginLeft and marginRight are both 10 (scaled). On phones they are 6 and 2.
        // marginLeft sets the gap under the info text, and marginRight sets each icon's distance
        // from rightSpacer.
        val marginLeft = if (iconGather) AppTypography.scaled(10) else AppTypography.scaled(6)
        val marginRight = if (iconGather) AppTypography.scaled(10) else AppTypography.scaled(2)
        val iconSize = AppTypography.scaled(48)

        val constraints = ConstraintSet().apply { clone(bottomLayout) }

        // The info text spans the whole footer width (start and end pinned to the parent, width
        // MATCH_CONSTRAINT) and sits at the footer's top.
        constraints.connect(
            ConstraintHelper.connectAndGetId(ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, constraints, infoTv),
            ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END
        )

        constraints.constrainWidth(
            ConstraintHelper.connectAndGetId(ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, constraints, infoTv),
            ConstraintSet.MATCH_CONSTRAINT
        )
        constraints.connect(telegramIcon.id, ConstraintSet.TOP, infoTv.id, ConstraintSet.BOTTOM, marginLeft)
        // The Telegram icon's end and the WhatsApp icon's start attach to opposite sides of
        // rightSpacer, so the two icons flank the spacer.
        constraints.connect(telegramIcon.id, ConstraintSet.END, rightSpacer.id, ConstraintSet.START, marginRight)
        constraints.constrainWidth(telegramIcon.id, iconSize)
        constraints.constrainHeight(telegramIcon.id, iconSize)

        // The WhatsApp icon takes its top from the Telegram icon, so both icons share one row.
        // Each icon is a square of scaled 48.
        constraints.connect(whatsappIcon.id, ConstraintSet.TOP, telegramIcon.id, ConstraintSet.TOP)
        constraints.connect(whatsappIcon.id, ConstraintSet.START, rightSpacer.id, ConstraintSet.END, marginRight)
        constraints.constrainWidth(whatsappIcon.id, iconSize)
        constraints.constrainHeight(whatsappIcon.id, iconSize)

        constraints.applyTo(bottomLayout)

        return bottomLayout
    }

    /**
     * Called when the retry button is tapped. Its null default leaves the button inert until an
     * owner assigns a callback.
     */
    var reloadCallback: (() -> Unit)? = null

}
