/*
 * Shows a full-screen popup that either creates a new word or phrase collection or renames an
 * existing one. createContent builds the name field with its error label, a scrollable grid of
 * fifteen poster icons in five rows of three, and a create or save button, then positions them
 * with ConstraintSets once the views exist. Tapping an icon stores its drawable id in
 * selectedImageResId. In create mode, saving checks the name and poster, blocks touch, shows a
 * loader and hands a CollectionCreator to PlayerHolder.checkLimit, and every one of the three
 * callbacks re-enables touch and removes the loader. In edit mode, saving posts the new title,
 * updates the local copies and pops the back stack.
 */
package app.layouts.popups.words

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.EvsaTor.DictionaryRepository
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.layouts.ValidatedEditText
import app.layouts.CachedImageView
import app.layouts.popups.BasePopup
import app.layouts.popups.CollectionCreatedPopup
import app.layouts.popups.ShopPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.evsator.CollectionCreator
import app.evsator.CollectionType
import app.evsator.DictionaryCollectionPreview
import app.evsator.Phrase
import app.evsator.SourceKind
import app.billing.AppActions
import app.billing.LimitType
import app.api.ApiClient
import constraints.constrainTopAndBottom
import player.PlayerHolder
import com.puzzleenglish.main.R
import network.RequestParams
import localization.Strings

class CreateCollectionPopup(data: Data): BasePopup(BasePopup.PopupType.SCREEN, data) {
    /**
     * type picks phrases or words in create mode, a non-null collectionForEdit switches the popup
     * to edit mode, and elementsForAdd, when present, is added to the new collection after it is
     * created.
     */
    data class Data(
        val type: CollectionType,
        val collectionForEdit: Phrase?,
        val elementsForAdd: List<Any>?
    )
    /**
     * Set in createContent before any other use; onSaveClicked reads it to decide between a
     * private phrases collection and a words collection.
     */
    private lateinit var type: CollectionType
    /**
     * When non-null, it decides the top title, the button label and which branch onSaveClicked
     * takes.
     */
    private var collectionForEdit: Phrase? = null

