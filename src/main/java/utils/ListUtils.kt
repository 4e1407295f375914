package utils

object ListUtils {
    /** Moves the entry at [from] to [to]; the entries between shift by one. */
    @JvmStatic
    fun <T> moveItem(from: Int, to: Int, list: MutableList<T>) {
        if (from == to) return
        list.add(to, list.removeAt(from))
    }
}
