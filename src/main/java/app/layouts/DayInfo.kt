/*
 * Holds one calendar cell: a day number or null for a blank, its complete and today flags, and
 * that day's events.
 */
package app.layouts

data class DayInfo(val day:Int?,val complete:Boolean,val today:Boolean,val events:List<Pair<String, Any?>>)
