package app.billing

/** The name some callers use for [AppConstants]. */
typealias DeviceInfo = AppConstants
