package app.evsator

import ot.zzaf
import ot.zzan
import ot.zzbk

object CellSerializer : zzaf<Cell> {
    /**
     * Element 0 is row and element 1 is col; encoding and decoding both index them by these
     * positions.
     */
    private val descriptor: mt.zzh = zzbk("app.EvsaTor.CrosswordInfo.Crossword.Word.Cell", this, 2).apply {
        zzk("row", true)
        zzk("col", true)
    }

    override fun zzc(): Array<kt.zzc<*>> = arrayOf(zzan.zza, zzan.zza)

    override fun zzd(encoder: nt.zzd, value: Cell) {
        val output = encoder.zzc(descriptor)
        // A zero coordinate is skipped unless zzm(descriptor) returns true, and decoding turns an
        // absent element back into 0.
        if (output.zzm(descriptor) || value.row != 0) output.zzad(0, value.row, descriptor)
        if (output.zzm(descriptor) || value.col != 0) output.zzad(1, value.col, descriptor)
        output.zzb(descriptor)
    }

    override fun zza(decoder: nt.zzc): Cell {
        var intResult0 = 0
        var intResult1 = 0
        var flag = true
        // Bit i of n2 marks element i as read
        var n2 = 0
        val input = decoder.zzc(descriptor)
        while (flag) {
            // Elements may come in any order. -1 ends the loop, and any index other than 0 or 1
            // throws.
            val index = input.zzx(descriptor)
            when (index) {
                -1 -> flag = false
                0 -> {
                    intResult0 = input.zzv(descriptor, 0)
                    n2 = n2 or 1
                }
                1 -> {
                    intResult1 = input.zzv(descriptor, 1)
                    n2 = n2 or 2
                }
                else -> throw kt.zzm(index)
            }
        }
        input.zzb(descriptor)
        val obj = Cell()
        obj.row = if (n2 and 1 == 0) 0 else intResult0
        obj.col = if (n2 and 2 == 0) 0 else intResult1
        return obj
    }

    override fun zze(): mt.zzh = descriptor
}
