/*
 * Tracking event marking the start of a pay intent for one order: it exposes the name
 * pay_intent_start and a single order_token parameter, and two instances are equal exactly when
 * their order tokens match.
 */
package pay

import analytics.PayIntent
import tracking.TrackingEvent

class PayIntentStart(val orderToken: String): TrackingEvent(), PayIntent {
    override val intentName = "pay_intent_start"

    override val params: Map<String, String> = mapOf("order_token" to orderToken)


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PayIntentStart) return false

        if (orderToken != other.orderToken) return false

        return true
    }

    override fun hashCode(): Int {
        return orderToken.hashCode()
    }

    override fun toString(): String {
        return "PayIntentStart(orderToken=$orderToken)"
    }
}
