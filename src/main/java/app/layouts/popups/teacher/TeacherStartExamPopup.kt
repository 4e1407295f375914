/*
 * Shows a centered white dialog asking whether to continue the exam, with a close icon, a Continue
 * button and a restart button. createContent builds every view first, adding each to the
 * container, and only then clones a ConstraintSet from it and wires the layout, so the set knows
 * every child. The Knowledge passed to the constructor is read back from data for the restart
 * action, which saves progress for that lesson and knowledge item before closing.
 */
package app.layouts.popups.teacher

import constraints.ConstraintHelper

import android.graphics.Color
import android.view.View

import app.EvsaTor.KnowledgeProgressApi
import app.EvsaTor.TeacherLesson
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.TextSpannableSubstring
import app.layouts.popups.BasePopup

import androidx.constraintlayout.widget.ConstraintSet

import com.puzzleenglish.main.R


import java.util.Locale

import localization.Strings

import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor

class TeacherStartExamPopup(knowledge: TeacherLesson.Knowledge) :
    BasePopup(BasePopup.PopupType.CENTER, knowledge) {

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)

        // The cast assumes data holds the Knowledge handed to the superclass constructor; any
        // other type throws ClassCastException here.
        val knowledge = data as TeacherLesson.Knowledge

        // ===== Background =====
        container.setCornerRadiusAndColor(AppTypography.scaled(20), Color.WHITE)

        // ===== Text =====
        val againText = Strings.localized("continue")
        val examText = Strings.localized("exam_title")

        // The exam title is lowercased with the root locale so it reads mid-sentence, e.g. the
        // values "Continue" and "Exam" would give "Continue exam?".
        val middleText = examText.lowercase(Locale.ROOT)

        val finalText = "$againText $middleText?"

        val messageView = ConstraintHelper.createTextView(textSizeDp = 20f).apply {
            textAlignment = View.TEXT_ALIGNMENT_CENTER
        }

        val span = TextSpannableSubstring(
            finalText,
            FontSpan(
                FontWeight.MEDIUM,
                24
            ),
            Color.parseColor("#111111")
        )

        messageView.setSpannableText(listOf(span))
        messageView.setLineSpacing(AppTypography.scaled(6).toFloat(), 1f)

        container.addView(messageView)

        // ===== Close =====
        val closeView = CachedImageView(R.drawable.ic_close_pe).apply {
            setColorFilter(Color.parseColor("#B3B3B3"))

            setOnClickListener {

                // The close callback is cleared before closing only on this path, so the Continue
                // button, which calls closePopup directly, closes with whatever callback is set.
                setCloseCallback(null)
                closePopup()

            }

        }

        container.addView(closeView)

        // ===== Continue Button =====
        val continueButton = createButton(
            container,
            Strings.localized("continue")
        ) {

            closePopup()

        }

        // ===== Restart Button =====
        val restartButton = createButton(
            container,
            Strings.localized("teacher_start_exam_again"),
            function = {
                val imageUrl = knowledge.imageUrl

                KnowledgeProgressApi.saveKnowledgeProgress(
                    knowledge.lessonId,
                    knowledge.id,
                    imageUrl
                )

                closePopup()
            }
        )

        // ===== Constraints =====

        val cs = ConstraintSet()
        // Cloning must follow all addView calls, including those inside createButton, or the set
        // would not include those children.
        cs.clone(container)

        // The id 0 used as the target below equals ConstraintSet.PARENT_ID, so these anchors are
        // the container's own edges.
        val width = AppTypography.scaled(20)

        // TITLE

        cs.connect(
            messageView.id,
            ConstraintSet.START,
            0,
            ConstraintSet.START,
            width
        )

        cs.connect(
            messageView.id,
            ConstraintSet.END,
            0,
            ConstraintSet.END,
            width
        )

        cs.connect(
            messageView.id,
            ConstraintSet.TOP,
            0,
            ConstraintSet.TOP,
            AppTypography.scaled(50)
        )

        // A width of 0 means match constraints, so the message fills the space between the two
        // side margins and wraps inside it.
        cs.constrainWidth(
            messageView.id,
            0
        )

        // CLOSE

        cs.connect(
            closeView.id,
            ConstraintSet.END,
            0,
            ConstraintSet.END,
            AppTypography.columnSpacing
        )

        cs.connect(
            closeView.id,
            ConstraintSet.TOP,
            0,
            ConstraintSet.TOP,
            AppTypography.columnSpacing
        )

        val closeSize = AppTypography.scaled(24)

        // The helper's return value is used as the view id for the height, so the close icon gets
        // a scaled height of 24.
        cs.constrainHeight(
            ConstraintHelper.constrainWidth(
                closeView,
                24,
                closeView.id,
                cs
            ),
            closeSize
        )

        // CONTINUE

        cs.connect(
            continueButton.id,
            ConstraintSet.START,
            0,
            ConstraintSet.START,
            AppTypography.scaled(20)
        )

        cs.connect(
            continueButton.id,
            ConstraintSet.END,
            0,
            ConstraintSet.END,
            AppTypography.scaled(20)
        )

        // Vertically the views form a column: message 50 below the top, Continue 30 below the
        // message, restart 12 below Continue.
        cs.connect(
            continueButton.id,
            ConstraintSet.TOP,
            messageView.id,
            ConstraintSet.BOTTOM,
            AppTypography.scaled(30)
        )

        // RESTART

        cs.connect(
            restartButton.id,
            ConstraintSet.START,
            0,
            ConstraintSet.START,
            AppTypography.scaled(20)
        )

        cs.connect(
            restartButton.id,
            ConstraintSet.END,
            0,
            ConstraintSet.END,
            AppTypography.scaled(20)
        )

        cs.connect(
            restartButton.id,
            ConstraintSet.TOP,
            continueButton.id,
            ConstraintSet.BOTTOM,
            AppTypography.scaled(12)
        )

        // Only the restart button is tied to the bottom, and its 60 margin is what fixes the
        // container's bottom edge.
        cs.connect(
            restartButton.id,
            ConstraintSet.BOTTOM,
            0,
            ConstraintSet.BOTTOM,
            AppTypography.scaled(60)
        )

        cs.applyTo(container)

    }

    /**
     * The button is added to parent before it is returned, so it is already a child when the
     * caller clones the ConstraintSet.
     */
    private fun createButton(
        parent: LineContainerLayout,
        text: String,
        function: () -> Unit
    ): LabelBox {

        val button = LabelBox(height = AppTypography.scaled(48)).apply {

            setColor(Color.parseColor("#3CBB5F"))
            setTextColor(Color.WHITE)
            setTextStyle(text, FontWeight.REGULAR, 20f)
            // The click only runs the supplied function; closing the popup is left to each
            // caller's lambda.
            setOnClickListener { function() }

        }

        parent.addView(button)

        return button

    }

    override val popupWidth: Int get() {

        return AppTypography.scaled(300)

    }

}
