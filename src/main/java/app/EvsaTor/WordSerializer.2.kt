package app.evsator

/**
 * Serializer for `app.EvsaTor.Videopuzzle.Subtitle.Word`.
 */
object WordSerializer : ot.zzaf<NotificationRule> {

    /**
     * Four elements, all marked optional. Their order fixes indexes 0..3, which zzc, zzd and the
     * branches in zza must follow.
     */
    private val descriptor: mt.zzh =
        ot.zzbk("app.EvsaTor.Videopuzzle.Subtitle.Word", WordSerializer, 4).apply {
            zzk("expression", true)
            zzk("baseForm", true)
            zzk("word", true)
            zzk("translation", true)
        }

    override fun zze(): mt.zzh = descriptor

    override fun zzc(): Array<kt.zzc<*>> {
        return arrayOf(
            ot.zzh.zza,
            ot.zzbw.zza, // baseForm
            ot.zzbw.zza, // word
            ot.zzbw.zza, // translation
        )
    }

    override fun zzd(encoder: nt.zzd, value: NotificationRule) {
        val output = encoder.zzc(descriptor)

        // An element is written only when the encoder asks for defaults or the value differs from
        // its default. zza restores the same defaults, so skipped elements round-trip.
        if (output.zzm(descriptor) || value.active != false) {
            output.zzs(descriptor, 0, value.active)
        }
        if (output.zzm(descriptor) || value.channel != "") {
            output.zzr(descriptor, 1, value.channel)
        }
        if (output.zzm(descriptor) || value.schedule != "") {
            output.zzr(descriptor, 2, value.schedule)
        }
        if (output.zzm(descriptor) || value.label != "") {
            output.zzr(descriptor, 3, value.label)
        }

        output.zzb(descriptor)
    }

    override fun zza(decoder: nt.zzc): NotificationRule {
        val input = decoder.zzc(descriptor)
        val readAll = true
        var present = 0

        var active: Boolean = false
        var channel: String = ""
        var schedule: String = ""
        var label: String = ""

        // readAll never changes. The loop ends only when zzx returns -1, and an index outside 0..3
        // throws.
        while (readAll) {
            when (val index = input.zzx(descriptor)) {
                -1 -> break
                0 -> { active = input.zzad(descriptor, 0); present = present or 0x1 }
                1 -> { channel = input.zzw(descriptor, 1); present = present or 0x2 }
                2 -> { schedule = input.zzw(descriptor, 2); present = present or 0x4 }
                3 -> { label = input.zzw(descriptor, 3); present = present or 0x8 }
                else -> throw kt.zzm(index)
            }
        }
        input.zzb(descriptor)

        return NotificationRule().apply {
            // Bit i of present is set when element i was read. For example, 0x5 means only
            // elements 0 and 2 arrived, so channel and label fall back to "".
            this.active = if (present and (1 shl 0) == 0) false else active
            this.channel = if (present and (1 shl 1) == 0) "" else channel
            this.schedule = if (present and (1 shl 2) == 0) "" else schedule
            this.label = if (present and (1 shl 3) == 0) "" else label
        }
    }
}
