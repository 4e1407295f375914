package app.EvsaTor

import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.BigText.Tests.ListeningText

object ListeningTextSerializer : ot.zzaf<ListeningText> {
  override fun zze(): mt.zzh = descriptor

  override fun zza(decoder: nt.zzc): ListeningText {
    val serialDesc = descriptor
    val input = decoder.zzc(serialDesc)
    var index : Int
    // Bit n of the mask records that element n was read
    var bitMask0 = 0
    var clues: List<*>? = null
    var voicePhrases: List<*>? = null
    var right: List<*>? = null
    var answers: List<*>? = null
    var decodeElementIndex = true
    val serializers = ListeningText.childSerializers

    while (decodeElementIndex) {
      // Elements may arrive in any order until -1 ends the loop. An unknown index throws.
      when (input.zzx(serialDesc).also { index = it }) {
        -1 -> decodeElementIndex = false
        0 -> {
          clues = input.zzg(serialDesc, 0, serializers[0].value as kt.zzc<List<*>?>, clues)
          bitMask0 = bitMask0 or 1
        }
        1 -> {
          voicePhrases = input.zzf(serialDesc, 1, serializers[1].value as kt.zzc<List<*>>, voicePhrases)
          bitMask0 = bitMask0 or 2
        }
        2 -> {
          right = input.zzf(serialDesc, 2, serializers[2].value as kt.zzc<List<*>>, right)
          bitMask0 = bitMask0 or 4
        }
        3 -> {
          answers = input.zzf(serialDesc, 3, serializers[3].value as kt.zzc<List<*>>, answers)
          bitMask0 = bitMask0 or 8
        }
        else -> throw kt.zzm(index)
      }
    }

    input.zzb(serialDesc)
    // The mask tells the constructor which of the four fields were actually read.
    return ListeningText(bitMask0, clues, voicePhrases, right, answers)
  }

  /**
   * The order must match element indices 0 to 3. Only clues is wrapped, since it alone may be
   * null.
   */
  override fun zzc(): Array<kt.zzc<*>> = arrayOf(
          ag.zzb.zzal(ListeningText.childSerializers[0].value as kt.zzc<Any>),
          ListeningText.childSerializers[1].value as kt.zzc<Any>,
          ListeningText.childSerializers[2].value as kt.zzc<Any>,
          ListeningText.childSerializers[3].value as kt.zzc<Any>)

  override fun zzd(encoder: nt.zzd, value: ListeningText) {
    val serializationTarget = value
    val clues = serializationTarget.clues
    val serialDesc = descriptor
    val output = encoder.zzc(serialDesc)

    val serializers = ListeningText.childSerializers
    // Clues is written only when non-null or when zzm returns true. The other three are always
    // written.
    if (output.zzm(serialDesc) || clues != null) {
      output.zzz(serialDesc, 0,
              serializers[0].value as kt.zzc<Any>, clues)
    }
    output.zzv(serialDesc, 1,
            serializers[1].value as kt.zzc<Any>, value.voice_phrases)
    output.zzv(serialDesc, 2,
            serializers[2].value as kt.zzc<Any>, value.right)
    output.zzv(serialDesc, 3,
            serializers[3].value as kt.zzc<Any>, value.answers)
    output.zzb(serialDesc)
  }

  /**
   * The 4 matches the four elements added below. Their order fixes the indices used by zza and
   * zzd.
   */
  private val descriptor: mt.zzh = ot.zzbk("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.BigText.Tests.ListeningText", ListeningTextSerializer, 4).apply {
    zzk("clues", true)
    zzk("voice_phrases", false)
    zzk("right", false)
    zzk("answers", false)
  }
}
