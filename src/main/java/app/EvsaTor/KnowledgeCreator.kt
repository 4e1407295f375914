/*
 * Rebuilds a Knowledge from a parcel by reading and discarding one int, then returning a Knowledge
 * made with its no-argument constructor.
 */
package app.EvsaTor

import android.os.Parcel
import android.os.Parcelable
import app.EvsaTor.TeacherLesson.Knowledge

class KnowledgeCreator : Parcelable.Creator<Knowledge> {
    override fun createFromParcel(
        parcel: Parcel
    ): Knowledge {
        parcel.readInt()
        return Knowledge()
    }

    override fun newArray(size: Int): Array<Knowledge?> {
        return arrayOfNulls(size)
    }
}
