/*
 * Shows an association hint for a TrainingWord. On creation it shows a loader and posts the word
 * id and translation to the association endpoint. A successful response, an HTML string, is
 * rendered under a hint image with a close icon, while the error callback just closes the popup.
 * The closeInitiated flag ties the two paths together: once the popup is closed, a response that
 * arrives late adds no views.
 */
package app.layouts.popups

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import com.puzzleenglish.main.R
import network.RequestParams
import styling.TextStyler
import constraints.ConstraintHelper
import app.evsator.ResponseCallback
import app.evsator.TrainingWord
import app.api.ApiClient
import app.callbacks2.AppTypography
import app.callbacks2.setCornerRadiusAndColor

class AssociationPopup(trainingWord: TrainingWord) : BasePopup(BasePopup.PopupType.CENTER, trainingWord) {
    /**
     * Set only by closePopup and read by the success callback; it never goes back to false.
     */
    private var closeInitiated: Boolean = false

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)
        val trainingWord = data as TrainingWord
        showLoader()
        // The response is cast to String and rendered as HTML.
        val callback = weakCallback<Any?> { htmlString ->
            // The popup may have been closed while the request was running
            if (!closeInitiated) {
                removeLoader()
                showContent(htmlString as String, container)
            }
        }
        // Passed as ResponseCallback's second callback; when it runs, the popup closes, which also
        // sets closeInitiated.
        val errorCallback = weakCallback { closePopup() }
        val params = RequestParams(1)
        params.add("word_id", trainingWord.wordId.toString())
        params.add("translate", trainingWord.translation)
        ApiClient(7).post("/words/training/association", params, ResponseCallback(callback, errorCallback, 2))
    }

    private fun showContent(htmlString: String, container: LineContainerLayout) {
        // Runs only from the success callback, so the rounded white styling appears together with
        // the content.
        setCornerRadiusAndColor(container, AppTypography.scaled(20), Color.WHITE)
        //image
        var image = ConstraintHelper.createImageView(R.drawable.ic_trainer_hint, false, null, 6, container)

        //title
        var title = StyledTextView()
        // The server's HTML becomes the whole text of the popup; there is no separate title
        // string.
        title.setHtmlString(htmlString)
        TextStyler.applyStyle(20f, View.TEXT_ALIGNMENT_CENTER, title, "#111111")
        container.addView(title)

        //close button
        var closeBtn = CachedImageView(R.drawable.ic_close_pe)
        closeBtn.setColorFilter(Color.parseColor("#B3B3B3"))
        closeBtn.setOnClickListener { closePopup() }
        container.addView(closeBtn)

        //constraints
        var constraints = ConstraintSet()
        constraints.clone(container)
        //image
        constraints.connect(image.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(30))
        constraints.centerHorizontally(image.id, 0)
        val imageBarrier = ConstraintHelper.constrainWidth(image, 66, image.id, constraints)
        val barrier = ConstraintHelper.constrainHeightDp(66, imageBarrier, constraints, title)
        constraints.connect(barrier, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(20))
        // The title is held 20 scaled units from both parent edges, and with width 0 it fills that
        // span.
        constraints.connect(title.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(20))
        constraints.connect(title.id, ConstraintSet.TOP, image.id, ConstraintSet.BOTTOM, AppTypography.getColumnSpacing())
        // Linked to both the image bottom and the parent bottom, with height -2 (WRAP_CONTENT), so
        // the popup grows with the length of the HTML text.
        constraints.connect(title.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(40))
        constraints.constrainWidth(title.id, 0)
        constraints.constrainHeight(title.id, -2)
        //close
        constraints.connect(closeBtn.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getColumnSpacing())
        constraints.connect(closeBtn.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.getColumnSpacing())
        val closeBtnBarrier = ConstraintHelper.constrainWidth(closeBtn, 24, closeBtn.id, constraints)
        constraints.constrainHeight(closeBtnBarrier, AppTypography.scaled(24))
        //apply constraint
        constraints.applyTo(container)
    }

    override val popupWidth: Int get() {
        return AppTypography.scaled(300)
    }

    override fun closePopup() {
        // The base close runs first, and then the flag is set so that the response callbacks stop
        // doing work.
        super.closePopup()
        closeInitiated = true
        // Removes the loader in case the popup closes before any response arrives.
        removeLoader()
    }
}
