package app.evsator

/**
 * A missing slug becomes "" and missing timestamps become null. writeSelf omits exactly these
 * defaults unless the zzm check is true.
 */
@kt.zzg
class UserInfoModule(seenFields: Int, slug: String?, lastAddedTs: Long?, expireTs: Long?) {
    val slug: String? = if (seenFields and 0x1 == 0) "" else slug

    val lastAddedTs: Long? = if (seenFields and 0x2 == 0) null else lastAddedTs

    val expireTs: Long? = if (seenFields and 0x4 == 0) null else expireTs

    companion object {
        fun writeSelf(`self`: UserInfoModule, output: nt.zzb, `serialDesc`: mt.zzh) {
            if (output.zzm(`serialDesc`) || `self`.slug != "") {
                output.zzr(serialDesc, 0, self.slug)
            }
            if (output.zzm(`serialDesc`) || `self`.lastAddedTs != null) {
                output.zzz(serialDesc, 1, ot.zzau.zza, self.lastAddedTs)
            }
            if (output.zzm(`serialDesc`) || `self`.expireTs != null) {
                output.zzz(serialDesc, 2, ot.zzau.zza, self.expireTs)
            }
        }
    }
}
