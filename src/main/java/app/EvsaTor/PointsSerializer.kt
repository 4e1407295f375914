package app.evsator

import ot.zzaf
import ot.zzan
import ot.zzbk

object PointsSerializer : zzaf<CounterModel> {
    private val descriptor: mt.zzh = zzbk("app.EvsaTor.CrosswordInfo.Points", this, 1).apply { zzk("points", true) }

    override fun zzc(): Array<kt.zzc<*>> = arrayOf(zzan.zza)

    override fun zzd(encoder: nt.zzd, value: CounterModel) {
        val output = encoder.zzc(descriptor)
        // Zero points are skipped unless zzm(descriptor) returns true.
        if (output.zzm(descriptor) || value.points != 0) output.zzad(0, value.points, descriptor)
        output.zzb(descriptor)
    }

    override fun zza(decoder: nt.zzc): CounterModel {
        var intResult = 0
        var n2 = 0
        val input = decoder.zzc(descriptor)
        var flag = true
        while (flag) {
            val index = input.zzx(descriptor)
            when (index) {
                -1 -> flag = false
                0 -> {
                    intResult = input.zzv(descriptor, 0)
                    n2 = 1
                }
                else -> throw kt.zzm(index)
            }
        }
        input.zzb(descriptor)
        // If element 0 is absent from the input, points decode as 0, which matches the zero
        // skipped on encoding.
        return if (n2 == 0) CounterModel().apply { points = 0 } else CounterModel().apply { points = intResult }
    }

    override fun zze(): mt.zzh = descriptor
}
