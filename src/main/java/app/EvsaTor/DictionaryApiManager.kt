package app.EvsaTor

import app.api.ApiClient
import models.GeneralDictionaryData

/** The words tab's requests. */
object DictionaryApiManager {

    /**
     * Gets the summary of the user's dictionary for the words tab ([tag] names the asking screen),
     * then the dictionary's training data (DictionaryRepository.loadTrainingData), and hands the
     * summary to [callback]; [errorCallback] when either fails.
     */
    @JvmStatic
    fun getGeneralDictionaryData(tag: String, callback: (GeneralDictionaryData) -> Unit, errorCallback: () -> Unit) {
        ApiClient(7).get<GeneralDictionaryData?>("/words/dictionary/summary", null) { data ->
            if (data == null) errorCallback() else DictionaryRepository.loadTrainingData({ callback(data) }, errorCallback)
        }
    }
}
