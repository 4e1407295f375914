package app.billing

/** Serializer for the "app.Download" record. */
object DownloadSerializer : ot.zzaf<SettingsRecord> {
    /**
     * Three elements, in the order zza and zzd use as indices 0, 1 and 2.
     */
    private val descriptor: mt.zzh = ot.zzbk(
        "app.Download",
        this,
        3
    ).also {
        it.zzk("filename", true)
        it.zzk("url", true)
        it.zzk("failsCount", true)
    }

    override fun zze(): mt.zzh {
        return descriptor
    }

    /**
     * Element serializers must stay in descriptor order: two for the strings, then one for
     * failsCount.
     */
    override fun zzc(): Array<kt.zzc<*>> {
        return arrayOf(
            ot.zzbw,
            ot.zzbw,
            ot.zzan
        )
    }

    override fun zza(decoder: nt.zzc): SettingsRecord {
        val composite = decoder.zzc(descriptor)
        var filename: String? = null
        var url: String? = null
        var failsCount = 0
        // Bit i is set once element i is read. For example, input holding only url gives 0b010 =
        // 2, so key stays "" and startOffset stays 0.
        var bitMask0 = 0

        loop@ while (true) {
            // -1 ends the read; any other index throws kt.zzm.
            when (val it = composite.zzx(descriptor)) {
                0 -> {
                    filename = composite.zzw(descriptor, it)
                    bitMask0 = bitMask0 or (1 shl it)
                }
                1 -> {
                    url = composite.zzw(descriptor, it)
                    bitMask0 = bitMask0 or (1 shl it)
                }
                2 -> {
                    failsCount = composite.zzv(descriptor, it)
                    bitMask0 = bitMask0 or (1 shl it)
                }
                -1 -> break@loop
                else -> throw kt.zzm(it)
            }
        }
        composite.zzb(descriptor)
        return SettingsRecord().apply {
            // filename maps to key, url to value and failsCount to startOffset. endOffset is
            // always 0 and never written.
            key = if ((bitMask0 and 1) == 0) "" else filename!!
            value = if ((bitMask0 and (1 shl 1)) == 0) "" else url!!
            startOffset = if ((bitMask0 and (1 shl 2)) == 0) 0 else failsCount
            endOffset = 0
        }
    }

    override fun zzd(
        encoder: nt.zzd,
        value2: SettingsRecord
    ) {
        val composite = encoder.zzc(descriptor)
        // Fields equal to their defaults ("" or 0) are skipped unless composite.zzm(descriptor) is
        // true. Decoding restores the same defaults, so the round trip holds.
        if (composite.zzm(descriptor) || value2.key != ""
        ) {
            composite.zzr(descriptor, 0, value2.key)
        }
        if (composite.zzm(
                descriptor
            ) || value2.value != ""
        ) {
            composite.zzr(descriptor, 1, value2.value)
        }
        if (composite.zzm(
                descriptor
            ) || value2.startOffset != 0
        ) {
            composite.zzad(2, value2.startOffset, descriptor)
        }
        composite.zzb(descriptor)
    }
}
