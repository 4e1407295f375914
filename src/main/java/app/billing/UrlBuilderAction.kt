/*
 * Casts the first argument to zzam and sets it up from zzap.zzd and urlConfig. It then passes it
 * to AnswerSender.zzbj with urlConfig.zza() and adds one zzk entry for each value of each
 * parameter name.
 */
package app.billing

import ag.AnswerSender
import kotlin.jvm.functions.Function2
import eq.zzai
import eq.zzam
import eq.zzap
import eq.zzas
import eq.zzc

// Every kind fills the URL builder the same way.
class UrlBuilderAction(val urlConfig: zzas, val parameters: zzai, val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(tx: Any?, arg: Any?): Any? {
        val positions = tx as zzam
        val data = arg as zzam

        positions.zzd(zzap.zzd)
        positions.zzc(urlConfig.zzb)
        AnswerSender.zzbj(positions, urlConfig.zza())
        for (name in parameters.names()) {
            val values = parameters.zzb(name)
            // A name with no values adds no entries.
            if (values != null) {
                for (value in values) {
                    // The name is encoded again for each value, so a name with three values gives
                    // three entries.
                    positions.zzi.zzk(
                        zzc.zzf(name, false),
                        zzc.zzf(value, false),
                    )
                }
            }
        }
        return Unit
    }

}
