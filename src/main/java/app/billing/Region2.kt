package app.billing

/**
 * The fields are var, so equals and hashCode change after mutation.
 */
data class Region2(var regionCode: String, var regionDigitCode: String, var regionName: String) {
    companion object {
        fun copyOf(region: Region2): Region2 = region.copy()
    }
}

/** The name some callers use for [Region2]. */
typealias Region = Region2
