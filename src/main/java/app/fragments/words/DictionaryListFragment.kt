/*
 * Shows a dictionary list of words or phrases, with a top panel for sorting, searching and
 * filtering and a mode for selecting cards to delete or add to a collection. startDownload asks
 * DictionaryRepository for the data in the current sort, then downloadCompleted calls localFilter.
 * localFilter filters the repository's list and rebuilds every row. The top panel is rebuilt from
 * scratch whenever the mode changes: the normal panel, the edit panel with nothing selected, and
 * the edit panel with a selection. Filter fields such as the search text and the training step
 * outlive those rebuilds and are read back into the new views. A repository observer keeps the
 * list in step with later changes by adding and removing rows rather than rebuilding them.
 */
package app.fragments.words

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.EvsaTor.DictionaryRepository
import app.fragments.lists.WordsListFragment
import app.fragments.words.collections.CollectionsViewPagerFragment
import app.layouts.CachedImageView
import app.layouts.CheckBoxView
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewDataItem
import app.layouts.SortSpinnerView
import app.layouts.StyledTextView
import app.layouts.ValidatedEditText
import app.layouts.PERecyclerViewItems.DictionaryElementViewItem
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.words.AddWordPopup
import com.puzzleenglish.main.R
import app.quiz.DictionaryElementItem
import app.ui.util.AbstractDecoder
import helpers.setLeadingIcon
import app.ui.util.AbstractDecoder.Companion.showConfirmDialog
import app.evsator.CollectionType
import app.evsator.SortMode as DictionarySort
import app.evsator.DictionaryWord
import app.evsator.Phrase
import models.TrainingStepFilter
import app.evsator.WordRecord
import app.callbacks2.FontWeight
import app.callbacks2.cornerRadius as cardCornerRadius
import app.callbacks2.columnSpacing
import app.callbacks2.removeElevation
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.spacingLarge as spaceLarge
import localization.getString
import utils.replaceFragment
import java.util.HashSet

/**
 * Базовый фрагмент со списком слов или фраз словаря.
 * @param listType определяет состав списка и список сортировок.
 */
