/*
 * Groups PersonName entries by prefix into HourRecords. Each record holds its entries as TimeSlot2
 * values keyed by the numeric suffix.
 */
package app.evsator

class TimeGrouper {
    var groups: List<HourRecord> = emptyList()
    var title: String? = ""

    fun groupTimes(times: List<PersonName>) {
        groups = times.groupBy { it.prefix }
            .map {
                // A prefix or suffix that is not an integer becomes 0. This can put unrelated keys
                // under hour 0 or minute 0.
                HourRecord(
                    it.key.toIntOrNull() ?: 0,
                    it.value.mapTo(ArrayList()) { min ->
                        TimeSlot2(
                            min = min.suffix.toIntOrNull() ?: 0,
                            availableTime = min
                        )
                    }
                )
            }
    }
}
