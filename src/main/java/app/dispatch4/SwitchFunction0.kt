package app.dispatch4

import app.EvsaTor.DictionaryRepository
import app.buttons.TrashItem

/**
 * Zero-argument callback that forwards to one of several handlers, chosen by [tag],
 * with the two captured values [extra1] and [extra2].
 */
class SwitchFunction0(
    val tag: Int,
    val extra1: Any?,
    val extra2: Any?,
) : () -> Any? {

    /**
     * Generic casts such as Function0<Unit> and List<*> check only the raw type at runtime, so a
     * wrong element or return type surfaces later, inside the handler.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Each tag fixes the types expected in extra1 and extra2. A mismatch throws
        // ClassCastException when the callback is invoked, not when it is built. Any tag outside
        // 0..28, negative ones included, takes the else branch.
        return when (tag) {
            // The item is disabled before the add request, and nothing in this branch enables it
            // again.
            22 -> {
                (extra1 as TrashItem).let { item ->
                    item.isEnabled = false
                    // The single value in extra2 is wrapped in a one-element list and added to the
                    // item's entry.
                    DictionaryRepository.instance
                        .addItemsToCollection(
                            listOfNotNull(extra2),
                            item.entry,
                        )
                }
                // Returns Unit, not the result of the add call.
                Unit
            }
            else -> throw IllegalArgumentException("tag $tag")
        }
    }
}
