/*
 * Builds an end-of-exam results screen from the trained words and the collection preview: a
 * scrolling panel with a heading and a white card, above a fixed white bar with two buttons.
 * initUI adds the scroll view, then the bar through createBottomLayout, and pins the scroll view
 * between the parent's top and the bar's top; createInfoLayout then fills the scroll content. The
 * card stacks a mistakes row from createErrorsTitle and one or two collapsible word lists from
 * createWordsLayout. Each layout step adds views to a container first and only then clones and
 * applies a ConstraintSet, so the set already knows their ids.
 */
package app.fragments.words.training

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.constraintlayout.widget.ConstraintSet.WRAP_CONTENT
import app.fragments.BaseFragment
import app.layouts.CachedImageView
import app.layouts.DividerView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.defaultMargin
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor as setRoundedBackground
import com.puzzleenglish.main.R
import app.billing.DeviceInfo
import styling.TextStyler
import app.evsator.DictionaryCollectionPreview
import app.evsator.TrainingWord
import models.TrainingType as WorkMode
import constraints.constrainStartAndEnd as connectHorizontally
import constraints.constrainSize
import localization.Strings
import utils.popFragment
import utils.showFragment

/**
 * words supplies both the word strings and each word's errors list; collectionPreview gives the
 * repeat number shown in the heading and is handed to the exam fragment that the repeat button
 * opens.
 */
