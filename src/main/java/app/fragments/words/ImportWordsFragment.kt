package app.fragments.words

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.ImportWord
import api.WordsResponseCallback
import app.fragments.BaseFragment
import app.layouts.CheckBoxView
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.ValidatedEditText
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.words.AddWordPopup
import app.billing.ActivityHolder
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.columnSpacing
import app.callbacks2.cornerRadius
import app.callbacks2.scaled
import app.callbacks2.setStrokeBackground
import localization.Strings
import app.api.ApiClient
import views.addItemsWithDefaults as addItems

class ImportWordsFragment : BaseFragment() {
    override val title = Strings.getString("import_words_title")
    override val tabBarVisible = false

    private var editText: ValidatedEditText? = null

    /**
     * This function creates the view for the first step of importing words: pasting text. It
     * consists of: a subtitle, an edit text for pasting the text, and a button to continue
     */
    private fun createInputLayout() {
        resetViews()
        // Title
        val title = StyledTextView(
            text = Strings.getString("import_words_subtitle"),
            font = FontWeight.MEDIUM
        )
        title.setTextSize(18f)
        title.setTextColor(Color.parseColor("#111111"))
        title.setTextAlignment(if (tablet) View.TEXT_ALIGNMENT_CENTER else View.TEXT_ALIGNMENT_VIEW_START)
        layout.addView(title)

        // Edit text
        editText = ValidatedEditText(FontWeight.REGULAR)
        editText!!.setSingleLine(false)
        editText!!.setTextSize(16f)
        editText!!.gravity = Gravity.TOP
        editText!!.setHint(
            TextSpannableSubstring(
                Strings.getString("import_words_hint"),
                FontSpan(FontWeight.REGULAR, 16),
                Color.parseColor("#878787")
            )
        )
        editText!!.setPaddingRelative(scaled(12), columnSpacing, scaled(12), columnSpacing)
        editText!!.setTextColor(Color.parseColor("#111111"))
        editText!!.setNeutralBorder()
        editText!!.setOnFocusStartCallback(this::onEditFocusStarted)
        editText!!.setOnFocusEndCallback(this::onEditFocusEnded)
        layout.addView(editText)

        // Bottom button
        val bottomLayout = LabeledButtonView(Strings.getString("continue"))
        bottomLayout.setButtonTapCallback { onContinueTapped() }
        layout.addView(bottomLayout)
        // Sets the starting state, which is disabled while the field is empty, because the text
        // listener below only fires on later edits.
        updateBottomLayoutState(bottomLayout)
        editText!!.setOnTextChanged { refreshBottomButton(bottomLayout) }

        // Constraints
        val constraintSet = ConstraintSet()
        // Views must already be added to layout before cloning, or their ids are not part of the
        // set and the connections below have nothing to act on.
        constraintSet.clone(layout)
        constraintSet.applyInputConstraints(title, bottomLayout)
        constraintSet.applyTo(layout)
    }

    /**
     * Updates the border of the edit text to focused
     */
    private fun onEditFocusStarted() {
        editText?.setFocusBorder()
    }

    /**
     * Updates the border of the edit text to the default neutral one
     */
    private fun onEditFocusEnded() {
        editText?.setNeutralBorder()
    }

    /**
     * Makes a network call to fetch the words in the pasted text.
     */
    private fun onContinueTapped() {
        val text = editText?.text.toString()
        // Layout direction is switched off for the request and set back in both onWordsLoaded and
        // onLoadWordsFailed, so any new exit path from the loader must also set it back to true.
        ActivityHolder.mainActivity?.touchEnabled = false
        showLoader()
        // Both outcomes go through weakCallback, and each one removes the loader itself; the
        // loader stays up until one of them runs.
        val callback = weakCallback(this::onWordsLoaded)
        val errorCallback = weakCallback(this::onLoadWordsFailed)
        val params = listOf("words" to text)
        ApiClient().sendRequest(
            "/words/dictionary/words/multiple",
            params,
            WordsResponseCallback(callback, errorCallback)
        )
    }

    private fun onWordsLoaded(wordsForImport: List<ImportWord>) {
        ActivityHolder.mainActivity?.touchEnabled = true
        removeLoader()
        createOutputLayout(wordsForImport)
    }

    /**
     * On failure the input step stays in place with the pasted text still in the edit text, so the
     * user can tap continue again.
     */
    private fun onLoadWordsFailed() {
        ActivityHolder.mainActivity?.touchEnabled = true
        removeLoader()
    }

    private fun refreshBottomButton(bottomLayout: LabeledButtonView) {
        updateBottomLayoutState(bottomLayout)
    }

