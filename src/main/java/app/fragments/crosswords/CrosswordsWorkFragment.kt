/*
 * Runs one crossword session on screen. It gets a CrosswordInfo either from the constructor or by
 * requesting it from CrosswordApi for a field and difficulty. It then builds a top panel with
 * points and a hint toggle, a scrollable grid, and a bottom panel that holds either the questions
 * strip or an end-game button. Letters come through an invisible ValidatedEditText; each text
 * change is compared with the previous text to decide whether a letter was added or erased, and
 * the letter is written to the word's current cell and sent with CrosswordApi.submitLetter.
 * Choosing a question highlights its word, hides the bottom panel and opens the keyboard;
 * resetState later resyncs the cells, refreshes points and progress, and swaps in the end-game
 * button at 100 percent. downloadCompleted creates editText, bottomPanel, crosswordArea and the
 * callbacks, so most handlers only work after it has run.
 */
package app.fragments.crosswords

import analytics.Analytics
import android.graphics.Color
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintSet
import app.fragments.BaseFragment
import app.layouts.CrosswordCellView
import app.layouts.CrosswordLayout
import app.layouts.ActionBarLayout
import app.layouts.ValidatedEditText
import app.layouts.SpacerView
import app.layouts.ScrollLayout
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.LabeledButtonView
import app.layouts.popups.CrosswordQuestionsPopup
import app.layouts.popups.HintPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.TaskResultPopup
import app.billing.AppActions
import core.AppScreen
import app.evsator.Difficulty
import app.evsator.CrosswordField
import app.evsator.ProgressRecord
import app.evsator.ItemDetails
import app.evsator.Crossword
import app.evsator.CrosswordInfo
import app.evsator.CrosswordApi
import app.evsator.HintId
import app.evsator.LessonHints
import constraints.constrainHorizontally
import constraints.constrainSize
import extensions.getViewRects
import app.ui.util.AbstractDecoder.Companion.getScreenSizeClass as screenSizeClass
import kotlin.jvm.internal.Ref
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.AppTypography
import app.callbacks2.ScreenSizeClass
import app.callbacks2.setTopCornerRadii
import localization.Strings

/**
 * Рабочий экран кроссворда.
 * Отображает интерактивное поле кроссворда, вопросы, счётчик подсказок
 * и итоговый результат при завершении игры.
 */
class CrosswordsWorkFragment : BaseFragment {

    /**
     * Scrolled content that holds the grid and the spacer below it; it is lateinit and assigned in
     * initUI, so touching it earlier throws.
     */
    private lateinit var container: LineContainerLayout
    private lateinit var scrollView: ScrollLayout
    /**
     * Stays null until downloadCompleted builds the grid, which is why onHintClick and
     * onEditTextChanged return early on null.
     */
    private var crosswordArea: CrosswordLayout? = null

    /**
     * Set by the second constructor or by onCrosswordLoaded; startDownload skips the network
     * request whenever it is already non-null, and several methods read it with !! on the
     * assumption that loading has finished.
     */
    private var crosswordInfo: CrosswordInfo? = null

    private var questionsLayout: LineContainerLayout? = null

    /**
     * Created in downloadCompleted; resetState, onQuestionSelected and onHintPart3Closed touch it,
     * so they must not run before the crossword is loaded.
     */
    private lateinit var bottomPanel: LineContainerLayout

    private var pointsLbl: StyledTextView? = null
    private var hintLbl: StyledTextView? = null

    /**
     * The hidden input that receives typed letters; created in downloadCompleted, null before
     * that, so every use goes through ?.
     */
    private var editText: ValidatedEditText? = null

    /**
     * Assigned in downloadCompleted only when the crossword exists; until then onWordSelected and
     * onPopupClosed do nothing.
     */
    private var startEnterWordCallback: ((ItemDetails) -> Unit)? = null
    private var cancelEnterWordCallback: (() -> Unit)? = null

    override var tabBarVisible = false

    override val closeButtonEnabled = true

    override val closeTitle = Strings.localized("crossword_exit_title")

    override val closeBackString = Strings.localized("crossword_exit_continue_button")

    override val progressEnabled = true

    /**
     * Share of parent width used by the questions strip on tablets; the same value goes into
     * CrosswordQuestionsPopup.Data, so the popup and the strip use one width rule.
     */
    private val questionsLayoutWidthPercent = if (tablet) 0.75f else 1f

