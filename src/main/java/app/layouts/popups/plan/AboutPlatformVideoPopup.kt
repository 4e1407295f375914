/*
 * Shows a centered popup on a dark background that plays a video loaded from the API server.
 * createContent creates the player, starts it, fixes its size inside the container and pauses it
 * when the screen turns off. closePopup releases the player and clears the shared field.
 * constrainPlayer reads that field with !!, so it only works after createContent has assigned it.
 */
package app.layouts.popups.plan

import app.api.ApiClient
import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.layouts.LineContainerLayout
import app.layouts.VideoPlayerView2
import app.layouts.popups.BasePopup
import app.billing.AppConstants
import app.callbacks2.AppTypography

class AboutPlatformVideoPopup : BasePopup(BasePopup.PopupType.CENTER, null) {
    private var player: VideoPlayerView2? = null

    /**
     * Each branch goes through AppTypography.scaled: 540 when both tablet flags are true, 650 when
     * only AppConstants.IS_TABLET is true, and 300 otherwise.
     */
    override val popupWidth: Int
        get() =
            if (AppConstants.IS_TABLET) {
                if (AppTypography.isTablet) {
                    AppTypography.scaled(540)
                } else {
                    AppTypography.scaled(650)
                }
            } else {
                AppTypography.scaled(300)
            }

    /**
     * Back only hides the player controls and does not call super, so it never closes the popup
     * from here.
     */
    override fun onBackPressed() {
        player?.hideControls()
    }

    override fun closePopup() {
        super.closePopup()

        // Because the field is nulled, a second close skips this block and the screen-off pause
        // does nothing.
        player?.let {
            it.release()
            it.release2()
            player = null
        }
    }

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)

        container.setBackgroundColor(Color.parseColor("#111111"))

        val aspectRatio = 0.5625f
        // The height is the width times 0.5625, truncated, so a popupWidth of 600 gives 337.
        val playerHeight = (popupWidth * aspectRatio).toInt()

        player =
            VideoPlayerView2(true, 16).apply {
                val videoUrl =
                    "${ApiClient.serverUrl}/assets/pe/video/about_puzzle_2024.mp4"
                loadSource(videoUrl, null)
                resume()

                setFullscreenCallback {
                    // The flag is negated, so the popup ignores back while the callback reports
                    // true and accepts it again on false.
                    setCloseableByBackButton(!it)
                }

                container.addView(this)
            }

        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        constraintSet.constrainPlayer(playerHeight)
        constraintSet.applyTo(container)

        addScreenOffReceiver {
            player?.pause()
        }
    }

    private fun ConstraintSet.constrainPlayer(
        playerHeight: Int,
    ) {
        val player = player!!

        // Equal margins of 3 on every side plus MATCH_CONSTRAINT width stretch the player across
        // the container, while its height stays fixed at playerHeight.
        connect(player.id, START, PARENT_ID, START, AppTypography.scaled(3))
        connect(player.id, END, PARENT_ID, END, AppTypography.scaled(3))
        connect(player.id, TOP, PARENT_ID, TOP, AppTypography.scaled(3))
        connect(player.id, BOTTOM, PARENT_ID, BOTTOM, AppTypography.scaled(3))
        constrainWidth(player.id, MATCH_CONSTRAINT)
        constrainHeight(player.id, playerHeight)
    }
}
