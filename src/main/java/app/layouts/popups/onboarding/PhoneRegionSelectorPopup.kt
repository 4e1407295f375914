/*
 * Shows a triangle popup, anchored to sourceView, that lists every entry of CountryCodes.countries
 * as a tappable row with a flag, a name and the digit code prefixed with +. createContent rounds
 * the container, adds a ScrollContainer of height scaled(220) with a wrap-content column inside
 * it, and builds one row per region with createItem. Tapping a row passes that Region to
 * regionSelectedCallback and then closes the popup. The callback must be set before the tap for
 * the choice to reach the caller.
 */
package app.layouts.popups.onboarding

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.layouts.popups.BasePopup
import app.callbacks2.AppTypography
import app.callbacks2.setCornerRadiusAndColor
import app.billing.CountryCodes
import app.billing.Region
import app.ui.util.AbstractDecoder
import constraints.ConstraintHelper
import views.addItemsWithDefaults

class PhoneRegionSelectorPopup(
    sourceView: View
) : BasePopup(
    popupType = BasePopup.PopupType.TRIANGLE,
    data = null,
    sourceView = sourceView
) {

    /**
     * Without the JvmName, the property setter would compile to setRegionSelectedCallback and
     * clash with the explicit function below on the JVM.
     */
    @set:JvmName("assignRegionSelectedCallback")
    var regionSelectedCallback: ((Region) -> Unit)? = null
    fun setRegionSelectedCallback(value: ((Region) -> Unit)?) { regionSelectedCallback = value }

    /**
     * The width is fixed and does not depend on the number or length of rows.
     */
    override val popupWidth: Int get() = AppTypography.scaled(300)

    companion object {

        private fun onRegionClick(
            popup: PhoneRegionSelectorPopup,
            region: Region,
            view: View
        ) {

            // The safe call means that if no callback is set, a tap still closes the popup but the
            // choice is dropped.
            popup.regionSelectedCallback?.invoke(region)

            popup.closePopup()
        }
    }

    /**
     * Builds one row 40 scaled units high and attaches it to container. The row holds a flag, a
     * name and a code laid out left to right and vertically centred.
     */
    private fun createItem(
        container: LineContainerLayout,
        region: Region,
        showDivider: Boolean
    ): LineContainerLayout {

        val itemView = LineContainerLayout(
            height = AppTypography.scaled(40)
        ).apply {

            setOnClickListener { view ->
                onRegionClick(this@PhoneRegionSelectorPopup, region, view)
            }

            // The caller passes true only for index 3, so only the fourth region gets the #DEDEDE
            // bottom line.
            if (showDivider)
                addBottomLine(Color.parseColor("#DEDEDE"))

            container.addView(this)
        }

        // The asset path comes from the lowercased region code. For example, code "DE" gives
        // "webp/flags/de.webp".
        val flagView = CachedImageView(
            "webp/flags/${region.regionCode.lowercase()}.webp"
        ).also {
            itemView.addView(it)
        }

        val nameView = StyledTextView(
            region.regionName
        ).apply {

            setTextSize(16f)

            setTextColor(Color.parseColor("#111111"))

            itemView.addView(this)
        }

        val codeView = StyledTextView(
            "+${region.regionDigitCode}"
        )

        // The result of styleText is used as the row's ConstraintSet. It is cloned from itemView,
        // gets every connection below, and is applied back to the row.
        ConstraintHelper.styleText(
            codeView,
            16f,
            "#878787",
            itemView,
            codeView
        ).apply {

            clone(itemView)

            connect(flagView.id, START, PARENT_ID, START, AppTypography.columnSpacing)
            centerVertically(flagView.id, 0)

            // The id connected here is the one returned by the nested helper calls, which receive
            // the flag with 21 and 13 and nameView. That id is placed after the flag's end with a
            // columnSpacing gap.
            connect(
                ConstraintHelper.constrainHeightDp(
                    13,
                    ConstraintHelper.constrainWidth(flagView, 21, flagView.id, this),
                    this,
                    nameView
                ),
                START,
                flagView.id,
                END,
                AppTypography.columnSpacing
            )

            centerVertically(nameView.id, 0)

            // The code follows the end of the name with a quarter of columnSpacing. Its position
            // therefore shifts with the length of the name rather than lining up in a column.
            connect(
                codeView.id,
                START,
                nameView.id,
                END,
                AppTypography.columnSpacing / 4
            )

            centerVertically(codeView.id, 0)

            applyTo(itemView)
        }

        return itemView
    }

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)

        with(container) {

            // Clipping to the outline keeps the rows inside the rounded corners set next.
            clipToOutline = true
            setCornerRadiusAndColor(
                AppTypography.textScale * 2,
                Color.WHITE
            )

            val scroll = ScrollContainer(AppTypography.scaled(220), 1).also {
                addView(it)
            }

            val col = LineContainerLayout(
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            ).also {
                scroll.addView(it)
            }

            // Each region is cast to Region, so an entry of another type throws here. Rows are
            // built in list order, so index 3 is the fourth country.
            addItemsWithDefaults(CountryCodes.countries.mapIndexed { index, region ->
                createItem(
                    col,
                    region as Region,
                    index == 3
                )

            }, col)
        }
    }
}
