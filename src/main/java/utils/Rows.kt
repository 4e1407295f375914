package utils

import android.view.View
import app.layouts.LineContainerLayout
import app.ui.util.AbstractDecoder

/** Lays [views] out in one row from the start of [parent], [spacing] apart, tops aligned (AbstractDecoder.arrangeTopAligned). */
fun arrangeInRow(views: List<View>, parent: LineContainerLayout, spacing: Int) =
    AbstractDecoder.arrangeTopAligned(views, parent, null, 0, spacing, 0, null, 0)
