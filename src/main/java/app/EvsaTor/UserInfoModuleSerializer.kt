package app.evsator

/**
 * Indices 0, 1 and 2 correspond to slug, last_added_ts and expire_ts, and to seenFields bits 0x1,
 * 0x2 and 0x4.
 */
object UserInfoModuleSerializer : ot.zzaf<UserInfoModule> {
    private val descriptor: mt.zzh = ot.zzbk("app.EvsaTor.UserInfo.Module", this, 3).apply {
        zzk("slug", true)
        zzk("last_added_ts", true)
        zzk("expire_ts", true)
    }

    override fun zzc(): Array<kt.zzc<*>> = arrayOf<kt.zzc<*>>(ot.zzbw.zza, ag.zzb.zzal(ot.zzau.zza), ag.zzb.zzal(ot.zzau.zza))

    override fun zza(decoder: nt.zzc): UserInfoModule = decoder.zzc(descriptor).let { composite ->
        var reading = true
        var seenFields = 0
        var slug = null as String?
        var lastAddedTs = null as Long?
        var expireTs = null as Long?
        while (reading) {
            val index = composite.zzx(descriptor)
            when (index) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    // slug is read as a plain string. Its value when absent is decided by the
                    // UserInfoModule constructor, not here.
                    slug = composite.zzw(descriptor, 0)
                    seenFields = seenFields or 0x1
                }
                1 -> {
                    lastAddedTs = composite.zzg(descriptor, 1, ot.zzau.zza, lastAddedTs) as Long?
                    seenFields = seenFields or 0x2
                }
                2 -> {
                    expireTs = composite.zzg(descriptor, 2, ot.zzau.zza, expireTs) as Long?
                    seenFields = seenFields or 0x4
                }
                else -> throw kt.zzm(index)
            }
        }
        composite.zzb(descriptor)
        // The raw seenFields is passed on unchanged, and the constructor applies the default for
        // each unset bit.
        UserInfoModule(seenFields, slug, lastAddedTs, expireTs)
    }

    override fun zzd(encoder: nt.zzd, value: UserInfoModule) {
        val composite = encoder.zzc(descriptor)
        // writeSelf decides per field whether anything is written.
        UserInfoModule.writeSelf(value, composite, descriptor)
        composite.zzb(descriptor)
    }

    override fun zze(): mt.zzh = descriptor
}