    /**
     * Conditions for the input layout
     *
     * @param title Title of the input layout.
     * @param bottomLayout Bottom button
     */
    private fun ConstraintSet.applyInputConstraints(title: StyledTextView, bottomLayout: LabeledButtonView) {
        // Title
        connect(title.id, ConstraintSet.START, editText!!.id, ConstraintSet.START, scaled(4))
        connect(title.id, ConstraintSet.END, editText!!.id, ConstraintSet.END, scaled(4))
        connect(title.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, scaled(24))
        // A width of 0 means the view stretches between its start and end connections.
        constrainWidth(title.id, ConstraintSet.MATCH_CONSTRAINT)
        // Edit text
        if (tablet) {
            centerHorizontally(editText!!.id, ConstraintSet.PARENT_ID)
            constrainWidth(editText!!.id, scaled(500))
        } else {
            connect(editText!!.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, columnSpacing)
            connect(editText!!.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
            constrainWidth(editText!!.id, ConstraintSet.MATCH_CONSTRAINT)
        }
        connect(editText!!.id, ConstraintSet.TOP, title.id, ConstraintSet.BOTTOM, scaled(18))
        connect(editText!!.id, ConstraintSet.BOTTOM, bottomLayout.id, ConstraintSet.TOP, columnSpacing)
        // A height of 0 makes the edit text fill the space between the title and the bottom
        // button.
        constrainHeight(editText!!.id, ConstraintSet.MATCH_CONSTRAINT)
        // Bottom layout
        connect(bottomLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
    }

    /**
     * This function updates the state of the bottom button for the first step of the flow of
     * importing words. It's enabled only if some text is entered in the edit text.
     *
     * @param bottomLayout Bottom layout containing the button.
     */
    private fun updateBottomLayoutState(bottomLayout: LabeledButtonView) {
        // A null edit text or whitespace-only text counts as empty, so the button stays disabled.
        val enabled = editText?.text?.let {
            val text = it.toString()
            !text.isBlank()
        } ?: false
        if (enabled) {
            bottomLayout.button.setColor(Color.parseColor("#3CBB5F"))
            bottomLayout.button.setTextColor(Color.WHITE)
            bottomLayout.button.setEnabled(true)
        } else {
            bottomLayout.button.setColor(Color.parseColor("#EBEBEB"))
            bottomLayout.button.setTextColor(Color.parseColor("#B2B2B2"))
            bottomLayout.button.setEnabled(false)
        }
    }

    /**
     * This function creates the view for the second step of importing words. It consists of a list
     * of words to import from the text previously pasted. Each word can be selected or deselected.
     * At the end of the list there's a button to add the selected words.
     *
     * @param wordsForImport The words found in the pasted text
     */
    private fun createOutputLayout(wordsForImport: List<ImportWord>) {
        // Clears the input step and sets editText to null. The focus callbacks and
        // fragmentInactive use safe calls, so they do nothing after this point.
        resetViews()
        // This copy starts with every word because every checkbox starts checked. If the initial
        // checked state changes, this list must change with it, or the popup will import words the
        // user never selected.
        val wordsArrayList = ArrayList(wordsForImport)
        // Title
        val title = StyledTextView(text = Strings.getString("add_custom_words_2"))
        title.setTextSize(18f)
        title.setTextColor(Color.parseColor("#111111"))
        title.setTextAlignment(if (tablet) View.TEXT_ALIGNMENT_CENTER else View.TEXT_ALIGNMENT_VIEW_START)
        layout.addView(title)

        // Scroll
        val scroll = ScrollContainer()
        scroll.setBackgroundColor(Color.TRANSPARENT)
        layout.addView(scroll)

        // Words list
        val container = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        container.setStrokeBackground(
            cornerRadius,
            Color.WHITE,
            scaled(1),
            Color.parseColor("#DEDEDE")
        )
        scroll.addView(container)

        // Add button
        val bottomLayout = LabeledButtonView(Strings.getString("add_selected_to_dictionary"))
        // The popup gets the same list that onWordCheckToggled mutates, so it sees the selection
        // as it stands at tap time, not at build time.
        bottomLayout.setButtonTapCallback { showAddWordPopup(wordsArrayList) }
        layout.addView(bottomLayout)

        // Constraints
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        constraintSet.applyOutputLayoutConstraints(title, scroll, bottomLayout)
        constraintSet.applyTo(layout)

        // Words
        wordsForImport.map {
            val line = it.createLineContainer(wordsForImport, wordsArrayList, container, bottomLayout)
            line
        }.addItems(container)
    }

    private fun showAddWordPopup(wordsArrayList: ArrayList<ImportWord>) {
        PopupManager_getInstance().showPopup(AddWordPopup(wordsArrayList))
    }

    /**
     * Conditions for the output layout (words list)
     *
     * @param title Title of the output layout.
     * @param scroll The scroll container for the words list.
     * @param bottomLayout Bottom button
     */
    private fun ConstraintSet.applyOutputLayoutConstraints(title: StyledTextView, scroll: ScrollContainer, bottomLayout: LabeledButtonView) {
        // Title
        connect(title.id, ConstraintSet.START, scroll.id, ConstraintSet.START, scaled(4))
        connect(title.id, ConstraintSet.END, scroll.id, ConstraintSet.END, scaled(4))
        connect(title.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, scaled(24))
        constrainWidth(title.id, ConstraintSet.MATCH_CONSTRAINT)
        // Scroll
        if (tablet) {
            centerHorizontally(scroll.id, ConstraintSet.PARENT_ID)
            constrainWidth(scroll.id, scaled(500))
        } else {
            connect(scroll.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, columnSpacing)
            connect(scroll.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
            constrainWidth(scroll.id, ConstraintSet.MATCH_CONSTRAINT)
        }
        connect(scroll.id, ConstraintSet.TOP, title.id, ConstraintSet.BOTTOM, scaled(18))
        connect(scroll.id, ConstraintSet.BOTTOM, bottomLayout.id, ConstraintSet.TOP, columnSpacing)
        // Scroll height of 0 fills the space between the title and the button, so a long word list
        // scrolls instead of pushing the button off screen.
        constrainHeight(scroll.id, ConstraintSet.MATCH_CONSTRAINT)
        // Bottom layout
        connect(bottomLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
    }

    /**
     * Single word of the output list. Contains a checkbox and the word.
     *
     * @param wordsForImport All words of the list.
     * @param wordsArrayList The currently selected words.
     * @param listContainer The container of the words list.
     * @param bottomButtonView The button to add the selected words at the end of the list.
     */
    private fun ImportWord.createLineContainer(
        wordsForImport: List<ImportWord>,
        wordsArrayList: ArrayList<ImportWord>,
        listContainer: LineContainerLayout,
        bottomButtonView: LabeledButtonView
    ): LineContainerLayout {
        // Container
        val container = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        // last() cannot throw here because this only runs for elements of a non-empty list. The
        // check uses equality, so any row equal to the final element also gets no separator.
        if (this != wordsForImport.last()) {
            container.addBottomLine(Color.parseColor("#DEDEDE"))
        }
        listContainer.addView(container)

        // Checkbox
        val checkBox = CheckBoxView(Color.parseColor("#3E59B9"))
        // Must match the initial contents of wordsArrayList, which holds every word.
        checkBox.isChecked = true
        checkBox.checkBoxCallback = { checked ->
            onWordCheckToggled(wordsArrayList, this, bottomButtonView, checked)
        }
        container.addView(checkBox)

        // Word
        val word = StyledTextView()
        word.setSpannableText(listOf(
            TextSpannableSubstring("${this.word} – ", FontSpan(FontWeight.MEDIUM, 18), Color.parseColor("#111111")),
            TextSpannableSubstring(translate, FontSpan(FontWeight.REGULAR, 18), Color.parseColor("#111111"))
        ))
        container.addView(word)

        // Constraints
        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        constraintSet.applyWordRowConstraints(checkBox, word)
        constraintSet.applyTo(container)

        return container
    }

    private fun onWordCheckToggled(wordsArrayList: ArrayList<ImportWord>, word: ImportWord, bottomButtonView: LabeledButtonView, checked: Boolean) {
        if (checked) {
            wordsArrayList.add(word)
        } else {
            // remove drops only the first equal element, so with duplicate words one uncheck
            // removes one copy.
            wordsArrayList.remove(word)
        }
        // The button follows the selection count: for example, with 3 words all checked the count
        // is 3; unchecking all three leaves 0 and disables the button.
        if (wordsArrayList.isNotEmpty()) {
            bottomButtonView.button.setTextColor(Color.WHITE)
            bottomButtonView.button.setColor(Color.parseColor("#3CBB5F"))
            bottomButtonView.button.setEnabled(true)
        } else {
            bottomButtonView.button.setTextColor(Color.parseColor("#B2B2B2"))
            bottomButtonView.button.setColor(Color.parseColor("#EBEBEB"))
            bottomButtonView.button.setEnabled(false)
        }
    }

    /**
     * Constraints to use for the word row (checkbox and text)
     *
     * @param checkBox Checkbox of the word row
     * @param word Word name and translation
     */
    private fun ConstraintSet.applyWordRowConstraints(checkBox: CheckBoxView, word: StyledTextView) {
        connect(checkBox.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, scaled(8))
        connect(checkBox.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, scaled(10))
        connect(checkBox.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, scaled(10))
        setVerticalBias(checkBox.id, 0.0f)
        connect(word.id, ConstraintSet.START, checkBox.id, ConstraintSet.END, scaled(10))
        connect(word.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
        // The text uses larger vertical margins than the checkbox, so the row height depends on
        // the text and the checkbox is centred in it.
        connect(word.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, scaled(22))
        connect(word.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, scaled(22))
        constrainWidth(word.id, ConstraintSet.MATCH_CONSTRAINT)
        setVerticalBias(word.id, 0.0f)
    }

    /**
     * Resets this fragment's state (remove all views, set null to UI references)
     */
    private fun resetViews() {
        layout.removeAllViews()
        // Cleared so that code running after a step switch does not act on an edit text that has
        // already been removed from the layout.
        editText = null
    }

    /**
     * Clears edit text focus
     */
    override fun fragmentInactive() {
        super.fragmentInactive()
        // Dropping focus here lets onEditFocusEnded restore the neutral border before the fragment
        // goes inactive.
        editText?.clearFocus()
    }

    /**
     * Creates the initial state of the fragment.
     */
    override fun initUI() {
        layout.setBackgroundColor(Color.parseColor("#F3F7FC"))
        createInputLayout()
    }
}
