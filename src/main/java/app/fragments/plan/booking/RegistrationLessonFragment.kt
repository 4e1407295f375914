/*
 * Runs a multi-step lesson booking screen that rebuilds its whole view tree from each state the
 * view model emits. initUI creates a scroll view holding one column container, then collects
 * screenState and passes every state to showScreen. showScreen empties the column and adds new
 * views for that state. Steps one to three each get a title, their step content and a navigation
 * panel. Step two can also get an adult-presence banner on top, and the error and final states add
 * their own layouts. User input goes back to the view model through callbacks, and a new state
 * triggers the next rebuild. clearFocusCallback is the only shared mutable state: step two's
 * fields set it, and it is reset on every rebuild.
 */
package app.fragments.plan.booking

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.fragments.BaseFragment
import app.fragments.plan.booking.components.ErrorContentLayout
import app.fragments.plan.booking.components.FinalStepContentLayout
import app.fragments.plan.booking.components.FirstStepContentLayout
import app.fragments.plan.booking.components.SecondStepContentLayout
import app.fragments.plan.booking.components.SocialBottomLayout
import app.fragments.plan.booking.components.ThirdLessonContentLayout
import app.fragments.plan.booking.model.BottomPanel
import app.fragments.plan.booking.model.LessonBookingStep
import app.fragments.plan.booking.viewmodel.LessonBookingScreenState
import app.fragments.plan.booking.viewmodel.LessonBookingViewModel
import app.layouts.CheckBoxView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import constraints.ConstraintHelper.constrainSize
import app.billing.ActivityHolder
import app.billing.AppConstants
import kotlinx.coroutines.launch
import utils.clearBackStack
import localization.getString
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.setCornerRadiusAndColor
import ui.viewModelByFactory
import viewutils.addAnimatedItemsDefault
import views.addItemsWithDefaults
import constraints.constrainHorizontally
import constraints.constrainStartAndEnd
import constraints.constrainTopMargin

/** Запись на урок. */
class RegistrationLessonFragment : BaseFragment() {
    /**
     * Created lazily through viewModelByFactory with a no-argument constructor. Step data, input
     * values and step changes live in the view model, and the fragment only renders what it emits.
     */
    private val viewModel: LessonBookingViewModel by viewModelByFactory {
        LessonBookingViewModel()
    }

