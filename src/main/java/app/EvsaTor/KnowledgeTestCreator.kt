/*
 * Rebuilds a Test from a parcel by reading, in writing order, an int, two strings that must not be
 * null, a flagged nullable Data and a nullable string.
 */
package app.EvsaTor

import android.os.Parcel
import android.os.Parcelable
import app.EvsaTor.TeacherLesson.Knowledge.Test
import app.EvsaTor.TeacherLesson.Knowledge.Test.Data

class KnowledgeTestCreator : Parcelable.Creator<Test> {
    override fun createFromParcel(
        parcel: Parcel
    ): Test {
        val number = parcel.readInt()
        val questionText = parcel.readString()!!
        val testVideoUrl = parcel.readString()!!
        // A flag of 0 means no Data. Any other value hands the parcel to Data.CREATOR, which reads
        // the fields that follow.
        val data = if (parcel.readInt() == 0)
            null
        else
            Data.CREATOR.createFromParcel(
                parcel
            )

        val testingLesson = parcel.readString()
        return Test(
            number,
            questionText,
            testVideoUrl,
            data,
            testingLesson
        )
    }

    override fun newArray(size: Int): Array<Test?> {
        return arrayOfNulls(size)
    }
}
