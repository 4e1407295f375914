package app.layouts

import android.graphics.Matrix
import android.graphics.Path
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.WordRecord
import kotlin.Pair as JsonPair
import app.layouts.CalendarView as CalendarLayout
import constraints.ConstraintHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * One function object for several call sites. mode selects the branch, and what data and extra
 * mean depends on it.
 */
class DispatchingFunction(
    private val handler: Any?,
    private val data: Int,
    private val extra: Int,
    private val mode: Int
) : Function1<Any?, Any?> {

    /**
     * Translation matching, mode 2.
     */
    constructor(data: Int, extra: Int, translation: String) : this(translation, data, extra, 2)

    // The owner is not used by the date filter
    constructor(calendar: Calendar, owner: CalendarLayout, data: Int, extra: Int) : this(calendar, data, extra, 0)

        override fun invoke(p1: Any?): Any? {
            when (mode) {
                0 -> run {
                    val calendar = handler as Calendar
                    val dateString = (p1 as JsonPair<*, *>).first as String
                    // Parsing uses the default locale and time zone. SimpleDateFormat.parse throws
                    // ParseException on text it cannot read. Calendar.MONTH is zero-based, so
                    // March needs extra = 2.
                    val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    val date = dateFormatter.parse(dateString) ?: Date()
                    calendar.time = date
                    val year = calendar.get(Calendar.YEAR)
                    val month = calendar.get(Calendar.MONTH)
                    return year == data && month == extra
                }
                1 -> run {
                    val child = handler as StyledTextView
                    (p1 as ConstraintSet).apply {
                        // Sides: 6 = start, 7 = end, 3 = top, 4 = bottom; id 0 is the parent
                        connect(child.id, 6, 0, 6, data)
                        connect(child.id, 7, 0, 7, data)
                        connect(child.id, 3, 0, 3, extra)
                        connect(child.id, 4, 0, 4, extra)
                        ConstraintHelper.constrainSize(0, -2, this, child)
                    }
                }
                2 -> run {
                    val translation = handler as String
                    val w = p1 as WordRecord
                    // When count, level, data and extra are all zero, translations are compared
                    // ignoring case. Locale.ROOT keeps the device locale out of the lowercasing.
                    // Otherwise only count and level must match, and the translation is ignored.
                    val matches = if (w.count == 0 && data == 0 && w.level == 0 && extra == 0) {
                        w.translation.lowercase(Locale.ROOT) == translation.lowercase(Locale.ROOT)
                    } else {
                        w.count == data && w.level == extra
                    }
                    return matches
                }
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
            // Every branch except 0 and 2 returns Unit.
            return Unit
        }
    }
