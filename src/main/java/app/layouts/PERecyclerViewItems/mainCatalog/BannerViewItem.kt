/*
 * Builds a sign-up banner for a recycler list: a gradient card with a title, an optional subtitle,
 * name, phone and age fields, a check box, a submit button and a terms label. initUI creates the
 * views in a fixed order, and updateUI then lays them out with ConstraintSet for one of three
 * cases: tablet in landscape, other tablet, or phone. orientationChanged runs that layout again.
 * Each text change or region pick calls updateButtonState, which enables the button only when
 * every field passes its check. Pressing the button sends the form through MentorScheduleApi,
 * removes the banner from its recycler view and shows a confirmation popup.
 */
package app.layouts.PERecyclerViewItems.mainCatalog

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.MentorScheduleApi
import app.billing.AppConstants
import app.billing.CountryCodes
import app.billing.Region2
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.layouts.CachedImageView
import app.layouts.ItemRecyclerView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewItems.BaseRecyclerViewItem
import app.layouts.PhoneNumberInputLayout
import app.layouts.SpacerView2
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.ValidatedEditText
import app.layouts.popups.MentorRequestSendedPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.ui.util.AbstractDecoder
import com.puzzleenglish.main.R
import constraints.ConstraintHelper
import localization.Strings
import player.PlayerHolder
import validation.Validator
import views.addItemsWithDefaults

/**
 * List item that owns the whole form; its views are lateinit because initUI, not the constructor,
 * creates them.
 */
