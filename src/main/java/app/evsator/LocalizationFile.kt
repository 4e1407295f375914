/*
 * Describes one localization file: its language, major and minor version, and path.
 */
package app.evsator

class LocalizationFile(val language: String, val versionMajor: Int, val versionMinor: Int, val filePath: String) {}
