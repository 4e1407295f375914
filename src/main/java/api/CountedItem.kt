package api

/**
 * A list item that carries the total count of its list, as the server's "meta.total" gives it.
 */
interface CountedItem {
    var total: Int?
}
