/*
 * Exposes the cursor's current entry, copying its key and value when created. setValue writes
 * through to the cursor's state map only if that map's modification count still matches, then
 * records the new count so the cursor accepts its own write.
 */
package app.state

import java.util.ConcurrentModificationException

class SnapshotMapEntry(private val iterator: SnapshotMapCursor) :
    MutableMap.MutableEntry<Any?, Any?> {
    override val key: Any?
    override var value: Any?

    override fun setValue(newValue: Any?): Any? {
        if (iterator.stateMap.readable.modification != iterator.expectedModification) throw ConcurrentModificationException()
        val oldValue = value
        iterator.stateMap[key] = newValue
        iterator.expectedModification = iterator.stateMap.readable.modification
        value = newValue
        return oldValue
    }

    init {
        key = iterator.current!!.key
        value = iterator.current!!.value
    }
}
