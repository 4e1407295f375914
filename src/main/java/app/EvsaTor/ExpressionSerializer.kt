package app.evsator

/**
 * Serializes ContactCard under a descriptor name ending in Expression. All five elements are
 * strings whose default is "".
 */
object ExpressionSerializer : ot.zzaf<ContactCard> {

    private val descriptor: mt.zzh

    init {
        val generatedDescriptor = ot.zzbk("app.EvsaTor.Videopuzzle.Subtitle.Expression", this, 5)
        generatedDescriptor.zzk("expr", true)
        generatedDescriptor.zzk("baseForm", true)
        generatedDescriptor.zzk("translation", true)
        generatedDescriptor.zzk("postId", true)
        generatedDescriptor.zzk("pieceIndex", true)
        descriptor = generatedDescriptor
    }

    override fun zzc(): Array<kt.zzc<*>> {
        return arrayOf(
            ot.zzbw.zza,
            ot.zzbw.zza,
            ot.zzbw.zza,
            ot.zzbw.zza,
            ot.zzbw.zza
        )
    }

    override fun zza(decoder: nt.zzc): ContactCard {
        val input = decoder.zzc(descriptor)
        var expr = ""
        var reading = true
        // Bit n of seenMask marks element n as read.
        var seenMask = 0
        var baseForm = ""
        var translation = ""
        var postId = ""
        // pieceIndex is a string here, while Subtitle reads its element 5 as an integer.
        var pieceIndex = ""
        while (reading) {
            // -1 ends the loop. An index outside 0..4 throws kt.zzm.
            when (val index = input.zzx(descriptor)) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    expr = input.zzw(descriptor, 0)
                    seenMask = seenMask or 1
                }
                1 -> {
                    baseForm = input.zzw(descriptor, 1)
                    seenMask = seenMask or 2
                }
                2 -> {
                    translation = input.zzw(descriptor, 2)
                    seenMask = seenMask or 4
                }
                3 -> {
                    postId = input.zzw(descriptor, 3)
                    seenMask = seenMask or 8
                }
                4 -> {
                    pieceIndex = input.zzw(descriptor, 4)
                    seenMask = seenMask or 16
                }
                else -> throw kt.zzm(index)
            }
        }
        input.zzb(descriptor)
        // A missing element leaves its field at "". Because zzd skips any field equal to "", an
        // empty string and an absent element read back the same.
        val expression = ContactCard()
        if ((seenMask and 1) == 0) {
            expression.expr = ""
        } else {
            expression.expr = expr
        }
        if ((seenMask and 2) == 0) {
            expression.baseForm = ""
        } else {
            expression.baseForm = baseForm
        }
        if ((seenMask and 4) == 0) {
            expression.translation = ""
        } else {
            expression.translation = translation
        }
        if ((seenMask and 8) == 0) {
            expression.postId = ""
        } else {
            expression.postId = postId
        }
        if ((seenMask and 16) == 0) {
            expression.pieceIndex = ""
        } else {
            expression.pieceIndex = pieceIndex
        }
        return expression
    }

    override fun zzd(encoder: nt.zzd, value: ContactCard) {
        val translation = value.translation
        val baseForm = value.baseForm
        val expr = value.expr
        val output = encoder.zzc(descriptor)
        // With zzm false, only non-empty strings are written, in index order 0 to 4.
        if (output.zzm(descriptor) || expr != "") {
            output.zzr(descriptor, 0, expr)
        }
        if (output.zzm(descriptor) || baseForm != "") {
            output.zzr(descriptor, 1, baseForm)
        }
        if (output.zzm(descriptor) || translation != "") {
            output.zzr(descriptor, 2, translation)
        }
        if (output.zzm(descriptor) || value.postId != "") {
            output.zzr(descriptor, 3, value.postId)
        }
        if (output.zzm(descriptor) || value.pieceIndex != "") {
            output.zzr(descriptor, 4, value.pieceIndex)
        }
        output.zzb(descriptor)
    }

    override fun zze(): mt.zzh = descriptor
}
