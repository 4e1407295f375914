package app.evsator

/**
 * Handles CatalogPreviews with elements of any type. elementSerializer is used for the entries of
 * the previews list in slot 2, through ot.zze(elementSerializer).
 */
class CatalogPreviewsSerializer(val elementSerializer: kt.zzc<*>) : ot.zzaf<Any> {
    private val descriptor: mt.zzh =
        ot.zzbk("app.EvsaTor.MainCatalogContent.Previews", this, 3).apply {
            zzk("title", true)
            zzk("urlParameters", true)
            zzk("previews", true)
        }

    /**
     * Returns only elementSerializer, the one this instance is built with.
     */
    override fun zzb(): Array<kt.zzc<*>> {
        return arrayOf(elementSerializer)
    }

    override fun zzc(): Array<kt.zzc<*>> {
        // The slots are in order 0, 1, 2: two strings, then the list of elements.
        return arrayOf(
            ag.zzb.zzal(ot.zzbw), ag.zzb.zzal(ot.zzbw),
            ag.zzb.zzal(ot.zze(elementSerializer))
        )
    }

    override fun zzd(encoder: nt.zzd, value: Any) {
        val previews = value as CatalogPreviews<*>
        val composite_1: String? = previews.urlParameters
        val composite_2 = previews.previews
        val inputClassSerial = previews.title
        val outputClassSerial: nt.zzb = encoder.zzc(descriptor)
        // Slots are written in the order title, urlParameters, previews. A null field is skipped
        // unless zzm(descriptor) is true.
        if (outputClassSerial.zzm(descriptor) || inputClassSerial != null) {
            outputClassSerial.zzz(descriptor, 0, ot.zzbw, inputClassSerial)
        }
        if (outputClassSerial.zzm(descriptor) || composite_1 != null) {
            outputClassSerial.zzz(descriptor, 1, ot.zzbw, composite_1)
        }
        if (outputClassSerial.zzm(descriptor) || composite_2 != null) {
            outputClassSerial.zzz(
                descriptor,
                2,
                ot.zze(elementSerializer) as kt.zzc<Any?>,
                composite_2
            )
        }
        outputClassSerial.zzb(descriptor)
    }

    override fun zza(decoder: nt.zzc): Any {
        val inputClassSerial = decoder.zzc(descriptor)
        // Each bit marks a field that was present in the input
        var set = 0
        var composite_1: String? = null
        var composite_2: List<*>? = null
        var readObjectOrDefault: String? = null

        // Reads until the index -1 comes back. An index outside 0..2 throws with that index.
        loop@ while (true) {
            when (val read = inputClassSerial.zzx(descriptor)) {
                -1 -> break@loop
                0 -> {
                    readObjectOrDefault = inputClassSerial.zzg(
                        descriptor,
                        0,
                        ot.zzbw,
                        readObjectOrDefault
                    ) as String?
                    set = set or 1
                }
                1 -> {
                    composite_1 = inputClassSerial.zzg(
                        descriptor,
                        1,
                        ot.zzbw,
                        composite_1
                    ) as String?
                    set = set or 2
                }
                2 -> {
                    composite_2 = inputClassSerial.zzg(
                        descriptor,
                        2,
                        ot.zze(elementSerializer),
                        composite_2
                    ) as List<*>?
                    set = set or 4
                }
                else -> throw kt.zzm(read)
            }
        }
        inputClassSerial.zzb(descriptor)
        val mainCatalogContent_Previews = CatalogPreviews<Any?>()
        // A field whose bit stays clear ends up null. For example, input with only previews gives
        // set = 4, so title and urlParameters are null.
        if (set and 1 == 0) {
            mainCatalogContent_Previews.title = null
        } else {
            mainCatalogContent_Previews.title = readObjectOrDefault
        }
        if (set and 2 == 0) {
            mainCatalogContent_Previews.urlParameters = null
        } else {
            mainCatalogContent_Previews.urlParameters = composite_1
        }
        if (set and 4 == 0) {
            mainCatalogContent_Previews.previews = null
        } else {
            mainCatalogContent_Previews.previews = composite_2
        }
        return mainCatalogContent_Previews
    }

    override fun zze(): mt.zzh {
        return descriptor
    }
}
