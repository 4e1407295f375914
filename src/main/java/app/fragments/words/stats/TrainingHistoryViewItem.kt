/*
 * Builds one list item that shows a titled card of training history entries, with createItem
 * rendering each entry as a row of start time, duration, training kind, mistake count and trained
 * words. initUI splits the history into the first five entries and the rest, builds rows for the
 * first five and stacks them with chainConstraints from the top of the card. The remaining entries
 * stay behind a show-all link until it is tapped, or are built at once when Data.isOpened is
 * already true. The flag lives on the Data object, so a later initUI for the same Data keeps the
 * expanded state.
 */
package app.fragments.words.stats

import android.graphics.Color
import android.text.format.DateFormat
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.CachedImageView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.PERecyclerViewItems.BaseRecyclerViewItem
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.getColumnSpacing
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor
import com.puzzleenglish.main.R
import app.evsator.TrainingHistory
import app.evsator.TrainingType
import localization.Strings.getString as getLocalizedString
import localization.Strings.getPluralString as getPluralizedString
import java.util.Calendar
import java.util.Locale

@Keep
class TrainingHistoryViewItem(data: Any, tapCallback: Any, container: LineContainerLayout?, recyclerView: ItemRecyclerView) : BaseRecyclerViewItem(data, tapCallback, container, recyclerView) {

    init {
        // The item fills the list width and grows in height with its rows.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Color value 0 is fully transparent ARGB; with clipChildren off, children may draw
        // outside the container's bounds.
        container?.setBackgroundColor(0)
        container?.clipChildren = false
    }

    /**
     * Equality and hashing use only history, so two Data objects with the same entries compare
     * equal whatever their isOpened value, and hashCode stays consistent with that.
     */
    class Data(
        val history: List<TrainingHistory>
    ) {
        /**
         * Set to true by the show-all click listener and read by initUI to decide whether entries
         * past the fifth are built at once.
         */
        var isOpened = false

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false
            return this.history == other.history
        }

        override fun hashCode(): Int = history.hashCode()

