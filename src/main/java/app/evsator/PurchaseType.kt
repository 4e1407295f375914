package app.evsator

/** The name the billing code uses for [OrderType], the kind of a store product. */
typealias PurchaseType = OrderType
