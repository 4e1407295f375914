package evsator

/**
 * What TaskResultPopup pages through after a task: one more page per vocabulary item. It is built
 * empty there and nothing in the tree fills it, so the popup closes on the first tap.
 */
class TaskResult {
    val vocabulary: List<Any?> = emptyList()
}