    /** Колбэк очистки фокуса списка полей ввода. */
    private var clearFocusCallback: (() -> Unit)? = null
    /**
     * Both are assigned in initUI before the state collection starts, so showScreen and the create
     * helpers can rely on them; touching them earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var scrollView: ScrollContainer
    private lateinit var mainContainer: LineContainerLayout

    // 2 шаг, плашка 18+.
    private fun createKidsAlertLayout(
        checked: Boolean,
        showError: Boolean,
        checkedCallback: (Boolean) -> Unit
    ): LineContainerLayout {
        // The banner is added to mainContainer and given its own top and side constraints.
        // showScreen passes its id as topViewId so the step items are laid out below it.
        val container = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        container.setCornerRadiusAndColor(AppTypography.textScale, Color.WHITE)
        container.addElevation()
        mainContainer.addView(container)
        // Top gap is 40 scaled units on tablets and columnSpacing on phones.
        mainContainer.constrainTopMargin(
            view = container,
            margin = if (tablet) AppTypography.scaled(40) else AppTypography.columnSpacing
        )
        // Side margins of one scaled unit keep the banner almost the full width of the column.
        mainContainer.constrainStartAndEnd(
            view = container,
            startMargin = AppTypography.scaled(1),
            endMargin = AppTypography.scaled(1)
        )
        // Tablets get 22-size centred text and phones get 14-size start-aligned text; both values
        // feed the shared FontSpan below.
        val textSize = if (tablet) 22 else 14
        val alignment = if (tablet) View.TEXT_ALIGNMENT_CENTER else View.TEXT_ALIGNMENT_TEXT_START
        val font = FontSpan(FontWeight.MEDIUM, textSize)
        val blueColor = Color.parseColor("#3E59B9")
        val textPrimaryColor = Color.parseColor("#111111")
        val errorPrimaryColor = Color.parseColor("#E34034")
        // Текст.
        val title = StyledTextView("", FontWeight.MEDIUM).also {
            it.setTextSize(textSize.toFloat())
            it.setTextAlignment(alignment)
            // Two substrings form one text with the same font, and only the age part is coloured
            // blue.
            it.setSpannableText(
                *arrayOf(
                    TextSpannableSubstring(
                        "Обращаем внимание, что на уроке обязательно присутствие ",
                        font,
                        textPrimaryColor
                    ),
                    TextSpannableSubstring(
                        "взрослого старше 18 лет.",
                        font,
                        blueColor
                    ),
                )
            )
        }
        // The title, caption and checkbox must all be added before the ConstraintSet below clones
        // the container, or their ids would be missing from the set.
        container.addView(title)
        // Подпись.
        val caption = StyledTextView(
            "Подтверждаю, что на уроке будет присутствовать взрослый",
            FontWeight.REGULAR
        ).also {
            it.setTextSize(16f)
            it.setTextColor(Color.parseColor("#111111"))
        }
        container.addView(caption)
        // Чекбокс.
        val checkbox = CheckBoxView(checkedColorHex = blueColor).also {
            // The initial checked value comes from the state, so after each rebuild the checkbox
            // matches the view model.
            it.setChecked(checked)
            // On every toggle the red error tint and red caption are reset to normal right away,
            // before the view model hears the new value. The error look therefore goes away
            // without waiting for a rebuild.
            it.checkBoxCallback = { newValue ->
                it.buttonTintList =
                    ColorStateList.valueOf(blueColor)
                caption.setTextColor(textPrimaryColor)
                checkedCallback(newValue)
            }
        }
        container.addView(checkbox)
        // showError comes from confirmPresenceAdultError. When it is set, the checkbox tint and
        // caption turn red; otherwise they use the normal blue and dark colours.
        if (showError) {
            checkbox.buttonTintList = ColorStateList.valueOf(errorPrimaryColor)
            caption.setTextColor(errorPrimaryColor)
        } else {
            checkbox.buttonTintList = ColorStateList.valueOf(blueColor)
            caption.setTextColor(textPrimaryColor)
        }
        // Констрейны.
        ConstraintSet().apply {
            // Cloning copies the current child layout. applyTo at the end replaces the container's
            // constraints with this set.
            clone(container)
            // Текст.
            connect(title.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, AppTypography.columnSpacing)
            connect(title.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, AppTypography.columnSpacing)
            // The title spans between the parent sides with columnSpacing on each side, and its
            // height wraps its text.
            setHorizontalBias(title.id, .5f)
            connect(title.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(16))
            constrainWidth(title.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(title.id, ConstraintSet.WRAP_CONTENT)
            // Галка.
            connect(checkbox.id, ConstraintSet.START, title.id, ConstraintSet.START)
            connect(checkbox.id, ConstraintSet.TOP, title.id, ConstraintSet.BOTTOM, AppTypography.scaled(8))
            connect(checkbox.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(16))
            // Подпись.
            connect(caption.id, ConstraintSet.START, checkbox.id, ConstraintSet.END)
            connect(caption.id, ConstraintSet.END, title.id, ConstraintSet.END)
            constrainWidth(caption.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(caption.id, ConstraintSet.WRAP_CONTENT)
            centerVertically(caption.id, checkbox.id)
            applyTo(container)
        }
        return container
    }

    /** Создание списка вопросов 1-го шага. */
    private fun createFirstStepContent(questions: List<LessonBookingStep.First.Question>): LineContainerLayout {
        // Answer selections go straight to viewModel.selectAnswer. The view is added to
        // mainContainer here, and its vertical position is set later by addItemsWithDefaults in
        // showScreen.
        return FirstStepContentLayout(questions = questions).also {
            it.callback = viewModel::selectAnswer
            mainContainer.addView(it)
        }
    }

    /** Создание слотов для записи 3-го шага. */
    private fun createThirdStepContent(slots: List<LessonBookingStep.Third.Slot>): ThirdLessonContentLayout {
        // Slot choices go straight to viewModel.selectSlot. Vertical placement is left to
        // showScreen, as for the other step content.
        return ThirdLessonContentLayout(slots = slots).also {
            it.selectedCallback = viewModel::selectSlot
            mainContainer.addView(it)
        }
    }

