package com.yandex.pay.base.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Not a data class: equality is by reference, not value.
 */
@Parcelize
public class MerchantUrl(public val value: String) : Parcelable
