/*
 * Parcelable creator for TeacherLesson.Knowledge.Test.Data that reads one int and returns a new
 * Data.
 */
package app.EvsaTor

import android.os.Parcel
import android.os.Parcelable

class DataCreator:
    Parcelable.Creator<TeacherLesson.Knowledge.Test.Data?> {
    override fun createFromParcel(parcel: Parcel): TeacherLesson.Knowledge.Test.Data {
        parcel.readInt()
        return TeacherLesson.Knowledge.Test.Data()
    }

    override fun newArray(size: Int): Array<TeacherLesson.Knowledge.Test.Data?> {
        return arrayOfNulls(size)
    }
}