    /** Заголовок шага. */
    private fun createTitle(spannable: List<TextSpannableSubstring>): StyledTextView {
        return StyledTextView().apply {
            // Title size is 28 on tablets and 24 on phones, judged by AppConstants.IS_TABLET.
            setTextSize(if (AppConstants.IS_TABLET) 28f else 24f)
            setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
            setTextColor(Color.parseColor("#111111"))
            // Текст в середине.
            setSpannableText(spannable)
            mainContainer.addView(this)
            val titleView = this
            // Only horizontal constraints are set here, after the view is added so its id is in
            // the cloned set.
            ConstraintSet().apply {
                clone(mainContainer)
                // On tablets the title is centred with wrap width and no side margins. On phones
                // the width is 0 (match constraint) between the sides with 24-unit margins, so
                // long titles wrap inside the column.
                if (tablet) {
                    center(titleView.id, 0, ConstraintSet.START, 0, 0, ConstraintSet.END, 0, 0.5f)
                    constrainSize(
                        width = ConstraintSet.WRAP_CONTENT,
                        height = ConstraintSet.WRAP_CONTENT,
                        set = this,
                        view = titleView
                    )
                } else {
                    center(
                        titleView.id,
                        0,
                        ConstraintSet.START,
                        AppTypography.scaled(24),
                        0,
                        ConstraintSet.END,
                        AppTypography.scaled(24), 0.5f
                    )
                    constrainSize(
                        width = 0,
                        height = ConstraintSet.WRAP_CONTENT,
                        set = this,
                        view = titleView
                    )
                }
                applyTo(mainContainer)
            }
        }
    }

