package app.evsator

/** The kind of a store product of an order. */
enum class OrderType {
    CONSUMABLE,
    NON_CONSUMABLE,
    SUBSCRIPTION
}
