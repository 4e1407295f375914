/*
 * A dictionary list entry whose selection and highlight changes notify optional listeners.
 */
package app.quiz

import app.evsator.Phrase

data class DictionaryElementItem(
    val dictionaryElement: Any,
    val userCollection: Phrase?,
    val disableDelete: Boolean,
) {
    var selected: Boolean = false
        private set
    /** The name DictionaryListFragment reads and writes for selected (writing goes through setSelected). */
    var isSelected: Boolean
        get() = selected
        /**
         * The JvmName keeps this setter from clashing with the setSelected function on the JVM.
         */
        @JvmName("assignSelected") set(value) = setSelected(value)
    var selectionListener: ((Boolean) -> Unit)? = null
    var highlighted: Boolean = false
        private set
    var highlightListener: ((Boolean) -> Unit)? = null
    var onDismiss: (() -> Unit)? = null

    /**
     * Calls the listener before storing the value, so during the callback selected still holds the
     * previous value.
     */
    fun setSelected(value: Boolean) {
        selectionListener?.invoke(value)
        selected = value
    }

    fun setHighlighted(value: Boolean) {
        highlighted = value
        highlightListener?.invoke(value)
        // Runs on every call, whether highlighting is turned on or off, after the listener has
        // seen the new value.
        onDismiss?.invoke()
    }

    override fun toString(): String =
        "Data(dictionaryElement=$dictionaryElement, userCollection=$userCollection, disableDelete=$disableDelete)"
}
