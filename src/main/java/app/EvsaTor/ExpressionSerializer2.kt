package app.evsator

/**
 * Both elements are registered with false, unlike the defaulted serializers, and both are always
 * written.
 */
object ExpressionSerializer2: ot.zzaf<Expression>{
    private val descriptor: mt.zzh = ot.zzbk("app.EvsaTor.Audiopuzzle.Expression", this, 2)
        .apply {
            zzk("word", false)
            zzk("translation", false)
        }
    override fun zzd(encoder: nt.zzd, value: Expression) {
        val output = encoder.zzc(descriptor)
        output.zzr(descriptor, 0, value.word)
        output.zzr(descriptor, 1, value.translation)
        output.zzb(descriptor)
    }

    override fun zza(decoder: nt.zzc): Expression {
        val input = decoder.zzc(descriptor)
        // bit n is set once element n has been read
        var seenMask = 0
        var wordBe: String? = null
        var translationBe: String? = null
        var reading = true
        while (reading) {
            when (val index = input.zzx(descriptor)) {
                -1 -> reading = false
                0 -> {
                    wordBe = input.zzw(descriptor, 0)
                    seenMask = seenMask or 0x00000001
                }
                1 -> {
                    translationBe = input.zzw(descriptor, 1)
                    seenMask = seenMask or 0x00000002
                }
                else -> throw kt.zzm(index)
            }
        }
        input.zzb(descriptor)
        // Missing elements leave null values. seenMask goes to the constructor with them, so it
        // receives which elements arrived.
        return Expression(
            seenMask,
            wordBe,
            translationBe
        )
    }

    override fun zzc(): Array<kt.zzc<*>> = arrayOf(
        ot.zzbw.zza,
        ot.zzbw.zza
    )

    override fun zze(): mt.zzh = descriptor
}