abstract class DictionaryListFragment(
    private val listType: CollectionType
) : WordsListFragment() {

    /**
     * Sorts offered in the sort spinner. The spinner's position indexes this list, so its order
     * decides which sort each spinner row selects. Its first entry becomes the initial
     * currentSort, so the list must not be empty.
     */
    private val possibleSorts: List<DictionarySort> =
        if (listType == CollectionType.WORDS)
            DictionarySort.entries
        else
            DictionarySort.entries.filter {
                // Phrase lists drop the two popularity sorts. Their spinner positions therefore
                // shift, but labels stay correct because createSortSpinner labels each sort by its
                // own ordinal.
                it != DictionarySort.POPULAR_FIRST && it != DictionarySort.UNPOPULAR_FIRST
            }

    /** Находится ли список в режиме выбора карточек. */
    var editMode = false
        private set

    /** Текущая сортировка списка. */
    var currentSort: DictionarySort = possibleSorts.first()
        /**
         * Changed only from the sort spinner, which also starts a new download in this sort.
         */
        private set

    /** Идёт ли загрузка данных. */
    private var downloading: Boolean = false

    /** Панель вверху страницы с кнопками/фильтрами/ссылками. */
    lateinit var topLayout: LineContainerLayout
        private set

    /** Состояние фильтра скрытия выученных слов. */
    private var currentFilterShowLearned: Boolean = true

    /** Параметр локальной фильтрации: по шагу тренировки. */
    private var currentFilterTrainingStep: TrainingStepFilter = TrainingStepFilter.ALL

    /** Параметр локальной фильтрации: строка для поиска. */
    private var currentFilterSearch: String = ""

    /** Поле поиска. */
    private var searchEditText: ValidatedEditText? = null

    /** Иконка "чекбокс" для работы с режимом выделения. */
    private var allSelectedCheckBox: CheckBoxView? = null
    /** Описание чекбокса для работы с режимом выделения. */
    private var allSelectedLbl: StyledTextView? = null

    /** Надпись с количеством коллекций. */
    private var collectionCounterLbl: StyledTextView? = null

    /** Кнопка внизу экрана. */
    @JvmField
    var bottomActionLayout: LabeledButtonView? = null

    /**
     * Collection the list belongs to, or null for the plain dictionary list. A non-null value
     * changes the delete-confirmation wording and is passed to every row and to the repository on
     * removal.
     */
    open fun getUserCollection(): Phrase? = null

    /** Загружаем данные для последующего локального отображения. */
    override fun startDownload() {
        super.startDownload()

        // Rows are cleared at once, so stale rows never show under the loader while the new sort
        // loads.
        peRecyclerView.clearItems()
        showLoader()
        // While this is true, localFilter does nothing. Only downloadCompleted with the current
        // sort, or downloadError, resets it.
        downloading = true
        // Dispatches on the ordinal: 0 loads words, 1 loads phrases. Any other ordinal throws.
        when (listType.ordinal) {
            0 ->
                DictionaryRepository.instance.loadWords(
                    currentSort,
                    true,
                    weakCallback { sort: DictionarySort ->
                        removeLoader()
                        // The loader is removed before the sort check, so a stale response still
                        // hides the loader even though its data is ignored.
                        downloadCompleted(sort)
                    },
                    weakCallback {
                        removeLoader()
                        downloadError()
                    }
                )
            1 ->
                DictionaryRepository.instance.loadPhrases(
                    currentSort,
                    true,
                    weakCallback { sort: DictionarySort ->
                        removeLoader()
                        downloadCompleted(sort)
                    },
                    weakCallback {
                        removeLoader()
                        downloadError()
                    }
                )
            else -> throw NoWhenBranchMatchedException()
        }

    }

    /** Загрузка завершена  */
    fun downloadCompleted(sort: DictionarySort) {
        // Drops answers for a sort that is no longer current. For example, if the user picks sort
        // A and then sort B, A's late callback arrives with A != currentSort and changes nothing;
        // downloading stays true until B's answer arrives.
        if (sort == currentSort) {
            downloading = false
            // Must come after downloading is reset, or localFilter would return without building
            // any rows.
            localFilter()
            // Reveals the panel and list that initUI hid with setAllVisible(false).
            setAllVisible(true)
        }
    }

    /** Ошибка загрузки списка  */
    fun downloadError() {
        downloading = false
        // The retry action repeats the whole download with the current sort.
        showNoConnection({ startDownload() })
    }

    override fun initUI() {
        super.initUI()

        // The same background is used for the list, the top panel, the sort spinner and the
        // empty-result banner, so they read as one surface.
        val bgColor = Color.parseColor("#F3F7FC")

        layout.setBackgroundColor(bgColor)
        peRecyclerView.isFocusable = false
        peRecyclerView.setBackgroundColor(bgColor)

        // topLayout must exist and be in the layout before createShowTopPanel, which adds its rows
        // into it and constrains them.
        topLayout = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        topLayout.setBackgroundColor(bgColor)
        layout.addView(topLayout)

        AbstractDecoder.addScrollToggleListener(topLayout, peRecyclerView, layout, null)

        createShowTopPanel()

        // Puts topLayout at the top and stretches the list between it and either the bottom button
        // or the parent's bottom.
        ConstraintSet().apply {
            clone(layout)
            connect(topLayout.id,  ConstraintSet.TOP,      ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            clear(peRecyclerView.id, ConstraintSet.TOP)
            clear(peRecyclerView.id, ConstraintSet.BOTTOM)
            connect(peRecyclerView.id, ConstraintSet.TOP,    topLayout.id,  ConstraintSet.BOTTOM)
            // The list is anchored above bottomActionLayout only if that view is already set when
            // initUI runs. Otherwise the list reaches the bottom of the parent.
            bottomActionLayout?.let { connect(peRecyclerView.id, ConstraintSet.BOTTOM, it.id, ConstraintSet.TOP) }
                ?: connect(peRecyclerView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constrainHeight(peRecyclerView.id, ConstraintSet.MATCH_CONSTRAINT)
            applyTo(layout)
        }

        // Everything stays hidden until the first download for the current sort completes.
        setAllVisible(false)

        // обновлять список необходимо, если в репозитории изменилось его состояние
        DictionaryRepository.instance.stateLock.addObserver(this, weakCallback {
            updateWordsList()
        })
    }

    /** Вид панели: без активного режима выделения. */
    private fun createShowTopPanel() {
        // Clears the old panel and nulls the view references tied to it before the new rows are
        // added.
        resetTopLayout()

        val containerFirstLine = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        // Full-width strip with a bottom divider. It is later constrained from the panel's top
        // down to the sort spinner, so it forms the background behind the search and collection
        // rows.
        containerFirstLine.addBottomLine(0xFFDEDEDE.toInt())
        containerFirstLine.removeElevation()
        containerFirstLine.z = 0f
        topLayout.addView(containerFirstLine)

        val containerSecondLine = createSortSpinner(topLayout)
        containerSecondLine.z = -1f

        val containerThirdLine: LineContainerLayout = createSearchEditText(topLayout)
        val containerFourthLine: LineContainerLayout? = createCollectionButton(topLayout)
        // The learned-words toggle only applies to word lists.
        val containerFifthLine: LineContainerLayout? = if (listType == CollectionType.WORDS)
            createShowHideLearned(topLayout)
        else
            null

        ConstraintSet().apply {
            clone(topLayout)
            connect(containerThirdLine.id,  ConstraintSet.START,        ConstraintSet.PARENT_ID,     ConstraintSet.START,        spaceLarge)
            connect(containerThirdLine.id,  ConstraintSet.END,          ConstraintSet.PARENT_ID,     ConstraintSet.END,          spaceLarge)
            connect(containerThirdLine.id,  ConstraintSet.TOP,          ConstraintSet.PARENT_ID,     ConstraintSet.TOP,          columnSpacing)
            constrainWidth(containerThirdLine.id, ConstraintSet.MATCH_CONSTRAINT)

            connect(containerSecondLine.id, ConstraintSet.START,        ConstraintSet.PARENT_ID,     ConstraintSet.START,         spaceLarge)
            connect(containerSecondLine.id, ConstraintSet.END,          ConstraintSet.PARENT_ID,     ConstraintSet.END,           spaceLarge)
            // The sort spinner goes below the lowest row that exists: the learned toggle if
            // present, else the collection button, else the search field. For example, a phrase
            // list whose subclass returns no collection button puts the spinner directly under the
            // search field, with a gap of columnSpacing. Only the learned toggle gets the smaller
            // gap of 8.
            connect(containerSecondLine.id, ConstraintSet.TOP,          (containerFifthLine ?: containerFourthLine ?: containerThirdLine).id,    ConstraintSet.BOTTOM,     if (containerFifthLine != null) scaled(8) else columnSpacing)
            connect(containerSecondLine.id, ConstraintSet.BOTTOM,       ConstraintSet.PARENT_ID,     ConstraintSet.BOTTOM)
            constrainWidth(containerSecondLine.id, ConstraintSet.MATCH_CONSTRAINT)

            connect(containerFirstLine.id,  ConstraintSet.TOP,          ConstraintSet.PARENT_ID,     ConstraintSet.TOP)
            connect(containerFirstLine.id,  ConstraintSet.BOTTOM,       containerSecondLine.id,      ConstraintSet.TOP)
            constrainHeight(containerFirstLine.id, ConstraintSet.MATCH_CONSTRAINT)

            // The learned toggle is chained under the collection button when that exists,
            // otherwise directly under the search field; in both cases it is centred horizontally.
            if (containerFourthLine != null) {
                connect(containerFourthLine.id, ConstraintSet.START,    containerSecondLine.id,      ConstraintSet.START)
                connect(containerFourthLine.id, ConstraintSet.END,      containerSecondLine.id,      ConstraintSet.END)
                connect(containerFourthLine.id, ConstraintSet.TOP,      containerThirdLine.id,       ConstraintSet.BOTTOM,       columnSpacing)
                constrainWidth(containerFourthLine.id, ConstraintSet.MATCH_CONSTRAINT)

                if (containerFifthLine != null) {
                    centerHorizontally(containerFifthLine.id, ConstraintSet.PARENT_ID)
                    connect(containerFifthLine.id, ConstraintSet.TOP, containerFourthLine.id, ConstraintSet.BOTTOM, columnSpacing)
                }
            } else if (containerFifthLine != null) {
                centerHorizontally(containerFifthLine.id, ConstraintSet.PARENT_ID)
                connect(containerFifthLine.id, ConstraintSet.TOP, containerThirdLine.id, ConstraintSet.BOTTOM, columnSpacing)
            }
            applyTo(topLayout)
        }
    }

    /**
     * The icon and the text show the action a click will take, not the current state. While
     * learned words are shown, they offer to hide them.
     */
    private fun getShowHideLearnedIconId(fragment: DictionaryListFragment)
        = if (fragment.currentFilterShowLearned)
            R.drawable.ic_eye_hide
        else
            R.drawable.ic_eye_show

    private fun getShowHideLearnedText(fragment: DictionaryListFragment) = if (fragment.currentFilterShowLearned)
        getString("hide_learned_words")
    else
        getString("show_learned_words")

    /** Элемент переключения отображения выученных карточек */
    private fun createShowHideLearned(topLayout: LineContainerLayout): LineContainerLayout {
        val container = LineContainerLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        topLayout.addView(container)

        val icon = CachedImageView(getShowHideLearnedIconId(this), true)
        icon.setColorFilter(Color.parseColor("#3E59B9"))
        container.addView(icon)

        val lbl = StyledTextView(getShowHideLearnedText(this))
        lbl.setTextColor(Color.parseColor("#3E59B9"))
        lbl.setTextSize(16F)
        container.addView(lbl)

        ConstraintSet().apply {
            clone(container)
            connect(icon.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            centerVertically(icon.id, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0, 0.5F)
            connect(lbl.id, ConstraintSet.START, icon.id, ConstraintSet.END, scaled(6))
            centerVertically(lbl.id, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0, 0.5F)
            applyTo(container)
        }

        container.setOnClickListener {
            // Flips the flag and refreshes the icon and text in place, without rebuilding the
            // panel. The flag is only consulted outside edit mode; see matchesWordFilter.
            currentFilterShowLearned = !currentFilterShowLearned

            icon.setImageDrawable(getShowHideLearnedIconId(this))
            lbl.text = getShowHideLearnedText(this)
            // Re-filters the loaded data locally; nothing is downloaded again.
            localFilter()
        }

        return container
    }

    /** Кнопка открытия страницы со всеми коллекциями. */
    open fun createCollectionButton(parent: LineContainerLayout): LineContainerLayout? {
        // Subclasses may override this to return null, and the panel layout then skips the
        // collection row.
        val container = LineContainerLayout(height = scaled(52))
        container.setCornerRadiusAndColor(cardCornerRadius, Color.WHITE)
        container.elevation = 5f
        container.setOnClickListener {
            val fragmentManager = requireActivity().getSupportFragmentManager()
            // Opens the collections page for the same list type, words or phrases.
            replaceFragment(fragmentManager, CollectionsViewPagerFragment(listType), true)
        }
        parent.addView(container)

        collectionCounterLbl = StyledTextView("", FontWeight.MEDIUM).apply {
            setTextColor(Color.parseColor("#3E59B9"))
            setTextSize(18f)
        }
        container.addView(collectionCounterLbl)

        val icon = CachedImageView(R.drawable.ic_arrow_catalog_right, true)
        icon.setColorFilter(Color.parseColor("#3E59B9"))
        container.addView(icon)

        ConstraintSet().apply {
            clone(container)
            connect(collectionCounterLbl!!.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, scaled(12))
            centerVertically(collectionCounterLbl!!.id, ConstraintSet.PARENT_ID)

            connect(icon.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
            centerVertically(icon.id, ConstraintSet.PARENT_ID)
            applyTo(container)
        }

        // Must run after collectionCounterLbl is assigned above, because updateCollectionCounter
        // returns early while the label is null.
        updateCollectionCounter()
        return container
    }

    private fun updateCollectionCounter() {
        // The label exists only while the normal panel is shown; resetTopLayout nulls it, so calls
        // made from edit panels do nothing.
        val label = collectionCounterLbl ?: return

        // Counts the repository's pending entries that have an in-dictionary id. It is null when
        // the pending list itself is null.
        val count = if (listType == CollectionType.WORDS)
            DictionaryRepository.instance.pendingWords
                ?.count { it.hasInDictionaryId() }
        else
            DictionaryRepository.instance.pendingPhrases
                ?.count { it.hasInDictionaryId() }

        val title = if (listType == CollectionType.WORDS)
            getString("collections_words")
        else
            getString("collections_phrases")

        // For example, 3 matching pending entries give "title (3)". A null list or a count of 0
        // shows the title alone.
        label.text = if (count != null && count > 0) "$title ($count)" else title
    }


    /** Можно ли удалять слова из списка. */
    open fun canDeleteWords() = true

    /** Строка с чекбоксом «выбрать все». */
    fun createCheckBoxLayout(parent: LineContainerLayout): LineContainerLayout {
        val container = LineContainerLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        parent.addView(container)

        // Checking or unchecking the box sets the highlight of every row to the box's new state.
        val checkBox = CheckBoxView(Color.parseColor("#3E59B9"))
        checkBox.checkBoxCallback = { _ ->
            val checked = checkBox.isChecked
            peRecyclerView.items.forEach {
                (it.data as? DictionaryElementItem)?.setHighlighted(checked)
            }
        }
        container.addView(checkBox)

        val lbl = StyledTextView(getString("training_select_all"))
        lbl.setTextSize(18f)
        lbl.setTextColor(Color.parseColor("#3E59B9"))
        container.addView(lbl)

        ConstraintSet().apply {
            clone(container)
            connect(checkBox.id,         ConstraintSet.START,       ConstraintSet.PARENT_ID,     ConstraintSet.START)
            centerVertically(checkBox.id, ConstraintSet.PARENT_ID)

            connect(lbl.id,              ConstraintSet.START,       checkBox.id,   ConstraintSet.END,      scaled(6))
            connect(lbl.id,              ConstraintSet.END,         ConstraintSet.PARENT_ID,     ConstraintSet.END)
            centerVertically(lbl.id, ConstraintSet.PARENT_ID)
            applyTo(container)
        }

        // Stored so that cellSelectedToggle can update the box and its label when single rows are
        // selected. resetTopLayout clears these references.
        allSelectedCheckBox = checkBox
        allSelectedLbl = lbl

        return container
    }

    /** Вид панели: в режиме редактирования, есть выбранные элементы. */
    private fun createEditSelectedPanel() {
        // The panel for one or more selected rows holds only the select-all row and the action
        // buttons; search and sorting are absent until the selection is empty again.
        resetTopLayout()

        val container: LineContainerLayout = createCheckBoxLayout(topLayout)
        val containerFourthLine: LineContainerLayout = createEditButtonsLayout(topLayout)

        ConstraintSet().apply {
            clone(topLayout)
            connect(container.id, ConstraintSet.START,        ConstraintSet.PARENT_ID,     ConstraintSet.START,    spaceLarge)
            connect(container.id, ConstraintSet.TOP,          ConstraintSet.PARENT_ID,     ConstraintSet.TOP,      scaled(14))

            connect(containerFourthLine.id, ConstraintSet.START,        ConstraintSet.PARENT_ID,     ConstraintSet.START,    spaceLarge)
            connect(containerFourthLine.id, ConstraintSet.END,          ConstraintSet.PARENT_ID,     ConstraintSet.END,      spaceLarge)
            connect(containerFourthLine.id, ConstraintSet.TOP,          container.id,              ConstraintSet.BOTTOM,   columnSpacing)
            connect(containerFourthLine.id, ConstraintSet.BOTTOM,       ConstraintSet.PARENT_ID,     ConstraintSet.BOTTOM,   scaled(24))
            constrainWidth(containerFourthLine.id, ConstraintSet.MATCH_CONSTRAINT)
            applyTo(topLayout)
        }
    }

    private fun createEditButtonsLayout(topLayout: LineContainerLayout): LineContainerLayout {
        val container = LineContainerLayout(height = scaled(40))
        container.setBackgroundColor(Color.TRANSPARENT)
        topLayout.addView(container)

        // надпись и иконка удаления слов
        var containerFirstButtonDrop: LineContainerLayout? = null
        // The delete button exists only when canDeleteWords() is true. Otherwise the add button
        // moves to the start of the row.
        if (canDeleteWords()) {
            containerFirstButtonDrop = createButtonBack(container, scaled(44), Color.parseColor("#E34034"))
            containerFirstButtonDrop.setOnClickListener {
                // The highlighted rows are read at click time only to choose the singular or
                // plural wording. removeFromDictionary reads the highlight state again when the
                // user confirms.
                val items = peRecyclerView.items.filter {
                    (it.data as? DictionaryElementItem)?.highlighted == true
                }

                // The message depends on the list type, on whether a user collection is set, and
                // on the count. For example, 2 highlighted words with no collection give
                // "dictionary_delete_words"; 1 phrase in a collection gives
                // "delete_phrase_from_collection".
                showConfirmDialog(
                    "",
                    if (listType == CollectionType.WORDS)
                        if (getUserCollection() != null)
                            getString(
                                if (items.count() > 1)
                                    "delete_words_from_collection"
                                else
                                    "delete_word_from_collection"
                            )
                        else
                            getString(
                                if (items.count() > 1)
                                    "dictionary_delete_words"
                                else
                                    "dictionary_delete_word"
                            )
                    else
                        if (getUserCollection() != null)
                            getString(
                                if (items.count() > 1)
                                    "delete_phrases_from_collection"
                                else
                                    "delete_phrase_from_collection"
                            )
                        else
                            getString(
                                if (items.count() > 1)
                                    "dictionary_delete_phrases"
                                else
                                    "dictionary_delete_phrase"
                            ),
                    this::class.simpleName,
                    {
                        removeFromDictionary()
                        // After the deletion no row is highlighted, so the panel switches back to
                        // the empty-selection layout.
                        createEditNoSelectedPanel()
                    },
                    { }
                )
            }

            // удалить слова
            val iconFirstButtonDrop = CachedImageView(R.drawable.ic_trash_2, true)
            containerFirstButtonDrop.addView(iconFirstButtonDrop)
            // Lays out the trash icon inside the red button.
            containerFirstButtonDrop.setLeadingIcon(iconFirstButtonDrop)
        }

        // кнопка "Добавить в коллекцию"
        val containerSecondButtonDrop = createButtonBack(container, ViewGroup.LayoutParams.WRAP_CONTENT, Color.parseColor("#3CBB5F"))
        containerSecondButtonDrop.setOnClickListener {
            // Collects the elements behind the highlighted rows, skipping rows whose data is not a
            // DictionaryElementItem, and hands them to the add-to-collection popup.
            val items = peRecyclerView.items.filter {
                (it.data as? DictionaryElementItem)?.highlighted == true
            }.mapNotNull {
                (it.data as? DictionaryElementItem)?.dictionaryElement
            }
            PopupManager_getInstance().showPopup(AddWordPopup(items))
        }

        // иконка добавления
        val iconSecondButtonDrop = CachedImageView(R.drawable.pe_ic_plus, true)
        containerSecondButtonDrop.addView(iconSecondButtonDrop)

        // текст кнопки
        val labelSecondButtonDrop = StyledTextView(
            getString("add_to_collection")
        ).apply {
            setTextSize(18f)
            setTextColor(Color.WHITE)
        }
        containerSecondButtonDrop.addView(labelSecondButtonDrop)

        // расстановка иконки и описания для кнопок
        ConstraintSet().apply {
            clone(containerSecondButtonDrop)
            connect(iconSecondButtonDrop.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, scaled(10))
            centerVertically(iconSecondButtonDrop.id, ConstraintSet.PARENT_ID)

            connect(labelSecondButtonDrop.id, ConstraintSet.START, iconSecondButtonDrop.id, ConstraintSet.END, scaled(6))
            connect(labelSecondButtonDrop.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
            centerVertically(labelSecondButtonDrop.id, ConstraintSet.PARENT_ID)
            applyTo(containerSecondButtonDrop)
        }

        // расстановка внутри контейнера: кнопка удалить и кнопка добавить
        ConstraintSet().apply {
            clone(container)
            // With a delete button, the add button sits 10 units to its right. Otherwise it starts
            // at the parent's start.
            containerFirstButtonDrop?.let { btn ->
                connect(btn.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                centerVertically(btn.id, ConstraintSet.PARENT_ID)
                connect(containerSecondButtonDrop.id, ConstraintSet.START, btn.id, ConstraintSet.END, scaled(10))
            } ?: run {
                connect(containerSecondButtonDrop.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            }
            connect(containerSecondButtonDrop.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            // A bias of 0 keeps the wrap-content add button at the start of the space between its
            // two anchors instead of centring it.
            setHorizontalBias(containerSecondButtonDrop.id, 0f)
            centerVertically(containerSecondButtonDrop.id, ConstraintSet.PARENT_ID)
            applyTo(container)
        }

        return container
    }

    private fun createButtonBack(container: LineContainerLayout, width: Int, colorHex: Int): LineContainerLayout {
        val containerFirstButtonBack = LineContainerLayout(width)
        // Rounded background in the given colour. The view is added to the container, and the
        // caller then adds content and sets a click listener.
        containerFirstButtonBack.setCornerRadiusAndColor(scaled(4), colorHex)
        container.addView(containerFirstButtonBack)
        return containerFirstButtonBack
    }

    private fun removeFromDictionary() {
        // Selected here, at confirmation time, and not at the moment the dialog was opened.
        val dictionaryElementsRemoved = peRecyclerView.items.filter {
            (it.data as? DictionaryElementItem)?.highlighted == true
        }
        // The rows leave the list before the repository is asked to remove the elements.
        peRecyclerView.removeItems(dictionaryElementsRemoved)

        val dictionaryElementS = dictionaryElementsRemoved.mapNotNull {
            (it.data as? DictionaryElementItem)?.dictionaryElement
        }
        // Elements are taken from the same highlighted rows. getUserCollection() decides which
        // collection, if any, they are removed from.
        DictionaryRepository.instance.removeItemsFromCollection(dictionaryElementS, getUserCollection())
    }

    /** Вид панели: в режиме редактирования, нет выбранных элементов. */
    private fun createEditNoSelectedPanel() {
        // Edit panel with no selection: a select-all row on top, then the search field, then for
        // words the training-step filter, then the sort spinner.
        resetTopLayout()

        val containerFirstLine = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        containerFirstLine.addBottomLine(0xFFDEDEDE.toInt())
        containerFirstLine.removeElevation()
        containerFirstLine.z = 0f
        topLayout.addView(containerFirstLine)

        val containerSecondLine = createSortSpinner(topLayout)
        containerSecondLine.z = -1f

        val containerCheckBox: LineContainerLayout = createCheckBoxLayout(topLayout)
        val containerThirdLine: LineContainerLayout = createSearchEditText(topLayout)
        // The training-step filter is built only for word lists; phrases have no training steps in
        // matchesPhraseFilter.
        val containerFourthLine: SortSpinnerView? = if (listType == CollectionType.WORDS)
            createTrainingSortSpinner(topLayout)
        else
            null

        ConstraintSet().apply {
            clone(topLayout)
            connect(containerCheckBox.id,   ConstraintSet.START,        ConstraintSet.PARENT_ID,     ConstraintSet.START,        spaceLarge)
            connect(containerCheckBox.id,   ConstraintSet.TOP,          ConstraintSet.PARENT_ID,     ConstraintSet.TOP,          scaled(14))

            connect(containerThirdLine.id,  ConstraintSet.START,        ConstraintSet.PARENT_ID,     ConstraintSet.START,        spaceLarge)
            connect(containerThirdLine.id,  ConstraintSet.END,          ConstraintSet.PARENT_ID,     ConstraintSet.END,          spaceLarge)
            connect(containerThirdLine.id,  ConstraintSet.TOP,          containerCheckBox.id,        ConstraintSet.BOTTOM,       scaled(14))
            constrainWidth(containerThirdLine.id, ConstraintSet.MATCH_CONSTRAINT)

            connect(containerSecondLine.id, ConstraintSet.START,        containerThirdLine.id,       ConstraintSet.START)
            connect(containerSecondLine.id, ConstraintSet.END,          containerThirdLine.id,       ConstraintSet.END)
            // The sort spinner follows the training-step filter when it exists, otherwise the
            // search field.
            connect(containerSecondLine.id, ConstraintSet.TOP,          (containerFourthLine ?: containerThirdLine).id, ConstraintSet.BOTTOM, columnSpacing)
            connect(containerSecondLine.id, ConstraintSet.BOTTOM,       ConstraintSet.PARENT_ID,     ConstraintSet.BOTTOM)
            constrainWidth(containerSecondLine.id, ConstraintSet.MATCH_CONSTRAINT)

            connect(containerFirstLine.id,  ConstraintSet.TOP,          ConstraintSet.PARENT_ID,     ConstraintSet.TOP)
            connect(containerFirstLine.id,  ConstraintSet.BOTTOM,       containerSecondLine.id,      ConstraintSet.TOP)
            constrainHeight(containerFirstLine.id, ConstraintSet.MATCH_CONSTRAINT)

            containerFourthLine?.let {
                connect(it.id, ConstraintSet.START, containerThirdLine.id, ConstraintSet.START)
                connect(it.id, ConstraintSet.END, containerThirdLine.id, ConstraintSet.END)
                connect(it.id, ConstraintSet.TOP, containerThirdLine.id, ConstraintSet.BOTTOM, columnSpacing)
                constrainWidth(it.id, ConstraintSet.MATCH_CONSTRAINT)
            }
            applyTo(topLayout)
        }
    }

    /** Вид панели: создать одиночную строку поиска */
    private fun createSearchEditText(topLayout: LineContainerLayout): LineContainerLayout {
        val container = LineContainerLayout(height = scaled(40))
        topLayout.addView(container)

        // A new field replaces the old one on every panel rebuild. The old reference was already
        // nulled by resetTopLayout.
        searchEditText = ValidatedEditText().apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setTextSize(16F)
            setMaxLines(1)
            hint =  getString(if (listType == CollectionType.WORDS)
                "search_by_words"
            else
                "search_by_phrases"
            )
            setPaddingRelative(scaled(48), 0, columnSpacing, 0)
            setTextColor(Color.parseColor("#111111"))
            setHintTextColor(Color.parseColor("#878787"))
            clearFocusState()
            // The query lives in currentFilterSearch, so a rebuilt panel shows the same text with
            // the cursor at its end.
            setText(currentFilterSearch)
            setSelection(currentFilterSearch.length)

            // Outside edit mode, the bottom button is hidden while the field has focus and shown
            // again when focus ends. In edit mode the button stays hidden.
            this.setOnFocusStartCallback {
                searchEditText?.applyFocusState()
                if (!editMode) {
                    bottomActionLayout?.visibility = View.GONE
                }
            }
            this.setOnFocusEndCallback {
                searchEditText?.clearFocusState()
                if (!editMode) {
                    bottomActionLayout?.visibility = View.VISIBLE
                }
            }
            // The filter is applied only when input is confirmed, not on each keystroke. An empty
            // field clears the search.
            this.setOnDoneCallback {
                currentFilterSearch = searchEditText?.text?.toString() ?: ""
                localFilter()
            }
        }
        container.addView(searchEditText)

        val imgSearch = CachedImageView(R.drawable.ic_search, true)
        imgSearch.setColorFilter(Color.parseColor("#B2B2B2"))
        container.addView(imgSearch)


        ConstraintSet().apply {
            clone(container)
            connect(imgSearch.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, scaled(14))
            centerVertically(imgSearch.id, ConstraintSet.PARENT_ID)
            applyTo(container)
        }

        return container
    }

    /** Синхронизировать список с содержимым словаря. */
    open fun updateWordsList() {
        // Uses the same filters as localFilter, but only adds and removes rows. Rows whose element
        // is still present keep their view item and its highlight.
        val nextItems = if (listType == CollectionType.WORDS)
            getWordsForScroll().filter { matchesWordFilter(it) }
        else
            getPhrasesForScroll().filter { matchesPhraseFilter(it) }

        addElements(nextItems)
        // Both calls take the full filtered list: addElements adds the elements that have no row
        // yet, and removeElements drops rows whose element is no longer in the list.
        removeElements(nextItems)

        updateCollectionCounter()

        // убрать баннер об отсутствии слов
        if (peRecyclerView.itemsCount > 0) {
            // Only removes the banner. An empty result does not show the banner here, unlike in
            // localFilter.
            removeNoContent()
        }
    }

    /** Фильтрация уже загруженного куска */
    private fun localFilter() {

        // во время загрузки фильтровать нечего: по её завершении downloadCompleted вызовет localFilter()
        if (downloading) return

        // отбросить элементы, не прошедшие фильтры
        val sortedElements = if (listType == CollectionType.WORDS)
            // Uses the repository's whole loaded list, or the subclass override of
            // getWordsForScroll or getPhrasesForScroll, and filters it by the current search and
            // step filters.
            getWordsForScroll().filter { matchesWordFilter(it) }
        else
            getPhrasesForScroll().filter { matchesPhraseFilter(it) }

        // добавляемые в список
        val newItems = sortedElements.map {
            // The third argument is true when deleting is not allowed.
            val dictionaryElementViewItem = DictionaryElementItem(it, getUserCollection(), !canDeleteWords()
            ).apply {
                // New rows match the current mode, so after enableEditMode every rebuilt row is in
                // selection mode.
                isSelected = editMode
                // Each row reports selection changes back here so that the panel and the
                // select-all box stay in step.
                onDismiss = weakCallback {
                    cellSelectedToggle()
                }
            }
            PERecyclerViewDataItem(
                DictionaryElementViewItem::class.java.name,
                dictionaryElementViewItem,
                { },
                spaceLarge - columnSpacing,
                24
            )
        }

        // The whole list is replaced, so any highlight on earlier rows is lost. This is why
        // disableEditMode and enableEditMode can rely on it for a clean state.
        peRecyclerView.clearItems()
        peRecyclerView.setItems(newItems)

        // установить/убрать банер об отсутствии слов
        if (newItems.isNotEmpty()) {
            removeNoContent()
        } else {
            // An empty result, whether caused by filters or by empty data, shows the no-results
            // banner.
            showNoContent(getString("no_search_result"), Color.parseColor("#F3F7FC"))
        }
    }

    /** Обновить панель и чекбокс «выбрать все» после изменения выделения. */
    open fun cellSelectedToggle() {
        // Outside edit mode row selection does not affect the panel.
        if (!editMode) return

        val selectedItems = peRecyclerView.items.filter {
            (it.data as? DictionaryElementItem)?.highlighted == true
        }

        // The panel changes only when the count crosses the boundary: 0 selected shows the search
        // panel and 1 shows the action buttons. At 2 or more the action panel built at 1 stays,
        // and no rebuild happens.
        when (selectedItems.size) {
            0 -> createEditNoSelectedPanel()
            1 -> createEditSelectedPanel()
        }

        // The box's callback is detached while isChecked is set, so that, should setting it run
        // the callback, rows are not re-highlighted as a side effect. The same callback is
        // restored afterwards.
        val callback = allSelectedCheckBox?.checkBoxCallback
        allSelectedCheckBox?.checkBoxCallback = null
        // For example, with 5 rows and 5 selected the box is checked and the label reads
        // "training_unselect_all (5)". With 4 of 5 selected it is unchecked with the plain
        // select-all text.
        if (selectedItems.size == peRecyclerView.itemsCount) {
            allSelectedCheckBox?.isChecked = true
            allSelectedLbl?.text = getString("training_unselect_all") + " (${selectedItems.size})"
        } else {
            allSelectedCheckBox?.isChecked = false
            allSelectedLbl?.text = getString("training_select_all")
        }
        allSelectedCheckBox?.checkBoxCallback = callback
    }

    open fun getWordsForScroll(): List<DictionaryWord> {
        // Open so that a subclass can supply a narrower list, such as one collection's words. Both
        // filter paths read from it.
        return DictionaryRepository.instance.words
    }

    open fun getPhrasesForScroll(): List<WordRecord> {
        return DictionaryRepository.instance.phrases
    }

    /** Проходит ли слово текущие локальные фильтры. */
    private fun matchesWordFilter(it: DictionaryWord): Boolean {
        // Outside edit mode only the learned toggle applies: finished words pass only while
        // learned words are shown. In edit mode the toggle is ignored and the training-step filter
        // applies instead.
        val stepMatches = if (!editMode)
            currentFilterShowLearned || !it.finished
        else
            when (currentFilterTrainingStep.ordinal) {
                0 -> true
                // For the step filters, 1 keeps step-1 words that are not finished and not due for
                // repeat, and 2 keeps the same kind of words at step 2 and above. For example, an
                // unfinished word at step 3 that is not ready to repeat passes filters 0 and 2
                // only.
                1 -> !it.finished && !it.readyToRepeat && it.step == 1
                2 -> !it.finished && !it.readyToRepeat && it.step > 1
                3 -> !it.finished && it.readyToRepeat
                // 3 keeps unfinished words that are due for repeat, and 4 keeps finished words.
                4 -> it.finished
                else -> throw NoWhenBranchMatchedException()
            }
        // The search is a case-insensitive substring match on the word or its translation. An
        // empty query matches everything.
        return stepMatches && (currentFilterSearch.isEmpty() ||
            it.word.contains(currentFilterSearch, ignoreCase = true) || it.translation.contains(currentFilterSearch, ignoreCase = true))
    }

    /** Проходит ли фраза текущий поиск. */
    private fun matchesPhraseFilter(it: WordRecord): Boolean =
        currentFilterSearch.isEmpty() ||
            it.translation.contains(currentFilterSearch, ignoreCase = true) || it.part.contains(currentFilterSearch, ignoreCase = true)

    /** Добавление новых элементов в список */
    fun addElements(elementsInDictionary: List<Any>) {
        val items = peRecyclerView.items
        // The set holds the elements already shown, so membership depends on the equality of the
        // element type.
        val elementInItems = HashSet(items.mapNotNull {
            (it.data as? DictionaryElementItem)?.dictionaryElement
        })
        val elementToAdd = elementsInDictionary.filter {
            // Only elements without a row become new rows; existing rows are left untouched.
            !elementInItems.contains(it)
        }

        // New rows are built the same way as in localFilter: in the current mode and reporting
        // back to cellSelectedToggle.
        val itemsToAdd = elementToAdd.map {
            val dictionaryElementViewItem = DictionaryElementItem(it, getUserCollection(), !canDeleteWords()
            ).apply {
                isSelected = editMode
                onDismiss = weakCallback {
                    cellSelectedToggle()
                }
            }
            PERecyclerViewDataItem(
                DictionaryElementViewItem::class.java.name,
                dictionaryElementViewItem,
                { },
                spaceLarge - columnSpacing,
                24
            )
        }
        peRecyclerView.addItems(itemsToAdd)
    }

    /** Убрать из списка элементы, которых больше нет в словаре */
    fun removeElements(elementsInDictionary: List<Any>) {
        // The set holds the elements that should remain.
        val elementDeleted = HashSet(elementsInDictionary)
        val items = peRecyclerView.items
        // A row is removed when its element is not in the set. A row whose data is not a
        // DictionaryElementItem yields null, which is not in the set unless the list itself
        // contains null, so such rows are removed too.
        val deletedVocabularyItems = items.filter {
            (it.data as? DictionaryElementItem)?.dictionaryElement .let { !elementDeleted.contains(it) }
        }
        peRecyclerView.removeItems(deletedVocabularyItems)
    }

    /** Отключить режим редактирования: отжать выделенные слова */
    fun disableEditMode() {
        editMode = false

        // The training-step filter is reset so that it does not carry over into the next edit
        // session.
        currentFilterTrainingStep = TrainingStepFilter.ALL
        peRecyclerView.items.forEach {
            (it.data as? DictionaryElementItem)?.apply { setHighlighted(false); isSelected = false}
        }

        // The bottom button returns, because edit mode kept it hidden.
        bottomActionLayout?.visibility = View.VISIBLE

        createShowTopPanel()

        // Rebuilds the rows under the normal filters. The learned toggle applies again, and rows
        // are created with isSelected false.
        localFilter()
    }

    /** Включить режим редактирования */
    fun enableEditMode() {
        editMode = true

        // Switches the rows already shown into selection mode. This matters when localFilter
        // returns early during a download.
        peRecyclerView.items.forEach {
            (it.data as? DictionaryElementItem)?.apply { isSelected = true }
        }

        // Hidden so that it does not compete with the edit actions in the top panel.
        bottomActionLayout?.visibility = View.GONE

        createEditNoSelectedPanel()

        // Rebuilds the rows with the edit-mode filters, which ignore the learned toggle and use
        // the training-step filter.
        localFilter()
    }

    /** Показать или скрыть панель, список и нижнюю кнопку */
    private fun setAllVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the views' space in the layout while data loads.
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        topLayout.visibility = visibility
        peRecyclerView.visibility = visibility
        // In edit mode the bottom button stays GONE even when everything else becomes visible.
        bottomActionLayout?.visibility = if (editMode) View.GONE else visibility
    }

    /** Вид панели с выпадающим списком фильтров при редактировании */
    private fun createTrainingSortSpinner(topLayout: LineContainerLayout): SortSpinnerView {
        val listTrainingStep = TrainingStepFilter.values()
        // Restores the spinner to the current filter after a panel rebuild.
        val index = listTrainingStep.indexOf(currentFilterTrainingStep)
        val sortValues = listTrainingStep.map {
            // Labels are chosen by the ordinal: 0 all steps, 1 new, 2 in study, 3 need repeat, 4
            // trained. They follow the same order as the cases in matchesWordFilter.
            when (it.ordinal) {
                0 -> getString("training_all_steps")
                1 -> getString("catalog_new")
                2 -> getString("training_on_study")
                3 -> getString("words_stats_need_repeat_title")
                4 -> getString("training_trained")
                else -> throw NoWhenBranchMatchedException()
            }
        }

        val frame = SortSpinnerView(
            index,
            sortValues,
        ).apply {
            sortSelectedCallback = {
                listTrainingStep.getOrNull(it)?.let { trainingStep ->
                    if (currentFilterTrainingStep != trainingStep) {
                        currentFilterTrainingStep = trainingStep
                        // A step change only filters the loaded data again; it does not download.
                        localFilter()
                    }
                }
            }
        }
        topLayout.addView(frame)

        return frame
    }

    /** Вид панели с выпадающим списком сортировок */
    private fun createSortSpinner(topLayout: LineContainerLayout): SortSpinnerView {
        // Restores the spinner position of the current sort when the panel is rebuilt.
        val index = possibleSorts.indexOf(currentSort)
        val sortValues = possibleSorts.map {
            // The label comes from the sort's ordinal, not from its position in possibleSorts, so
            // a filtered phrase list keeps matching labels.
            when (it.ordinal) {
                0 -> getString("by_add_date") + " ↓"
                1 -> getString("by_add_date") + " ↑"
                2 -> getString("sort_popular") + " ↓"
                3 -> getString("sort_popular") + " ↑"
                4 -> getString("by_alphabet") + " A-Z"
                5 -> getString("by_alphabet") + " Z-A"
                else -> throw NoWhenBranchMatchedException()
            }
        }

        val frame = SortSpinnerView(
            index,
            sortValues,
        ).apply {
            sortSelectedCallback = {
                possibleSorts.getOrNull(it)?.let { sort ->
                    if (currentSort != sort) {
                        currentSort = sort
                        // Unlike the step filter, a new sort reloads from the repository, which
                        // loads data in the requested sort.
                        startDownload()
                    }
                }
            }
        }
        frame.setBackgroundColor(Color.parseColor("#F3F7FC"))
        // Removes the spinner's own background so that the panel colour set just above shows
        // through.
        frame.spinner.background = null
        topLayout.addView(frame)

        return frame
    }

    override fun onDestroyView() {
        // Removes the observer added in initUI before the view is torn down.
        DictionaryRepository.instance.stateLock.removeObserver(this)

        super.onDestroyView()
    }

    override fun fragmentInactive() {
        super.fragmentInactive()

        // Takes focus away from the search field when the fragment stops being active.
        searchEditText?.clearFocus()
    }

    fun resetTopLayout() {
        // Focus is cleared while the field is still attached, before the panel's views are
        // removed.
        searchEditText?.clearFocus()

        // Every panel builder calls this first, so topLayout only ever holds the rows of one
        // panel.
        topLayout.removeAllViews()

        searchEditText = null
        allSelectedCheckBox = null
        allSelectedLbl = null
        // The nulled references make updateCollectionCounter and cellSelectedToggle skip views
        // that are no longer shown, until a new panel assigns them again.
        collectionCounterLbl = null
    }

    fun getBottomActionLayout(): LabeledButtonView? {
        return bottomActionLayout
    }

    fun setBottomActionLayout(bottomActionLayout: LabeledButtonView?) {
        this.bottomActionLayout = bottomActionLayout
    }
}
