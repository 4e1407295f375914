package parcel

import android.os.Parcel
import android.os.Parcelable
import com.vk.dto.common.id.UserId

/**
 * Parcel creator of UserId (case 26, the only one named): reads back the one long that
 * UserId.writeToParcel writes.
 */
class UserIdCreator(private val kind: Int) : Parcelable.Creator<UserId> {

    override fun createFromParcel(source: Parcel): UserId {
        return UserId(source.readLong())
    }

    override fun newArray(size: Int): Array<UserId?> {
        return arrayOfNulls(size)
    }
}