        /**
         * isOpened is left out of the text as well.
         */
        override fun toString(): String = "Data(history=$history)"
    }

    override fun initUI() {
        // super.initUI runs first, then background and clipping are reset on the item itself.
        super.initUI()
        setBackgroundColor(0)
        clipChildren = false

        val historyData = data as Data
        val history = historyData.history
        // Splits by position: with 7 entries, indexes 0 to 4 go here and 5 to 6 into restItems;
        // with 3 entries restItems is empty.
        val firstFiveItems = history.filterIndexed { index, _ -> index < 5 }
        val restItems = history.filterIndexed { index, _ -> index >= 5 }

        // The title row spans the item's full width (start and end pinned to parent, width
        // MATCH_CONSTRAINT) and holds both the heading and the card.
        val titleRow = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(titleRow)
        val rootConstraints = ConstraintSet()
        rootConstraints.clone(this)
        rootConstraints.connect(titleRow.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        rootConstraints.connect(titleRow.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        rootConstraints.constrainWidth(titleRow.id, ConstraintSet.MATCH_CONSTRAINT)
        rootConstraints.applyTo(this)

        val title = StyledTextView(getLocalizedString("training_history"), FontWeight.MEDIUM)
        title.textSize = 24.0f
        title.setTextColor(Color.parseColor("#111111"))
        titleRow.addView(title)
        // The card holding all entry rows: white, with a scaled corner radius of 12 and an
        // elevation shadow.
        val container = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        container.setCornerRadiusAndColor(scaled(12), Color.WHITE)
        container.addElevation()
        titleRow.addView(container)
        val titleConstraints = ConstraintSet()
        titleConstraints.clone(titleRow)
        // The heading is inset by scaled 8 on both sides and pinned to the top; the card is placed
        // below it with the column spacing as the gap.
        titleConstraints.connect(title.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, scaled(8))
        titleConstraints.connect(title.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, scaled(8))
        titleConstraints.connect(title.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        titleConstraints.constrainWidth(title.id, ConstraintSet.MATCH_CONSTRAINT)
        titleConstraints.constrainHeight(title.id, ConstraintSet.WRAP_CONTENT)
        titleConstraints.connect(container.id, ConstraintSet.TOP, title.id, ConstraintSet.BOTTOM, getColumnSpacing())
        titleConstraints.applyTo(titleRow)

        // Rows are added to the card first and positioned afterwards; their ids are collected so
        // the chain can be built in one pass.
        val containerIds = mutableListOf<Int>()
        for (trainingHistory in firstFiveItems) {
            // Every item except the first one is separated from the previous one by a line
            val item = createItem(container, trainingHistory, trainingHistory != firstFiveItems.first())
            containerIds.add(item.id)
        }
        // Empty when history is empty; then chainConstraints returns at once and, since restItems
        // is also empty, last() below is never reached.
        val containerIdArray = containerIds.toIntArray()
        // Builds rows for the entries past the fifth, each with a divider line, and chains them
        // below the bottom of the fifth row.
        fun showSecond(items: List<TrainingHistory>) {
            val newIds = mutableListOf<Int>()
            for (trainingHistory in items) {
                val newItem = createItem(container, trainingHistory, true)
                newIds.add(newItem.id)
            }
            chainConstraints(container, newIds.toIntArray(), containerIdArray.last(), ConstraintSet.BOTTOM)
        }
        // The first row hangs from the card's top, and each later row hangs from the previous
        // row's bottom.
        chainConstraints(container, containerIdArray, ConstraintSet.PARENT_ID, ConstraintSet.TOP)

        if (restItems.isNotEmpty()) {
            // Already expanded, for example when the list rebinds this Data after the link was
            // tapped, so the extra rows are built straight away and no link is shown.
            if (historyData.isOpened) {
                showSecond(restItems)
            } else {
                val showAll = LineContainerLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Order: record the expanded state on Data, build the extra rows, then remove the
                // link from the card.
                showAll.setOnClickListener {
                    historyData.isOpened = true
                    showSecond(restItems)
                    container.removeView(showAll)
                }
                container.addView(showAll)
                val textView = StyledTextView(getLocalizedString("training_history_show_all"))
                textView.textSize = 18.0f
                textView.setTextColor(Color.parseColor("#3E59B9"))
                showAll.addView(textView)
                // Text and icon share the same tint; the icon sits scaled 6 to the right of the
                // text, and both are centered vertically.
                val icon = CachedImageView(R.drawable.ic_hide, true)
                icon.setColorFilter(Color.parseColor("#3E59B9"))
                showAll.addView(icon)
                val showAllConstraints = ConstraintSet()
                showAllConstraints.clone(showAll)
                showAllConstraints.connect(textView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                showAllConstraints.centerVertically(textView.id, ConstraintSet.PARENT_ID)
                showAllConstraints.connect(icon.id, ConstraintSet.START, textView.id, ConstraintSet.END, scaled(6))
                showAllConstraints.centerVertically(icon.id, ConstraintSet.PARENT_ID)
                showAllConstraints.applyTo(showAll)
                val containerConstraints = ConstraintSet()
                containerConstraints.clone(container)
                // The link sits scaled 24 below the fifth row and scaled 24 above the card's
                // bottom edge, centered horizontally.
                containerConstraints.connect(showAll.id, ConstraintSet.TOP, containerIdArray.last(), ConstraintSet.BOTTOM, scaled(24))
                containerConstraints.connect(showAll.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, scaled(24))
                containerConstraints.centerHorizontally(showAll.id, ConstraintSet.PARENT_ID)
                containerConstraints.applyTo(container)
            }
        }
    }

    companion object {
        /**
         * Builds one entry row, adds it to container before returning it, and lays it out in two
         * columns: date, kind and words label on the left, duration and mistakes on the right,
         * with the words list beside the label. The caller positions the returned row vertically.
         * When line is true a divider is drawn on the row's top edge.
         */
        private fun createItem(
            container: LineContainerLayout,
            item: TrainingHistory,
            line: Boolean
        ): LineContainerLayout {
            val itemContainer = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
            container.addView(itemContainer)
            val endTime = item.endTime
            val startTime = item.startTime
            val trainingCodes = item.codes
            val type = item.type
            val mistakes = item.mistakes


            fun formatTime(timestampInSeconds: Long): String {
                // Создаем экземпляр Calendar
                val calendar = Calendar.getInstance(Locale.ENGLISH)
                // Input is in seconds, so it is multiplied by 1000 for the millisecond field; the
                // calendar uses the default time zone.
                calendar.timeInMillis = timestampInSeconds * 1000

                // Форматируем дату в нужный формат
                return DateFormat.format("dd.MM.yyyy HH:mm", calendar).toString()
            }

            val startDateDate = formatTime(startTime)
            // Start time date text view
            val startDateDateText = StyledTextView(startDateDate)
            startDateDateText.textSize = 14.0f
            startDateDateText.setTextColor(Color.parseColor("#878787"))
            itemContainer.addView(startDateDateText)
            // Duration text view
            val duration = "${(((endTime - startTime).toInt()) / 60) + 1} ${getLocalizedString("personal_plan_minute_short")}"
            val durationText = StyledTextView(duration)
            durationText.textSize = 14.0f
            durationText.setTextColor(Color.parseColor("#878787"))
            itemContainer.addView(durationText)
            // Type text view
            val trainingType = when {
                item.exam != null -> TrainingType.EXAM
                type == "new_words" -> TrainingType.NEW
                type == "old_words" -> TrainingType.REPEAT
                else -> TrainingType.DANETKA
            }
            val typeTitle = when(trainingType) {
                TrainingType.EXAM -> getLocalizedString("exam_title")
                TrainingType.NEW -> getLocalizedString("history_training_type_new")
                TrainingType.REPEAT -> getLocalizedString("history_training_type_repeat")
                TrainingType.DANETKA -> getLocalizedString("danetka_title")
            }
            val typeText = StyledTextView(typeTitle)
            typeText.textSize = 16.0f
            typeText.setTextColor(Color.parseColor("#111111"))
            itemContainer.addView(typeText)
            // Amount of mistakes
            val mistakesText = if (mistakes == 0) {
                getLocalizedString("training_finish_without_errors_1")
            } else {
                "$mistakes ${getPluralizedString(mistakes, "mistakes_plural")}"
            }
            val mistakesTextView = StyledTextView(mistakesText)
            mistakesTextView.textSize = 16.0f
            mistakesTextView.setTextColor(Color.parseColor(if (mistakes == 0) "#3CBB5F" else "#E34034"))
            itemContainer.addView(mistakesTextView)
            // Words
            val wordsTextView = StyledTextView("${getLocalizedString("words")}: ")
            wordsTextView.textSize = 16.0f
            wordsTextView.setTextColor(Color.parseColor("#111111"))
            itemContainer.addView(wordsTextView)
            // Words text view
            val trainingCodesText = trainingCodes.map {
                TextSpannableSubstring(it+(if (it != trainingCodes.last()) ", " else ""),
                    FontSpan(FontWeight.REGULAR, (16.0f).toInt()),
                    Color.parseColor(if (it.length > 0) "#E34034" else "#111111")
                )
            }
            val wordsText = StyledTextView()
            wordsText.textSize = 16.0f
            wordsText.setSpannableText(trainingCodesText)
            itemContainer.addView(wordsText)
            val constraints = ConstraintSet()
            // The clone is taken after every view has been added, so the set includes all their
            // ids.
            constraints.clone(itemContainer)
            constraints.connect(startDateDateText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, getColumnSpacing())
            constraints.connect(startDateDateText.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, scaled(20))
            constraints.connect(durationText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, getColumnSpacing())
            constraints.connect(durationText.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, scaled(20))
            constraints.connect(typeText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, getColumnSpacing())
            constraints.connect(typeText.id, ConstraintSet.TOP, startDateDateText.id, ConstraintSet.BOTTOM, scaled(12))
            constraints.connect(mistakesTextView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, getColumnSpacing())
            constraints.connect(mistakesTextView.id, ConstraintSet.TOP, durationText.id, ConstraintSet.BOTTOM, scaled(12))
            constraints.connect(wordsTextView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, getColumnSpacing())
            constraints.connect(wordsTextView.id, ConstraintSet.TOP, typeText.id, ConstraintSet.BOTTOM, scaled(14))
            constraints.constrainWidth(wordsTextView.id, ConstraintSet.WRAP_CONTENT)
            constraints.constrainHeight(wordsTextView.id, ConstraintSet.WRAP_CONTENT)
            // The words list starts right after the label, ends at the column spacing from the
            // right edge and takes the remaining width through MATCH_CONSTRAINT, wrapping onto
            // more lines as needed; its top follows the mistakes text rather than the label.
            constraints.connect(wordsText.id, ConstraintSet.START, wordsTextView.id, ConstraintSet.END)
            constraints.connect(wordsText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, getColumnSpacing())
            constraints.connect(wordsText.id, ConstraintSet.TOP, mistakesTextView.id, ConstraintSet.BOTTOM, scaled(14))
            // Only wordsText is tied to the row's bottom, with a scaled 20 margin, so the wrapped
            // words list and the views above it set the row height.
            constraints.connect(wordsText.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, scaled(20))
            constraints.constrainWidth(wordsText.id, ConstraintSet.MATCH_CONSTRAINT)
            constraints.constrainHeight(wordsText.id, ConstraintSet.WRAP_CONTENT)
            constraints.applyTo(itemContainer)
            if (line) {
                itemContainer.addTopLine(Color.parseColor("#DEDEDE"))
            }
            return itemContainer
        }

        // Stacks the views vertically, the first one attached to the given side of fistId
        private fun chainConstraints(container: LineContainerLayout?, containerIds: IntArray, fistId: Int, anchor: Int) {
            // Does nothing for an empty id array or a null container; otherwise every id is pinned
            // start and end to the parent with width MATCH_CONSTRAINT.
            if (containerIds.isEmpty()) return
            var previousElementId: Int? = null
            var previousAnchor: Int? = null
            if (container != null) {
                val constraints = ConstraintSet()
                constraints.clone(container)
                for (elementId in containerIds) {
                    constraints.connect(elementId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                    constraints.connect(elementId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    // For the first id both previous values are null, so its top goes to the given
                    // anchor of fistId; for ids [a, b, c] the tops attach to fistId's anchor, then
                    // a's bottom, then b's bottom.
                    constraints.connect(elementId, ConstraintSet.TOP, previousElementId ?: fistId, previousAnchor ?: anchor)
                    constraints.constrainWidth(elementId, ConstraintSet.MATCH_CONSTRAINT)
                    previousElementId = elementId
                    previousAnchor = ConstraintSet.BOTTOM
                }
                // All connections are applied to the container at once, after the loop.
                constraints.applyTo(container)
            }
        }
    }
}