    /**
     * Builds a new panel on every rebuild from BottomPanel. nextEnabled, nextText, onNext,
     * showBackButton and showBottomText decide which buttons show, their look and the bottom text.
     */
    private fun createNavigationLayout(bottomPanel: BottomPanel): LineContainerLayout {
        return LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT).also { navigation ->
            navigation.setBackgroundColor(actionBarPanelColor)
            mainContainer.addView(navigation)
            // Соцсети и надпись снизу.
            val socialVK = SocialBottomLayout()
            // Tapping the social block clears the current activity's back stack. If there is no
            // current activity or fragment manager, nothing happens.
            socialVK.callback = {
                ActivityHolder.currentActivity?.supportFragmentManager?.clearBackStack(true)
            }
            navigation.addView(socialVK)

            // Local helper: each button is 48 scaled units high with regular 18-size text, is
            // added to the panel, and runs the given lambda on click.
            fun createButton(
                text: String,
                onClick: () -> Unit
            ): LabelBox {
                return LabelBox(height = AppTypography.scaled(48)).apply {
                    setTextStyle(
                        text = text,
                        font = FontWeight.REGULAR,
                        size = 18f
                    )
                    setOnClickListener { onClick() }
                    navigation.addView(this)
                }
            }
            // Кнопка "назад".
            val backButton = createButton(
                text = getString("back"),
                onClick = {
                    onBackPressed()
                }
            ).apply {
                // The back button calls the fragment's onBackPressed, so it behaves like system
                // back: previous step first, leaving the screen only from the first step.
                setColor(Color.parseColor("#CEDDFF"))
                setTextColor(Color.parseColor("#3E59B9"))
            }
            // Кнопка "следующий шаг".
            val nextButton = createButton(
                text = getString("next_step"),
                onClick = {
                    if (bottomPanel.nextEnabled) {
                        // Focus is cleared before onNext so the step two fields stop editing
                        // before the view model moves on. The nextEnabled check in the click
                        // repeats the disabled state set below.
                        clearFocusCallback?.invoke()
                        bottomPanel.onNext()
                    }
                }
            ).apply {
                setTextColor(Color.WHITE)
                setColor(Color.parseColor("#3CBB5F"))
                // The label comes from bottomPanel.nextText and replaces the generic next_step
                // string passed to the helper.
                setText(bottomPanel.nextText)
            }
            // Включено.
            if (bottomPanel.nextEnabled) {
                // These colours override those set just above, so a disabled button ends up grey
                // with grey text.
                nextButton.apply {
                    isEnabled = true
                    setColor(Color.parseColor("#3CBB5F"))
                    setTextColor(Color.WHITE)
                }
            } else { // Выключено.
                nextButton.apply {
                    isEnabled = false
                    setColor(Color.parseColor("#DEDEDE"))
                    setTextColor(Color.parseColor("#B2B2B2"))
                }
            }
            // Видимость.
            if (bottomPanel.showBackButton) {
                // With the back button, both buttons share the row through addAnimatedItemsDefault
                // with an 8-unit gap; without it, the next button alone is constrained across the
                // panel.
                backButton.isVisible = true
                listOf(backButton, nextButton).addAnimatedItemsDefault(navigation, 0, AppTypography.scaled(8))
            } else {
                backButton.isVisible = false
                navigation.constrainHorizontally(nextButton, 0)
            }
            // The red and regular text is shown only when the flag is set. Otherwise an empty list
            // is passed, so no bottom text appears.
            if (bottomPanel.showBottomText) {
                socialVK.updateBottomText(
                    listOf(
                        TextSpannableSubstring(
                            "Не нашлось подходящего времени? ",
                            FontSpan(FontWeight.MEDIUM, 16),
                            Color.parseColor("#E34034")
                        ),
                        TextSpannableSubstring(
                            "Напишите менеджеру, мы обязательно вам поможем.",
                            FontSpan(FontWeight.REGULAR, 16),
                            null
                        )
                    )
                )
            } else {
                socialVK.updateBottomText(emptyList())
            }
            // Констрейны.
            ConstraintSet().apply {
                clone(navigation)
                // Id 0 is ConstraintSet.PARENT_ID. The social block spans the panel width and sits
                // below the next button, 40 scaled units below on tablets and 24 on phones.
                connect(socialVK.id, ConstraintSet.START, 0, ConstraintSet.START)
                connect(socialVK.id, ConstraintSet.END, 0, ConstraintSet.END)
                connect(
                    socialVK.id,
                    ConstraintSet.TOP,
                    nextButton.id,
                    ConstraintSet.BOTTOM,
                    AppTypography.scaled(if (AppConstants.IS_TABLET) 40 else 24)
                )
                constrainWidth(socialVK.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(socialVK.id, ConstraintSet.WRAP_CONTENT)
                applyTo(navigation)
            }
        }
    }

    /** Ввод данных для записи (2-й шаг). */
    private fun createSecondStepContent(
        secondStep: LessonBookingStep.Second,
        nameHint: String,
        nameError: String?,
        emailError: String?,
        phoneError: String?,
        isTimeShift: Boolean,
    ): SecondStepContentLayout {
        // Field values come from the step and error texts from the state, so each rebuild shows
        // exactly what the view model holds.
        val secondStepContentLayout = SecondStepContentLayout(
            secondStep.name,
            nameHint,
            nameError,
            secondStep.email,
            emailError,
            secondStep.phone,
            secondStep.phoneRegion,
            phoneError,
            secondStep.timeZone,
            isTimeShift
        )
        val name = secondStepContentLayout.nameEditBox
        val email = secondStepContentLayout.emailEditBox
        val phone = secondStepContentLayout.phoneEditBox
        // Every text change sends the whole current text; a missing field or text is sent as an
        // empty string.
        name?.setOnTextChanged {
            viewModel.onChangeName(secondStepContentLayout.nameEditBox?.text?.toString() ?: "")
        }
        email?.setOnTextChanged {
            viewModel.onChangeEmail(email?.text?.toString() ?: "")
        }
        // Phone changes also pass the phoneRegion captured from the step when this layout was
        // built.
        phone?.editText?.setOnTextChanged {
            viewModel.onChangePhone(
                phone?.editText?.text?.toString() ?: "",
                secondStep.phoneRegion
            )
        }
        // The selected index is cast to Int. A value of any other type would throw
        // ClassCastException. Without a selector, no timezone callback is set.
        secondStepContentLayout.timeZoneSelector?.let { timeZoneSelector ->
            timeZoneSelector.setSelectedCallback { index ->
                viewModel.onChangeTimezone(index as Int)
            }
        }
        // Only step two sets this callback. showScreen nulls it before each rebuild, so on other
        // steps every invoke site does nothing.
        clearFocusCallback = {
            secondStepContentLayout.clearAllFocus()
        }
        // Added without constraints; showScreen positions it together with the title and
        // navigation.
        mainContainer.addView(secondStepContentLayout)
        return secondStepContentLayout
    }

