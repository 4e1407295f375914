package app.evsator

/** A localization file's name parts: <language>_<version>_<part>.json (major and minor version). */
val LocalizationFile.version: Int get() = versionMajor

val LocalizationFile.part: Int get() = versionMinor
