/*
 * Wraps a gateway merchant id string for both kotlinx serialization and parcelling. Equality,
 * hashing and toString all come from the wrapped value alone.
 */
package com.yandex.pay.core.network.models.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
public class GatewayMerchantIdDto(public val value: String) : Parcelable {

    public override fun equals(other: Any?): Boolean = when {
        other !is GatewayMerchantIdDto -> false
        value != other.value -> false
        else -> true
    }

    public override fun hashCode(): Int = value.hashCode()

    public override fun toString(): String = "GatewayMerchantIdDto(value=$value)"

}
