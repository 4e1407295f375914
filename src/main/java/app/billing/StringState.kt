package app.billing

/**
 * body starts empty and value false until set.
 */
class StringState {
    var info: Any? = null
    var body: String = ""
    var value = false
}
