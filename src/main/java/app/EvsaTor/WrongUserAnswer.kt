/*
 * A serializable, parcelable wrong answer: pairs of a word string and a flag, plus an optional
 * Right.
 */
package app.EvsaTor

import android.os.Parcel
import android.os.Parcelable
import app.evsator.ModelParcelCreator
import app.evsator.ScreenFactory
import kotlinx.serialization.Serializable

@Serializable
data class WrongUserAnswer(
        val words: List<Pair<String, Boolean>>,
        val bestMatch: Right?
) : Parcelable {

  /**
   * Writes the pair count, each pair via writeSerializable, then 0 for no bestMatch or 1 followed
   * by Right's parcel data.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    val s = words.size
    dest.writeInt(s)
    for (certificate in words) {
      dest.writeSerializable(certificate)
    }
    if (bestMatch == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      bestMatch.writeToParcel(dest, flags)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<WrongUserAnswer> = ModelParcelCreator(3) as Parcelable.Creator<WrongUserAnswer>

    /**
     * One entry per property in order. words gets a lazily built serializer, and bestMatch gets
     * null.
     */
    val childSerializers = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION, ScreenFactory(6)),
            null
    )
  }
}
