package app.evsator

/**
 * A list item that is cached under its own key (see SaveListObjectsAction).
 */
interface BaseListObject {
    fun key(): String
}
