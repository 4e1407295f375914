package app.finance

import app.codec.Decoder
import app.codec.Encoder
import com.yandex.pay.core.finances.FinancialAmount
import descriptors.ClassRef
import serialization2.ObjectSerializer
import util.Strings
import java.math.BigDecimal

class AmountAdapter : ObjectSerializer<FinancialAmount> {

    override val descriptor: ClassRef = Strings.createDescriptor("amount")

    override fun deserialize(decoder: Decoder): FinancialAmount =
            FinancialAmount().also {
                // The text must parse as a BigDecimal, otherwise NumberFormatException is thrown.
                it.zza = BigDecimal(decoder.decodeString())
            }

    /**
     * The amount is written as text, not a number, and read back through BigDecimal.
     */
    override fun serialize(encoder: Encoder, value: FinancialAmount) =
            encoder.encodeString(value.toString())
}
