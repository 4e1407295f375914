/*
 * Rebuilds a TeacherLesson.Word from three parcel strings read in English, Russian, sound URL
 * order. A null in any of them throws at the !! assertion.
 */
package app.EvsaTor

import android.os.Parcel
import android.os.Parcelable

class WordCreator : Parcelable.Creator<TeacherLesson.Word> {
    override fun createFromParcel(parcel: Parcel): TeacherLesson.Word {
        val wordTextEn = parcel.readString()
        val wordTextRu = parcel.readString()
        val soundUrl = parcel.readString()
        return TeacherLesson.Word(wordTextEn!!, wordTextRu!!, soundUrl!!)
    }

    override fun newArray(size: Int): Array<TeacherLesson.Word?> {
        return arrayOfNulls(size)
    }
}
