package app.fragments

import app.EvsaTor.DictionaryApiManager

/**
 * Statements of WordsStartFragment that call a class standing nowhere in the tree
 * (DictionaryApiManager.getGeneralDictionaryData: no class of that job and no endpoint for the
 * words start screen's summary (GeneralDictionaryData) stand in the tree, so the request can't be
 * written); kept aside, not built: see README.
 */
private fun leftOutStatements() {
    // WordsStartFragment.startDownload, its last statement (first-commit lines 639-640):
        // If the request fails, downloadError offers a retry that starts the whole load again.
        DictionaryApiManager.getGeneralDictionaryData(toString(), callback, errorCallback)
}