    private fun showScreen(state: LessonBookingScreenState) {
        // Clears focus on the old fields before their views are removed, then drops the callback
        // so it cannot touch removed views.
        clearFocusCallback?.invoke()
        clearFocusCallback = null
        mainContainer.removeAllViews()
        // Each rebuild starts at the top of the scroll view and removes any loader.
        scrollView.fullScroll(View.FOCUS_UP)
        removeLoader()
        val confirmPresenceAdultLayout =
            if (state is LessonBookingScreenState.SecondScreen) {
                // A true adult-confirmation error also requests a smooth scroll to the top so the
                // red banner is in view. A null error counts as no error.
                if (state.confirmPresenceAdultError == true) {
                    scrollView.smoothScrollTo(0, 0)
                }
                // The banner is built before the list so its id exists for topViewId. It is null
                // for every state except step two with showChildBanner.
                if (state.showChildBanner) {
                    createKidsAlertLayout(
                        checked = state.checkedBanner,
                        showError = state.confirmPresenceAdultError ?: false,
                        checkedCallback = viewModel::onCheckChildBanner
                    )
                } else {
                    null
                }
            } else {
                null
            }

        // For example, a SecondScreen with the banner gives title, fields and navigation, placed
        // under the banner. Error, Final and any other state give an empty list.
        val itemsList: List<View> = when (state) {
            is LessonBookingScreenState.FirstScreen -> listOf(
                createTitle(spannable = state.title.spannable),
                // Ответы на вопросы.
                createFirstStepContent(questions = state.step.questions),
                // Кнопки навигации.
                createNavigationLayout(bottomPanel = state.bottomPanel),
            )

            // Ввод данных для записи.
            is LessonBookingScreenState.SecondScreen -> listOf(
                createTitle(spannable = state.title.spannable),
                // Контент.
                createSecondStepContent(
                    secondStep = state.step,
                    nameHint = state.nameHint,
                    nameError = state.nameError,
                    emailError = state.emailError,
                    phoneError = state.phoneError,
                    isTimeShift = state.showTimeShift
                ),
                // Кнопки навигации.
                createNavigationLayout(bottomPanel = state.bottomPanel),
            )

            // Выбор слота (3-й шаг).
            is LessonBookingScreenState.ThirdScreen -> listOf(
                createTitle(spannable = state.title.spannable),
                // Контент.
                createThirdStepContent(slots = state.step.slots),
                // Кнопки навигации.
                createNavigationLayout(bottomPanel = state.bottomPanel),
            )

            else -> emptyList()
        }
        // With no banner topViewId is null. Items get 20-unit side margins.
        itemsList.addItemsWithDefaults(
            container = mainContainer,
            topViewId = confirmPresenceAdultLayout?.id,
            startMargin = AppTypography.scaled(20),
            endMargin = AppTypography.scaled(20)
        )

        // Ошибка.
        if (state is LessonBookingScreenState.Error) {
            // The error layout's reload button asks the view model to reload, which leads to a new
            // state and another rebuild.
            val view = ErrorContentLayout()
            view.reloadCallback = {
                viewModel.reload()
            }
            mainContainer.addView(view)
        }
        // Записаны на урок.
        if (state is LessonBookingScreenState.Final) {
            // The final layout receives state.data as its only content. The return is the last
            // statement, so nothing follows either way.
            val finalStepInfoLayout = FinalStepContentLayout(state.data)
            mainContainer.addView(finalStepInfoLayout)
            return
        }
    }

