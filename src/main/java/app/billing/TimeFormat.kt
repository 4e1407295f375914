package app.billing

/**
 * How AppUtils.formatTime writes a duration in seconds: "05", "02:05", "01:02:05", or seconds
 * with centiseconds, "03.25".
 */
enum class TimeFormat {
    SEC,
    MIN_SEC,
    HOUR_MIN_SEC,
    SEC_MSEC,
}
