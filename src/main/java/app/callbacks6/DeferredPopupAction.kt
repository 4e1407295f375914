/*
 * Holds an object reference and a line layout and, on invoke, hands both to the crossword handler
 * for selector 0, else to the playback-popup handler.
 */
package app.callbacks6

import app.layouts.LineContainerLayout
import app.layouts.popups.CrosswordQuestionsPopup
import app.layouts.popups.PlayerPlaybackPopup
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

class DeferredPopupAction(
    val ref: Ref.ObjectRef<*>,
    val layout: LineContainerLayout,
    val selector: Int,
) : Function0<Any?> {

    override fun invoke(): Any? = when (selector) {
        0 -> CrosswordQuestionsPopup.resetHintAndClick(ref, layout)
        else -> PlayerPlaybackPopup.applyLineLayout(ref, layout)
    }

}
