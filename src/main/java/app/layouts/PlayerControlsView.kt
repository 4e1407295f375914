/*
 * Builds a player controls overlay in its constructor. It always adds a play/pause button, and
 * depending on its flags adds a speed badge, a seek row with time labels and icons, a settings
 * popup with two checkmark rows, or a fullscreen-only bar. Sizes, margins and text sizes are
 * picked from IS_TABLET and large. Each part is added as a child first and then positioned by
 * cloning a ConstraintSet from its container, editing it and applying it back, so the clone
 * already includes the new child. Clicks go to ClickDispatcher, SeekBarListener or CallbackInvoker
 * objects that hold this view, and the public nullable lambdas are left for an owner to set.
 */
package app.layouts

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintSet
import app.billing.AppUtils
import app.billing.AppConstants.IS_TABLET
import app.billing.TimeFormat
import app.callbacks2.AppTypography
import app.callbacks2.AppTypography.dp
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.tintDrawable
import app.dispatch.CaseHandler
import localization.Strings
import app.ui.util.AbstractDecoder
import com.puzzleenglish.main.R

import constraints.ConstraintHelper

class PlayerControlsView(
    withSettings: Boolean,
    withSpeed: Boolean,
    withSeek: Boolean,
    withFullscreen: Boolean,
    val large: Boolean,
    private val context: Context
) : LineContainerLayout(0, 0, context, 3) {

    /**
     * These handlers stay null until an owner assigns them; PlayerControlsController sets some of
     * them depending on its own flags.
     */
    @JvmField
    var onFullscreen: (() -> Unit)? = null
    @JvmField
    var onSpeedChange: (() -> Unit)? = null
    var onSeek: ((Int) -> Unit)? = null
    var onStartSeek: (() -> Unit)? = null
    @JvmField
    var onSettings: (() -> Unit)? = null
    @JvmField
    var onSubsCheck: (() -> Unit)? = null
    @JvmField
    var onTranslateCheck: (() -> Unit)? = null

    @JvmField
    val timeFormat: TimeFormat = TimeFormat.MIN_SEC

    /**
     * These references stay null when their part is not built: seek-row views need withSeek,
     * speedLbl needs withSpeed, and the settings views need withSettings.
     */
    var playbackTimeLbl: StyledTextView? = null
        private set
    private var totalTimeLbl: StyledTextView? = null
    var speedLbl: StyledTextView? = null
        private set
    var subsCheck: CachedImageView? = null
        private set
    var translateCheck: CachedImageView? = null
        private set
    var seekBar: SeekBar? = null
        private set
    var settingsLayout: LineContainerLayout? = null
        private set

    /** The seek row's three views as CaseHandler 2 lays them out: time at the start, bar, total time at the end. */
    val iconView: View? get() = playbackTimeLbl
    val titleView: View? get() = seekBar
    val actionView: View? get() = totalTimeLbl

    /**
     * This is the only child built for every flag combination.
     */
    val playPauseImg: CachedImageView

    init {
        // One overlay color is reused for the background, the speed badge, the seek row, the
        // settings popup and the fullscreen bar.
        val overlayColor = Color.parseColor("#80000000")
        setBackgroundColor(overlayColor)

        // Tablet and large are checked together first. For example, a large phone gets 64dp, a
        // small tablet 72dp and a large tablet 134dp.
        val controlSize = when {
            IS_TABLET && large -> dp(134)
            IS_TABLET -> dp(72)
            large -> dp(64)
            else -> dp(42)
        }

        playPauseImg = CachedImageView(R.drawable.ic_player_bar_pause, false, context, 2)
        addView(playPauseImg)
        AbstractDecoder.constrainTopAndBottom(this, playPauseImg)
        AbstractDecoder.constrainMargins(this, playPauseImg, controlSize, controlSize)

        if (withSpeed) {
            // On phones, large does not change the badge size; both cases give 40dp.
            val speedSize = when {
                IS_TABLET && large -> dp(88)
                IS_TABLET -> dp(48)
                large -> dp(40)
                else -> dp(40)
            }
            val speedMargin = when {
                IS_TABLET && large -> dp(36)
                IS_TABLET -> dp(30)
                large -> dp(24)
                else -> dp(16)
            }

            val speedContainer = LineContainerLayout(speedSize, context, speedSize)
            // The corner radius is half of speedSize, e.g. 20 for a 40dp badge.
            setCornerRadiusAndColor(speedContainer, speedSize / 2, overlayColor)
            addView(speedContainer)

            // The starting text matches the controller's first speed option, 1.0.
            val lbl = StyledTextView("1.0x", null, context, 2).also {
                speedLbl = it
                it.setTextSize(12f)
                it.setTextColor(Color.parseColor("#DEDEDE"))
            }
            speedContainer.addView(lbl)
            AbstractDecoder.constrainTopAndBottom(speedContainer, lbl)
            speedContainer.setOnClickListener(ClickDispatcher(this, 1))

            // The set is cloned only after addView so it already holds speedContainer. Applying it
            // pins the badge to the top-end corner with speedMargin on both sides.
            val cs = ConstraintSet()
            cs.clone(this)
            cs.connect(speedContainer.id, 7, 0, 7, speedMargin)
            cs.connect(speedContainer.id, 3, 0, 3, speedMargin)
            cs.applyTo(this)
        }

        if (withSeek) {
            val accentGreen = Color.parseColor("#3CBB5F")
            val rowHeight = when {
                IS_TABLET && large -> dp(92)
                IS_TABLET -> dp(50)
                large -> dp(48)
                else -> dp(30)
            }
            val timeTextSize = when {
                IS_TABLET && large -> 24f
                IS_TABLET -> 14f
                large -> 18f
                else -> 12f
            }

            // Width starts at 0; mainCs later sets MATCH_CONSTRAINT so the row spans the
            // container.
            val seekRow = LineContainerLayout(0, rowHeight, context, 1).apply { setBackgroundColor(overlayColor) }
            addView(seekRow)

            val playbackLbl = StyledTextView("00:00", null, context, 2).also {
                playbackTimeLbl = it
                it.setTextSize(timeTextSize)
                it.setTextColor(0xFFFFFFFF.toInt())
            }
            seekRow.addView(playbackLbl)

            val totalLbl = StyledTextView("00:00", null, context, 2).also {
                totalTimeLbl = it
                it.setTextSize(timeTextSize)
                it.setTextColor(0xFFFFFFFF.toInt())
            }
            seekRow.addView(totalLbl)

            val sb = SeekBar(context).also {
                seekBar = it
                it.id = View.generateViewId()
                it.isClickable = true
                it.isFocusable = true
                // Both drawables are nullable, so tinting is skipped for any the SeekBar lacks.
                it.progressDrawable?.let { d -> tintDrawable(d, accentGreen) }
                it.thumb?.let { t -> tintDrawable(t, accentGreen) }
                it.setOnSeekBarChangeListener(SeekBarListener(this))
            }
            seekRow.addView(sb)

            val iconSize = when {
                large && IS_TABLET -> dp(29)
                large -> dp(25)
                IS_TABLET -> dp(15)
                else -> dp(14)
            }
            val iconMargin = if (large) {
                if (IS_TABLET) dp(16) else dp(12)
            } else {
                dp(8)
            }

            val iconsRow = LineContainerLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, 4)
            seekRow.addView(iconsRow)

            val settingsIcon = if (withSettings) {
                CachedImageView(R.drawable.ic_player_settings, context, true).also { img ->
                    img.setOnClickListener(ClickDispatcher(this, 2))
                    iconsRow.addView(img)
                    AbstractDecoder.constrainMargins(iconsRow, img, iconSize, iconSize)
                }
            } else null

            val fullscreenIcon = if (withFullscreen) {
                val resId = if (large) R.drawable.ic_fullscreen_off else R.drawable.ic_fullscreen_on
                CachedImageView(resId, context, true).also { img ->
                    img.setOnClickListener(ClickDispatcher(this, 3))
                    iconsRow.addView(img)
                    AbstractDecoder.constrainMargins(iconsRow, img, iconSize, iconSize)
                }
            } else null

            // Fullscreen comes before settings, and absent icons are dropped, so CaseHandler gets
            // a list of zero, one or two views.
            val icons = listOfNotNull(*arrayOf(fullscreenIcon, settingsIcon))

            val rowCs = ConstraintSet().apply { clone(iconsRow) }
            // Fullscreen is pinned to the row start and settings follows it after iconMargin. If
            // only settings exists, this set gives it no start link.
            if (fullscreenIcon != null) {
                rowCs.connect(fullscreenIcon.id, 6, 0, 6)
                if (settingsIcon != null) {
                    rowCs.connect(settingsIcon.id, 6, fullscreenIcon.id, 7, iconMargin)
                }
            }
            rowCs.applyTo(iconsRow)

            AbstractDecoder.applyConstraints(seekRow, CaseHandler(this, icons, iconsRow, 2))

            val mainCs = ConstraintSet()
            mainCs.clone(this)
            // Both ConstraintHelper.connectAndGetId calls target seekRow. The end-to-end link plus
            // width 0 stretch the row across the container.
            mainCs.connect(ConstraintHelper.connectAndGetId(seekRow, mainCs, 6, 0, 6), 7, 0, 7)
            mainCs.constrainWidth(ConstraintHelper.connectAndGetId(seekRow, mainCs, 4, 0, 4), 0)
            mainCs.applyTo(this)
        }

        if (withSettings) {
            val popup = LineContainerLayout(ViewGroup.LayoutParams.WRAP_CONTENT, context, ViewGroup.LayoutParams.WRAP_CONTENT)
            // settingsLayout must be set before createSettingRow, which attaches each row through
            // container.settingsLayout. Rows made while it is null are not added to the popup.
            settingsLayout = popup
            setCornerRadiusAndColor(popup, AppTypography.getTextScale(), overlayColor)
            // The popup starts hidden. hideControls and the controller reset it to INVISIBLE, not
            // GONE, so it keeps its place in layout.
            popup.visibility = View.INVISIBLE
            addView(popup)

            // CallbackInvoker mode 0 belongs to the subtitles row and mode 1 to the translation
            // row.
            val subsPair = createSettingRow(this, Strings.getString("vp_subs_setting"), CallbackInvoker(this, 0))
            val translatePair = createSettingRow(this, Strings.getString("vp_translate_setting"), CallbackInvoker(this, 1))
            val subsRow = subsPair.first as LineContainerLayout
            subsCheck = subsPair.second as CachedImageView
            val translateRow = translatePair.first as LineContainerLayout
            translateCheck = translatePair.second as CachedImageView

            // ControlLayoutLambda mode 0 stacks subsRow above translateRow inside the popup.
            AbstractDecoder.applyConstraints(popup, ControlLayoutLambda(subsRow, translateRow, 0))

            // Each margin sits a little above the matching seek row height, e.g. 110dp over a 92dp
            // row on large tablets and 36dp over 30dp on phones, so the popup clears the row.
            val popupBottomMargin = when {
                IS_TABLET && large -> dp(110)
                IS_TABLET -> dp(56)
                large -> dp(48)
                else -> dp(36)
            }

            val cs = ConstraintSet()
            cs.clone(this)
            cs.connect(settingsLayout!!.id, 7, 0, 7, dp(10))
            cs.connect(settingsLayout!!.id, 4, 0, 4, popupBottomMargin)
            cs.applyTo(this)
        }

        // With no seek row to hold the fullscreen icon, a separate 48dp bar is built for it. Its
        // icon uses ClickDispatcher mode 0 instead of mode 3.
        if (!withSeek && withFullscreen) {
            val fsRow = LineContainerLayout(0, dp(48), null, 5)
            fsRow.setBackgroundColor(overlayColor)
            addView(fsRow)

            val fsIcon = CachedImageView(R.drawable.ic_fullscreen_off, context, true).also {
                it.setOnClickListener(ClickDispatcher(this, 0))
                fsRow.addView(it)
            }
            val fsCs = ConstraintSet()
            fsCs.clone(fsRow)
            fsCs.centerVertically(fsIcon.id, 0)
            fsCs.connect(fsIcon.id, 7, 0, 7, dp(12))
            fsCs.applyTo(fsRow)

            val mainCs = ConstraintSet()
            mainCs.clone(this)
            // Only the bottom is connected here, tying the bar to the container's bottom edge.
            mainCs.connect(fsRow.id, 4, 0, 4)
            mainCs.applyTo(this)
        }
    }

    /**
     * Divides duration by 1000 for the label, e.g. 95000 gives 95.0. The seek bar max keeps the
     * undivided value, so seek progress uses the same units as duration.
     */
    fun setDuration2(duration: Long) {
        // Zero or negative durations change nothing, leaving earlier labels and range in place.
        if (duration > 0) {
            totalTimeLbl?.setText(AppUtils.formatTime(duration / 1000f, timeFormat))
            seekBar?.setProgress(0)
            seekBar?.setMax(duration.toInt())
        }
    }

    /**
     * GONE removes the overlay from layout. The popup is also set INVISIBLE so it starts closed
     * the next time the overlay is shown.
     */
    fun hideControls() {
        visibility = View.GONE
        settingsLayout?.visibility = View.INVISIBLE
    }

    companion object {
        // Builds a label + checkmark row inside the settings popup
        @JvmStatic
        fun createSettingRow(container: PlayerControlsView, label: String, onClick: () -> Unit): Pair<LineContainerLayout, CachedImageView> {
            val context = container.context
            val large = container.large

            val row = LineContainerLayout(ViewGroup.LayoutParams.WRAP_CONTENT, context, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                it.setBackgroundColor(Color.TRANSPARENT)
                container.settingsLayout?.addView(it)
            }

            // Text size depends only on large: 16 when large, 12 otherwise, on phones and tablets
            // alike.
            val textSize = when {
                IS_TABLET && large -> 16f
                IS_TABLET -> 12f
                large -> 16f
                else -> 12f
            }

            val lbl = StyledTextView(label, null, context, 2).also {
                it.setTextSize(textSize)
                it.setTextColor(0xFFFFFFFF.toInt())
            }
            row.addView(lbl)

            // Tablets get a 30dp checkmark when not large, versus 28dp on phones; large gives 32dp
            // on both.
            val checkSize = when {
                IS_TABLET && large -> dp(32)
                IS_TABLET -> dp(30)
                large -> dp(32)
                else -> dp(28)
            }
            val checkMargin = when {
                IS_TABLET && large -> dp(32)
                IS_TABLET -> dp(24)
                large -> dp(32)
                else -> dp(24)
            }

            // Every row starts checked; PlayerControlsController.updateCheckmarks later sets the
            // real state.
            val check = CachedImageView(R.drawable.ic_check_blue_on, false, context, 2).also {
                row.addView(it)
            }

            row.setOnClickListener(FunctionClickListener(1, onClick))
            // SettingRowLambda mode 0 puts the label at the start and the checkmark at the end,
            // checkMargin after the label.
            AbstractDecoder.applyConstraints(row, SettingRowLambda(lbl, check, checkMargin, checkSize))

            // Both views are returned so the caller can keep the checkmark for later icon changes.
            return Pair(row, check)
        }
    }
}
