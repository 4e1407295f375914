package network

/**
 * Request parameters: each name holds one or more values, in the order added. ApiClient sends
 * them as the query of a GET and as the form body of other requests.
 */
class RequestParams @JvmOverloads constructor(val flags: Int = 0) {
    val values: MutableMap<String, MutableList<String>> = LinkedHashMap()

    val entries: Set<Map.Entry<String, List<String>>> get() = values.entries

    /** Sets [name] to [value] alone; a null value is left out. */
    fun put(name: String, value: Any?) {
        if (value == null) return
        values[name] = mutableListOf(value.toString())
    }

    fun set(name: String, value: Any?) = put(name, value)

    /** Adds [value] to the values of [name]; a null value is left out. */
    fun append(name: String, value: Any?) {
        if (value == null) return
        values.getOrPut(name) { mutableListOf() }.add(value.toString())
    }

    fun add(name: String, value: Any?) = append(name, value)

    fun getAll(name: String): List<String>? = values[name]

    fun contains(name: String): Boolean = values.containsKey(name)

    /** Every name and value, one pair for each value. */
    fun toPairs(): List<Pair<String, String>> = values.flatMap { (name, list) -> list.map { Pair(name, it) } }
}
