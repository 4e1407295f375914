/*
 * Rebuilds a BoltConfig from a parcel by reading the merchant data first and then the environment
 * name, so the writer must use the same order.
 */
package selvabex

import android.os.Parcel
import android.os.Parcelable
import com.yandex.pay.base.api.MerchantData
import com.yandex.pay.data.config.BoltConfig
import env.Environment

internal class SelvaBexCreator : Parcelable.Creator<BoltConfig> {
    override fun createFromParcel(source: Parcel): BoltConfig {
        return BoltConfig(
            merchantData = source.readParcelable(MerchantData::class.java.classLoader)!!,
            environment = Environment.valueOf(source.readString()!!)
        )
    }

    override fun newArray(size: Int): Array<BoltConfig?> {
        return arrayOfNulls(size)
    }
}