    /**
     * Режим скачивания кроссворда по параметрам (поле + сложность).
     */
    constructor(field: CrosswordField, difficult: Difficulty) : super() {
        // crosswordInfo stays null here, so startDownload will request a crossword with these two
        // parameters.
        this.crosswordField = field
        this.crosswordDifficult = difficult
    }

    /**
     * Режим продолжения работы с уже загруженным кроссвордом.
     */
    constructor(crosswordInfo: CrosswordInfo) : super() {
        // With crosswordInfo set, startDownload goes straight to downloadCompleted and the null
        // field and difficulty are never sent.
        this.crosswordInfo = crosswordInfo
        this.crosswordField = null
        this.crosswordDifficult = null
    }

    /**
     * Read only by startDownload when it has to request a crossword.
     */
    private val crosswordField: CrosswordField?
    private val crosswordDifficult: Difficulty?

    override fun fragmentInactive() {
        super.fragmentInactive()

        // The hidden input drops focus when the screen becomes inactive; the same clearFocus call
        // is what the tap handlers and resetState use to leave typing.
        editText?.clearFocus()
    }

    // --- Инициализация UI ---

    override fun initUI() {
        Analytics.trackScreen(AppScreen.CROSSWORD)

        layout.setBackgroundColor(Color.parseColor("#F3F7FC"))
        // Lets child views draw past this layout's bounds.
        layout.clipChildren = false

        scrollView = ScrollLayout()
        layout.addView(scrollView)

        container = LineContainerLayout().apply {
            isScrollContainer = true
        }
        container.setBackgroundColor(Color.parseColor("#F3F7FC"))
        scrollView.addView(container)

        // Either builds the screen at once from a known crossword or shows a loader and waits for
        // the request.
        startDownload()
    }

    /** Скрытое поле ввода: принимает буквы с клавиатуры для ячеек кроссворда. */
    private fun createEditText(): ValidatedEditText {
        val editText = ValidatedEditText()
        editText.setBackgroundColor(Color.TRANSPARENT)
        // Transparent text and background, a hidden cursor and y of -100 keep the field out of
        // sight while it still takes keyboard input.
        editText.setTextColor(Color.TRANSPARENT)
        editText.isCursorVisible = false
        editText.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        editText.y = -100f
        editText.imeOptions = EditorInfo.IME_FLAG_FORCE_ASCII
        // Added to the root layout, not the scrolled container, so its position does not move with
        // the grid.
        layout.addView(editText)
        layout.constrainHorizontally(editText, 0, 12)
        layout.constrainSize(editText, 0, 100)
        return editText
    }

    // --- Верхняя панель с очками и подсказкой ---

    private fun createTopPanel(): LineContainerLayout {
        val topPanel = LineContainerLayout()
        topPanel.addBottomLine(Color.parseColor("#DEDEDE"))
        layout.addView(topPanel)
        layout.constrainHorizontally(topPanel, 0, 12)
        // Fixed bar height of 44 dp; downloadCompleted attaches the scroll view below this bar.
        layout.constrainSize(topPanel, 0, AppTypography.dp(44))

        // The spacer sets a centered band of 500 dp on small tablets or 576 dp otherwise; on
        // tablets the points and hint labels align to its edges, while on phones they align to the
        // panel edges.
        val spacerView = SpacerView(
            AppTypography.dp(if (screenSizeClass(AppActions.activity) == ScreenSizeClass.TABLET_SMALL) 500 else 576)
        )
        topPanel.addView(spacerView)

        pointsLbl = StyledTextView()
        topPanel.addView(pointsLbl!!)

        hintLbl = StyledTextView(Strings.localized("crossword_hint")).apply {
            textSize = 14f
            textAlignment = View.TEXT_ALIGNMENT_VIEW_END
        }
        hintLbl!!.setOnClickListener {
            onHintClick()
        }
        topPanel.addView(hintLbl!!)

        // Стороны: 3 — верх, 4 — низ, 6 — начало, 7 — конец; 0 — родитель
        val constraintSet = ConstraintSet()
        constraintSet.apply {
            // clone copies the panel's current child constraints so applyTo only changes the
            // connections set below.
            clone(topPanel)

            centerHorizontally(spacerView.id, ConstraintSet.PARENT_ID)

            centerVertically(pointsLbl!!.id, ConstraintSet.PARENT_ID)
            centerVertically(hintLbl!!.id, ConstraintSet.PARENT_ID)

            if (tablet) {
                connect(pointsLbl!!.id, ConstraintSet.START, spacerView.id, ConstraintSet.START)
                connect(hintLbl!!.id, ConstraintSet.END, spacerView.id, ConstraintSet.END)
            } else {
                connect(pointsLbl!!.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.dp(24))
                connect(hintLbl!!.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.dp(24))
            }

            applyTo(topPanel)
        }

        // Fills in the points text and the hint label's enabled state right after the labels
        // exist.
        updateTopPanel()

        return topPanel
    }

