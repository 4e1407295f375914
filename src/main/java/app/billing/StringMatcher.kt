package app.billing

import app.evsator.UnfinishedOrder

/** kind 4: whether an unfinished order is the one for the store product [value]. */
class StringMatcher(val value: String, val kind: Int) : (UnfinishedOrder) -> Boolean {

    override fun invoke(order: UnfinishedOrder): Boolean = order.storeInAppId == value
}
