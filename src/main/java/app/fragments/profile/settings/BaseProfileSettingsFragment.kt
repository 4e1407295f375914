/*
 * Base class for profile settings screens that builds a scrolling column of rows and cards in
 * code. initUI places a ScrollContainer in the fragment layout, puts a wrap-content
 * LineContainerLayout inside it and stores that as mainContainer. Subclasses then build views with
 * the create and container helpers, each of which adds its view to the given parent, and pass the
 * finished list to addViews to stretch and stack them. Each layout step clones a ConstraintSet
 * from a parent, connects children by id and applies it back, so a view must already be added to
 * that parent before the set is cloned.
 */
package app.fragments.profile.settings

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.fragments.BaseFragment
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.layouts.ValidatedEditText
import constraints.ConstraintHelper
import com.puzzleenglish.main.R
import kotlin.jvm.functions.Function2
import localization.Strings
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setStrokeBackground
import app.ui.util.AbstractDecoder

abstract class BaseProfileSettingsFragment : BaseFragment() {
    override var tabBarVisible: Boolean = false
    /**
     * Assigned only in initUI; reading it earlier, including through addViews, throws because it
     * is lateinit.
     */
    lateinit var mainContainer: LineContainerLayout

    /**
     * Pins each view's start and end to the container, using large-spacing margins or zero when
     * scrollable, with match-constraint width so it fills the row. It then hands vertical stacking
     * to AbstractDecoder.arrangeTopAligned with the given offsets and spacing. The views must
     * already be children of mainContainer.
     */
    fun addViews(
        views: List<View>,
        topOffset: Int = AppTypography.scaled(24),
        keyboardPushHeight: Int = AppTypography.scaled(24),
        spacing: Int = AppTypography.getSpacingSmall(),
        scrollable: Boolean = false
    ) {
        mainContainer?.let { container ->
            ConstraintSet().apply {
                // Cloning keeps the constraints already set on the container's children, so
                // applyTo adds these connections instead of wiping earlier ones.
                clone(container)
                for (vi in views) {
                    connect(vi.id, START, PARENT_ID, START, if (scrollable) 0 else AppTypography.getSpacingLarge())
                    connect(vi.id, END, PARENT_ID, END, if (scrollable) 0 else AppTypography.getSpacingLarge())
                    constrainWidth(vi.id, ConstraintSet.MATCH_CONSTRAINT)
                }
                applyTo(container)
            }
        }
        AbstractDecoder.arrangeTopAligned(views, mainContainer, null, topOffset, keyboardPushHeight, spacing, null, 34)
    }

    /**
     * Builds a bordered card: an outer container with a white fill, a 1-unit #DEDEDE stroke, an
     * 8-unit radius and elevation, and an inner container inset 1 unit on every side. It adds a
     * title at the top of the inner container, runs content with the inner container as receiver
     * and the title view as argument, and returns the outer card, already added to parent.
     */
    fun containerWithTitle(
        parent: LineContainerLayout,
        title: String,
        content: LineContainerLayout.(StyledTextView) -> Unit
    ) : LineContainerLayout {
        val c = AppTypography.scaled(8).toFloat()
        // The inner radius is one unit below the outer radius to match the 1-unit inset below, so
        // the inner corners follow the stroke.
        val c2 = AppTypography.scaled(7).toFloat()
        val lc = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        lc.setStrokeBackground(c, Color.WHITE, AppTypography.scaled(1), Color.parseColor("#DEDEDE"))
        lc.addElevation()
        // Clips children to the rounded outline, so content cannot draw over the card's corners.
        lc.clipToOutline = true
        parent.addView(lc)
        val lc2 = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        lc2.setCornerRadiusAndColor(c2, Color.WHITE)
        lc2.clipToOutline = true
        lc.addView(lc2)
        ConstraintSet().apply {
            clone(lc)
            connect(lc2.id, START, PARENT_ID, START, AppTypography.scaled(1))
            connect(lc2.id, END, PARENT_ID, END, AppTypography.scaled(1))
            connect(lc2.id, TOP, PARENT_ID, TOP, AppTypography.scaled(1))
            connect(lc2.id, BOTTOM, PARENT_ID, BOTTOM, AppTypography.scaled(1))
            constrainWidth(lc2.id, ConstraintSet.MATCH_CONSTRAINT)
            applyTo(lc)
        }
        val txt = StyledTextView(title, FontWeight.MEDIUM)
        // The result of styleText is used as a ConstraintSet. It is cloned from lc2 after the
        // title is placed there, and the title is then pinned 18 units from each side and a small
        // spacing from the top.
        ConstraintHelper.styleText(txt, 20f, "#111111", lc2, txt).apply {
            clone(lc2)
            connect(txt.id, START, PARENT_ID, START, AppTypography.scaled(18))
            connect(txt.id, END, PARENT_ID, END, AppTypography.scaled(18))
            connect(txt.id, TOP, PARENT_ID, TOP, AppTypography.getSpacingSmall())
            constrainWidth(txt.id, ConstraintSet.MATCH_CONSTRAINT)
            applyTo(lc2)
        }
        // Runs only after the title is constrained, so content can anchor its own views below txt.
        content.invoke(lc2, txt)
        return lc
    }

