package app.EvsaTor

@kt.zzg
data class PhrasePart(
    val string: String?,
    val array: List<String>?,
) {
    constructor(seen: Int, string: String?, array: List<String>?) : this(string, array) {
        // both elements are required
        if (3 != (seen and 3)) {
            // A mask of 0x1 alone gives 1 and 3 = 1, not 3, so it reaches this call with the
            // descriptor.
            ot.zzby.zza(seen, 3, PhrasePartSerializer.zze())
        }
    }

    companion object {
        fun serializer() = PhrasePartSerializer

        /**
         * Only index 1 is filled; index 0 stays null.
         */
        @JvmField
        val serializers = arrayOfNulls<Lazy<kt.zzc<*>>>(2).apply {
            set(
                1, rq.zzm.zzj(zr.zzh.PUBLICATION) {
                    ag.zzb.zzb(ot.zzbw.zza)
                }
            )
        }
    }
}
