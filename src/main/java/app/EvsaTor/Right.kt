/*
 * A parcelable answer holding a text and a voice url, serialized by RightSerializer. note returns
 * the voice url.
 */
package app.EvsaTor

import android.os.Parcel
import android.os.Parcelable
import app.evsator.ModelParcelCreator
import kotlinx.serialization.Serializable

@Serializable(with = app.evsator.RightSerializer::class)
class Right : Parcelable {
  var text: String = ""
  var voiceUrl: String = ""

  /** The voice url read out once this answer is given. */
  val note: String get() = voiceUrl

  /**
   * Writes an int 1 ahead of text and voiceUrl, and the CREATOR must read this same sequence.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(1)
    dest.writeString(text)
    dest.writeString(voiceUrl)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Right> = ModelParcelCreator(0) as Parcelable.Creator<Right>
  }
}
