package app.evsator

/**
 * Single-field serializer: the wire key age_group maps to the text property of
 * UserInfo.Properties.
 */
object UserInfoPropertiesSerializer : ot.zzaf<UserInfo.Properties> {
    private val descriptor: mt.zzh = ot.zzbk("app.EvsaTor.UserInfo.Properties", this, 1).apply {
        zzk("age_group", true)
    }

    override fun zzc(): Array<kt.zzc<*>> = arrayOf<kt.zzc<*>>(ag.zzb.zzal(ot.zzbw.zza))

    override fun zza(decoder: nt.zzc): UserInfo.Properties = decoder.zzc(descriptor).let { composite ->
        var reading = true
        var seenFields = 0
        var ageGroup = null as String?
        while (reading) {
            val index = composite.zzx(descriptor)
            when (index) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    ageGroup = composite.zzg(descriptor, 0, ot.zzbw.zza, ageGroup) as String?
                    seenFields = 1
                }
                else -> throw kt.zzm(index)
            }
        }
        composite.zzb(descriptor)
        // With only one field, seenFields is either 0 or 1. An absent age_group leaves text null,
        // and zzd omits a null text, so the two directions agree.
        UserInfo.Properties().apply { text = if (seenFields == 0) null else ageGroup }
    }

    override fun zzd(encoder: nt.zzd, value: UserInfo.Properties) {
        val ageGroup = value.text
        encoder.zzc(descriptor).also { composite ->
            if (composite.zzm(descriptor) || ageGroup != null) {
                composite.zzz(descriptor, 0, ot.zzbw.zza, ageGroup)
            }
            composite.zzb(descriptor)
        }
    }

    override fun zze(): mt.zzh = descriptor
}
