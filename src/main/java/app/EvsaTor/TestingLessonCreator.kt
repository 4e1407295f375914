/*
 * Rebuilds a TestingLesson from a parcel as an int status followed by three strings. The first two
 * strings must not be null, while the last may be.
 */
package app.EvsaTor

import android.os.Parcel
import android.os.Parcelable
import app.EvsaTor.TeacherLesson.Knowledge.Test.TestingLesson

class TestingLessonCreator : Parcelable.Creator<TestingLesson> {
    override fun createFromParcel(parcel: Parcel): TestingLesson {
        val status = parcel.readInt()
        val infoRu = parcel.readString()
        val pdfUrl = parcel.readString()
        val audioUrl = parcel.readString()
        return TestingLesson(status, infoRu!!, pdfUrl!!, audioUrl)
    }

    override fun newArray(size: Int): Array<TestingLesson?> {
        return arrayOfNulls(size)
    }
}