    /**
     * The poster prompt: onSaveClicked turns it red when no icon is chosen, and onIconSelected
     * sets it back to the dark color.
     */
    private var titleLbl: StyledTextView? = null
    private var errorLbl: StyledTextView? = null
    /**
     * Holds every icon cell across all rows, so that a new selection can reset the background of
     * all the others.
     */
    private lateinit var buttons: MutableList<LineContainerLayout>
    /**
     * Stays null until the user taps an icon; create mode will not save while it is null.
     */
    private var selectedImageResId: Int? = null
    private var editText: ValidatedEditText? = null
    private var elementsForAdd: List<Any>? = null

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)

        // The data passed to the constructor must be a Data instance, otherwise this cast throws.
        val popupData = data as Data
        this.type = popupData.type
        this.collectionForEdit = popupData.collectionForEdit
        this.elementsForAdd = popupData.elementsForAdd
        // Reset before the rows are built, because createRowLayout appends each icon cell to it.
        this.buttons = mutableListOf()

        // This runs after collectionForEdit is assigned, because createTopLayout reads that field
        // to choose its title.
        val topBar = createTopLayout(container)

        val editTextContainer = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)

        container.addView(editTextContainer)
        val editText = ValidatedEditText()
        this.editText = editText
        editText.textSize = 16f
        editText.maxLines = 1
        editText.hint = Strings.getString("collection_name")
        editText.setPaddingRelative(AppTypography.getColumnSpacing(), 0, AppTypography.getColumnSpacing(), 0)
        editText.setTextColor(Color.parseColor("#111111"))
        editText.setHintTextColor(Color.parseColor("#878787"))
        editText.setNeutralBorder()

        editText.setOnFocusStartCallback(::onEditFocusGained)
        editText.setOnFocusEndCallback(::onEditFocusLost)
        // Any edit hides the error message and replaces the red error border with the focus
        // border.
        editText.setOnTextChanged(::hideErrorLabel)

        editTextContainer.addView(editText)

        val errorLabel = StyledTextView()
        this.errorLbl = errorLabel
        errorLabel.textSize = 12f
        // Stays hidden until onSaveClicked finds a problem with the name.
        errorLabel.visibility = View.GONE
        errorLabel.setTextColor(Color.parseColor("#E34034"))

        editTextContainer.addView(errorLabel)

        // show the collection title with its first letter in upper case
        this.collectionForEdit?.let {
            // Save reads the title back from this field, so renaming a collection called travel
            // without typing anything stores Travel.
            this.editText?.setText(it.note.replaceFirstChar { char ->
                if (char.isLowerCase()) char.titlecase() else char.toString()
            })
        }

        val scrollContainer = ScrollContainer()
        container.addView(scrollContainer)

        val iconsContainer = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        scrollContainer.addView(iconsContainer)

        // The label is create for a new collection and save when editing.
        val button = LabeledButtonView(buttonText =
        Strings.getString(if (this.collectionForEdit == null) "create" else "save")
        )
        button.setButtonTapCallback(::onSaveClicked)
        container.addView(button)

        // clone copies the constraints of children already added, so the edit text and error label
        // must be in the container before this runs.
        val editTextConstraints = ConstraintSet()
        editTextConstraints.clone(editTextContainer)
        editTextConstraints.applyEditTextConstraints()
        editTextConstraints.applyTo(editTextContainer)

        val layoutConstraints = ConstraintSet()
        layoutConstraints.clone(container)
        // Stacks the top bar, the name field, the icon scroll area and the button from top to
        // bottom.
        layoutConstraints.applyLayoutConstraints(topBar, editTextContainer, scrollContainer, button)
        layoutConstraints.applyTo(container)

        val titleLabel = StyledTextView(
            Strings.getString("collection_select_poster"),
            FontWeight.MEDIUM
        )
        this.titleLbl = titleLabel
        titleLabel.textSize = 16f
        titleLabel.textAlignment = View.TEXT_ALIGNMENT_CENTER
        titleLabel.setTextColor(Color.parseColor("#111111"))
        iconsContainer.addView(titleLabel)

        // Each inner list becomes one row of three icons, and the same drawable ids are mapped to
        // poster names in onSaveClicked.
        val rowsData = listOf(
            listOf(R.drawable.ic_collection_icon_1, R.drawable.ic_collection_icon_2, R.drawable.ic_collection_icon_3),
            listOf(R.drawable.ic_collection_icon_4, R.drawable.ic_collection_icon_5, R.drawable.ic_collection_icon_6),
            listOf(R.drawable.ic_collection_icon_7, R.drawable.ic_collection_icon_8, R.drawable.ic_collection_icon_9),
            listOf(R.drawable.ic_collection_icon_10, R.drawable.ic_collection_icon_11, R.drawable.ic_collection_icon_12),
            listOf(R.drawable.ic_collection_icon_13, R.drawable.ic_collection_icon_14, R.drawable.ic_collection_icon_15),
            )

        val rowIds = mutableListOf<Int>()
        // Each row is added and constrained as it is built, and its id is kept so the rows can be
        // chained below the title.
        for (rowData in rowsData) {
            val row = createRowLayout(iconsContainer, rowData)
            rowIds.addAll(listOf(row.id))
        }

        val rows = rowIds.toIntArray()
        val titleConstraints = ConstraintSet()
        titleConstraints.clone(iconsContainer)
        // This runs only after all rows exist, since the vertical chain needs every row id.
        titleConstraints.applyTitleConstraints(rows)
        titleConstraints.applyTo(iconsContainer)
    }

    /**
     * Makes the popup window focusable while the field is being edited and calls update so the
     * change takes effect, then asks for focus again after a delay.
     */
    private fun onEditFocusGained() {
        popupWindow?.isFocusable = true
        popupWindow?.update()
        editText?.requestFocusDelayed()
        editText?.setFocusBorder()
    }

    /**
     * Clears the window's focusable flag again and restores the neutral border.
     */
    private fun onEditFocusLost() {
        popupWindow?.isFocusable = false
        popupWindow?.update()
        editText?.setNeutralBorder()
    }

    private fun hideErrorLabel() {
        editText?.setFocusBorder()
        errorLbl?.visibility = View.GONE
    }

    /**
     * Create and edit modes are validated separately: create mode shows messages, while edit mode
     * only acts when the name is long enough.
     */
    private fun onSaveClicked() {
        val collectionForEdit = this.collectionForEdit
        if (collectionForEdit == null) {
            val editText = this.editText
            val collectionName = editText?.text.toString().trim()
            val imageRes = selectedImageResId

            // The name check and the poster check run independently, so two characters with no
            // icon gives both the min-3 message and a red poster prompt at the same time.
            if (collectionName.isEmpty()) {
                editText?.setErrorBorder()
                errorLbl?.text = Strings.getString("enter_collection_title")
                errorLbl?.visibility = View.VISIBLE
            } else if (collectionName.length <= 2) {
                editText?.setErrorBorder()
                errorLbl?.text = Strings.getString("error_min_3_length")
                errorLbl?.visibility = View.VISIBLE
            }
            if (imageRes == null) {
                titleLbl?.setTextColor(Color.parseColor("#E34034"))
            }

            // Trimming runs before this check, so a name typed as "  ab  " counts as two
            // characters and is refused.
            if (collectionName.length > 2 && imageRes != null) {
                this.editText?.clearFocus()
                // Phrase collections are created as private and word collections as not private;
                // this flag also picks the limit kind and the popup shown later.
                val isPrivate: Boolean = type == CollectionType.PHRASES
                // Turns the chosen drawable into the poster name sent with the request; the order
                // matches rowsData.
                val imageName: String = when (imageRes) {
                    R.drawable.ic_collection_icon_1 -> "find"
                    R.drawable.ic_collection_icon_2 -> "rocket"
                    R.drawable.ic_collection_icon_3 -> "abc"
                    R.drawable.ic_collection_icon_4 -> "mountains"
                    R.drawable.ic_collection_icon_5 -> "hat"
                    R.drawable.ic_collection_icon_6 -> "horse"
                    R.drawable.ic_collection_icon_7 -> "chat"
                    R.drawable.ic_collection_icon_8 -> "scroll"
                    R.drawable.ic_collection_icon_9 -> "diamond"
                    R.drawable.ic_collection_icon_10 -> "copybook"
                    R.drawable.ic_collection_icon_11 -> "clock"
                    R.drawable.ic_collection_icon_12 -> "truck"
                    R.drawable.ic_collection_icon_13 -> "travelling"
                    R.drawable.ic_collection_icon_14 -> "tv"
                    R.drawable.ic_collection_icon_15 -> "job"
                    else -> "newbie"
                }
                // Touch stays disabled and the loader stays visible until one of the three
                // callbacks below runs.
                AppActions.activity?.touchEnabled = false
                this.showLoader()

                val repository = DictionaryRepository
                // Zero when no elements were passed in.
                val elementsCount = elementsForAdd?.size ?: 0
                // All three callbacks go through weakCallback; the success callback also passes
                // isPrivate on so the confirmation popup can tell phrases from words.
                val callback = weakCallback { collectionPreview: DictionaryCollectionPreview ->
                    onCollectionCreated(isPrivate, collectionPreview)
                }
                val errorCallback = weakCallback(::onCreateFailed)
                val limitCallback = weakCallback(::onShowLimitPopup)

                val sourceKind = if (isPrivate) SourceKind.CREATE_PHRASES_COLLECTION
                else SourceKind.CREATE_WORDS_COLLECTION

                // checkLimit receives the CollectionCreator along with the limit and error
                // callbacks, so whether it creates the collection or shows the shop depends on the
                // limit check.
                PlayerHolder.checkLimit(sourceKind, CollectionCreator(limitCallback, collectionName, isPrivate, imageName, elementsCount, repository, callback, errorCallback), errorCallback)
            }
        } else {
            // Edit mode trims the name and needs at least three characters, as create mode does.
            val collectionName = editText?.text.toString().trim()
            // With fewer than three characters after trimming, nothing happens and the popup stays
            // open with no message.
            if (collectionName.length > 2) {
                editText?.clearFocus()

                val repository = DictionaryRepository
                // In edit mode the phrase-or-word choice comes from the collection's usesItems,
                // not from type.
                val isPhrase = collectionForEdit.usesItems
                val dictionaryId = collectionForEdit.source

                // Without a source id no request is sent and no local data changes, but the back
                // stack is still popped below.
                if (dictionaryId != null) {
                    val params = RequestParams(1)
                    // The item=phrases parameter is added only for phrase collections; the set id
                    // and changeSet go with both kinds.
                    if (isPhrase) {
                        params.add("item", "phrases")
                    }
                    params.add("set", dictionaryId)
                    params.add("changeSet", "1")

                    // The form body carries the set id and the new title for the
                    // change-my-dictionary request.
                    val data: List<Pair<String, String>> = listOf(
                        Pair("idSet", dictionaryId),
                        Pair("newTitle", collectionName),
                        Pair("for_dictionary_change", "true"),
                        Pair("ajax_action", "ajax_pe_edit_set_dictionary")
                    )

                    // The title is changed in memory before the request is sent, and the empty
                    // response lambda means a failed request does not undo it.
                    collectionForEdit.note = collectionName

                    val currentItems =
                    if (isPhrase) repository.pendingPhrases
                    else repository.pendingWords

                    // Also renames the matching entry in the repository's pending list, matched by
                    // dictionary id, if there is one.
                    val collectionCopy = currentItems?.find { it.inDictionaryId == dictionaryId }
                    collectionCopy?.let {
                        it.titleRu = collectionName
                    }

                    ApiClient().postList("/change-my-dictionary", params, data) {}
                    // Observers are notified right after the request is started, not when it
                    // completes.
                    repository.stateLock.notifyObservers()
                }

                // Edit mode leaves by popping the back stack inclusively rather than through
                // closePopup.
                AppActions.activity?.supportFragmentManager?.let { Strings.popBackStack(it, inclusive = true) }
            }
        }
    }

    /**
     * Runs on success: restores touch and removes the loader, adds any pending elements to the new
     * collection by its inDictionaryId, shows the confirmation popup and closes this one.
     */
    private fun onCollectionCreated(isPhrase: Boolean, collectionPreview: DictionaryCollectionPreview) {
        AppActions.activity?.touchEnabled = true
        this.removeLoader()
        this.elementsForAdd?.let {
            DictionaryRepository.addItems(it, {}, {}, collectionPreview.inDictionaryId)
        }

        // The confirmation says the collection is empty only when no elements were passed in; an
        // empty list still counts as having elements.
        val type =
        (if (this.elementsForAdd == null) CollectionCreatedPopup.Type.EMPTY_COLLECTION_CREATED
        else CollectionCreatedPopup.Type.COLLECTION_CREATED)

        PopupManager_getInstance().showPopup(CollectionCreatedPopup(CollectionCreatedPopup.Data(type, isPhrase)))
        closePopup()
    }

    /**
     * Only undoes the loading state; the popup stays open so the user can try again.
     */
    private fun onCreateFailed() {
        AppActions.activity?.touchEnabled = true
        this.removeLoader()
    }

    /**
     * Undoes the loading state and opens the shop popup for the dictionary limit on top of this
     * one.
     */
    private fun onShowLimitPopup() {
        AppActions.activity?.touchEnabled = true
        this.removeLoader()
        PopupManager_getInstance().showPopup(ShopPopup(LimitType.DICTIONARY))
    }

    /**
     * Sides use ConstraintSet values: 3 is top, 4 bottom, 6 start, 7 end. Both views must already
     * exist, since the !! calls throw otherwise. The field spans the container with a 24-unit
     * scaled inset on both sides and a height of 48 scaled, and the error label sits 6 units below
     * it at the same width.
     */
    private fun ConstraintSet.applyEditTextConstraints() {
        val editText = editText!!
        connect(editText.id, 6, ConstraintSet.PARENT_ID, 6, AppTypography.scaled(24))
        connect(editText.id, 7, ConstraintSet.PARENT_ID, 7, AppTypography.scaled(24))
        connect(editText.id, 3, ConstraintSet.PARENT_ID, 3)

        constrainWidth(editText.id, ConstraintSet.MATCH_CONSTRAINT)
        constrainHeight(editText.id, AppTypography.scaled(48))

        val errorLbl = errorLbl!!
        connect(errorLbl.id, 6, editText.id, 6)
        connect(errorLbl.id, 7, editText.id, 7)
        connect(errorLbl.id, 3, editText.id, 4, AppTypography.scaled(6))

        constrainWidth(errorLbl.id, ConstraintSet.MATCH_CONSTRAINT)
        constrainHeight(errorLbl.id, ConstraintSet.WRAP_CONTENT)
    }

    private fun ConstraintSet.applyLayoutConstraints(topBar: LineContainerLayout, editTextContainer: LineContainerLayout,
                                                     scrollContainer: ScrollContainer, button: LabeledButtonView) {
        connect(topBar.id, 3, ConstraintSet.PARENT_ID, 3)


        connect(editTextContainer.id, 6, ConstraintSet.PARENT_ID, 6)
        connect(editTextContainer.id, 7, ConstraintSet.PARENT_ID, 7)
        connect(editTextContainer.id, 3, topBar.id, 4, AppTypography.scaled(24))

        constrainWidth(editTextContainer.id, ConstraintSet.MATCH_CONSTRAINT)
        constrainHeight(editTextContainer.id, ConstraintSet.WRAP_CONTENT)

        connect(scrollContainer.id, 3, editTextContainer.id, 4, AppTypography.scaled(24))
        connect(scrollContainer.id, 4, button.id, 3)

        // A height of 0 is MATCH_CONSTRAINT, so the scroll area takes all the space left between
        // the name field and the button.
        constrainHeight(scrollContainer.id, 0)

        connect(button.id, 4, ConstraintSet.PARENT_ID, 4)
    }

    private fun ConstraintSet.applyTitleConstraints(rows: IntArray) {
        val titleLbl = titleLbl!!
        connect(titleLbl.id, 6, ConstraintSet.PARENT_ID, 6, AppTypography.scaled(24))
        connect(titleLbl.id, 7, ConstraintSet.PARENT_ID, 7, AppTypography.scaled(24))
        connect(titleLbl.id, 3, ConstraintSet.PARENT_ID, 3)

        constrainWidth(titleLbl.id, ConstraintSet.MATCH_CONSTRAINT)
        constrainHeight(titleLbl.id, ConstraintSet.WRAP_CONTENT)

        // The rows form a spread chain from the title's bottom edge to the container's bottom; the
        // first and last rows get column-spacing margins.
        createVerticalChain(titleLbl.id, 4, 0, 4, rows, null, 0)

        setMargin(rows.first(), 3, AppTypography.getColumnSpacing())
        setMargin(rows.last(), 4, AppTypography.getColumnSpacing())
    }

    /**
     * Adds one row to the icons container, fills it with one square cell per drawable id, and
     * chains the cells across the row.
     */
    private fun createRowLayout(iconsContainer: LineContainerLayout, rowData: List<Int>): LineContainerLayout {
        val row = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        iconsContainer.addView(row)
        val rowConstraints = ConstraintSet()
        rowConstraints.clone(iconsContainer)
        rowConstraints.applyRowContainerConstraints(row)
        rowConstraints.applyTo(iconsContainer)

        val columnsIds = mutableListOf<Int>()
        for (iconResId in rowData) {
            val iconContainer = LineContainerLayout()
            row.addView(iconContainer)
            // Registered so onIconSelected can reset its background later.
            buttons.add(iconContainer)
            val icon = CachedImageView(iconResId)
            iconContainer.addView(icon)
            val iconConstraints = ConstraintSet()
            iconConstraints.clone(iconContainer)
            iconConstraints.applyIconConstraints(icon)
            iconConstraints.applyTo(iconContainer)
            // Each listener captures its own cell and drawable id.
            iconContainer.setOnClickListener { v -> onIconSelected(iconContainer, iconResId, v) }
            columnsIds.addAll(listOf(iconContainer.id))
        }

        val columns = columnsIds.toIntArray()
        val columnConstraints = ConstraintSet()
        columnConstraints.clone(row)
        columnConstraints.applyRowChildConstraints(columns)
        columnConstraints.applyTo(row)

        return row
    }

    /**
     * Width 0 with start and end set stretches the row across the container, inset by 24 scaled
     * units on each side.
     */
    private fun ConstraintSet.applyRowContainerConstraints(row: LineContainerLayout) {
        connect(row.id, 6, ConstraintSet.PARENT_ID, 6, AppTypography.scaled(24))
        connect(row.id, 7, ConstraintSet.PARENT_ID, 7, AppTypography.scaled(24))
        constrainWidth(row.id, 0)
    }

    private fun ConstraintSet.applyRowChildConstraints(columns: IntArray) {
        // A packed chain from the parent's left edge (side 1) to its right edge (side 2) holds the
        // cells of the row.
        createHorizontalChain(0, 1, 0, 2, columns, null, 2)
        for (columnId in columns) {
            constrainWidth(columnId, 0)
            constrainHeight(columnId, 0)
            // Width and height are both 0 with a 1:1 ratio, so each cell is square and its height
            // follows its chain width.
            setDimensionRatio(columnId, "1:1")
            // Only the gaps between cells get an end margin, so three cells have two gaps.
            if (columnId != columns.last()) {
                setMargin(columnId, 7, AppTypography.getColumnSpacing())
            }
        }
    }

    /**
     * The icon fills its cell minus the column spacing on all four sides.
     */
    private fun ConstraintSet.applyIconConstraints(icon: CachedImageView) {
        connect(icon.id, 6, ConstraintSet.PARENT_ID, 6, AppTypography.getColumnSpacing())
        connect(icon.id, 7, ConstraintSet.PARENT_ID, 7, AppTypography.getColumnSpacing())
        connect(icon.id, 3, ConstraintSet.PARENT_ID, 3, AppTypography.getColumnSpacing())
        connect(icon.id, 4, ConstraintSet.PARENT_ID, 4, AppTypography.getColumnSpacing())
        constrainWidth(icon.id, 0)
        constrainHeight(icon.id, 0)
    }

    /**
     * Resets every cell to white, gives the tapped cell a rounded light background, clears the red
     * poster warning and remembers the drawable id for save.
     */
    private fun onIconSelected(iconContainer: LineContainerLayout, resId: Int, v: View) {
        //deselect others
        for (button in buttons) {
            button.setBackgroundColor(Color.WHITE)
        }

        //show selection
        iconContainer.setCornerRadiusAndColor(AppTypography.getTextScale(), Color.parseColor("#F3F7FC"))
        titleLbl?.setTextColor(Color.parseColor("#111111"))

        //save selected
        selectedImageResId = resId
    }

    /**
     * Builds a 44-unit scaled bar: a 64-unit close button on the start side and a title centered
     * across the full bar width, with a bottom divider line.
     */
    private fun createTopLayout(container: LineContainerLayout): LineContainerLayout {
        val sideSize = AppTypography.scaled(64)
        val containerHeight = AppTypography.scaled(44)
        val topLayout = LineContainerLayout(height = containerHeight)
        container.addView(topLayout)
        val backButton = LineContainerLayout(sideSize, containerHeight)
        backButton.setOnClickListener(::onCloseClicked)
        topLayout.addView(backButton)

        val closeIcon = CachedImageView(R.drawable.ic_close_navigation_panel, true)
        backButton.addView(closeIcon)
        constrainTopAndBottom(backButton, closeIcon)

        // This string key picks the create title or the edit title.
        val resId = if (this.collectionForEdit == null) "create_collection" else "edit_collection"

        val titleLabel =
            StyledTextView(Strings.getString(resId))
        titleLabel.textSize = 17f
        titleLabel.setTextColor(Color.parseColor("#111111"))
        topLayout.addView(titleLabel)
        val topConstraints = ConstraintSet()
        topConstraints.clone(topLayout)
        topConstraints.applyTopTitleConstraints(backButton, titleLabel)
        topConstraints.applyTo(topLayout)

        topLayout.addBottomLine(Color.parseColor("#DEDEDE"))
        return topLayout
    }

    private fun onCloseClicked(v: View) {
        closePopup()
    }

    private fun ConstraintSet.applyTopTitleConstraints(backButton: LineContainerLayout, titleLabel: StyledTextView) {
        connect(backButton.id, 6, ConstraintSet.PARENT_ID, 6)
        connect(backButton.id, 3, ConstraintSet.PARENT_ID, 3)
        // The title is centered on the bar itself, not on the space beside the close button.
        centerHorizontally(titleLabel.id, ConstraintSet.PARENT_ID)
        centerVertically(titleLabel.id, ConstraintSet.PARENT_ID)
    }

    /**
     * Clears focus from the name field before the base class closes the popup.
     */
    override fun closePopup() {
        this.editText?.clearFocus()
        super.closePopup()
    }
}
