package app.billing

/**
 * text starts empty and value false until set.
 */
class StringState {
    var info: ComposeDisposable? = null
    var text: String = ""
    var value = false
}
