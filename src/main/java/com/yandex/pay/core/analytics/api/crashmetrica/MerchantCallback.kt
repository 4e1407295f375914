package com.yandex.pay.core.analytics.api.crashmetrica

/** Runs a merchant's callback with the given result. */
fun MerchantCallback(block: () -> Unit) {
    block()
}
