/*
 * Rebuilds a TeacherLesson from a parcel whose fields must appear in exactly this order: three
 * ints, a string, an int, two strings, a count-prefixed list of Words, a nullable string and an
 * int.
 */
package app.EvsaTor

import android.os.Parcel
import android.os.Parcelable
import app.EvsaTor.TeacherLesson.Word

import java.util.ArrayList

class TeacherLessonCreator : Parcelable.Creator<TeacherLesson> {
    override fun createFromParcel(
        parcel: Parcel
    ): TeacherLesson {
        val unitId = parcel.readInt()
        val id = parcel.readInt()
        val weight = parcel.readInt()
        val description = parcel.readString()!!
        val lessonPassedWordsCount = parcel.readInt()
        val lessonName = parcel.readString()!!
        val name = parcel.readString()!!
        val wordCount = parcel.readInt()
        // The list is sized by the count read just before, and each Word is read by Word.CREATOR
        // in turn. A negative count makes the ArrayList constructor throw.
        val words = ArrayList<Word>(wordCount)
        val wordsCreator = Word.CREATOR
        repeat(wordCount) {
            words.add(
                wordsCreator.createFromParcel(
                    parcel
                )
            )
        }

        val playedTestVideoUrl = parcel.readString()
        val passingScore = parcel.readInt()
        return TeacherLesson(
            unitId,
            id,
            weight,
            description,
            lessonPassedWordsCount,
            lessonName,
            name,
            words,
            playedTestVideoUrl,
            passingScore
        )
    }

    override fun newArray(size: Int): Array<TeacherLesson?> {
        return arrayOfNulls(size)
    }
}
