package com.yandex.pay

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/// YPayResult defines a sum type for the result of the payment pipeline.
public sealed interface YPayResult : Parcelable {
    /// Success represents result of successfully processed payment operation.
    @Parcelize
    public data class Success(
        val orderId: OrderId,
        val metadata: Metadata?,
    ) : YPayResult

    /// Failure represents a payment operation that ended with an error message.
    @Parcelize
    public data class Failure(
        public val errorMsg: String,
        val metadata: Metadata?,
    ) : YPayResult

    /// Cancelled represents a cancelled payment operation.
    @Parcelize
    public data object Cancelled : YPayResult

}
