/*
 * View saved state that carries horizontal and vertical scroll positions alongside the superclass
 * state. It is written to a Parcel and recreated through the shared CREATOR.
 */
package app.layouts

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import parcels.SavedStateCreator

class SavedState : View.BaseSavedState {
    var scrollX: Int = 0

    var scrollY: Int = 0

    constructor(parcel: Parcel) : super(parcel)

    constructor(superState: Parcelable) : super(superState)

    override fun toString(): String {
        val builder = StringBuilder("HorizontalScrollView.SavedState{")
        val hash = Integer.toHexString(System.identityHashCode(this))
        builder.append(hash)
            .append(" scrollXPosition=")
            .append(scrollX)
            .append(" scrollYPosition=")
        return builder.append(scrollY).append("}").toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order is super state, then scrollX, then scrollY, and reading must follow the
        // same order.
        super.writeToParcel(parcel, flags)
        parcel.writeInt(scrollX)
        parcel.writeInt(scrollY)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SavedState> = SavedStateCreator(5)
    }
}
