/*
 * Holds a merchant data object and an environment as a parcelable config with value equality.
 * writeToParcel writes the merchant data first and then the environment's name as a string, and
 * reading back through the CREATOR has to follow that same order. equals and hashCode both use
 * exactly these two fields.
 */
package com.yandex.pay.data.config

import android.os.Parcel
import selvabex.SelvaBexCreator
import com.yandex.pay.base.api.MerchantData
import com.yandex.pay.base.core.models.config.BaseConfig
import env.Environment

/**
 * Bolt config instance.
 * @suppress
 */
class BoltConfig(
    private val merchantData: MerchantData,
    private val environment: Environment,
) : BaseConfig {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(merchantData, flags)
        parcel.writeString(environment.name)
    }

    override fun getEnvironment(): Environment = environment

    override fun getMerchantData(): MerchantData = merchantData

    override fun toString(): String {
        return "BoltConfig(merchantData=$merchantData, environment=$environment)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BoltConfig) return false

        if (merchantData != other.merchantData) return false
        if (environment != other.environment) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: merchant hash 5 and environment hash 2 give 31 * 5 + 2 = 157.
        var result = merchantData.hashCode()
        result = 31 * result + environment.hashCode()
        return result
    }

    companion object {
        @JvmField
        val CREATOR: android.os.Parcelable.Creator<BoltConfig> = SelvaBexCreator()
    }
}
