package selvabex

import android.os.Parcel
import android.os.Parcelable
import com.yandex.pay.base.api.MerchantData
import com.yandex.pay.data.config.SelvaBex
import env.Environment

internal class SelvaBexCreator : Parcelable.Creator<SelvaBex> {
    override fun createFromParcel(source: Parcel): SelvaBex {
        // Fields are read in written order, merchant data then environment name; a null or unknown
        // value throws.
        return SelvaBex(
            merchantData = source.readParcelable(MerchantData::class.java.classLoader)!!,
            boltEnvType = Environment.valueOf(source.readString()!!)
        )
    }

    override fun newArray(size: Int): Array<SelvaBex?> {
        return arrayOfNulls(size)
    }
}
