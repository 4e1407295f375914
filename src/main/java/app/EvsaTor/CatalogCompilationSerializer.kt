package app.evsator

/**
 * Reads and writes SectionModel through three optional slots: "title" maps to title,
 * "urlParameters" to items, and "image" to link.
 */
object CatalogCompilationSerializer : ot.zzaf<Any> {
    private val descriptor: mt.zzh =
        ot.zzbk("app.EvsaTor.MainCatalogContent.Compilation", this, 3).apply {
            zzk("title", true)
            zzk("urlParameters", true)
            zzk("image", true)
        }

    override fun zza(decoder: nt.zzc): Any {
        val inputClassSerial = decoder.zzc(descriptor)
        var set: Int
        var index: Int
        // Each bit marks a field that was present in the input
        var set1 = 0
        var str: String? = null
        // The serializer for slot 1 is the entry at position 1 of SectionModel.serializers, the
        // same one zzc and zzd use.
        val ser = SectionModel.serializers[1]
        var coordinatesSerial: List<*>? = null
        var str2: String? = null


        var read = 1
        // The loop runs until the index -1 comes back. Any index other than -1, 0, 1 or 2 throws
        // with that index.
        while (read != 0) {
            index = inputClassSerial.zzx(descriptor)
            when (index) {
                -1 -> {
                    set = set1
                    read = 0
                }

                0 -> {
                    str = inputClassSerial.zzg(
                        descriptor,
                        0,
                        ot.zzbw,
                        str
                    ) as String?
                    set = set1 or 1
                }

                1 -> {
                    coordinatesSerial =
                        inputClassSerial.zzg(
                            descriptor,
                            1,
                            ser.value as kt.zzc<*>,
                            coordinatesSerial
                        ) as List<*>?
                    set = set1 or 2
                }

                2 -> {
                    str2 = inputClassSerial.zzg(
                        descriptor,
                        2,
                        ot.zzbw,
                        str2
                    ) as String?
                    set = set1 or 4
                }

                else -> throw kt.zzm(index)
            }
            set1 = set
        }
        inputClassSerial.zzb(descriptor)
        val mainCatalogContent_Compilation = SectionModel()
        // A field whose bit stays clear is set to null. For example, input with only title and
        // image gives set1 = 1 or 4 = 5, so items stays null.
        if (set1 and 1 == 0) {
            mainCatalogContent_Compilation.title = null
        } else {
            mainCatalogContent_Compilation.title = str
        }
        if (set1 and 2 == 0) {
            mainCatalogContent_Compilation.items = null
        } else {
            mainCatalogContent_Compilation.items = coordinatesSerial
        }
        if (set1 and 4 == 0) {
            mainCatalogContent_Compilation.link = null
        } else {
            mainCatalogContent_Compilation.link = str2
        }
        return mainCatalogContent_Compilation
    }

    override fun zzc(): Array<kt.zzc<*>> {
        val generatedSection = SectionModel.serializers
        val stringSerializer = ot.zzbw
        // Entries follow slot order 0, 1, 2, matching the names given to descriptor.
        return arrayOf(
            ag.zzb.zzal(stringSerializer),
            ag.zzb.zzal(generatedSection[1].value as kt.zzc<*>),
            ag.zzb.zzal(stringSerializer)
        )
    }

    override fun zzd(encoder: nt.zzd, value: Any) {
        val mainCatalogContent = value as SectionModel
        val str: String? = mainCatalogContent.link
        val coordinatesSerial = mainCatalogContent.items
        val str2 = mainCatalogContent.title
        val outputClassSerial: nt.zzb = encoder.zzc(descriptor)
        val kSerializerArr = SectionModel.serializers
        // A null field is written only when zzm(descriptor) is true. Otherwise it is left out, and
        // on reading its bit stays clear, so it comes back as null.
        if (outputClassSerial.zzm(descriptor) || str2 != null) {
            outputClassSerial.zzz(descriptor, 0, ot.zzbw, str2)
        }
        if (outputClassSerial.zzm(descriptor) || coordinatesSerial != null) {
            outputClassSerial.zzz(
                descriptor,
                1,
                kSerializerArr[1].value as kt.zzc<Any?>,
                coordinatesSerial
            )
        }
        if (outputClassSerial.zzm(descriptor) || str != null) {
            outputClassSerial.zzz(descriptor, 2, ot.zzbw, str)
        }
        outputClassSerial.zzb(descriptor)
    }

    override fun zze(): mt.zzh {
        return descriptor
    }
}
