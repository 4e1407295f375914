/*
 * Runs one of several static handlers, chosen by the integer code given at construction, and
 * passes it the two stored values cast to the types that handler expects. The two values are fixed
 * when the object is built, so the call can be made later with no arguments.
 */
package app.callbacks4

import app.fragments.dialogs.DialogPhraseLayout
import app.fragments.dialogs.DialogWorkFragment
import app.layouts.popups.TaskResultPopup
import app.fragments.words.collections.CollectionContentListFragment
import app.layouts.popups.RemoveActionPopup
import kotlin.jvm.functions.Function0

class ActionCallback(
    val discriminator: Int,
    val first: Any?,
    val second: Any?,
) : Function0<Any?> {
    /**
     * The code chooses the handler. If the stored values are not of the expected types, a
     * ClassCastException is thrown when the call runs. Any code not listed here throws
     * IllegalArgumentException.
     */
    override fun invoke(): Any? = when (discriminator) {
        11 -> {
            DialogWorkFragment.onResultPopupClosed(
                first as TaskResultPopup,
                second as DialogWorkFragment,
            )
        }

        12 -> {
            DialogWorkFragment.onPhraseClicked(
                first as DialogWorkFragment,
                second as DialogPhraseLayout,
            )
        }

        28 -> {
            CollectionContentListFragment.onRemoveConfirmed(
                first as RemoveActionPopup,
                second as CollectionContentListFragment,
            )
        }

        else -> throw IllegalArgumentException("discriminator $discriminator")
    }
}
