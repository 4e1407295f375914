package models

/**
 * Orders a stored list against [items]: kind 0 puts the entries found in [items] (the incoming
 * ones) first, any other kind puts the entries found in [items] (the untouched ones) last. The
 * sort is stable, so the order inside each group stays.
 */
class ListOrderComparator(private val items: List<*>, private val kind: Int) : Comparator<Any?> {
    override fun compare(first: Any?, second: Any?): Int = rank(first).compareTo(rank(second))

    private fun rank(item: Any?): Int {
        val listed = items.any { it === item }
        return if (kind == 0) (if (listed) 0 else 1) else (if (listed) 1 else 0)
    }
}
