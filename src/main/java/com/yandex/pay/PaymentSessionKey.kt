package com.yandex.pay

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/// PaymentSessionKey wraps the string value of a payment session key.
@Parcelize
public data class PaymentSessionKey(
    public val value: String
) : Parcelable
