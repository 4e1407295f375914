package app.layouts

import android.graphics.Matrix
import android.graphics.Path

/**
 * Branches of DispatchingFunction that no app code creates (only modes 1 and 2 are created: SentenceView, SettingRowLambda (mode 0 stays, it compiles); mode 3 and the last copy Compose text-selection drawing and u2 internals); kept aside, not built: see README.
 */
private class DispatchingFunctionLeftOut(
    private val handler: Any?,
    private val data: Int,
    private val extra: Int,
    private val mode: Int
) {
        private fun leftOutKinds(p1: Any?): Any? {
            when (mode) {
                3 -> run {
                    val target = handler as e2.zzi
                    val drawScope = p1 as h3.zzq
                    
                    val textSpan = drawScope.zza
                    val localOffset = drawScope.zzd(data)
                    val localEndOffset = drawScope.zzd(extra)

                    val source = textSpan.zze
                    // Offsets must satisfy 0 <= start <= end <= length.
                    if (localOffset < 0 || localOffset > localEndOffset || localEndOffset > source.length) {
                        n3.zza.zza(
                            "start(" + localOffset + ") or end(" + localEndOffset +
                                ") is out of range [0.." + source.length + "], or start > end!"
                        )
                    }

                    val path = Path()
                    val layoutHelper = textSpan.zzd_2
                    layoutHelper.zzf.getSelectionPath(localOffset, localEndOffset, path)
                    val lineOffset = layoutHelper.zzh

                    // The shift is skipped when the offset is zero or the path is empty.
                    if (lineOffset != 0) {
                        if (!path.isEmpty) {
                            path.offset(0.0f, lineOffset.toFloat())
                        }
                    }

                    val rectX = 0f
                    val rectY = drawScope.zzf
                    // Packs the (x, y) offset into one long: x in the high bits, y in the low bits
                    val packedValue = (rectX.toRawBits().toLong() shl 32) or (rectY.toRawBits().toLong() and 0xFFFFFFFFL)
                    val matrix = Matrix()
                    matrix.setTranslate(Float.fromBits((packedValue shr 32).toInt()),
                        Float.fromBits((packedValue and 0xFFFFFFFFL).toInt()))
                    path.transform(matrix)

                    val dstPath = target.zza
                    val zero = 0L.toInt()
                    // A zero offset is used here because the translation was already applied to
                    // the path.
                    dstPath.addPath(path, Float.fromBits(zero), Float.fromBits(zero))
                }
                else -> run {
                    val cache = handler as u2.zzay
                    val e = p1 as u2.zzax
                    u2.zzax.zzf(e, cache, data, extra)
                }
            }
            return Unit
        }
    }
