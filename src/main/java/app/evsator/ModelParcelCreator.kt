/*
 * Rebuilds one of four models from a Parcel, with the model chosen by the kind given at
 * construction: 0 for Right, 1 for TeacherCourseBlock.Lesson, 2 for TeacherCoursePreviewInfo, and
 * any other value for WrongUserAnswer. Each branch reads fields in a fixed order, so the writing
 * side must write them in exactly that order. newArray uses the same kind mapping.
 */
package app.evsator

import android.os.Parcel
import android.os.Parcelable
import app.EvsaTor.Right
import app.EvsaTor.TeacherCourseBlock
import app.EvsaTor.TeacherCoursePreviewInfo
import app.EvsaTor.WrongUserAnswer

class ModelParcelCreator(kind: Int) : Parcelable.Creator<Any> {
   @JvmField val kind: Int

   init {
      this.kind = kind
   }

   override fun createFromParcel(source: Parcel): Any {
      when (this.kind) {
         0 -> {
            // The int is consumed and dropped; text and voiceUrl follow it.
            source.readInt()
            return Right().apply { text = source.readString()!!; voiceUrl = source.readString()!! }
         }
         1 -> {
            // Each nullable argument is preceded by a flag int. For the seventh argument, a flag
            // of 0 uses up one int and gives null, while a nonzero flag uses up two ints. After a
            // nonzero flag, the preview info is read inline by its own CREATOR.
            return TeacherCourseBlock.Lesson(
               source.readInt(),
               source.readString()!!,
               source.readInt(),
               source.readString(),
               source.readString()!!,
               source.readInt(),
               if (source.readInt() == 0) null else source.readInt(),
               source.readInt(),
               source.readInt() != 0,
               if (source.readInt() != 0) TeacherCoursePreviewInfo.CREATOR.createFromParcel(source) as TeacherCoursePreviewInfo else null,
               source.readInt() != 0
            )
         }
         2 -> return TeacherCoursePreviewInfo(
            source.readString()!!,
            source.readString()!!,
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readString()!!,
            source.readInt(),
            source.readInt() != 0
         )
         else -> {
            // The answer list has a length prefix. Each entry is read with readSerializable, and
            // the list is then cast to pairs of String and Boolean without checking the elements.
            val size: Int = source.readInt()
            val answers = ArrayList<Any?>(size)

            for (index in 0 until size) {
               answers.add(source.readSerializable())
            }

            val right: Right?
            if (source.readInt() == 0) {
               right = null
            } else {
               right = Right.CREATOR.createFromParcel(source) as Right
            }

            return WrongUserAnswer(answers as List<Pair<String, Boolean>>, right)
         }
      }
   }

   @Suppress("UNCHECKED_CAST")
   override fun newArray(size: Int): Array<Any?> {
      return when (this.kind) {
         // The array is created with the model's element type and is only seen as Array<Any?>
         // through the unchecked cast.
         0 -> arrayOfNulls<Right>(size) as Array<Any?>
         1 -> arrayOfNulls<TeacherCourseBlock.Lesson>(size) as Array<Any?>
         2 -> arrayOfNulls<TeacherCoursePreviewInfo>(size) as Array<Any?>
         else -> arrayOfNulls<WrongUserAnswer>(size) as Array<Any?>
      }
   }
}
