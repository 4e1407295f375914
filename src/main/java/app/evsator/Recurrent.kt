package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A recurring payment of the user (UserInfo.recurrents); dates are in seconds. */
@Serializable
class Recurrent(
    val id: Int = 0,
    val name: String = "",
    @SerialName("subscription_date") val subscriptionDate: Long = 0L,
    @SerialName("next_payment_date") val nextPaymentDate: Long = 0L,
    val currency: String = "",
    val amount: Int = 0,
    @SerialName("is_desktop") val isDesktop: Boolean = false,
) {
    /**
     * Whether the settings offer the card update link. The model holds no flag for it; a payment made
     * on the web (is_desktop) is the one paid by card there, so only it offers the link (a pick, marked).
     */
    fun canUpdateCard(): Boolean = isDesktop
}

object RecurrentSerializer : KSerializer<Recurrent> by Recurrent.serializer()
