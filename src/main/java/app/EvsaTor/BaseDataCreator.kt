/*
 * Rebuilds a BaseData from a parcel by reading and discarding one int, then calling BaseData's
 * no-argument constructor; newArray returns an all-null array.
 */
package app.EvsaTor

class BaseDataCreator : android.os.Parcelable.Creator<TeacherLesson.Knowledge.Test.Data.BaseData> {
    override fun createFromParcel(rawIn: android.os.Parcel): TeacherLesson.Knowledge.Test.Data.BaseData {
        rawIn.readInt()
        return TeacherLesson.Knowledge.Test.Data.BaseData()
    }
    
    override fun newArray(size: Int): Array<TeacherLesson.Knowledge.Test.Data.BaseData?> =
        arrayOfNulls(size)
}
