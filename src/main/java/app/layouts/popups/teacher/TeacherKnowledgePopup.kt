/*
 * Shows a centred popup that plays a lesson's knowledge video in a square player, with a button
 * below it. Pressing the button passes the popup's data to knowledgeClickCallback and then closes
 * the popup. closePopup releases the player and drops the callback, so nothing keeps either alive
 * after the popup is gone.
 */
package app.layouts.popups.teacher

import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintSet
import app.EvsaTor.TeacherLesson
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.VideoPlayerView2
import app.layouts.popups.BasePopup
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import localization.Strings

class TeacherKnowledgePopup(knowledge: TeacherLesson.Knowledge) : BasePopup(BasePopup.PopupType.CENTER, knowledge) {

    companion object {
        /**
         * The callback is invoked before closePopup because closePopup sets knowledgeClickCallback
         * to null. In the reverse order the call would be lost.
         */
        private fun onKnowledgeClick(popup: TeacherKnowledgePopup) {
            popup.knowledgeClickCallback?.invoke(popup.data)
            popup.closePopup()
        }
    }

    /**
     * Set by the caller after construction. When it is null, the button only closes the popup.
     */
    var knowledgeClickCallback: Function1<Any?, Any?>? = null

    private var player: VideoPlayerView2? = null

    override val popupWidth: Int get() {
        return AppTypography.toPx(254)
    }

    /**
     * Nulling player after release means a second close skips release.
     */
    override fun closePopup() {
        super.closePopup()
        player?.release()
        player = null
        knowledgeClickCallback = null
    }

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)

        container.setCornerRadiusAndColor(
            AppTypography.getTextScale(),
            Color.WHITE
        )

        val knowledge = data as TeacherLesson.Knowledge

        player = VideoPlayerView2(false).apply {
            autoHideTime = 3000
        }
        player?.setCornerRadiusAndColor(
            AppTypography.getTextScale(),
            Color.WHITE
        )
        // The player draws only inside its outline, which keeps the video within the rounded shape
        // set just above.
        player?.clipToOutline = true
        // Playback starts as soon as the content is built, without waiting for user input.
        player?.loadSource((data as TeacherLesson.Knowledge).videoUrl, null)
        player?.resume()
        container.addView(player)

        val showHistoryButton = LabelBox(height = AppTypography.toPx(48)).apply {
            setTextStyle(Strings.getString("words_show_history"), FontWeight.REGULAR, 18f)
            setColor(Color.parseColor("#3CBB5F"))
            setTextColor(Color.WHITE)
            setOnClickListener { onKnowledgeClick(this@TeacherKnowledgePopup) }
        }
        container.addView(showHistoryButton)

        val constraints = ConstraintSet()
        constraints.clone(container)

        // The `!!` holds because player was assigned earlier in this method.
        constraints.connect(player!!.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.columnSpacing)
        constraints.connect(player!!.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.columnSpacing)
        constraints.connect(player!!.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.columnSpacing)
        constraints.constrainWidth(player!!.id, ConstraintSet.MATCH_CONSTRAINT)
        // Width spans the parent minus the columnSpacing margins, and the 1:1 ratio makes the
        // height equal to it. With 254 dp minus two margins, the player is a square of that side.
        constraints.constrainHeight(player!!.id, ConstraintSet.MATCH_CONSTRAINT)
        constraints.setDimensionRatio(player!!.id, "1:1")

        constraints.connect(showHistoryButton.id, ConstraintSet.START, player!!.id, ConstraintSet.START)
        constraints.connect(showHistoryButton.id, ConstraintSet.END, player!!.id, ConstraintSet.END)
        constraints.connect(showHistoryButton.id, ConstraintSet.TOP, player!!.id, ConstraintSet.BOTTOM, AppTypography.columnSpacing)
        constraints.connect(showHistoryButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.columnSpacing)
        constraints.constrainWidth(showHistoryButton.id, ConstraintSet.MATCH_CONSTRAINT)

        constraints.applyTo(container)
    }

}
