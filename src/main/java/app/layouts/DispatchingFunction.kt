/*
 * Implements a one-argument function whose behaviour is chosen by mode. Mode 0 tests whether a
 * date string falls in a given year and month, mode 1 constrains a text view inside a
 * ConstraintSet, and mode 2 tests whether a word record matches. data and extra carry the mode's
 * two numbers. The secondary constructors fix mode 0 and mode 2; mode 1 is reached only through
 * the primary constructor. Modes 0 and 2 return a Boolean, while mode 1 and any other mode return
 * Unit.
 */
package app.layouts

import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.WordRecord
import app.layouts.CalendarView as CalendarLayout
import constraints.ConstraintHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DispatchingFunction(
    private val handler: Any?,
    private val data: Int,
    private val extra: Int,
    private val mode: Int
) : Function1<Any?, Any?> {

    constructor(data: Int, extra: Int, translation: String) : this(translation, data, extra, 2)

    // The owner is not used by the date filter
    constructor(calendar: Calendar, owner: CalendarLayout, data: Int, extra: Int) : this(calendar, data, extra, 0)

        override fun invoke(p1: Any?): Any? {
            when (mode) {
                0 -> run {
                    val calendar = handler as Calendar
                    val dateString = (p1 as Pair<*, *>).first as String
                    val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    val date = dateFormatter.parse(dateString) ?: Date()
                    // The passed-in Calendar is overwritten on every call, so afterwards it holds
                    // the last parsed date.
                    calendar.time = date
                    val year = calendar.get(Calendar.YEAR)
                    val month = calendar.get(Calendar.MONTH)
                    // Calendar.MONTH counts from 0, so extra 2 matches the third month of the
                    // year.
                    return year == data && month == extra
                }
                1 -> run {
                    val child = handler as StyledTextView
                    (p1 as ConstraintSet).apply {
                        // Sides: 6 = start, 7 = end, 3 = top, 4 = bottom; id 0 is the parent
                        connect(child.id, 6, 0, 6, data)
                        // data is the margin on both horizontal sides, and extra is the margin on
                        // both vertical sides.
                        connect(child.id, 7, 0, 7, data)
                        connect(child.id, 3, 0, 3, extra)
                        connect(child.id, 4, 0, 4, extra)
                        ConstraintHelper.constrainSize(0, -2, this, child)
                    }
                }
                2 -> run {
                    val translation = handler as String
                    val record = p1 as WordRecord
                    // Translations are compared only when the filter's two numbers and the
                    // record's count and level are all zero, and the comparison ignores case under
                    // Locale.ROOT. Otherwise only count and level decide: data 3 and extra 1 match
                    // any record with count 3 and level 1, whatever its translation.
                    val matches = if (record.count == 0 && data == 0 && record.level == 0 && extra == 0) {
                        record.translation.lowercase(Locale.ROOT) == translation.lowercase(Locale.ROOT)
                    } else {
                        record.count == data && record.level == extra
                    }
                    return matches
                }
            }
            return Unit
        }
    }
