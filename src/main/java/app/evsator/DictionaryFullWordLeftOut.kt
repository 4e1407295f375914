package app.evsator

// Statements of DictionaryFullWord that read a field no serializer holds (DictionaryFullWordWordSerializer
// has no element for it, its JSON key stands nowhere) and that nothing calls; kept aside, not built: see README.
private class DictionaryFullWordLeftOut(val wordInner: DictionaryFullWord.Word) {
    // Stood at DictionaryFullWord.kt:27-28 (first commit), between wordValue and wordId.
    val lastRepErrors: Int?
        get() = wordInner.lastRepErrors
}
