package app.billing

/**
 * The fields are var, so equals and hashCode change after mutation.
 */
data class Region(var regionCode: String, var regionDigitCode: String, var regionName: String)
