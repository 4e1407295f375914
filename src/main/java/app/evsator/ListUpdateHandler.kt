/*
 * Stores one list of strings into a TypedWordLists field picked by selector: 0 for words, 1 for
 * translations, 2 for examples, 3 for tags and any other value for notes.
 */
package app.evsator

import androidx.compose.runtime.zzp
import kotlin.jvm.internal.Ref

internal class ListUpdateHandler : (List<String>) -> Unit {
    val countRef: Ref.IntRef

    val state: TypedWordLists

    val onUpdate: zzp

    private val selector: Int

    constructor(countRef: Ref.IntRef, state: TypedWordLists, onUpdate: zzp, selector: Int) {
        this.countRef = countRef
        this.state = state
        this.onUpdate = onUpdate
        this.selector = selector
    }

    override fun invoke(items: List<String>) {
        when (selector) {
            0 -> {
                // countRef is shared by reference, so several handlers built with it count their
                // deliveries together. It is incremented before onUpdate runs, so the count
                // already includes this list.
                countRef.element++
                state.words = items
                onUpdate.invoke()
            }

            1 -> {
                countRef.element++
                state.translations = items
                onUpdate.invoke()
            }

            2 -> {
                countRef.element++
                state.examples = items
                onUpdate.invoke()
            }

            3 -> {
                countRef.element++
                state.tags = items
                onUpdate.invoke()
            }

            else -> {
                countRef.element++
                state.notes = items
                onUpdate.invoke()
            }
        }
    }
}
