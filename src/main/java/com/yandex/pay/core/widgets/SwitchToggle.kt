/*
 * Styles a compact switch entirely in code with a drawable thumb and track, no padding or
 * background and a fixed minimum width. Its tint lists pick a color from the checked and enabled
 * states and are built through the helper below.
 */
package com.yandex.pay.core.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.res.ResourcesCompat
import statecolor.StateColor

public class SwitchToggle(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs) {

    init {
        setThumbResource(2131232164)
        setTrackResource(2131232165)
        setEnforceSwitchWidth(false)
        thumbTextPadding = 0
        switchPadding = 0
        background = null
        switchMinWidth = resources.getDimensionPixelSize(
            2131166252
        )

        // Rows are tried in order and the first match wins; a negated attribute matches only when
        // that state is absent, so the four rows cover every checked and enabled combination.
        trackTintList = createColorStateList(
            StateColor(
                color = 2131100595,
                android.R.attr.state_checked, android.R.attr.state_enabled,
            ),
            StateColor(
                color = 2131100596,
                android.R.attr.state_checked, -android.R.attr.state_enabled,
            ),
            StateColor(
                color = 2131100597,
                -android.R.attr.state_checked, android.R.attr.state_enabled,
            ),
            StateColor(
                color = 2131100598,
                -android.R.attr.state_checked, -android.R.attr.state_enabled,
            )
        )

        // The thumb repeats the same pair of colors for checked and unchecked rows, so its tint
        // varies only with the enabled state.
        thumbTintList = createColorStateList(
            StateColor(
                color = 2131100599,
                android.R.attr.state_checked, android.R.attr.state_enabled,
            ),
            StateColor(
                color = 2131100600,
                android.R.attr.state_checked, -android.R.attr.state_enabled,
            ),
            StateColor(
                color = 2131100599,
                -android.R.attr.state_checked, android.R.attr.state_enabled,
            ),
            StateColor(
                color = 2131100600,
                -android.R.attr.state_checked, -android.R.attr.state_enabled,
            )
        )
    }

    /**
     * Each mapping becomes one state row holding its state and negativeState values, and its color
     * is resolved once against the current theme. The single index i feeds both arrays, so row k
     * and color k stay paired.
     */
    public fun createColorStateList(
        vararg stateToColorMapping: StateColor
    ): ColorStateList {
        val states = arrayOfNulls<IntArray>(stateToColorMapping.size)
        val colors = IntArray(stateToColorMapping.size)
        var i = 0

        stateToColorMapping.forEach { mapping ->
            states[i] = intArrayOf(mapping.state, mapping.negativeState)

            colors[i++] = ResourcesCompat.getColor(resources, mapping.color, context.theme)
        }

        return ColorStateList(states, colors)
    }
}