    fun createEditBox(parent: LineContainerLayout, inputType: Int, hint: String) : ValidatedEditText {
        val edit = ValidatedEditText()
        edit.textSize = 16f
        edit.maxLines = 1
        edit.inputType = inputType
        edit.hint = hint
        edit.setPaddingRelative(AppTypography.getSpacingSmall(), 0, AppTypography.getSpacingSmall(), 0)
        edit.setTextColor(Color.parseColor("#111111"))
        edit.setHintTextColor(Color.parseColor("#878787"))
        edit.setNeutralBorder()
        // The border turns to the focus style while the box is focused and returns to neutral when
        // focus ends.
        edit.setOnFocusStartCallback { edit.setFocusBorder() }
        edit.setOnFocusEndCallback { edit.setNeutralBorder() }
        parent.addView(edit)
        AbstractDecoder.constrainMargins(parent, edit, 0, AppTypography.scaled(48))
        return edit
    }

    /** The same edit box, called on its parent (FeedbackFragment). */
    @JvmName("createEditBoxOn")
    fun LineContainerLayout.createEditBox(inputType: Int, hint: String): ValidatedEditText = createEditBox(this, inputType, hint)

    /**
     * Creates an empty red 12sp label and adds it to parent without constraints, so the caller
     * must position it and set its text.
     */
    fun createErrorLbl(parent: LineContainerLayout) : StyledTextView {
        val t = ConstraintHelper.createStyledText(null, null, null, 7, 12f)
        t.setTextColor(Color.parseColor("#E34034"))
        parent.addView(t)
        return t
    }

    fun createItemWithArrow(
        parent: LineContainerLayout,
        title: String,
        color: Int,
        hasBottom: Boolean,
        tapCallback: () -> Unit
    ) : LineContainerLayout {
        // Every row is 54 scaled units tall, and a tap anywhere on it calls tapCallback.
        val item = LineContainerLayout(height = AppTypography.scaled(54))
        item.setOnClickListener { tapCallback.invoke() }
        parent.addView(item)
        if (hasBottom) {
            item.addBottomLine(Color.parseColor("#DEDEDE"))
        }
        val lbl = ConstraintHelper.createStyledText(title, null, null, 6, 16f)
        lbl.maxLines = 1
        lbl.setTextColor(color)
        item.addView(lbl)
        val arrow = CachedImageView(R.drawable.ic_arrow_catalog_right)
        arrow.setColorFilter(Color.parseColor("#878787"))
        item.addView(arrow)
        ConstraintSet().apply {
            clone(item)
            connect(lbl.id, START, PARENT_ID, START, AppTypography.scaled(18))
            centerVertically(lbl.id, ConstraintSet.PARENT_ID)
            connect(arrow.id, END, PARENT_ID, END, AppTypography.scaled(20))
            centerVertically(arrow.id, ConstraintSet.PARENT_ID)
            // The arrow is sized through ConstraintHelper.constrainWidth with 18, and the id it
            // returns gets the same 18-unit height, giving a square icon.
            val barrier = ConstraintHelper.constrainWidth(arrow, 18, arrow.id, this)
            constrainHeight(barrier, AppTypography.scaled(18))
            applyTo(item)
        }
        return item
    }

