/*
 * Builds a full-screen popup that adds one item, or a list of items, to the personal dictionary or
 * to one of its root collections, or starts a new collection with them. The constructor hands the
 * payload to BasePopup, and createContent later splits it into element or elements. Every click
 * handler reads them back through dataForAddRequest, so that split must happen before any row is
 * built. dataType sorts the payload into words or phrases, which decides which collections are
 * listed, how counts are labelled and which shop limit is offered on failure. Each row is a
 * rounded card with a round plus button; pressing it disables touch, shows a loader and calls
 * DictionaryRepository.addItems, whose callbacks restore touch, close this popup and open a
 * follow-up popup.
 */
package app.layouts.popups.words

import android.graphics.Color
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.EvsaTor.DictionaryRepository
import app.layouts.ActivityWeightedView
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.layouts.popups.BasePopup
import app.layouts.popups.CollectionCreatedPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.ShopPopup
import com.puzzleenglish.main.R
import app.billing.AppActions
import app.billing.DeviceInfo
import app.billing.LimitType
import localization.Strings
import app.evsator.CollectionType
import models.DataType
import app.evsator.DictionaryCollectionPreview
import app.evsator.DictionaryFullWord
import app.evsator.DictionaryPhrase
import app.evsator.DictionaryWord
import app.evsator.ExerciseItem
import app.evsator.ExercisePhrase
import app.evsator.TrainingWord
import app.evsator.TranslatePhrase
import app.evsator.WordLessonItem
import app.evsator.WordRecord
import app.callbacks2.AppTypography
import app.callbacks2.addElevation
import app.callbacks2.setCornerRadiusAndColor
import app.ui.util.AbstractDecoder
import views.addItemsWithDefaults

class AddWordPopup : BasePopup {

    /**
     * Set only when the payload is not a List; stays null otherwise.
     */
    private var element: Any? = null
    /**
     * Set in createContent whenever data is a List, even an empty one, and element then stays
     * null. Both are null until createContent runs, so the helpers below see an empty request
     * before that.
     */
    private var elements: List<Any>? = null

    constructor(data: Any) : super(BasePopup.PopupType.SCREEN, data)
    constructor(list: List<Any>) : super(BasePopup.PopupType.SCREEN, list)

    /**
     * Wraps the single element in a one-item list, otherwise falls back to the list, and to an
     * empty list if neither was set. Element would win if both were non-null, but createContent
     * only ever fills one of them.
     */
    private fun dataForAddRequest(): List<Any> {
        element?.let { return listOf(it) }
        return elements ?: emptyList()
    }

    // The type is taken from a random item of the request.
    private fun dataType(): DataType {
        // An empty request makes randomOrNull return null, and the else branch then gives WORD.
        // Each call draws again, so for a list mixing words and phrases, separate calls may return
        // different types.
        return when (dataForAddRequest().randomOrNull()) {
            is DictionaryWord -> DataType.WORD
            is DictionaryPhrase -> DataType.PHRASE
            is DictionaryFullWord -> DataType.WORD
            is WordRecord -> DataType.WORD
            is WordLessonItem -> DataType.WORD
            is ExerciseItem -> DataType.WORD
            is TrainingWord -> DataType.WORD
            is TranslatePhrase -> DataType.PHRASE
            is ExercisePhrase -> DataType.PHRASE
            else -> DataType.WORD
        }
    }

    /**
     * True when at least one item of the request is missing from the dictionary according to
     * containsItem. With a single element it is just the negation of that one check. For a list of
     * three items where only the third is missing, find stops at the third and the result is true.
     * A missing or empty list yields false.
     */
    private fun showAddToDictionaryButton(): Boolean {
        if (element != null) {
            return !DictionaryRepository.instance.containsItem(element!!)
        }
        if (elements != null) {
            elements?.find { !DictionaryRepository.instance.containsItem(it) } ?.let { return true }
        }
        return false
    }

