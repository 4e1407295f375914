/*
 * Holds one pop-up message: its id, raw JSON body, background color and expiration time. Equality
 * and hashing cover all four fields.
 */
package popup

class PopUpMessageEntity(
    val expirationTime: Long,
    val id: String,
    val sourceBodyJson: String,
    val backgroundColor: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PopUpMessageEntity) return false

        if (id != other.id) return false
        if (sourceBodyJson != other.sourceBodyJson) return false
        if (expirationTime != other.expirationTime) return false
        if (backgroundColor != other.backgroundColor) return false

        return true
    }

    override fun hashCode(): Int {
        // A 31-multiplier fold over id, body, expiration and color; it must keep using the same
        // fields as equals so equal entities hash alike.
        var result = id.hashCode()
        result = 31 * result + sourceBodyJson.hashCode()
        // Long.hashCode() is the XOR of the value's high and low 32 bits, so for example 5L hashes
        // to 5.
        result = 31 * result + expirationTime.hashCode()
        result = 31 * result + backgroundColor.hashCode()
        return result
    }

    override fun toString(): String {
        // The whole JSON body is included, so the string grows with the message size.
        return "PopUpMessageEntity(id=$id, " +
                "sourceBodyJson=$sourceBodyJson, " +
                "expirationTime=$expirationTime, " +
                "backgroundColor=$backgroundColor)"
    }


}