    /**
     * Builds a selectable option row. When checked, it gets a light blue background and a check
     * icon at the end.
     */
    fun createItemWithCheck(
        parent: LineContainerLayout,
        title: String,
        checked: Boolean,
        hasBottom: Boolean,
        tapCallback: () -> Unit
    ) : LineContainerLayout {
        val item = LineContainerLayout(height = AppTypography.scaled(54))
        item.setOnClickListener {
            // checked is captured when the row is built, so a row built with checked = true
            // ignores every tap. The row never changes its own state, and the caller must rebuild
            // it to show a new selection.
            if (!checked) {
                tapCallback.invoke()
            }
        }
        parent.addView(item)
        if (hasBottom) {
            item.addBottomLine(Color.parseColor("#DEDEDE"))
        }
        val lbl = ConstraintHelper.createStyledText(title, null, null, 6, 16f)
        lbl.setTextColor(Color.parseColor("#111111"))
        item.addView(lbl)
        ConstraintSet().apply {
            clone(item)
            connect(lbl.id, START, PARENT_ID, START, AppTypography.scaled(20))
            centerVertically(lbl.id, ConstraintSet.PARENT_ID)
            applyTo(item)
        }
        if (checked) {
            item.setBackgroundColor(Color.parseColor("#F3F7FC"))
            val img = CachedImageView(R.drawable.ic_selected, true)
            img.setColorFilter(Color.parseColor("#3E59B9"))
            item.addView(img)
            ConstraintSet().apply {
                clone(item)
                connect(img.id, END, PARENT_ID, END, AppTypography.scaled(20))
                centerVertically(img.id, ConstraintSet.PARENT_ID)
                applyTo(item)
            }
        }
        return item
    }

    /**
     * Builds a label-and-value row. title1 sits 18 units from the start. title2 fills the space
     * from 18 units after title1 to 18 units before the end, is aligned to the end and is cut with
     * an ellipsis. title1 has no width limit, so a long title1 narrows the space left for title2.
     */
    fun createItemWithText(
        parent: LineContainerLayout,
        title1: String,
        title2: String,
        color: Int,
        color2: Int,
        hasBottom: Boolean,
        tapCallback: () -> Unit
    ) : LineContainerLayout {
        val item = LineContainerLayout(height = AppTypography.scaled(54))
        item.setOnClickListener { tapCallback.invoke() }
        parent.addView(item)
        if (hasBottom) {
            item.addBottomLine(Color.parseColor("#DEDEDE"))
        }
        val lbl = ConstraintHelper.createStyledText(title1, null, null, 6, 16f)
        lbl.maxLines = 1
        lbl.setTextColor(color)
        item.addView(lbl)
        val lbl2 = ConstraintHelper.createStyledText(title2, null, null, 6, 16f)
        lbl2.maxLines = 1
        lbl2.setTextColor(color2)
        lbl2.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
        lbl2.ellipsize = TextUtils.TruncateAt.END
        item.addView(lbl2)
        ConstraintSet().apply {
            clone(item)
            connect(lbl.id, START, PARENT_ID, START, AppTypography.scaled(18))
            centerVertically(lbl.id, ConstraintSet.PARENT_ID)
            connect(lbl2.id, START, lbl.id, END, AppTypography.scaled(18))
            connect(lbl2.id, END, PARENT_ID, END, AppTypography.scaled(18))
            constrainWidth(lbl2.id, ConstraintSet.MATCH_CONSTRAINT)
            centerVertically(lbl2.id, ConstraintSet.PARENT_ID)
            applyTo(item)
        }
        return item
    }

    /**
     * Read again from AbstractDecoder's config on every access, never cached in the fragment.
     */
    val userInfo get() = AbstractDecoder.getConfig().userInfo

    /**
     * The scroll view is added to the layout first and mainContainer then becomes its only child.
     * This sets the lateinit field that every other helper depends on.
     */
    override fun initUI() {
        val scrollView = ScrollContainer()
        layout.addView(scrollView)
        mainContainer = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        scrollView.addView(mainContainer)
    }

    fun pushFragment(fragment: BaseFragment) {
        // requireActivity throws if the fragment is not attached, so this can only be called while
        // it is attached.
        Strings.addFragment(requireActivity().supportFragmentManager, fragment, true)
    }
}
