package com.yandex.pay.base.core.models.config

import android.os.Parcelable
import com.yandex.pay.base.api.MerchantData
import env.Environment

/** The configuration a Yandex Pay session starts with: the merchant and the backend. */
interface BaseConfig : Parcelable {
    fun getEnvironment(): Environment

    fun getMerchantData(): MerchantData
}
