package app.evsator

/**
 * Reads and writes ChoiceItem under the three wire names "id", "name" and "percent", which land in
 * selected, text and order.
 */
object UserLevelSerializer : ot.zzaf<ChoiceItem> {
    override fun zzc(): Array<kt.zzc<*>> =
        arrayOf(
            ot.zzan.zza, // id
            ot.zzbw.zza, // name
            ot.zzan.zza, // percent
        )

    override fun zza(decoder: nt.zzc): ChoiceItem {
        val descriptor = this.descriptor
        val compositeDecoder = decoder.zzc(descriptor)
        var decodeDone = true
        // Bits 0..2 mark which of the three elements arrived; an empty object leaves 0 and yields
        // a ChoiceItem of 0, "" and 0.
        var seenFields = 0

        var field0: Int = 0
        var field1: String = ""
        var field2: Int = 0

        while (decodeDone) {
            when (val index = compositeDecoder.zzx(descriptor)) {
                -1 -> decodeDone = false
                0 -> { // id
                    field0 = compositeDecoder.zzv(descriptor, 0)
                    seenFields = seenFields or (1 shl 0)
                }

                1 -> { // name
                    field1 = compositeDecoder.zzw(descriptor, 1)
                    seenFields = seenFields or (1 shl 1)
                }
                2 -> { // percent
                    field2 = compositeDecoder.zzv(descriptor, 2)
                    seenFields = seenFields or (1 shl 2)
                }

                else -> throw kt.zzm(index)
            }
        }
        compositeDecoder.zzb(descriptor)
        val result: ChoiceItem = ChoiceItem().apply {
            if ((seenFields and (1 shl 0)) == 0) selected = 0 else selected = field0
            if ((seenFields and (1 shl 1)) == 0) text = "" else text = field1
            if ((seenFields and (1 shl 2)) == 0) order = 0 else order = field2
        }
        return result
    }

    override fun zzd(encoder: nt.zzd, value: ChoiceItem) {
        val descriptor = this.descriptor
        val compositeEncoder = encoder.zzc(descriptor)
        // These skip conditions mirror the defaults in the decoder, so an omitted field reads back
        // as the same value.
        if (compositeEncoder.zzm(descriptor) || value.selected != 0)
            compositeEncoder.zzad(0, value.selected, descriptor)
        if (compositeEncoder.zzm(descriptor) || value.text != "")
            compositeEncoder.zzr(descriptor, 1, value.text)
        if (compositeEncoder.zzm(descriptor) || value.order != 0)
            compositeEncoder.zzad(2, value.order, descriptor)
        compositeEncoder.zzb(descriptor)
    }

    private val descriptor: mt.zzh = ot.zzbk("app.EvsaTor.Test.Progress.UserLevel", this, 3).apply {
        zzk("id", true) // id
        zzk("name", true) // name
        zzk("percent", true) // percent
    }

    override fun zze(): mt.zzh = descriptor
}