    private fun onHintClick() {
        // Taps before the grid exists are ignored.
        val crosswordArea = crosswordArea ?: return

        // The label always shows what the next tap will do: the hint text while hint mode is off,
        // the cancel text while it is on.
        if (crosswordArea.hintMode) {
            hintLbl?.text = Strings.localized("crossword_hint")
            onCancelHint(crosswordArea)
        } else {
            hintLbl?.text = Strings.localized("to_cancel")
            onStartHint(crosswordArea)
        }
    }

    /** Завершает режим подсказки: возвращает обычное отображение ячеек. */
    private fun onCancelHint(crosswordArea: CrosswordLayout) {
        crosswordArea.apply {
            hintMode = false
            // Resync after switching hint mode off, so cells drop the highlight and show the
            // crossword data again.
            syncCellsWithCrossword()
        }
    }

    /** Вход в режим подсказки: подсвечивает все незаполненные ячейки. */
    private fun onStartHint(crosswordArea: CrosswordLayout) {
        // Leaves any word entry first; that callback runs resetState, which clears focus and
        // resyncs cells before the highlight is applied.
        cancelEnterWordCallback?.invoke()

        crosswordArea.apply {
            syncCellsWithCrossword()
            hintMode = true

            // Only unfinished cells are highlighted, so finished letters cannot be picked for a
            // hint.
            cellViews.filter { !it.cellData.finished }.forEach {
                it.applyHighlightedStyle()
            }
        }
    }

    // --- Нижняя панель ---

