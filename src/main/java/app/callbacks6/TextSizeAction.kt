/*
 * Holds a size counter, item list and popup, and on invoke passes them to decreaseTextSize for
 * selector 0 or increaseTextSize for any other selector.
 */
package app.callbacks6

import app.layouts.popups.ReaderTextSizePopup
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref.IntRef

class TextSizeAction(
    val sizeRef: IntRef,
    val items: List<*>,
    val popup: ReaderTextSizePopup,
    val selector: Int,
) : Function0<Any?> {

    override fun invoke(): Any? = when (selector) {
        0 -> ReaderTextSizePopup.decreaseTextSize(sizeRef, items, popup)
        else -> ReaderTextSizePopup.increaseTextSize(sizeRef, items, popup)
    }

}
