package model

/** One language's texts: [name] is the language code, [entries] the key and text pairs. */
class StringTable {
    var name: String = ""
    val entries = ArrayList<Pair<String, String>>()
}
