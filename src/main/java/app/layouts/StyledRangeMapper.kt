package app.layouts

import `as`.zzn
import app.evsator.Exercise4
import kotlin.jvm.functions.Function4
import zr.zzj

class StyledRangeMapper(
    val words: ArrayList<zzj<String, Boolean>>,
    val flags: ArrayList<zzj<*, Boolean>>,
    val out: ArrayList<RangeData>,
    val style: Exercise4,
    val palette: InteractiveTextView
) : Function4<zzj<*, *>, Int, Int, Int, Unit> {
    /**
     * words must hold an entry for every index, or this throws. A null result from the flags
     * lookup counts as not editable.
     */
    override fun invoke(group: zzj<*, *>, index: Int, start: Int, end: Int) {
        val text = words[index].zza
        val flag = words[index].zzb
        val flagPair = zzn.zzem(index, flags)
        val editable = if (flagPair != null) flagPair.zzb else false
        out.add(
            RangeData(
                start = start,
                end = end,
                touchInfo = SpanTouchInfo(text, postId = style.explanation, pieceIndex = style.priority),
                underline = flag,
                hidden = flag,
                customColor = if (editable) palette.correctColor else null
            )
        )
    }
}
