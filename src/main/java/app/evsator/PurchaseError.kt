package app.evsator

/** Why cancelling or buying a subscription failed: it must be done in the store, or the server refused. */
enum class PurchaseError {
    NEED_STORE_ACTION_ERROR,
    SERVER_ERROR
}
