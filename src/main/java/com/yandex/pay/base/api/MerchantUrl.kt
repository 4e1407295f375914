package com.yandex.pay.base.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A data class: equality is by value, not reference.
 */
@Parcelize
public data class MerchantUrl(public val value: String) : Parcelable
