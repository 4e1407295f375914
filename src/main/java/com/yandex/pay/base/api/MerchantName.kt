/*
 * Wraps a merchant name string in a typed, parcelable value.
 */
package com.yandex.pay.base.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
public data class MerchantName(public val value: String) : Parcelable
