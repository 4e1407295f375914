package com.yandex.pay

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

///
/// OrderId wraps an order identifier string.
@Serializable
@Parcelize
public class OrderId(val value: String) : Parcelable
