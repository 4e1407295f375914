package app.evsator

/**
 * toString prints the prefix "History", not the class name.
 */
data class HistoryGroup(val groupName: String, val items: ArrayList<HistoryItem>) {
    override fun toString(): String = "History(groupName=$groupName, items=$items)"
}
