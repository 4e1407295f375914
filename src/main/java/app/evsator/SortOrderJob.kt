/*
 * Sorts the repository's phrase list (kind 0) or word list (any other kind) in place while holding
 * that list's mutex. The comparator is chosen by the sort mode's ordinal. Lists with zero or one
 * element are left as they are. The job returns true whenever it finishes.
 */
package app.evsator

import app.EvsaTor.DictionaryRepository
import kotlinx.coroutines.sync.withLock

internal class SortOrderJob(
    private val manager: DictionaryRepository,
    private val action: SortMode,
    private val kind: Int,
) {
    suspend operator fun invoke() : Boolean {
        if (kind == 0) {
            // Holding phrasesMutex keeps other holders of that mutex away from the list while it
            // is reordered.
            manager.phrasesMutex.withLock {
                val list = manager.phrases
                // Branches follow the declaration order of the sort modes.
                when (action.ordinal) {
                    // Ordinals 2 and 3, and any ordinal above 5, leave the phrase list unchanged.
                    0 -> if (list.size > 1) list.sortWith(LessonComparator(9))
                    1 -> if (list.size > 1) list.sortWith(LessonComparator(7))
                    4 -> if (list.size > 1) list.sortWith(LessonComparator(8))
                    5 -> if (list.size > 1) list.sortWith(LessonComparator(10))
                    else -> {}
                }
            }

            return  true
        }

        // Words handle ordinals 0 to 5; any other ordinal throws NoWhenBranchMatchedException, and
        // withLock releases the mutex first.
        manager.wordsMutex.withLock {
            val list = manager.words
            when (action.ordinal) {
                0 -> {
                    if (list.size > 1) list.sortWith(LessonComparator(14))
                }

                1 -> {
                    if (list.size > 1) list.sortWith(LessonComparator(11))
                }

                2 -> {
                    if (list.size > 1) list.sortWith(LessonComparator(15))
                }

                3 -> {
                    if (list.size > 1) list.sortWith(LessonComparator(12))
                }

                4 -> {
                    if (list.size > 1) list.sortWith(LessonComparator(13))
                }

                5 -> {
                    if (list.size > 1) list.sortWith(LessonComparator(16))
                }

                else -> throw NoWhenBranchMatchedException()
            }
        }

        return true
    }
}
