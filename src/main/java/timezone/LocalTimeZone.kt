package timezone

import java.util.TimeZone

/** A time zone by its UTC [offset] in whole hours (the booking form's unit). */
class LocalTimeZone(val offset: Int) {
    companion object {
        /** The device's time zone, at its offset now. */
        fun current(): LocalTimeZone =
            LocalTimeZone(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3_600_000)
    }
}
