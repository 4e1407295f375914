/*
 * Holds a money amount as a BigDecimal and compares it by numeric value, not by scale, so 1.0
 * equals 1.00. The companion object is the Parceler, so parcelling goes through it: the amount is
 * written as its decimal string and parsed back. Serialization goes through AmountAdapter.
 */
package com.yandex.pay.core.finances

import android.os.Parcel
import android.os.Parcelable
import app.finance.AmountAdapter
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import java.math.BigDecimal

/**
 * Representation of float/currency value
 */
@Parcelize
@Serializable(with = AmountAdapter::class)
public data class FinancialAmount(
    var amount: BigDecimal
) : Parcelable, java.io.Serializable {

    public constructor() : this(BigDecimal.ZERO)

    /**
     * compareTo ignores scale, whereas BigDecimal.equals would call 2.50 and 2.5 unequal.
     */
    public override fun equals(other: Any?): Boolean =
        other != null && other is FinancialAmount && amount.compareTo(other.amount) == 0

    // Amounts that differ only in scale are equal, so they must hash alike
    public override fun hashCode(): Int =
        if (amount.signum() == 0) 0 else amount.stripTrailingZeros().hashCode()

    public override fun toString(): String = amount.toString()

    public companion object : Parceler<FinancialAmount> {
        public val ZERO: FinancialAmount = FinancialAmount(BigDecimal.ZERO)

        override fun FinancialAmount.write(parcel: Parcel, flags: Int) {
            parcel.writeString(amount.toString())
        }

        // requireNotNull throws if the parcel holds no string at the spot where write stored the
        // amount.
        override fun create(parcel: Parcel): FinancialAmount =
            FinancialAmount(BigDecimal(requireNotNull(parcel.readString())))
    }
}
