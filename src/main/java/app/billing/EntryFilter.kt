package app.billing

/**
 * Empties the dictionary list it is handed (kind 4: the word list, 5: the phrase list); used when
 * the dictionary state is reset.
 */
class EntryFilter(private val kind: Int) : (ArrayList<*>) -> Unit {
    override fun invoke(list: ArrayList<*>) {
        list.clear()
    }
}
