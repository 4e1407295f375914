package app.evsator

/** The minutes of an hour: TimeGrouper.groupTimes fills [HourRecord.mins] with TimeSlot2 values. */
@Suppress("UNCHECKED_CAST")
val HourRecord.slots: List<TimeSlot2>
    get() = mins as List<TimeSlot2>
