/*
 * Builds a pale panel of questions. Each question is a title over a column of answer rows, and the
 * rows act as a single-choice group made of checkboxes. Each question's answers share one list of
 * checkboxes. Checking one unchecks and re-enables the others, disables itself and reports its
 * answer text. The owner sets callback, which receives the question's position and the chosen
 * text.
 */
package app.fragments.plan.booking.components

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.CheckBox
import androidx.constraintlayout.widget.ConstraintSet
import app.fragments.plan.booking.model.LessonBookingStep
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import com.puzzleenglish.main.R
import app.billing.AppConstants.IS_TABLET
import views.addItemsWithDefaults
import kotlin.jvm.functions.Function2
import app.callbacks2.FontWeight
import app.callbacks2.scaled

class FirstStepContentLayout(questions: List<LessonBookingStep.First.Question>) :
    LineContainerLayout(height = WRAP_CONTENT) {

    /**
     * This is read at the moment of each choice, so it can be assigned after construction; while
     * it is null, choices go unreported.
     */
    var callback: ((Int, String) -> Unit)? = null

    init {
        setBackgroundColor(Color.parseColor("#F3F7FC"))
        // The index i follows the order of questions, so the first question reports 0 and the
        // second reports 1.
        questions.mapIndexed { i, q ->
            createRadioGroup(q.text, q.question) { answer ->
                callback?.invoke(i, answer)
            }
        }.addItemsWithDefaults(
            parent = this,
            topMargin = 24.scaled(),
            spacing = (if (IS_TABLET) 28 else 32).scaled()
        )
    }

    /**
     * The map keys are answer labels, shown in the map's iteration order. A value of true starts
     * that answer checked; false and null both start unchecked.
     */
    private fun createRadioGroup(
        text: String,
        map: Map<String, Boolean?>,
        callback: (String) -> Unit
    ): LineContainerLayout = LineContainerLayout(height = WRAP_CONTENT).apply {
        setBackgroundColor(Color.parseColor("#F3F7FC"))
        this@FirstStepContentLayout.addView(this)

        val title = StyledTextView(text, FontWeight.MEDIUM).apply {
            setTextSize(if (IS_TABLET) 18f else 16f)
            setTextColor(Color.parseColor("#111111"))
        }.also {
            addView(it)
        }

        // Only this question's items share this list, so a choice here never touches another
        // question's boxes.
        val views = ArrayList<CheckBox>()
        map.map { (text, checked) ->
            createItem(this, views, callback, text, checked == true)
        }.addItemsWithDefaults(
            parent = this,
            anchorId = title.id
        )
    }

    private fun createItem(
        root: LineContainerLayout,
        views: MutableList<CheckBox>,
        callback: (String) -> Unit,
        text: String,
        isChecked: Boolean
    ): LineContainerLayout = LineContainerLayout(height = WRAP_CONTENT).apply {
        setBackgroundColor(Color.parseColor("#F3F7FC"))
        root.addView(this)

        val title = StyledTextView(text).apply {
            setTextSize(if (IS_TABLET) 18f else 16f)
            setTextColor(Color.parseColor("#111111"))
        }.also {
            addView(it)
        }

        val checkbox = CheckBox(this@FirstStepContentLayout.context).apply {
            id = View.generateViewId()
            // A preselected answer starts disabled, so the user can only replace it by picking
            // another answer, never clear it.
            this.isChecked = isChecked
            isEnabled = !this.isChecked
            buttonTintList = ColorStateList.valueOf(Color.parseColor("#3E59B9"))
        }
        // Checking one item unchecks and re-enables the rest of the group
        checkbox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                views.forEach { item ->
                    if (item != checkbox) {
                        // This fires the other box's own listener with false, which only refreshes
                        // its drawable.
                        item.isChecked = false
                        item.isEnabled = true
                        item.setButtonDrawable(R.drawable.ic_checkbox_rounded_off_v2)
                    }
                }
                checkbox.isEnabled = false
                callback(text)
            }
            // This runs on both checked and unchecked changes, keeping the drawable in step with
            // the state.
            checkBoxUpdate(checkbox)
        }
        addView(checkbox)
        // isChecked was set before the listener was attached, so the initial drawable has to be
        // applied here.
        checkBoxUpdate(checkbox)
        views.add(checkbox)

        val constraints = ConstraintSet()
        // clone copies constraints from the children already added, so it must follow both addView
        // calls.
        constraints.clone(this)
        constraints.applyItemConstraints(checkbox, title)
        constraints.applyTo(this)
        views.add(checkbox)
    }

    private fun ConstraintSet.applyItemConstraints(
        checkbox: CheckBox,
        title: StyledTextView
    ) {
        checkbox.apply {
            connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constrainWidth(id, 40.scaled())
            constrainHeight(id, 40.scaled())
            centerVertically(id, ConstraintSet.PARENT_ID)
        }
        title.apply {
            connect(id, ConstraintSet.START, checkbox.id, ConstraintSet.END, 8.scaled())
            centerVertically(id, ConstraintSet.PARENT_ID)
        }
    }

    /**
     * The rounded on/off drawables replace the default button image on every state change and at
     * creation.
     */
    private fun checkBoxUpdate(checkbox: CheckBox) {
        checkbox.setButtonDrawable(
            if (checkbox.isChecked) {
                R.drawable.ic_checkbox_rounded_on_v2
            } else {
                R.drawable.ic_checkbox_rounded_off_v2
            }
        )
    }
}
