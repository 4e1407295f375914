package app.evsator

/**
 * Serializer for `app.EvsaTor.VideopuzzlePreview`.
 */
object VideopuzzlePreviewSerializer : ot.zzaf<VideoPuzzleEntry> {

    /**
     * Thirteen optional elements. Their order defines indexes 0..12, which must stay aligned with
     * zzc and with the branches in zza.
     */
    private val descriptor: mt.zzh =
        ot.zzbk("app.EvsaTor.VideopuzzlePreview", VideopuzzlePreviewSerializer, 13).apply {
            zzk("isFree", true)
            zzk("id", true)
            zzk("name", true)
            zzk("title", true)
            zzk("thumbnailUrl", true)
            zzk("properties", true)
            zzk("isLiked", true)
            zzk("numLikes", true)
            zzk("progress", true)
            zzk("accent", true)
            zzk("difficulty", true)
            zzk("phrasesCount", true)
            zzk("duration", true)
        }

    override fun zze(): mt.zzh = descriptor

    /**
     * The entries wrapped in ag.zzb.zzal are exactly those whose locals in zza are nullable: 4, 5,
     * 8, 9 and 12.
     */
    override fun zzc(): Array<kt.zzc<*>> {
        return arrayOf(
            ot.zzh.zza,
            ot.zzbw.zza, // id
            ot.zzbw.zza, // name
            ot.zzbw.zza, // title
            ag.zzb.zzal(ot.zzbw.zza), // thumbnailUrl
            ag.zzb.zzal(PropertiesSerializer),
            ot.zzh.zza, // isLiked
            ot.zzan.zza, // numLikes
            ag.zzb.zzal(ProgressSerializer),
            ag.zzb.zzal(ot.zzbw.zza), // accent
            ot.zzan.zza, // difficulty
            ot.zzan.zza, // phrasesCount
            ag.zzb.zzal(ot.zzbw.zza), // duration
        )
    }

    override fun zzd(encoder: nt.zzd, value: VideoPuzzleEntry) {
        val output = encoder.zzc(descriptor)

        // Writing the elements is delegated to VideoPuzzleEntry.write, between opening and closing
        // the structure.
        VideoPuzzleEntry.write(value, output, descriptor)

        output.zzb(descriptor)
    }

    override fun zza(decoder: nt.zzc): VideoPuzzleEntry {
        val input = decoder.zzc(descriptor)
        val readAll = true
        // Element i sets bit 1 shl i. Reading all thirteen gives 0x1FFF, and reading only isFree
        // and duration gives 0x1001.
        var present = 0

        var isFree: Boolean = false
        var id: String = ""
        var name: String = ""
        var title: String = ""
        var thumbnailUrl: String? = null
        var properties: OpacityValue? = null
        var isLiked: Boolean = false
        var numLikes: Int = 0
        var progress: ScaleSetting? = null
        var accent: String? = null
        var difficulty: Int = 0
        var phrasesCount: Int = 0
        var duration: String? = null

        // The loop ends only when zzx returns -1. An index beyond 12 throws.
        while (readAll) {
            when (val index = input.zzx(descriptor)) {
                -1 -> break
                0 -> { isFree = input.zzad(descriptor, 0); present = present or 0x1 }
                1 -> { id = input.zzw(descriptor, 1); present = present or 0x2 }
                2 -> { name = input.zzw(descriptor, 2); present = present or 0x4 }
                3 -> { title = input.zzw(descriptor, 3); present = present or 0x8 }
                // Each nullable read passes the element's serializer together with the value held
                // so far.
                4 -> { thumbnailUrl = input.zzg(descriptor, 4, ot.zzbw.zza, thumbnailUrl) as String?; present = present or 0x10 }
                5 -> { properties = input.zzg(descriptor, 5, PropertiesSerializer, properties) as OpacityValue?; present = present or 0x20 }
                6 -> { isLiked = input.zzad(descriptor, 6); present = present or 0x40 }
                7 -> { numLikes = input.zzv(descriptor, 7); present = present or 0x80 }
                8 -> { progress = input.zzg(descriptor, 8, ProgressSerializer, progress) as ScaleSetting?; present = present or 0x100 }
                9 -> { accent = input.zzg(descriptor, 9, ot.zzbw.zza, accent) as String?; present = present or 0x200 }
                10 -> { difficulty = input.zzv(descriptor, 10); present = present or 0x400 }
                11 -> { phrasesCount = input.zzv(descriptor, 11); present = present or 0x800 }
                12 -> { duration = input.zzg(descriptor, 12, ot.zzbw.zza, duration) as String?; present = present or 0x1000 }
                else -> throw kt.zzm(index)
            }
        }
        input.zzb(descriptor)

        // present is the constructor's first argument. Locals whose bit is unset still hold their
        // initial defaults.
        return VideoPuzzleEntry(present, isFree, id, name, title, thumbnailUrl, properties, isLiked, numLikes, progress, accent, difficulty, phrasesCount, duration)
    }
}
