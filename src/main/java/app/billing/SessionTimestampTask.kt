package app.billing

import app.ui.util.AbstractDecoder

/**
 * Reports the start of a session of a user who is not registered, while the setting is on.
 * [timestamp] is in microseconds since the epoch; the event carries it as a string.
 */
class SessionTimestampTask(private val enabled: Boolean, private val timestamp: Long, completion: Any?) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        if (enabled) {
            AbstractDecoder.logAnalyticsEvent("session_timestamp", mapOf("timestamp" to timestamp.toString()))
        }
        return Unit
    }
}