    /**
     * Must store the payload before building any row, because the rows and their click handlers
     * read element and elements.
     */
    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)

        // The as? cast matches any List whatever its element type. A list payload therefore goes
        // to elements, and any other payload goes to element.
        val list = data as? List<Any>
        elements = list
        if (list == null) {
            element = data
        }

        // The top bar is added to container before the scroll view. Both get their vertical
        // placement from the ConstraintSet at the end of this method.
        val topLayout = createTopLayout(container)

        val scrollView = ScrollContainer().apply {
            container.addView(this)
        }

        val verticalLayout = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Turning clipping off lets the cards inside this column draw beyond its bounds.
            clipChildren = false

            scrollView.addView(this)
        }

        // Rows are collected in display order: the new-collection card first, then My Dictionary
        // when shown, then one card per root collection.
        val childLayouts = ArrayList<LineContainerLayout>()

        childLayouts.add(createNewCollectionLayout(verticalLayout))

        // The My Dictionary card is left out when every item of the request is already in the
        // dictionary.
        if (showAddToDictionaryButton()) {
            childLayouts.add(createAddToDictionaryLayout(verticalLayout))
        }

        // Create layouts for the root collections of the matching type.
        when (dataType()) {
            DataType.WORD -> {
                // A null collection list adds no rows. Only root collections get a card, in the
                // order the repository holds them.
                DictionaryRepository.instance.pendingWords?.let { collections ->
                    collections
                        .filter { it.isRoot() }
                        .forEach { childLayouts.add(createCollectionLayout(verticalLayout, it)) }
                }
            }

            DataType.PHRASE -> {
                DictionaryRepository.instance.pendingPhrases?.let { collections ->
                    collections
                        .filter { it.isRoot() }
                        .forEach { childLayouts.add(createCollectionLayout(verticalLayout, it)) }
                }
            }
        }

        // Hands the collected cards and verticalLayout to addItemsWithDefaults, with the same
        // scaled(10) value for the three numeric arguments.
        addItemsWithDefaults(
            childLayouts,
            verticalLayout,
            null,
            AppTypography.scaled(10),
            AppTypography.scaled(10),
            AppTypography.scaled(10),
            null
        )

        ConstraintSet().apply {
            clone(container)

            // Top bar
            connect(topLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)

            // Scroll view
            connect(scrollView.id, ConstraintSet.TOP, topLayout.id, ConstraintSet.BOTTOM)
            // Pinning the scroll view between the bar's bottom and the parent's bottom, with
            // height 0 meaning match constraints, makes it fill the remaining space and scroll
            // when the cards overflow.
            connect(scrollView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constrainHeight(scrollView.id, 0)

        }.applyTo(container)
    }

    /**
     * Builds the fixed-height bar: a close button at the start edge, a title centred on the whole
     * bar rather than on the space after the button, and a thin bottom line.
     */
    private fun createTopLayout(parent: LineContainerLayout): LineContainerLayout {
        val closeButtonWidth = AppTypography.scaled(64)
        val barHeight = AppTypography.scaled(44)

        val topLayout = LineContainerLayout(height = barHeight).apply {
            parent.addView(this)
        }

        val closeButton = LineContainerLayout(closeButtonWidth, barHeight).apply {
            // Closing from here adds nothing and opens no follow-up popup.
            setOnClickListener { closePopup() }
            topLayout.addView(this)
        }
        val closeIcon = CachedImageView(R.drawable.ic_close_navigation_panel, true).apply {
            closeButton.addView(this)
        }
        AbstractDecoder.constrainTopAndBottom(closeButton, closeIcon)

        // Title
        val title = StyledTextView(Strings.text("add_to_dictionary")).apply {
            textSize = 17f
            setTextColor(Color.parseColor("#111111"))
            topLayout.addView(this)
        }

        ConstraintSet().apply {
            clone(topLayout)

            connect(closeButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(closeButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            centerHorizontally(title.id, 0)
            centerVertically(title.id, 0)

        }.applyTo(topLayout)

        topLayout.addBottomLine(Color.parseColor("#DEDEDE"))

        return topLayout
    }

    /**
     * Builds the first card, which is tinted instead of elevated. For premium users its plus
     * button opens CreateCollectionPopup, passing the current request as the items for the new
     * collection. Other users get the shop with the DICTIONARY limit, and this popup stays open.
     */
    private fun createNewCollectionLayout(parent: LineContainerLayout): LineContainerLayout {
        val layout = createBaseContainer(parent).apply {
            setCornerRadiusAndColor(AppTypography.textScale, Color.parseColor("#F3F7FC"))
        }

        val plusButton = addPlusButton(layout)
        plusButton.setOnClickListener {
            if (AbstractDecoder.getConfig().userInfo.isPremium()) {

                // The collection type follows dataType, so a phrase request creates a PHRASES
                // collection.
                val collectionType = when (dataType()) {
                    DataType.WORD -> CollectionType.WORDS
                    DataType.PHRASE -> CollectionType.PHRASES
                }

                PopupManager_getInstance().showPopup(
                    CreateCollectionPopup(
                        CreateCollectionPopup.Data(
                            collectionType,
                            null,
                            dataForAddRequest()
                        )
                    ))

                // Closed only after the creation popup is shown, so that popup takes this one's
                // place.
                closePopup()
            } else {
                PopupManager_getInstance().showPopup(ShopPopup(LimitType.DICTIONARY))
            }
        }

        val collectionName = StyledTextView(Strings.text("create_new_collection")).apply {
            textSize = 16f
            setTextColor(Color.parseColor("#111111"))
            layout.addView(this)
        }

        ConstraintSet().apply {
            clone(layout)

            connect(
                collectionName.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                if (DeviceInfo.isTablet) AppTypography.scaled(22) else AppTypography.defaultSpacing
            )
            connect(
                collectionName.id,
                ConstraintSet.END,
                plusButton.id,
                ConstraintSet.START,
                AppTypography.defaultSpacing
            )
            // Width 0 with start and end constraints makes the label span from the start margin to
            // just before the plus button, so it never runs under the button; tablets get a wider
            // start margin.
            constrainWidth(collectionName.id, 0)
            centerVertically(collectionName.id, 0)

        }.applyTo(layout)

        return layout
    }

    /**
     * Builds the My Dictionary card, which exists only when showAddToDictionaryButton is true. Its
     * plus button sends the whole request to addItems with null as the last argument, where
     * collection cards pass their inDictionaryId.
     */
    private fun createAddToDictionaryLayout(parent: LineContainerLayout): LineContainerLayout {
        val layout = createBaseContainer(parent).apply {
            setCornerRadiusAndColor(AppTypography.textScale, Color.parseColor("#FFFFFF"))
            addElevation()
        }

        val plusButton = addPlusButton(layout)
        plusButton.setOnClickListener {
            // Display a loader to communicate to the user that something is going on.
            AppActions.activity?.touchEnabled = false
            showLoader()

            // Both callbacks re-enable touch before anything else, since it was switched off for
            // the whole activity just above. On success, removing the loader, closing and the
            // confirmation run inside weakCallback. On failure they run directly and the shop
            // opens instead.
            DictionaryRepository.instance.addItems(
                dataForAddRequest(),
                {
                    AppActions.activity?.touchEnabled = true
                    weakCallback {
                        removeLoader()
                        closePopup()

                        // dataType is evaluated again here, at callback time, to choose the
                        // wording of the DICTIONARY_UPDATED confirmation.
                        val isPhrase = dataType() == DataType.PHRASE
                        PopupManager_getInstance().showPopup(
                            CollectionCreatedPopup(
                                CollectionCreatedPopup.Data(CollectionCreatedPopup.Type.DICTIONARY_UPDATED, isPhrase)
                            )
                        )
                    }.invoke()
                },
                {
                    AppActions.activity?.touchEnabled = true
                    removeLoader()
                    closePopup()

                    // A word request maps to DICT_ADD_WORD, and anything else maps to
                    // DICT_ADD_PHRASE.
                    val limitType = if (dataType() == DataType.WORD) LimitType.DICT_ADD_WORD else LimitType.DICT_ADD_PHRASE

                    PopupManager_getInstance().showPopup(ShopPopup(limitType))
                },
                null
            )
        }

        val collectionName = StyledTextView(Strings.text("my_dictionary")).apply {
            textSize = 16f
            setTextColor(Color.parseColor("#111111"))
            layout.addView(this)
        }

        // Collection count
        val text = when (dataType()) {
            DataType.WORD -> {
                val count = DictionaryRepository.instance.trainingData?.completedCount ?: 0
                // Strings.plural picks the word form for the count, so the label reads as the
                // number, a space, then that form.
                count.toString() + " " + Strings.plural(count, "words_plural")
            }
            DataType.PHRASE -> {
                val count = DictionaryRepository.instance.trainingData?.totalCount ?: 0
                count.toString() + " " + Strings.plural(count, "phrases_plural")
            }
        }
        val collectionCount = StyledTextView(text).apply {
            textSize = 14f
            setTextColor(Color.parseColor("#878787"))
            layout.addView(this)
        }

        // This view is the card's vertical split point: the name sits 2 scaled units above it and
        // the count 2 scaled units below it.
        val divider = ActivityWeightedView(0.5f).apply {
            layout.addView(this)
        }

        ConstraintSet().apply {
            clone(layout)

            // Collection name
            connect(
                collectionName.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                if (DeviceInfo.isTablet) AppTypography.scaled(22) else AppTypography.defaultSpacing
            )
            connect(
                collectionName.id,
                ConstraintSet.END,
                plusButton.id,
                ConstraintSet.START,
                AppTypography.defaultSpacing
            )
            connect(
                collectionName.id,
                ConstraintSet.BOTTOM,
                divider.id,
                ConstraintSet.TOP,
                AppTypography.scaled(2)
            )
            // Width 0 lets the name span from the start margin to the plus button. The count then
            // copies those start and end edges, so both texts share one column.
            constrainWidth(collectionName.id, 0)

            // Collection count
            connect(collectionCount.id, ConstraintSet.START, collectionName.id, ConstraintSet.START)
            connect(collectionCount.id, ConstraintSet.END, collectionName.id, ConstraintSet.END)
            connect(
                collectionCount.id,
                ConstraintSet.TOP,
                divider.id,
                ConstraintSet.BOTTOM,
                AppTypography.scaled(2)
            )
            constrainWidth(collectionCount.id, 0)

        }.applyTo(layout)

        return layout
    }

    /**
     * Builds one card per root collection. Its plus button adds the request to the collection
     * given by inDictionaryId. The success callback then compares collection.count before and
     * after to choose which confirmation to show.
     */
    private fun createCollectionLayout(parent: LineContainerLayout, collection: DictionaryCollectionPreview): LineContainerLayout {
        val layout = createBaseContainer(parent).apply {
            setCornerRadiusAndColor(AppTypography.textScale, Color.parseColor("#FFFFFF"))
            addElevation()
        }

        val plusButton = addPlusButton(layout)
        plusButton.setOnClickListener {
            // Captured before the request. The success callback reads collection.count again, so a
            // change is reported only if addItems updates this same preview object.
            val collectionBefore = collection.count

            // Display a loader to communicate to the user that something is going on.
            AppActions.activity?.touchEnabled = false
            showLoader()

            DictionaryRepository.instance.addItems(
                dataForAddRequest(),
                {
                    AppActions.activity?.touchEnabled = true
                    weakCallback {
                        removeLoader()
                        closePopup()

                        val isPhrase = dataType() == DataType.PHRASE
                        // Example: a count of 12 before and 14 after gives COLLECTION_UPDATED,
                        // while 12 and 12 gives COLLECTION_NOT_UPDATED.
                        val type = if (collection.count != collectionBefore) {
                            CollectionCreatedPopup.Type.COLLECTION_UPDATED
                        } else {
                            CollectionCreatedPopup.Type.COLLECTION_NOT_UPDATED
                        }
                        PopupManager_getInstance().showPopup(
                            CollectionCreatedPopup(CollectionCreatedPopup.Data(type, isPhrase))
                        )
                    }.invoke()
                },
                {
                    AppActions.activity?.touchEnabled = true
                    removeLoader()
                    closePopup()

                    // Failure here always offers the DICTIONARY limit, unlike the My Dictionary
                    // card, which picks a word or phrase limit.
                    PopupManager_getInstance().showPopup(ShopPopup(LimitType.DICTIONARY))
                },
                collection.inDictionaryId
            )
        }

        // Collection image
        val collectionImage = CachedImageView(AbstractDecoder.getCollectionIconRes(collection.image ?: "")).apply {
            setCornerRadiusAndColor(AppTypography.textScale, Color.parseColor("#F3F7FC"))
            layout.addView(this)
        }

        // Collection name
        val collectionName = StyledTextView(collection.getCapitalizedTitle()).apply {
            textSize = 16f
            setTextColor(Color.parseColor("#111111"))
            layout.addView(this)
        }

        // Collection count
        val count = collection.count
        // Uses the preview's own count for both words and phrases; only the plural key differs.
        val text = when (dataType()) {
            DataType.WORD -> count.toString() + " " + Strings.plural(count, "words_plural")
            DataType.PHRASE -> count.toString() + " " + Strings.plural(count, "phrases_plural")
        }
        val collectionCount = StyledTextView(text).apply {
            textSize = 14f
            setTextColor(Color.parseColor("#878787"))
            layout.addView(this)
        }

        val divider = ActivityWeightedView(0.5f).apply {
            layout.addView(this)
        }

        ConstraintSet().apply {
            clone(layout)

            // Collection image
            connect(collectionImage.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(6))
            connect(collectionImage.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(6))
            connect(collectionImage.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(6))
            // With width and height 0 plus a 1:1 ratio, the image becomes a square as tall as the
            // card minus 6 scaled units at top and bottom, inset 6 units from the start.
            constrainWidth(collectionImage.id, 0)
            constrainHeight(collectionImage.id, 0)
            setDimensionRatio(collectionImage.id, "1:1")

            // Collection name
            connect(
                collectionName.id,
                ConstraintSet.START,
                collectionImage.id,
                ConstraintSet.END,
                AppTypography.defaultSpacing
            )
            connect(
                collectionName.id,
                ConstraintSet.END,
                plusButton.id,
                ConstraintSet.START,
                AppTypography.defaultSpacing
            )
            connect(
                collectionName.id,
                ConstraintSet.BOTTOM,
                divider.id,
                ConstraintSet.TOP,
                AppTypography.scaled(2)
            )
            constrainWidth(collectionName.id, 0)

            // Collection count
            connect(collectionCount.id, ConstraintSet.START, collectionName.id, ConstraintSet.START)
            connect(collectionCount.id, ConstraintSet.END, collectionName.id, ConstraintSet.END)
            connect(
                collectionCount.id,
                ConstraintSet.TOP,
                divider.id,
                ConstraintSet.BOTTOM,
                AppTypography.scaled(2)
            )
            constrainWidth(collectionCount.id, 0)

        }.applyTo(layout)

        return layout
    }

    /**
     * Adds a card of height scaled(92) to parent. It spans the parent's width with columnSpacing
     * on both sides, and width 0 makes it stretch between those margins.
     */
    private fun createBaseContainer(parent: LineContainerLayout): LineContainerLayout {
        val baseContainer = LineContainerLayout(height = AppTypography.scaled(92))
        parent.addView(baseContainer)

        // Constraints
        ConstraintSet().apply {
            // Cloning the parent carries over the constraints already set on its other children,
            // so applying this set adds the new card's constraints without dropping theirs.
            clone(parent)

            connect(baseContainer.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.columnSpacing)
            connect(baseContainer.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.columnSpacing)
            constrainWidth(baseContainer.id, 0)

        }.applyTo(parent)

        return baseContainer
    }

    /**
     * Adds a round plus button to the card's end edge, centred vertically, and returns it so the
     * caller can attach the click handler. A corner radius of half the width turns the 48-unit
     * square into a circle.
     */
    private fun addPlusButton(parent: LineContainerLayout): LineContainerLayout {
        val plusButtonWidth = AppTypography.scaled(48)

        val plusButton = LineContainerLayout(plusButtonWidth, plusButtonWidth).apply {
            setCornerRadiusAndColor(plusButtonWidth / 2f, Color.parseColor("#FFFFFF"))
            addElevation()
            parent.addView(this)
        }

        val plusIcon = CachedImageView(R.drawable.pe_ic_plus, true).apply {
            setColorFilter(Color.parseColor("#3E59B9"))
            plusButton.addView(this)
        }
        AbstractDecoder.constrainTopAndBottom(plusButton, plusIcon)

        ConstraintSet().apply {
            // Callers clone the card again for their own constraints afterwards, so the end and
            // centring constraints set here stay in place.
            clone(parent)

            connect(
                plusButton.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                if (DeviceInfo.isTablet) AppTypography.scaled(22) else AppTypography.defaultSpacing
            )
            centerVertically(plusButton.id, 0)

        }.applyTo(parent)

        return plusButton
    }
}