@Keep
class BannerViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout,
    recyclerView: ItemRecyclerView
) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {

    /**
     * Card that holds every other view of the banner; it also gets the rounded gradient
     * background.
     */
    private lateinit var mainContainer: LineContainerLayout
    /**
     * Region used three ways: the phone box starts with it, phone validation reads its regionCode,
     * and the submitted number is prefixed with its regionDigitCode.
     */
    private lateinit var currentRegion: Region2
    /**
     * Anchor for the tablet-landscape layout: the title ends at its start side, and the fields and
     * bottom block begin at its end side.
     */
    private lateinit var vGuideline1: SpacerView2
    private lateinit var vGuideline2: SpacerView2
    private lateinit var titleLabel: StyledTextView
    /**
     * Stays null when createTextLabel gets no subtitle, so every use goes through a null check.
     */
    private var subtitleLabel: StyledTextView? = null
    private lateinit var bottomLabel: StyledTextView
    private lateinit var nameEditText: ValidatedEditText
    private lateinit var phoneEditText: PhoneNumberInputLayout
    private lateinit var ageEditText: ValidatedEditText
    /**
     * Created only when createFieldsLayout gets entrance = true. initUI passes false, so here it
     * stays null, and the email checks fall back to their defaults.
     */
    private var emailEditText: ValidatedEditText? = null
    /**
     * Nullable so that listOfNotNull in updateUI can drop it like the email field.
     */
    private var checkBoxLayout: LineContainerLayout? = null
    private lateinit var button: LabelBox
    private lateinit var fieldsLayout: LineContainerLayout
    private lateinit var bottomLayout: LineContainerLayout

    /**
     * Flipped by each tap on the check icon and sent as the last argument of submitIntroLesson.
     */
    private var isChecked = false

    /**
     * Makes the parent line container match its width and wrap its content height, so the banner
     * grows with the form.
     */
    init {
        parent.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Horizontal inset of the card, e.g. 16 on a phone and 80 on a tablet, both passed through
     * AppTypography.scaled.
     */
    private fun getStartEndInset(): Int {
        val i = if (AppConstants.IS_TABLET) 80 else 16
        return AppTypography.scaled(i)
    }

    /**
     * Order matters. currentRegion must exist before createFieldsLayout, because the phone box
     * receives it. All lateinit views, including vGuideline2 from createBottomLayout, must exist
     * before updateUI reads them. updateButtonState comes last so that the button reflects any
     * prefilled user data.
     */
    override fun initUI() {
        super.initUI()
        // Sign-up starts with the first entry of CountryCodes.countries. The user can later pick
        // another region through the phone box.
        currentRegion = Region2.copyOf(CountryCodes.countries.first() as Region2)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackgroundColor(Color.TRANSPARENT)
        // A height of -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the card is as tall as its
        // content.
        mainContainer = LineContainerLayout(height = -2)
        // Diagonal two-colour gradient with corners rounded by a scaled 20, set as the card
        // background.
        GradientDrawable(
            GradientDrawable.Orientation.TL_BR,
            intArrayOf(Color.parseColor("#685BFF"), Color.parseColor("#375BE5"))
        ).apply {
            cornerRadius = AppTypography.scaled(20).toFloat()
            mainContainer.background = this
        }
        addView(mainContainer)

        vGuideline1 = SpacerView2(0.45f)
        mainContainer.addView(vGuideline1)

        createTextLabel(
            mainContainer,
            "Курс разговорного английского с личным преподавателем",
            "Вводный урок бесплатно"
        )
        // The false argument means no email field is created.
        fieldsLayout = createFieldsLayout(mainContainer, false)
        bottomLayout = createBottomLayout(mainContainer)
        // In ConstraintSet, sides 6 and 7 are START and END and id 0 is the parent. A width of 0
        // means match-constraint, so the card stretches between the two insets.
        ConstraintSet().apply {
            clone(this@BannerViewItem)
            connect(mainContainer.id, 6, 0, 6, getStartEndInset())
            connect(mainContainer.id, 7, 0, 7, getStartEndInset())
            constrainWidth(mainContainer.id, 0)
            applyTo(this@BannerViewItem)
        }
        // Layout is applied once the views exist; updateButtonState then sets the button's enabled
        // look from the prefilled values.
        updateUI()
        updateButtonState()
    }

    /**
     * Tablet landscape and the other cases use different anchors, so the full layout is rebuilt
     * when the orientation changes.
     */
    override fun orientationChanged() {
        super.orientationChanged()
        updateUI()
    }

    /**
     * Rebuilds the constraints of three levels, in order: the card's children, the children of the
     * fields block, and the children of the bottom block. Text alignment and subtitle visibility
     * also depend on whether the device is a tablet in landscape.
     */
    private fun updateUI() {
        val textAlignment =
            if (AppConstants.IS_TABLET && AppTypography.isLandscape) View.TEXT_ALIGNMENT_TEXT_START else View.TEXT_ALIGNMENT_CENTER
        // The subtitle is shown only on a tablet in landscape; every other case hides it with
        // GONE.
        subtitleLabel?.let {
            it.textAlignment = textAlignment
            it.visibility =
                if (AppConstants.IS_TABLET && AppTypography.isLandscape) View.VISIBLE else View.GONE
        }
        titleLabel.textAlignment = textAlignment
        bottomLabel.textAlignment = textAlignment

        ConstraintSet().apply {
            clone(mainContainer)

            // Two-column case. The title sits between the card's start and vGuideline1. The fields
            // block and the bottom block sit between vGuideline1 and the card's end, stacked one
            // above the other.
            if (AppConstants.IS_TABLET && AppTypography.isLandscape) {
                connect(
                    titleLabel.id,
                    6,
                    0,
                    6,
                    AppTypography.scaled(70)
                )
                connect(titleLabel.id, 7, vGuideline1.id, 6, AppTypography.scaled(54))
                connect(titleLabel.id, 3, 0, 3, AppTypography.scaled(50))
                // A local copy lets the nullable property be used as a non-null value inside the
                // branch.
                val subtitle = subtitleLabel
                // Whichever label is lowest is pinned to the card bottom with a bias of 0, which
                // keeps the text at the top of the free space.
                if (subtitle != null) {
                    connect(subtitle.id, 4, 0, 4, AppTypography.scaled(50))
                    setVerticalBias(subtitle.id, 0f)
                } else {
                    connect(titleLabel.id, 4, 0, 4, AppTypography.scaled(50))
                    setVerticalBias(titleLabel.id, 0f)
                }

                // Drops the top anchor to the title that the portrait branches set, so the fields
                // block can hang from the card top instead.
                clear(fieldsLayout.id)
                connect(fieldsLayout.id, 6, vGuideline1.id, 7)
                connect(
                    fieldsLayout.id,
                    7,
                    0,
                    7,
                    AppTypography.scaled(90)
                )
                connect(fieldsLayout.id, 3, 0, 3, AppTypography.scaled(50))
                constrainWidth(fieldsLayout.id, 0)
                constrainHeight(fieldsLayout.id, -2)

                connect(bottomLayout.id, 6, vGuideline1.id, 7)
                connect(
                    bottomLayout.id,
                    7,
                    0,
                    7,
                    AppTypography.scaled(90)
                )
                connect(
                    bottomLayout.id,
                    3,
                    fieldsLayout.id,
                    4,
                    AppTypography.scaled(30)
                )
                connect(bottomLayout.id, 4, 0, 4, AppTypography.scaled(50))
                constrainWidth(bottomLayout.id, 0)
                constrainHeight(bottomLayout.id, -2)
            } else if (AppConstants.IS_TABLET || AppTypography.isTablet) {
                connect(
                    titleLabel.id,
                    6,
                    0,
                    6,
                    AppTypography.scaled(50)
                )
                connect(
                    titleLabel.id,
                    7,
                    0,
                    7,
                    AppTypography.scaled(50)
                )
                connect(titleLabel.id, 3, 0, 3, AppTypography.scaled(40))

                connect(
                    fieldsLayout.id,
                    6,
                    0,
                    6,
                    AppTypography.scaled(134)
                )
                connect(
                    fieldsLayout.id,
                    7,
                    0,
                    7,
                    AppTypography.scaled(134)
                )
                // The fields block hangs below the title with a scaled 20 gap.
                connect(
                    fieldsLayout.id,
                    3,
                    titleLabel.id,
                    4,
                    AppTypography.scaled(20)
                )
                constrainWidth(fieldsLayout.id, 0)
                constrainHeight(fieldsLayout.id, -2)

                // Removes all earlier anchors of the bottom block, including the ones to
                // vGuideline1 from the landscape case, before lining it up with the fields block's
                // edges.
                clear(bottomLayout.id)
                connect(bottomLayout.id, 6, fieldsLayout.id, 6)
                connect(bottomLayout.id, 7, fieldsLayout.id, 7)
                connect(
                    bottomLayout.id,
                    3,
                    fieldsLayout.id,
                    4,
                    AppTypography.scaled(30)
                )
                connect(bottomLayout.id, 4, 0, 4, AppTypography.scaled(40))
                constrainWidth(bottomLayout.id, 0)
                constrainHeight(bottomLayout.id, -2)
            } else {
                connect(
                    titleLabel.id,
                    6,
                    0,
                    6,
                    AppTypography.scaled(10)
                )
                connect(
                    titleLabel.id,
                    7,
                    0,
                    7,
                    AppTypography.scaled(10)
                )
                connect(titleLabel.id, 3, 0, 3, AppTypography.scaled(30))

                connect(
                    fieldsLayout.id,
                    6,
                    0,
                    6,
                    AppTypography.columnSpacing
                )
                connect(
                    fieldsLayout.id,
                    7,
                    0,
                    7,
                    AppTypography.columnSpacing
                )
                connect(
                    fieldsLayout.id,
                    3,
                    titleLabel.id,
                    4,
                    AppTypography.scaled(24)
                )
                constrainWidth(fieldsLayout.id, 0)
                constrainHeight(fieldsLayout.id, -2)

                // The bottom block takes its width from the title's start and end instead of the
                // card's edges.
                connect(bottomLayout.id, 6, titleLabel.id, 6)
                connect(bottomLayout.id, 7, titleLabel.id, 7)
                connect(
                    bottomLayout.id,
                    3,
                    fieldsLayout.id,
                    4,
                    AppTypography.scaled(30)
                )
                connect(bottomLayout.id, 4, 0, 4, AppTypography.scaled(40))
                constrainWidth(bottomLayout.id, 0)
                constrainHeight(bottomLayout.id, -2)
            }

            applyTo(mainContainer)
        }

        // listOfNotNull drops the email field and the check box when they are null. With the setup
        // from initUI the list is name, phone, age and check box.
        listOfNotNull(
            *arrayOf(
                nameEditText,
                phoneEditText,
                ageEditText,
                emailEditText,
                checkBoxLayout
            )
        ).apply {
            // Each child's old constraints are cleared first, so the chain built next does not mix
            // with the vertical stack from a portrait pass.
            if (AppConstants.IS_TABLET && AppTypography.isLandscape) {
                forEach { ConstraintSet().apply {
                    clone(fieldsLayout)
                    clear((it as View).id )
                    applyTo(fieldsLayout)
                } }
                AbstractDecoder.addChainWithSpacer(
                    this,
                    fieldsLayout,
                    null,
                    AppTypography.columnSpacing,
                    AppTypography.scaled(9),
                    0, 0
                )

                // The check box gets its own start and end anchors only when an email field
                // exists; it is pinned from the start with a scaled 10 inset.
                emailEditText?.let {
                    ConstraintSet().apply {
                        clone(
                            fieldsLayout
                        )
                        checkBoxLayout?.let {
                            clear(it.id, 6)
                            clear(it.id, 7)
                            connect(
                                it.id,
                                6,
                                0,
                                6,
                                AppTypography.scaled(10)
                            )
                            connect(it.id, 7, 0, 7)
                        }
                        applyTo(fieldsLayout)
                    }
                }
            } else {
                // Portrait: each child is constrained across the fields block, and the children
                // are then stacked with a scaled 10 gap.
                forEach { AbstractDecoder.constrainHorizontally(fieldsLayout, it as View, 0, 12) }
                addItemsWithDefaults(
                    this,
                    fieldsLayout,
                    null,
                    0,
                    0,
                    AppTypography.scaled(10),
                    AppTypography.columnSpacing
                )
                // Re-anchors the check box start to the parent start with no margin after the
                // generic horizontal constraints are applied.
                ConstraintSet().apply {
                    clone(
                        fieldsLayout
                    )
                    checkBoxLayout?.let {
                        clear(it.id, 6)
                        connect(it.id, 6, 0, 6)
                    }
                    applyTo(fieldsLayout)
                }
            }
        }

        // Clears both children of the bottom block before re-anchoring, so no anchor from the
        // other orientation is left behind.
        ConstraintSet().apply {
            clone(
                bottomLayout
            )
            clear(button.id)
            clear(bottomLabel.id)

            // Side by side: the button fills the space up to vGuideline2, and the terms label
            // fills the space after it.
            if (AppConstants.IS_TABLET && AppTypography.isLandscape) {
                connect(button.id, 6, 0, 6)
                connect(
                    button.id,
                    7,
                    vGuideline2.id,
                    6,
                    AppTypography.scaled(11)
                )
                connect(button.id, 3, 0, 3)
                constrainWidth(button.id, 0)
                constrainHeight(button.id, AppTypography.scaled(60))

                connect(
                    bottomLabel.id,
                    6,
                    vGuideline2.id,
                    7,
                    AppTypography.scaled(10)
                )
                connect(bottomLabel.id, 7, 0, 7)
                // Matching the button's top and bottom centers the label vertically against the
                // button's fixed scaled height of 60.
                connect(bottomLabel.id, 3, button.id, 3)
                connect(bottomLabel.id, 4, button.id, 4)
                constrainWidth(bottomLabel.id, 0)
                constrainHeight(bottomLabel.id, -2)
            } else {
                connect(button.id, 6, 0, 6)
                connect(button.id, 7, 0, 7)
                connect(button.id, 3, 0, 3)
                constrainWidth(button.id, 0)
                constrainHeight(button.id, AppTypography.scaled(60))

                connect(
                    bottomLabel.id,
                    6,
                    0,
                    6,
                    AppTypography.scaled(80)
                )
                connect(
                    bottomLabel.id,
                    7,
                    0,
                    7,
                    AppTypography.scaled(80)
                )
                connect(
                    bottomLabel.id,
                    3,
                    button.id,
                    4,
                    AppTypography.scaled(20)
                )
                connect(bottomLabel.id, 4, 0, 4)
                constrainWidth(bottomLabel.id, 0)
                constrainHeight(bottomLabel.id, -2)
            }

            applyTo(bottomLayout)
        }
    }

    /**
     * Creates the title and the optional subtitle and adds them to the container. The title gets
     * only its size here; updateUI adds its position anchors.
     */
    private fun createTextLabel(
        container: LineContainerLayout,
        title: String,
        subtitle: String? = null
    ) {
        val textAlignment =
            if (AppConstants.IS_TABLET && AppTypography.isLandscape) View.TEXT_ALIGNMENT_TEXT_START else View.TEXT_ALIGNMENT_CENTER
        titleLabel = StyledTextView(
            title,
            FontWeight.MEDIUM
        )
        titleLabel.textAlignment = textAlignment
        titleLabel.setTextSize(
            when {
                AppConstants.IS_TABLET && AppTypography.isLandscape -> {
                    40f
                }

                // && binds tighter than ||, so this means (tablet and not landscape) or
                // AppTypography.isTablet. For example, a phone flagged by isTablet gets 30f.
                AppConstants.IS_TABLET && !AppTypography.isLandscape || AppTypography.isTablet -> {
                    30f
                }

                else -> {
                    24f
                }
            }
        )
        titleLabel.setTextColor(Color.WHITE)
        container.addView(titleLabel)

        // With a null subtitle no view is made, and the calls that follow with ?. do nothing.
        subtitleLabel = subtitle?.let {
            StyledTextView(
                it,
                FontWeight.REGULAR
            )
        }
        subtitleLabel?.textAlignment = textAlignment
        subtitleLabel?.setTextSize(
            if (AppConstants.IS_TABLET) {
                24f
            } else {
                18f
            }
        )
        subtitleLabel?.setTextColor(Color.WHITE)
        container.addView(subtitleLabel)

        ConstraintSet().apply {
            clone(container)
            constrainWidth(titleLabel.id, 0)
            constrainHeight(titleLabel.id, -2)
            // The subtitle lines up with the title's start and end and sits below it with a scaled
            // gap of 24 on tablets or 16 otherwise.
            subtitleLabel?.also {
                connect(it.id, 6, titleLabel.id, 6)
                connect(it.id, 7, titleLabel.id, 7)
                connect(
                    it.id,
                    3,
                    titleLabel.id,
                    4,
                    AppTypography.scaled(if (AppConstants.IS_TABLET) 24 else 16)
                )
                ConstraintHelper.constrainSize(0, -2, this, it)
            }
            applyTo(container)
        }
    }

    /**
     * Builds the form block inside parentLayout and fills it from the stored user info. Name and
     * phone are prefilled; age always starts empty. The done callbacks chain focus from field to
     * field.
     */
    private fun createFieldsLayout(parentLayout: LineContainerLayout, entrance: Boolean): LineContainerLayout {
        val userInfo = AbstractDecoder.getConfig()
            .userInfo
        val layout = LineContainerLayout(0, -2, null, 5)
        parentLayout.addView(layout)
        nameEditText = createEditBox(
            layout,
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
            userInfo.name
        ).apply { hint = "Имя" }
        phoneEditText =
            createPhoneEditBox(layout, userInfo.phone)
        ageEditText = createEditBox(
            layout,
            InputType.TYPE_CLASS_NUMBER,
            ""
        ).apply {
            hint = "Ваш возраст"
            // Limits the age to two digits, so typed values top out at 99, which is the same upper
            // bound updateButtonState accepts.
            filters += InputFilter.LengthFilter(2)
        }
        // Only with entrance = true is an email field made, prefilled with the stored email or an
        // empty string.
        if (entrance) {
            emailEditText = createEditBox(
                layout,
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                userInfo.email ?: ""
            )
            emailEditText?.setOnDoneCallback { emailEditText?.clearFocus() }
        }
        checkBoxLayout = createCheckBoxLayout(layout, "Для детей и школьников")
        // Done on the name field moves focus to the phone field, and done on the phone field moves
        // it to age. Done on age moves focus to email if that field exists, otherwise it just
        // clears focus.
        nameEditText.setOnDoneCallback {
            phoneEditText.editText.requestFocusDelayed()
        }
        phoneEditText.editText.setOnDoneCallback {
            ageEditText.requestFocusDelayed()
        }
        ageEditText.setOnDoneCallback {
            emailEditText?.let { it.requestFocusDelayed() } ?: ageEditText.clearFocus()
        }
        return layout
    }

    /**
     * Makes one single-line text field, adds it to parentLayout and gives it a scaled height of
     * 48. Any later text change calls updateButtonState.
     */
    private fun createEditBox(
        parentLayout: LineContainerLayout,
        inputType: Int,
        text: String
    ): ValidatedEditText {
        val editBox = ValidatedEditText().apply {
            // The text is set before the change listener is attached, so prefilling does not call
            // updateButtonState. That call reads button, which does not exist until
            // createBottomLayout runs.
            setText(text)
            setTextSize(18f)
            maxLines = 1
            setInputType(inputType)
            setPaddingRelative(
                AppTypography.columnSpacing,
                0,
                AppTypography.columnSpacing,
                0
            )
            setTextColor(Color.parseColor("#111111"))
            setHintTextColor(Color.parseColor("#888888"))
            setOnTextChanged { updateButtonState() }
        }
        parentLayout.addView(editBox)
        AbstractDecoder.constrainMargins(parentLayout, editBox, 0, AppTypography.scaled(48))
        return editBox
    }

    /**
     * Makes the phone field with the current region and the given text; a null text becomes an
     * empty string.
     */
    private fun createPhoneEditBox(parentLayout: LineContainerLayout, text: String?): PhoneNumberInputLayout {
        val height = AppTypography.scaled(48)
        val phoneBox = PhoneNumberInputLayout(height, currentRegion, text.orEmpty())
        // Puts the cursor after any prefilled digits.
        phoneBox.editText.setSelection(phoneBox.editText.length())
        phoneBox.onTextChanged = { updateButtonState() }
        // Opening the region selector clears focus from the other fields.
        phoneBox.regionSelectorOpenedCallback = {
            nameEditText.clearFocus()
            ageEditText.clearFocus()
            emailEditText?.clearFocus()
        }
        // A new region changes how validation treats the number, so the button state is checked
        // again.
        phoneBox.setRegionSelectedCallback { updateButtonState() }
        phoneBox.setBackgroundColor(Color.TRANSPARENT)
        parentLayout.addView(phoneBox)
        return phoneBox
    }

    /**
     * Builds a row with a tappable check icon and a white label. The icon starts unchecked, which
     * matches isChecked = false.
     */
    private fun createCheckBoxLayout(parentLayout: LineContainerLayout, text: String): LineContainerLayout {
        val layout = LineContainerLayout(0, -2, null, 5)
        parentLayout.addView(layout)
        val checkIcon = CachedImageView(
            R.drawable.ic_check_off_v2
        )
        checkIcon.setColorFilter(Color.parseColor("#FFDD31"))
        // The image is picked from the old value of isChecked, and the flag is flipped afterwards.
        // For example, with isChecked false the icon turns on and the flag becomes true.
        checkIcon.setOnClickListener { _ ->
            checkIcon.setImageDrawable(if (isChecked) R.drawable.ic_check_off_v2 else R.drawable.ic_check_on_v2)
            isChecked = isChecked.not()
        }
        layout.addView(checkIcon)
        val label = ConstraintHelper.createStyledText(text, null, null, 6, 2)
        label.setTextSize(18f)
        label.setTextColor(Color.WHITE)
        layout.addView(label)
        // The icon sits at the row's start, top and bottom with a size of 28. The label starts
        // after it with a scaled gap of 16 on tablets or 10 otherwise, runs to the row end and
        // matches the icon's top and bottom.
        ConstraintSet().apply {
            clone(layout)
            connect(
                ConstraintHelper.connectAndGetId(
                    checkIcon,
                    this,
                    6,
                    0,
                    6
                ),
                3,
                0,
                3
            )
            val labelId = ConstraintHelper.constrainHeightDp(
                28,
                ConstraintHelper.constrainWidth(
                    checkIcon,
                    28,
                    ConstraintHelper.connectAndGetId(
                        checkIcon,
                        this,
                        4,
                        0,
                        4
                    ),
                    this
                ),
                this,
                label
            )
            connect(
                labelId,
                6,
                checkIcon.id,
                7,
                AppTypography.scaled(if (AppConstants.IS_TABLET) 16 else 10)
            )
            connect(
                ConstraintHelper.connectAndGetId(
                    7,
                    0,
                    7,
                    this,
                    label
                ),
                3,
                checkIcon.id,
                3
            )
            connect(label.id, 4, checkIcon.id, 4)
            ConstraintHelper.constrainSize(0, -2, this, label)
            applyTo(layout)
        }
        return layout
    }

    /**
     * Builds the block below the form: the vGuideline2 anchor, the submit button and the terms
     * label. updateUI positions these later.
     */
    private fun createBottomLayout(parentLayout: LineContainerLayout): LineContainerLayout {
        val layout = LineContainerLayout(0, -2, null, 5)
        parentLayout.addView(layout)

        // vGuideline2 must be created here, because the tablet-landscape branch of updateUI
        // anchors the button and the label to it.
        vGuideline2 = SpacerView2(0.6f)
        layout.addView(vGuideline2)

        // The button starts disabled in its grey style; updateButtonState turns it on once the
        // form is valid.
        button = LabelBox(height = AppTypography.scaled(60)).apply {
            setTextStyle("Записаться на урок »", FontWeight.MEDIUM, 22f)
            setTextColor(Color.parseColor("#878787"))
            setColor(Color.parseColor("#B2B2B2"))
            isEnabled = false
            setOnClickListener { buttonAction() }
        }
        layout.addView(button)

        val str = Strings.localized("please_read_terms_and_policy")
        val string = SpannableString(str)
        string.setSpan(UnderlineSpan(), 0, string.length, 0)
        bottomLabel = StyledTextView().apply {
            textAlignment = if (AppConstants.IS_TABLET) View.TEXT_ALIGNMENT_TEXT_START else View.TEXT_ALIGNMENT_CENTER
            // The label is built from two white 14-size pieces; the second piece passes an extra
            // true flag.
            setSpannableText(
                AbstractDecoder.listOf(
                    *arrayOf(
                        TextSpannableSubstring(
                            "Нажимая на кнопку, вы принимаете данные ",
                            FontSpan(FontWeight.REGULAR, 14),
                            Color.WHITE
                        ),
                        TextSpannableSubstring(
                            "условия",
                            FontSpan(FontWeight.REGULAR, 14),
                            Color.WHITE,
                            true
                        )
                    )
                )
            )
            // Tapping the label opens the terms and policy through Strings.
            setOnClickListener { Strings.openTermsAndPolicy() }
        }
        layout.addView(bottomLabel)

        return layout
    }

    /**
     * Clears focus from every field and submits the form. The banner then removes itself and shows
     * the request-sent popup.
     */
    private fun buttonAction() {
        nameEditText.clearFocus()
        phoneEditText.editText.clearFocus()
        ageEditText.clearFocus()
        emailEditText?.clearFocus()
        // Email comes from the email field when one exists, otherwise from the stored user info,
        // otherwise it is empty. The phone number is the region digit code followed by the typed
        // digits. An age that cannot be parsed becomes 0.
        MentorScheduleApi.submitIntroLesson(
            (
                    emailEditText?.text?.toString() ?:
                    AbstractDecoder.getConfig()
                        .userInfo.email
                    ?: ""
            ), currentRegion.regionDigitCode + phoneEditText.editText.text?.toString().orEmpty(),
            (ageEditText.text?.toString()?.let { it.toIntOrNull() } ?: 0),
            nameEditText.text?.toString().orEmpty(), isChecked)
        // Removal happens right after the submit call, before the popup is shown.
        removeFromRecyclerView()
        PopupManager_getInstance().showPopup(MentorRequestSendedPopup())
    }

    /**
     * Enables the button only if all checks pass: a non-blank name, a phone number valid for
     * currentRegion, an age from 1 to 99 and, if the field exists, a valid email. It also switches
     * the button colours to match.
     */
    private fun updateButtonState() {
        // A name of only spaces counts as empty.
        val isNotEmpty = nameEditText.text?.let { !it.isBlank() } ?: false
        // Only the first value of the pair that validatePhone returns decides validity.
        val isPhoneValid = Validator.validatePhone(
            currentRegion.regionCode,
            phoneEditText.editText.text?.toString().orEmpty()
        ).first
        // An empty or non-numeric age becomes 0 and fails the range check. For example, "0" is
        // rejected and "12" is accepted.
        val age = ageEditText.text?.toString()?.let { it.toIntOrNull() } ?: 0
        val isAgeValid = age in 1..99
        // With no email field the check yields true, so email never blocks the button here.
        val isEmailValid = emailEditText?.text?.let { it.isBlank().not() && PlayerHolder.isValidEmail(it.toString()) } ?: true
        val isEnabled = isNotEmpty && isPhoneValid && isAgeValid && isEmailValid
        if (isEnabled) {
            button.isEnabled = true
            button.setTextColor(Color.parseColor("#0023AA"))
            button.setColor(Color.parseColor("#FFDD31"))
        } else {
            button.isEnabled = false
            button.setTextColor(Color.parseColor("#878787"))
            button.setColor(Color.parseColor("#B2B2B2"))
        }
    }
}
