package app.evsator

/**
 * toString prints the prefix "History", not the class name.
 */
data class HistoryGroup(val groupName: String, val items: ArrayList<HistoryItem>) {
    /** ForwardingFunction 1 builds the groups from the filtered item lists. */
    constructor(groupName: String, items: List<HistoryItem>) : this(groupName, ArrayList(items))

    override fun toString(): String = "History(groupName=$groupName, items=$items)"
}
