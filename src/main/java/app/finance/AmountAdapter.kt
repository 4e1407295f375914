/*
 * Serializes FinancialAmount as one string primitive: decoding parses the text into a BigDecimal
 * stored on a new FinancialAmount, and encoding writes the value's toString() result.
 */
package app.finance

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import com.yandex.pay.core.finances.FinancialAmount
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.KSerializer
import java.math.BigDecimal

class AmountAdapter : KSerializer<FinancialAmount> {

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("amount", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): FinancialAmount =
            FinancialAmount().also {
                // BigDecimal(String) keeps the written scale, so "12.50" gives scale 2, and it
                // throws NumberFormatException on non-numeric text.
                it.amount = BigDecimal(decoder.decodeString())
            }

    override fun serialize(encoder: Encoder, value: FinancialAmount) =
            encoder.encodeString(value.toString())
}
