/*
 * Pairs a minute number with the PersonName it came from. Two slots are equal exactly when both
 * fields match.
 */
package app.evsator

class TimeSlot2(
    val min: Int,
    val availableTime: PersonName
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeSlot2) return false

        if (min != other.min) return false
        if (availableTime != other.availableTime) return false

        return true
    }

    /**
     * The hash combines min and availableTime the same way equals compares them, so equal slots
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = min
        result = 31 * result + availableTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "Min(min=$min, availableTime=$availableTime)"
    }
}