    /** Построение экрана и подписка на состояние. */
    override fun initUI() {
        // Fragment layout, scroll view, column and navigation all use the same actionBarPanelColor
        // background.
        layout.let { layout ->
            layout.setBackgroundColor(actionBarPanelColor)
            // Tapping empty space clears focus from the input fields. Nothing happens if the
            // callback is null.
            layout.setOnClickListener {
                clearFocusCallback?.invoke()
            }
            scrollView = ScrollContainer()
            scrollView.setBackgroundColor(actionBarPanelColor)
            layout.addView(scrollView)

            mainContainer = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
            mainContainer.setBackgroundColor(actionBarPanelColor)
            // The column has the same tap-to-clear-focus handler, since it covers most of the
            // screen.
            mainContainer.setOnClickListener {
                clearFocusCallback?.invoke()
            }
            scrollView.addView(mainContainer)

            // Constraints are set only after scrollView is in the layout, because the cloned set
            // needs its id.
            updateConstrains()

            // Each emitted state rebuilds the screen through showScreen. The collection runs in
            // lifecycleScope and ends when that scope is cancelled.
            lifecycleScope.launch {
                viewModel.screenState.collect(::showScreen)
            }
        }
    }

    private fun updateConstrains() {
        // If layout is null, no constraints are changed. Horizontally the scroll view is centred
        // with columnSpacing margins and match-constraint width.
        layout?.let { layout ->
            ConstraintSet().apply {
                clone(layout)
                center(scrollView.id, 0, ConstraintSet.START, AppTypography.columnSpacing, 0, ConstraintSet.END, AppTypography.columnSpacing, 0.5f)
                constrainWidth(scrollView.id, ConstraintSet.MATCH_CONSTRAINT)
                if (tablet) {
                    // In tablet landscape the side links are redone without margins and the width
                    // becomes a fixed 504 scaled units. This overrides the match-constraint width
                    // set above.
                    if (AppTypography.isLandscape) {
                        connect(scrollView.id, ConstraintSet.START, 0, ConstraintSet.START)
                        connect(scrollView.id, ConstraintSet.END, 0, ConstraintSet.END)
                        constrainWidth(scrollView.id, AppTypography.scaled(504))
                    }
                    // On tablets the height wraps its content, centred between 24 units at the top
                    // and 60 at the bottom.
                    center(
                        scrollView.id,
                        0,
                        ConstraintSet.TOP,
                        AppTypography.scaled(24),
                        0,
                        ConstraintSet.BOTTOM,
                        AppTypography.scaled(60), 0.5f
                    )
                    constrainHeight(scrollView.id, ConstraintSet.WRAP_CONTENT)
                } else {
                    // On phones the scroll view fills the height, with columnSpacing only at the
                    // bottom.
                    center(scrollView.id, 0, ConstraintSet.TOP, 0, 0, ConstraintSet.BOTTOM, AppTypography.columnSpacing, 0.5f)
                    constrainHeight(scrollView.id, ConstraintSet.MATCH_CONSTRAINT)
                }
                applyTo(layout)
            }
        }
    }

    /**
     * Coming back to this fragment also clears focus from the step two fields.
     */
    override fun fragmentActiveAgain() {
        super.fragmentActiveAgain()
        clearFocusCallback?.invoke()
    }

    override fun fragmentOrientationChanged() {
        // Orientation changes recompute only the scroll view constraints. The tablet landscape
        // width depends on AppTypography.isLandscape.
        updateConstrains()
    }

    // Хидер.
    override val title: String = ""

    override var actionBarPanelElevation: Float = 0f

    override var tabBarVisible: Boolean = false

    /**
     * This colour is also used for the screen, scroll view, column and navigation panel
     * backgrounds.
     */
    override val actionBarPanelColor: Int = Color.parseColor("#F3F7FC")

    /**
     * Clears focus from the form and from the activity. It then steps back through the view model;
     * a null from prevScreen means there is no earlier step, so the fragment's default back
     * handling runs.
     */
    override fun onBackPressed() {
        clearFocusCallback?.invoke()
        ActivityHolder.currentActivity?.currentFocus?.clearFocus()
        // Переходим на предыдущий шаг, если он есть.
        if (viewModel.prevScreen() == null) {
            // Возврат на предыдущий экран.
            super.onBackPressed()
        }
    }
}
