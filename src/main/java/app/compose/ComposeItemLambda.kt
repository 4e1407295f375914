package app.compose

import androidx.compose.runtime.zzb
import androidx.compose.runtime.zzbf
import androidx.compose.runtime.zzbh
import androidx.compose.runtime.zzn
import androidx.compose.runtime.zzo
import androidx.compose.runtime.zzu

import app.EvsaTor.TeacherLesson
import app.fragments.courses.teacher.video.TeacherLessonVideoFragment

import compositions.ComposerUtils

import kotlin.jvm.functions.Function3

import lambdas.ItemStateLambda

import layouts.MeasurePolicies

import nodes.NodeSetters

import responses.ResponseData

import scopes.ComposeScope

import ui.Alignments
import ui.EmptyModifier
import ui.ModifierMaterializer
import ui.UiModifier

/**
 * Runs one of two composable bodies picked by kind, with the captured first/second/third values
 * bound to the three invoke arguments.
 */
class ComposeItemLambda(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * kind 0 goes to the fragment's knowledge item content; every other kind runs the item panel
     * branch below. A wrongly typed captured value fails with ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (kind) {
        0 -> {
            TeacherLessonVideoFragment.knowledgeItemContent(
                first as TeacherLessonVideoFragment,
                second as TeacherLesson.Knowledge,
                third as zzbf,
                p1 as UiModifier,
                p2 as zzo,
                p3 as Int?
            )
        }

        else -> {
            val item = first as ResponseData
            val id = second as zzbh
            @Suppress("UNCHECKED_CAST")
            val panel = third as Function3<Any?, Any?, Any?, Any?>?
            val c = p1 as ComposeScope
            // p3 must be a non-null Int here; only the kind 0 branch accepts null.
            var index = p3 as Int
            // When bits 1 and 2 (mask 6) are both clear, set 4 if zzf(c) is true, otherwise 2.
            if ((index and 6) == 0) {
                index = index or (if ((p2 as zzu).zzf(c)) 4 else 2)
            }
            // False only when the bits under 0x13 are exactly 18: 18 and 22 give false, 20 gives
            // true.
            val changed = (index and 0x13) != 18
            val it = p2 as zzu
            if (it.zzao(index and 1, changed)) {
                val modifier = androidx.compose.foundation.layout.zzc.zzl(
                    androidx.compose.foundation.layout.zzc.zzb(EmptyModifier.INSTANCE, 1.0f),
                    3
                )
                val itemChanged = it.zzf(item)
                var callback = it.zzal()
                // The callback is remembered and only recreated when the item changes.
                if (itemChanged || callback === zzn.zza) {
                    callback = ItemStateLambda(item, id, 4)
                    it.zzbh(callback)
                }
                @Suppress("UNCHECKED_CAST")
                val positioned = androidx.compose.ui.layout.zza.zzd(modifier, callback as Function1<Any?, Unit>)
                val measurePolicy = MeasurePolicies.forAlignment(Alignments.DEFAULT, false)
                // Long.hashCode xors the high and low 32 bits, so 0x1_0000_0002 becomes 3.
                val hashCode = java.lang.Long.hashCode(it.zzat)
                val locals = it.zzl()
                val panel2 = ModifierMaterializer.materialize(it, positioned)
                val factory = NodeSetters.FACTORY
                it.zzba()
                if (it.zzas) {
                    it.zzk(factory)
                } else {
                    it.zzbk()
                }
                zzb.zzy(it, measurePolicy, NodeSetters.SET_MEASURE_POLICY)
                zzb.zzy(it, locals, NodeSetters.SET_LOCALS)
                val setKeyHash = NodeSetters.SET_KEY_HASH
                // The key hash is written only when zzas is set or the stored value differs from
                // hashCode.
                if (it.zzas || it.zzal() != hashCode) {
                    ComposerUtils.applyKeyHash(hashCode, it, hashCode, setKeyHash)
                }
                zzb.zzy(it, panel2, NodeSetters.SET_MODIFIER)
                // Each branch passes its own constant to zzaw; a null panel adds no content.
                if (panel == null) {
                    it.zzaw(-1064441567)
                } else {
                    it.zzaw(796947168)
                    // Masking with 0xe keeps bits 1 to 3 only, so 23 becomes 6.
                    panel.invoke(c, it, index and 0xe)
                }
                it.zzp(false)
                it.zzp(true)
            } else {
                it.zzar()
            }
            Unit
        }
    }
}
