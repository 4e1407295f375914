package com.yandex.pay

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/// PaymentData is a sum type for information that is used to complete the payment process.
public sealed interface PaymentData : Parcelable {
    /// paymentUrl is the URL of the payment page.
    @Parcelize
    public data class PaymentUrlFlowData(public val paymentUrl: String, val metadata: Metadata?) : PaymentData
}
