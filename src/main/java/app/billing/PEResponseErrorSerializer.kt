package app.billing

object PEResponseErrorSerializer : ot.zzaf<PEResponseError> {
    private val descriptor: mt.zzh = ot.zzbk("app.PEResponseError", this, 1).apply {
        // true marks message optional, so input may omit it.
        zzk("message", true)
    }

    override fun zze(): mt.zzh = descriptor

    override fun zzc(): Array<kt.zzc<*>> = arrayOf(ag.zzb.zzal(ot.zzbw.zza))

    override fun zzd(encoder: nt.zzd, value: PEResponseError) {
        val elementDesc = descriptor
        val elementOutput = encoder.zzc(elementDesc)
        // A null message is skipped unless elementOutput.zzm returns true.
        if (elementOutput.zzm(elementDesc) || value.message != null) {
            elementOutput.zzz(elementDesc, 0, ot.zzbw.zza, value.message)
        }
        elementOutput.zzb(elementDesc)
    }

    override fun zza(decoder: nt.zzc): PEResponseError {
        // Stays null when input lacks message.
        var message: String? = null

        val elementDesc = descriptor
        val elementInput = decoder.zzc(elementDesc)

        // Read indexes until -1; index 0 is message, any other throws kt.zzm.
        readLoop1@ while (true) {
            val readFlag = elementInput.zzx(elementDesc)

            when (readFlag) {
                -1 -> break@readLoop1
                0 -> message = elementInput.zzg(elementDesc, 0, ot.zzbw.zza, message)
                else -> throw kt.zzm(readFlag)
            }
        }

        elementInput.zzb(elementDesc)

        return PEResponseError().apply {
            this.message = message
        }
    }
}
