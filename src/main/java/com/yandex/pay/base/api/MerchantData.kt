/*
 * Bundles a merchant's id, name and optional url into one parcelable value.
 */
package com.yandex.pay.base.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
public data class MerchantData(
    public val id: MerchantId,
    public val name: MerchantName,
    public val url: MerchantUrl?,
) : Parcelable
