package parcels

import android.os.Parcel
import android.os.Parcelable
import app.layouts.SavedState

/**
 * Creator of [SavedState]: reads the two scroll positions in the order writeToParcel writes them.
 * [kind] is kept as given; every kind builds a SavedState.
 */
class SavedStateCreator(val kind: Int) : Parcelable.Creator<SavedState> {
    override fun createFromParcel(source: Parcel): SavedState =
        SavedState(source).apply {
            scrollX = source.readInt()
            scrollY = source.readInt()
        }

    override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
}