    private fun createQuestionsLayout(parent: LineContainerLayout) {
        val questionsLayout = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        // Top corners are rounded with twice the default margin.
        setTopCornerRadii(questionsLayout, AppTypography.getDefaultMargin() * 2, -1)
        questionsLayout.elevation = 15f
        questionsLayout.setOnClickListener {
            // A null item opens the list with nothing preselected; closing it then reaches
            // onPopupClosed with null and cancels word entry.
            openQuestionsPopup(null)
        }
        parent.addView(questionsLayout)

        val questionsLbl = StyledTextView(Strings.localized("questions"), FontWeight.MEDIUM)
        questionsLbl.textSize = 18f
        questionsLbl.setTextColor(Color.parseColor("#111111"))
        questionsLayout.addView(questionsLbl)

        val labelConstraints = ConstraintSet()
        labelConstraints.apply {
            clone(questionsLayout)
            connect(questionsLbl.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.dp(24))
            connect(questionsLbl.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.columnSpacing)
            centerHorizontally(questionsLbl.id, ConstraintSet.PARENT_ID)
            applyTo(questionsLayout)
        }

        val layoutConstraints = ConstraintSet()
        layoutConstraints.apply {
            clone(parent)
            connect(questionsLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            // On tablets the strip is centered at questionsLayoutWidthPercent of the width; on
            // phones it spans edge to edge.
            if (tablet) {
                constrainWidth(questionsLayout.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainPercentWidth(questionsLayout.id, questionsLayoutWidthPercent)
                centerHorizontally(questionsLayout.id, ConstraintSet.PARENT_ID)
            } else {
                connect(questionsLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(questionsLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                constrainWidth(questionsLayout.id, ConstraintSet.MATCH_CONSTRAINT)
            }
            applyTo(parent)
        }

        // Kept so the first lesson hint can point at the strip.
        this.questionsLayout = questionsLayout
    }

    private fun createFinalLayout(parent: LineContainerLayout) {
        // resetState and downloadCompleted both call updateTopPanel before this method, so this
        // disabling wins over the enabling that positive points would cause.
        hintLbl?.isEnabled = false

        val endGameButton = LabeledButtonView(null, 6, Strings.localized("end_game"), null)
        endGameButton.buttonTapCallback = {
            onEndGameClicked()
        }
        parent.addView(endGameButton)
    }

    // --- После загрузки кроссворда ---

    /**
     * Вызывается когда кроссворд загружен. Если прогресс 100% — показывает
     * итоговую плашку, иначе — блок вопросов.
     */
    private fun downloadCompleted() {
        // The input and the top panel come first: createTopPanel adds views to layout and reads
        // crosswordInfo, and both must exist before the root constraints below refer to them.
        editText = createEditText()

        val topPanel = createTopPanel()

        bottomPanel = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setBackgroundColor(Color.TRANSPARENT)
        }
        layout.addView(bottomPanel)

        val crossword = crosswordInfo!!.crossword!!

        // A crossword already at 100 percent opens with the end-game button and no questions
        // strip.
        if (crossword.progressPercent >= 100) {
            createFinalLayout(bottomPanel)
        } else {
            createQuestionsLayout(bottomPanel)
        }

        // The scroll view fills the space between the top panel and the bottom panel; because
        // bottomPanel is wrap-content and tied to the parent bottom, hiding it with GONE lets the
        // grid area reach the screen bottom.
        val layoutConstraints = ConstraintSet()
        layoutConstraints.apply {
            clone(layout)

            connect(topPanel.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)

            connect(scrollView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(scrollView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(scrollView.id, ConstraintSet.TOP, topPanel.id, ConstraintSet.BOTTOM)
            connect(scrollView.id, ConstraintSet.BOTTOM, bottomPanel.id, ConstraintSet.TOP)
            constrainWidth(scrollView.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(scrollView.id, ConstraintSet.MATCH_CONSTRAINT)

            connect(bottomPanel.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(bottomPanel.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(bottomPanel.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constrainWidth(bottomPanel.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(bottomPanel.id, ConstraintSet.WRAP_CONTENT)

            applyTo(layout)
        }

        val crossword2 = crosswordInfo?.crossword
        if (crossword2 != null) {
            val crosswordArea = CrosswordLayout(crosswordInfo!!).also {
                crosswordArea = it
            }.apply {
                setBackgroundColor(Color.parseColor("#F3F7FC"))
                cellTapCallback = { item ->
                    openQuestionsPopup(item)
                }
                // Each move to a new cell scrolls it into view, together with the word's cells.
                currentCellCallback = { cellView, allCells ->
                    onCellSelected(cellView, allCells.orEmpty())
                }
            }
            container.addView(crosswordArea)

            val spacerView = SpacerView(verticalConstraint = AppTypography.columnSpacing)
            container.addView(spacerView)

            startEnterWordCallback = { word ->
                onQuestionSelected(word)
            }
            // Cancelling word entry goes through resetState, which also brings the bottom panel
            // back.
            cancelEnterWordCallback = {
                resetState(crossword2)
            }
            // Runs when a cell is tapped in hint mode and spends a point to reveal it.
            crosswordArea.hintCellSelected = { cell ->
                onHintCellSelected(crossword2, cell)
            }
            // All three tap handlers only clear the hidden input's focus, so tapping anywhere
            // outside the keyboard leaves typing.
            layout.setOnClickListener {
                clearFocusOnClick()
            }
            scrollView.setOnClickListener {
                clearFocusOnTap()
            }
            crosswordArea.setOnClickListener {
                clearFocusOnScrollTap()
            }
            // After the word's last cell is typed, focus is dropped, which ends entry.
            crosswordArea.lastCellInWordPrintedCallback = {
                clearEditFocus()
            }
            // When the input loses focus, the cells are resynced and the bottom panel is shown
            // again.
            editText?.onFocusEndCallback = {
                resetState(crossword2)
            }

            // Holds the text seen at the previous change, shared across every onTextChanged call;
            // it starts empty, so the first typed character counts as an added letter.
            val previousText = Ref.ObjectRef<String>().apply { element = "" }
            editText?.onTextChanged = {
                onEditTextChanged(previousText)
            }

            val containerConstraints = ConstraintSet()
            containerConstraints.apply {
                clone(container)
                // Sizes the grid and places the spacer under it inside the scrolled container.
                applyCrosswordConstraints(this, crossword2, spacerView)
                applyTo(container)
            }
        }

        // Lesson hints start only after the strip and grid exist, since they point at those views.
        initHint()
    }

    // --- Прокрутка к текущей ячейке ---

    private fun onCellSelected(cellView: CrosswordCellView, allCells: List<CrosswordCellView>) {
        // The scroll runs 320 ms after selection and uses the view rectangles as they are at that
        // moment.
        layout.postDelayed({
            scrollCellIntoView(cellView, allCells)
        }, 320)
    }

    private fun scrollCellIntoView(cellView: CrosswordCellView, allCells: List<CrosswordCellView>) {
        val firstWordCellView = allCells.firstOrNull()
        if (firstWordCellView != null) {
            firstWordCellView.getViewRects()
        }
        val lastWordCellView = allCells.lastOrNull()
        if (lastWordCellView != null) {
            lastWordCellView.getViewRects()
        }

        val cellRect = cellView.getViewRects()
        val scrollContainerRect = scrollView.getViewRects()
        val visibleFrame = scrollView.getViewRects()

        // Scrolls by the overshoot on each axis: a cell whose left is 40 in a frame whose left is
        // 100 scrolls by -60; a right edge of 900 against 800 scrolls by +100.
        if (cellRect.left < visibleFrame.left) {
            scrollView.scrollByDelta(cellRect.left - visibleFrame.left, 0)
        } else if (cellRect.right > visibleFrame.right) {
            scrollView.scrollByDelta(cellRect.right - visibleFrame.right, 0)
        }

        // The vertical check works the same way, using top and bottom.
        if (cellRect.top < scrollContainerRect.top) {
            scrollView.scrollByDelta(0, cellRect.top - scrollContainerRect.top)
        } else if (cellRect.bottom > scrollContainerRect.bottom) {
            scrollView.scrollByDelta(0, cellRect.bottom - scrollContainerRect.bottom)
        }
    }

    private fun onQuestionSelected(w: ItemDetails) {
        crosswordArea?.highlightWord(w)

        // Hiding the panel gives the grid the room the keyboard leaves.
        bottomPanel.visibility = View.GONE

        editText?.showKeyboard()
    }

    /** Открывает букву выбранной ячейки за счёт очков. */
    private fun onHintCellSelected(crossword: Crossword, cellView: CrosswordCellView) {
        // One reveal ends hint mode, so the label goes back to the hint text.
        hintLbl?.text = Strings.localized("crossword_hint")

        val crosswordInfo = crosswordInfo!!
        val row = cellView.cellData.row
        val col = cellView.cellData.col
        val currentCrossword = crosswordInfo.crossword
        if (currentCrossword != null) {
            // Writes pointsTotal minus one into the first points record, so 5 points becomes 4
            // there; the call to sendAnswer below reads pointsTotal again after this change.
            val points = crosswordInfo.pointsTotal - 1
            crosswordInfo.points.firstOrNull()?.points = points

            // The letter comes from the solution grid; a row or column outside it gives null and
            // skips the reveal.
            val letter = currentCrossword.crosswordWithWord.getOrNull(row)?.getOrNull(col)
            if (letter != null) {
                // Builds a new list with the existing records plus this cell and assigns it back,
                // instead of changing the old list.
                val hints = ArrayList<ProgressRecord>()
                currentCrossword.cells?.let { hints.addAll(it) }
                hints.add(ProgressRecord().apply {
                    this.row = row
                    this.col = col
                    this.letter = letter
                })
                currentCrossword.cells = hints.toList()

                // The user's grid is overwritten only where that row and column already hold a
                // non-null entry.
                if (currentCrossword.userCharsInCrosswords.getOrNull(row)?.getOrNull(col) != null) {
                    currentCrossword.userCharsInCrosswords[row][col] = letter
                }

                CrosswordApi.sendAnswer(crosswordInfo, letter, row, col, crosswordInfo.pointsTotal, true, false)
            }
        }

        updateTopPanel()

        // resetState leaves hint mode visually by resyncing cells and refreshes the top panel
        // again.
        resetState(crossword)
    }

    private fun onEditTextChanged(previousText: Ref.ObjectRef<String>) {
        val text = editText?.text?.toString() ?: return

        // Compares lengths with the previous text: "ab" to "abc" gives "c", "ab" to "a" gives ""
        // meaning erase, and equal lengths such as "ab" to "ax" give null and are ignored.
        val newLetter = when {
            text.length > previousText.element.length -> {
                text.lastOrNull()?.toString()
            }
            text.length < previousText.element.length -> {
                ""
            }
            else -> null
        }
        // Stored before the early returns so the next change is compared with this text.
        previousText.element = text
        if (newLetter == null) return

        val crosswordArea = crosswordArea ?: return

        // Each pair is a cell and its word; cellCount is the index of the cell being typed into.
        val cellPairs = crosswordArea.hintPairs
        val current = cellPairs.getOrNull(crosswordArea.cellCount)
        if (current != null) {
            val cell = current.first
            val word = current.second
            // An added letter is written to the current cell and sent; on erase the current cell
            // keeps its letter and only gets the selected style.
            if (newLetter.isNotEmpty()) {
                cell.setLetter(newLetter)
                CrosswordApi.submitLetter(crosswordArea.crosswordInfo, newLetter, cell.cellData.row, cell.cellData.col, word)
            }
            cell.applySelectedStyle()
        }

        // Erasing steps back and never goes below 0: from 0 it goes to -1 and is reset to 0.
        if (newLetter.isEmpty()) {
            crosswordArea.cellCount--
            if (crosswordArea.cellCount < 0) crosswordArea.cellCount = 0
        } else {
            crosswordArea.cellCount++
        }
        // For a 5-cell word, the fifth letter raises cellCount to 5, and 5 >= 5 ends entry through
        // the callback.
        if (crosswordArea.cellCount >= cellPairs.size) {
            crosswordArea.lastCellInWordPrintedCallback?.invoke()
        }
        // On erase the cell stepped back to is cleared with an empty letter and sent; either way
        // it is highlighted and scrolled into view.
        val nextCell = cellPairs.getOrNull(crosswordArea.cellCount)
        if (nextCell != null) {
            val cell = nextCell.first
            val word = nextCell.second
            if (newLetter.isEmpty()) {
                cell.setLetter(newLetter)
                CrosswordApi.submitLetter(crosswordArea.crosswordInfo, newLetter, cell.cellData.row, cell.cellData.col, word)
            }
            cell.applyHighlightedStyle()
            crosswordArea.currentCellCallback?.invoke(cell, crosswordArea.wordCells)
        }
    }

    private fun applyCrosswordConstraints(
        constraintSet: ConstraintSet,
        crossword: Crossword,
        spacerView: SpacerView,
    ) {
        // Each cell takes 48 dp, so a 10-column, 8-row grid gets 480 by 384 dp.
        val layoutsWidth = AppTypography.dp(48) * crossword.columns
        val layoutsHeight = crossword.rows * AppTypography.dp(48)

        val areaId = crosswordArea!!.id
        constraintSet.apply {
            connect(areaId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.columnSpacing)
            connect(areaId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.columnSpacing)
            connect(areaId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.columnSpacing)
            connect(spacerView.id, ConstraintSet.TOP, areaId, ConstraintSet.BOTTOM)
            constrainWidth(areaId, layoutsWidth)
            constrainHeight(areaId, layoutsHeight)
        }
    }

    // --- Сброс состояния после ответа ---

    private fun clearEditFocus() {
        editText?.clearFocus()
    }

    private fun clearFocusOnClick() {
        editText?.clearFocus()
    }

    private fun clearFocusOnTap() {
        editText?.clearFocus()
    }

    private fun clearFocusOnScrollTap() {
        editText?.clearFocus()
    }

    private fun onEndGameClicked() {
        showTaskResultPopup()
    }

    private fun downloadError() {
        // The retry repeats the same request.
        showNoConnection {
            startDownload()
        }
    }

    private fun resetState(crossword: Crossword) {
        // Clearing focus comes first; syncing cells and updating the panel then show the saved
        // state.
        editText?.clearFocus()

        crosswordArea?.syncCellsWithCrossword()

        updateTopPanel()

        // Once progress reaches 100 the questions strip is replaced by the end-game button.
        if (crossword.progressPercent >= 100) {
            bottomPanel.removeAllViews()

            createFinalLayout(bottomPanel)
        }

        // The bottom panel comes back 150 ms later rather than at once.
        layout.postDelayed({
            bottomPanel.visibility = View.VISIBLE
        }, 150)
    }

    // --- Подсказка-обучение при первом появлении вопросов ---

    private fun initHint() {
        // Part 1 goes first; part 3 shows only after part 1 is dismissed, and showPart1 passes a
        // lambda that marks parts 2 and 3 dismissed.
        if (!LessonHints.isHintDismissed(HintId.CROSSWORD_WORK_PART_1)) {
            showPart1()
        } else if (!LessonHints.isHintDismissed(HintId.CROSSWORD_WORK_PART_3)) {
            showPart3()
        }
    }

    private fun showPart1() {
        showHint(
            HintId.CROSSWORD_WORK_PART_1,
            {
                val questionsLayout = questionsLayout
                // Two steps: the first has no target, the second points at the questions strip.
                listOf(HintPopup.Step(), HintPopup.Step(questionsLayout, listOf(questionsLayout)))
            },
            ::openFirstQuestion,
            {
                listOf(HintId.CROSSWORD_WORK_PART_2, HintId.CROSSWORD_WORK_PART_3).forEach {
                    LessonHints.dismissHint(it)
                }
            },
            radius = 4
        )
    }

    private fun openFirstQuestion() {
        val firstWord = crosswordInfo?.crossword?.words?.first()
        // Opens the first word without selecting it.
        openQuestionsPopup(firstWord, false)
    }

    private fun showPart3() {
        val cellViews = crosswordArea?.cellViewsForHint
        // Picks the middle cell: 7 cells give index 3; no cells give index 0, getOrNull returns
        // null, and no hint is shown.
        val cellIndex = (cellViews?.size ?: 0) / 2

        val cellView = cellViews?.getOrNull(cellIndex)

        editText?.clearFocus()
        // Typing is disabled while the hint is on screen and enabled again in onHintPart3Closed.
        editText?.isEnabled = false

        if (cellView != null && cellViews != null) {
            // The scroll is posted so it runs after layout; the hint appears 300 ms after the
            // scroll.
            scrollView.post {
                scrollView.scrollTo(cellView.x.toInt(), cellView.y.toInt())
                scrollView.postDelayed({
                    showHintPart3(cellView, cellViews)
                }, 300)
            }
        }
    }

    private fun showHintPart3(cellView: LineContainerLayout, cellViews: List<LineContainerLayout>) {
        showHint(
            HintId.CROSSWORD_WORK_PART_3,
            { listOf(HintPopup.Step(cellView, cellViews)) },
            { onHintPart3Closed() },
            padding = 4,
            radius = 4
        )
    }

    private fun onHintPart3Closed() {
        editText?.isEnabled = true

        bottomPanel.visibility = View.VISIBLE
    }

    // --- Вопросы ---

    private fun openQuestionsPopup(item: ItemDetails?, selectItem: Boolean = true) {
        val crosswordArea = crosswordArea

        // Opening the questions leaves hint mode and restores normal cells.
        if (crosswordArea != null && crosswordArea.hintMode) {
            hintLbl?.text = Strings.localized("crossword_hint")
            onCancelHint(crosswordArea)
        }

        val crossword = crosswordInfo!!.crossword!!

        val popupData = CrosswordQuestionsPopup.Data(questionsLayoutWidthPercent, crossword, item)
        val questionsPopup = CrosswordQuestionsPopup(popupData, selectItem)
        questionsPopup.setWordSelectedCallback { w ->
            onWordSelected(questionsPopup, w)
        }
        questionsPopup.setCloseCallback {
            onPopupClosed(item)
        }

        PopupManager_getInstance().showPopup(questionsPopup)
    }

    private fun onWordSelected(questionsPopup: CrosswordQuestionsPopup, w: ItemDetails) {
        // The close callback is removed so that closing after a choice does not also run
        // onPopupClosed.
        questionsPopup.setCloseCallback(null)

        val startEnterWordCallback = startEnterWordCallback
        if (startEnterWordCallback != null) {
            startEnterWordCallback.invoke(w)

            // Checked again here so part 3 of the lesson can appear once a word has been chosen.
            initHint()
        }
    }

    private fun onPopupClosed(item: ItemDetails?) {
        // Closing a popup opened for a tapped cell starts entry for that word; closing one opened
        // from the strip cancels entry.
        if (item != null) {
            startEnterWordCallback?.invoke(item)
        } else {
            cancelEnterWordCallback?.invoke()
        }
    }

    // --- Итоговый попап результатов ---

    private fun showTaskResultPopup() {
        val crossword = crosswordInfo!!.crossword!!

        // With no progress the screen closes without a result popup.
        if (crossword.progressPercent == 0) {
            Strings.popBackStack(requireActivity().supportFragmentManager, tablet, 1)
            return
        }

        val taskResultPopup = TaskResultPopup(crossword, true)
        taskResultPopup.setCloseCallback {
            onTaskResultClosed()
        }
        taskResultPopup.setLabelCallback {
            onLabelTapped(taskResultPopup)
        }

        PopupManager_getInstance().showPopup(taskResultPopup)
    }

    private fun onTaskResultClosed() {
        Strings.popBackStack(requireActivity().supportFragmentManager, tablet, 1)
    }

    private fun onLabelTapped(taskResultPopup: TaskResultPopup) {
        // Removing the close callback keeps the popup's close from also popping the back stack
        // while the rating screen replaces this one.
        taskResultPopup.setCloseCallback(null)

        Strings.replaceBackFragment(
            requireActivity().supportFragmentManager,
            CrosswordsRatingViewPagerFragment(crosswordInfo!!.crossword!!),
            tablet,
            1
        )
    }

    // --- Загрузка / скачивание ---

    override fun closeAlertCancelPressed() {
        Strings.popBackStack(requireActivity().supportFragmentManager, true, 1)
    }

    override fun closeAlertOkPressed() {
        val crosswordInfo = crosswordInfo
        if (crosswordInfo != null) {

            showLoader()
            // Sends the entered words with a loader shown, then shows the result popup.
            CrosswordApi.sendWords(crosswordInfo, weakCallback {
                onCrosswordSent()
            })
        } else {
            Strings.popBackStack(requireActivity().supportFragmentManager, true, 1)
        }
    }

    private fun startDownload() {
        if (crosswordInfo != null) {
            downloadCompleted()
        } else {
            showLoader()
            // Two handlers: success stores the data and builds the screen; failure removes the
            // loader and offers a retry.
            CrosswordApi.requestCrosswords(crosswordField, crosswordDifficult, null, weakCallback { data: CrosswordInfo ->
                onCrosswordLoaded(data)
            }, weakCallback {
                removeLoader()
                downloadError()
            })
        }
    }

    private fun onCrosswordLoaded(data: CrosswordInfo) {
        removeLoader()

        crosswordInfo = data

        downloadCompleted()
    }

    private fun onCrosswordSent() {

        removeLoader()

        showTaskResultPopup()
    }

    // --- Обновление очков, подсказок и прогресса ---

    private fun updateTopPanel() {
        val crosswordInfo = crosswordInfo
        if (crosswordInfo != null) {
            // The prefix uses regular 16 and the number uses medium 20, each with its own color
            // span; with 3 points the number span covers prefix.length up to the end.
            val prefix = "${Strings.localized("points")}: "
            val spannable = SpannableString(prefix + crosswordInfo.pointsTotal.toString())
            spannable.setSpan(FontSpan(FontWeight.REGULAR, 16), 0, prefix.length, 0)
            spannable.setSpan(FontSpan(FontWeight.MEDIUM, 20), prefix.length, spannable.length, 0)
            spannable.setSpan(ForegroundColorSpan(Color.parseColor("#111111")), 0, prefix.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor(if (crosswordInfo.pointsTotal > 0) "#3CBB5F" else "#111111")),
                prefix.length,
                spannable.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            pointsLbl?.text = spannable

            // Hints are usable only while points are above zero, since each reveal costs one.
            if (crosswordInfo.pointsTotal > 0) {
                hintLbl?.isEnabled = true
                hintLbl?.setTextColor(Color.parseColor("#3E59B9"))
            } else {
                hintLbl?.isEnabled = false
                hintLbl?.setTextColor(Color.parseColor("#B2B2B2"))
            }
        }

        updateProgressPanel()
    }

    override fun updateProgressPanel() {
        super.updateProgressPanel()

        (AppActions.activity?.supportActionBar?.customView as? ActionBarLayout)?.apply {
            progress = crosswordInfo?.crossword?.progressPercent ?: 0
        }
    }
}

/** CrosswordInfo.getPointsTotal() under the name this screen reads it by. */
private val CrosswordInfo.pointsTotal: Int get() = getPointsTotal()
