package app.evsator

import kotlinx.serialization.Serializable

/** The kind of a store product of an order. */
@Serializable
enum class OrderType {
    CONSUMABLE,
    NON_CONSUMABLE,
    SUBSCRIPTION
}
