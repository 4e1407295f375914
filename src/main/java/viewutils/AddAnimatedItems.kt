package viewutils

import android.view.View
import app.layouts.LineContainerLayout
import app.ui.util.AbstractDecoder

/**
 * The short form of arrangement.addAnimatedItems the booking screen's bottom panel uses: [this] side by
 * side in [parent] from its top, [marginStart] from the start and [spacing] apart
 * (AbstractDecoder.addChainWithSpacer with no top view, no vertical spacing and no end margin).
 */
fun List<View>.addAnimatedItemsDefault(parent: LineContainerLayout, marginStart: Int, spacing: Int) =
    AbstractDecoder.addChainWithSpacer(this, parent, null, marginStart, spacing, 0, 0)