class TrainingFinishExamFragment(
    private val words: List<TrainingWord>,
    private val collectionPreview: DictionaryCollectionPreview
) : BaseFragment() {

    override var tabBarVisible = false
    override val title: String = Strings.localize("training_results")

    override fun initUI() {
        val layout = layout
        val bgColor = Color.parseColor("#F3F7FC")

        val scrollView = ScrollContainer().apply {
            setBackgroundColor(bgColor)
        }
        layout.addView(scrollView)

        val innerLayout = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setBackgroundColor(bgColor)
        }
        scrollView.addView(innerLayout)

        // The bar is added to layout inside createBottomLayout before the set below is cloned, so
        // its id can be constrained here.
        val bottonView = createBottomLayout(layout)

        ConstraintSet().apply {
            clone(layout)
            connect(scrollView.id, TOP, PARENT_ID, TOP)
            // With MATCH_CONSTRAINT height the scroll view fills exactly the space between the top
            // of the screen and the bar, so the card scrolls while the buttons stay put.
            connect(scrollView.id, BOTTOM, bottonView.id, TOP)
            constrainHeight(scrollView.id, MATCH_CONSTRAINT)

            connect(bottonView.id, BOTTOM, PARENT_ID, BOTTOM)
            applyTo(layout)
        }

        createInfoLayout(innerLayout)
    }

    private fun createBottomLayout(layout: LineContainerLayout): LineContainerLayout {
        val buttonsContainer = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setBackgroundColor(Color.WHITE)
        }

        layout.addView(buttonsContainer)

        val repetButton = LabelBox().apply {
            setTextStyle(Strings.localize("training_repeat"), FontWeight.REGULAR, 20.0F)
            setTextColor(Color.WHITE)
            setColor(Color.parseColor("#3CBB5F"))
            setOnClickListener {
                // Opens a new TrainingWordsWorkFragment in EXAM mode for the same collection.
                requireActivity().supportFragmentManager.showFragment(TrainingWordsWorkFragment(
                    WorkMode.EXAM, collectionPreview), true
                )
            }
        }

        buttonsContainer.addView(repetButton)

        val diffButton = LabelBox().apply {
            setTextStyle(Strings.localize("exam_training_diff"), FontWeight.REGULAR, 20.0F)
            setTextColor(Color.parseColor("#3CBB5F"))
            setColor(Color.parseColor("#F1F6F3"))
            setOnClickListener {
                // Pops this fragment instead of starting a new exam.
                requireActivity().supportFragmentManager.popFragment(true)
            }
        }

        buttonsContainer.addView(diffButton)

        // Each button gets its own set cloned from the container, so the second clone already
        // carries the constraints applied for the first.
        listOf(repetButton, diffButton).forEach { button ->
            ConstraintSet().apply {
                clone(buttonsContainer)
                constrainHeight(button.id, 48.scaled)
                // On tablets the button has a fixed 343-unit scaled width and is centred; on other
                // devices it stretches between the default side margins.
                if (DeviceInfo.isTablet) {
                    constrainWidth(button.id, 343.scaled)
                    centerHorizontally(button.id, ConstraintSet.PARENT_ID)
                } else {
                    connect(button.id, START, PARENT_ID, START, defaultMargin())
                    connect(button.id, END, PARENT_ID, END, defaultMargin())
                    constrainWidth(button.id, MATCH_CONSTRAINT)
                }

                // The first button sits a default margin below the top; the second sits 12 scaled
                // units below it and 12 above the bottom, and that chain gives the wrap-content
                // bar its height.
                if (button == repetButton) {
                    connect(button.id, TOP, PARENT_ID, TOP, defaultMargin())
                } else {
                    connect(button.id, TOP, repetButton.id, BOTTOM, 12.scaled)
                    connect(button.id, BOTTOM, PARENT_ID, BOTTOM, 12.scaled)
                }
                applyTo(buttonsContainer)
            }
        }

        return buttonsContainer
    }

    private fun createInfoLayout(layout: LineContainerLayout) {
        // With trainingsCount 3 the heading reads as the localized repeat word, then "№3", then
        // the localized done word and an exclamation mark.
        val infoTitle = StyledTextView(
            "${Strings.localize("repeat")} №${collectionPreview.trainingsCount} ${Strings.localize("done")}!",
            FontWeight.MEDIUM
        )
        TextStyler.styleText(20.0F, 4, infoTitle, "#111111")

        layout.addView(infoTitle)

        val container = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        container.setRoundedBackground(12.scaled, Color.WHITE)
        container.addElevation()

        layout.addView(container)

        ConstraintSet().apply {
            clone(layout)
            connect(infoTitle.id, START, PARENT_ID, START, defaultMargin())
            connect(infoTitle.id, END, PARENT_ID, END, defaultMargin())
            connect(infoTitle.id, TOP, PARENT_ID, TOP, 20.scaled)
            constrainWidth(infoTitle.id, MATCH_CONSTRAINT)
            constrainHeight(infoTitle.id, WRAP_CONTENT)

            connect(container.id, START, PARENT_ID, START, defaultMargin())
            connect(container.id, END, PARENT_ID, END, defaultMargin())
            connect(container.id, TOP, infoTitle.id, BOTTOM, defaultMargin())
            connect(container.id, BOTTOM, PARENT_ID, BOTTOM, 20.scaled)
            // The card has both top and bottom constraints but wraps its content; a bias of 0
            // keeps it right under the heading when the scroll content is taller than the card.
            setVerticalBias(container.id, 0.0F)
            constrainWidth(container.id, MATCH_CONSTRAINT)
            applyTo(layout)
        }

        // Every word is kept in input order, duplicates included; adding a one-element list is the
        // same as adding the word.
        val allWordsList = mutableListOf<String>()
        words.forEach { word ->
            allWordsList.addAll(listOf(word.word))
        }

        // Words with at least one non-zero error entry
        val incorrectWordsList = mutableListOf<String>()
        words.filter { it.errors.find { it != 0 } != null }.forEach { word ->
            incorrectWordsList.addAll(listOf(word.word))
        }

        // The count is the number of words with any non-zero error entry, not the sum of errors:
        // errors [0, 0] adds nothing, while [1, 3] adds exactly one.
        val errorsTitleLayout = createErrorsTitle(container, incorrectWordsList.size)
        val wordsLayout = createWordsLayout(container, Strings.localize("exam_all_words"), allWordsList)

        var errWordsLayout: LineContainerLayout? = null
        // The incorrect-words section exists only when at least one word has an error; otherwise
        // the all-words section closes the card.
        if(incorrectWordsList.isNotEmpty()) {
            errWordsLayout = createWordsLayout(container, Strings.localize("exam_incorrect_words"), incorrectWordsList)
        }

        // Only vertical links are set here, because both helpers already gave their containers
        // horizontal constraints before this clone: 18 scaled units down to the mistakes row, 18
        // more to the all-words list, 20 to the optional error list, and 24 from the last section
        // to the bottom.
        ConstraintSet().apply {
            clone(container)
            connect(errorsTitleLayout.id, TOP, PARENT_ID, TOP, 18.scaled)

            connect(wordsLayout.id, TOP, errorsTitleLayout.id, BOTTOM, 18.scaled)

            errWordsLayout?.let { errLayout ->
                connect(errLayout.id, TOP, wordsLayout.id, BOTTOM, 20.scaled)
                connect(errLayout.id, BOTTOM, PARENT_ID, BOTTOM, 24.scaled)
            } ?: run {
                connect(wordsLayout.id, BOTTOM, PARENT_ID, BOTTOM, 24.scaled)
            }
            applyTo(container)
        }
    }

    /**
     * Builds a row with the label at the start, the mistake count at the end and a dashed line
     * between them, and returns it already added to parentView.
     */
    private fun createErrorsTitle(parentView: LineContainerLayout, errCount: Int): LineContainerLayout {
        val container = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        parentView.addView(container)

        // The horizontal margins and width 0 are set right after addView, so the caller's later
        // clone of parentView keeps them.
        parentView.connectHorizontally(container, defaultMargin(), defaultMargin())
        parentView.constrainSize(container, 0, ViewGroup.LayoutParams.WRAP_CONTENT)

        val titleLabel = StyledTextView(Strings.localize("trainings_total_mistakes")).apply {
            textSize = if (tablet) 20.0F else 18.0F
            setTextColor(Color.parseColor("#111111"))
        }

        container.addView(titleLabel)

        val countLabel = StyledTextView(errCount.toString(), FontWeight.MEDIUM).apply {
            textSize = 20.0F
            // A count of 0 is shown in green and any other count in red.
            setTextColor(Color.parseColor(if(errCount == 0) "#3CBB5F" else "#E34034" ))
        }

        container.addView(countLabel)

        val dividerView = DividerView().also {
            DividerView.applyDashedBackground(it)
            container.addView(it)
        }

        ConstraintSet().apply {
            clone(container)
            connect(titleLabel.id, START, PARENT_ID, START)
            centerVertically(titleLabel.id, ConstraintSet.PARENT_ID)
            constrainWidth(titleLabel.id, WRAP_CONTENT)
            constrainHeight(titleLabel.id, WRAP_CONTENT)

            connect(countLabel.id, END, PARENT_ID, END)
            centerVertically(countLabel.id, ConstraintSet.PARENT_ID)
            constrainWidth(countLabel.id, WRAP_CONTENT)
            constrainHeight(countLabel.id, WRAP_CONTENT)

            // The divider stretches between the label's end and the count's start with 4-unit
            // scaled gaps and lines up with the label's bottom.
            connect(dividerView.id, START, titleLabel.id, END, 4.scaled)
            connect(dividerView.id, END, countLabel.id, START, 4.scaled)
            connect(dividerView.id, BOTTOM, titleLabel.id, BOTTOM, 4.scaled)
            constrainWidth(dividerView.id, MATCH_CONSTRAINT)
            applyTo(container)
        }

        return container
    }

    /**
     * Returns a section with a title, a toggle icon and a word list that starts collapsed;
     * isExpanded is captured by this call's click listener, so each section toggles on its own.
     */
    private fun createWordsLayout(parentView: LineContainerLayout, title: String, words: List<String>): LineContainerLayout {
        var isExpanded = false

        val container = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        parentView.addView(container)

        parentView.connectHorizontally(container, defaultMargin(), defaultMargin())
        parentView.constrainSize(container, 0, ViewGroup.LayoutParams.WRAP_CONTENT)

        val titleLabel = StyledTextView(title).apply {
            textSize = 18.0F
            setTextColor(Color.parseColor("#111111"))
        }

        container.addView(titleLabel)
        val toggleButton = CachedImageView(R.drawable.ic_hide).apply {
            setColorFilter(Color.parseColor("#100D3E"))
        }
        container.addView(toggleButton)

        val size = 24.scaled
        container.constrainSize(toggleButton, size, size)

        // Joining with newlines puts one word per line, and the 10-unit scaled extra line spacing
        // separates them.
        val wordsLabel = StyledTextView(words.joinToString("\n"), FontWeight.MEDIUM).apply {
            // GONE takes no space, so a collapsed section's wrap-content container is only as tall
            // as its title row.
            visibility = View.GONE
            textSize = 20.0F
            setLineSpacing(10.scaled.toFloat(), 1.0F)
            setTextColor(Color.parseColor("#111111"))
        }

        container.addView(wordsLabel)

        toggleButton.setOnClickListener {
            isExpanded = !isExpanded
            // The icon turns 180 degrees while the list is open and back to 0 when it closes.
            toggleButton.rotation = if(isExpanded) 180.0F else 0.0F
            wordsLabel.visibility = if(isExpanded) View.VISIBLE else View.GONE
        }

        ConstraintSet().apply {
            clone(container)
            connect(titleLabel.id, START, PARENT_ID, START)
            connect(titleLabel.id, TOP, PARENT_ID, TOP)

            connect(toggleButton.id, END, PARENT_ID, END)
            // Centres the 24-unit icon vertically against the title's top and bottom at bias 0.5,
            // pinned to the container's end.
            center(toggleButton.id, titleLabel.id, TOP, 0, titleLabel.id, BOTTOM, 0, 0.5f)

            // The list is indented 18 scaled units from the start and begins a default margin
            // below the title.
            connect(wordsLabel.id, START, PARENT_ID, START, 18.scaled)
            connect(wordsLabel.id, END, PARENT_ID, END)
            connect(wordsLabel.id, TOP, titleLabel.id, BOTTOM, defaultMargin())
            constrainWidth(wordsLabel.id, MATCH_CONSTRAINT)
            constrainHeight(wordsLabel.id, WRAP_CONTENT)
            applyTo(container)
        }

        return container
    }
}
