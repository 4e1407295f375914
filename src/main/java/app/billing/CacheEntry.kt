package app.billing

/**
 * One queued download, kept in the DOWNLOADS file: the project's SettingsRecord ("app.Download",
 * written by DownloadSerializer). key is the file name in the cache, value the URL it comes from,
 * and startOffset counts failed tries.
 */
typealias CacheEntry = SettingsRecord
