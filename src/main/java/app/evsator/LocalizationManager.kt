/*
 * Indexes localization JSON files from the bundled localizations/ folder and the download folder,
 * keeping one file per language, and loads string tables from them. Construction runs
 * reloadLocalizations, which chooses and saves a language, then fills currentStrings and, for
 * languages other than ru, fallbackStrings; translate reads both tables.
 */
package app.evsator

import common.appEnvironment
import app.billing.FileUtils
import core.json
import core.splitBy
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import model.StringTable
import prefs.getString
import prefs.putString
import java.util.ArrayList
import java.util.Locale

class LocalizationManager {
    companion object {
        val instance = LocalizationManager()
    }

    /**
     * Joined directly to file names in reloadLocalizations to form paths, as the localizations/
     * prefix is.
     */
    val downloadedLocalizationsKey = FileUtils.ensureDir("downloadedLocalizations")
    val selectedLanguageKey = "selectedLanguage"
    val defaultLanguage = "ru"
    val mainSectionKey = "main_app"
    val localizations = ArrayList<LocalizationFile>()
    var currentStrings = StringTable()
    var fallbackStrings = StringTable()

    fun addLocalization(localization: LocalizationFile) {
        // Outside debug builds, only files with minor version 1 are accepted; debug builds accept
        // any minor version.
        if(localization.versionMinor == 1 || appEnvironment().config.isDebug()) {
            val existing = localizations.firstOrNull{ it.language == localization.language }
            if(existing != null) {
                // Only a strictly higher major wins: the older path goes to FileUtils.deleteFile
                // and is replaced in place. On equal majors the earlier entry stays, and bundled
                // files are scanned first.
                if(localization.versionMajor > existing.versionMajor) {
                    FileUtils.deleteFile(existing.filePath)
                    val index = localizations.indexOf(existing)
                    localizations[index] = localization
                }
            } else {
                localizations.add(localization)
            }
        }
    }

    /**
     * The first matching entry wins. Release builds turn a missing or empty value into "", which
     * then triggers the lookup in fallbackStrings; debug builds return a marker text instead, so
     * the fallback is never read there. Example: key ok absent from currentStrings but OK in
     * fallbackStrings gives OK in release and key "ok" not found in debug.
     */
    fun translate(key: String): String {
        val entry = currentStrings.entries.firstOrNull { it.first == key }
        var result = entry?.second
        if(result == null) {
            if (appEnvironment().config.isDebug()) {
                result = "key \"$key\" not found"
            } else {
                result = ""
            }
        }
        else if(result == "" && appEnvironment().config.isDebug()) {
            result = "key \"$key\" is empty"
        }
        if(result == "") {
            result = fallbackStrings.entries.firstOrNull { it.first == key }?.second ?: result
        }
        return result
    }

    /**
     * Returns a table named after language, empty when no file matches or there is no main_app
     * object. Each key under main_app holds an object whose val is the text, e.g.
     * {"main_app":{"ok":{"val":"OK"}}} gives (ok, OK); keys without val are skipped.
     */
    fun loadStrings(language: String): StringTable {
        val result = StringTable()
        result.name = language
        val localizationFile = localizations.firstOrNull { it.language == language }
        if(localizationFile != null){
            var json = FileUtils.readString(localizationFile.filePath).json()
            var jsonRoot = json?.jsonObject
            var mainSection = jsonRoot?.get(mainSectionKey)?.jsonObject
            if(mainSection != null){
                for(key in mainSection.keys) {
                    var section = mainSection[key]?.jsonObject
                    val value = section?.get("val")?.jsonPrimitive?.content
                    if(value != null) result.entries.add(Pair(key, value))
                }
            }
        }
        return result
    }

    /**
     * Runs after the property initializers above, so localizations and both tables exist when
     * reloadLocalizations uses them.
     */
    init {
        reloadLocalizations()
    }

    fun reloadLocalizations() {
        localizations.clear()
        val assetsDirItems = FileUtils.listEntries("localizations/")
        val fileNames = FileUtils.listEntries(downloadedLocalizationsKey)
        val itemsToProcess = assetsDirItems.map { Pair("localizations/", it) }.plus(fileNames.map{ Pair(downloadedLocalizationsKey, it) })
        for((dir, fileName) in itemsToProcess) {
            // file names look like <language>_<major>_<minor>.json
            val versions = fileName.replace(".json", "").splitBy("_")
            // Names without exactly three parts are skipped; es_2_1.json gives language es, major
            // 2, minor 1. A non-numeric version part makes toInt throw.
            if(versions.size == 3) {
                val localizationFile = LocalizationFile(
                    language = versions.get(0),
                    versionMajor = versions.get(1).toInt(),
                    versionMinor = versions.get(2).toInt(),
                    filePath = dir + fileName
                )
                addLocalization(localizationFile)
            }
        }
        var language = getString(selectedLanguageKey)
        if(language == "") {
            language =
                when(Locale.getDefault().country.lowercase()) {
                    "sa" -> "ar"
                    "br" -> "pt"
                    "mx" -> "es"
                    else -> "ru"
                }
        }
        // A saved or country-derived language with no loaded file becomes ru, and that is what
        // gets saved.
        language = when(localizations.firstOrNull{ it.language == language }) {
            null -> defaultLanguage
            else -> language
        }
        putString(selectedLanguageKey, language)
        currentStrings = loadStrings(language)
        // With ru selected, fallbackStrings keeps whatever table it held before.
        if(language != defaultLanguage) {
            fallbackStrings = loadStrings(defaultLanguage)
        }
    }

    // The names the localization download callback (lazy.layout.zzal 25) uses.
    val rootKey: String get() = mainSectionKey
    val cacheDir: String get() = downloadedLocalizationsKey
    val fallbackLanguage: String get() = defaultLanguage
    var current: StringTable
        get() = currentStrings
        set(value) { currentStrings = value }
    var fallback: StringTable
        get() = fallbackStrings
        set(value) { fallbackStrings = value }

    fun register(localization: LocalizationFile) = addLocalization(localization)

    fun load(language: String): StringTable = loadStrings(language)
}
