/*
 * Saves one phrase by packing the arguments into a WordRecord wrapped in a SettingRowLambda for
 * syncPhrases. It then bumps the trainingData total when present and hands callback the id that
 * findPhraseId finds for that type and language.
 */
package app.evsator

import app.EvsaTor.DictionaryRepository
import app.layouts.SettingRowLambda

suspend fun DictionaryRepository.saveItem(
    id: Long, dictionaryType: Int,
    languageId: Int,
    text: String,
    translation: String?,
    filename: String,
    callback: ResultCallback,
) {
    val dto = WordRecord()
            dto.timestamp = 0
    dto.text = ""
    dto.part = ""
    dto.timestamp = id
    dto.count = dictionaryType
    dto.level = languageId
    dto.word = text
    dto.part = translation ?: ""
    // The fields are filled by position, not name: timestamp holds the id, count the dictionary
    // type, level the language, part the translation and translation the filename.
    dto.translation = filename
            val row = SettingRowLambda(
        dto,
        dictionaryType,
        languageId,
        filename
    )
    DictionaryRepository.syncPhrases(this, row)
    val totalCount = trainingData?.totalCount
    if (totalCount != null) {
        trainingData?.totalCount = totalCount + 1
    }
                val currentTimestamp = findPhraseId(
        dictionaryType,
        languageId
    )
            callback.invoke(currentTimestamp)
}
